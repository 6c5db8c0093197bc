package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
