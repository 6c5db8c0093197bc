package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.zenvevia.amp.lib.soundcloud.BackgroundAudioService;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The jobs that reach a host beyond the data service: message history, SoundCloud, Twitter, directions, sign-in. */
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
				((View) label.getParent().getParent()).findViewById(com.zenvevia.amp.lib.R.id.image).performClick();
			}
		}
		app.launcher.follow(2000);

		assertTrue(BackgroundAudioService.mMediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("https://api.soundcloud.com/tracks/123/stream?client_id=mrn-client"),
				shadowOf(BackgroundAudioService.mMediaPlayer).getDataSource());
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
	public void hashtagItemListsItsTagsTweets() throws Exception
	{
		app.item(2, "About", "Page", "", "/1/2/").item(3, "Lake Day", "Twitter", "lakeday", "/1/3/").property(3, "twittertype", "hashtag");
		app.write("files/api.twitter.com/oauth2/token", "{\"token_type\": \"bearer\", \"access_token\": \"mrn-token\"}");
		app.write("files/api.twitter.com/1.1/search/tweets.json", "{\"statuses\": [{\"text\": \"Swim at noon\", \"user\": {\"screen_name\": \"ann\"}}]}");

		List<String> texts = Launcher.texts(app.openTab("Lake Day").getView());

		assertTrue(texts.toString(), texts.contains("@ann: Swim at noon"));
		assertTrue(app.service.requests.toString(), app.service.requests.contains("GET api.twitter.com/1.1/search/tweets.json?count=50&q=%23lakeday"));
	}
}
