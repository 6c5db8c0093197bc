/*
 * Shows a live HLS stream whose playback is owned by LivestreamService3, or an off-air image when
 * the stream is not available. onCreateView reads the fragment arguments, parses the stream URI,
 * pulls an image URL out of the HTML "Content" argument and wires a tap-to-toggle MediaController.
 * onStart either starts and binds the service or switches to the off-air image. Once the service
 * connects, its DemoPlayer is attached to the VideoSurfaceView, the controller and a player
 * listener. onResume, onPause and onStop then keep the player's backgrounded flag and the binding
 * in step with the fragment's lifecycle.
 */
package com.zenvevia.amp.lib.livestream3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.exoplayer.DemoPlayer;
import com.zenvevia.amp.lib.util.FileUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer.VideoSurfaceView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivestreamFragment3 extends AmpFragment{     
	private static String TAG = "LivestreamFragment3";
	
	public static String URL1="http://qthttp.apple.com.edgesuite.net/1010qwoeiuryfg/sl.m3u8";
	public static String URL_TEST_NASA = "http://www.nasa.gov/multimedia/nasatv/NTV-Public-IPS.m3u8";
	public static String URL_TEST_BEEP = "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";
	public static String URL_TEST_MRN = "http://stream-lh.example/i/live_01@100000/master.m3u8";
	public static String URL_TEST_SKY = "http://cdn.gravlab.net/sparse/v1d30/2013/nightskyHLS/Lapse2.m3u8";
	public static String URL_TEST_CTV = "http://203.0.113.10:8080/ctv/live/index.m3u8";
	
	/**
	 * Raw HTML taken from the "Content" argument; only the src of its first img tag is used, as
	 * the off-air image.
	 */
	String errorString;
	String streamUrl;
	ImageView offAirImageView;
	ScrollView offAirImageViewScrollView;
	String offAirImageURL;
	
	int type;
	
	// For player
	private MediaController mediaController;
	private Uri contentUri;
	private int contentType;
	private String contentId;
	
	VideoSurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	
	/**
	 * These three fields are set only in onServiceConnected, so until the binding completes,
	 * demoPlayer is null and the lifecycle callbacks skip it.
	 */
	LivestreamService3 myService;
	boolean isBound = false;
	DemoPlayer demoPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)	{
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG+"-onCreateView():", "savedInstanceState="+savedInstanceState);
		
		//Inflate the base layout, which autosets up the views, then we can add in our custom items.
		View rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.exo_player3);			
		setupBackground(rootView);					
		
        // Get arguments passed in
        Bundle args = getArguments();
        Log.d(TAG+"-onCreateView():", "args="+args);

        // The stream is read from the "streamurl" key; the "URL" value is only logged. A null
        // arguments bundle throws NullPointerException here.
        streamUrl = args.getString("streamurl");
        String url = args.getString("URL");
        Log.d(TAG+":onCreateView()", "url="+url);
        
        errorString = args.getString("Content");
        Log.d(TAG+"-onCreateView():", "streamUrl="+streamUrl);
        Log.d(TAG+"-onCreateView():", "errorString="+errorString);
        
        contentId = "applemasterplaylist";
        
        Log.d(TAG+":onCreateView()", "streamUrl="+streamUrl);
		 // Uri.parse throws NullPointerException on a null string, so a missing stream URL leaves
		 // contentUri as Uri.EMPTY instead.
		 try{
			 contentUri = Uri.parse(streamUrl);
		 }catch(NullPointerException e){
			 contentUri = Uri.EMPTY;
		 }
		 
		Log.d(TAG+"-onCreateView():", "contentId="+contentId);
		Log.d(TAG+"-onCreateView():", "contentUri="+contentUri);
		Log.d(TAG+"-onCreateView():", "contentType="+contentType);
		
		// Null when errorString is null or has no quoted img src, and in that case onStart loads
		// no image.
		offAirImageURL = getImageURLFromImageSrc(errorString);
		
		offAirImageView = (ImageView)rootView.findViewById(R.id.exoplayer_off_air_image);
		offAirImageViewScrollView = (ScrollView)rootView.findViewById(R.id.exoplayer_off_air_image_scroll_container);
		
		surfaceView = (VideoSurfaceView) rootView.findViewById(R.id.surface_view);					
		surfaceHolder = surfaceView.getHolder();						
				
		// Anchoring to the root view makes the controller's bar appear over the player layout.
		mediaController = new MediaController(getActivity());
		mediaController.setAnchorView(rootView);
		
		// Setup listener actions for the MediaController
		         
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
				    // toggle the media controller on tap
					if(mediaController.isShowing())
					{
						mediaController.hide();	
					}else{
						mediaController.show(0);
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
				}
				return true;
			}
			
		});

		return rootView;	
	}	
	
	@Override
	public void onResume(){
		Log.d(TAG+"-onResume():", "Entered");
		super.onResume();
		// Clears the backgrounded flag that onPause set, but only once a player has been obtained
		// from the service.
		if(demoPlayer != null)
		{ 
			demoPlayer.setBackgrounded(false);
		}
		
	}
	
	@Override
	public void onStart(){
		Log.d(TAG+"-onStart():", "Entered");
		super.onStart();
					
		// If FileUtils.fileExistsAtUrl reports the stream as present, the service is both started
		// and bound. Starting it lets playback continue after onStop unbinds, while binding hands
		// this fragment the player.
		if(FileUtils.fileExistsAtUrl(streamUrl) ){
			Intent intent = new Intent(LibraryApplication.context, LivestreamService3.class);
			intent.putExtra("streamUrl", streamUrl);
			LibraryApplication.context.startService(intent);	
			
			// The application context is used for binding so that the connection is not tied to
			// the activity; onStop unbinds through the same context.
			LibraryApplication.context.bindService(intent, radioServiceConnection, Context.BIND_AUTO_CREATE);		
		// If the file doesn't exist, show a nice off-air image
		}else{			
			surfaceView.setVisibility(View.GONE);
			offAirImageViewScrollView.setVisibility(View.VISIBLE);
			
			// Consuming every touch keeps taps on the off-air image from passing to views
			// underneath it.
			offAirImageViewScrollView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					// Consume touches on the off-air image
					return true;					
				}
			});
			
			if(!Utils.isNullOrEmpty(offAirImageURL)){

				// Glide loads the image asynchronously and ties the request to this fragment's
				// lifecycle.
				Glide.with(this).load(offAirImageURL).into(offAirImageView);	        	
			}	
		}
		
	     
	}
	
	@Override
	public void onPause(){
		Log.d(TAG+"-onPause():", "Entered");
		super.onPause();
		if(demoPlayer != null)
		{ 
			demoPlayer.setBackgrounded(true);
		}
	}
	
	@Override
	public void onDestroy(){
		Log.d(TAG+"-onDestroy():", "Entered");
		super.onDestroy();		
	}

	@Override
	public void onStop(){ 
		super.onStop();
		Log.d(TAG+"-onStop():", "Entered isBound="+isBound);
		 // Unbinds only if onServiceConnected has run, so a stop before the connection completes
		 // (or in off-air mode) skips unbindService. The service itself keeps running because it
		 // was also started.
		 if (isBound) {
	        	LibraryApplication.context.unbindService(radioServiceConnection);
	            isBound = false;
	            Log.d(TAG+"-onStop():", "NEW isBound="+isBound);

	        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG+"-onActivityCreated():", "Entered arg0="+savedInstanceState);
		
		super.onActivityCreated(savedInstanceState); 
	}
	
	/**
	 * Runs on the main thread once binding completes. The binder cast works only because the
	 * service lives in the same process and returns its MyBinder3.
	 */
	ServiceConnection radioServiceConnection = new ServiceConnection(){
	    @Override
	    public void onServiceConnected(ComponentName name, IBinder service) {
	       Log.d(TAG+"-onServiceConnected():", "Entered name="+name);
	       Log.d(TAG+"-onServiceConnected():", "Entered isBound="+isBound);
	       // get MyService
	       LivestreamService3.MyBinder3 binder = (LivestreamService3.MyBinder3) service;	 

		       // isBound becomes true here and not at bindService time, so onStop unbinds only
		       // connections that actually completed.
		       myService = binder.getService();
		       isBound = true;	       
		       
		       myService.test(); 
		       
		       demoPlayer = myService.player;
		       
		       Log.d(TAG+"-onServiceConnected():", "demoPlayer="+demoPlayer);
		       Log.d(TAG+"-onServiceConnected():", "surfaceView="+surfaceView);
		       // Attaches the current surface right away; the surfaceHolder callback added below
		       // re-attaches a new surface whenever one is created later.
		       demoPlayer.setSurface(surfaceView.getHolder().getSurface());
		       mediaController.setMediaPlayer(demoPlayer.getPlayerControl());
		       mediaController.setEnabled(true);
		       
			   // show(0) leaves the controller on screen with no timeout, until a tap hides it.
			   mediaController.show( 0 );
	       
			   demoPlayer.addListener(new DemoPlayer.Listener(){
				
				@Override
				public void onVideoSizeChanged(int width, int height,	float pixelWidthAspectRatio) {
					Log.d(TAG+"-onVideoSizeChanged():", "Entered");
				
					// Aspect ratio is width times pixel aspect over height; for example 1280, 720
					// and 1.0 give about 1.78. A height of 0 falls back to 1 to avoid dividing by
					// zero.
					surfaceView.setVideoWidthHeightRatio(
					height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
				}
	
				@Override
				public void onStateChanged(boolean playWhenReady, int playbackState) {
					Log.d(TAG+"-onStateChanged():", "Entered playbackState="+playbackState);
					// Each player state change rebuilds the service notification so that its play
					// or pause button follows the player.
					myService.updateNotification(true);
				}
	
				@Override
				public void onError(Exception e) {
					Log.d(TAG+"-onError():", "Entered");
				}});
				
		       // Registered only after a player exists, so surfaceCreated has something to attach
		       // the new surface to.
		       surfaceHolder.addCallback(callback);
	       
	       Log.d(TAG+"-onServiceConnected():", "After isBound="+isBound);
	     
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	    	Log.d(TAG+"-onServiceDisconnected():", "Disconnected name="+name);
	    	
	        isBound = false;
	       
	    }
	};
	
	
    /**
     * Re-attaches the player to each newly created surface; surfaceChanged only logs.
     */
    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

    	@Override
    	public void surfaceCreated(SurfaceHolder holder) {
    		Log.d(TAG+"-surfaceCreated():", "Entered");
			if(demoPlayer != null)
			{
				demoPlayer.setSurface(holder.getSurface());
			}
    	}

    	@Override
    	public void surfaceChanged(SurfaceHolder holder, int format, int width,
    			int height) {
    		Log.d(TAG+"-surfaceChanged():", "Entered");
    	}

    	@Override
    	public void surfaceDestroyed(SurfaceHolder holder) {
    		Log.d(TAG+"-surfaceDestroyed():", "Entered");
    		if(demoPlayer != null)
			{
			}
    	}
    };
	
	// get image url for image tag
    private String getImageURLFromImageSrc(String imgTag) {

        String experimentUrl = null;
        if (imgTag != null){
        	String imgRegex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        	Pattern p = Pattern.compile(imgRegex);
        	Matcher m = p.matcher(imgTag);
        	if (m.find()) {
        		experimentUrl = m.group(1);
        	}
        }
        return experimentUrl;
    }	
	
}
