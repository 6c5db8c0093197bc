package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.base.AmpListFragment;

public class SocialTourStopFragment extends AmpListFragment {
}
