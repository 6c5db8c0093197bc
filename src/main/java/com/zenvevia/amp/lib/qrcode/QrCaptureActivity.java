package com.zenvevia.amp.lib.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Scans a QR code with the device's barcode scanner and returns the scanned text to the caller
 * as the SCAN_RESULT extra; opened from a menu (no caller waiting for a result), a scanned web
 * address is shown.
 */
public class QrCaptureActivity extends Activity {

	private static final String TAG = "QrCaptureActivity";

	public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	static final int SCAN_REQUEST_CODE = 0x5c4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation, so a recreated activity does not start a second scan.
		if (savedInstanceState == null) {
			Intent scan = new Intent(SCAN_ACTION);
			scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
			try {
				startActivityForResult(scan, SCAN_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no barcode scanner on the device");
				// Without a scanner app, the caller gets a cancel instead of a crash.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN_REQUEST_CODE) {
			// A cancel, missing data or missing text all end as RESULT_CANCELED.
			String text = data != null ? data.getStringExtra(SCAN_RESULT) : null;
			if (resultCode == RESULT_OK && text != null) {
				handleDecode(text);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	public void handleDecode(String text) {
		Log.d(TAG, "scanned: " + text);
		Intent result = new Intent();
		result.putExtra(SCAN_RESULT, text);
		// The result is set before any browser is opened, so a waiting caller still gets the text.
		setResult(RESULT_OK, result);
		// Only http and https text is opened, and only when no activity is waiting for the result.
		if (getCallingActivity() == null && (text.startsWith("http://") || text.startsWith("https://"))) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
		}
		finish();
	}
}
