package com.zenvevia.amp.lib.image;

import java.util.List;

/**
 * Saves an image to a file, then records the saved names in the database. saveImage returns the
 * result of the file save.
 */
public interface ImageService {
	boolean saveImage(ImageManager.ImageUrl image);

	void updateDbForSavedImages(List<ImageManager.ImageUrl> images);
}
