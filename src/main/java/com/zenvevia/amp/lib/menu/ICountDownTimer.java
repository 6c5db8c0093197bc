/*
 * Callback contract for a countdown: each tick passes the remaining time as string parts together
 * with the raw milliseconds left, there is a finish notice, and a factory returns an
 * EventCountdownTimer for a targetMilliSeconds value.
 */
package com.zenvevia.amp.lib.menu;

public interface ICountDownTimer {
    void onCountdownTick(final String[] timeLeft, long millisUntilFinished);
    void onCountdownFinish();
    EventCountdownTimer getCountdownTimer(final long targetMilliSeconds);
}
