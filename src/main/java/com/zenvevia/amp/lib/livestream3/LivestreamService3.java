/*
 * A started and bound service that owns the DemoPlayer for an HLS stream and shows an ongoing
 * notification with one play or pause button. Each start command reads streamUrl, reuses or
 * rebuilds the player through preparePlayer, and then applies ACTION_PAUSE or ACTION_PLAY if the
 * intent carries one. The notification button sends those actions back to this service, and its
 * content opens LivestreamActivity3. Bound clients reach the service through MyBinder3 and use the
 * public player field directly. Removing the task cancels the notification and stops the service,
 * and onDestroy releases the player.
 */
package com.zenvevia.amp.lib.livestream3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.exoplayer.DemoPlayer;
import com.zenvevia.amp.lib.exoplayer.DemoUtil;
import com.zenvevia.amp.lib.exoplayer.HlsRendererBuilder;

public class LivestreamService3 extends Service{

	private static String TAG = "Live3-SERVICE";
	/**
	 * The same id is used by notify and cancel, so each update replaces the one notification and
	 * onTaskRemoved removes it.
	 */
	private final int NOTIFICATION_ID = 5678;
	private final String NOTIFICATION_TITLE = "Live Audio Stream";
	
	
	/**
	 * The notification's action button sends these back through onStartCommand, which pauses or
	 * resumes the player.
	 */
	public static final String ACTION_PAUSE = "com.zenvevia.amp.lib.livestream.ACTION_PAUSE";
	public static final String ACTION_PLAY = "com.zenvevia.amp.lib.livestream.ACTION_PLAY";
	
	
	//Service-related variables
	NotificationManager notificationManager;

		
	String streamUrl;
	
	
	@Override
	public void onCreate(){
		Log.d(TAG+"-onCreate():", "Entered");
		super.onCreate();
				
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
    public int onStartCommand(Intent intent, int intFlags, int startId) {
		Log.d(TAG+"-onStartCommand():", "Entered intent="+intent);
		
		// Get the stream url from from the intent.						
    				
			try{
				
			streamUrl = intent.getStringExtra("streamUrl");
			}catch(NullPointerException e){
				streamUrl = "";
			}		
		
		Log.d(TAG+"-onStartCommand():", "streamUrl="+streamUrl);
		preparePlayer(); 
		
		String action = null;
		try{
			action = intent.getAction();
			
		}catch(NullPointerException e){
			
		}
		
		Log.d(TAG+"-onStartCommand():", "intent.getAction()="+action);
		
		// Check to see if this call is to pause or play
		if(action!=null && action.equals(ACTION_PAUSE)){
			player.getPlayerControl().pause();
			updateNotification(false);
					
		}else if(action!=null && action.equals(ACTION_PLAY)){
			player.getPlayerControl().start();
			updateNotification(true);
					
		}else{
			updateNotification(true);
			
		}
				
		
       return super.onStartCommand(intent, intFlags, startId);
    }
	
	@Override
	public void onTaskRemoved(Intent rootIntent){
		Log.d(TAG+"-onTaskRemoved():", "Entered");
		
		super.onTaskRemoved(rootIntent);
		// Cancels the ongoing notification before stopping, since a notification with
		// FLAG_ONGOING_EVENT cannot be swiped away by the user.
		notificationManager.cancel(NOTIFICATION_ID);
		stopSelf();
	}
	    
	@Override
	public void onDestroy(){
		Log.d(TAG+"-onDestroy():", "Entered");		
		// Releasing and clearing the player here means a later preparePlayer call on a new
		// instance starts from scratch.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
				
	}	
	
	@Override
    public IBinder onBind(Intent intent) {
		Log.d(TAG+"-onBind():", "Entered");
        return binder;
    }

    // Binder that hands out this service to bound clients
    public class MyBinder3 extends Binder {
    	LivestreamService3 getService() {
    		Log.d(TAG+"-getService():", "Entered");
	            return LivestreamService3.this;
	    }
    }
    private final IBinder binder = new MyBinder3();
	
    
    // Player state
    public DemoPlayer player;
	private boolean playerNeedsPrepare;
	private long playerPosition;
	private String playerUrl;
	
	/**
	 * Example: the first call finds player null, builds a player for streamUrl, seeks to
	 * playerPosition and prepares it. A second call with the same URL only sets play-when-ready. A
	 * different non-null URL, including "", releases the old player and builds a new one. A null
	 * streamUrl keeps any existing player.
	 */
	private void preparePlayer() {
		Log.d(TAG+"-preparePlayer():", "Entered player="+player);	
    if (player != null && streamUrl != null && !streamUrl.equals(playerUrl)) {
      player.release();
      player = null;
    }
    if (player == null) {
    	playerUrl = streamUrl;
    	player = new DemoPlayer(getRendererBuilder());
      player.seekTo(playerPosition);
      playerNeedsPrepare = true;
    }
    if (playerNeedsPrepare) {
      player.prepare();
      playerNeedsPrepare = false;
    }
    Log.d(TAG+"-preparePlayer():", "setPlayWhenReady");
    player.setPlayWhenReady(true);
  }
  
  private DemoPlayer.RendererBuilder getRendererBuilder() {
	String userAgent = DemoUtil.getUserAgent(this);
	   // The content id string matches the one LivestreamFragment3 sets for its contentId.
	   return new HlsRendererBuilder(userAgent, Uri.parse(streamUrl).toString(), "applemasterplaylist");
  }
	
	
	public void test(){
		Log.d(TAG+"-test():", "Entered");
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateNotification(boolean updateNotification) {
       Log.d(TAG+"-updateNotification():", "Entered updateNotification="+updateNotification);
       		
       	Notification.Builder n_builder = new Notification.Builder(this);
       	
        Intent intent_to = new Intent(this, LivestreamActivity3.class);
        
        intent_to.putExtra("URL", streamUrl);
        // FLAG_UPDATE_CURRENT replaces the extras of the existing request-code-0 PendingIntent, so
        // the notification always opens the activity with the latest URL.
        PendingIntent p_intent_to = PendingIntent.getActivity(this, 0, intent_to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        
        
        String text;
        
       
        int b_id;
		Intent intent_action = new Intent(this, LivestreamService3.class);
		
       		boolean isP = player.getPlayerControl().isPlaying();
       		Log.d(TAG+"-updateNotification():", "isP="+isP);
       		// if this is a play
       		if( isP == true){
       			b_id = android.R.drawable.ic_media_pause;
       			text = "PAUSE";
       			intent_action.setAction(ACTION_PAUSE);
       	           
       		}else{
       			b_id = android.R.drawable.ic_media_play;
       			text = "PLAY";
       			intent_action.setAction(ACTION_PLAY);
       		}
       		
       		// This PendingIntent stays separate from the activity one because it targets a
       		// service, and the two actions (pause and play) give distinct PendingIntents even
       		// though both use request code 0.
       		PendingIntent p_intent_action = PendingIntent.getService(this, 0, intent_action, PendingIntent.FLAG_IMMUTABLE);
       	  
       		n_builder.setContentTitle(NOTIFICATION_TITLE)
       	          .setSmallIcon(R.drawable.notification_livestream_microphone)
       	          .setContentIntent(p_intent_to)
       	          .addAction(b_id, text, p_intent_action);
       			 
       		
       	    Notification notific = n_builder.build();
       	    
       	    // Assigning the flags overwrites any that the builder set, leaving only
       	    // FLAG_ONGOING_EVENT, which makes the notification non-dismissable.
       	    notific.flags = Notification.FLAG_ONGOING_EVENT;

       	    Log.d(TAG+"-updateNotification():", "notificationManager="+notificationManager);
       	    Log.d(TAG+"-updateNotification():", "notific="+notific);
       	    notificationManager.notify(NOTIFICATION_ID, notific);		
       
    }
}
