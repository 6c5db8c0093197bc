/*
 * Adds user-placed pins to a GPS map. Once the map has loaded, long-pressing the map or tapping
 * the toolbar creates a pin, saves it and logs an analytics event, and dragging a pin saves its
 * new position. Tapping a pin's info window opens a full-screen dialog where the pin's name and
 * notes are edited, or the pin is deleted; edits are saved when the dialog is dismissed. init must
 * run before mapLoaded, since the toolbar and the listeners use the view, controller and delegate
 * it stores. The dialog reaches its pin and the pin collection through static fields set by
 * newInstance.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;

public class DropPinPlugin extends AmpMapPlugin implements MapPlugin {
	private static final String TAG = "DropPinPlugin";
	
	private DropPinMarkers dropPinMarkers;
	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	private Activity activity;
	private DropPinEditDialogFragment pinEditingDialogFragment;
	private int mapId;
	private View view;
	protected AnalyticsManager analyticsManager;
	
	@Inject
	public DropPinPlugin() {
		
	}
	
	/**
	 * Stores the collaborators that every later callback relies on; the analytics manager comes
	 * from the application object rather than from injection.
	 */
	public void init(View view, MapController mapController, Activity activity, MapStateDelegate mapStateDelegate, int mapID) {
		super.init(activity);
		this.activity = activity;
		this.mapController = mapController;
		this.mapStateDelegate = mapStateDelegate;
		this.mapId = mapID;
		this.view = view;
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
	}

	@Override
	public void loadMap() {

	}

	@Override
	public void mapLoaded() {
		addDropPinToolbar();
		
		mapController.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latLng) {
				createDropPin(new LatLngPair(latLng.latitude, latLng.longitude));
                
			}
		});
		
		// On the first load the collection is built with the pin width from the map settings. On a
		// later load the existing collection is pointed at the current controller, so the pins it
		// already holds are kept, and then refreshOverlay is called on it.
		if(dropPinMarkers == null){
			dropPinMarkers = new DropPinMarkers(mapController, mapStateDelegate.getMapSettings().getMapPinWidth(), mapId);
		}else{
			dropPinMarkers.setMap(mapController);
		}
		dropPinMarkers.refreshOverlay();
		mapController.setOnMarkerDragListener(new MapController.MarkerDragListener() {
			@Override
			public void onMarkerDragStart(MapMarker marker, MarkerInfoMap.MarkerInfo markerinfo) {
				Log.d(TAG, "marker start location:" + marker.getLatLngPair().latitude + "," + marker.getLatLngPair().longitude);
			}
			
			@Override
			public void onMarkerDragEnd(MapMarker marker, MarkerInfoMap.MarkerInfo markerinfo) {
				// Only drop-pin markers are handled here, so other marker types are dragged
				// without anything being saved. The pin gets the marker's final position and is
				// persisted.
				if(markerinfo.getMarkerType() == MarkerInfoMap.MarkerType.DROPPIN){
					Log.d(TAG, "marker end location:" + marker.getLatLngPair().latitude + "," + marker.getLatLngPair().longitude);
					// getWaypointMarkers returns dropPinMarkers, which is set a few lines above,
					// before this listener can fire.
					DropPinMarker dropPin = getWaypointMarkers().getDropPinMarker(marker);
					dropPin.setPoint(marker.getLatLngPair());
					dropPin.save();
				}
			}
			
			@Override
			public void onMarkerDrag(MapMarker marker, MarkerInfoMap.MarkerInfo markerinfo) {
				
			}
		});
		
	}
	
	@Override
	public void pauseMap() {
		// Dismissing the open edit dialog runs its onDismiss save before the map pauses; the
		// marker refresh is then stopped.
		if(pinEditingDialogFragment != null){
			pinEditingDialogFragment.dismiss();
		}
		if(dropPinMarkers != null){
			dropPinMarkers.stopRefresh();
		}	
	}

	@Override
	public void resumeMap() {
	}

	@Override
	public void onDestroyView() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onLowMemory() {
		
	}

	@Override
	public boolean infoWindowClicked(MapMarker marker, MarkerInfoMap.MarkerInfo markerinfo) {
		// Returns true only for drop-pin markers, so the caller can tell that the click was
		// consumed; every other marker type returns false.
		boolean returnVal = false;
		
		if(markerinfo.getMarkerType() == MarkerInfoMap.MarkerType.DROPPIN){
			handleWaypointMarkerClick(marker);
			returnVal =true;
		}
		return returnVal;
	}

	private DropPinMarker createDropPin(LatLngPair location){
		// The collection is also created here because dropPinOnUserLocation is public and can run
		// before mapLoaded has built it.
		if(dropPinMarkers == null){
			dropPinMarkers = new DropPinMarkers(mapController, mapStateDelegate.getMapSettings().getMapPinWidth(), mapId);
		}
		DropPinMarker dropPin = new DropPinMarker(location, true);
		dropPinMarkers.addOverlay(dropPin);
		// The pin is added to the overlay before it is saved, and its info window is shown
		// straight away.
		dropPin.save();
		dropPin.getMarker().showInfoWindow();
		// The analytics label is the map item's name, or an empty string when no item matches
		// mapId.
		Item item = ItemManager.getItemForId(mapId);
		String mapItemName = "";
		if(item != null){
			mapItemName = item.getName();
		}
		analyticsManager.logEvent(mapItemName, "Map_DropPin");
		return dropPin;
	}
	
	public void dropPinOnUserLocation(){
		LatLngPair dropPinLoc = null;
        // The pin goes on the delegate's valid location when there is one; otherwise it goes on
        // the current map center. For example, with no location fix the pin lands wherever the
        // user has panned. The camera is then animated to the pin.
        Location loc =  mapStateDelegate.getValidLocation();
        if(loc != null){
        	dropPinLoc = new LatLngPair(loc.getLatitude(), loc.getLongitude());
        }else{
        	dropPinLoc = new LatLngPair(mapController.getMapCenter().getLatitude(), mapController.getMapCenter().getLongitude());
        }
        createDropPin(dropPinLoc);
        mapController.animateCamera(dropPinLoc);
	}
	
	public void handleWaypointMarkerClick(MapMarker item) {
		// Nothing happens when the plugin has no activity. A marker that is not in the collection
		// yields null and is ignored.
		if(this.getActivity() != null){
			DropPinMarker waypoint = dropPinMarkers.getDropPinMarker(item);
			if(waypoint != null) //lets just catch the error here if there's an issue instead of crashing the app
				openEditViewForDropPin(waypoint);
		}	
	}
	
	public DropPinMarkers getWaypointMarkers() {
		return dropPinMarkers;
	}
	
	public void addDropPinToolbar(){
		// add toolbar
		RelativeLayout dropPinToolbarContainer = (RelativeLayout)view.findViewById(R.id.gps_drop_pin_toolbar);
		if(dropPinToolbarContainer != null){
			dropPinToolbarContainer.setVisibility(View.VISIBLE);
			
			RelativeLayout dropPinToolbar = (RelativeLayout) view.findViewById(R.id.gps_drop_pin_toolbar);
			dropPinToolbar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dropPinOnUserLocation();				
				}
			});
			
			// The database lock is held while both color settings are read and applied. It is
			// released in finally even if a lookup throws. Missing settings default to empty
			// strings, which are passed to ColorService unchanged.
			DatabaseService database = DatabaseManager.getMainDatabase();
			try{
				database.lock();
				
				String buttonColorString = SettingsManager.getStringSetting(mapId, "ButtonColor", "", database);
				String buttonTextColorString = SettingsManager.getStringSetting(mapId, "ButtonTextColor", "", database);
				int buttonColor = ColorService.getColorInt(buttonColorString);
				int buttonTextColor = ColorService.getColorInt(buttonTextColorString);
				TextView markASpotText = (TextView)view.findViewById(R.id.gps_drop_pin_toolbar_text);
				if(markASpotText != null){
					markASpotText.setTextColor(buttonTextColor);
				}
				dropPinToolbar.setBackgroundColor(buttonColor);
			}finally{
				database.unlock();
			}
		}
	}
	
	public void openEditViewForDropPin(DropPinMarker dropPin){
		// Any fragment already tagged "dialog" is removed in the same transaction, so only one
		// edit dialog is shown at a time. Adding the transaction to the back stack lets Back close
		// the dialog.
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
	    Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	    // The camera centers on the pin before the dialog opens over the map.
	    mapController.animateCamera(dropPin.getPoint());
	    
	    pinEditingDialogFragment = DropPinEditDialogFragment.newInstance(dropPin, dropPinMarkers);
        pinEditingDialogFragment.show(ft, "dialog");
	}
	
	/**
	 * Because the pin and the collection are static, only one pin can be edited at a time, and
	 * each newInstance call replaces the previous target. initialName holds the name that was
	 * shown when the dialog opened.
	 */
	public static class DropPinEditDialogFragment extends DialogFragment{
		static DropPinMarker pinBeingEdited;
		static DropPinMarkers dropPinMarkersCollection;
		EditText name;
		EditText notes;
		String initialName;
		
		static DropPinEditDialogFragment newInstance(DropPinMarker pinToEdit, DropPinMarkers dropPinMarkers){
			DropPinEditDialogFragment f = new DropPinEditDialogFragment();
			pinBeingEdited = pinToEdit;
			dropPinMarkersCollection = dropPinMarkers;
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setStyle(STYLE_NO_FRAME, R.style.Dialog_Transparent_FullScreen_NoDim);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		    View v = inflater.inflate(R.layout.gps_drop_pin_edit_view, container, false);
		    // The window background is made transparent so that only the inflated layout is
		    // visible, and a touch outside the dialog dismisses it.
		    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
	        getDialog().setCanceledOnTouchOutside(true);
	        
		    name = (EditText)v.findViewById(R.id.gps_drop_pin_edit_name);
		    notes = (EditText)v.findViewById(R.id.gps_drop_pin_edit_notes);
		    
		    String nameOfPinBeingEdited = pinBeingEdited.getName();
		    // Only non-empty values are copied into the fields. For an unnamed pin initialName
		    // stays null, so any name typed later counts as a change.
		    if(!Utils.isNullOrEmpty(nameOfPinBeingEdited)){
		    	name.setText(nameOfPinBeingEdited);
		    	initialName = nameOfPinBeingEdited;
		    }
		    
		    String notesOfPinBeingEdited = pinBeingEdited.getNotes();
		    if(!Utils.isNullOrEmpty(notesOfPinBeingEdited)){
		    	notes.setText(notesOfPinBeingEdited);
		    }
		    
		    AmpButton deletePinButton = (AmpButton)v.findViewById(R.id.gps_drop_pin_edit_delete_button);
		    deletePinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pin is removed from the collection and pinBeingEdited is cleared before
					// dismiss, so onDismiss finds null and does not save the deleted pin.
					if(pinBeingEdited != null){
						dropPinMarkersCollection.removeMarker(pinBeingEdited, true);
					}
					pinBeingEdited = null;
					dismiss();
				}
			});
		    
		    // Tapping the transparent area around the form dismisses the dialog, which saves the
		    // edits through onDismiss.
		    RelativeLayout negativeSpace = (RelativeLayout)v.findViewById(R.id.gps_drop_pin_edit_negative_space);
            negativeSpace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();					
				}
			});
		    
		    return v;
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Edits are saved only when a pin is set and the name field is not empty. With an
			// empty name nothing is written, so notes typed in that case are discarded too.
			if(pinBeingEdited != null){
				String pinName = name.getText().toString();
				if(!Utils.isNullOrEmpty(pinName)){
					super.onDismiss(dialog);
					pinBeingEdited.setName(pinName);
					pinBeingEdited.setNotes(notes.getText().toString());
					pinBeingEdited.save();
					// For example, renaming "Camp" to "Camp 2" redraws the marker, while a change
					// to the notes only is saved without a redraw.
					if(!pinName.equals(initialName)){ //only redraw if the name has changed
						dropPinMarkersCollection.redrawMarker(pinBeingEdited, true);
					}
				}
				
			}
		}
	}

}
