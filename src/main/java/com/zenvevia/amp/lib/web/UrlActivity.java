package com.zenvevia.amp.lib.web;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.base.AmpFragmentActivity;

public class UrlActivity extends AmpFragmentActivity {
	private LinearLayout ll_pass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, new UrlFragment());
		// Kept in a field so that getLl_pass can hand it out.
		ll_pass = new LinearLayout(this);
		TextView address = new TextView(this);
		address.setSingleLine(true);
		address.setText(getIntent().getStringExtra("Content"));
		ll_pass.addView(address);
		// Added on top of the existing content instead of replacing it.
		addContentView(ll_pass, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @return the address bar, which the UrlFragment hides in landscape
	 */
	public LinearLayout getLl_pass() {
		return ll_pass;
	}
}
