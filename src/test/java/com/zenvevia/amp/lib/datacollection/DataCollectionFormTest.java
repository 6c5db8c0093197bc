package com.zenvevia.amp.lib.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.ApplicationComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.persistance.InMemoryDatabase;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataCollectionFormTest.TestApp.class)
public class DataCollectionFormTest
{
	/** An application whose component injects the submit task with a host pointing at the test server. */
	public static class TestApp extends Application implements HasApplicationComponent
	{
		static HostProvider host;

		@Override
		public ApplicationComponent getComponent()
		{
			// Every component method returns null. A call whose first argument is a SubmitFormTask
			// gets the test host set on it.
			return (ApplicationComponent) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { ApplicationComponent.class }, (p, m, a) -> {
				// A null argument array means a no-argument method.
				if (a != null && a[0] instanceof SubmitFormTask)
				{
					((SubmitFormTask) a[0]).host = host;
				}
				return null;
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

	/**
	 * Email is required and must be an address. Age is optional, but when given it must be numeric
	 * and within 1 to 120.
	 */
	private static final String FIELDS = "{\"Fields\":[{\"Type\":\"text\",\"Required\":true,\"Name\":\"Email\",\"Label\":\"E-mail\","
			+ "\"Validators\":[{\"Type\":\"EmailValidator\"}]},{\"Type\":\"text\",\"Name\":\"Age\",\"Label\":\"Age\","
			+ "\"Validators\":[{\"Type\":\"Numeric\"},{\"Type\":\"RangeValidator\",\"Min\":1,\"Max\":120}]}]}";

	private final List<String> errors = new ArrayList<String>();
	private DataCollectionForm form;
	private DataCollectionFieldTO email;
	private DataCollectionFieldTO age;

	@Before
	public void setUp()
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		// the fields as DataCollectionFragment reads them from the form's "formfields" argument
		List<DataCollectionFieldTO> fields = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
				.fromJson(JsonParser.parseString(FIELDS).getAsJsonObject().get("Fields"), new TypeToken<List<DataCollectionFieldTO>>() {}.getType());
		email = fields.get(0);
		age = fields.get(1);
		form = new DataCollectionForm();
		// Form id 42 reappears in the queued row and at the end of the submit path.
		form.init(42);
		// Only Email is added as required; Age is validated only once it has a value.
		form.addRequiredField(email);
	}

	private boolean validate()
	{
		// Each error's message is collected and its title ignored. The test relies on exactly one
		// message per failed call.
		return form.validateData((title, message) -> errors.add(message));
	}

	@Test
	public void validatorsRefuseBadFields()
	{
		assertFalse(validate());
		// Indices 0 to 3 and the final size of 4 show each failing check stops at its first error.
		assertEquals("E-mail is required.", errors.get(0));

		form.addFormValue(email, "someone@");
		assertFalse(validate());
		assertEquals("Please enter a valid email address.", errors.get(1));

		form.addFormValue(email, "someone@example.org");
		form.addFormValue(age, "forty");
		assertFalse(validate());
		assertEquals("forty is not a valid number.", errors.get(2));

		form.addFormValue(age, "140");
		assertFalse(validate());
		// The bounds are shown as doubles, so 1 and 120 print as 1.0 and 120.0.
		assertEquals("140 is not between 1.0 and 120.0.", errors.get(3));

		form.addFormValue(age, "40");
		assertTrue(validate());
		assertEquals(4, errors.size());
	}

	@Test
	public void offlineFormWaitsInTheQueueAndIsSentOnTheNextSubmit() throws Exception
	{
		InMemoryDatabase mem = InMemoryDatabase.install();
		// Offline submissions are queued in this table.
		mem.db.execSQL("CREATE TABLE Data_Collection (form_id INTEGER, field TEXT, value TEXT)");
		final List<String> received = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			// Records the path and body together so both can be checked in one string.
			received.add(exchange.getRequestURI().getPath() + " " + body);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try
		{
			TestApp.host = new HostProvider()
			{
				@Override
				public String getDataServiceUrl()
				{
					return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
				}
			};
			// AsyncTasks run inline on the calling thread, so a submit has finished before the
			// next assertion.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			ConnectivityManager cm = (ConnectivityManager) LibraryApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, the submit must queue the form instead of sending it.
			shadowOf(cm).setActiveNetworkInfo(null);

			form.addFormValue(email, "someone@example.org");
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("Email", "someone@example.org");
			form.submitData(values);
			// Nothing reached the server while offline.
			assertTrue(received.isEmpty());
			DataCollectionDBManager.DataCollectionCache queued = DataCollectionDBManager.getValuesFromDataCollectionTable();
			assertEquals(42, queued.formId);
			assertEquals("someone@example.org", queued.values.get(0));

			// Sends the queued form, removes it from the queue and marks form 42 as submitted, so
			// it is not shown again.
			new SubmitStartupValues().submitAll();
			assertEquals(1, received.size());
			// The path begins with app id 1 and a user segment, and ends with the form id.
			assertTrue(received.get(0), received.get(0).startsWith("/UserDataCollection.svc/appid/1/user/"));
			assertTrue(received.get(0), received.get(0).contains("/42 {\"Data\":[{\"Key\":\"Email\",\"Value\":\"someone@example.org\"}]"));
			assertNull(DataCollectionDBManager.getValuesFromDataCollectionTable());
			assertTrue(DataCollectionFormManager.previouslySubmitted(42));
			assertFalse(DataCollectionFormManager.showForm(42));
		}
		finally
		{
			server.stop(0);
		}
	}
}
