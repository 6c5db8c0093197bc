package com.zenvevia.amp.lib.ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.host.HostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendFinderManagerTest
{
	/** A friend's status is read from ff.<host>/app/<domain>/session/<pin>/currentlocation; an error answer gives none. */
	@Test
	public void friendStatusComesFromTheFriendsSession() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		final List<String> paths = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One handler for every path records it, then answers 200 only for pin 1234 and 404
		// otherwise. The body is the same either way, so a null result must come from the status.
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				String path = exchange.getRequestURI().getPath();
				paths.add(path);
				byte[] body = "{\"Name\":\"Ann\",\"Latitude\":44.5,\"Longitude\":-88.25,\"LogTime\":\"2016-05-01T10:00:00\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(path.contains("/1234/") ? 200 : 404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// Ends in "/" because the manager appends its path to this URL.
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try
		{
			FriendFinderManager manager = new FriendFinderManager();
			// Points the manager at the local server; only getFFServiceUrl is overridden.
			manager.hostProvider = new HostProvider()
			{
				@Override
				public String getFFServiceUrl()
				{
					return url;
				}
			};
			FriendStatusTo status = manager.handleFriendStatusUpdate(1234);
			assertEquals("Ann", status.getName());
			// A delta of 0 works because 44.5 and -88.25 are exact in binary floating point.
			assertEquals(44.5, status.getLatitude(), 0);
			assertEquals(-88.25, status.getLongitude(), 0);
			// The request path carries the app domain id and the pin asked for.
			assertEquals("/app/" + AppDomain.getAppDomainID() + "/session/1234/currentlocation", paths.get(0));

			// Pin 99 gets a 404, so no status is returned.
			assertNull(manager.handleFriendStatusUpdate(99));
		}
		finally
		{
			server.stop(0);
		}
	}
}
