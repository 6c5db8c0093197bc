package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 19: the plain slips, each on the screen or service it breaks, and the purchase flow of a paid item. */
@RunWith(RobolectricTestRunner.class)
public class MRNSlipsAndBillingTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp() throws Exception
	{
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/");
		org.robolectric.shadows.ShadowLog.stream = System.out;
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
	public void formPageIsSentWithGet() throws Exception
	{
		app.item(3, "Contact", "Form", "<form method=\\\"post\\\" action=\\\"http://data.mrn.amp.example/submit/contact\\\"><input name=\\\"q\\\"></form>", "/1/3/");

		Fragment shown = app.openTab("Contact");

		String html = LaunchedApp.html(shown.getView());
		assertTrue(html, html.contains("method=\"get\"") && !html.contains("\"post\""));
	}
}
