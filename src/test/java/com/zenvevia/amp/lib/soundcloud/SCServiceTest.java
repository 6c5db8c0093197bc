package com.zenvevia.amp.lib.soundcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SCServiceTest {

	/** getTrack asks /tracks/{id}?client_id= and reads the track's title, stream url, duration and user. */
	@Test
	public void getsATrack() throws Exception {
		final AtomicReference<String> asked = new AtomicReference<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				asked.set(exchange.getRequestURI().toString());
				byte[] body = ("{\"id\":42,\"title\":\"Anthem\",\"stream_url\":\"https://api.soundcloud.com/tracks/42/stream\","
						+ "\"duration\":185000,\"user\":{\"username\":\"band\"}}").getBytes("UTF-8");
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		final AtomicReference<Track> result = new AtomicReference<Track>();
		try {
			SCService service = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:" + server.getAddress().getPort())
					.build().create(SCService.class);
			service.getTrack(42, "abc", new Callback<Track>() {
				public void success(Track track, Response response) {
					result.set(track);
				}

				public void failure(RetrofitError error) {
					throw error;
				}
			});
			for (int i = 0; i < 100 && result.get() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			server.stop(0);
		}
		assertEquals("/tracks/42?client_id=abc", asked.get());
		Track track = result.get();
		assertEquals(42, track.getID());
		assertEquals("Anthem", track.getTitle());
		assertEquals("https://api.soundcloud.com/tracks/42/stream", track.getStreamURL());
		assertEquals(185000, track.getDuration());
		assertEquals("band", track.getUser().username);
	}
}
