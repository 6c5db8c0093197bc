package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.stub.DataService;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

/**
 * The data folder a launch test writes (items, their places in the tree, extra properties, app settings and any other
 * table or host file), the stand-in data service serving it, and the app launched against it with Launcher. The
 * root item "Home" (id 1) and the setting SyncInterval=0 are always there.
 */
public class LaunchedApp extends ExternalResource
{
	/**
	 * This is appended to every row of every table the class writes.
	 */
	public static final String MOD = "\"last_mod\": \"2026-01-01T00:00:00Z\"";
	public final TemporaryFolder folder = new TemporaryFolder();
	public File data;
	public File submitted;
	public DataService service;
	public Launcher launcher;
	/**
	 * Rows stay JSON strings in insertion order until launch() writes them as arrays.
	 */
	private final List<String> items = new ArrayList<String>();
	private final List<String> links = new ArrayList<String>();
	private final List<String> properties = new ArrayList<String>();
	private final List<String> settings = new ArrayList<String>();

	@Override
	protected void before() throws Throwable
	{
		// The folder is driven by hand rather than as a rule of its own, so it exists before the
		// root item and settings are added.
		folder.create();
		data = folder.newFolder("data");
		submitted = folder.newFolder("submitted");
		// Path "/1/" splits to ["", "1"], so the root's link gets ParentId null.
		item(1, "Home", "Menu", "", "/1/");
		setting("SyncInterval", "0");
		// Connectivity and permissions are set before anything launches.
		Launcher.prepareDevice();
	}

	@Override
	protected void after()
	{
		// The service exists only once launch() has run.
		if (service != null)
		{
			service.stop();
		}
		folder.delete();
	}

	/** An item at path ("/1/…/id/"), its content JSON-escaped by the caller. */
	public LaunchedApp item(int id, String name, String type, String content, String path)
	{
		// Name, type and content go in unescaped. The "{\"Id\": n, " prefix is what image()
		// matches on.
		items.add(String.format("{\"Id\": %d, \"Name\": \"%s\", \"ItemType\": \"%s\", \"Content\": \"%s\", \"ImageFileName\": \"\", "
				+ "\"ImageFolderName\": \"\", \"ImageId\": 0, \"ImageUrl\": \"\", %s}", id, name, type, content, MOD));
		return link(id, path);
	}

	/** The item at one more place in the tree. */
	public LaunchedApp link(int id, String path)
	{
		String[] ids = path.split("/");
		// Id is the row's position + 1 and Rank its position in the whole list, not among
		// siblings. ParentId is the second-last segment: "/1/3/" splits to ["", "1", "3"] and
		// gives ParentId 1.
		links.add(String.format("{\"Id\": %d, \"ChildId\": %d, \"ParentId\": %s, \"Rank\": %d, \"Path\": \"%s\", %s}", links.size() + 1, id,
				ids.length > 2 ? ids[ids.length - 2] : "null", links.size(), path, MOD));
		return this;
	}

	public LaunchedApp property(int itemId, String name, String value)
	{
		properties.add(String.format("{\"Id\": %d, \"ItemId\": %d, \"PropertyName\": \"%s\", \"Value\": \"%s\", %s}", properties.size() + 1,
				itemId, name, value, MOD));
		return this;
	}

	/** An app domain setting. */
	public LaunchedApp setting(String name, String value)
	{
		settings.add(String.format("{\"Id\": %d, \"Name\": \"%s\", \"Value\": \"%s\", %s}", settings.size() + 1, name, value, MOD));
		return this;
	}

	/** Any other file of the data folder: a table ("events.json", "contentsync/locations.json") or "files/<host>/<path>". */
	public LaunchedApp write(String name, String text) throws Exception
	{
		File file = new File(data, name);
		// The parent is always under data, so nested names such as "contentsync/x.json" get their
		// folders.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Writes the tree, starts the data service and launches the app to its home screen. */
	public Activity launch() throws Exception
	{
		// The tables are rewritten on every launch. Rows added afterwards count only from the next
		// launch, and an empty list writes "[]".
		write("contentsync/items.json", "[" + String.join(",", items) + "]");
		write("contentsync/itemrelationships.json", "[" + String.join(",", links) + "]");
		write("contentsync/itemextraproperties.json", "[" + String.join(",", properties) + "]");
		write("contentsync/appdomainsettings.json", "[" + String.join(",", settings) + "]");
		// A second launch keeps the running service, which serves the rewritten folder.
		if (service == null)
		{
			service = Launcher.startDataService(data, submitted);
		}
		// A fresh Launcher per launch starts with no activities. Its output is discarded.
		launcher = new Launcher(new PrintStream(java.io.OutputStream.nullOutputStream()));
		return launcher.run(60000);
	}

	/** Launches and taps the root item's tab on the home screen: the tab's screen. */
	public Fragment openTab(String name) throws Exception
	{
		Activity home = launch();
		// String.valueOf keeps a null home screen readable in the failure message.
		assertTrue(String.valueOf(home), home instanceof MainActivity);
		Fragment shown = tab(name);
		assertNotNull("no tab " + name, shown);
		return shown;
	}

	public Activity current()
	{
		return launcher.current();
	}

	/**
	 * Taps the view showing text in the showing dialog, else in the current screen: a row of a list or grid by its
	 * position (unless the row handles its own clicks), else the nearest clickable view holding it; then starts what
	 * the tap started and lets it settle.
	 */
	public Activity tap(String text) throws Exception
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Robolectric's latest dialog may already be dismissed; only a showing one takes the tap.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
		TextView label = null;
		for (TextView view : find(root, TextView.class))
		{
			// The first shown view whose whole text matches wins, in depth-first order.
			if (label == null && view.isShown() && text.contentEquals(view.getText()))
			{
				label = view;
			}
		}
		assertNotNull("nothing shows " + text + ": " + Launcher.texts(root), label);
		View view = label;
		// The climb stops at a list row, at a clickable view, or at the top of the hierarchy.
		while (!(view.getParent() instanceof AdapterView) && !view.isClickable() && view.getParent() instanceof View)
		{
			view = (View) view.getParent();
		}
		// A row that is not clickable itself is tapped through its list, so the list's item click
		// listener fires.
		if (view.getParent() instanceof AdapterView && !view.isClickable())
		{
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		else
		{
			view.performClick();
		}
		return launcher.follow(2000);
	}

	/** The current screen's visible text. */
	public List<String> texts()
	{
		return Launcher.texts(current().getWindow().getDecorView());
	}

	public static void settle(long millis) throws Exception
	{
		// Each pass advances the main looper 100 ms and sleeps 20 ms of real time so background
		// threads progress. The loop runs for millis of real time.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	public static <T extends View> List<T> find(View view, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(view, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found)
	{
		if (type.isInstance(view))
		{
			found.add(type.cast(view));
		}
		// A view that is not a ViewGroup ends the loop at once; only groups are descended.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	/** The HTML last loaded into the first WebView under view. */
	public static String html(View view)
	{
		// Only content given through loadDataWithBaseURL is seen here. There must be a WebView
		// under view.
		return shadowOf(find(view, WebView.class).get(0)).getLastLoadDataWithBaseURL().data;
	}

	/** The marker titles the map stand-ins (Google's or Amazon's) and the app's own map view (AmpMapView) hold. */
	public static List<String> markers(View root) throws Exception
	{
		List<String> titles = new ArrayList<String>();
		for (com.google.android.gms.maps.MapView view : find(root, com.google.android.gms.maps.MapView.class))
		{
			// The private field "map" of the Google MapView class is read by reflection. Renaming
			// it breaks this lookup.
			Field map = view.getClass().getDeclaredField("map");
			map.setAccessible(true);
			((com.google.android.gms.maps.GoogleMap) map.get(view)).getMarkers().forEach(m -> titles.add(m.getTitle()));
		}
		for (com.amazon.geo.maps.MapView view : find(root, com.amazon.geo.maps.MapView.class))
		{
			for (Object overlay : view.getOverlays())
			{
				if (overlay instanceof com.amazon.geo.maps.ItemizedOverlay)
				{
					// The field is looked up on ItemizedOverlay itself, so overlays of any
					// subclass are read.
					Field items = com.amazon.geo.maps.ItemizedOverlay.class.getDeclaredField("items");
					items.setAccessible(true);
					((List<?>) items.get(overlay)).forEach(o -> titles.add(((com.amazon.geo.maps.OverlayItem) o).getTitle()));
				}
			}
		}
		for (com.zenvevia.amp.lib.map.AmpMapView view : find(root, com.zenvevia.amp.lib.map.AmpMapView.class))
		{
			Field places = com.zenvevia.amp.lib.map.AmpMapView.class.getDeclaredField("places");
			places.setAccessible(true);
			for (Object place : (List<?>) places.get(view))
			{
				// The field must be declared on the place's own class; an inherited one is not
				// found.
				Field name = place.getClass().getDeclaredField("name");
				name.setAccessible(true);
				titles.add((String) name.get(place));
			}
		}
		return titles;
	}

	/** What the app submitted to host under its first path segment, one JSON line each ("" if nothing). */
	public String submitted(String host, String segment) throws Exception
	{
		// Submissions are kept as submitted/host/segment.jsonl.
		File file = new File(submitted, host + "/" + segment + ".jsonl");
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** The image (ImageUrl) of an item already added with item(). */
	public LaunchedApp image(int id, String url)
	{
		// The trailing ", " in the key keeps id 1 from matching the row of id 12.
		String key = String.format("{\"Id\": %d, ", id);
		// Only an empty ImageUrl is replaced, so a second call for the same id changes nothing.
		// The call must come before launch().
		items.replaceAll(s -> s.startsWith(key) ? s.replace("\"ImageUrl\": \"\"", "\"ImageUrl\": \"" + url + "\"") : s);
		return this;
	}

	/**
	 * The page that a WebView under view last loaded from a URL starting with prefix, fetched as the device's WebView
	 * would fetch it (Robolectric's WebView fetches nothing); null if none loaded one.
	 */
	public static String webPage(View view, String prefix) throws Exception
	{
		for (WebView web : find(view, WebView.class))
		{
			String url = shadowOf(web).getLastLoadedUrl();
			if (url != null && url.startsWith(prefix))
			{
				// The URL is fetched again for real, so it reaches whatever serves that host.
				try (java.io.InputStream in = new java.net.URL(url).openStream())
				{
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	/** The Google map stand-in shown under root (the first one). */
	public static com.google.android.gms.maps.GoogleMap googleMap(View root) throws Exception
	{
		Field map = com.google.android.gms.maps.MapView.class.getDeclaredField("map");
		map.setAccessible(true);
		return (com.google.android.gms.maps.GoogleMap) map.get(find(root, com.google.android.gms.maps.MapView.class).get(0));
	}

	/** Picks the item with that title from the current screen's options menu (the action bar's or overflow's). */
	public Activity menu(String title) throws Exception
	{
		Activity activity = current();
		// The menu is built fresh from the activity's own callbacks, as the action bar would build
		// it.
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
		activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++)
		{
			titles.add(String.valueOf(menu.getItem(i).getTitle()));
			// The first item with exactly that title is selected.
			if (title.contentEquals(menu.getItem(i).getTitle()))
			{
				activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return launcher.follow(2000);
			}
		}
		throw new AssertionError("no menu item " + title + ": " + titles);
	}

	/** Presses Back on the current screen unless it finished itself; the screen below the finished ones comes back. */
	public Activity back() throws Exception
	{
		Activity top = current();
		// A screen that already finished itself is not sent Back a second time.
		if (!top.isFinishing())
		{
			top.onBackPressed();
		}
		// toList takes a copy, so removing from activities does not disturb the loop. The top
		// screen was resumed and is paused and stopped first; the screens below were already
		// stopped when covered.
		for (Activity finished : launcher.activities.stream().filter(Activity::isFinishing).toList())
		{
			(finished == top ? launcher.controllers.get(finished).pause().stop() : launcher.controllers.get(finished)).destroy();
			launcher.activities.remove(finished);
		}
		if (current() != null && current() != top)
		{
			// The uncovered screen was stopped when covered, so it restarts and resumes as on a
			// device.
			launcher.controllers.get(current()).restart().resume();
		}
		return launcher.follow(2000);
	}

	/** Taps the home screen's tab of that name: its screen. */
	public Fragment tab(String name) throws Exception
	{
		TabLayout tabs = (TabLayout) current().findViewById(R.id.tab_layout);
		for (TextView label : find(tabs, TextView.class))
		{
			// Every label with that name is clicked, through its parent tab view.
			if (name.contentEquals(label.getText()))
			{
				((View) label.getParent()).performClick();
			}
		}
		// A fixed 3 s wait is used here; activities started by the tab are not taken up as
		// follow() would.
		settle(3000);
		return ((MainActivity) current()).getVisibleFragment();
	}

	/** Any other file of the data folder, as bytes (an image, a zip). */
	public LaunchedApp write(String name, byte[] bytes) throws Exception
	{
		File file = new File(data, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return this;
	}

	/** A PNG image of that size. */
	public static byte[] png(int width, int height) throws Exception
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A new TYPE_INT_RGB image is all zero, so the PNG is black.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A GPS fix at latitude/longitude, as the device's location service reports it. */
	public static void fix(double latitude, double longitude)
	{
		android.location.LocationManager manager = (android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// Location must be on and GPS enabled before the fix is delivered to listeners.
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	/** The rows sql selects from the app's database (user: the user's own database), each row's columns joined by ",". */
	public static List<String> rows(boolean user, String sql)
	{
		com.zenvevia.amp.lib.persistance.DatabaseService db = user ? com.zenvevia.amp.lib.persistance.DatabaseManager.getUserDatabase()
				: com.zenvevia.amp.lib.persistance.DatabaseManager.getMainDatabase();
		List<String> rows = new ArrayList<String>();
		// The lock is held for the whole read and released in finally, even if the query throws.
		db.lock();
		try (android.database.Cursor cursor = db.getDatabase().rawQuery(sql, null))
		{
			while (cursor.moveToNext())
			{
				List<String> columns = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
				{
					// A NULL column gives null, which String.join writes as "null": a row (1,
					// NULL) reads "1,null".
					columns.add(cursor.getString(i));
				}
				rows.add(String.join(",", columns));
			}
		}
		finally
		{
			db.unlock();
		}
		return rows;
	}

	/** The visible text of the showing dialog (none if no dialog shows). */
	public static List<String> dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? Launcher.texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
	}

	/** Has Android create the app's own service of that type when a screen binds to it, and hand over its binder. */
	public static void bindable(Class<? extends android.app.Service> type)
	{
		// The service is created once here, and its onBind binder is what every later bindService
		// for that component receives.
		android.app.Service service = org.robolectric.Robolectric.buildService(type).create().get();
		android.content.ComponentName name = new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), type);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
				service.onBind(new android.content.Intent().setComponent(name)));
	}
}
