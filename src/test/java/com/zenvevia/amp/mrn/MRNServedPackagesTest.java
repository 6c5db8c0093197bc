package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileActivity;
import com.zenvevia.amp.lib.postcard.PostcardActivity;
import com.zenvevia.amp.lib.postcard.PostcardFragment;
import com.zenvevia.amp.lib.postcard.PostcardManager;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The jobs that use the served packages: the beacon library, the staggered grid, the page indicator (the circular progress bar: MRNConnectedJobsTest's SoundCloud player). */
@RunWith(RobolectricTestRunner.class)
public class MRNServedPackagesTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	/** Beacon.svc's notifications reach the app; a ranged beacon that matches one shows its message and the sighting is logged. */
	@Test
	public void rangedBeaconShowsItsNotificationAndLogsTheSighting() throws Exception
	{
		// The identifier joins the three ids of the beacon built below, the first one upper-cased:
		// 7 and 21 are its second and third ids.
		app.setting("EnableBeaconManagement", "true");
		app.write("beaconnotifications.json", "[{\"BeaconIdentifier\": \"4D55CFE7-041F-4A17-971A-47AD9685EFAC-7-21\", \"BeaconName\": \"Gate\", "
				+ "\"Deleted\": \"false\", \"Enabled\": \"true\", \"Manufacturer\": \"Estimote\", \"MessageContent\": \"Welcome at the north gate\", "
				+ "\"Proximity\": \"AnyProximity\", \"Revision\": 3, \"TargetPath\": \"/1/\", \"TriggerFrequency\": \"EveryTime\"}]");
		app.launch();

		// the radio's report of one scan cycle, as the beacon library hands it to the ranging notifiers
		Beacon beacon = new Beacon.Builder().setId1("4d55cfe7-041f-4a17-971a-47ad9685efac").setId2("7").setId3("21").setTxPower(-59).setRssi(-60).build();
		BeaconManager beaconManager = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
		// The first region that the app ranges. It throws NoSuchElementException when launch()
		// ranged none.
		Region region = beaconManager.getRangedRegions().iterator().next();
		// Every notifier is called by hand, as no radio scans under Robolectric.
		for (RangeNotifier notifier : beaconManager.getRangingNotifiers())
		{
			notifier.didRangeBeaconsInRegion(Arrays.asList(beacon), region);
		}
		// Runs the tasks posted to the main looper, so the dialog gets shown.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no message shows", dialog);
		List<String> shown = Launcher.texts(dialog.getWindow().getDecorView());
		assertTrue(shown.toString(), dialog.isShowing() && shown.contains("Welcome at the north gate"));
		String sent = "";
		// Polls for up to 10 s, settling 100 ms and sleeping 100 ms each round, until the log
		// holds major 7. The escaped quote matches JSON that is nested inside a string.
		for (long end = System.currentTimeMillis() + 10000; !sent.contains("\"major\\\":7") && System.currentTimeMillis() < end; Thread.sleep(100))
		{
			LaunchedApp.settle(100);
			sent = app.submitted("beacon-logging.example", "uat");
		}
		// The log carries the first id upper-cased, as in the notification file.
		assertTrue(sent, sent.contains("4D55CFE7-041F-4A17-971A-47AD9685EFAC") && sent.contains("\"minor\\\":21"));
	}

	/** A menu of type tile shows its children on the staggered grid; a tap opens one. */
	@Test
	public void staggeredTileMenuListsAndOpensItsChildren() throws Exception
	{
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/");
		app.item(3, "Trails", "Menu", "", "/1/3/").item(4, "Trail Tiles", "Menu", "", "/1/3/4/").property(4, "MenuType", "tile");
		app.item(5, "Lake Loop", "Page", "<p>Along the shore</p>", "/1/3/4/5/").item(6, "Ridge Walk", "Page", "<p>Up high</p>", "/1/3/4/6/");
		app.openTab("Trails");

		app.tap("Trail Tiles");
		assertTrue(String.valueOf(app.current()), app.current() instanceof StaggeredTileActivity);
		assertNotNull(LaunchedApp.find(app.current().getWindow().getDecorView(), StaggeredGridView.class).get(0));
		assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Lake Loop", "Ridge Walk")));

		app.tap("Ridge Walk");
		assertTrue(LaunchedApp.html(app.current().getWindow().getDecorView()), LaunchedApp.html(app.current().getWindow().getDecorView()).contains("Up high"));
	}

	/** The startup tutorial's images are pages under a circle page indicator. */
	@Test
	public void startupTutorialShowsItsPagesOnThePageIndicator() throws Exception
	{
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/").item(4, "Welcome Tour", "Tutorial", "", "/1/4/");
		// Two image URLs make the two pages checked below.
		app.property(4, "AndroidTutorialImages", "http://data.mrn.amp.example/tour/1.png,http://data.mrn.amp.example/tour/2.png");
		// Points the startup tutorial at item 4, so launch() shows it first.
		app.setting("StartupTutorialItemId", "4");

		app.launch();
		assertTrue(String.valueOf(app.current()), app.current() instanceof TutorialActivity);
		View screen = app.current().getWindow().getDecorView();
		CirclePageIndicator indicator = LaunchedApp.find(screen, CirclePageIndicator.class).get(0);
		ViewPager pager = LaunchedApp.find(screen, ViewPager.class).get(0);
		assertTrue(indicator.isShown() && pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 0);

		// a tap on the indicator's right side turns to the next page
		float x = indicator.getWidth() - 1, y = indicator.getHeight() / 2f;
		// A down and an up at the same point, 10 ms apart, one pixel in from the right edge.
		indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		indicator.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, pager.getCurrentItem());
	}

	/** The postcard puts the camera's photo in its frame, shares it and saves it. */
	@Test
	public void postcardSavesAndSharesThePhotoInItsFrame() throws Exception
	{
		// a phone with a front and a back camera, and its media store
		Robolectric.setupContentProvider(MediaStore.class, "media");
		// The camera feature and two cameras, back and front, with their facing as id.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT })
		{
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		// A transparent 40 × 60 frame, written as a PNG where frameurl is served.
		BufferedImage frame = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
		File framePng = new File(app.data, "files/data.mrn.amp.example/frames/park.png");
		framePng.getParentFile().mkdirs();
		ImageIO.write(frame, "png", framePng);
		app.item(2, "About", "Page", "<p>About us</p>", "/1/2/");
		app.item(3, "Trails", "Menu", "", "/1/3/").item(4, "Park Postcard", "Postcard", "", "/1/3/4/");
		app.property(4, "frameurl", "http://data.mrn.amp.example/frames/park.png").property(4, "EmailSubject", "Greetings from the park")
				.property(4, "EmailMessage", "Wish you were here");
		app.openTab("Trails");

		app.tap("Park Postcard");
		assertTrue(String.valueOf(app.current()), app.current() instanceof PostcardActivity);
		View screen = app.current().getWindow().getDecorView();
		SurfaceView preview = LaunchedApp.find(screen, SurfaceView.class).get(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// Drives the surface callbacks by hand at 480 × 640, as no real surface is created.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640);
		}
		LaunchedApp.settle(2000);
		Fragment postcard = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(android.R.id.content);
		// A private field read by reflection, so renaming it breaks this test.
		Field manager = PostcardFragment.class.getDeclaredField("postcardManager");
		manager.setAccessible(true);
		Camera camera = ((PostcardManager) manager.get(postcard)).mCamera;

		// take the photo: the camera's next preview frame
		screen.findViewById(com.zenvevia.amp.lib.R.id.camera_button).performClick();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 frame needs width × height × 3 / 2 bytes: 460800 for 640 × 480.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		LaunchedApp.settle(500);
		screen.findViewById(com.zenvevia.amp.lib.R.id.share_button).performClick();
		app.launcher.follow(1000);
		// The last started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
		Intent share = app.launcher.started.get(app.launcher.started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertEquals("Greetings from the park", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The photo's bytes went through the media store's first stream.
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null && MediaStore.photos.get(0).size() > 0);

		// The directory has to exist before the save. The check wants exactly one .jpg in it.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		screen.findViewById(com.zenvevia.amp.lib.R.id.save_button).performClick();
		LaunchedApp.settle(500);
		assertTrue(Arrays.toString(pictures.list()), pictures.list().length == 1 && pictures.list()[0].endsWith(".jpg"));
	}

	/** The device's media store, for the photos that the app inserts: it keeps the bytes written to each. */
	public static class MediaStore extends ContentProvider
	{
		/**
		 * Static, so the test can read what was written. onCreate() clears it, so each set-up of
		 * the provider starts empty.
		 */
		public static final List<ByteArrayOutputStream> photos = new ArrayList<ByteArrayOutputStream>();

		@Override
		public boolean onCreate()
		{
			photos.clear();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			photos.add(new ByteArrayOutputStream());
			// Photo URIs end in 1, 2, … in insert order, and the resolver's writes to each go to
			// its own stream.
			Uri photo = ContentUris.withAppendedId(uri, photos.size());
			shadowOf(getContext().getContentResolver()).registerOutputStream(photo, photos.get(photos.size() - 1));
			return photo;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			// Every URI reports JPEG.
			return "image/jpeg";
		}
	}
}
