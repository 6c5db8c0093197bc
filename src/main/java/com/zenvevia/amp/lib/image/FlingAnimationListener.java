package com.zenvevia.amp.lib.image;

/**
 * Receives callbacks as a fling animation moves the image and when it ends.
 */
public interface FlingAnimationListener {
	/**
	 * Called when the fling animation has moved the image to a new position.
	 */
	public void onMove(float focusX, float focusY);

	/**
	 * Called when the fling animation is complete
	 */
	public void onComplete();

}
