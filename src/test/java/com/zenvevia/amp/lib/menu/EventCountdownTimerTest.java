package com.zenvevia.amp.lib.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventCountdownTimerTest {

	/**
	 * Records the last tick's fields and whether the countdown finished.
	 */
	static class Listener implements ICountDownTimer {
		String[] timeLeft;
		boolean finished;

		@Override
		public void onCountdownTick(String[] timeLeft, long millisUntilFinished) {
			this.timeLeft = timeLeft;
		}

		@Override
		public void onCountdownFinish() {
			finished = true;
		}

		@Override
		public EventCountdownTimer getCountdownTimer(long targetMilliSeconds) {
			return null;
		}
	}

	@Test
	public void ticksDaysAndPaddedTimeUntilTheDate() {
		Listener listener = new Listener();
		// (26 * 60 + 3) * 60 + 4 = 93784 s; 26 hours show as 1 day and 02 hours, and the extra 800
		// ms keeps the first tick at 04 seconds despite the time that passes before start.
		long left = ((26 * 60 + 3) * 60 + 4) * 1000L + 800; // 1 day 02:03:04 and a bit
		EventCountdownTimer.getEventCountdownTimer(null, System.currentTimeMillis() + left, listener).start();
		// The first tick is delivered on the main looper, so idling runs it before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "1", "02", "03", "04" }, listener.timeLeft);
	}

	@Test
	public void finishesAtOnceForAPastDate() {
		Listener listener = new Listener();
		// A target already 5 s past calls onCountdownFinish once the looper is idled.
		EventCountdownTimer.getEventCountdownTimer(null, System.currentTimeMillis() - 5000, listener).start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listener.finished);
	}
}
