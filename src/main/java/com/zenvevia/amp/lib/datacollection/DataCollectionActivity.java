package com.zenvevia.amp.lib.datacollection;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class DataCollectionActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen is a DataCollectionFragment hosted by the shared activity base.
		super.onCreate(savedInstanceState, new DataCollectionFragment());
	}
}
