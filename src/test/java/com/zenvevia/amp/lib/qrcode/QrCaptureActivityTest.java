package com.zenvevia.amp.lib.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCaptureActivityTest
{
	/** The scanner is asked for a QR code; the text it hands back is returned to the caller. */
	@Test
	public void returnsTheScannedText()
	{
		// setup() runs onCreate, which must already have started the scanner for a result.
		QrCaptureActivity activity = Robolectric.buildActivity(QrCaptureActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Intent scan = shadow.getNextStartedActivityForResult().intent;
		assertEquals(QrCaptureActivity.SCAN_ACTION, scan.getAction());

		// The result goes back against the same request intent, as the system would deliver it.
		shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QrCaptureActivity.SCAN_RESULT, "MRN-STOP-7"));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("MRN-STOP-7", shadow.getResultIntent().getStringExtra(QrCaptureActivity.SCAN_RESULT));
	}

	@Test
	public void cancelledScanReturnsNothing()
	{
		QrCaptureActivity activity = Robolectric.buildActivity(QrCaptureActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// A cancelled scan comes with null data. The activity still finishes, passing the cancel
		// on.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
	}
}
