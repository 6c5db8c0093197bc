/*
 * Photo activity that hosts a ProfilePostFragment and turns off search. A search request shows an
 * alert and returns false, so no search starts.
 */
package com.zenvevia.amp.lib.sn;

import android.os.Bundle;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.photoshare.AbstractPhotoActivity;

public class ProfilePostActivity extends AbstractPhotoActivity {
	
	@Override
	public boolean onSearchRequested() {
		AlertService.presentAlert(this, getString(R.string.search_unavailable_title), getString(R.string.search_unavailable_text));
		return false;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new ProfilePostFragment());
	}

}
