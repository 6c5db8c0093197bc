package com.zenvevia.amp.lib.locations;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class NearestLocationFragment extends AbstractMenuFragment
{
	private final String TAG = NearestLocationFragment.class.getSimpleName();
	
	@Inject NearestLocationAdapter adapter;
	@Inject NavigationManager navManager;
	@Inject AmpLocationManager locationManager;
	
	private static int LOCATION_LIMIT = 20;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		
		((HasActivityComponent) getActivity())
			.getComponent()
			.inject(this);
		super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState, layoutId);
		return v;
	}
	
	@Override
	public void handleItemClick(long id, int position) 
	{
		Item item = getMenuItems().get((int)id);
		item.setParentId(rootId);
		navManager.handleItemClickAndLoadActivity(getActivity(), LocationInfoManager.getMapId(rootId), item);
	}

	@Override
	public List<Item> populateMenuItems(int id) 
	{
		List<Item> actualLocationItems = new ArrayList<Item>();
		
		//Make sure the gps is enabled
		if(!locationManager.gpsEnabled())
		{
			getActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					AlertService.presentAlert(getActivity(), 
											  getResources().getString(R.string.location_unknown), 
											  getResources().getString(R.string.location_not_enabled));
					
				}});
		}
		else
		{
			Location currLocation = locationManager.getLastLocation(getActivity());
			
			//Get the locations as items
			List<Item> allLocationItems = null;
			
			//Look for keywords
			String[] keywords = getKeywords();
			
			//Get the mapid, if possible
			int mapId = 0;
			
			try
			{
				mapId = Integer.parseInt(getArguments().getString("mapid"));
			}
			catch(NumberFormatException nfe)
			{
				//No map ID, just leave it at 0
			}
			
			//Get the proper list of locations
			if(keywords == null && mapId <= 0)
				allLocationItems = LocationInfoManager.getAllLocationsAsItems();
			else if(keywords == null)
				allLocationItems = LocationInfoManager.getLocationsAsItemsForMap(mapId);
			else if(keywords != null && mapId <= 0)
				allLocationItems = LocationInfoManager.getAllLocationsAsItems(keywords);
			else
				allLocationItems = LocationInfoManager.getLocationsAsItemsForMap(mapId, keywords);
			
			//For each of these locations
			for(Item i : allLocationItems)
			{
				//Make sure the location is valid and not 0,0
				AmpLocation loc = i.getLocation();
				Location locLocation = loc.getLocation();
				
				if(locLocation != null &&
						! (locLocation.getLatitude() == 0 && locLocation.getLongitude() == 0) )
				{						
					//If we have a location, set the distance to it, else just add them all
					if(currLocation != null)
						loc.setDistance(currLocation.distanceTo(locLocation));
					
					actualLocationItems.add(i);		
				}
			}
			
			if(currLocation != null)
				sortByDistance(actualLocationItems);
		}
		
		return actualLocationItems;
	}
	
	private void sortByDistance(List<Item> nearbyItems)
	{
		Collections.sort(nearbyItems, new Comparator<Item>()
		 {	
			@Override
			public int compare(Item object1, Item object2) 
			{
				int result = 0;
				AmpLocation loc1 = object1.getLocation();
				AmpLocation loc2 = object2.getLocation();
				
				if (loc1.getDistance() < loc2.getDistance())
					result = -1;
				 else if (loc1.getDistance() > loc2.getDistance())
					 result = 1;
				
				return result;	
			}
		 });
	}
	
	@Override
	public void setListAdapter() 
	{
		adapter.init(getActivity(), getRootItem(), getMenuItems(), rootId);
		setListAdapter(adapter);
	}
	
	/**
	 * Try to pull filter keywords from root item Extra Properties
	 */
	private String[] getKeywords()
	{
		String[] keywords = null;
		
		DatabaseService svc = DatabaseManager.getMainDatabase();
		try
		{
			svc.lock();
			String keywordString = svc.getItemExtraProperty(rootId, "FilterKeywords");
			
			Log.d(TAG, "rootId:" + rootId);
			Log.d(TAG, "have keywords:" + keywordString);
			
			if(keywordString != null && keywordString.trim().length() > 0)
				keywords = keywordString.split(",");
		}
		finally
		{
			svc.unlock();
		}
		
		return keywords;
	}
	
	@Override
	public MenuAdapter getAdapter() {
		return adapter;
	}
	
	public static class NearestLocationAdapter extends MenuAdapter
	{
		@Inject
		public NearestLocationAdapter(Activity activity)
		{
			super(activity);
		}
		
		public void init(Activity activity, Item item, List<Item> items, int rootId) 
		{
			super.init(activity, item, items, MenuType.ITEM);
		}
		
		@Override
		public int getCount()
		{
			//Limit the number of locations shown in the list
			return items.size() > LOCATION_LIMIT ? LOCATION_LIMIT : items.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LocViewHolder menuHolder;
			View row = convertView;
			Item rowItem = items.get(position);
			if (rowItem.getItemType().equalsIgnoreCase("Header")) 
				row = setupHeader(row, rowItem);
			else 
			{
				if (row == null) {
					row = getInflater().inflate(R.layout.cell_location, parent, false);
					menuHolder = new LocViewHolder();
					menuHolder.text = (TextView) row.findViewById(R.id.name);
					menuHolder.distance = (TextView) row.findViewById(R.id.distance);
					menuHolder.icon = (ImageView) row.findViewById(R.id.image);
					menuHolder.nextarrow = (ImageView) row.findViewById(R.id.nextarrow);
					row.setTag(menuHolder);
				} else 
				{
					menuHolder = (LocViewHolder) row.getTag();
				}
				menuHolder.text.setText(rowItem.getName());
				float distanceMeters = rowItem.getLocation().getDistance();
				double distanceMiles = DistanceConverter.toMiles(distanceMeters);
				DecimalFormat df = new DecimalFormat("#.00");
				menuHolder.distance.setText(df.format(distanceMiles)+" miles");
				//If no distance has been calculated, hide the distance label
				if(menuHolder.distance.getText().toString().equals(".00 miles"))
				{
					menuHolder.distance.setVisibility(View.GONE);
				}
				row = getFormatter().setupRowHeight(row, rowItem, menuHolder.getIcon());
				getFormatter().setupRowImages(rowItem, menuHolder.icon,menuHolder.nextarrow, position);
				row = getFormatter().setBackground(rowItem, row);
				getFormatter().setTextColor(rowItem, menuHolder.text);
			}

			return row;
		}
		
		/** 
		 * Holds the views of a location row, including the distance label.
		 */
		class LocViewHolder extends AmpAdapter.MenuViewHolder 
		{
			TextView distance;
		} 
	}
}
