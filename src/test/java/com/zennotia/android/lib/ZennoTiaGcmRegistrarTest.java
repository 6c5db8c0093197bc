package com.zennotia.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZennoTiaGcmRegistrarTest
{
	/**
	 * 21 days in milliseconds, 1,814,400,000, past the two-week validity of a registration id.
	 */
	private static final long THREE_WEEKS = 1000L * 60 * 60 * 24 * 21;

	@After
	public void tearDown()
	{
		// The test token is static, so it is cleared to keep it from reaching other tests.
		GoogleCloudMessaging.setTokenForTest(null);
	}

	/** The manifest's versionCode is 1: a registration id holds for that version, for two weeks. */
	@Test
	public void newRegIdIsNeededWhenMissingStaleOrFromAnotherVersion()
	{
		Application app = RuntimeEnvironment.getApplication();
		NotificationRegistration nr = new NotificationRegistration();
		// A registration without an id always needs a new one.
		assertTrue(ZennoTiaGcmRegistrar.needNewGcmRegId(app, nr));
		nr.setRegId("reg-1", "1", new Date());
		assertFalse(ZennoTiaGcmRegistrar.needNewGcmRegId(app, nr));
		// Same id and version, but dated three weeks back, so it counts as stale.
		nr.setRegId("reg-1", "1", new Date(System.currentTimeMillis() - THREE_WEEKS));
		assertTrue(ZennoTiaGcmRegistrar.needNewGcmRegId(app, nr));
		// Version "0" differs from the manifest's versionCode 1.
		nr.setRegId("reg-1", "0", new Date());
		assertTrue(ZennoTiaGcmRegistrar.needNewGcmRegId(app, nr));
	}

	@Test
	public void tokenFromGcmIsStoredForTheNextStart() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		GoogleCloudMessaging.setTokenForTest("tok-9");
		NotificationRegistration nr = new NotificationRegistration();
		ZennoTiaGcmRegistrar.registerGcm(app, "1234", nr);
		// Registration completes off the test thread. Poll up to 100 times at 20 ms, about 2 s,
		// idling the main looper so posted results get delivered.
		for (int i = 0; i < 100 && !nr.hasRegId(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Read back from shared preferences, not from nr, to show the token was persisted.
		assertEquals("tok-9", NotificationRegistration.readFromSharedPreferences(app).getRegId());
		assertFalse(nr.isBackendRegistrationProcessed());
	}
}
