package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.zenvevia.amp.lib.web.PageActivity;
import com.zennotia.android.lib.NotificationRegistration;
import com.zennotia.android.lib.ZennoTiaConfig;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** MRN's own home at the first launch with ZennoTia, screen analytics, weather alerts and the home's sponsor banner. */
@RunWith(RobolectricTestRunner.class)
public class MRNHomeAndAlertsTest
{
	private static final String ZENNOTIA = "https://mrn.zennotia.example/?os=android&app=mrn";

	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/").item(3, "Welcome", "Page", "<h1>Open daily</h1>", "/1/3/");
	}

	@After
	public void tearDown()
	{
		GoogleCloudMessaging.setTokenForTest(null);
	}

	@Test
	public void firstLaunchLandsOnMRNHomeWhoseTabsOpenTheirItems() throws Exception
	{
		Fragment shown = app.openTab("Welcome");

		assertTrue(String.valueOf(app.current()), app.current() instanceof MRNMainActivity);
		assertTrue(LaunchedApp.html(shown.getView()).contains("<h1>Open daily</h1>"));
		assertEquals("mrn.zennotia.example", ZennoTiaConfig.sharedInstance().getDomain());
	}

	@Test
	public void tabOfANewerItemTypeAsksForAnUpdate() throws Exception
	{
		app.setting("displayunknownitems", "true").item(4, "Gadget", "Hologram", "", "/1/4/");

		app.openTab("Gadget");

		assertTrue(LaunchedApp.dialog().toString(), LaunchedApp.dialog().contains("Unknown Item"));
	}

	@Test
	public void zennoTiaWithAPushTokenSavesItAndLoadsItsPageFromTheStandIn() throws Exception
	{
		GoogleCloudMessaging.setTokenForTest("device-token-1");
		app.write("files/mrn.zennotia.example/index", "<html><body>ZennoTia</body></html>");

		Activity home = app.launch();

		assertEquals("device-token-1", home.getSharedPreferences(NotificationRegistration.SHARE_PREFS_NAME, Context.MODE_PRIVATE)
				.getString(NotificationRegistration.PROP_REG_ID, ""));
		assertEquals("<html><body>ZennoTia</body></html>", LaunchedApp.webPage(home.getWindow().getDecorView(), ZENNOTIA));
		assertTrue(app.service.requests.toString(), app.service.requests.toString().contains("GET mrn.zennotia.example/?os=android&app=mrn"));
	}

	@Test
	public void itemScreenIsTrackedOncePerViewAndAsAdobeState() throws Exception
	{
		app.item(4, "Trails", "Menu", "", "/1/4/").item(5, "Lake Loop", "Page", "<p>Shore path</p>", "/1/4/5/");
		app.openTab("Trails");

		Activity screen = app.tap("Lake Loop");

		assertTrue(String.valueOf(screen), screen instanceof PageActivity);
		Field open = AnalyticsManager.class.getDeclaredField("waitingPageViews");
		open.setAccessible(true);
		List<?> pageViews = (List<?>) open.get(((LibraryApplication) LibraryApplication.context).getAnalyticsManager());
		assertEquals(pageViews.toString(), 1, Collections.frequency(pageViews, "Lake Loop"));
		assertTrue(ShadowLog.getLogsForTag("AdobeAnalytics").stream().anyMatch(log -> log.msg.equals("trackState Lake Loop")));
	}

	@Test
	public void weatherAlertForTheDevicesPositionShowsItsDialogAndViewOpensIt() throws Exception
	{
		app.setting("DisplayWeatherAlertPrompts", "true");
		app.write("files/www.weather.gov/forecasts/xml/sample_products/browser_interface/ndfdXMLclient.php", "<?xml version=\"1.0\"?>"
				+ "<dwml version=\"1.0\"><data><parameters applicable-location=\"point1\"><hazards><hazard-conditions>"
				+ "<hazard hazardCode=\"WS.W\" phenomena=\"Winter Storm\" significance=\"Warning\">"
				+ "<hazardTextURL>http://forecast.weather.gov/wwamap/wwatxtget.php?cwa=BTV</hazardTextURL>"
				+ "</hazard></hazard-conditions></hazards></parameters></data></dwml>");
		app.write("files/forecast.weather.gov/wwamap/wwatxtget.php", "<html><body><pre>Heavy snow, 8 to 12 inches.</pre></body></html>");
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(44.26);
		gps.setLongitude(-72.58);
		gps.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

		app.launch();
		app.launcher.follow(3000);

		assertTrue(app.service.requests.toString(), app.service.requests.toString().contains("ndfdXMLclient.php?product=time-series&wwa=wwa&lat=44.26&lon=-72.58"));
		List<String> dialog = Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(dialog.toString(), dialog.contains("Winter Storm issued for Warning."));
		Activity alert = app.tap("View");
		assertTrue(String.valueOf(alert), alert instanceof SevereWeatherActivity);
		assertTrue(app.texts().toString(), app.texts().contains("Heavy snow, 8 to 12 inches."));
		List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(receiver -> receiver.intentFilter.hasAction(WeatherHelper.ACTION_WEATHER_ALERT)).toList();
		assertFalse(receivers.isEmpty());
		assertTrue(receivers.stream().allMatch(receiver -> (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
	}

	@Test
	public void homeTabShowsTheSponsorBannerServedAndItsTapOpensTheSponsor() throws Exception
	{
		app.setting("SponsorshipSystemSupport", "amp").setting("sponsorshipEnabled", "true");
		app.write("sponsors.json", "[{\"Id\": 1, \"AdName\": \"Spring\", \"SponsorName\": \"Acme\", \"AdType\": \"banner\", "
				+ "\"ImageUrl\": \"http://data.mrn.amp.example/img/acme.png\", \"NavigateUrl\": \"http://acme.example/\", "
				+ "\"ImageSizingMode\": \"\", \"Timer\": 5, \"Revision\": 1}]");
		app.write("sponsororder.json", "[{\"Id\": 1, \"BannerId\": 1, \"Order\": 1, \"DisplayTime\": 5, \"Revision\": 1}]");
		app.openTab("Welcome");

		View banner = ((MainActivity) app.current()).sponsorButton;
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		app.launcher.follow(1000);

		assertEquals("http://acme.example/", String.valueOf(app.launcher.started.get(app.launcher.started.size() - 1).getData()));
	}
}
