package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.item.Item;

/**
 * Menus implementing this show one item as the first row of their list.
 */
public interface HeaderI {
	/**
	 * Finds the header item and puts it in place of the list's first row.
	 */
	void setupHeaderI();

	/**
	 * @return the header item of the menu, or null if it has none
	 */
	Item getHeaderItem();

	void addHeaderItem(Item headerItem);

	void removeHeaderItem(Item headerItem);
}
