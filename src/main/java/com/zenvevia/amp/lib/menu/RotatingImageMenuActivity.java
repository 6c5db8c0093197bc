/*
 * Opens the menu screen with a new RotatingImageMenuFragment as its content, passed to the
 * MenuActivity base onCreate.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

public class RotatingImageMenuActivity extends MenuActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new RotatingImageMenuFragment());
	}

}
