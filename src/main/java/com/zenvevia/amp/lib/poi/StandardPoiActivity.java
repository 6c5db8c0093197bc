/*
 * Page activity that hosts a StandardPoiFragment by passing it to PageActivity's two-argument
 * onCreate.
 */
package com.zenvevia.amp.lib.poi;

import android.os.Bundle;

import com.zenvevia.amp.lib.web.PageActivity;

public class StandardPoiActivity extends PageActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new StandardPoiFragment());
	}
}
