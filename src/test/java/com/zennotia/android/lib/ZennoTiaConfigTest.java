package com.zennotia.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZennoTiaConfigTest
{
	/** The manifest's meta-data, resolved through the packaged resources, set ZennoTia up as the app reads them. */
	@Test
	public void setupFromManifestMetaData() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
		ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
		Bundle meta = ai.metaData;
		Map<String, String> config = new HashMap<String, String>();
		// Keys are the manifest meta-data names; the values reach setup exactly as read.
		config.put(ZennoTiaConfig.CONF_DOMAIN, meta.getString("com.zennotia.android.lib.config.domain"));
		config.put(ZennoTiaConfig.CONF_APP, meta.getString("com.zennotia.android.lib.config.app"));

		ZennoTiaConfig zennoTiaConfig = new ZennoTiaConfig();
		// Setup reports success only when it has what it needs. The other test shows a missing app
		// gives false.
		assertTrue(zennoTiaConfig.setup(config));
		assertTrue(zennoTiaConfig.isReady());
		assertEquals("mrn.zennotia.example", zennoTiaConfig.getDomain());
	}

	@Test
	public void setupRefusesConfigWithoutApp()
	{
		Map<String, String> config = new HashMap<String, String>();
		// Only the domain is given. Without the app entry setup must refuse and leave the config
		// not ready.
		config.put(ZennoTiaConfig.CONF_DOMAIN, "mrn");
		ZennoTiaConfig zennoTiaConfig = new ZennoTiaConfig();
		assertFalse(zennoTiaConfig.setup(config));
		assertFalse(zennoTiaConfig.isReady());
	}
}
