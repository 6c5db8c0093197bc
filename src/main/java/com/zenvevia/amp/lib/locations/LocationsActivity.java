package com.zenvevia.amp.lib.locations;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.MenuAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the locations of one map, or of all maps, optionally filtered by a search and sorted by
 * distance.
 */
public class LocationsActivity extends AMPListActivity {
	/** "/parentId/childId" for each step down to a found location; null when no search is shown */
	private static ArrayList<String> elementPaths;

	@Inject MenuAdapter adapter;
	@Inject NavigationManager navManager;

	private List<Item> items;

	public static ArrayList<String> getElementPaths() {
		return elementPaths;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getComponent().inject(this);
		String name = getIntent().getStringExtra("Name");
		if (name != null && name.length() > 0) {
			setTitle(name);
		}

		int mapId = getIntent().getIntExtra("mapId", 0);
		// A missing or zero mapId lists every location.
		items = mapId > 0 ? LocationInfoManager.getLocationsAsItemsForMap(mapId) : LocationInfoManager.getAllLocationsAsItems();
		String query = getIntent().getStringExtra("query");
		if (query != null) {
			// The query is lower-cased here and names are lower-cased in search, so the match
			// ignores case.
			search(query.toLowerCase());
		}
		if (getIntent().getBooleanExtra("nearMe", false)) {
			sortByDistance();
		}
		adapter.init(this, ItemManager.getItemForId(mapId), items, MenuAdapter.MenuType.ITEM);
		setListAdapter(adapter);
	}

	private void search(String query) {
		List<Item> found = new ArrayList<Item>();
		// elementPaths is static, so a newer search replaces the paths of an earlier one.
		elementPaths = new ArrayList<String>();
		for (Item item : items) {
			if (item.getName() != null && item.getName().toLowerCase().contains(query)) {
				found.add(item);
				Item child = ItemManager.getItemForId(item.getId());
				// Walks up until a parent id of 0 or less. Item 7 under 3 under 1 adds "/3/7",
				// then "/1/3". Ancestors shared by several hits are added once.
				while (child.getParentId() > 0) {
					String path = "/" + child.getParentId() + "/" + child.getId();
					if (!elementPaths.contains(path)) {
						elementPaths.add(path);
					}
					child = ItemManager.getItemForId(child.getParentId());
				}
			}
		}
		items = found;
	}

	private void sortByDistance() {
		Location here = getIntent().getParcelableExtra("currLocation");
		// A passed Location comes first. Otherwise the lat and lon extras are used, and a missing
		// lon counts as 0.
		if (here == null && getIntent().hasExtra("nearMeLat")) {
			here = new Location("nearMe");
			here.setLatitude(getIntent().getDoubleExtra("nearMeLat", 0));
			here.setLongitude(getIntent().getDoubleExtra("nearMeLon", 0));
		}
		if (here == null) {
			return;
		}
		final Location from = here;
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return Double.compare(distance(a, from), distance(b, from));
			}
		});
	}

	private static double distance(Item item, Location from) {
		AmpLocation location = LocationInfoManager.getLocationForItem(item.getId());
		// Items without a location sort last.
		return location == null ? Double.MAX_VALUE : location.getDistanceToLocation(from);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes items after filtering and sorting, which is the list the adapter was
		// given.
		navManager.handleItemClickAndLoadActivity(this, position, items.get(position));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		elementPaths = null;
	}
}
