package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.livestream3.LivestreamService3;
import com.zenvevia.amp.lib.web.PageActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The plain slips, each on the screen or service it breaks, and the purchase flow of a paid item. */
@RunWith(RobolectricTestRunner.class)
public class MRNSlipsAndBillingTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/");
	}

	@Test
	public void subscribingToATopicReachesTheDataService() throws Exception
	{
		app.item(3, "More", "Menu", "", "/1/3/").item(4, "Alerts", "SubscriptionManager", "", "/1/3/4/").item(5, "Road Closures", "SubscriptionTopic", "", "/1/3/4/5/");
		app.property(5, "subscriptiontype", "optional").property(5, "messagingtopicid-gcm", "amp-messaging-7-customtopics-roads");
		app.openTab("More");
		app.tap("Alerts");
		assertTrue(app.texts().toString(), app.texts().contains("Road Closures"));

		LaunchedApp.find(app.current().getWindow().getDecorView(), Switch.class).get(0).performClick();
		LaunchedApp.settle(3000);

		String sent = app.submitted("data.mrn.amp.example", "pushnotifications.svc");
		assertTrue(sent, sent.contains("/PushNotifications.svc/topic/subscribe") && sent.contains("amp-messaging-7-customtopics-roads"));
	}

	@Test
	public void alarmButtonFallsBackToWhiteWithoutAButtonColour() throws Exception
	{
		app.item(4, "Events", "Schedule", "", "/1/4/").property(4, "scheduletype", "daily").property(4, "SeparateSetAlarm", "true");
		long noon = java.time.LocalDate.now().atTime(12, 0).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
		app.write("events.json", String.format("[{\"Id\": 1, \"ItemId\": 10, \"LocationIds\": [], \"StartTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", "
				+ "\"OffsetMinutes\": 0}, \"EndTimeWithOffset\": {\"DateTime\": \"/Date(%d)/\", \"OffsetMinutes\": 0}, \"Revision\": 1}]", noon, noon + 3600000));
		app.write("eventitems.json", "[{\"Id\": 10, \"Name\": \"Owl Walk\", \"ItemType\": \"Event\", \"Content\": \"\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", \"Revision\": 1}]");
		app.write("eventitemrelationships.json", "[{\"Id\": 10, \"ChildId\": 10, \"ParentId\": 4, \"Rank\": 1, \"Path\": \"/1/4/10/\", \"Revision\": 1}]");

		Fragment shown = app.openTab("Events");

		assertTrue(Launcher.texts(shown.getView()).toString(), Launcher.texts(shown.getView()).contains("Owl Walk"));
		View alarm = shown.getView().findViewById(R.id.reminder_alarm);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) alarm.getBackground()).getColor());
	}

	@Test
	public void rotatingImageMenuListsAndOpensItsChildren() throws Exception
	{
		app.item(6, "More", "Menu", "", "/1/6/").item(3, "Explore", "Menu", "", "/1/6/3/").property(3, "menutype", "rotatingimage").property(3, "icondisplaytype", "icontext");
		app.item(4, "Lake Loop", "Page", "<p>Two miles round the lake</p>", "/1/6/3/4/").item(5, "Ridge Walk", "Page", "", "/1/6/3/5/");
		app.image(4, "http://data.mrn.amp.example/icons/lake.png").image(5, "http://data.mrn.amp.example/icons/ridge.png");
		app.openTab("More");

		app.tap("Explore");
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.containsAll(List.of("Lake Loop", "Ridge Walk")));
		for (ImageButton button : LaunchedApp.find(app.current().getWindow().getDecorView(), ImageButton.class))
		{
			if (button.getTag() instanceof Item && ((Item) button.getTag()).getName().equals("Lake Loop"))
			{
				button.performClick();
			}
		}

		View page = app.launcher.follow(2000).getWindow().getDecorView();
		assertTrue(LaunchedApp.html(page), LaunchedApp.html(page).contains("Two miles"));
	}

	@Test
	public void rotatingImageMenuShowsAnImageOfAnotherType() throws Exception
	{
		app.item(6, "More", "Menu", "", "/1/6/").item(3, "Explore", "Menu", "", "/1/6/3/").property(3, "menutype", "rotatingimage")
				.property(3, "rotatingimagemenuconfiguration", "{\\\"items\\\": [{\\\"type\\\": \\\"image\\\", \\\"data\\\": \\\"http://data.mrn.amp.example/slide.jpg\\\"}]}");
		app.item(4, "Lake Loop", "Page", "", "/1/6/3/4/");
		app.openTab("More");

		app.tap("Explore");
		LaunchedApp.settle(2000);

		assertTrue(app.service.requests.toString(), app.service.requests.toString().contains("/slide.jpg"));
	}

	@Test
	public void formPageIsSentWithGet() throws Exception
	{
		app.item(3, "Contact", "Form", "<form method=\\\"post\\\" action=\\\"http://data.mrn.amp.example/submit/contact\\\">Your postcode <input name=\\\"q\\\"></form>", "/1/3/");

		Fragment shown = app.openTab("Contact");

		String html = LaunchedApp.html(shown.getView());
		assertTrue(html, html.contains("method=\"get\"") && !html.contains("\"post\"") && html.contains("Your postcode"));
	}

	@Test
	public void findCarCentresOnTheParkedSpot() throws Exception
	{
		app.item(6, "More", "Menu", "", "/1/6/").item(7, "Park Map", "Map", "", "/1/6/7/").property(7, "MapType", "advancedgps").property(7, "canmarkmyspot", "true");
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(location(44.2601, -72.5754));
		app.openTab("More");
		View map = app.tap("Park Map").getWindow().getDecorView();
		map.findViewById(R.id.mark_my_spot_button).performClick();
		shadowOf(locations).simulateLocation(location(44.3000, -72.6000));
		map.findViewById(R.id.mark_my_spot_button).performClick();
		LaunchedApp.settle(500);

		GoogleMap googleMap = LaunchedApp.googleMap(map);
		// the user pans the map away from the spot
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(44.3000, -72.6000)));

		app.tap("Find My Spot");

		LatLng centre = googleMap.getCameraPosition().target;
		assertEquals(44.2601, centre.latitude, 1e-4);
		assertEquals(-72.5754, centre.longitude, 1e-4);
	}

	@Test
	public void livestreamServiceStartsAndShowsItsNotification() throws Exception
	{
		app.item(6, "More", "Menu", "", "/1/6/").item(7, "Radio", "LiveStreaming", "", "/1/6/7/").property(7, "streamurl", "http://data.mrn.amp.example/live/index.m3u8");
		app.write("files/data.mrn.amp.example/live/index.m3u8", "#EXTM3U\n");
		app.openTab("More");
		// Robolectric hands a binding a null binder, not the started service's: the player screen's binding is not this job
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), LivestreamService3.class));

		app.tap("Radio");

		assertEquals(List.of("Live Audio Stream"), notificationTitles());
	}

	@Test
	public void friendFinderServiceStartsWithTheNewPin() throws Exception
	{
		app.item(6, "More", "Menu", "", "/1/6/").item(7, "Friends", "FriendFinder", "", "/1/6/7/");
		app.write("files/data.mrn.amp.example/friendfinder.svc/app/1/session/start", "{\"Success\": true, \"Data\": 4711}");
		app.openTab("More");
		app.tap("Friends");

		((EditText) app.current().findViewById(R.id.your_name_field)).setText("Ann");
		app.tap("Get My PIN");

		assertEquals(List.of("Friend Finder"), notificationTitles());
	}

	@Test
	public void purchaseEndsUnpaidAndTheItemStaysLocked() throws Exception
	{
		app.setting("purchasesenabled", "true");
		app.item(6, "More", "Menu", "", "/1/6/").item(7, "Pro Trails", "Page", "<p>Hidden trails</p>", "/1/6/7/").property(7, "AndroidProductId", "trails.pro");
		List<String> asked = installStore();
		app.openTab("More");
		app.tap("Pro Trails");

		app.tap("Continue");

		assertEquals(List.of("trails.pro"), asked);
		app.tap("Pro Trails");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Launcher.texts(dialog.getWindow().getDecorView()).contains("This content requires a purchase."));
		assertFalse(app.current() instanceof PageActivity);
	}

	/** The store's billing service on the device (the stand-in, which sells nothing); what it is asked to sell goes to the list. */
	private static List<String> installStore() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = InAppBillingService.class.getName();
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
		IInAppBillingService store = IInAppBillingService.Stub.asInterface(Robolectric.setupService(InAppBillingService.class).onBind(bind));
		List<String> asked = new java.util.ArrayList<String>();
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name),
				new IInAppBillingService.Stub()
				{
					@Override
					public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException
					{
						return store.isBillingSupported(apiVersion, packageName, type);
					}

					@Override
					public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException
					{
						asked.add(sku);
						return store.getBuyIntent(apiVersion, packageName, sku, type, payload);
					}

					@Override
					public Bundle getPurchases(int apiVersion, String packageName, String type, String token) throws RemoteException
					{
						return store.getPurchases(apiVersion, packageName, type, token);
					}
				});
		return asked;
	}

	/** The titles of the notifications shown; each PendingIntent of theirs states its mutability, as target SDK 31+ requires. */
	private static List<String> notificationTitles()
	{
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> titles = new java.util.ArrayList<String>();
		for (Notification notification : shadowOf(manager).getAllNotifications())
		{
			List<PendingIntent> intents = new java.util.ArrayList<PendingIntent>(List.of(notification.contentIntent));
			for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions)
			{
				intents.add(action.actionIntent);
			}
			for (PendingIntent intent : intents)
			{
				assertTrue(String.valueOf(intent), (shadowOf(intent).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
			}
			titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		}
		return titles;
	}

	private static Location location(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
