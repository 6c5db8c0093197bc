package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapActivity;
import com.zenvevia.amp.lib.soundcloud.BackgroundAudioService;
import com.zenvevia.amp.lib.soundcloud.SoundCloudPlayerActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The jobs that reach past the data service: to message history, SoundCloud, Twitter, Google directions and the member
 * service, to the device's Google maps library and location, and the slider navigation's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MRNConnectedJobsTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Test
	public void messageInboxLoadsTheHistory() throws Exception
	{
		app.item(3, "Inbox", "MessageInbox", "", "/1/3/").item(4, "About", "Page", "", "/1/4/").setting("PrimaryMessageInboxItemId", "3");
		app.write("files/messagehistory.mrn.amp.example/messaging/api/history/1/broadcast/gcm/0", "{\"Messages\": [{\"Id\": \"m1\", "
				+ "\"Message\": \"Gates open at nine\", \"NavigatePath\": \"\", \"DateSent\": \"2026-01-01T09:00:00.000Z\", \"TopicArn\": \"\", \"Type\": \"gcm\"}]}");

		List<String> texts = Launcher.texts(app.openTab("Inbox").getView());

		assertTrue(texts.toString(), texts.contains("Gates open at nine"));
	}

	@Test
	public void streamingMediaRowPlaysItsSoundCloudTrack() throws Exception
	{
		app.item(2, "About", "Page", "", "/1/2/").item(3, "Music", "Menu", "", "/1/3/").item(4, "Night Set", "Menu", "", "/1/3/4/").property(4, "HasStreamingMedia", "true");
		app.item(5, "Listen", "StreamingMedia", "", "/1/3/4/5/").property(5, "StreamingMediaUrl", "https://api.soundcloud.com/tracks/123");
		app.setting("SoundCloudClientID", "mrn-client");
		app.write("files/api.soundcloud.com/tracks/123", "{\"id\": 123, \"title\": \"Night Set\", \"duration\": 180000, "
				+ "\"stream_url\": \"https://api.soundcloud.com/tracks/123/stream\", \"user\": {\"username\": \"Lakeside Band\"}}");
		// the device's media player streams whatever it is given
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));

		View menu = app.openTab("Music").getView();
		for (TextView label : LaunchedApp.find(menu, TextView.class))
		{
			if ("Night Set".contentEquals(label.getText()))
			{
				((View) label.getParent().getParent()).findViewById(R.id.image).performClick();
			}
		}
		Activity home = app.launcher.follow(2000);

		assertTrue(BackgroundAudioService.mMediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("https://api.soundcloud.com/tracks/123/stream?client_id=mrn-client"),
				shadowOf(BackgroundAudioService.mMediaPlayer).getDataSource());
		// the home screen's action bar then offers the player, with the track and its progress circle
		LaunchedApp.find(home.getWindow().getDecorView(), View.class).stream()
				.filter(v -> "SoundCloud".contentEquals(String.valueOf(v.getContentDescription()))).findFirst().get().performClick();
		app.launcher.follow(2000);
		assertTrue(String.valueOf(app.current()), app.current() instanceof SoundCloudPlayerActivity);
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Lakeside Band", "Night Set")));
		assertTrue(LaunchedApp.find(app.current().getWindow().getDecorView(), CircularProgressBar.class).get(0).isShown());
	}

	@Test
	public void twitterItemListsItsUsersTweets() throws Exception
	{
		app.item(2, "About", "Page", "", "/1/2/").item(3, "Ranger", "Twitter", "@parkranger", "/1/3/");
		app.setting("twitterconsumerkey", "mrn-key").setting("twitterconsumersecret", "mrn-secret");
		app.write("files/api.twitter.com/oauth2/token", "{\"token_type\": \"bearer\", \"access_token\": \"mrn-token\"}");
		app.write("files/api.twitter.com/1.1/statuses/user_timeline.json", "[{\"text\": \"Trails open\", \"user\": {\"screen_name\": \"parkranger\"}}]");

		List<String> texts = Launcher.texts(app.openTab("Ranger").getView());

		assertTrue(texts.toString(), texts.contains("@parkranger: Trails open"));
	}

	@Test
	public void twitterItemWithAnInterstitialLoadsIt() throws Exception
	{
		app.item(2, "About", "Page", "", "/1/2/").item(3, "Ranger", "Twitter", "@parkranger", "/1/3/").property(3, "interstitialadunitid", "/6499/ranger");
		app.setting("SponsorshipSystemSupport", "dfp").setting("twitterconsumerkey", "mrn-key").setting("twitterconsumersecret", "mrn-secret");
		app.write("files/api.twitter.com/oauth2/token", "{\"token_type\": \"bearer\", \"access_token\": \"mrn-token\"}");
		app.write("files/api.twitter.com/1.1/statuses/user_timeline.json", "[]");

		app.openTab("Ranger");
		LaunchedApp.settle(1000);

		assertFalse(ShadowLog.getLogsForTag("Head-AMPListFragment-onAdFailedToLoad():").isEmpty());
	}

	@Test
	public void hashtagItemListsItsTagsTweets() throws Exception
	{
		app.item(2, "About", "Page", "", "/1/2/").item(3, "Lake Day", "Twitter", "lakeday", "/1/3/").property(3, "twittertype", "hashtag");
		app.write("files/api.twitter.com/oauth2/token", "{\"token_type\": \"bearer\", \"access_token\": \"mrn-token\"}");
		app.write("files/api.twitter.com/1.1/search/tweets.json", "{\"statuses\": [{\"text\": \"Swim at noon\", \"user\": {\"screen_name\": \"ann\"}}]}");

		List<String> texts = Launcher.texts(app.openTab("Lake Day").getView());

		assertTrue(texts.toString(), texts.contains("@ann: Swim at noon"));
		assertTrue(app.service.requests.toString(), app.service.requests.contains("GET api.twitter.com/1.1/search/tweets.json?count=50&q=%23lakeday"));
	}

	@Test
	public void gpsMapShowsItsLocationsOnTheGoogleMapAndDrawsTheServedRoute() throws Exception
	{
		visitorCentreOnParkMap();
		app.setting("displaymapcard", "true");
		app.write("files/maps.googleapis.com/maps/api/directions/json", "{\"status\": \"OK\", \"routes\": [{\"legs\": [{\"duration\": {\"value\": 600}, "
				+ "\"steps\": [{\"start_location\": {\"lat\": 44.25, \"lng\": -72.58}, \"html_instructions\": \"Head north\", "
				+ "\"distance\": {\"value\": 1200, \"text\": \"1.2 km\"}}], \"end_location\": {\"lat\": 44.2601, \"lng\": -72.5754}}]}]}");
		locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, whereTheUserStands());

		GoogleMap map = LaunchedApp.googleMap(app.openTab("Park Map").getView());
		Marker centre = map.getMarkers().stream().filter(m -> "Visitor Centre".equals(m.getTitle())).findFirst().get();
		map.clickMarker(centre);
		LaunchedApp.settle(500);
		app.current().findViewById(R.id.card_button).findViewById(R.id.ib_button).performClick();
		GoogleMap directions = LaunchedApp.googleMap(app.launcher.follow(3000).getWindow().getDecorView());

		assertTrue(String.valueOf(app.current()), app.current() instanceof GoogleMapActivity);
		assertEquals(1, directions.getPolylines().size());
		assertEquals(List.of(new LatLng(44.25, -72.58), new LatLng(44.2601, -72.5754)), directions.getPolylines().get(0).getPoints());
	}

	@Test
	public void arMapTakesTheFixThatArrives() throws Exception
	{
		visitorCentreOnParkMap();
		app.item(7, "Look Around", "Map", "", "/1/7/").property(7, "MapType", "AugmentedReality").property(7, "linkmapid", "6");
		// a phone with a camera, a compass and GPS
		for (String feature : new String[] { PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_SENSOR_COMPASS })
		{
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(feature, true);
		}

		View ar = app.openTab("Look Around").getView();
		List<String> waiting = Launcher.texts(ar);
		locationManager().simulateLocation(whereTheUserStands());
		LaunchedApp.settle(500);

		assertTrue(waiting.toString(), waiting.contains("Determining your location..."));
		assertFalse(Launcher.texts(ar).toString(), Launcher.texts(ar).contains("Determining your location..."));
		assertFalse(Launcher.texts(ar).toString(), Launcher.texts(ar).contains(app.current().getString(R.string.augmented_reality_location_warning)));
	}

	@Test
	public void sliderModeShowsTheFirstItemWithADrawerOpeningEachRootItem() throws Exception
	{
		app.setting("appnavigationstyle", "slider");
		app.item(2, "Welcome", "Page", "<h1>Open daily</h1>", "/1/2/").item(3, "Trails", "Menu", "", "/1/3/").item(4, "Lake Loop", "Page", "", "/1/3/4/");
		app.item(5, "Contact", "Page", "<p>Call us</p>", "/1/5/");

		Activity home = app.launch();
		View page = home.findViewById(R.id.content_frame);
		shadowOf(home).clickMenuItem(android.R.id.home);
		LaunchedApp.settle(500);
		ListView drawer = (ListView) home.findViewById(R.id.drawer).findViewById(android.R.id.list);

		assertTrue(LaunchedApp.html(page), LaunchedApp.html(page).contains("Open daily"));
		List<String> rows = Launcher.texts(drawer);
		assertEquals(List.of("Welcome", "Trails", "Contact"), rows);
		for (int position = 0; position < rows.size(); position++)
		{
			drawer.performItemClick(drawer.getChildAt(position), position, position);
			Activity opened = app.launcher.follow(2000);
			assertTrue(rows.get(position) + " " + opened + app.texts(), opened != home && app.texts().contains(rows.get(position)));
		}
	}

	@Test
	public void loginReachesTheMemberServiceAndTheCardShowsTheMember() throws Exception
	{
		app.item(2, "About", "Page", "", "/1/2/").item(3, "Members", "Menu", "", "/1/3/");
		app.item(4, "Sign In", "LoginScreen", "", "/1/3/4/").item(5, "Member Card", "MemberCard", "", "/1/3/5/");
		// the name comes back base64 encoded: "Ann Lee"
		app.write("files/www.member-service.example/MemberService.asmx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><userAuthResponse xmlns=\"http://www.member-service.example/\">"
				+ "<userAuthResult>[{\"Name\": \"QW5uIExlZQ==\", \"Role\": 1}]</userAuthResult></userAuthResponse></soap:Body></soap:Envelope>");

		app.openTab("Members");
		Activity login = app.tap("Sign In");
		((EditText) login.findViewById(R.id.member_id)).setText("M1042");
		((EditText) login.findViewById(R.id.last4_ssn)).setText("6789");
		login.findViewById(R.id.login_button).performClick();
		app.launcher.follow(2000);
		// back to the menu the sign-in screen closed to
		app.launcher.activities.removeIf(Activity::isFinishing);
		List<String> card = Launcher.texts(app.tap("Member Card").getWindow().getDecorView());

		String sent = JsonParser.parseString(app.submitted("www.member-service.example", "memberservice.asmx")).getAsJsonObject().get("body").getAsString();
		assertTrue(sent, sent.contains("<oAuth>TTEwNDI=,Njc4OQ==</oAuth>"));
		assertTrue(card.toString(), card.containsAll(List.of("Ann Lee", "M1042")));
	}

	/** The GPS map "Park Map" (a root item) with its location "Visitor Centre", some 1.2 km from where the user stands. */
	private void visitorCentreOnParkMap() throws Exception
	{
		app.item(2, "About", "Page", "", "/1/2/").item(6, "Park Map", "Map", "", "/1/6/").property(6, "MapType", "advancedgps");
		app.item(3, "Visitor Centre", "Location", "", "/1/6/3/");
		app.write("contentsync/locations.json", "[{\"Id\": 1, \"ItemId\": 3, \"Name\": \"Visitor Centre\", \"Description\": \"\", "
				+ "\"Latitude\": \"44.2601\", \"Longitude\": \"-72.5754\", " + LaunchedApp.MOD + "}]");
		app.write("contentsync/itemlocations.json", "[{\"Id\": 1, \"ItemId\": 3, \"LocationId\": 1, \"RevisionNumber\": 1, " + LaunchedApp.MOD + "}]");
	}

	private static Location whereTheUserStands()
	{
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(44.25);
		fix.setLongitude(-72.58);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	private static org.robolectric.shadows.ShadowLocationManager locationManager()
	{
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}
}
