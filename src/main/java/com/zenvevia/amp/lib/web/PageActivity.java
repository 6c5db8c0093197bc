package com.zenvevia.amp.lib.web;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class PageActivity extends AmpFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hosts a fresh PageFragment through the base activity's two-argument onCreate.
		super.onCreate(savedInstanceState, new PageFragment());
	}
}
