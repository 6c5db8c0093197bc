package com.zenvevia.amp.lib.radio;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.http.HttpAmpService;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is the activity which plays the audio from radio tunes.  This manages the player on the ui, handles volumes, and manages the relationship with the actual background service
 *
 */
public class AudioPlayerActivity extends AMPActivity 
{
	/**
	 * Static so the last metadata survives a new instance of this activity; updatePlayPauseUI
	 * replays it on resume.
	 */
	static String rawMetadata;
	
	private ServiceConnection conn; //used to bind to the player service
	private PlaybackService player; //the service connection, and the player itself
	private static final String TAG = "AudioPlayerActivity";
	private final String ALBUM_ART_HOST = "http://www.radio-art.example/album_art/";
	/**
	 * Mirrors what was last asked of the player, not what the service reports. It is written from
	 * the UI thread and from ListenTask's background thread.
	 */
	boolean isPlaying;
	ImageButton playPauseButton;
	
	@Override
	/**
	 * Here we do all the normal UI hooks to set up everything that we will need
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_player);
		isPlaying = false;
		
		setupPlayPause();
		setupVolume();
	}
	
	@Override
	/**
	 * Attaches to the playback service if we have no player yet, then refreshes the play/pause button.
	 */
	protected void onResume()
	{
		super.onResume();
		(new StartPlayerTask()).execute();
		updatePlayPauseUI();
	}
	
	@Override
	/**
	 * This basically lets the player know that we are backing out, or we just want to close the player screen.  If a stream is playing we ask if we want to keep playing it
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    boolean returnValue = false;
	           
	    if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	if (isPlaying)
	    	{
	    	
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("");
		        builder.setMessage(getString(R.string.radio_keep_playing_message));
	
		        // Stops the stream before closing. The flag is cleared here because the PauseTask
		        // runs asynchronously.
		        builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	PauseTask p = new PauseTask();
		        		p.execute();
		            	isPlaying = false;
		                finish();
		            }
		        });
		        // Leaves the service playing after the activity closes. It was started with
		        // startService, so unbinding does not stop it.
		        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	dialog.dismiss();
		            	finish();
		            }
		        });
		        
		        builder.create().show();
		        // Consumes the back key so the activity stays open until a button in the dialog is
		        // chosen.
		        returnValue = true;
	    	
	    	}
	    	else
	    	{
	    		// Nothing is playing, so any stream still buffering is stopped, then the default
	    		// back handling closes the activity.
	    		PauseTask p = new PauseTask();
	    		p.execute();
	    		isPlaying = false;
	    		returnValue = super.onKeyDown(keyCode, event);
	    	}
	    }
	    else
	    {
	        returnValue = super.onKeyDown(keyCode, event);
	    }
	    
	    return returnValue;        
	}
	
	@Override
	/**
	 * Unbinds from the playback service and marks the player as no longer playing
	 */
	public void onDestroy()
	{
		super.onDestroy();
		// Must use the application context, because that context did the binding.
		getApplicationContext().unbindService(conn);
		isPlaying = false;
	}
	
	private void setupPlayPause()
	{
		playPauseButton =(ImageButton) findViewById(R.id.play_pause_button);
		playPauseButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clicks are ignored until onServiceConnected sets the player.
				if(player != null)
				{
					Log.d(TAG, "is playing is " + isPlaying);
					if(isPlaying)
					{
						player.pause();
						playPauseButton.setImageResource(R.drawable.rskin_play_button_sel);
						isPlaying = false;
							
					}
					else
					{
						player.play();
						playPauseButton.setImageResource(R.drawable.rskin_pause_button_sel);
						isPlaying = true;
					}
					
				}
			}
			
		});
	}
	
	private void updatePlayPauseUI()
	{
		if(isPlaying)
		{
			Log.d(TAG, "is playing, rawMetadata is " + rawMetadata);
			playPauseButton.setImageResource(R.drawable.rskin_pause_button_sel);
			// Snapshot of the static field for the worker thread. onMetadataChange fetches album
			// art over the network, so it cannot run on the UI thread; it posts the view updates
			// back.
			final String metadata = rawMetadata;
			new Thread(new Runnable()
			{
				public void run()
				{
					onMetadataChange(metadata);
				}
			}).start();
		}
		else
		{
			Log.d(TAG, "is not playing");
			playPauseButton.setImageResource(R.drawable.rskin_play_button_sel);
		}
	}
	
	/**
	 * Here we get our volume buttons set up.
	 */
	private void setupVolume()
	{
		ImageButton downBtn = (ImageButton)findViewById(R.id.volume_down_button);
		ImageButton upBtn = (ImageButton)findViewById(R.id.volume_up_button);
		
		downBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Log.d(TAG, "volume down");
				AudioManager m = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Flags 0 adjusts the volume without showing the system volume panel.
				m.adjustVolume(AudioManager.ADJUST_LOWER, 0);
			}
		});
		
		upBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Log.d(TAG, "volume up");
				AudioManager m = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				m.adjustVolume(AudioManager.ADJUST_RAISE, 0);
			}
		});
	}
	
	/**
	 * Does an actual listen action.  Starts playing the stream URL passed in the intent's "Content" extra
	 */
	protected void listen() 
	{
		
		if(player != null)
		{
			String streamingUrl = getIntent().getStringExtra("Content");
			Log.d(TAG,"executing listen task");
			ListenTask listenTask = new ListenTask();
			listenTask.execute(streamingUrl);
		}
		else
		{
			Log.d(TAG, "player is null");
		}
	}
	
	/**
	 * Here we attach to our background service to retrieve the player object that belongs to it.  Once we start listening we can talk to this object and make noise :D
	 */
	void attachToPlaybackService()
	{
		Intent i = new Intent(this,PlaybackService.class);
		conn = new ServiceConnection() 
		{
			
	     	public void onServiceConnected(ComponentName className, IBinder service) 
	     	{
	     		// The binder must be a PlaybackService.ListenBinder, or this cast throws.
	     		player = (PlaybackService) ((PlaybackService.ListenBinder) service).getService();
	     		player.setActivity(AudioPlayerActivity.this);
	     		Log.d(TAG, "just started service. is player null?" + (player == null));
	     		playPauseButton.setClickable(true);
	     		// Listening can only start here, because the player is null until the service
	     		// connects.
	     		listen();
	     		
	       	}

	       	public void onServiceDisconnected(ComponentName className) 
	       	{
	       		Log.w(TAG, "DISCONNECT");
	       		player = null;
	       		isPlaying = false;
	       		updatePlayPauseUI();
	       		Log.d(TAG, "player is null");
	       	}
	    };
	    
	    // startService is what creates the service, since bindService with flags 0 does not
	    // auto-create it. It also keeps playback alive after unbind.
	    getApplicationContext().startService(i);
	    getApplicationContext().bindService(i, conn, 0);
		
	}
	
	/**
	 * Here we set up a metadata change listener.  We get a string with all the metadata and we pull the song info out of it.  Such a parser.  :)
	 * @param metadata
	 */
	public void onMetadataChange(String metadata)
	{
		
		// The song info is taken from between the first and last single quote and split on "~".
		// For example, x='Artist~Song~Album'; gives artist "Artist", title "Song" and album
		// "Album". With fewer than two quotes or fewer than three fields, all three texts are
		// blank and no art is fetched. Fields after the third are ignored.
		if(metadata != null)
		{
			// The raw string is stored even when it cannot be parsed, so a resume replays exactly
			// what was received.
			rawMetadata = metadata;
			int startIndex = metadata.indexOf("'");
			int endIndex = metadata.lastIndexOf("'");
			String[] dataSplit = endIndex > startIndex ? metadata.substring(startIndex + 1, endIndex).split("~") : new String[0];
			
			Drawable albumArt = null;
			String artistString = "";
			String titleString = "";
			String albumString = "";
			String albumRealName = null;
			
			if(dataSplit.length >= 3)
			{
				artistString = dataSplit[0];
				titleString = dataSplit[1];
				
				albumString = dataSplit[2];

				albumRealName = dataSplit[2];
				
			}

			if(albumRealName != null)
			{
				// Blocking network call; this method must run off the UI thread.
				albumArt = requestAlbumArt(albumRealName);
				
			}
			
			final TextView titleView = (TextView)findViewById(R.id.song_title);
			final TextView artistView = (TextView)findViewById(R.id.song_artist);
			final TextView albumView = (TextView)findViewById(R.id.song_album);
			final ImageView albumArtView = (ImageView)findViewById(R.id.album_art);
			
			final String titleText = titleString;
			// The views are updated by posting because this runs on a worker thread.
			titleView.post(new Runnable()
			{

				public void run() 
				{
					titleView.setText(titleText);
				}
			});
			
			final String artistText = artistString;
			artistView.post(new Runnable()
			{

				public void run() 
				{
					artistView.setText(artistText);
				}
			});
			
			final String albumText = albumString;
			albumView.post(new Runnable()
			{

				public void run() 
				{
					albumView.setText(albumText);
				}
			});
			
			// With no album name the previous art stays on screen. The title, artist and album
			// texts are still blanked.
			if(albumArt != null)
			{
				final Drawable albumArtCopy = albumArt;
				albumArtView.post(new Runnable()
				{

						public void run() 
						{
							albumArtView.setImageDrawable(albumArtCopy);
						}
				});
			}
			
		}
		
	}
	
	private Drawable requestAlbumArt(String album)
	{
		// Only spaces are replaced. For example, "Dark Side" requests ALBUM_ART_HOST +
		// "Dark_Side.gif". No other characters are encoded.
		String albumString = album.replace(" ", "_");
		String requestString = ALBUM_ART_HOST + albumString + ".gif";
		Log.d(TAG, "request string is: " + requestString);
		
		HttpAmpService service = new HttpAmpService(requestString);
	
		InputStream ims = service.get();
		Bitmap bitmap = BitmapFactory.decodeStream(ims);
		// If decoding fails the bitmap is null, but a drawable is still returned.
		BitmapDrawable b = new BitmapDrawable(getResources(), bitmap);
		
		return b;
	}
	
	public void onError() 
	{
		AlertService.presentAlert(this, "Error", "There was an error starting your radio.");
	}
	
	/**
	 * Here we hand the stream URL to the player and start it up to buffer! :D
	 *
	 */
	class ListenTask extends AsyncTask <String, Void, Void>
	{
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the write visible to
		 * the UI thread.
		 */
		boolean failed;

		
		public ListenTask()
		{
			
		}
		
		/**
		 * Plays the stream URL given as the first parameter.
		 * @param params - the stream URL to play
		 * @return
		 */
		@Override
		protected Void doInBackground(String... params) 
		{
		
			if(params.length < 1)
			{
				Log.d(TAG, "params too short");
			}
			else
			{
				// The URL is wrapped as a single stream entry so the player has a current entry
				// before listen.
				PlaylistEntry pe = new PlaylistEntry(1, params[0], "Title", true, 1);
				player.setCurrent(pe);
				try 
				{
					 Log.d(TAG, "listening");
					 player.listen(pe.url, pe.isStream);		
				} 
				catch (IllegalArgumentException e) 
				{
					failed = true;
					e.printStackTrace();
				} 
				catch (IllegalStateException e) 
				{
					failed = true;
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					failed = true;
					e.printStackTrace();
				}
				
				// A successful listen marks the player as playing; onPostExecute then refreshes
				// the button on the UI thread.
				isPlaying = !failed;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			
			updatePlayPauseUI();
			if(failed)
			{
				// The button is refreshed before the error alert, so it already shows play.
				onError();
			}
			super.onPostExecute(result);
		}
		
	 
		
	}
	
	class StartPlayerTask extends AsyncTask <Void, Void, Void>
	{

		
		public StartPlayerTask()
		{
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			
			if(player == null)
			{
				attachToPlaybackService();
			}
			return null;
		}

	}
	
	class PauseTask extends AsyncTask <Void, Void, Void>
	{

		
		public PauseTask()
		{
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			
			if(player != null)
			{
				// stop after pause ends the stream, so the next listen starts it fresh.
				player.pause();
				player.stop();
			}
			
			return null;
		}

	}
	
}
