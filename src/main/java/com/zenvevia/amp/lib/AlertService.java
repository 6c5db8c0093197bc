package com.zenvevia.amp.lib;

import android.app.AlertDialog;
import android.content.Context;

public class AlertService {
	public static void presentAlert(Context context, CharSequence title, CharSequence message) {
		// Needs a context that can show windows, such as an activity. OK only dismisses the
		// dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
