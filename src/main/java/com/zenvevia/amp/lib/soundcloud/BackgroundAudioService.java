package com.zenvevia.amp.lib.soundcloud;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Started service that streams one URL at a time and broadcasts playback progress. Starting it
 * again with a new URL drops the current player and plays the new URL.
 */
public class BackgroundAudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
{
	private static final String TAG = BackgroundAudioService.class.getName();
	public static final String INTENT_EXTRA_URL = "INTENT_EXTRA_URL";
	public static final String ACTION_PROGRESS = "com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity";
	private static final long PROGRESS_INTERVAL = 1000;

	public static MediaPlayer mMediaPlayer;

	private final Handler handler = new Handler();
	/**
	 * Reschedules itself every PROGRESS_INTERVAL (1000 ms) whether or not anything is playing.
	 * Only releasePlayer stops the loop.
	 */
	private final Runnable progressUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			// The duration check avoids dividing by a zero or unknown duration.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mMediaPlayer.getDuration() > 0)
			{
				Intent progress = new Intent(ACTION_PROGRESS);
				// Progress is a percentage in float. For example, 30000 ms into a 120000 ms track
				// gives 25.0.
				progress.putExtra(SoundCloudPlayerActivity.INTENT_EXTRA_COUNTER, mMediaPlayer.getCurrentPosition() * 100f / mMediaPlayer.getDuration());
				sendBroadcast(progress);
			}
			handler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// With no intent or no URL there is nothing to play, so the service stops.
		String url = intent == null ? null : intent.getStringExtra(INTENT_EXTRA_URL);
		if (url == null)
		{
			stopSelf();
			return START_NOT_STICKY;
		}
		// Releases the previous player before the static reference is replaced, so it is not left
		// playing.
		releasePlayer();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		try
		{
			mMediaPlayer.setDataSource(url);
			// Returns at once. Playback and the progress loop begin in onPrepared.
			mMediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			Log.e(TAG, "could not play " + url, e);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mp.start();
		// Removing first means only one progress loop runs, even after several prepares.
		handler.removeCallbacks(progressUpdater);
		handler.post(progressUpdater);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Stopping leads to onDestroy, which releases the player.
		stopSelf();
	}

	@Override
	public void onDestroy()
	{
		releasePlayer();
		super.onDestroy();
	}

	private void releasePlayer()
	{
		handler.removeCallbacks(progressUpdater);
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
