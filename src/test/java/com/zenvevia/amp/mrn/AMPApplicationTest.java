package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.mrn.di.MRNApplicationComponent;
import com.zennotia.android.ZennoTiaNavigationManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AMPApplicationTest
{
	/** The manifest's application builds the MRN component and injects the navigation manager; the launcher is injected from it. */
	@Test
	public void launcherRunsStartUp()
	{
		// The cast holds only while the manifest's application is AMPApplication.
		AMPApplication app = (AMPApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.getComponent() instanceof MRNApplicationComponent);
		assertTrue(LibraryApplication.getNavigationManager() instanceof ZennoTiaNavigationManagerImpl);
		// The component hands out the very instance LibraryApplication returns, not an equal copy.
		assertSame(app.getComponent().navigationManager(), LibraryApplication.getNavigationManager());

		MRNLoadingActivity activity = Robolectric.buildActivity(MRNLoadingActivity.class).setup().get();
		// The loading activity's location manager must be the component's own instance, so the
		// activity is injected from it.
		assertSame(app.getComponent().locationManager(), activity.mLocationManager);
		assertNotNull(activity.loadingService);
	}
}
