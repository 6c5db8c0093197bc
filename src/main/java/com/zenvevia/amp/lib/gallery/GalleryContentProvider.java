/*
 * Serves files from the app's cache directory by URI. The text after "/gallery_image/" is treated
 * as a path relative to getCacheDir(). openFile opens that path read-only, and getDataLength
 * measures it. openFile returns null for URIs without the marker, for paths that resolve outside
 * the cache directory, and on I/O errors.
 */
package com.zenvevia.amp.lib.gallery;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GalleryContentProvider extends AbstractFileProvider {

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			if (uri.toString().contains("/gallery_image/")) {
				// If the marker occurs more than once, split()[1] keeps only the text between the
				// first and second occurrences.
				String uriAfterTag = uri.toString().split("/gallery_image/")[1];
				File cacheDir = getContext().getCacheDir();
				File privateFile = new File(cacheDir, uriAfterTag);
				// Only serve files that lie inside the cache directory
				if (!privateFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
					return null;
				}
				// The requested mode is not consulted; files are always opened read-only.
				return ParcelFileDescriptor.open(privateFile, ParcelFileDescriptor.MODE_READ_ONLY);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public long getDataLength(Uri uri) {
		File privateFile;
		if (uri.toString().contains("/gallery_image/")) {
			String uriAfterTag = uri.toString().split("/gallery_image/")[1];
			File cacheDir = getContext().getCacheDir();
			privateFile = new File(cacheDir, uriAfterTag);
			// File.length() returns 0 for a missing file, so a missing file reports 0 here rather
			// than -1.
			return privateFile.length();
		} else {
			// -1 is returned only for URIs that lack the "/gallery_image/" marker.
			return -1L;
		}
	}
}
