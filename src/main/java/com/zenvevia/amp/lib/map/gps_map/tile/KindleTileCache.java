package com.zenvevia.amp.lib.map.gps_map.tile;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two tiers share this map: the LinkedHashMap itself, in insertion order, holds cached tiles, and
 * visibleTiles holds those on screen. A bitmap is recycled only when neither tier still holds its
 * tile.
 */
public class KindleTileCache extends LinkedHashMap<Tile, Bitmap>{
	private static final String TAG = "TileCache";
	private static final long serialVersionUID = -3389534498755057177L;
	private int mMaxCapacity = 85; // this is the max size of the LinkedHashMap; the eldest entry is evicted beyond it
	private HashMap<Tile, Bitmap> visibleTiles = new HashMap<Tile, Bitmap>();
	
	
	public void setMaxCapacity(int mMaxCapacity) {this.mMaxCapacity = mMaxCapacity;}
	public int getMaxCapacity() {return mMaxCapacity;}
	public boolean allowCaching() {return mMaxCapacity > 0;}	
	
	/** Visible tile cache functions */
	public void addVisibleTile(Tile key, Bitmap bitmap)
	{
		// A capacity of zero or less disables both tiers. The visible tier is capped at the same
		// capacity.
		if(mMaxCapacity > 0 && visibleTiles.size() < mMaxCapacity)
			visibleTiles.put(key, bitmap);
		else
			Log.d(TAG, "could not add visible tile, cache is full");
	}
	
	public void removeVisibleTile(Tile tile)
	{		
		Bitmap bitmap = visibleTiles.remove(tile);
		// The tile was just taken out of visibleTiles, so this check only asks whether the main
		// cache still holds the bitmap.
		if (bitmap != null && !containsKey(tile)) {
			bitmap.recycle();
			Log.d(TAG, "recycling Visible!! " + tile.toString());
		}
		
	}
	public int getVisibleTilesSize() {return visibleTiles.size();}
	
	
	@Override
	public synchronized Bitmap get(Object key) {
		Bitmap temp = super.get(key);
		if (temp == null)
			temp = visibleTiles.get(key);
		return temp;
	}
	
	@Override
	public synchronized boolean containsKey(Object key) {
		boolean result = super.containsKey(key);
		if (!result)
			result = visibleTiles.containsKey(key);
		return result;
	}
	
	// recycle the bitmaps to free up memory
	public void reduceCacheSize()
	{
		this.clear();
		clearVisibleTiles();
		System.gc();		
	}
	
	public synchronized void clearVisibleTiles()
	{
		if(visibleTiles != null)
		{
			// A fresh iterator is taken each pass because removing during one iteration would
			// throw ConcurrentModificationException.
			while(visibleTiles.keySet().iterator().hasNext())
			{				
				Tile tile = visibleTiles.keySet().iterator().next();
				if(tile != null)
				{
					Bitmap b = visibleTiles.remove(tile);
					if(b != null && !containsKey(tile))
					{
						b.recycle();
					}
				}				
			}
		}		
	}
	
	/**
	 * Adds a tile to the cache, but only if the cache size is > 0
	 */
	@Override
	public synchronized Bitmap put(Tile key, Bitmap value) {
		// Returns null, as if there were no previous value, when caching is disabled.
		return mMaxCapacity > 0 ? super.put(key, value) : null;
	}
	
	@Override
	public synchronized Bitmap remove(Object aKey) {
		Bitmap bitmap = null;
		try{
			bitmap = super.remove(aKey);

			/* make sure they aren't being used by an overlay before recycling them */
			if (bitmap != null && !visibleTiles.containsKey(aKey)) {
				bitmap.recycle();
			}
		}catch(NullPointerException e)
		{
			Log.e(TAG, "failed to remove!", e);
			bitmap = null;
		}
		return bitmap;
	}

	public void clearAll()
	{
		clear();
		clearVisibleTiles();
	}
	
	/**make sure everything is recycled before clearing cache*/
	@Override
	public synchronized void clear() {
		// Removes entries one at a time through remove() so each bitmap is recycled unless it is
		// visible.
		while(!isEmpty())
		{
			remove(keySet().iterator().next());
		}
		super.clear();
	}
	@Override
	protected boolean removeEldestEntry(Map.Entry<Tile, Bitmap> aEldest) {

		// Evicts through remove() so the bitmap gets recycled. Returning false stops LinkedHashMap
		// from removing the entry a second time.
		if (size() > mMaxCapacity) {
			Tile key = aEldest.getKey();
			remove(key);
		}
		return false;
	}
}
