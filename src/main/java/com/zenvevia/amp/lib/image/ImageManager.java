package com.zenvevia.amp.lib.image;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks downloads for rows of the Image table. A row whose Location is null has no saved file
 * yet.
 */
public class ImageManager implements ImageService {
	private static final String TABLE = "Image";
	private static final String LOCATION = "Location";

	public static class ImageUrl {
		private final int id;
		private final String url;
		private final String imageName;

		public ImageUrl(int id, String url) {
			this.id = id;
			this.url = url;
			// The file name is worked out once from the url, so the name saveImage writes to disk
			// is the same name updateDbForSavedImages stores in Location.
			this.imageName = ImageFinder.getMd5FileName(url, ImageFinder.getImageName(url));
		}

		public int getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}

		public String getImageName() {
			return imageName;
		}
	}

	public ArrayList<ImageUrl> getUpdatedImageList() {
		ArrayList<ImageUrl> images = new ArrayList<ImageUrl>();
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			// Rows that already have a Location were saved before and are left out.
			Cursor cursor = database.rawQuery("SELECT _id, Url FROM " + TABLE + " WHERE " + LOCATION + " IS NULL");
			while (cursor.moveToNext()) {
				images.add(new ImageUrl(cursor.getInt(0), cursor.getString(1)));
			}
			cursor.close();
		} finally {
			// The lock is released even if the query throws.
			database.unlock();
		}
		return images;
	}

	@Override
	public boolean saveImage(ImageUrl image) {
		// The url is trimmed and its inner spaces encoded, so " a b.png" is requested as
		// "a%20b.png".
		HttpAmpService service = new HttpAmpService(image.getUrl().trim().replaceAll(" ", "%20"));
		return FileService.save(service.get(), image.getImageName());
	}

	@Override
	public void updateDbForSavedImages(List<ImageUrl> images) {
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			// One lock is held across all the updates rather than one per row.
			database.lock();
			for (ImageUrl image : images) {
				ContentValues values = new ContentValues();
				values.put(LOCATION, image.getImageName());
				database.update(TABLE, values, "_id = " + image.getId());
			}
		} finally {
			database.unlock();
		}
	}
}
