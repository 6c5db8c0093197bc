/*
 * Base activity for the parking maps. A subclass passes its lot details, button list and a
 * location-aware flag into the four-argument onCreate, which stores them with the menu id taken
 * from the "Id" intent extra. createMapView, an override of the parent's hook, then fetches the
 * current lots from the injected ParkingService. It keeps only this menu's lots that show the
 * green lot and have a known fill level, and builds a ParkingMapView from them. onPause removes
 * and drops that view.
 */
package com.zenvevia.amp.lib.map.parking;

import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingLot;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class AbstractParkingMapActivity extends AmpMapActivity {

	private static final String TAG = "AbstractParkingMapActivity";

	@Inject ParkingService parkingService;
	
	/**
	 * Public so ParkingMapView.onTouchEvent can look up each button's lot by item id; it holds
	 * every lot, not only the filtered ones.
	 */
	public HashMap<Integer, ParkingLot> allLots;
	private boolean locationAware;
	private Map<Integer, ParkingService.ParkingDetails> details;
	private ArrayList<ParkingService.ParkingButtonInfo> buttonInfo;
	private int id;
	private List<Item> parkingItems;
	private List<ParkingLot> myLots;

	/**
	 * Injection runs first so parkingService is set before createMapView can use it, and the
	 * layout is set before the parent onCreate runs; a missing "Id" extra gives 0.
	 */
	protected void onCreate(Bundle savedInstanceState, Map<Integer, ParkingService.ParkingDetails> details, ArrayList<ParkingService.ParkingButtonInfo> buttonInfo, boolean locAware) {
		getComponent().inject(this);

		locationAware = locAware;
		id = getIntent().getIntExtra("Id", 0);

		this.details = details;
		this.buttonInfo = buttonInfo;

		setContentView(R.layout.static_map);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();

		this.removeMapView();
		mapView = null;
	}

	@Override
	public void createMapView() {
		Log.d(TAG, "Create parking map view");

		allLots = parkingService.getParkingUpdate();
		Log.d(TAG, "all lots has " + allLots.size() + " items");

		parkingItems = ItemManager.getMenuItems(id);
		Log.d(TAG, "parking items has " + parkingItems.size() + " items");

		myLots = new ArrayList<ParkingLot>();
		for (Item i : parkingItems) {
			// The lock is released in finally even if the lookup throws. A missing property
			// defaults to "true", and parseBoolean treats any other text except "true" (in any
			// case) as false.
			DatabaseService dbs = DatabaseManager.getMainDatabase();
			boolean showsGreen;
			try {
				dbs.lock();
				showsGreen = Boolean.parseBoolean(dbs.getItemExtraProperty(i.getId(), "ShowsGreenLot", "true"));
			} finally {
				dbs.unlock();
			}			 
			if (showsGreen) {
				ParkingLot l = allLots.get(i.getId());
				if (l != null) {
					// A percent full of -1 means no data, so such lots get no label; for example a
					// lot at 45 is kept and one at -1 is dropped.
					if (l.getPercentFull() != -1) {
						myLots.add(l);
					}
				}
			}
		}

		// Defaults to false when the extra is absent.
		final boolean useLookupTable = getIntent().getBooleanExtra("useLookupTable",false);

		// Location-aware maps pass the configured min and max latitude/longitude as the two
		// reference corners; the other constructor uses (0,0) for both.
		if (locationAware) {
			AmpLocation ref1 = new AmpLocation(getMapConfigVal(getMapId(), "minlat"), getMapConfigVal(getMapId(), "minlon")); 
			AmpLocation ref2 = new AmpLocation(getMapConfigVal(getMapId(), "maxlat"), getMapConfigVal(getMapId(), "maxlon"));
			mapView = new ParkingMapView(this, myLots, details, buttonInfo, ref1, ref2, locationAware,useLookupTable);
		} else {
			mapView = new ParkingMapView(this, myLots, details, buttonInfo, locationAware,useLookupTable);
		}
		addMapToLayout(mapView);
	}
}
