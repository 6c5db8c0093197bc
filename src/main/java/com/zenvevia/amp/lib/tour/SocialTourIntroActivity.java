/*
 * Shows a SocialTourIntroFragment in a page activity, titled by the launching intent's "Name"
 * string extra.
 */
package com.zenvevia.amp.lib.tour;

import android.os.Bundle;

import com.zenvevia.amp.lib.web.PageActivity;

public class SocialTourIntroActivity extends PageActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState, new SocialTourIntroFragment());
		setTitle(getIntent().getStringExtra("Name"));
	}
}
