package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.postcard.PostcardManager;
import com.zenvevia.amp.lib.radio.PlaybackService;
import com.zenvevia.amp.lib.video.VideoViewActivity;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The media items: the gallery's pager, the image viewer, the audio player, video and the postcard. */
@RunWith(RobolectricTestRunner.class)
public class MRNMediaTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp()
	{
		app.item(2, "About", "Page", "", "/1/2/").item(4, "Media", "Menu", "", "/1/4/");
	}

	/** A gallery of media items (id, name, mediaType, caption, url of its image). */
	private GridView gallery(String... media) throws Exception
	{
		app.item(3, "Photos", "Menu", "", "/1/3/").property(3, "menutype", "gallery");
		for (String medium : media)
		{
			// Fields are split on commas, so a caption can hold none. The name also becomes the
			// file name in the url, so it can hold no spaces.
			String[] m = medium.split(",");
			app.item(Integer.parseInt(m[0]), m[1], "media", "http://data.mrn.amp.example/media/" + m[1] + ".png", "/1/3/" + m[0] + "/");
			app.property(Integer.parseInt(m[0]), "mediaType", m[2]).property(Integer.parseInt(m[0]), "caption", m[3]);
			app.write("files/data.mrn.amp.example/media/" + m[1] + ".png", LaunchedApp.png(200, 150));
		}
		GridView grid = LaunchedApp.find(app.openTab("Photos").getView(), GridView.class).get(0);
		// Lets the thumbnails load before the grid is used.
		LaunchedApp.settle(1000);
		return grid;
	}

	@Test
	public void galleryPagerPagesThroughTheMedia() throws Exception
	{
		GridView grid = gallery("10,Heron,image,Heron at dawn", "11,Otter,image,Otter on the bank", "12,Fox,image,Fox in the snow");

		// Position 0 is the first medium, Heron, so the pager opens on "1 of 3".
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity pager = app.launcher.follow(2000);
		assertEquals("1 of 3", pager.getTitle().toString());
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
		LaunchedApp.settle(1000);

		assertEquals("2 of 3", pager.getTitle().toString());
		assertTrue(app.texts().toString(), app.texts().contains("Otter on the bank"));
	}

	@Test
	public void imageViewerShowsTheImage() throws Exception
	{
		app.item(3, "Elk", "media", "http://data.mrn.amp.example/media/elk.png", "/1/3/").property(3, "mediatype", "image");
		app.write("files/data.mrn.amp.example/media/elk.png", LaunchedApp.png(300, 200));

		Fragment viewer = app.openTab("Elk");
		LaunchedApp.settle(2000);

		ImageView image = (ImageView) viewer.getView().findViewById(R.id.image_view);
		assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// 300 by 200 gives 1.5. Only the aspect ratio is checked, so the bitmap may be scaled.
		assertEquals(1.5, (double) shown.getWidth() / shown.getHeight(), 0.01);
		assertTrue(app.service.requests.toString(), app.service.requests.stream().anyMatch(r -> r.startsWith("GET data.mrn.amp.example/media/elk.png")));
	}

	@Test
	public void audioPlayerPlaysTheStreamAndPauses() throws Exception
	{
		app.item(3, "Park Radio", "url", "http://data.mrn.amp.example/radio/park.pls", "/1/4/3/");
		// The radio item's url is a playlist, and File1 is the stream the player must open.
		app.write("files/data.mrn.amp.example/radio/park.pls", "[playlist]\nFile1=http://data.mrn.amp.example/radio/live.mp3\nLength1=-1\n");
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// ShadowMediaPlayer rejects a data source it has no info for. This one has a 600000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://data.mrn.amp.example/radio/live.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
		LaunchedApp.bindable(PlaybackService.class);
		app.openTab("Media");

		View screen = app.tap("Park Radio").getWindow().getDecorView();
		LaunchedApp.settle(2000);
		// The first player created is the one playing the stream.
		MediaPlayer player = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		screen.findViewById(R.id.play_pause_button).performClick();

		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
	}

	@Test
	public void galleryVideoPlays() throws Exception
	{
		// This is set before gallery() adds item 10. The video plays MediaUrl, not the thumbnail's
		// url.
		app.property(10, "MediaUrl", "http://data.mrn.amp.example/media/otters.mp4");
		GridView grid = gallery("10,Otters,video,Otters at play");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The gallery tap opens the pager, and the pager's play button opens the video screen.
		app.launcher.follow(2000).findViewById(R.id.play_button).performClick();

		Activity video = app.launcher.follow(2000);
		assertTrue(String.valueOf(video), video instanceof VideoViewActivity);
		VideoView view = LaunchedApp.find(video.getWindow().getDecorView(), VideoView.class).get(0);
		assertEquals("http://data.mrn.amp.example/media/otters.mp4", shadowOf(view).getVideoURIString());
		// Robolectric never prepares the video on its own. Preparing it must start playback.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
	}

	/** Stand-in for the device's YUV to JPEG encoder (YuvImage's native part), which Robolectric lacks: an NV21 frame as a JPEG. */
	@Implements(YuvImage.class)
	public static class ShadowYuvImage
	{
		@RealObject
		private YuvImage image;

		@Implementation
		protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) throws IOException
		{
			// NV21 holds a full luma plane of width × height bytes, followed by interleaved V,U
			// byte pairs, one pair for each 2×2 block.
			byte[] nv21 = image.getYuvData();
			int width = image.getWidth();
			BufferedImage rgb = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < rect.height(); y++)
			{
				for (int x = 0; x < rect.width(); x++)
				{
					int luma = nv21[(rect.top + y) * width + rect.left + x] & 0xff;
					// Worked example for a 4×2 frame: pixel (3, 1) reads luma at 1×4+3 = 7 and
					// chroma at 8 + 0×4 + 2 = 10, with V there and U at 11. The &~1 makes x even,
					// so a pair is never split.
					int chroma = width * image.getHeight() + (rect.top + y) / 2 * width + ((rect.left + x) & ~1);
					int v = (nv21[chroma] & 0xff) - 128, u = (nv21[chroma + 1] & 0xff) - 128;
					// BT.601 YCbCr to RGB, clamped to 0..255 because the results can leave that
					// range.
					int r = Math.max(0, Math.min(255, (int) (luma + 1.402 * v)));
					int g = Math.max(0, Math.min(255, (int) (luma - 0.344 * u - 0.714 * v)));
					int b = Math.max(0, Math.min(255, (int) (luma + 1.772 * u)));
					rgb.setRGB(x, y, (r << 16) | (g << 8) | b);
				}
			}
			// Returns false if ImageIO has no JPEG writer.
			return ImageIO.write(rgb, "jpeg", out);
		}
	}

	@Test
	@Config(shadows = ShadowYuvImage.class)
	public void postcardCapturesAPhotoInItsFrameAndSharesIt() throws Exception
	{
		app.item(3, "Postcard", "Postcard", "", "/1/4/3/").property(3, "frameurl", "http://data.mrn.amp.example/media/frame.png");
		app.property(3, "EmailSubject", "Greetings from the park").property(3, "EmailMessage", "Wish you were here");
		app.write("files/data.mrn.amp.example/media/frame.png", LaunchedApp.png(320, 240));
		// the device's camera
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// A front-facing camera, registered under the id equal to CAMERA_FACING_FRONT.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
		app.openTab("Media");
		Activity postcard = app.tap("Postcard");
		LaunchedApp.settle(1000);

		// the display makes the preview's surface, the camera delivers a preview frame
		SurfaceView preview = (SurfaceView) postcard.findViewById(R.id.camera_surfacepc);
		// Robolectric makes no real surface, so each callback is driven by hand: created first,
		// then sized.
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 480);
		}
		postcard.findViewById(R.id.camera_button).performClick();
		Object fragment = ((FragmentActivity) postcard).getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The capturing camera can only be reached through the fragment's private postcardManager
		// field.
		Field manager = fragment.getClass().getDeclaredField("postcardManager");
		manager.setAccessible(true);
		Camera camera = ((PostcardManager) manager.get(fragment)).mCamera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame takes width × height × 3 / 2 bytes, so a 4×2 frame takes 12. Only the
		// length matters here, and ShadowYuvImage does the encoding.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		LaunchedApp.settle(500);
		postcard.findViewById(R.id.share_button).performClick();
		app.launcher.follow(1000);

		// The share goes through a chooser, and the send intent is its EXTRA_INTENT.
		Intent chooser = app.launcher.started.get(app.launcher.started.size() - 1);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Greetings from the park", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)), share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
	}
}
