package com.zenvevia.amp.lib.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkable list of locations for the filter dialog. Each row's tick is kept in its
 * LocationFilterItem, so it survives row recycling.
 */
public class LocationFilterArrayAdapter extends ArrayAdapter<LocationFilterArrayAdapter.LocationFilterItem> {

	private final List<LocationFilterItem> locationFilterItems;
	private AmpButton clearFilterButton;

	public LocationFilterArrayAdapter(Context context, int resource, List<Integer> locationIdsToFilterBy, List<Integer> locationIds, Item scheduleItem) {
		this(context, resource, toItems(locationIdsToFilterBy, locationIds));
	}

	private LocationFilterArrayAdapter(Context context, int resource, List<LocationFilterItem> items) {
		super(context, resource, items);
		locationFilterItems = items;
	}

	/**
	 * Makes one item per id that LocationInfoManager resolves. Ids with no location are dropped,
	 * so positions need not line up with locationIds. An item starts ticked when its id is in
	 * locationIdsToFilterBy; contains compares the Integers with equals, so ids match by value.
	 */
	private static List<LocationFilterItem> toItems(List<Integer> locationIdsToFilterBy, List<Integer> locationIds) {
		List<LocationFilterItem> items = new ArrayList<LocationFilterItem>();
		for (Integer locationId : locationIds) {
			AmpLocation location = LocationInfoManager.getLocationForItem(locationId);
			if (location != null) {
				items.add(new LocationFilterItem(location, locationIdsToFilterBy.contains(locationId)));
			}
		}
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The resource layout's root must be a CheckedTextView. The listener is reset on each bind
		// because a recycled view keeps the old row's listener.
		final CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		final LocationFilterItem item = getItem(position);
		view.setText(item.location.getName());
		view.setChecked(item.selected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.selected = !item.selected;
				view.setChecked(item.selected);
				updateClearAllButtonState();
			}
		});
		return view;
	}

	/**
	 * Returns the live list, so the caller reads the ticks from it when OK is pressed.
	 */
	public List<LocationFilterItem> getLocationFilterItems() {
		return locationFilterItems;
	}

	/**
	 * Unticks every item and redraws the rows. The clear button's state is left to the caller.
	 */
	public void clearAllCheckboxes() {
		for (LocationFilterItem item : locationFilterItems) {
			item.selected = false;
		}
		notifyDataSetChanged();
	}

	public void setClearFilterButton(AmpButton button) {
		clearFilterButton = button;
		updateClearAllButtonState();
	}

	/**
	 * Enables the clear button only while at least one item is ticked. Does nothing before
	 * setClearFilterButton.
	 */
	public void updateClearAllButtonState() {
		if (clearFilterButton != null) {
			boolean anySelected = false;
			for (LocationFilterItem item : locationFilterItems) {
				anySelected |= item.selected;
			}
			clearFilterButton.setEnabled(anySelected);
		}
	}

	/**
	 * toString gives the location name, the same text that getView sets.
	 */
	public static class LocationFilterItem {
		public AmpLocation location;
		public boolean selected;

		public LocationFilterItem(AmpLocation location, boolean selected) {
			this.location = location;
			this.selected = selected;
		}

		@Override
		public String toString() {
			return location.getName();
		}
	}
}
