/*
 * Loads a map image off the UI thread and hands it to a map view. doInBackground takes the file
 * name from the URL, fetches the bitmap through ImageFinder and passes it, with the initial center
 * and zoom, to setBitmap. onPostExecute then redraws the view when a bitmap was obtained.
 */
package com.zenvevia.amp.lib.map;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.image.ImageFinder;

class LoadMapTask extends AsyncTask<String, Void, Bitmap> {
	private double zoomLevel;
	private AbstractMapView mapView;
	private MyPoint mapPxl;
	
	
	LoadMapTask(AbstractMapView mapView, MyPoint mapPxl, double zoomLevel) {
		this.mapView = mapView;
		this.mapPxl = mapPxl;	// initialize map-view with determined Pixel-coordinate
		this.zoomLevel = zoomLevel;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		String mapUrl = params[0];
		Bitmap bitMap = null;
		
		if (mapUrl != null) {
			// Get file-name from mapURL
			String [] urlPieces = mapUrl.split("/");
			// The file name is the text after the last slash: "maps/floor1.png" gives
			// "floor1.png". split drops trailing empty pieces, so "maps/floor1/" gives "floor1".
			String imageName = urlPieces[urlPieces.length-1];
			
			// Retrieve map image
			bitMap = ImageFinder.getBitmap(LibraryApplication.context, imageName, mapUrl);
			// setBitmap runs on the background thread. If the bitmap is null, setBitmap leaves the
			// view unchanged.
			mapView.setBitmap(bitMap, mapPxl, zoomLevel, true);
		}
		return bitMap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		
		if (result != null)		// Ensure map loaded properly
			mapView.invalidate();
	}
}
