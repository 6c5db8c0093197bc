package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenvevia.amp.lib.R;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages and the inbox, the RSS feed, the Button drop-in, weather and sponsor banners (the purchase lock: MRNSlipsAndBillingTest). */
@RunWith(RobolectricTestRunner.class)
public class MRNMessagingTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp()
	{
		app.item(2, "About", "Page", "", "/1/2/").item(3, "Trail News", "Page", "<p>Trail 4 is closed</p>", "/1/3/");
	}

	/**
	 * A push message as the push service hands it to the app: to each of the app's receivers for it, as an ordered broadcast
	 * and a copy of its own (Robolectric would hand them all one Intent, which the first receiver readdresses).
	 */
	private void push(String id, String message, String path) throws Exception
	{
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("message_id", id).putExtra("path", path);
		// create(resultCode, resultData, resultExtras, ordered) is not public, hence the
		// reflection.
		Method result = Class.forName("org.robolectric.shadows.ShadowBroadcastPendingResult").getDeclaredMethod("create", int.class, String.class,
				Bundle.class, boolean.class);
		result.setAccessible(true);
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push))
		{
			// Each receiver gets a pending result marked as ordered, so ordered-only calls such as
			// setResultCode or abortBroadcast are allowed.
			BroadcastReceiver.class.getMethod("setPendingResult", BroadcastReceiver.PendingResult.class).invoke(receiver,
					result.invoke(null, Activity.RESULT_OK, null, null, true));
			// A fresh copy each time, because a receiver may rewrite the Intent it is handed.
			receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(push));
		}
		// Follows whatever the receivers started, then lets the queued work settle.
		app.launcher.follow(1000);
		LaunchedApp.settle(1000);
	}

	@Test
	public void pushMessageIsNotifiedStoredAndOpensItsItem() throws Exception
	{
		app.launch();

		push("m1", "Trail 4 closed today", "/1/3/");

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Trail 4 closed today", notification.extras.getString(Notification.EXTRA_TEXT));
		// The path is stored without its outer slashes, so "/1/3/" becomes "1/3", and the status
		// starts at "new".
		assertEquals(List.of("m1,Trail 4 closed today,1/3,new"), LaunchedApp.rows(true, "SELECT MessageId, Message, Path, Status FROM Message"));
		// Tapping the notification must open the pushed item's page.
		notification.contentIntent.send();
		app.launcher.follow(3000);

		assertTrue(app.texts().toString(), LaunchedApp.html(app.current().getWindow().getDecorView()).contains("Trail 4 is closed"));
	}

	@Test
	public void messageInboxListsOpensAndDeletesMessages() throws Exception
	{
		app.item(4, "Inbox", "messageinbox", "", "/1/4/");
		app.launch();
		push("m1", "Trail 4 closed today", "/1/3/");
		push("m2", "Owl walk at dusk", "/1/2/");

		View inbox = app.openTab("Inbox").getView();
		assertTrue(Launcher.texts(inbox).toString(), Launcher.texts(inbox).containsAll(List.of("Trail 4 closed today", "Owl walk at dusk")));
		Activity opened = app.tap("Trail 4 closed today");
		assertTrue(LaunchedApp.html(opened.getWindow().getDecorView()).contains("Trail 4 is closed"));
		ListView list = LaunchedApp.find(inbox, ListView.class).get(0);
		// The inbox order is not fixed here, so the Owl walk row is found by its text.
		View row = list.getChildAt(Launcher.texts(list.getChildAt(0)).contains("Owl walk at dusk") ? 0 : 1);
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		long down = SystemClock.uptimeMillis();
		// Each step pairs an action with an x offset, and the same offset also serves as ms since
		// the down event. Together they swipe right across three quarters of the list width.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, list.getWidth() / 4 }, { MotionEvent.ACTION_MOVE, list.getWidth() * 3 / 4 },
			{ MotionEvent.ACTION_UP, list.getWidth() * 3 / 4 } })
		{
			// The swipe starts 5 px inside the row's left edge, at its vertical middle.
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step[1], step[0], at[0] + 5 + step[1], at[1] + row.getHeight() / 2, 0));
		}
		LaunchedApp.settle(2000);

		// m1 was opened, so it is read; m2 was swiped away, so it is deleted.
		assertEquals(List.of("m1,read", "m2,deleted"), LaunchedApp.rows(true, "SELECT MessageId, Status FROM Message ORDER BY MessageId"));
		assertTrue(Launcher.texts(inbox).toString(), !Launcher.texts(inbox).contains("Owl walk at dusk"));
	}

	@Test
	public void rssFeedListsItsArticles() throws Exception
	{
		app.item(4, "News", "RssFeed", "http://rss.feeds.example/park.xml", "/1/4/");
		app.write("files/rss.feeds.example/park.xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Park</title>"
				+ "<item><title>Bridge reopens</title><description>The north bridge is open.</description><pubDate>Mon, 05 Jan 2026 10:00:00 GMT</pubDate></item>"
				+ "<item><title>Winter hours</title><description>Gates close at five.</description><pubDate>Sun, 04 Jan 2026 10:00:00 GMT</pubDate></item>"
				+ "</channel></rss>");

		List<String> texts = Launcher.texts(app.openTab("News").getView());

		assertTrue(texts.toString(), texts.containsAll(List.of("Bridge reopens", "Winter hours")));
	}

	@Test
	public void buttonDropinAsksTheButtonServiceForItsButton() throws Exception
	{
		app.item(4, "Things to Do", "Menu", "", "/1/4/").item(5, "Get a Ride", "button", "", "/1/4/5/").property(5, "AndroidButtonId", "btn-park-ride");
		app.property(5, "LocationContext", "{\\\"IncludeContext\\\": true, \\\"SubjectLocation\\\": \\\"44.2601,-72.5754\\\", \\\"SubjectLocationName\\\": \\\"Lodge\\\"}");
		app.openTab("Things to Do");

		app.tap("Get a Ride");
		LaunchedApp.settle(2000);

		// Collects what was sent to the button service's v1 API.
		String sent = app.submitted("api.rallelio.example", "v1");
		assertTrue(sent, sent.contains("/v1/app/dropin") && sent.contains("btn-park-ride") && sent.contains("44.2601"));
	}

	@Test
	public void weatherShowsTheConditionsAndForecastForItsPlace() throws Exception
	{
		app.item(4, "Weather", "Weather", "", "/1/4/").property(4, "WeatherLocationLatitude", "44.46").property(4, "WeatherLocationLongitude", "-72.69");
		app.write("files/api.weatherfeed.example/data/2.5/weather", "{\"name\": \"Stowe\", \"main\": {\"temp\": 61.7}, "
				+ "\"weather\": [{\"description\": \"light rain\", \"icon\": \"10d\"}]}");
		app.write("files/api.weatherfeed.example/data/2.5/forecast/daily", "{\"list\": [{\"dt\": 1767261600, \"temp\": {\"min\": 48.2, \"max\": 66.9}, "
				+ "\"weather\": [{\"icon\": \"10d\"}]}]}");

		List<String> texts = Launcher.texts(app.openTab("Weather").getView());

		// Temperatures are cut, not rounded: 61.7 shows as "61°", and max 66.9 with min 48.2 shows
		// as "66°/48°".
		assertTrue(texts.toString(), texts.containsAll(List.of("Stowe", "61°", "light rain", "66°/48°")));
		// The coordinates go into the query exactly as written in the properties.
		assertTrue(app.service.requests.toString(), app.service.requests.stream().anyMatch(r -> r.contains("/data/2.5/weather?lat=44.46&lon=-72.69")));
	}

	@Test
	public void sponsorBannersAreSyncedAndShownOnAScreen() throws Exception
	{
		app.setting("SponsorshipSystemSupport", "AMP").setting("sponsorshipEnabled", "true");
		app.item(4, "Trails", "Menu", "", "/1/4/").item(5, "Lake Loop", "Page", "<p>Two miles</p>", "/1/4/5/");
		app.write("sponsors.json", "[{\"Id\": 7, \"AdName\": \"Cafe\", \"SponsorName\": \"Lodge Cafe\", \"AdType\": \"banner\", "
				+ "\"ImageUrl\": \"http://data.mrn.amp.example/ads/cafe.png\", \"NavigateUrl\": \"https://cafe.example/\", \"ImageSizingMode\": \"\", \"Timer\": 5, \"Revision\": 1}]");
		app.write("sponsororder.json", "[{\"Id\": 1, \"BannerId\": 7, \"Order\": 1, \"DisplayTime\": 5, \"Revision\": 1}]");
		app.write("files/data.mrn.amp.example/ads/cafe.png", LaunchedApp.png(320, 50));
		app.openTab("Trails");

		Activity page = app.tap("Lake Loop");
		LaunchedApp.settle(2000);

		// The sponsor's Id is stored as _id.
		assertEquals(List.of("7,Cafe,banner"), LaunchedApp.rows(false, "SELECT _id, adName, AdType FROM Sponsor"));
		ImageButton banner = (ImageButton) page.findViewById(R.id.sponsor_bar);
		assertTrue(banner.isShown() && banner.getDrawable() != null);
		banner.performClick();
		app.launcher.follow(1000);
		// A banner tap opens the banner's NavigateUrl.
		assertEquals("https://cafe.example/", app.launcher.started.get(app.launcher.started.size() - 1).getDataString());
	}
}
