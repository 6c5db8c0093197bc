/*
 * The fragment form of the member card. The stored user name and member ID are read in onCreate
 * and written into the inflated card in onCreateView, along with the optional "memberyeartext"
 * argument. On each resume, the card composite view is turned 90 degrees about its centre.
 */
package com.zenvevia.amp.lib.auth;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;

/**
 * A fragment to manage the flip of the card.
 */
public class MemberCardFragment extends AmpFragment {
	private static final String TAG = "MemberCardFragment";
	private String mMemberId;
	private String mUsername;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per creation, so a login change while this fragment exists shows only after it
		// is recreated.
		mUsername = Credentials.getLoggedInUserName(getActivity());
		mMemberId = Credentials.getMemberId(getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Goes through the four-argument overload so that the text setup below also runs for other
		// layouts.
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.member_card2);
		return view;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId) {
		View mainView = super.onCreateView(inflater, container, savedInstanceState, layoutId);
		TextView tv = ((TextView) mainView.findViewById(R.id.member_name));
		tv.setText(mUsername);
	
		tv = ((TextView) mainView.findViewById(R.id.member_id));
		tv.setText(mMemberId);
		
		// The fragment must be created with an arguments bundle, because getArguments() is
		// dereferenced without a check.
		String yearString = getArguments().getString("memberyeartext");
		
		if (yearString != null) {
			TextView otherTv = ((TextView) mainView.findViewById(R.id.member_card_year));
			if (otherTv != null) {
				otherTv.setText(yearString);
				
				try {
					// If the font asset is missing, the caught RuntimeException leaves the year in
					// the default typeface.
					Typeface tf = 
						Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cochin-Bold.ttf");
					otherTv.setTypeface(tf);
				} catch (RuntimeException e) { //typeface couldn't be found, just continue (doesn't affect function)
					Log.d(TAG, "device does not have asset for type face.");
				}
			} else {
				Log.e(TAG, "Card year field not found.");
			}
		}
		
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// getView() is available here because onResume runs after onCreateView has returned the
		// card view.
		View diskView = getView().findViewById(R.id.card_composite);

		// Rotate the card by 90 degrees around its center and keep it there
		RotateAnimation an = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// A zero duration together with fillAfter makes the card appear already at 90 degrees
		// instead of visibly turning. With a repeat count of zero, the reverse repeat mode never
		// takes effect.
		an.setDuration(0);
		an.setRepeatCount(0);
		an.setRepeatMode(Animation.REVERSE);
		an.setFillAfter(true);

		// setAnimation only attaches the animation, and it plays when the view is next drawn.
		diskView.setAnimation(an);
	}
}
