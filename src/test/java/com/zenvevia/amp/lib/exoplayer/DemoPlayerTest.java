package com.zenvevia.amp.lib.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DemoPlayerTest {

	/** Prepared, it plays when ready; the MediaController's pause and start stop and resume the playback. */
	@Test
	public void playsWhenReadyAndFollowsTheControl() {
		// Any data source reports 600,000 ms, ten minutes, and becomes prepared after 100 ms of
		// looper time.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(600000, 100);
			}
		});
		final List<Integer> states = new ArrayList<Integer>();
		DemoPlayer player = new DemoPlayer(new DemoPlayer.RendererBuilder() {
			public void buildRenderers(MediaPlayer mediaPlayer) throws Exception {
				// Only needs to be a data source; the provider above answers for any.
				mediaPlayer.setDataSource("http://stream.example/live.m3u8");
			}
		});
		player.addListener(new DemoPlayer.Listener() {
			public void onStateChanged(boolean playWhenReady, int playbackState) {
				states.add(playbackState);
			}

			public void onError(Exception e) {
			}

			public void onVideoSizeChanged(int width, int height, float ratio) {
			}
		});
		player.prepare();
		player.setPlayWhenReady(true);
		// The first state arrives before any looper time passes.
		assertEquals(DemoPlayer.STATE_PREPARING, (int) states.get(0));
		// Of the 2 s advanced, 100 ms go to preparing, so playback covers about 1.9 s and the
		// position passes 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(DemoPlayer.STATE_READY, (int) states.get(states.size() - 1));
		int position = player.getPlayerControl().getCurrentPosition();
		assertTrue(position > 1000);

		player.getPlayerControl().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(player.getPlayerControl().isPlaying());
		// While paused, 2 s of looper time must not move the position.
		assertEquals(position, player.getPlayerControl().getCurrentPosition());
		player.getPlayerControl().start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Resuming adds about another 2 s of playback.
		assertTrue(player.getPlayerControl().getCurrentPosition() > position + 1000);
	}
}
