/*
 * Downloads a set of KML tiles in parallel on a four-thread pool and reports the combined result
 * once. Callers queue one TileDownloadCallable per tile with addCallable, then call execute to
 * submit them. Each callable loads data sets for its tile, turns them into KmlTrailTile pieces and
 * reports to updateProgress. updateProgress stores the pieces in the shared trails map and removes
 * finished callables from the queue. When the queue empties, it hands the whole map to the
 * listener and shuts the pool down.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.tile.ZoomLevelTileBounds;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationDataSet;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.Trail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileSetDownloadHandler {
	Map<Tile, List<KmlTrailTile>> trails = new HashMap<Tile, List<KmlTrailTile>>();

	private List<TileDownloadCallable> callables = new ArrayList<TileDownloadCallable>();
	/**
	 * The pool is shut down on cancel or completion, so one handler runs a single batch.
	 */
	private ExecutorService executorSvc = Executors.newFixedThreadPool(4);

	private OnTilesDownloadCompleteListener listener;
	private KmlDataManager dataManager;
	/**
	 * While true, finished callables are deferred to toRemove rather than removed from the list
	 * being iterated.
	 */
	private boolean executeInProgress;
	private List<TileDownloadCallable> toRemove;
	private boolean isCancelled;

	public TileSetDownloadHandler(OnTilesDownloadCompleteListener listener, KmlDataManager dataManager) {
		this.listener = listener;
		this.dataManager = dataManager;
		isCancelled = false;
	}

	public void addCallable(Tile tile, ZoomLevelTileBounds bounds, String templateUrl,
			Map<String, NavigationStyle> styles, int x, int y) {
		callables.add(new TileDownloadCallable(tile, bounds, templateUrl, styles, x, y));
	}

	/**
	 * Shares this handler's monitor with updateProgress, so reports from callables wait until
	 * submission ends.
	 */
	public synchronized void execute() {
		executeInProgress = true;
		for (TileDownloadCallable callable : callables) {
			if (!isCancelled)
				executorSvc.submit(callable);
		}
		executeInProgress = false;
	}

	/**
	 * Unsubmitted callables are skipped, and running ones are interrupted through shutdownNow.
	 */
	public void cancel() {
		isCancelled = true;
		executorSvc.shutdownNow();
	}

	public void addTiles(Tile tile, List<KmlTrailTile> tiles) {
		trails.put(tile, tiles);
	}

	public Map<Tile, List<KmlTrailTile>> getTiles() {
		return trails;
	}

	/**
	 * A null list only marks the callable finished without storing data.
	 */
	private synchronized void updateProgress(TileDownloadCallable callable, List<KmlTrailTile> tiles) {
		if (tiles != null)
			trails.put(callable.getTile(), tiles);

		if (executeInProgress) {
			if (toRemove == null)
				toRemove = new ArrayList<TileDownloadCallable>();
			toRemove.add(callable);
		} else {

			if (toRemove != null) {
				for (TileDownloadCallable callable2 : toRemove) {
					callables.remove(callable2);
				}
			}

			callables.remove(callable);
			toRemove = null;
		}

		// Completion fires when every queued callable has reported.
		if (callables.isEmpty()) {
			if (listener != null)
				listener.onDownloadComplete(trails);

			executorSvc.shutdownNow();

		}

	}

	private class TileDownloadCallable implements Callable<Void> {
		private Tile tile;
		private ZoomLevelTileBounds bounds;
		private String templateUrl;
		private Map<String, NavigationStyle> styles;
		private int x;
		private int y;

		public TileDownloadCallable(Tile tile, ZoomLevelTileBounds bounds, String templateUrl,
				Map<String, NavigationStyle> styles, int x, int y) {
			this.tile = tile;
			this.bounds = bounds;
			this.templateUrl = templateUrl;
			this.styles = styles;
			this.x = x;
			this.y = y;
		}

		@Override
		public Void call() throws Exception {
			try {
				List<KmlTrailTile> tileTrails = new ArrayList<KmlTrailTile>();
				List<NavigationDataSet> sets = dataManager.getDataSets(x, y, bounds.getZoomLevel(), templateUrl, true,
						true);
				if (sets != null) {
					// Each data set gets a z-index one below the previous set, starting at 1000;
					// three sets get 1000, 999 and 998, so earlier sets sit on top.
					int zIndex = 1000;
					for (NavigationDataSet set : sets) {
						for (Trail trail : set.createTrails(zIndex, styles)) {
							KmlTrailTile trailTile = new KmlTrailTile(tile, trail);
							tileTrails.add(trailTile);
						}
						zIndex--;
					}
					updateProgress(this, tileTrails);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			updateProgress(this, null);
			return null;
		}

		public Tile getTile() {
			return tile;
		}
	}

	public static interface OnTilesDownloadCompleteListener {
		void onDownloadStarted();

		void onDownloadCancelled();

		void onDownloadComplete(Map<Tile, List<KmlTrailTile>> trails);
	}
}
