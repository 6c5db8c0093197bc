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
			keywords = database.getItemExtraProperty(rootId, "filterkeywords").split(",");
		} finally {
			database.unlock();
		}
		return ItemManager.getItemsForKeywords(getActivity(), keywords);
	}
}
