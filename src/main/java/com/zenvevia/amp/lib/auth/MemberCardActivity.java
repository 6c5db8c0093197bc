/*
 * Shows a member card filled from stored credentials: the logged-in user name and the saved member
 * ID. If the intent carries a "memberyeartext" extra, that text also goes into the card's year
 * view.
 */
package com.zenvevia.amp.lib.auth;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;

public class MemberCardActivity extends AMPActivity {
	private static final String TAG = "MemberCardActivity";
	private String mMemberId;
	private String mUsername;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_card2);

		mUsername = Credentials.getLoggedInUserName(this);
		mMemberId = Credentials.getMemberId(this);
		
		TextView tv = ((TextView) findViewById(R.id.member_name));
		tv.setText(mUsername);

		tv = ((TextView) findViewById(R.id.member_id));
		tv.setText(mMemberId);
		
		final Intent dataIntent = getIntent();
		String yearString = dataIntent.getStringExtra("memberyeartext");
		
		// The year is optional. When it is given but the layout has no year view, this is only
		// logged.
		if (yearString != null) {
			TextView otherTv = ((TextView) findViewById(R.id.member_card_year));
			if (otherTv != null) {
				otherTv.setText(yearString);
				
				// A missing font asset raises a RuntimeException, which is caught so the card
				// still shows, in the default typeface.
				try {
					Typeface tf = 
						Typeface.createFromAsset(getAssets(), "fonts/Cochin-Bold.ttf");
					otherTv.setTypeface(tf);
				} catch (RuntimeException e) { //typeface couldn't be found, just continue (doesn't affect function)
					Log.d(TAG, "device does not have asset for type face.");
				}
			} else {
				Log.e(TAG, "Card year field not found.");
			}
		}
	}
}
