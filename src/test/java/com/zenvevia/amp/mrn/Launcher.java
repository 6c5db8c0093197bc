package com.zenvevia.amp.mrn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.stub.DataService;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher, the main looper driven, and every
 * activity and service the app starts created in turn, until a screen other than the loading one shows and nothing
 * more starts. Used by StartApp (the README start) and the start-up tests.
 */
public class Launcher
{
	/**
	 * Activities are kept in start order; the last one is current. LaunchedApp removes finished
	 * ones.
	 */
	public final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Controllers are kept per activity so later lifecycle steps drive the same instance.
	 */
	final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
	/** The started intents that name no component of the app (a browser, the calendar, a share). */
	public final List<Intent> started = new ArrayList<Intent>();
	private final PrintStream out;

	public Launcher(PrintStream out)
	{
		this.out = out;
	}

	/** The stand-in data service on 127.0.0.1:80 and :443 (the names of stubs/dataservice/hosts) serving data. */
	public static DataService startDataService(File data, File submitted) throws Exception
	{
		// Both system properties must be set; new File(null) throws NullPointerException.
		File keys = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
		javax.net.ssl.SSLContext ssl = DataService.makeKeyStores(keys, new File(System.getProperty("jdk.net.hosts.file")));
		// another run on this machine may hold the ports for a while
		for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(1000))
		{
			// A new service is made on each try because a failed one is stopped. After 180 s the
			// last BindException is thrown.
			DataService service = new DataService(data, submitted);
			try
			{
				// Ports 80 and 443 take the plain and TLS requests for the hosts the hosts file
				// maps here.
				service.start(InetAddress.getByName("127.0.0.1"), 80, 443, ssl);
				return service;
			}
			catch (java.net.BindException e)
			{
				service.stop();
				if (System.currentTimeMillis() > end)
				{
					throw e;
				}
			}
		}
	}

	/** The device as a user's: on Wi-Fi, the manifest's permissions granted at the first prompt. */
	public static void prepareDevice()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The active network is a connected Wi-Fi one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		try
		{
			// Every permission the manifest requests is granted up front, so no prompt waits.
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
		// This one is granted whether or not the manifest requests it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public Activity current()
	{
		// null when no screen has started, or all have been removed.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Launches the manifest's launcher and runs until a screen past loading settles or timeoutMillis pass. */
	public Activity run(long timeoutMillis) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The loop needs 3 s with nothing starting before launch counts as settled.
		return follow(3000, timeoutMillis);
	}

	/** Drives the main looper, starting each activity and service the app starts, until quietMillis pass with none. */
	public Activity follow(long quietMillis) throws Exception
	{
		return follow(quietMillis, 60000);
	}

	private Activity follow(long quietMillis, long timeoutMillis) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + timeoutMillis;
		long quietSince = System.currentTimeMillis();
		// a service the app keeps starting (the beacon library's ranging callbacks each scan cycle) holds off the quiet once
		java.util.Set<String> servicesStarted = new java.util.HashSet<String>();
		// Each pass advances 100 ms, sleeps 20 ms and takes at most one started activity. A
		// started service is taken only on a pass with no activity.
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(app).getNextStartedActivity();
			Intent service = next == null ? shadowOf(app).getNextStartedService() : null;
			// An implicit intent that resolves to one of the app's own activities is made explicit
			// and started. Any other intent is only recorded.
			android.content.pm.ResolveInfo own = next != null && next.getComponent() == null ? app.getPackageManager().resolveActivity(next, 0) : null;
			if (own != null && app.getPackageName().equals(own.activityInfo.packageName))
			{
				next.setClassName(app, own.activityInfo.name);
			}
			if (next != null && next.getComponent() != null)
			{
				print();
				start(next);
				quietSince = System.currentTimeMillis();
			}
			else if (next != null)
			{
				out.println("intent: " + next);
				started.add(next);
			}
			else if (service != null && service.getComponent() == null)
			{
				out.println("service intent: " + service);
				started.add(service);
			}
			else if (service != null)
			{
				out.println("service: " + service.getComponent().getClassName());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
						.create().startCommand(0, 1);
				// Quiet restarts only on the first start of each service class, so a service
				// started again and again cannot keep the loop from ending.
				if (servicesStarted.add(service.getComponent().getClassName()))
				{
					quietSince = System.currentTimeMillis();
				}
			}
			else if (!(current() instanceof LoadingActivity) && System.currentTimeMillis() - quietSince > quietMillis)
			{
				break;
			}
		}
		// On timeout the current screen is returned without failing.
		print();
		return current();
	}

	private void start(Intent intent) throws Exception
	{
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		out.println("activity: " + type.getName());
		// the screen below stops, as Android stops a covered screen: every screen but the top one is stopped
		if (current() != null)
		{
			// Only the screen directly below is paused and stopped. Lower ones were stopped when
			// they were covered.
			controllers.get(current()).pause().stop();
		}
		// setup() runs create, start and resume.
		org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		activities.add(controller.get());
	}

	/** The current activity's visible text, and the showing dialog's. */
	public void print()
	{
		if (current() != null)
		{
			out.println("  " + current().getClass().getSimpleName() + (current().isFinishing() ? " (finishing)" : "")
					+ ": " + texts(current().getWindow().getDecorView()));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
		}
	}

	public static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		// A GONE or INVISIBLE view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Views with empty text add nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
