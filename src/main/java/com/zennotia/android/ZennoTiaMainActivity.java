/*
 * Main activity that runs ZennoTia setup after the base onCreate, reading manifest meta-data only
 * while the SDK is not yet ready.
 */
package com.zennotia.android;

import android.os.Bundle;

import com.zenvevia.amp.lib.MainActivity;

public class ZennoTiaMainActivity extends MainActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZennoTia.setup(this);
	}
}
