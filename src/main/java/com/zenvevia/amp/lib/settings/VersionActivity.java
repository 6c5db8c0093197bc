package com.zenvevia.amp.lib.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;

/**
 * Shows the app name, the version name and, in brackets, LibraryApplication.version, centred in a
 * plain TextView.
 */
public class VersionActivity extends AMPActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.version);

		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		// The size is in scaled pixels, the default unit of setTextSize.
		text.setTextSize(18);
		text.setText(getString(R.string.app_name) + "\n" + getString(R.string.version) + " "
				+ LibraryApplication.getAppVersionName() + " (" + LibraryApplication.version + ")");
		setContentView(text);
	}
}
