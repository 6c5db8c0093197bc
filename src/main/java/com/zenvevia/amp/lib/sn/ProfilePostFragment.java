/*
 * Fragment type for profile posts; its behavior comes entirely from AbstractPhotoFragment.
 */
package com.zenvevia.amp.lib.sn;

import com.zenvevia.amp.lib.photoshare.AbstractPhotoFragment;

public class ProfilePostFragment extends AbstractPhotoFragment {
	
}
