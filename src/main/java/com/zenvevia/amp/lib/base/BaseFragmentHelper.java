/*
 * Applies the shared overflow-menu styling from AppStyler to a fragment's options menu.
 */
package com.zenvevia.amp.lib.base;

import android.view.Menu;

import com.zenvevia.amp.lib.util.AppStyler;

public class BaseFragmentHelper {

	public static void onPrepareOptionsMenu(Menu menu) {
		AppStyler.styleOverFlowMenuItems(menu);
	}
	
}
