/*
 * Shows a point-of-interest page. It reads the POI id from the arguments, loads that POI's child
 * items, and picks an item named "Overview" as the page content and a Url-type item as the visit
 * button's target. Before the parent's onActivityCreated runs, it rewrites Id, Content and
 * ItemType in the arguments to the overview's values. poiId keeps the original id for the landmark
 * lookup and the add-to-tour action. It also offers an add-to-tour dialog and, when a landmark
 * exists, Map and Directions menu options.
 */
package com.zenvevia.amp.lib.poi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.tour.TourManager;
import com.zenvevia.amp.lib.web.PageFragment;

import java.util.List;

public class StandardPoiFragment extends PageFragment{
	List<Item> poiItems;
	Item overview;
	String buttonUrl;
	int poiId;
	private final String TAG = "StandardPoiActivity";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView:" + rootId);
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.poi_standard);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		// If no Id argument is given, the id defaults to 0.
		poiId = this.getArguments().getInt("Id", 0);
		Log.d(TAG, "poiId:" + poiId);
		//grab standard child items
		poiItems =  ItemManager.getMenuItems(poiId);
		//setup poi pages
		for (Item item : poiItems){
			Log.d(TAG, "item name:" + item.getName());
			Log.d(TAG, "item type:" + item.getItemType());
			// The name test comes first, so an "Overview" item of type Url becomes the overview,
			// not the URL. If several items match, the last one wins in both cases.
			if(item.getName().equalsIgnoreCase("Overview")){
				overview = item;
			}
			else if (item.getItemType().equalsIgnoreCase("Url")){
				buttonUrl = item.getContent();
			}
		}

		// Without an overview, the arguments are left as given, and the parent sees the POI's own
		// values.
		if(overview != null){
			Log.d(TAG, "setting overview id to " + overview.getId());
			this.getArguments().putInt("Id", overview.getId());
			this.getArguments().putString("Content", overview.getContent());
			this.getArguments().putString("ItemType", "Page");
		}
		
		// This call must come after the argument rewrite so the parent reads the overview's
		// values.
		super.onActivityCreated(savedInstanceState);

		// The lookup uses poiId because the Id argument may already hold the overview's id.
		this.setLandmarkId(LocationInfoManager.getLocationIdForId(poiId));
	

		//setup button
		
		Button visitButton = (Button)this.getView().findViewById(R.id.visit_button);
		// The button is looked up in the view and used only if present.
		if(visitButton != null){
			visitButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// buttonUrl is read at click time. If no Url child exists, the click does
					// nothing.
					String temp = buttonUrl;
					if(temp == null){
						return;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);        
					i.setData(Uri.parse(temp));
					startActivity(i);
				}
			});
		}

		setupAddButton();
	}

    private void setupAddButton() {
		//setup Add Button
		final ImageButton addButton = (ImageButton)getView().findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            	final CharSequence[] items = {"Add Site To My Tour", "Cancel"};

            	AlertDialog.Builder builder = new AlertDialog.Builder(StandardPoiFragment.this.getActivity());
            	builder.setTitle("");
            	builder.setItems(items, new DialogInterface.OnClickListener() {
            	    public void onClick(DialogInterface dialog, int item) {
                    	// Index 0 is "Add Site To My Tour". Index 1, Cancel, just dismisses the
                    	// dialog.
                    	if(item == 0){
                    		addToTour(poiId);
                    	}
                    	else{
                    		dialog.dismiss();
                    	}
            	    }
            	});
            	builder.show();

            }
        });
	}

    private void addToTour(int id) {
		// Membership is checked first so a site is never added twice, and each of the three
		// outcomes shows its own toast.
		if(TourManager.isInTour(id)){
	    	Toast toast = Toast.makeText(this.getActivity(), "This site has already been added to the tour.", Toast.LENGTH_SHORT);
	    	toast.show();
		}
		else{
			boolean success = TourManager.addItemToTour(id);
			if(!success){
				String errorString = "There was an error inserting this site in your tour. Please try again later.";
		    	Toast toast = Toast.makeText(this.getActivity(), errorString, Toast.LENGTH_SHORT);
		    	toast.show();
			}
			else{
				String added = "This site is now in your tour.";
		    	Toast toast = Toast.makeText(this.getActivity(), added, Toast.LENGTH_SHORT);
		    	toast.show();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A negative landmark id means there is no landmark, so neither option appears. Ids 2 and
		// 3 are the ones handled in onOptionsItemSelected.
		if(getLandmarkId() >= 0){
			menu.add(0, 2, 1, "Map").setIcon(getResources().getDrawable(R.drawable.map_option));
			menu.add(0,3, 2, "Directions").setIcon(android.R.drawable.ic_menu_directions);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean response;
		switch (item.getItemId()) {
		case 2: {
			// Map and Directions both open the landmark's map item. Directions only adds
			// WalkingDirections=true. LandmarkName comes from the Name argument, which the
			// overview rewrite leaves unchanged.
			Intent i = navManager.getIntentForItemId(LocationInfoManager.getMapId(this.getLandmarkId()));
			i.putExtra("LandmarkId", getLandmarkId());
			i.putExtra("LandmarkName", this.getArguments().getString("Name"));
			this.startActivity(i);
			response = true;
			break;
		}
		case 3: {
			Intent i = navManager.getIntentForItemId(LocationInfoManager.getMapId(this.getLandmarkId()));
			i.putExtra("LandmarkId", getLandmarkId());
			i.putExtra("LandmarkName", this.getArguments().getString("Name"));
			i.putExtra("WalkingDirections", true);
			this.startActivity(i);
			response = true;
			break;
		}
		default:
			// Other item ids return false, leaving them to Android's normal menu handling.
			response = false;
		}
		return response;
	}
}
