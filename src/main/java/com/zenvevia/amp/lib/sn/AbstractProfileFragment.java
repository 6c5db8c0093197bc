/*
 * Fragment type hosted by AbstractProfileActivity; it adds nothing to AmpFragment.
 */
package com.zenvevia.amp.lib.sn;

import com.zenvevia.amp.lib.base.AmpFragment;

public class AbstractProfileFragment extends AmpFragment {
	
}
