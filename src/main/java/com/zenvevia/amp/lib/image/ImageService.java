package com.zenvevia.amp.lib.image;

import java.util.List;

/**
 * Downloads the synced images so that they are available offline.
 */
public interface ImageService {
	/**
	 * Downloads the image and saves it in the files directory.
	 * @return <code>true</code> if the image was saved
	 */
	boolean saveImage(ImageManager.ImageUrl image);

	/**
	 * Records in the database where the saved images are.
	 */
	void updateDbForSavedImages(List<ImageManager.ImageUrl> images);
}
