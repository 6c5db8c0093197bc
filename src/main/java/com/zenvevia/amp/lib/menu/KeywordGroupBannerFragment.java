/*
 * Shows the children of a root item, or the items matching its FilterKeywords, as banner tiles
 * through an injected TileAdapter. Items are grouped into rows. In a "banner" menu every item gets
 * its own row; otherwise headers take a full row and other items pair up left and right. The
 * BannerFormatter's tile spacing sets both the list's divider height and its side margins.
 * Injection runs before super.onCreate.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.tile.AbstractTileFormatter;
import com.zenvevia.amp.lib.menu.tile.BannerFormatter;
import com.zenvevia.amp.lib.menu.tile.TileAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class KeywordGroupBannerFragment extends AbstractMenuFragment {
	@Inject TileAdapter adapter;
	private static final String TAG = "KeywordGroupFragment";

	private int tileSpacing = -1;
	private AbstractTileFormatter formatter;
	private String[] keywords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handleItemClick(long id, int position) {
		Item item = getMenuItems().get((int)id);
		navManager.handleItemClickAndLoadActivity(getActivity(), getMapId(), item);

	}

	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d(TAG, "populate menu items");
		keywords = getKeywords();

		if (keywords == null) {
			return ItemManager.getMenuItems(id);
		} else {
			List<Item> items = ItemManager.getItemsForKeywords(getActivity(), keywords);
			// Keyword results are also stored as the menu items, which getRows and handleItemClick
			// read.
			setMenuItems(items);
			return items;
		}
	}

	private List<TileAdapter.MixedContentRow> getRows() {
		List<TileAdapter.MixedContentRow> rows = new ArrayList<TileAdapter.MixedContentRow>();
		TileAdapter.MixedContentRow currentRow = null;
		int tilesInCurrentRow = 0;
		final String menuType = getArguments().getString("menutype");
		boolean isBannerMenu = false;
		// The fragment arguments must contain menutype; without it this call throws.
		if (menuType.equalsIgnoreCase("banner")) {
			isBannerMenu = true;
		}
		for (Item item : getMenuItems()) {
			// For T1, T2, H, T3, T4, T5 in a non-banner menu, T1 opens a row and T2 closes it as
			// the right item. H takes its own row and resets the count, T3 and T4 share a row, and
			// T5 opens a row alone, giving four rows.
			if (isBannerMenu || item.getItemType().equalsIgnoreCase("header")
					|| tilesInCurrentRow == 0) { //rows with single item start here
				currentRow = new TileAdapter.MixedContentRow();
				currentRow.setLeftItem(item);
				
				rows.add(currentRow);
				if (!item.getItemType().equalsIgnoreCase("header")) {
					tilesInCurrentRow++;
				} else {
					tilesInCurrentRow = 0;
				}
			} else { //a row with two items is ending here
				currentRow.setRightItem(item);
				tilesInCurrentRow = 0;
			}
		}
		Log.d(TAG, "returning rows of size " + rows);
		return rows;
	}

	private int getTileSpacing() {
		// A value of -1 means unset, so the spacing comes from the formatter.
		return tileSpacing != -1 ? tileSpacing : getFormatter().getTileSpacing();
	}

	@Override
	public void setListAdapter() {
		Log.d(TAG, "setListAdapter");
		setupDivider(getListView());
		adapter.init(getActivity(), getRootItem(), getRows(), tileSpacing, getFormatter());
	}

	private AbstractTileFormatter getFormatter() {
		if (formatter == null) {
			formatter = new BannerFormatter(getRootItem());
		}
		return formatter;
	}

	public void setupDivider(ListView lv) {
		// The adapter is attached before init fills it. The list's layout params must be
		// LinearLayout params, or the cast throws.
		setListAdapter(adapter);
		getListView().setDividerHeight(getTileSpacing());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getListView().getLayoutParams();
		params.leftMargin = getTileSpacing();
		params.rightMargin = getTileSpacing();
	}

	private String[] getKeywords() {
		DatabaseService svc = DatabaseManager.getMainDatabase();
		String[] keywords = null;
		try {
			svc.lock();
			String keywordString = svc.getItemExtraProperty(rootId, "FilterKeywords");
			Log.d(TAG, "rootId:" + rootId);
			Log.d(TAG, "have keywords:" + keywordString);
			// A missing or blank property yields null, which populateMenuItems treats as no
			// filter. The split keeps surrounding spaces, so "a, b" gives "a" and " b".
			if (keywordString != null && keywordString.trim().length() > 0) {
				keywords = keywordString.split(",");
			}
		} finally {
			svc.unlock();
		}
		return keywords;
	}
}
