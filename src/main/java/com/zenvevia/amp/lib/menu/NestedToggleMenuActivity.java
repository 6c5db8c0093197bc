/*
 * Shows a NestedToggleMenuFragment by passing a new instance and the saved state to the base
 * onCreate.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class NestedToggleMenuActivity  extends AmpFragmentActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, new NestedToggleMenuFragment());
	}
}
