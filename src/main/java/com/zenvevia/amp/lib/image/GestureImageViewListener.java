package com.zenvevia.amp.lib.image;

/**
 * Receives scale, position and single-finger tap events from a gesture image view.
 */
public interface GestureImageViewListener {
	/**
	 * Called when the scale (zoom) of the image is changed
	 */
	public void onScale(float scale);

	/**
	 * Called when the position of the image is changed
	 */
	public void onPosition(float x, float y);

	/**
	 * Called when the user taps the image with a single finger, passes the x/y
	 * coordinate of where the tap happened
	 */
	public void onTouch(float x, float y);
}
