/*
 * GPS variant of the parking map. It reads the "ShowsGreenLot" property for this map's id to
 * choose on-site lot details and buttons with or without the green lot. It shows a parking info
 * alert once, tracked by "haveShownGps", and then hands the chosen data to the base onCreate with
 * location awareness on.
 */
package com.zenvevia.amp.lib.map.parking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.Map;

public class GpsParkingMapActivity extends AbstractParkingMapActivity {

	private final String TAG = "GpsParkingMapActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Map<Integer, ParkingService.ParkingDetails> parkingInfo;
		ArrayList<ParkingService.ParkingButtonInfo> buttonInfo;
 
		boolean showsGreen;
		// The lock is released in finally even if the read throws; a missing property defaults to
		// "true", so the green-lot data is used unless the stored value parses false.
		DatabaseService dbs = DatabaseManager.getMainDatabase();
		try {
			dbs.lock();
			showsGreen = Boolean.parseBoolean(dbs.getItemExtraProperty(getMapId(), "ShowsGreenLot", "true"));
		} finally {
			dbs.unlock();
		}	
		Log.d(TAG,"Show greenLot?"+showsGreen);
		
		if (showsGreen) {
			parkingInfo = ParkingService.ON_SITE_INFO;
			buttonInfo = ParkingService.ONSITE_BUTTON_INFO;		
		} else {
			parkingInfo = ParkingService.ON_SITE_INFO_WITHOUT_GREEN;
			buttonInfo = ParkingService.ONSITE_BUTTON_INFO_WITHOUT_GREEN;
		}
	
		// determine whether we've shown the parking info alert for gps
		boolean haveShownExpress = this.getSharedPreferences("parkingPrefs", MODE_PRIVATE).getBoolean("haveShownGps", false);
		// haveShownExpress here holds the "haveShownGps" flag, not the express one.
		if (!haveShownExpress) {
			// Show parking info alert to this user since they haven't seen it
			AlertService.presentAlert(this, this.getString(R.string.parking_info_title), 
					this.getString(R.string.parking_info_message));

			SharedPreferences.Editor editor = this.getSharedPreferences("parkingPrefs", MODE_PRIVATE).edit();
			editor.putBoolean("haveShownGps", true);
			editor.commit();
		}

		// Unlike the express variant, the database read and alert happen before the base onCreate,
		// so before injection and before the layout is set.
		super.onCreate(savedInstanceState, parkingInfo, buttonInfo, true);
		Log.d(TAG, "GpsParkingMapActivity onCreate");
	}	
}
