/*
 * Callback contract for handling a selected item and closing the drawer.
 */
package com.zenvevia.amp.lib.slider;

import com.zenvevia.amp.lib.item.Item;

public interface DrawerHandledListener {
	public void handleItemSelected(Item item);
	public void closeDrawer();
}
