package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MixedMenuFragment extends AbstractMenuFragment {

	@Inject
	protected NavigationManager navManager;

	/** the MenuManager empties its list for a mixed menu, so the items are kept here */
	private List<Item> mixedItems = new ArrayList<Item>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		// Flattens one level: a child menu is replaced by its own items. Only the first header is
		// kept, moved to the top; later headers are dropped.
		List<Item> list = new ArrayList<Item>();
		boolean hasHeader = false;
		for (Item child : ItemManager.getMenuItems(id)) {
			List<Item> rows = new ArrayList<Item>();
			if ("menu".equalsIgnoreCase(child.getItemType())) {
				rows.addAll(ItemManager.getMenuItems(child.getId()));
			} else {
				rows.add(child);
			}
			for (Item row : rows) {
				if (!"header".equalsIgnoreCase(row.getItemType())) {
					list.add(row);
				} else if (!hasHeader) {
					list.add(0, row);
					hasHeader = true;
				}
			}
		}
		// A copy is kept so setupListAdapter can restore the full list.
		mixedItems = new ArrayList<Item>(list);
		return list;
	}

	@Override
	public void setupListAdapter() {
		// A fresh copy each time, so changes to the menu items never reach mixedItems.
		setMenuItems(new ArrayList<Item>(mixedItems));
		super.setupListAdapter();
	}

	@Override
	public void handleItemClick(long id, int position) {
		// -1 means no item; otherwise the id, not the position, indexes the menu items.
		if (id != -1) {
			navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), getMenuItems().get((int) id));
		}
	}
}
