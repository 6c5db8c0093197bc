package com.zenvevia.amp.lib.host;

import static org.junit.Assert.*;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostProviderTest
{
	/** The build's empty host_environment_prefix is production: data.<base_host_name>; "stg" is staging, prefixed "staging.". */
	@Test
	public void dataServiceUrlFollowsTheEnvironmentPrefix()
	{
		// HostProvider reads its resources through the static LibraryApplication.context, so that
		// must be set before it is constructed.
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		String base = LibraryApplication.context.getString(R.string.base_host_name);
		HostProvider host = new HostProvider();

		assertTrue(host.isProduction());
		assertEquals("http://data." + base, host.getDataServiceUrl());

		// "stg" moves to staging; the data host then gains the "staging." prefix.
		host.setEnvironment("stg");
		assertFalse(host.isProduction());
		assertEquals("http://staging.data." + base, host.getDataServiceUrl());
	}
}
