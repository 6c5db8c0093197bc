package com.zenvevia.amp.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;

import java.io.File;
import java.io.IOException;

/**
 * Finds images by url: in the bundled drawables, in the files directory (saved under the md5 name of
 * the url, or under the plain image name by older versions) or, when online, on the web, where the
 * image server scales them to the wanted size.
 */
public class ImageFinder {
	private static final String TAG = "ImageFinder";

	/**
	 * Created lazily under the lock in getDownloader and shared by all callers.
	 */
	private static AmpImageDownloader downloader;
	private static float resizeScale = 1.0f;
	/**
	 * This field and resizeScale hold the result of the most recent getBitmap(Context, ...) call,
	 * across all threads.
	 */
	private static int originalWidth;

	public interface DrawableLoadedListener {
		void onDrawableLoaded(Drawable drawable);
	}

	/**
	 * @return the file name at the end of the url, without query, or null for no url
	 */
	public static String getImageName(String url) {
		if (url == null) {
			return null;
		}
		// For "a/b/c.png?w=10" this gives "c.png". A url without a slash is used whole.
		String name = url.substring(url.lastIndexOf("/") + 1);
		int query = name.indexOf("?");
		return query == -1 ? name : name.substring(0, query);
	}

	/**
	 * @return the local file name for the url: an md5 of its path with the image's extension
	 */
	public static String getMd5FileName(String url, String imageName) {
		// A null or blank url falls back to the plain image name.
		if (url == null || url.trim().length() == 0) {
			return imageName;
		}
		return AbstractWebviewManager.getMD5ImagePath(url);
	}

	public static String getPath(String fileName) {
		return LibraryApplication.context.getFilesDir() + "/" + fileName;
	}

	/**
	 * Adds the image server's sizing parameters to the url.
	 * @param width wanted width, left out when not positive
	 * @param height wanted height, left out when not positive
	 * @param isCrop crop to the size (mode=crop) instead of fitting into it (mode=max)
	 */
	public static String getExtendedUrl(Context context, int width, int height, boolean isCrop, String url) {
		// For "p.png", width 100, height 0 and isCrop false the result is "p.png?w=100&mode=max".
		// An existing query is extended with "&".
		StringBuilder extended = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
		if (width > 0) {
			extended.append("w=").append(width).append("&");
		}
		if (height > 0) {
			extended.append("h=").append(height).append("&");
		}
		return extended.append("mode=").append(isCrop ? "crop" : "max").toString();
	}

	public static int checkResources(String name) {
		if (name == null) {
			return 0;
		}
		// Resource names have no extension and are lowercase. "Logo.PNG" looks up "logo". 0 means
		// no such drawable.
		int extension = name.lastIndexOf(".");
		if (extension != -1) {
			name = name.substring(0, extension);
		}
		Context context = LibraryApplication.context;
		return context.getResources().getIdentifier(name.toLowerCase(), "drawable", context.getPackageName());
	}

	public static int getResourceId(String md5FileName, String imageName) {
		// The md5 name is tried before the plain name.
		int resource = checkResources(md5FileName);
		if (resource == 0) {
			resource = checkResources(imageName);
		}
		return resource;
	}

	public static boolean isFileCached(String url, int width, int height, boolean isCrop) {
		String imageName = getImageName(url);
		// The md5 name comes from the extended url, so each size and crop mode is cached as its
		// own file.
		String md5FileName = getMd5FileName(getExtendedUrl(LibraryApplication.context, width, height, isCrop, url), imageName);
		return getResourceId(md5FileName, imageName) != 0 || new File(getPath(md5FileName)).exists();
	}

	/**
	 * Finds the image without going to the web: bundled drawable, md5 file at path, or old file by name.
	 */
	public static Drawable getLocalDrawable(String imageName, String remoteUrl, String md5FileName, String path) {
		Context context = LibraryApplication.context;
		int resource = getResourceId(md5FileName, imageName);
		if (resource != 0) {
			return context.getResources().getDrawable(resource);
		}
		if (new File(path).exists()) {
			return Drawable.createFromPath(path);
		}
		// Falls back to files saved under the plain image name.
		String oldPath = getPath(imageName);
		if (new File(oldPath).exists()) {
			return Drawable.createFromPath(oldPath);
		}
		return null;
	}

	public static Drawable getDrawable(String url) {
		return getDrawable(getImageName(url), url);
	}

	public static Drawable getDrawable(String imageName, String url) {
		// -1 leaves the width and height parameters out of the url.
		return getDrawable(imageName, url, -1, -1, false);
	}

	public static Drawable getDrawable(String imageName, String url, int width) {
		return getDrawable(imageName, url, width, -1, false);
	}

	/**
	 * Loads the image of the url in the given size from wherever it is found.
	 * @return the image, or null when it could not be found
	 */
	public static Drawable getDrawable(String imageName, String url, int width, int height, boolean isCrop) {
		byte[] bytes = getBytes(imageName, url, width, height, isCrop);
		Bitmap bitmap = bytes == null ? null : getBitmap(bytes);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(LibraryApplication.context.getResources(), bitmap);
	}

	public static void getDrawable(final String url, final DrawableLoadedListener listener) {
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				return getDrawable(url);
			}

			@Override
			protected void onPostExecute(Drawable drawable) {
				// Runs on the main thread and may receive null when the image was not found.
				listener.onDrawableLoaded(drawable);
			}
		}.execute();
	}

	public static Drawable getDrawableMaxDimension(String url, int maxDimension) {
		Drawable drawable = getDrawable(url);
		if (drawable == null) {
			return null;
		}
		// The cast holds because getDrawable(String) returns only a BitmapDrawable or null.
		return resizeDrawableToMaxDimension((BitmapDrawable) drawable, maxDimension);
	}

	public static Drawable resizeDrawableToMaxDimension(BitmapDrawable drawable, int maxDimension) {
		Bitmap bitmap = drawable.getBitmap();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// A 400x200 bitmap with maxDimension 100 gives a scale of 0.25, so 100x50. Smaller images
		// are scaled up, and each side is at least 1 pixel.
		float scale = (float) maxDimension / Math.max(width, height);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(Math.round(width * scale), 1),
				Math.max(Math.round(height * scale), 1), true);
		return new BitmapDrawable(LibraryApplication.context.getResources(), scaled);
	}

	/**
	 * Loads a full size image, sampled down when it would take more than a quarter of the memory.
	 * The scale used and the original width are kept for {@link #getResizeScale()} and
	 * {@link #getOriginalWidth()}.
	 */
	public static Bitmap getBitmap(Context context, String imageName, String url) {
		byte[] bytes = getBytes(imageName, url, -1, -1, false);
		if (bytes == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		originalWidth = options.outWidth;

		// With 64 MB maxMemory the limit is 16 MB. At 4 bytes per pixel, 4000x3000 needs 48 MB,
		// while sample size 2 gives 2000x1500 at 12 MB, so resizeScale is 0.5.
		long maxBytes = Runtime.getRuntime().maxMemory() / 4;
		int sampleSize = 1;
		// The long cast keeps the width times height product from overflowing int.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) * 4 > maxBytes) {
			sampleSize *= 2;
		}
		resizeScale = 1.0f / sampleSize;

		BitmapFactory.Options sampled = new BitmapFactory.Options();
		// Only powers of two are used, so the decoder applies exactly this sample size.
		sampled.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, sampled);
	}

	public static Bitmap getBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * @return the scale by which the last image loaded with {@link #getBitmap(Context, String, String)} was reduced
	 */
	public static float getResizeScale() {
		return resizeScale;
	}

	/**
	 * @return the width of the last image loaded with {@link #getBitmap(Context, String, String)} before scaling
	 */
	public static int getOriginalWidth() {
		return originalWidth;
	}

	/**
	 * Returns null for a null url or a read failure, which is logged rather than thrown.
	 */
	private static byte[] getBytes(String imageName, String url, int width, int height, boolean isCrop) {
		if (url == null) {
			return null;
		}
		try {
			return FileService.getBytesForInputStream(
					getDownloader().getStream(url, new ImageParams(width, height, isCrop, imageName)));
		} catch (IOException e) {
			Log.e(TAG, "unable to load " + url, e);
			return null;
		}
	}

	private static synchronized AmpImageDownloader getDownloader() {
		if (downloader == null) {
			downloader = new AmpImageDownloader(LibraryApplication.context);
		}
		return downloader;
	}
}
