package com.zenvevia.amp.lib.map.gps_map.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.geo.maps.MapView;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

public class KindleTileProvider {
	private static final String TAG = "TileProvider";

	private MapView mapView;
	private MapController.TileListener listener;
	BulkCacheTilesTask task;	
	private KindleTilesOverlay mOverlay;
	boolean redraw = false;	
	
	private int qualityScale = 1;
	private final int MAX_SCALE = 4;
	private int countFails = 0;
	private int FAIL_THRESHOLD = 1;

	public KindleTileProvider(MapController.TileListener listener, MapView mapViewIn) {
		this.listener = listener;
		mapView = mapViewIn;
		mTileCache = new KindleTileCache();
	}

	public void setOverlay(KindleTilesOverlay overlay){
		mOverlay = overlay;
	}
	public void setCacheSize(int size) {
		mTileCache.setMaxCapacity(size);
	}
	private static final String oomMessage = "BIG PROBLEMS!!! something went wrong, reduce cache!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";
	/** final cache */
	private KindleTileCache mTileCache;

	public boolean allowCaching() {
		return mTileCache.allowCaching();
	}

	public void requestRedraw() {
		redraw = true;
	}

	/**
	 * returns the bitmap from the final cache
	 *
	 */
	public synchronized Bitmap getTile(Tile item) 
	{
		// Both calls look in the main cache and then in the visible tiles.
		return mTileCache.containsKey(item) ? mTileCache.get(item) : null;
	}

	/**
	 * Given a tile, gets its filename from listener.loadTileFilename and loads the bitmap for that tile before returning it.
	 * On out of memory, the caches are cleared and the quality scale may be reduced.
	 */
	public Bitmap getTileBitmap(Tile tile) 
	{
		Bitmap bitmap = null;
		try {
			String filename = listener.loadTileFilename(tile.getX(), tile.getY(), tile.getZoom(), false);
			if (filename == null || filename.trim().length() == 0)
				return null;
			// qualityScale becomes inSampleSize. At 2, a 256-pixel tile decodes at 128 pixels and
			// uses a quarter of the memory.
			bitmap = getTileBitmap(filename, qualityScale);
		} catch (OutOfMemoryError e) {
			clearAllCaches();
			System.gc();
			countFails++;
			// With FAIL_THRESHOLD at 1, every out-of-memory error doubles the scale, 1 to 2 to 4,
			// and it stops at MAX_SCALE. The scale is never lowered again.
			if (countFails >= FAIL_THRESHOLD && qualityScale < MAX_SCALE) {
				qualityScale = qualityScale * 2;
				countFails = 0;
			}
			Log.d(TAG, oomMessage);
			reduceCache();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Loads a bitmap from filename
	 * 
	 * @throws OutOfMemoryError Please call this in a try/catch block
	 */
	public Bitmap getTileBitmap(String filename, int quality) throws OutOfMemoryError {
		InputStream is;
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = quality;
			bfo.inScaled = false;
			is = new BufferedInputStream(new FileInputStream(filename));
			bitmap = BitmapFactory.decodeStream(is, null, bfo);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Loads the given tiles into the cache in the background, cancelling any previous load
	 * @param tiles the tiles to load
	 */
	public synchronized void cacheImages(Set<Tile> tiles) {
		// setContinue(false) stops the old loop between tiles even if the task ignores the
		// interrupt. It also keeps the old task from resetting redraw.
		if(task != null){
			task.setContinue(false);
			task.cancel(true);
		}
		task = new BulkCacheTilesTask();
		task.execute(tiles);
	}

	private class BulkCacheTilesTask extends AsyncTask<Set<Tile>, Void, Void> {

		private boolean continueCache = true;

		public void setContinue(boolean newVal){
			continueCache = newVal;		
		}

		@Override
		protected Void doInBackground(Set<Tile>... params) {
			Set<Tile> tiles = params[0];
			Iterator<Tile> itr = tiles.iterator();		
			while (continueCache && !isCancelled() && itr.hasNext()) {
				Tile t = itr.next();
				try {
					Bitmap bitmap = getTileBitmap(t);
					if (bitmap != null) {
						// This runs on the background thread. The cache methods it reaches are
						// synchronized.
						mTileCache.put(t, bitmap);
						publishProgress();
					}
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "Out of memory, clearing cache", e);
					mTileCache.reduceCacheSize();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// onProgressUpdate runs on the UI thread. requestRedrawNoCache makes the next draw
			// only paint the tiles, so drawing a newly loaded tile does not start another bulk
			// load.
			if(redraw)
			{
				mOverlay.requestRedrawNoCache(); 
				mapView.invalidate();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// redraw is only cleared when the loop ran to the end without being stopped.
			if(redraw && continueCache)
			{
				redraw = false; 
				mapView.invalidate(); // finished retrieving/caching tiles so redraw with added resources
			}
		}

	}

	/**
	 * When you pan or zoom, you are done with the previous visible tiles, so clear them!!!!!
	 */
	public void clearVisibleTiles()
	{
		mTileCache.clearVisibleTiles();

	}
	/**
	 * Adds a tile to the visible tiles cache
	 */
	public void addToVisibleCache(Tile t, Bitmap b)
	{
		mTileCache.addVisibleTile(t, b);
	}
	/**
	 * Clears cache and visible tiles cache
	 */
	public void clearAllCaches()
	{
		mTileCache.clearAll();
	}

	/**
	 * Clears the cache, but does not clear the "Visible Tiles" cache
	 */
	public void clearCache()
	{
		// Bitmaps still in the visible tier are not recycled here.
		mTileCache.clear();
	}

	/**
	 * Clears the caches to try to reduce heap size and recycles all the bitmaps
	 */
	public void reduceCache()
	{
		mTileCache.reduceCacheSize();
	}
}
