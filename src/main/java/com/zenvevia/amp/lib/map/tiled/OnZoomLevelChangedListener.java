/*
 * Callback that receives a zoom level as its single int argument.
 */
package com.zenvevia.amp.lib.map.tiled;

public interface OnZoomLevelChangedListener {
	public void onZoomLevelChanged(int zoomLevel);
}
