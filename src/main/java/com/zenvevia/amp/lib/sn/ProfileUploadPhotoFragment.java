/*
 * Fragment subtype hosted by ProfileUploadPhotoActivity; it inherits everything from
 * ProfilePostFragment.
 */
package com.zenvevia.amp.lib.sn;

public class ProfileUploadPhotoFragment extends ProfilePostFragment {
	
}
