package com.zenvevia.amp.lib.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.Location;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = AmpLocationManagerTest.TestApp.class)
public class AmpLocationManagerTest
{
	/** An application whose component injects nothing. */
	public static class TestApp extends Application implements HasApplicationComponent
	{
		@Override
		public ApplicationComponent getComponent()
		{
			// A dynamic proxy implements whatever methods ApplicationComponent declares without
			// listing them here.
			return (ApplicationComponent) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { ApplicationComponent.class }, new InvocationHandler()
			{
				@Override
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					return null;
				}
			});
		}

		@Override
		public ActivityComponent provideActivityComponent(Activity activity)
		{
			return null;
		}

		@Override
		public void buildApplicationComponent()
		{
		}
	}

	/** Once a send is scheduled, the next location is posted to location.svc/currentlocation, and only that one. */
	@Test
	public void scheduledLocationIsPostedOnce() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		// Room for more requests than one expected send, so an extra request is queued and caught
		// by the last assertion.
		final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(5);
		// Port 0 lets the system pick a free port, which is read back to build the url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				InputStream in = exchange.getRequestBody();
				// The "\\A" delimiter reads the whole body as one token; an empty body has no
				// token, hence the hasNext check.
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + (s.hasNext() ? s.next() : ""));
				// A length of -1 sends the response without a body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try
		{
			AmpLocationManager manager = new AmpLocationManager(RuntimeEnvironment.getApplication())
			{
				// Location updates are stubbed out so only the direct onLocationChanged calls
				// drive the manager; no source is ready and there is no current location.
				@Override protected void requestLocationUpdates() { }
				@Override protected void requestLocationUpdates(long minInterval, float minDistance) { }
				@Override protected void requestLocationUpdates(long minInterval, float minDistance, long expiration) { }
				@Override protected void removeLocationUpdates() { }
				@Override protected boolean isLocationSourceReady() { return false; }
				@Override protected Location getCurrentLocation() { return null; }
			};
			// The data service points at the local server; the manager adds
			// location.svc/currentlocation to this base.
			manager.hostProvider = new HostProvider()
			{
				@Override
				public String getDataServiceUrl()
				{
					return url;
				}
			};
			Location location = new Location("gps");
			location.setLatitude(44.5);
			location.setLongitude(-88.25);

			// A location that arrives before a send is scheduled is not posted; after scheduling,
			// only one of the two following changes is.
			manager.onLocationChanged(location);
			manager.scheduleSendLocationToServer();
			manager.onLocationChanged(location);
			manager.onLocationChanged(location);

			// The post is made off the test thread, so the test waits up to 10 s for it.
			String request = requests.poll(10, TimeUnit.SECONDS);
			assertTrue(request, request.startsWith("POST /location.svc/currentlocation "));
			assertTrue(request, request.contains("\"Latitude\":44.5") && request.contains("\"Longitude\":-88.25"));
			// Any second request within 1 s means the schedule was not cleared after the first
			// send.
			assertEquals(null, requests.poll(1, TimeUnit.SECONDS));
		}
		finally
		{
			// Stopped in finally so a failed assertion does not leave the server bound to its
			// port.
			server.stop(0);
		}
	}
}
