/*
 * Loads KML feature tiles for the visible map area and draws them as combined shapes, one shape
 * per feature id. handleGisData stores the controller and tiling info. When the reference zoom has
 * changed, it clears every drawn shape; it then cancels any running LoadGisTask and starts a new
 * one. The task fetches tiles in the background through gisManager and receives them through the
 * download listener. On the UI thread it merges each tile's trail pieces into combinedTrails,
 * draws them and installs a map click listener that selects the topmost shape under a tap.
 * visibleTrails marks tiles already merged, while storedTrails keeps up to MAX_GIS_SIZE recent
 * tiles and detaches the eldest from the shapes when it overflows.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import android.app.Activity;
import android.app.ActivityManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.tile.ZoomLevelTileBounds;
import com.zenvevia.amp.lib.map.gps_map.track.CombinedTrailPolyline;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class KmlUiManager {
	private static final String TAG = "GisUiManager";
	/**
	 * Capacity of storedTrails; inserting the 101st tile evicts the tile inserted earliest.
	 */
	private static final int MAX_GIS_SIZE = 100;

	private LoadGisTask loadGisTask;
	/**
	 * Tiles whose trail pieces are already attached to combined shapes; a tile found here is
	 * skipped when new downloads arrive.
	 */
	private Map<Tile, List<KmlTrailTile>> visibleTrails = new HashMap<Tile, List<KmlTrailTile>>();
	 /**
	  * Insertion-ordered cache of loaded tiles; the constructor argument only sizes the table, and
	  * the limit is enforced by removeEldestEntry.
	  */
	 private Map<Tile, List<KmlTrailTile>> storedTrails = new LinkedHashMap<Tile, List<KmlTrailTile>>(MAX_GIS_SIZE) {
	        private static final long serialVersionUID = 1L;

	        @Override
	        protected boolean removeEldestEntry(Map.Entry<Tile, List<KmlTrailTile>> eldest) {
	        	// Runs after each put. Once the map has grown past the limit, the eldest tile's
	        	// pieces are removed from every combined shape, and the tile is dropped from
	        	// visibleTrails so a later download of it is merged again.
	        	if (size() > MAX_GIS_SIZE) {
	        		
	        		for(CombinedKmlMapShape shape : combinedTrails.values()) {
	        			for(KmlTrailTile tile : eldest.getValue()) {
	        				Log.d("VisibleTrails", "removing tile " + tile.getTrail().getName() +  " " + tile.getTile().getX() + "," + tile.getTile().getY() + "," + tile.getTile().getZoom());
	        				shape.removeTrailTile(tile);
	        			}
	        		}
	        		visibleTrails.remove(eldest.getKey());
	        	}
	        	
	        	if(size() > MAX_GIS_SIZE) {
	        		Log.d(TAG, "removing:" + eldest.getKey().getX() + "," + eldest.getKey().getY() + "," + eldest.getKey().getZoom());
	        	}
	        	
	            // Returning true makes LinkedHashMap delete the eldest entry itself, bringing the
	            // map back to MAX_GIS_SIZE entries.
	            return (size() > MAX_GIS_SIZE);
	           
	        }
	    };
	private KmlTilingInfo tilingInfo;
	/**
	 * Integer zoom from the previous handleGisData call; it stays zero until the first call, which
	 * skips the reference-zoom comparison.
	 */
	private int previousZoom;
	private MapController mapController;
	/**
	 * Drawable resource id for the tap marker icon, resolved on the first selection.
	 */
	private int transparent;
	/**
	 * Marker showing the title of the selected shape; it is removed on every map click.
	 */
	private MapMarker polygonMarker;
	private KmlMapShape selectedShape;
	/**
	 * Combined shapes keyed by feature id, created lazily in handleGisData; each one gathers the
	 * pieces of one feature from all merged tiles.
	 */
	private Map<String, CombinedKmlMapShape> combinedTrails;
	/**
	 * Map zoom to the zoom whose tiles are loaded; it is fetched once per manager, so a later
	 * template URL does not reload it.
	 */
	private Map<Integer, Integer> zoomInfo;
	/**
	 * Set after the first expired-cache purge so later tasks skip the purge.
	 */
	private boolean purgedCache;

	@Inject
	public KmlUiManager() {

	}

	KmlDataManager gisManager = new KmlDataManager();
	
	public void initReferenceZoomLevels(String templateUrl) {
		if (zoomInfo == null)
			zoomInfo = gisManager.getReferenceZoomLevels(templateUrl);
	}

	/**
	 * Falls back to the zoom itself when no mapping exists; for example, if zoomInfo maps 15 to
	 * 14, a zoom of 15 loads level-14 tiles.
	 */
	public int getReferenceZoom(int zoom, String templateUrl) {
		initReferenceZoomLevels(templateUrl);
		if (zoomInfo != null && zoomInfo.get(zoom) != null)
			return zoomInfo.get(zoom);
		else
			return zoom;
	}

	public void handleGisData(MapController mapController, KmlTilingInfo tilingInfo, MapBounds mapBounds,
			float zoom) {
		this.mapController = mapController;
		this.tilingInfo = tilingInfo;
		String templateUrl = tilingInfo.getUrl();
		
		if (combinedTrails == null)
			combinedTrails = new HashMap<String, CombinedKmlMapShape>();

			// A change of reference zoom invalidates every piece, so shapes are hidden, emptied
			// and forgotten, and the next task rebuilds them. Moving between two zooms that share
			// a reference zoom keeps what is drawn.
			if (previousZoom > 0 && (zoom > 0) && (getReferenceZoom((int) zoom, templateUrl) != getReferenceZoom(
					previousZoom, templateUrl))) {
				for (KmlMapShape polyline : combinedTrails.values()) {
					polyline.setVisibility(false);
				}
				visibleTrails.clear();
				for (CombinedKmlMapShape shape : combinedTrails.values())
					shape.clear();
				combinedTrails.clear();
			}
			// Only the newest task may draw, so the old one is flagged and the data manager's
			// trail loading is cancelled.
			if (loadGisTask != null)
				loadGisTask.setCancelled(true);
			loadGisTask = new LoadGisTask(mapBounds, getReferenceZoom((int) zoom, templateUrl), templateUrl);
			loadGisTask.execute();
		
		// For positive zooms, floor matches the int cast used above; for example, 14.7 becomes 14.
		previousZoom = (int) Math.floor(zoom);
	}
	
	 /**
	  * Resolves the selected shape to an item id by matching the key itemId_shapeId inside
	  * placemark association values, and returns 0 when no row matches. It needs a selected shape
	  * and tiling info set by handleGisData.
	  */
	 public int getSelectedItemId() {
	        int result = 0;
	        String id = tilingInfo.getItemId() + "_" + selectedShape.getId();
	        Log.d("GisUiManager", "selected id:" + id);
	        if (id != null) {
	            DatabaseService mainDb = DatabaseManager.getMainDatabase();
	            try {
	                // The lock is released in finally, even if the query throws.
	                mainDb.lock();
	                // Single quotes in the id are doubled so they stay inside the SQL string
	                // literal.
	                String selectQuery = "SELECT ItemId FROM ItemExtraProperties WHERE PropertyName = 'placemarkassociations' AND Value LIKE '%" + id.replace("'", "''") + "%'";
	                Log.d("GisUiManager", "query:" + selectQuery);
	                Cursor cursor = mainDb.rawQuery(selectQuery);
	                if (cursor.moveToNext()) {
	                    result = cursor.getInt(0);
	                }
	            } finally {
	                mainDb.unlock();
	            }
	        }
	        return result;
	    }

	/**
	 * Frees memory by dropping cached tiles that are not on screen, and logs available memory in
	 * megabytes before and after.
	 */
	public void onLowMemory() {
		Log.d("GisUiManager", "LOW MEMORY");
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager)LibraryApplication.context.getSystemService(Activity.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);	
		Log.d("GisUiManager", "before available:" + mi.availMem / 1048576L);
		// drop stored tiles that are not currently visible
		for(Iterator<Tile> iterator = storedTrails.keySet().iterator(); iterator.hasNext();) {
			Tile tile = iterator.next();
			// Removing through the iterator does not call removeEldestEntry, so drawn shapes keep
			// their pieces; visible tiles stay cached.
			if(!visibleTrails.containsKey(tile)) {
				iterator.remove();
			}
		}
		activityManager.getMemoryInfo(mi);
		Log.d("GisUiManager", "after available:" + mi.availMem / 1048576L);
	}

	/**
	 * The progress type carries the downloaded tile map from the listener callback to the UI
	 * thread.
	 */
	private class LoadGisTask extends AsyncTask<Void, Map<Tile, List<KmlTrailTile>>, Void> implements
			TileSetDownloadHandler.OnTilesDownloadCompleteListener {
		private Handler progressHandler;
		private MapBounds bounds;
		private int zoom;
		private String templateUrl;
		private boolean cancelled;

		/**
		 * The flag is checked while organizing and drawing; a cancelled task still hides the
		 * progress bar.
		 */
		public void setCancelled(boolean cancelled) {
			
			this.cancelled = cancelled;
			KmlUiManager.this.gisManager.cancelGetTrails();
		}

		public LoadGisTask(MapBounds bounds, int zoom, String templateUrl) {
			this.bounds = bounds;
			this.zoom = zoom;
			this.templateUrl = templateUrl;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The Handler exists only when the task starts on the main thread; without it,
			// onDownloadStarted posts nothing and no progress bar appears.
			if (Looper.getMainLooper().getThread() == Thread.currentThread())
				progressHandler = new Handler();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (!purgedCache) {

				KmlUiManager.this.gisManager.deleteExpiredCache(tilingInfo.getDaysToDeleteTiles());
				purgedCache = true;
			}

			// Converts the geographic bounds to a tile range at the reference zoom; this local
			// shadows the field of the same name.
			ZoomLevelTileBounds bounds = KmlUiManager.this.gisManager.getBounds(this.bounds, zoom);

			// This task is passed as the download listener, together with both tile maps.
			gisManager.getTiles(bounds, templateUrl, tilingInfo.getMapBounds(), visibleTrails, storedTrails, this);
			return null;
		}

		@Override
		public void onDownloadStarted() {
			if (progressHandler != null) {
				progressHandler.post(new Runnable() {
					public void run() {
						mapController.showProgressBar();
					}
				});
			}

		}

		@Override
		public void onDownloadComplete(Map<Tile, List<KmlTrailTile>> trails) {
			// publishProgress routes the map to onProgressUpdate on the UI thread, where shapes
			// are drawn.
			publishProgress(trails);

		}

		/**
		 * Draws the trails of the downloaded tiles on the map.
		 */
		@Override
		protected void onProgressUpdate(Map<Tile, List<KmlTrailTile>>... trails) {
			super.onProgressUpdate(trails);
			
			boolean error = false;
			// An empty result counts as an error: nothing is drawn, but the progress bar is still
			// hidden.
			if (trails[0] == null || trails[0].isEmpty())
				error = true;

			Map<String, KmlMapShape> trailsToRedraw = organizeTrailsToDraw(zoom, trails[0]);
			
			if(trailsToRedraw == null)
				error = true;
			
			if (!cancelled && !error) {
				for (KmlMapShape shape : trailsToRedraw.values()) {
					// Shapes already on the map only need to be shown again; new ones are drawn
					// once.
					if (shape.isDrawn())
						shape.setVisibility(true);
					else {
						shape.draw();
					}
				}

				// The click listener is replaced after each successful update.
				setupMapClickListener();

			}

			if (Looper.getMainLooper().getThread() == Thread.currentThread())
				mapController.hideProgressBar();

		}

		@Override
		public void onDownloadCancelled() {

		}

		/**
		 * Returns the trails to be drawn, keyed by feature id, or null if cancelled.
		 */
		private Map<String, KmlMapShape> organizeTrailsToDraw(int zoomLevel, Map<Tile, List<KmlTrailTile>> trails) {
			Map<String, KmlMapShape> trailsToRedraw = new HashMap<String, KmlMapShape>();

			for (Tile tile : trails.keySet()) {
				if (cancelled) {
					trailsToRedraw = null;
					break;
				}
				// Tiles from a zoom level other than this task's are ignored.
				if (tile.getZoom() == zoomLevel) {

					// if trail tile is not visible, store it, create or find
					// trail associated with tile, and make visible
					if (!visibleTrails.containsKey(tile)) {

						List<KmlTrailTile> trailTiles = trails.get(tile);

						for (KmlTrailTile trailTile : trailTiles) {

							if (cancelled)
								return null;

							String featureId = trailTile.getTrail().getFeatureId();

							CombinedKmlMapShape trailShape = null;
							if (!combinedTrails.containsKey(featureId)) {
								// The first piece of a feature creates and registers its combined
								// shape.
								trailShape = createCombinedTrail(zoomLevel, trailTile, featureId, trailShape);
							} else {
								trailShape = combinedTrails.get(featureId);
							}

							trailShape.addTrailTile(trailTile);

							// only draw shape once
							if (!trailsToRedraw.containsKey(featureId))
								trailsToRedraw.put(featureId, trailShape);
						}

						// Recording the tile in both maps stops its pieces from being added twice.
						// The put into storedTrails may evict the eldest tile.
						visibleTrails.put(tile, trailTiles);

						storedTrails.put(tile, trailTiles);

					}
				}

			}

			return trailsToRedraw;
		}

		/**
		 * Picks a polygon or polyline shape from the trail's type and registers it under the
		 * feature id; the incoming trailShape value is overwritten.
		 */
		private CombinedKmlMapShape createCombinedTrail(int zoom, KmlTrailTile trailTile, String featureId,
				CombinedKmlMapShape trailShape) {
			if (trailTile.getTrail().isPolygon()) {
				trailShape = new CombinedKmlPolygon(mapController, trailTile.getTrail().getStyle(),
						tilingInfo.getHighlightFillColor());
			} else {
				trailShape = new CombinedTrailPolyline(mapController, trailTile.getTrail().getStyle());
			}
			combinedTrails.put(featureId, trailShape);
			return trailShape;
		}

		private void setupMapClickListener() {
			mapController.setOnMapClickListener(new MapController.OnMapClickListener() {

				@Override
				public void onMapClick(LatLngPair point) {
					Log.d(TAG, "map clicked");
					if (polygonMarker != null)
						polygonMarker.remove();

					if (selectedShape != null) {
						selectedShape.setSelected(false);
						// Tapping inside the already selected shape only deselects it.
						if (selectedShape.containsPoint(point)) {
							selectedShape = null;
							return;
						}
					}

					// find a shape if any was touched
					KmlMapShape newSelectedShape = null;
					// Among drawn shapes under the tap, other than the previous selection, the
					// highest z-index wins. Because the comparison is strict, ties keep the first
					// shape found.
					int previousZindex = Integer.MIN_VALUE;
					for (KmlMapShape shape : combinedTrails.values()) {
						if (shape.isDrawn() && !shape.equals(selectedShape)) {
							if (shape.containsPoint(point)) {
								if (shape.getZIndex() > previousZindex) {
									previousZindex = shape.getZIndex();
									newSelectedShape = shape;
								}
							}
						}
					}

					// if found, display title above the point
					if (newSelectedShape != null) {

						Log.d(TAG, "touched a shape:" + newSelectedShape.getTitle());
						Log.d(TAG, "touched a shape:" + newSelectedShape.getId());
						// Zero means the drawable id has not been resolved yet.
						if (transparent == 0) {
							transparent = R.drawable.placeholder;
						}

						polygonMarker = mapController.addMarker(point.latitude, point.longitude,
								newSelectedShape.getTitle(), transparent);
						mapController.saveMarkerInfo(polygonMarker, 0, MarkerInfoMap.MarkerType.KML_FEATURE);
						polygonMarker.showInfoWindow();
						newSelectedShape.setSelected(true);
						selectedShape = newSelectedShape;
					} else {
						selectedShape = null;
					}
				}
			});
		}
	}

}
