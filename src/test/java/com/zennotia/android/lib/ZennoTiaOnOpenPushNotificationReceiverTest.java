package com.zennotia.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZennoTiaOnOpenPushNotificationReceiverTest
{
	/** An opened ZennoTia push notification starts its show's screen once. */
	@Test
	public void openedPushStartsItsScreenOnce()
	{
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> config = new HashMap<String, String>();
		config.put(ZennoTiaConfig.CONF_DOMAIN, "mrn.zennotia.example");
		config.put(ZennoTiaConfig.CONF_APP, "mrn");
		assertTrue(ZennoTiaConfig.sharedInstance().setup(config));
		final List<Intent> started = new ArrayList<Intent>();
		Context context = new ContextWrapper(app)
		{
			@Override
			public void startActivity(Intent intent)
			{
				started.add(intent);
			}

			@Override
			public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user)
			{
				started.addAll(Arrays.asList(intents));
				return 0;
			}
		};

		new ZennoTiaOnOpenPushNotificationReceiver().onReceive(context, new Intent(app.getPackageName()
				+ ".intent.ZENNOTIA_NOTIFICATION_OPENED").putExtra("ipw", "{\"show\": \"live\"}"));

		assertEquals(1, started.size());
		assertEquals(ZennoTiaActivity.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals("live", started.get(0).getStringExtra("show"));
	}
}
