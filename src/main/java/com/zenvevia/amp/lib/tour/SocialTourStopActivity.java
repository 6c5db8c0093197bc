/*
 * Declares the screen that tour stop taps launch; all behavior comes from AmpFragmentActivity.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class SocialTourStopActivity extends AmpFragmentActivity{
    
}
