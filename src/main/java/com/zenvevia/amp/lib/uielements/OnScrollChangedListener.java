/*
 * Scroll direction callbacks that InteractionBar uses to hide and show itself.
 */
package com.zenvevia.amp.lib.uielements;

public interface OnScrollChangedListener {
	public void onScrollDown();

	public void onScrollUp();
}
