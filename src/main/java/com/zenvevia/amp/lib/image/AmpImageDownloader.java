package com.zenvevia.amp.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds an image in this order: bundled drawable, cached file, then HTTP when connected. A
 * download is saved to the cache before it is returned.
 */
public class AmpImageDownloader extends BaseImageDownloader {

	private static final String TAG = "AmpImageDownloader";
	public AmpImageDownloader(Context context) {
		// The context must implement HasApplicationComponent, or this cast throws.
		super(context);
		((HasApplicationComponent) context).getComponent().inject(this);
	}

	/**
	 * Returns null unless extra is an ImageParams.
	 */
	@Override
	public InputStream getStream(String uri, Object extra)
			throws IOException {
		InputStream inputStream = null;
		if (extra instanceof ImageParams) {
			ImageParams params = (ImageParams) extra;
			String imageName = params.getImageName();
			int width = params.getWidth();
			int height = params.getHeight();
			boolean isCrop = params.isCrop();
			inputStream = getStream(uri, imageName, width, height, isCrop);
		}
		return inputStream;
	}

	/**
	 * Method that first tries to find the stream locally. If it doesn't find it
	 * there, retrieves it via an http request, saves it
	 * to the filesystem, and then returns an input stream.
	 * 
	 * @param uri
	 * @param width
	 * @param height
	 * @param isCrop
	 * @param imageName
	 * @return input stream
	 */
	private InputStream getStream(String uri, String imageName, int width,
			int height, boolean isCrop) {
		InputStream inputStream = null;
		Context context = LibraryApplication.context;

		// With no name given, the last path segment of the uri is used.
		if (imageName == null) {
			String[] splitString = uri.split("/");
			imageName = splitString[splitString.length - 1].trim();
		}

		uri = uri.trim();
		// This runs before the MD5 name is built, so each width, height and crop gets its own
		// cache file.
		uri = getExtendedUrl(uri, width, height, isCrop);

		String md5FileName = ImageFinder.getMd5FileName(uri, imageName);
		String filePathWithCheckSum = context.getFilesDir() + "/"
				+ md5FileName;

		inputStream = getLocalStream(imageName, uri, md5FileName,
				filePathWithCheckSum);

		// serve from local storage if it exists, otherwise load it from the
		// web service (when online) and cache it
		if (inputStream == null) {
			// When offline, a cache miss ends in null.
			if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE
					&& uri != null) {
				// Only spaces are encoded, and only for the request. The cache name uses the
				// unencoded uri.
				HttpAmpService ampService = new HttpAmpService(uri.replaceAll(" ",
						"%20"));
				inputStream = ampService.get();
			}
			// The caller gets a new stream over the saved file, not the network stream. If saving
			// fails, the result is null.
			if (inputStream != null && FileService.save(inputStream, md5FileName)) {
				inputStream = getStreamForCachedFile(filePathWithCheckSum);
			} else {
				inputStream = null;
			}
		}
		return inputStream;
	}

	private String getExtendedUrl(String uri, int width, int height,
			boolean isCrop) {
		Context context = LibraryApplication.context;
		return ImageFinder.getExtendedUrl(context, width, height, isCrop, uri);
	}

	private InputStream getLocalStream(String imageName, String uri,
			String md5FileName, String filePathWithCheckSum) {
		InputStream inputStream;
		Context context = LibraryApplication.context;

		// first check for a hard coded value... then go check for a local
		// file...
		int resource = ImageFinder.checkResources(md5FileName);

		// A resource id of 0 means no bundled match, so the plain image name is tried next.
		if (resource == 0) {
			resource = ImageFinder.checkResources(imageName);
		}

		if (resource != 0) {
			inputStream = getStreamFromDrawable(resource);
		} else {
			try {
				// First try the new filepath with checksum
				inputStream = new FileInputStream(new File(
						filePathWithCheckSum));
				if (inputStream != null) {
					return inputStream;
				}
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			} catch (FileNotFoundException ex) {
			}
			// Fallback to a file saved under the bare image name, without the checksum.
			try {
				// then try the old filepath without md5 checksum, in case it
				// hasn't been migrated yet
				String filepath = context.getFilesDir() + "/"
						+ imageName;
				inputStream = new FileInputStream(new File(filepath));
				if (inputStream != null) {
					return inputStream;
				}
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			} catch (FileNotFoundException ex) {
			}
			inputStream = null;
		}
		return inputStream;
	}

	private InputStream getStreamForCachedFile(String filePathWithCheckSum) {
		try {
			FileInputStream fis = new FileInputStream(new File(filePathWithCheckSum));
			if (fis != null) {
				return fis;
			}
		} catch (java.lang.OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	private InputStream getStreamFromDrawable(int resource) {

		// Uses the context held by BaseImageDownloader. The resource must be a bitmap drawable, or
		// this cast throws.
		BitmapDrawable drawable = (BitmapDrawable) context.getResources()
				.getDrawable(resource);

		Bitmap bitmap = drawable.getBitmap();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}
}
