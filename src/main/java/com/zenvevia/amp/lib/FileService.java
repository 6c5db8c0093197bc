package com.zenvevia.amp.lib;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileService {
	private static final String TAG = "FileService";
	private static final String ENCODING = "UTF-8";

	/**
	 * Saves straight into the files directory.
	 */
	public static boolean save(InputStream inputStream, String fileName) {
		return save(null, inputStream, fileName);
	}

	/**
	 * Saves the stream to a file of the given name in the given folder of the files directory.
	 * @param savePath folder relative to the files directory, may be null
	 * @return <code>true</code> if the file was written
	 */
	public static boolean save(String savePath, InputStream inputStream, String fileName) {
		if (inputStream == null) {
			return false;
		}
		// LibraryApplication.context must be set before any save.
		File folder = LibraryApplication.context.getFilesDir();
		if (savePath != null && savePath.length() > 0) {
			folder = new File(folder, savePath);
			// If the folder cannot be made, opening the file below fails and false is returned.
			folder.mkdirs();
		}
		// An existing file of this name is overwritten.
		File file = new File(folder, fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				copy(inputStream, out);
			} finally {
				out.close();
				inputStream.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "unable to save " + fileName, e);
			return false;
		}
	}

	public static boolean savePhoto(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Writes JPEG at quality 100. When compress returns false, the file has still been
				// created.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "unable to save photo " + file, e);
			return false;
		}
	}

	/**
	 * Reads the whole stream as a UTF-8 string and closes it.
	 * @return the content, or null if there was no stream or it could not be read
	 */
	public static String getStringForInputStream(InputStream inputStream) {
		byte[] bytes = getBytesForInputStream(inputStream);
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, ENCODING);
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFile(File file) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so null is
			// returned.
			return getStringForInputStream(new FileInputStream(file));
		} catch (IOException e) {
			Log.e(TAG, "unable to read " + file, e);
			return null;
		}
	}

	/**
	 * Returns null for a missing or unreadable file.
	 */
	public static byte[] getBytesForFile(String filename) {
		try {
			return getBytesForInputStream(new FileInputStream(filename));
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] getBytesForInputStream(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			try {
				copy(inputStream, out);
			} finally {
				inputStream.close();
			}
			return out.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "unable to read stream", e);
			return null;
		}
	}

	/**
	 * Copies in 8 KB blocks until end of stream. It closes neither stream; callers do that.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
