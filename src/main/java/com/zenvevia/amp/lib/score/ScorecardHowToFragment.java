/*
 * Scorecard instructions screen that adds nothing to MenuFragment; its onCreate only defers to the
 * base class.
 */
package com.zenvevia.amp.lib.score;

import android.os.Bundle;

import com.zenvevia.amp.lib.menu.MenuFragment;

/**
 * Scorecard instructions view
 *
 */
public class ScorecardHowToFragment extends MenuFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
