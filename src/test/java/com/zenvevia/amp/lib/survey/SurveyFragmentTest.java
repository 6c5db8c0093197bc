package com.zenvevia.amp.lib.survey;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.host.HostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurveyFragmentTest
{
	/** A survey session is started on Survey.svc and each answer is submitted under that session. */
	@Test
	public void answersAreSubmittedInTheStartedSession() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		final List<String> paths = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			paths.add(exchange.getRequestURI().getPath());
			// Every request gets "17", which the start call takes as the session id.
			byte[] answer = "17".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try
		{
			SurveyFragment fragment = new SurveyFragment();
			// Requests go to the local server. The base URL must end in "/" since the paths are
			// appended to it.
			fragment.hostProvider = new HostProvider()
			{
				@Override
				public String getDataServiceUrl()
				{
					return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
				}
			};
			// Both calls complete before returning, so the paths are recorded in order by the time
			// of the asserts.
			fragment.startSession();
			fragment.submitResponse(5);
			// Start goes to session 0's start path. The answer 5 is then submitted under the
			// session 17 that start returned.
			assertEquals("/Survey.svc/surveys/submit/0/start", paths.get(0));
			assertEquals("/Survey.svc/surveys/submit/session/17/5", paths.get(1));
		}
		finally
		{
			server.stop(0);
		}
	}
}
