/*
 * Reuses ProfilePostActivity, including its search alert, but installs a
 * ProfileUploadPhotoFragment in its place.
 */
package com.zenvevia.amp.lib.sn;

import android.os.Bundle;

public class ProfileUploadPhotoActivity extends ProfilePostActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new ProfileUploadPhotoFragment());
	}

}
