package com.zenvevia.amp.lib.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.zenvevia.amp.lib.AlertService;

public class VideoViewActivity extends Activity {
	private static final String TAG = VideoViewActivity.class.getName();
	private static final String POSITION = "Position";

	private VideoView videoView;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("VideoUrl");
		setTitle(getIntent().getStringExtra("Name"));
		if (savedInstanceState != null) {
			// Restores the playback position after recreation, such as a rotation.
			position = savedInstanceState.getInt(POSITION);
		}
		Log.d(TAG, "playing " + url + " (" + getIntent().getStringExtra("MediaType") + ")");

		FrameLayout layout = new FrameLayout(this);
		videoView = new VideoView(this);
		layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		final ProgressBar progress = new ProgressBar(this);
		layout.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
				// Resumes from the saved or paused position, or from 0 on a first start.
				videoView.seekTo(position);
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progress.setVisibility(View.GONE);
				AlertService.presentAlert(VideoViewActivity.this, "Error", "The media could not be played.");
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and no completion callback follows.
				return true;
			}
		});
		// Without a url nothing is loaded, and the spinner stays visible.
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Captured before pausing; onSaveInstanceState stores this value.
		position = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(POSITION, position);
	}
}
