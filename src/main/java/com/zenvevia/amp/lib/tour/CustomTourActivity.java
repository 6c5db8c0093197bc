/*
 * Hosts a CustomTourFragment in the tour activity and titles the screen.
 */
package com.zenvevia.amp.lib.tour;

import android.os.Bundle;

public class CustomTourActivity extends TourActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState, new CustomTourFragment());
		setTitle("My Tour");
	}
}
