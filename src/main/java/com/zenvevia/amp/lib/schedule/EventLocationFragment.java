/*
 * Lists the locations that have events for a schedule; tapping one opens ScheduleActivity with
 * this fragment's arguments plus that location's id.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import java.util.List;

public class EventLocationFragment extends AbstractMenuFragment {
	
	public static final String TAG = EventLocationFragment.class.getSimpleName(); 
	
	private int scheduleId;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// A missing "schedulesource" gives 0, and any value of 0 or less falls back to rootId;
		// populateMenuItems reads this field.
		scheduleId = getArguments().getInt("schedulesource");
		
		if (scheduleId <= 0)
			scheduleId = rootId;
		
		return view;
		
	}
	
	@Override
	public void handleItemClick(long id, int position) {

		Item item = getItem(position);
		
		Intent intent = new Intent(getActivity(), ScheduleActivity.class);
		// Copies every argument so ScheduleActivity gets the same schedule context, then adds
		// LocationId from the tapped item's location.
		intent.putExtras(getArguments());					
		intent.putExtra("LocationId", item.getLocation().getItemId());
		startActivity(intent);
		
	}
	
	@Override
	public List<Item> populateMenuItems(int id) {
						
		return LocationInfoManager.getLocationsWithEventsAsItems(scheduleId);
		
	}

}
