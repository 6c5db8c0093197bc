package com.zenvevia.amp.lib.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.InMemoryDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoringManagerTest
{
	private HttpServer server;
	private String status;
	private final List<String> posted = new ArrayList<String>();
	private final List<Double> submitted = new ArrayList<Double>();

	@Before
	public void setUp() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		// Port 0 takes a free port. POSTs are recorded as "path body", and a GET of scorecard 7
		// answers with the current status.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			byte[] answer = new byte[0];
			if (exchange.getRequestMethod().equals("POST"))
			{
				posted.add(exchange.getRequestURI().getPath() + " " + body);
			}
			else if (exchange.getRequestURI().getPath().equals("/api/scorecard/7"))
			{
				answer = status.getBytes(StandardCharsets.UTF_8);
			}
			// A length of -1 sends headers with no response body.
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		// Points the scoring manager at this local server.
		InMemoryDatabase.install().appDomainSettings.put("scoringserverurl", "http://127.0.0.1:" + server.getAddress().getPort());
		// AsyncTasks run inline, so the request has finished before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private void submit(double score)
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Scorecard 7, both bounds 0. The callback records each score it reports.
		new ScoringManager(activity, 7, 0, 0).submitScore(score, s -> submitted.add(s));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The round's status is read back from the scoring server and the score is sent to the open round. */
	@Test
	public void scoreIsSentToTheOpenRound()
	{
		status = "{\"IsOpen\":true,\"RoundConfiguration\":{\"Id\":\"r-3\",\"LowerScoreBound\":60,\"UpperScoreBound\":120}}";
		assertEquals(120f, ScoringManager.checkWindow(7).getUpperBound(), 0f);

		submit(72);
		assertEquals(1, posted.size());
		// The score goes to the round id taken from the status ("r-3"). The body starts with the
		// score as a double, then the user id.
		assertTrue(posted.get(0), posted.get(0).startsWith("/api/scorecard/7/round/r-3/scores {\"Score\":72.0,\"UserId\":\""));
		assertEquals(Double.valueOf(72), submitted.get(0));
	}

	@Test
	public void closedRoundTakesNoScore()
	{
		// A closed round: nothing is posted and the callback never fires.
		status = "{\"IsOpen\":false,\"RoundConfiguration\":{\"Id\":\"r-3\"}}";
		submit(72);
		assertTrue(posted.isEmpty());
		assertTrue(submitted.isEmpty());
	}

	@Test
	public void scoreMustBeANumberInTheRange()
	{
		// Range 60 to 120: 59.9 and 121 fall outside and a word is not a number.
		ScoringManager manager = new ScoringManager(null, 7, 60, 120);
		assertTrue(manager.validateScore("72.5"));
		assertFalse(manager.validateScore("59.9"));
		assertFalse(manager.validateScore("121"));
		assertFalse(manager.validateScore("seventy"));
		// An upper bound of 0 leaves the top open here, so 500 passes.
		assertTrue(new ScoringManager(null, 7, 60, 0).validateScore("500"));
	}
}
