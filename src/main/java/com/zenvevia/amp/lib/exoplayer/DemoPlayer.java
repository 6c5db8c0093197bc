package com.zenvevia.amp.lib.exoplayer;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one MediaPlayer, maps its callbacks onto the STATE_ constants and reports every change to
 * all listeners.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	private static final String TAG = "DemoPlayer";

	public interface RendererBuilder {
		void buildRenderers(MediaPlayer mediaPlayer) throws Exception;
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
	}

	private final RendererBuilder rendererBuilder;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Copy-on-write lets a listener be added while callbacks are iterating the list.
	 */
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final PlayerControl playerControl = new PlayerControl();
	private int playbackState = STATE_IDLE;
	private boolean playWhenReady;
	private boolean backgrounded;
	private long pendingSeekMs;
	/**
	 * Kept so the surface can be attached again when the player leaves the background.
	 */
	private Surface surface;

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
	}

	public MediaController.MediaPlayerControl getPlayerControl() {
		return playerControl;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		if (!backgrounded) {
			mediaPlayer.setSurface(surface);
		}
	}

	/**
	 * A backgrounded player keeps playing the sound but draws no video.
	 */
	public void setBackgrounded(boolean backgrounded) {
		this.backgrounded = backgrounded;
		// Detaching the surface stops video output. Coming back reattaches the last surface given
		// to setSurface.
		mediaPlayer.setSurface(backgrounded ? null : surface);
	}

	public void prepare() {
		// Reset returns the player to idle so that prepare can be called again after an earlier
		// stream or error.
		mediaPlayer.reset();
		try {
			rendererBuilder.buildRenderers(mediaPlayer);
			mediaPlayer.prepareAsync();
			// PREPARING is only set once prepareAsync was accepted. On failure listeners get
			// onError and the state stays as it was.
			setState(STATE_PREPARING);
		} catch (Exception e) {
			Log.e(TAG, "could not prepare the stream", e);
			reportError(e);
		}
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		// Start and pause are only legal once prepared. Before that the flag is stored and
		// onPrepared starts playback.
		if (playbackState == STATE_READY || playbackState == STATE_BUFFERING || playbackState == STATE_ENDED) {
			if (playWhenReady) {
				mediaPlayer.start();
				if (playbackState == STATE_ENDED) {
					playbackState = STATE_READY;
				}
			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		notifyListeners();
	}

	public void release() {
		mediaPlayer.release();
	}

	public void seekTo(long positionMs) {
		if (playbackState == STATE_READY || playbackState == STATE_BUFFERING || playbackState == STATE_ENDED) {
			// The position is narrowed to int milliseconds, about 24 days at most.
			mediaPlayer.seekTo((int) positionMs);
		} else {
			// A seek before preparation is deferred. onPrepared applies it only when it is
			// positive, so a pending seek to 0 is dropped.
			pendingSeekMs = positionMs;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (pendingSeekMs > 0) {
			mp.seekTo((int) pendingSeekMs);
			pendingSeekMs = 0;
		}
		setState(STATE_READY);
		if (playWhenReady) {
			mp.start();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			setState(STATE_BUFFERING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			setState(STATE_READY);
		}
		// Returning false leaves the info event marked as unhandled.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(STATE_ENDED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		setState(STATE_IDLE);
		reportError(new Exception("media player error " + what + "/" + extra));
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		for (Listener listener : listeners) {
			// The pixel aspect ratio is always reported as square.
			listener.onVideoSizeChanged(width, height, 1f);
		}
	}

	private void setState(int state) {
		playbackState = state;
		notifyListeners();
	}

	private void notifyListeners() {
		for (Listener listener : listeners) {
			listener.onStateChanged(playWhenReady, playbackState);
		}
	}

	private void reportError(Exception e) {
		for (Listener listener : listeners) {
			listener.onError(e);
		}
	}

	private class PlayerControl implements MediaController.MediaPlayerControl {
		@Override
		public void start() {
			setPlayWhenReady(true);
		}

		@Override
		public void pause() {
			setPlayWhenReady(false);
		}

		@Override
		public int getDuration() {
			// Returns -1 outside READY, including while buffering, which also makes
			// canSeekBackward and canSeekForward false.
			return playbackState == STATE_READY ? mediaPlayer.getDuration() : -1;
		}

		@Override
		public int getCurrentPosition() {
			return playbackState == STATE_READY ? mediaPlayer.getCurrentPosition() : 0;
		}

		@Override
		public void seekTo(int pos) {
			DemoPlayer.this.seekTo(pos);
		}

		@Override
		public boolean isPlaying() {
			// Reports the wish to play, not whether audio is actually running.
			return playWhenReady;
		}

		@Override
		public int getBufferPercentage() {
			return 0;
		}

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public boolean canSeekBackward() {
			return getDuration() > 0;
		}

		@Override
		public boolean canSeekForward() {
			return getDuration() > 0;
		}

		@Override
		public int getAudioSessionId() {
			return mediaPlayer.getAudioSessionId();
		}
	}
}
