/*
 * Shows a small player panel for one track whose details come from the "PREFS_SOUND_CLOUD" shared
 * preferences. The details are either a JSON-serialized Track or a set of separate
 * Spotify-prefixed keys. The play button drives the static media player held by
 * BackgroundAudioService, and starts that service with the stream URL when there is no player or
 * calling it throws. While the panel is resumed, a broadcast receiver moves the circular progress
 * bar to the counter carried in each received intent. The window sits below the action bar at full
 * screen width, and tapping the bottom bar or the empty area closes it.
 */
package com.zenvevia.amp.lib.soundcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.concurrent.TimeUnit;

public class SoundCloudPlayerActivity extends Activity
{
	private static final String TAG = SoundCloudPlayerActivity.class.getName();

	/**
	 * Extra holding the item id the panel was opened from; the top-area click compares it with the
	 * track's stored item id, so it only navigates to a different item.
	 */
	public static final String INTENT_EXTRA_SHOWN_FROM_ITEM = "INTENT_EXTRA_SHOWN_FROM_ITEM";
	/**
	 * Float extra read by the broadcast receiver; when it is absent the progress bar is set to 0.
	 */
	public static final String INTENT_EXTRA_COUNTER = "INTENT_EXTRA_COUNTER";

	private ImageView mArtistIcon;
	/**
	 * Stays 0 when the launching intent has no extras, because Bundle.getInt also returns 0 for a
	 * missing key.
	 */
	private int mFromItemId;
	/**
	 * Theme action bar height in pixels, or 0 if the theme does not define it; used both as the
	 * main layout's top margin and as the window's y offset.
	 */
	private int mActionBarSize;

	private String imageURL = null;
	private String streamURL = null;
	private String trackTitle = null;
	private String trackAlbum = null;
	private long trackDuration = 0;
	private int prefsItemId = 0;
	/**
	 * Non-null only when one of the two preference branches in onCreate ran; the click handlers
	 * use it as the sign that a track is loaded.
	 */
	private Track track = null;
	private CircularProgressBar circularProgressBar;
	private int progress;

	/**
	 * Registered in onResume and unregistered in onPause, so progress updates only arrive while
	 * the panel is in the foreground.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			float counter = intent.getFloatExtra(INTENT_EXTRA_COUNTER, 0);
			if (circularProgressBar != null)
				circularProgressBar.setProgressWithAnimation(counter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView; Android throws if the order
		// is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cell_soundcloud_widget);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			mFromItemId = extras.getInt(INTENT_EXTRA_SHOWN_FROM_ITEM);
		}

		RelativeLayout bottomLayout;

		circularProgressBar = (CircularProgressBar)findViewById(R.id.soundcloud_widget_track_player_circularProgressbar);

		final ImageView playerAction = (ImageView)findViewById(R.id.soundcloud_widget_track_player_action);
		mArtistIcon = (ImageView)findViewById(R.id.soundcloud_widget_icon);

		Drawable d = getResources().getDrawable(R.mipmap.ic_media_play);

		// The ring is 1.25 times the play icon's intrinsic size and centered, so it encircles the
		// button; a 48x48 icon gives a 60x60 ring.
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int)(d.getIntrinsicWidth() * 1.25), (int)(d.getIntrinsicHeight() * 1.25));
		layoutParams1.gravity = Gravity.CENTER;

		circularProgressBar.setLayoutParams(layoutParams1);

		int[] attr_list_layout = new int[] {android.R.attr.actionBarSize};
		TypedArray ta_soundcloud = getTheme().obtainStyledAttributes(attr_list_layout);
		mActionBarSize = (int)ta_soundcloud.getDimension(0, 0);

		SharedPreferences mPrefs = getSharedPreferences("PREFS_SOUND_CLOUD", 0);

		// The SoundCloud flag is checked first, so if both flags are set only the JSON track is
		// used.
		if (mPrefs.getBoolean("SoundCloudPlayer", false))
		{
			Gson gson = new Gson();
			String json = mPrefs.getString("Track", "");
			track = gson.fromJson(json, Track.class);
			imageURL = track.getArtworkURL();
			// The client id is appended as a query parameter, turning ".../stream" into
			// ".../stream?client_id=" followed by the id.
			streamURL = track.getStreamURL() + "?client_id=" + LibraryApplication.SOUND_CLOUD_CLIENT_ID;
			// The name field shows the uploader's username and the artist field shows the track
			// title, as assigned here.
			trackTitle = track.getUser().username;
			trackAlbum = track.getTitle();
			trackDuration = track.getDuration();
			prefsItemId = track.getItemId();
		}
		else if (mPrefs.getBoolean("PREFS_SHOW_SPOTIFY_PLAYER", false))
		{
			// An empty Track is created only so the non-null checks in the click handlers treat
			// Spotify data as loaded.
			track = new Track();
			imageURL = mPrefs.getString("PREFS_SPOTIFY_PLAYER_IMAGE_URL", null);
			streamURL = mPrefs.getString("PREFS_SPOTIFY_PLAYER_TRACK_URL", null);
			trackTitle = mPrefs.getString("PREFS_SPOTIFY_PLAYER_TITLE", null);
			trackAlbum = mPrefs.getString("PREFS_SPOTIFY_PLAYER_ALBUM", null);
			trackDuration = mPrefs.getLong("PREFS_SPOTIFY_PLAYER_TRACK_DURATION", 0);
			// The stored duration read on the line above is replaced, so the label always reads
			// "0:30" in this branch.
			trackDuration = 30000; // always display a fixed 30s duration
			prefsItemId = mPrefs.getInt("PREFS_SPOTIFY_PLAYER_ITEM_ID", 0);
		}

		if (!Utils.isNullOrEmpty(imageURL))
			Glide.with(getApplicationContext()).load(imageURL).asBitmap().into(mArtistIcon);

		((ImageView)findViewById(R.id.soundcloud_widget_bottom_layout_arrow)).setColorFilter(Color.WHITE);

		try
		{
			// Sets the button icon to match the current player state; any exception from the
			// player is ignored and the layout's default icon stays.
			if (BackgroundAudioService.mMediaPlayer != null)
			{
				if (BackgroundAudioService.mMediaPlayer.isPlaying())
					playerAction.setImageResource(R.mipmap.ic_media_pause);
				else
					playerAction.setImageResource(R.mipmap.ic_media_play);
			}
		} catch (Exception ex)
		{

		}

		// Falls back to the decimal string of Color.argb(0, 0, 0, 1) when the setting is missing;
		// the resolved color tints both the progress ring and the bottom bar.
		String buttonColorPressedStr = LibraryApplication.getAppDomainSetting("buttonpressedcolor", "" + Color.argb(0, 0, 0, 1));
		int buttonColorPressed = ColorService.getColorInt(buttonColorPressedStr);

		((TextView)findViewById(R.id.soundcloud_widget_track_name)).setText(trackTitle);
		((TextView)findViewById(R.id.soundcloud_widget_track_artist_name)).setText(trackAlbum);
		((TextView)findViewById(R.id.soundcloud_widget_track_duration)).setText(convertDurationToTime(trackDuration));
		circularProgressBar.setColor(buttonColorPressed);

		bottomLayout = (RelativeLayout)findViewById(R.id.soundcloud_widget_bottom_layout);
		bottomLayout.setBackgroundColor(buttonColorPressed);
		bottomLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		RelativeLayout topLayout;
		topLayout = (RelativeLayout)findViewById(R.id.soundcloud_widget_top_layout);
		topLayout.setOnClickListener(new View.OnClickListener()
		{
									 @Override
									 public void onClick(View v)
									 {
										 // Navigation happens only when a track is loaded, its
										 // item differs from the launching one, and the navigation
										 // manager returns an intent; otherwise the tap does
										 // nothing.
										 if (track != null)
										 {
											 int itemId = prefsItemId;
											 if (mFromItemId != itemId)
											 {
												 Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(itemId);
												 if (intent != null)
												 {
													 // The panel is finished before the new activity
													 // starts, so it is not left behind it.
													 finish();
													 startActivity(intent);
												 }
											 }
										 }
									 }
								 }
		);

		playerAction.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												// There are three cases: an existing player is
												// toggled, a failing player gets the service
												// restarted, and a missing player with a loaded
												// track starts the service.
												if (BackgroundAudioService.mMediaPlayer != null)
												{
													try
													{
														if (BackgroundAudioService.mMediaPlayer.isPlaying())
														{
															BackgroundAudioService.mMediaPlayer.pause();
															playerAction.setImageResource(R.mipmap.ic_media_play);
														}
														else
														{
															BackgroundAudioService.mMediaPlayer.start();
															playerAction.setImageResource(R.mipmap.ic_media_pause);
														}
													} catch (Exception e)
													{
														// If calling the player throws, the service is
														// started again with the stream URL, and the pause
														// icon is shown without checking that playback
														// began.
														Intent serviceIntent = new Intent(SoundCloudPlayerActivity.this, BackgroundAudioService.class);
														serviceIntent.putExtra("INTENT_EXTRA_URL", streamURL);
														startService(serviceIntent);
														playerAction.setImageResource(R.mipmap.ic_media_pause);
													}
												}
												else if (track != null)
												{
													Intent serviceIntent = new Intent(SoundCloudPlayerActivity.this, BackgroundAudioService.class);
													serviceIntent.putExtra("INTENT_EXTRA_URL", streamURL);
													startService(serviceIntent);
													playerAction.setImageResource(R.mipmap.ic_media_pause);
												}
											}
										}
		);


		RelativeLayout emptyLayout;
		emptyLayout = (RelativeLayout)findViewById(R.id.soundcloud_widget_empty_layout);
		emptyLayout.setOnClickListener(new View.OnClickListener()
		{
										   @Override
										   public void onClick(View v)
										   {
											   finish();
										   }
									   }
		);

		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.soundcloud_widget_main_layout);

		// Copies the layout's current size and adds a top margin equal to the action bar height,
		// pushing the content below the bar.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mainLayout.getLayoutParams());
		layoutParams.setMargins(0, mActionBarSize, 0, 0);
		mainLayout.setLayoutParams(layoutParams);

		int color = ColorService.getColorInt("0,0,0,0.2");
		mainLayout.setBackgroundColor(color);
	}

	/**
	 * Formats milliseconds as [h:]m:ss, zero-padding minutes only when hours are shown; 3723000
	 * gives "1:02:03", 65000 gives "1:05" and 0 gives "0:00".
	 */
	private String convertDurationToTime(long duration)
	{
		String time = "";

		long hours = TimeUnit.MILLISECONDS.toHours(duration);
		if (hours != 0)
			time = hours + ":";

		long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
		time = time + (hours != 0 && minutes < 10 ? "0" : "") + minutes + ":";

		long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
		time = time + (seconds < 10 ? "0" : "") + seconds;

		return time;
	}

	/**
	 * Moves the decor window to the top-left at y = action bar height and full screen width; it
	 * relies on mActionBarSize, which onCreate sets before the window is attached.
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)view.getLayoutParams();
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.x = 0;
		lp.y = mActionBarSize;
		lp.width = LibraryApplication.getScreenWidth();

		WindowManager wm = getWindowManager();
		wm.updateViewLayout(view, lp);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Only broadcasts whose action equals this class's fully qualified name reach the
		// receiver.
		registerReceiver(broadcastReceiver, new IntentFilter(
				"com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity"));
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
