/*
 * Express variant of the parking map. It hands the express lot details and buttons to the base
 * onCreate with location awareness off, then shows a parking info alert only while the
 * "haveShownExpress" flag in the private "parkingPrefs" preferences is unset.
 */
package com.zenvevia.amp.lib.map.parking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;

public class ExpressParkingMapActivity extends AbstractParkingMapActivity {

	private static final String TAG = "ExpressParkingMapActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing false makes the base build its map view without reference corners.
		super.onCreate(savedInstanceState, ParkingService.EXPRESS_INFO,ParkingService.EXPRESS_BUTTON_INFO,false);
		Log.d(TAG, "ExpressParkingMapActivity onCreate");

		// determine whether we've shown the parking info alert for express
		boolean haveShownExpress = this.getSharedPreferences("parkingPrefs", MODE_PRIVATE).getBoolean("haveShownExpress", false);
		if (!haveShownExpress) {
			// Show parking info alert to this user since they haven't seen it
			AlertService.presentAlert(this, this.getString(R.string.parking_info_title), 
					this.getString(R.string.parking_info_message_express));

			SharedPreferences.Editor editor = this.getSharedPreferences("parkingPrefs", MODE_PRIVATE).edit();
			editor.putBoolean("haveShownExpress", true);
			// commit writes synchronously, so the flag is stored before onCreate returns and the
			// alert is not shown again.
			editor.commit();
		}
	}
}
