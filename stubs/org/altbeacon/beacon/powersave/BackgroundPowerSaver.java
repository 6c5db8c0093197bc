// Stand-in for org.altbeacon.beacon.powersave.BackgroundPowerSaver (AltBeacon library): no scanning here, so nothing to slow down.
package org.altbeacon.beacon.powersave;

import android.content.Context;

public class BackgroundPowerSaver {
	public BackgroundPowerSaver(Context context) {
	}
}
