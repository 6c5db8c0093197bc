/*
 * Shows a menu's child items as a list of tile rows, with one or two tiles per row.
 * populateMenuItems loads the items for a root id, getRows packs them into rows, and
 * setListAdapter hands those rows, the root item and a lazily built formatter to the TileAdapter
 * created in onViewCreated. A click maps a row id back to an index in the menu items and navigates
 * to that item.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class TileMenuFragment extends AbstractMenuFragment {
	/**
	 * -1 means no override, so getTileSpacing falls back to the formatter's spacing.
	 */
	private int tileSpacing = -1;
	TileAdapter adapter;
	
	private AbstractTileFormatter formatter;
	private static final String TAG = "Head-TileMenuFragment";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new TileAdapter(getActivity());
	}
	
	@Override
	public void handleItemClick(long id, int position) {
		Log.d("Head-TileMenuFragment-handleItemClick():", "id="+id);
		// -1 is ignored; any other id is used as an index into getMenuItems, so it must be below
		// that list's size.
		if(id!=-1L){
			Item it = getMenuItems().get((int) id);
			navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), it);
		}
	}
	
	@Override
	public List<Item> populateMenuItems(int rootItemId) {
		Log.d(TAG, "populate menu items");
		List<Item> items = ItemManager.getMenuItems(rootItemId);
		return items;
	}

	/**
	 * Tells the {@link TileAdapter} what tile goes where
	 * 
	 * @return a {@link List} of {@link TileAdapter.MixedContentRow}
	 */
	private List<TileAdapter.MixedContentRow> getRows() {
		List<TileAdapter.MixedContentRow> listOfMixedContentRows = new ArrayList<TileAdapter.MixedContentRow>();
		TileAdapter.MixedContentRow mixedContentRow = null;
		int tilePosition = 0;
		String menuType = this.getRootItem().getItemExtraProperty("menutype");
		boolean isBannerMenu = false;
		if( menuType.equalsIgnoreCase("banner") ) {
			isBannerMenu = true;
		}
		for (Item item : getMenuItems()) {
			if( isBannerMenu ) {
				//banner menus get the entire row from a tile
				mixedContentRow = new TileAdapter.MixedContentRow();
				mixedContentRow.setLeftItem(item);
				listOfMixedContentRows.add(mixedContentRow);
			} else {
				//logic for non-banner menus
				if (item.getItemType().equalsIgnoreCase("header") || tilePosition == 0) {
					mixedContentRow = new TileAdapter.MixedContentRow();
					mixedContentRow.setLeftItem(item);
					listOfMixedContentRows.add(mixedContentRow);
					if (!item.getItemType().equalsIgnoreCase("header")) {
						tilePosition++; // only moving counter if non-header item is present
					} else {
						tilePosition = 0;
					}
				} else {
					mixedContentRow.setRightItem(item);
					tilePosition = 0;
				}
			}
		}
		Log.d(TAG, "returning rows of size " + listOfMixedContentRows);
		return listOfMixedContentRows;
	}

	private int getTileSpacing() {
		return tileSpacing != -1 ? tileSpacing : getFormatter().getTileSpacing();
	}


	@Override
	public void setListAdapter() {
		Log.d("Head-TileMenuFragment-setListAdapter():", "Entered getRootId()="+getRootId());
		Log.d("Head-TileMenuFragment-setListAdapter():", "Entered getRows().size()="+getRows().size());
		super.setupHeaderI();
		setupDivider(getListView());
		// getRows rebuilds the row list on every call, including once for the log above;
		// setupDivider attaches the adapter before init fills it.
		adapter.init(getActivity(), getRootItem(), getRows(), tileSpacing, getFormatter());
	}
	
	private AbstractTileFormatter getFormatter() {
		if(formatter == null) {
			formatter = new BannerFormatter(getRootItem());
		}
		return formatter;
	}
	
	@Override
	public void setupDivider(ListView lv) {
		super.setListAdapter(adapter);
		getListView().setDividerHeight(getTileSpacing());
	}
}
