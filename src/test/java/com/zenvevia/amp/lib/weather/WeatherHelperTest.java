package com.zenvevia.amp.lib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherHelperTest {

	/** Serves the alert's detail page at /hazard on a free local port, counting the requests. */
	private static HttpServer serveHazard(String text, AtomicInteger calls) throws Exception {
		// Port 0 takes a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hazard", exchange -> {
			calls.incrementAndGet();
			byte[] page = text.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void anAlertCarriesTheHazardAndTheTextOfEachDistinctDetailPage() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		// The detail text is the contents of each <pre> joined together, with other elements
		// dropped: "FLOOD WARNING" + " UNTIL 6 PM".
		HttpServer server = serveHazard("<html><pre>FLOOD WARNING</pre><p>x</p><pre> UNTIL 6 PM</pre></html>", calls);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hazard";
			// Two identical hazards with the same URL. The page is fetched once and its text is
			// not repeated.
			String ndfd = "<dwml><data><parameters><hazards><hazard-conditions>"
					+ "<hazard hazardCode=\"FA.W\" phenomena=\"Flood\" significance=\"Warning\"><hazardTextURL>" + url + "</hazardTextURL></hazard>"
					+ "<hazard hazardCode=\"FA.W\" phenomena=\"Flood\" significance=\"Warning\"><hazardTextURL>" + url + "</hazardTextURL></hazard>"
					+ "</hazard-conditions></hazards></parameters></data></dwml>";

			Intent alert = new WeatherHelper().findAlert(ndfd);

			// The alert's data is "alert:" followed by the significance.
			assertEquals(Uri.parse("alert:Warning"), alert.getData());
			assertEquals("Flood", alert.getStringExtra(WeatherHelper.EXTRA_PHENOMENA));
			assertEquals("FLOOD WARNING UNTIL 6 PM", alert.getStringExtra(WeatherHelper.EXTRA_DETAILS));
			assertEquals(1, calls.get());
			// A forecast with no hazards gives no alert.
			assertNull(new WeatherHelper().findAlert("<dwml><data/></dwml>"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * The timeout fails the test rather than letting truncated input hang the parser.
	 */
	@Test(timeout = 20000)
	public void aTruncatedForecastOrDetailPageEndsTheAlertWithWhatItHolds() throws Exception {
		// The page ends inside the second <pre>. Only the closed first block is kept.
		HttpServer server = serveHazard("<html><pre>FLOOD WARNING</pre><pre> UNTIL 6", new AtomicInteger());
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hazard";
			// The forecast breaks off mid-tag after the first hazard. The alert is still built
			// from that hazard.
			String ndfd = "<dwml><data><hazard phenomena=\"Flood\" significance=\"Warning\"><hazardTextURL>" + url
					+ "</hazardTextURL></hazard><hazard";

			Intent alert = new WeatherHelper().findAlert(ndfd);

			assertEquals("Flood", alert.getStringExtra(WeatherHelper.EXTRA_PHENOMENA));
			assertEquals("FLOOD WARNING", alert.getStringExtra(WeatherHelper.EXTRA_DETAILS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anAlertAlreadyShownWithTheSameDetailsIsNotNew() {
		WeatherHelper helper = new WeatherHelper();
		Intent warning = new Intent(WeatherHelper.ACTION_WEATHER_ALERT, Uri.parse("alert:Warning")).putExtra(WeatherHelper.EXTRA_DETAILS, "a");
		assertTrue(helper.isNewWeatherAlert(warning));

		// Records the alert as shown. The same data with the same details is then not new, while
		// changed details are.
		helper.setLastAlert(warning.getData(), "a", null);
		assertFalse(helper.isNewWeatherAlert(warning));
		assertTrue(helper.isNewWeatherAlert(new Intent(warning).putExtra(WeatherHelper.EXTRA_DETAILS, "b")));
	}
}
