/*
 * Opens a MenuActivity whose content fragment is a KeywordGroupFragment.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

public class KeywordGroupActivity extends MenuActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new KeywordGroupFragment());
	}
}
