/*
 * Home activity that adds nothing to the AmpFragmentActivity base behaviour.
 */
package com.zennotia.android;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class ZennoTiaHomeActivity extends AmpFragmentActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
				
	}
}
