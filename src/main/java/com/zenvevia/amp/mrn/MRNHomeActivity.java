package com.zenvevia.amp.mrn;

import android.os.Bundle;

import com.zennotia.android.ZennoTiaHomeActivity;

public class MRNHomeActivity extends ZennoTiaHomeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adds nothing; all behaviour comes from ZennoTiaHomeActivity.
		super.onCreate(savedInstanceState);
	}
}
