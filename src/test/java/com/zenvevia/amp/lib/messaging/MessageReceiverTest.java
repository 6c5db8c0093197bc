package com.zenvevia.amp.lib.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MessageReceiverTest.TestApp.class)
public class MessageReceiverTest
{
	/** An application whose component injects nothing: the test sets the members itself. */
	public static class TestApp extends Application implements HasApplicationComponent
	{
		/**
		 * Every component method returns null, so injection sets nothing; receiver() assigns the
		 * members by hand.
		 */
		public ApplicationComponent getComponent()
		{
			return (ApplicationComponent) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { ApplicationComponent.class },
					(proxy, method, args) -> null);
		}

		public ActivityComponent provideActivityComponent(Activity activity)
		{
			return null;
		}

		public void buildApplicationComponent()
		{
		}
	}

	private HttpServer server;
	private String posted;
	private String postedPath;
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		LibraryApplication.context = app;
		// Port 0 lets the system pick a free port, which receiver() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Keeps the path and body of the latest request, so a test can see what was posted, and
		// always answers with a JSON success.
		server.createContext("/", exchange -> {
			postedPath = exchange.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) != -1;) body.write(b);
			posted = body.toString("UTF-8");
			byte[] answer = "{\"Success\":true}".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			// The body length is sent ahead of the body, so the client can read the whole answer.
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	@After
	public void tearDown()
	{
		server.stop(0);
		// Clears the token so the next test starts without one; the retry test depends on there
		// being no token.
		GoogleCloudMessaging.setTokenForTest(null);
	}

	private MessageReceiver receiver()
	{
		// Built through Robolectric so the service has a context before its members are replaced.
		MessageReceiver receiver = Robolectric.buildService(MessageReceiver.class).create().get();
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		receiver.hostProvider = new HostProvider() {
			@Override
			public String getDataServiceUrl()
			{
				return base;
			}
		};
		// Saving does nothing here, yet the last check in the notification test still expects the
		// newest message from getLastMessages.
		receiver.messageManager = new MessageManager() {
			@Override
			public void saveMessageToDb(String messageId, String message, String path, Date timestamp, String topicArn, String type)
			{
			}
		};
		return receiver;
	}

	@Test
	public void pushBroadcastIsHandedToTheMessageService()
	{
		// Sent as an ordered broadcast. Idling the main looper delivers it, and the loop skips
		// every started service except MessageReceiver.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Gates open"), null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !MessageReceiver.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull(started);
		assertEquals("Gates open", started.getStringExtra("message"));
	}

	@Test
	public void tokenFromPushServiceIsRegisteredWithTheServer() throws Exception
	{
		GoogleCloudMessaging.setTokenForTest("tok-1");
		// An empty registration_id makes the receiver use the token the push service hands out,
		// set above to "tok-1".
		receiver().onHandleIntent(new Intent(BaseReceiver.REGISTRATION_CALLBACK_INTENT).putExtra("registration_id", ""));
		assertEquals("/content.svc/push/register", postedPath);
		assertTrue(posted, posted.contains("\"DeviceToken\":\"tok-1\""));
		assertEquals("tok-1", Messaging.getRegistrationId());
	}

	@Test
	public void withoutTokenRegistrationIsRetriedLater()
	{
		// With no token nothing is posted, the backoff doubles and an alarm is set for the retry.
		long backoff = Messaging.getBackoff(app);
		receiver().onHandleIntent(new Intent(BaseReceiver.REGISTRATION_CALLBACK_INTENT).putExtra("registration_id", ""));
		assertNull(postedPath);
		assertEquals(backoff * 2, Messaging.getBackoff(app));
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void messageShowsNotificationThatOpensItsItem()
	{
		MessageReceiver receiver = receiver();
		// The item id is the last segment of the path: "/12/345/" opens item 345.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Gates open").putExtra("path", "/12/345/");
		receiver.onHandleIntent(push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(MessageReceiver.NOTIFICATION_ID);
		assertEquals("Gates open", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(345, open.getIntExtra("ItemIdToLoad", 0));

		// putExtra changes the same intent. The second message uses the same notification id, so
		// it replaces the first with a count of 2.
		receiver.onHandleIntent(push.putExtra("message", "Rain delay"));
		n = shadowOf(nm).getNotification(MessageReceiver.NOTIFICATION_ID);
		assertEquals("2 new messages", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Rain delay", receiver.messageManager.getLastMessages().get(0));
	}
}
