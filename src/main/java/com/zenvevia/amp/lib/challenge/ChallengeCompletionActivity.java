/*
 * Creates a new ChallengeCompletionFragment and hands it, with the saved state, to the base
 * activity's two-argument onCreate.
 */
package com.zenvevia.amp.lib.challenge;

import android.os.Bundle;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class ChallengeCompletionActivity extends AmpFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final ChallengeCompletionFragment challengeCompletionFragment = new ChallengeCompletionFragment();
		super.onCreate(savedInstanceState, challengeCompletionFragment);
	}
}
