package com.zenvevia.amp.lib.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The size and cropping wanted for an image; handed to the {@link AmpImageDownloader} as the
 * downloader extra of the display options.
 */
public class ImageParams {
	private final int width;
	private final int height;
	private final boolean crop;
	private final String imageName;

	/**
	 * @param width wanted width in pixels, -1 for any
	 * @param height wanted height in pixels, -1 for any
	 * @param crop whether the image is cropped to the size instead of fitted into it
	 */
	public ImageParams(int width, int height, boolean crop) {
		this(width, height, crop, null);
	}

	/**
	 * @param imageName name of the image to look for locally, null to take it from the url
	 */
	public ImageParams(int width, int height, boolean crop, String imageName) {
		this.width = width;
		this.height = height;
		this.crop = crop;
		this.imageName = imageName;
	}

	/**
	 * @return display options that cache in memory and load through these params
	 */
	public DisplayImageOptions createNewOptions() {
		// These params travel as the downloader extra, so the downloader gets the size, crop and
		// name from them.
		return new DisplayImageOptions.Builder().cacheInMemory().extraForDownloader(this).build();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isCrop() {
		return crop;
	}

	public String getImageName() {
		return imageName;
	}
}
