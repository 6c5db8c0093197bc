/*
 * Lists the items ItemManager returns for the root item's comma-separated filterkeywords, ignoring
 * the id argument. A missing property becomes an empty keyword array instead of falling back to
 * the plain child list.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.List;

public class KeywordGroupFragment extends MenuFragment {
	@Override
	public List<Item> populateMenuItems(int arg) {
		String[] keywords = null;
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			String property = database.getItemExtraProperty(rootId, "filterkeywords");
			keywords = property != null ? property.split(",") : new String[0];
		} finally {
			database.unlock();
		}
		return ItemManager.getItemsForKeywords(getActivity(), keywords);
	}
}
