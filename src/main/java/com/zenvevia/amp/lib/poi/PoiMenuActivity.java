/*
 * Declares no members of its own, so all behavior comes from AmpFragmentActivity.
 */
package com.zenvevia.amp.lib.poi;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class PoiMenuActivity extends AmpFragmentActivity {

}
