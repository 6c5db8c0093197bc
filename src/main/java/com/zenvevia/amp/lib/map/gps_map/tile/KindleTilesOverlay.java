/*
 * Paints raster map tiles as an overlay on the map view. Each draw takes the visible centre and
 * spans in microdegrees, clamps them, and turns them into an inclusive tile index range through
 * TileManager. It then paints every tile already held by the provider and gathers the rest into a
 * set. The provider loads that set in the background. The constructor registers this overlay with
 * the provider, and the provider later calls requestRedrawNoCache so that a progress repaint does
 * not start another load.
 */
package com.zenvevia.amp.lib.map.gps_map.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.Overlay;
import com.amazon.geo.maps.Projection;

import java.util.HashSet;
import java.util.Set;

public class KindleTilesOverlay extends Overlay {
	private static final String TAG = "TilesOverlay";
	private static final int TILE_SIZE = 128;
	/**
	 * Subtracted from the start X and Y indices, which widens the range by one tile on the low
	 * side.
	 */
	private static final int TILE_PADDING = 1;
	
	private boolean invertY;

	private double minLong, maxLong, minLat, maxLat;
	private Point startPoint, endPoint;
	private GeoPoint center, previousCenter;
	private TileBounds tileBounds;
	private Set<Tile> tilesToCache;

	/**
	 * Starts at 0, so the first draw at any other zoom counts as a zoom change and clears the
	 * caches.
	 */
	private int previousZoomLevel = 0;
	/**
	 * Reset to true at the end of every draw, so a no-cache request lasts for one draw only.
	 */
	private boolean redrawWithCaching = true;
	private int mZoomLevel;
	private MapView mMapView;
	private KindleTileProvider provider;

	public KindleTilesOverlay(int zoomLevel, MapView mapView, boolean inverseY, KindleTileProvider provider)
	{
		this.mZoomLevel = zoomLevel;
		mMapView = mapView;
		this.provider = provider;
		this.provider.setOverlay(this);
		invertY = inverseY;
		// Needs the view's size. For example, 480x800 with 128-pixel tiles gives (4+3)*(7+3) = 70
		// tiles, and ceil(70*1.25) gives a cache of 88.
		setCacheSize();
	}

	public KindleTilesOverlay(int zoomLevel, MapView mapView, KindleTileProvider provider)
	{
		this(zoomLevel, mapView, false, provider);
	}

	private void setCacheSize()
	{
		center = mMapView.getMapCenter();

		int latSpan = mMapView.getLatitudeSpan();
     	int longSpan = mMapView.getLongitudeSpan();
      
     	minLat = center.getLatitudeE6() - (latSpan * 0.5);
     	maxLat = center.getLatitudeE6() + (latSpan * 0.5);
     	minLong = center.getLongitudeE6() - (longSpan * 0.5);
     	maxLong = center.getLongitudeE6() + (longSpan * 0.5);
     
		int numTiles = TileManager.numVisibleTiles(mMapView.getWidth(), mMapView.getHeight(), TILE_SIZE);
		Log.d(TAG,"numTiles is " + numTiles + " cache size is " + (int)Math.ceil((numTiles) * 1.25));
		provider.setCacheSize((int)Math.ceil((numTiles) * 1.25));
	}

	public int getZoomLevel() {
		return this.mZoomLevel;
	}

	public void setZoomLevel(int zoom) {
		if(this.mZoomLevel != zoom)
		{
			Log.d(TAG, "actually setting zoom. new zoom:" + zoom);
			mZoomLevel = zoom;
			Log.d(TAG, "zoom has been set:" + mZoomLevel);
			// Forces a draw, so tiles are fetched for the new zoom.
			mMapView.invalidate();
		}
	}

	public void requestRedrawNoCache()
	{
		// Called from the background load's progress updates, so the next draw paints new tiles
		// without clearing caches or cancelling the running load.
		redrawWithCaching = false;
	}

	/** recalculates the visible bounds and draws the cached tiles on every draw */
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {

		if (shadow) 
			return false;

		canvas.drawColor(Color.GRAY);

		// The tiles belong to another zoom, so only the gray background is painted until
		// setZoomLevel catches up.
		if (mZoomLevel != mapView.getZoomLevel()) //zoom level is different than zoom of tiles.
			return super.draw(canvas, mapView, shadow, when);

		// new zoom, clear the caches
		if (redrawWithCaching && previousZoomLevel != mZoomLevel) {
			// Skipped on no-cache redraws so that tiles loaded for this zoom survive.
			Log.d(TAG, "NEW ZOOM LEVEL, clearing caches");
			provider.clearAllCaches();
		}

		center = mMapView.getMapCenter();

		int latSpan = mMapView.getLatitudeSpan();
     	int longSpan = mMapView.getLongitudeSpan();		
     	
      	// Latitude is clamped to ±80 degrees because tileYForLatitude takes log(tan), which
      	// diverges toward the poles.
      	minLat = center.getLatitudeE6() - (0.5 * latSpan);
      	if(minLat < -80000000)
		{
			minLat = -80000000;
		}
      	maxLat = center.getLatitudeE6() + (0.5 * latSpan);
		if(maxLat > 80000000)
		{	
			maxLat = 80000000;
		}      	
      	minLong = center.getLongitudeE6() - (0.5 * longSpan);      
      	if(minLong < -180000000)
		{
			minLong = -180000000;
		}
      	maxLong = center.getLongitudeE6() + (0.5 * longSpan);     
      	if(maxLong > 180000000)
		{
			maxLong = 180000000;
		}      	
     	
		// Must run after the bounds above, because getTileBounds reads the min/max fields.
		tileBounds = getTileBounds();

		// load tiles from tile cache, or add them to the "tilesToCache" set
		loadTilesFromCache(canvas);

		// if caching was requested AND we have moved from previous center, cache the "tilesToCache"
		if (redrawWithCaching && !mapView.getMapCenter().equals(previousCenter))
			cacheTiles();

		// if map has moved from previous position, set the previous position to the new position
		if (!mapView.getMapCenter().equals(previousCenter))
			previousCenter = mapView.getMapCenter();

		// if zoom has changed, set the previous zoomLevel to new zoomLevel
		if(previousZoomLevel != mZoomLevel)
			previousZoomLevel = mZoomLevel;

		//defaults back to true
		redrawWithCaching = true;

		return super.draw(canvas, mapView, shadow, when); 
	}

	private boolean loadTilesFromCache(Canvas canvas)
	{
		// Rebuilt on every pass, and the previous visible tiles are released first. Bitmaps that
		// are still in the LRU part of the cache are not recycled.
		tilesToCache = new HashSet<Tile>(); 
		provider.clearVisibleTiles();
		boolean success = false;
		Bitmap tileImg;
		for (int x = tileBounds.minXTile; x <= tileBounds.maxXTile; x++) 
		{
			for (int y = tileBounds.minYTile; y <= tileBounds.maxYTile; y++) 
			{
				Tile t = new Tile(x, y, mZoomLevel);
				tileImg = provider.getTile(t);
				if (tileImg == null) 
				{
					tilesToCache.add(t);

				} else 
				{
					// Pins the bitmap while it is on screen, so LRU eviction of the same tile does
					// not recycle it.
					provider.addToVisibleCache(t, tileImg);
					startPoint = startPointForTile(x, y, mMapView.getProjection());
					endPoint = endPointForTile(x, y, mMapView.getProjection());								
					Rect r = new Rect(startPoint.x, startPoint.y, endPoint.x, endPoint.y);										    
					success = drawTile(canvas, tileImg, r);
				}
			}
		}
				
		return success;
	}
	private void cacheTiles()
	{
		// An empty set starts no task, so a load that is already running is not cancelled.
		if(tilesToCache.size() > 0) 
		{
			provider.cacheImages(tilesToCache);
			// Lets the task's progress updates invalidate the map as each tile arrives.
			provider.requestRedraw();
		}
	}

	public void destroyCache()
	{
		provider.clearAllCaches();
	}

	private TileBounds getTileBounds(){
		// Divides by 1E6 to turn microdegrees back into degrees for the Mercator maths.
		int startXTile = TileManager.tileXForLongitude( minLong / 1E6, mZoomLevel) - TILE_PADDING;
		int endXTile = TileManager.tileXForLongitude( maxLong / 1E6, mZoomLevel) - TILE_PADDING + TILE_PADDING;
		int startYTile = TileManager.tileYForLatitude(minLat / 1E6, mZoomLevel, invertY) - TILE_PADDING; 
		int endYTile = TileManager.tileYForLatitude( maxLat / 1E6, mZoomLevel, invertY) - TILE_PADDING + TILE_PADDING;

		if( endXTile < startXTile)
		{
			int temp = endXTile;
			endXTile = startXTile;
			startXTile = temp;
		}

		// With invertY the Y index falls as latitude rises, so the ends are swapped to keep the
		// loops ascending.
		if(endYTile < startYTile)
		{
			int temp = endYTile;
			endYTile = startYTile;
			startYTile = temp;
		}

		return new TileBounds(startXTile, endXTile, startYTile, endYTile);
	}

	private boolean drawTile(Canvas canvas, Bitmap bitmap, Rect rect)
	{
		boolean success = false;
		// Skips bitmaps that a cache clear has already recycled, because drawing a recycled bitmap
		// throws.
		if(bitmap != null && !bitmap.isRecycled())
		{
			canvas.drawBitmap(bitmap, null, rect, null);
			success = true;
		}
		return success;
	}

	public GeoPoint startGeoPointForTileIndex(int tileX, int tileY, int tileZoom) {
		// Uses the edge at ty+1, which is the tile's northern edge when Y is not inverted, paired
		// with the western longitude edge.
		int latitude = (int) (1E6 * TileManager.tileLatStart(tileY, tileZoom, invertY)); 
		int longitude = (int) (1E6 * TileManager.tileLonStart(tileX, tileZoom));
		return new GeoPoint(latitude, longitude);
	}

	private Point startPointForTile(int x, int y, final Projection pj){       
		Point topLeftPoint = new Point();
		GeoPoint topLeftGP = startGeoPointForTileIndex(x, y, mZoomLevel);
		pj.toPixels(topLeftGP, topLeftPoint);		
		return topLeftPoint;
	}

	private Point endPointForTile(int x, int y, final Projection pj){
		Point endPoint = new Point();		
		// The opposite corner comes from the tile's other latitude edge and its eastern longitude
		// edge.
		double lat = TileManager.tileLatEnd(y,mZoomLevel, invertY);
		double lon = TileManager.tileLonEnd(x, mZoomLevel);

		GeoPoint endGeoPoint = new GeoPoint((int)(lat*1E6), (int)(lon*1E6));
		pj.toPixels(endGeoPoint, endPoint);

		return endPoint;
	}

	/**
	 * Both the X and Y ranges are inclusive at each end.
	 */
	private class TileBounds {
		int minXTile, maxXTile, minYTile, maxYTile;

		public TileBounds(int minXTile, int maxXTile, int minYTile,
				int maxYTile) {
			super();
			this.minXTile = minXTile;
			this.maxXTile = maxXTile;
			this.minYTile = minYTile;
			this.maxYTile = maxYTile;
		}

		@Override
		public String toString() {
			return "TileBounds [minXTile=" + minXTile + ", maxXTile="
			+ maxXTile + ", minYTile=" + minYTile + ", maxYTile="
			+ maxYTile + "]";
		}	
	}
}
