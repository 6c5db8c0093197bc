package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Counts down to a date once a second and hands the time left as
 * { days, hours, minutes, seconds } to an ICountDownTimer.
 */
public class EventCountdownTimer extends CountDownTimer {

	private static final long SECOND = 1000;

	private final ICountDownTimer listener;

	public EventCountdownTimer(long millisInFuture, ICountDownTimer listener) {
		super(millisInFuture, SECOND);
		this.listener = listener;
	}

	/**
	 * If the target is already past, millisInFuture is zero or negative, and the timer finishes at
	 * once when started.
	 */
	public static EventCountdownTimer getEventCountdownTimer(Context context, long targetMilliSeconds, ICountDownTimer listener) {
		return new EventCountdownTimer(targetMilliSeconds - System.currentTimeMillis(), listener);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Example: 90061000 ms is 90061 s, giving "1", "01", "01", "01". Days are not padded;
		// Locale.US keeps ASCII digits.
		long seconds = millisUntilFinished / SECOND;
		String[] timeLeft = new String[] {
				String.valueOf(seconds / 86400),
				String.format(Locale.US, "%02d", (seconds / 3600) % 24),
				String.format(Locale.US, "%02d", (seconds / 60) % 60),
				String.format(Locale.US, "%02d", seconds % 60) };
		listener.onCountdownTick(timeLeft, millisUntilFinished);
	}

	@Override
	public void onFinish() {
		listener.onCountdownFinish();
	}
}
