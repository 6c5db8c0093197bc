package com.zenvevia.amp.lib.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GalleryContentProviderTest {
	/**
	 * The authority here must match the one passed to setupContentProvider; the provider serves
	 * only paths under gallery_image/.
	 */
	private static final String PREFIX = "content://com.zenvevia.amp.mrn/gallery_image/";

	/** A shared gallery image is served from the cache with its name, size and type, and nothing outside the cache is. */
	@Test
	public void servesCachedImagesOnly() throws Exception {
		File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
		FileOutputStream out = new FileOutputStream(new File(cacheDir, "photo.png"));
		// Five zero bytes so the SIZE column can be checked as 5.
		out.write(new byte[5]);
		out.close();
		// A file in the cache's parent directory can be reached only through "../", so it shows
		// the provider refuses paths that leave the cache.
		new FileOutputStream(new File(cacheDir.getParentFile(), "secret.png")).close();
		GalleryContentProvider provider = Robolectric.setupContentProvider(GalleryContentProvider.class, "com.zenvevia.amp.mrn");

		Cursor cursor = provider.query(Uri.parse(PREFIX + "photo.png"), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("photo.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(5, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		assertEquals("image/png", provider.getType(Uri.parse(PREFIX + "photo.png")));
		assertNotNull(provider.openFile(Uri.parse(PREFIX + "photo.png"), "r"));
		// The ".." segment resolves outside the cache directory, so openFile gives null rather
		// than the file.
		assertNull(provider.openFile(Uri.parse(PREFIX + "../secret.png"), "r"));
		// A path outside gallery_image gives null even though photo.png exists in the cache.
		assertNull(provider.openFile(Uri.parse("content://com.zenvevia.amp.mrn/other/photo.png"), "r"));
	}
}
