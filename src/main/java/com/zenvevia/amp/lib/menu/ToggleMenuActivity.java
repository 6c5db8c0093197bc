/*
 * Activity that creates a ToggleMenuFragment, hands it to the base class's onCreate, and exposes
 * that fragment's tabs adapter.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class ToggleMenuActivity extends AmpFragmentActivity {

    ToggleMenuFragment toggleMenuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.toggleMenuFragment = new ToggleMenuFragment();
        // The field is assigned before super.onCreate, so the base class gets a non-null fragment.
        super.onCreate(savedInstanceState, this.toggleMenuFragment);
    }

    public ToggleMenuFragment.TabsAdapter getTabsAdapter() {
        // Valid only after onCreate has assigned toggleMenuFragment.
        return toggleMenuFragment.mTabsAdapter;
    }
}
