/*
 * Hosts a DropinButtonFragment: onCreate creates a new fragment and hands it, with the saved
 * state, to the base activity's onCreate.
 */
package com.zenvevia.amp.lib.DropinButton;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class DropinButtonActivity extends AmpFragmentActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		DropinButtonFragment fragment = new DropinButtonFragment();
		super.onCreate(savedInstanceState, fragment);
	}
}
