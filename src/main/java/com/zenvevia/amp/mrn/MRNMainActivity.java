package com.zenvevia.amp.mrn;

import android.os.Bundle;

import com.zennotia.android.ZennoTiaMainActivity;

public class MRNMainActivity extends ZennoTiaMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adds nothing; all behaviour comes from ZennoTiaMainActivity.
		super.onCreate(savedInstanceState);
	}
}
