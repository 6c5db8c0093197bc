/*
 * Finds, downloads and indexes a tiled map for one item id, then hands the zoom levels and tile
 * extents it finds to a delegate. The constructor takes the map URL from its argument or from the
 * item's stored extra properties, and derives the zip name and local folder paths from the URL's
 * last path segment. DownloadMapTask saves the zip to app-private storage, unzips it, deletes it
 * and then scans the map folder; ProcessMapTask only scans a folder that is already installed.
 * Both tasks scan either zoom/x/y folders or flat zoom-x-y files, as a resource boolean selects.
 * When the scan gives null, they build zoom levels from a zoom range stored in the database and
 * pass the result to the delegate on the UI thread.
 */
package com.zenvevia.amp.lib.map.tiled;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.nav.IepChecker;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TileFactory {
	private final String MAPS_FOLDER = "/maps/";
	private final int TILE_WIDTH = 256;
	private final int TILE_HEIGHT = 256;
	private Context mCtx;
	private int mapId;
	private String mapUrl;
	private ProcessMapDelegate delegate;
	/**
	 * Set in the constructor when the item's tiled map type equals "Gps", ignoring case; both
	 * tasks then skip downloading and scanning, so their onPostExecute falls back to the stored
	 * zoom range.
	 */
	private boolean gpsFlag = false;
	/**
	 * These three paths are fixed in the constructor; for a URL ending in /city.zip they are
	 * filesDir + "/maps/", filesDir + "/maps/city/" and filesDir + "/city.zip".
	 */
	private final String PARENT_MAPS_PATH;
	private final String MAPS_FOLDER_PATH;
	private final String ZIP_FILE_PATH;
	private String zipFileName;
	
	private static final String TAG = "TileFactory";
	
	/**
	 * Called from each task's onPostExecute on the UI thread, and always with a non-null
	 * TileMapInfo, because a null scan result is replaced by the fallback first.
	 */
	public static interface ProcessMapDelegate {
		public void finishedProcessingMap(TileMapInfo mapInfo);
	}
	
	public class ProcessMapTask extends AsyncTask<Void,Void,TileMapInfo>{
		ProgressDialog dialog;
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        // The dialog can't be cancelled, so it stays up until onPostExecute dismisses it after
	        // the delegate has been called.
	        dialog = new ProgressDialog(mCtx);
	        dialog.setTitle("");
	        dialog.setIndeterminate(true);
	        dialog.setMessage("Preparing Map. . .");
	        dialog.setCancelable(false);
	        
	        dialog.show();
	    }
		
		@Override
		protected TileMapInfo doInBackground(Void... params) {
			TileMapInfo mapInfo = null;
			try {
				if(!gpsFlag) {
					if(mCtx.getResources().getBoolean(R.bool.use_tile_folders)) {
						mapInfo = processMapFolders();
					} else {
						mapInfo = processMap();
					}
				} else {
					mapInfo = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mapInfo;
		}
		
	    @Override
	    protected void onPostExecute(TileMapInfo result) {
	        super.onPostExecute(result);
	        
	    	if(result == null) {
	    		// No local tile info: build zoom levels from the stored zoom range
	    		result = new TileMapInfo(MAPS_FOLDER_PATH);
	        	// With a stored minZoom of "12" and maxZoom of "15", the loop adds four tileless
	        	// 256x256 levels. With neither value stored, both are 0 and a single level 0 is
	        	// added.
	        	int minZoom = findMinZoom();
	        	int maxZoom = findMaxZoom();
	        	for(int i=minZoom; i <= maxZoom; i++) {
	        		ZoomInfo zoomLevel = new ZoomInfo(i, TILE_WIDTH, TILE_HEIGHT);
	        		Log.d("TileFactory-processMapFolders", "getTile zoom="+i );
	        		result.addZoomLevel(zoomLevel);
	        	}
	    	}
	    	delegate.finishedProcessingMap(result);
	    	
	        try {
	        	// dismiss can throw IllegalArgumentException when the dialog's window is no longer
	        	// attached. It is ignored because the delegate has already been called.
	        	dialog.dismiss();
        	} catch(IllegalArgumentException e) {}
	    }
	}
	
	/**
	 * Progress values are Strings: a numeric string is a cumulative byte count from save, and any
	 * other string is a stage title shown by onProgressUpdate.
	 */
	public class DownloadMapTask extends AsyncTask<Void,String,TileMapInfo>{
		Dialog dialog;
		ProgressBar progressBar;
		/**
		 * Set on the background thread in downloadZip before save publishes any progress, and then
		 * used as the progress bar's maximum.
		 */
		int contentLength;
		
		private void setupDialog() {
			dialog = new Dialog(mCtx);
	    	dialog.setContentView(R.layout.tile_download_dialog);
	    	dialog.setTitle(mCtx.getString(R.string.static_map_downloading_message));
	    	progressBar = (ProgressBar) dialog.findViewById(R.id.download_progress);
		}
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        setupDialog();
        	dialog.setCancelable(false);
        	dialog.show();
	    }
		
		/**
		 * Spaces in the URL are encoded as %20. A failure is only logged, so doInBackground still
		 * goes on to decompress, delete and scan even if nothing was saved.
		 */
		public void downloadZip(){
			boolean success = false;
			if(ConnectivityService.networkAvailable() && mapUrl != null) {
				HttpAmpService httpService = new HttpAmpService(mapUrl.trim().replaceAll(" ", "%20"));
			
				try {
					httpService.sendRequestOnly(null, "application/json");
					contentLength = httpService.getContentLength();
					InputStream is = httpService.getResponseStream();
					if(!save(is, zipFileName)) {
						Log.e(TAG, "Failed to save " + zipFileName);
					} else {
						success = true;
					}
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "no internet, can't download");
			}
			Log.d(TAG, "saved successfully?" + success);
		}
		
	    /**
	     * Writes to an app-private file, which is the same file ZIP_FILE_PATH points to, in chunks
	     * of up to 1024 bytes. It publishes the running total after each chunk, so a 2500-byte
	     * body reports "1024", "2048" and then "2500". It returns false if writing or closing
	     * throws.
	     */
	    public boolean save(InputStream iStream, String fileName) {
	    	FileOutputStream fOut = null;
			try {
				Log.d(TAG, "saving " + fileName);
				fOut = mCtx.openFileOutput(fileName, Context.MODE_PRIVATE);
				byte[] buf = new byte[1024];
				int len;
				int totalLen = 0;
				while ((len = iStream.read(buf)) > 0) {
					fOut.write(buf, 0, len);
					totalLen += len;
					publishProgress(Integer.toString(totalLen));
				}
				fOut.flush();
			} catch (Exception e) {
				Log.e(TAG, "unable to save:" + fileName);
				e.printStackTrace();
				return false;
			} finally {
				try {
					fOut.close();
				} catch (IOException e) {
					// something is wrong
					Log.e(TAG, "unable to save:" + fileName);
					e.printStackTrace();
					return false;
				}
			}
			return true;
	    }
		
		@Override
		protected TileMapInfo doInBackground(Void... params) {
			TileMapInfo mapInfo = null;
			if(!gpsFlag) {
				downloadZip();
				// The order is required: scanning lists MAPS_FOLDER_PATH, which exists only after
				// the zip has been unzipped under PARENT_MAPS_PATH.
				publishProgress("Decompressing. . .");
				decompressMap();
				deleteMapZip();
				
				publishProgress("Preparing Map. . .");
				try {
					if(mCtx.getResources().getBoolean(R.bool.use_tile_folders)) {
						Log.d(TAG, "process folders");
						mapInfo = processMapFolders();
					} else {
						Log.d(TAG, "process no folders");
						mapInfo = processMap();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return mapInfo;
		}
		
		@Override
	    protected void onProgressUpdate(String... values) {
	        super.onProgressUpdate(values);
	        
	        // An empty or blank value changes nothing. A value that fails to parse leaves the -1
	        // sentinel and is treated as a stage title.
	        if(values != null && values[0] != null && values[0].trim().length() > 0) {
	        	int bytesDownloaded = -1;
	        	try {
	        		bytesDownloaded = Integer.parseInt(values[0]);
	        	} catch(NumberFormatException e) {
	        		Log.e(TAG,"Not a number:" + values[0]);
	        	}
	        	
	        	// A byte count gives a determinate bar and the download title. A stage message
	        	// such as "Decompressing. . ." becomes the title over an indeterminate bar.
	        	if(bytesDownloaded > -1) {
	        		progressBar.setIndeterminate(false);
		        	progressBar.setMax(contentLength);
		        	progressBar.setProgress(bytesDownloaded);
		        	dialog.setTitle(mCtx.getString(R.string.static_map_downloading_message));
	        	} else {
	        		progressBar.setIndeterminate(true);
	        		dialog.setTitle(values[0]);
	        	}
	        }
	    }
		
	    @Override
	    protected void onPostExecute(TileMapInfo result) {
	    	super.onPostExecute(result);
	    	try {
	        	dialog.dismiss();
        	} catch(IllegalArgumentException e) {}
	    	// Same fallback as ProcessMapTask, applied after the dialog has been dismissed.
	    	if(result == null) {
	    		// No local tile info: build zoom levels from the stored zoom range
	    		result = new TileMapInfo(MAPS_FOLDER_PATH);
	        	int minZoom = findMinZoom();
	        	int maxZoom = findMaxZoom();
	        	for(int i=minZoom; i <= maxZoom; i++) {
	        		ZoomInfo zoomLevel = new ZoomInfo(i, TILE_WIDTH, TILE_HEIGHT);
	        		Log.d("TileFactory-processMapFolders", "getTile zoom="+i );
	        		result.addZoomLevel(zoomLevel);
	        	}
	    	}
	    	delegate.finishedProcessingMap(result);
	    }
	}
	
	/**
	 * Holds the tile index range for one zoom level. mapWidth and mapHeight start at the
	 * constructor values and grow through addTile to (largest index + 1) times the tile size.
	 */
	public static class ZoomInfo {
		private int zoomLevel;
		private int mapWidth;
		private int mapHeight;
		private boolean invertY;
		/**
		 * The minimums start at MAX_VALUE so the first tile sets them; a level with no tiles
		 * reports MAX_VALUE from getMinXTile and getMinYTile. The maximums start at 0.
		 */
		private int minXTile = Integer.MAX_VALUE;
		private int minYTile = Integer.MAX_VALUE;
		private int maxXTile;
		private int maxYTile;
		
		public ZoomInfo(int zoomLevel, int mapWidth, int mapHeight, boolean invertY){
			this.zoomLevel = zoomLevel;
			this.mapWidth = mapWidth;
			this.mapHeight = mapHeight;
			this.maxXTile = 0;
			this.maxYTile = 0;
			setInvertY(invertY);
		}
		
		public ZoomInfo(int zoomLevel, int mapWidth, int mapHeight){
			this(zoomLevel, mapWidth, mapHeight, false);
		}
		
		public int getZoomLevel() {
			return zoomLevel;
		}

		public void setZoomLevel(int zoomLevel) {
			this.zoomLevel = zoomLevel;
		}

		public int getMapWidth() {
			return mapWidth;
		}

		public void setMapWidth(int mapWidth) {
			this.mapWidth = mapWidth;
		}

		public int getMapHeight() {
			return mapHeight;
		}
		
		/**
		 * Tiles (3,5) and (4,2) with 256-pixel tiles give maxX 4 and width 1280, maxY 5 and height
		 * 1536, and minX 3 and minY 2. A tile at index 0 never raises the maximums, so the size
		 * stays at the constructor value.
		 */
		public void addTile(int x, int y, int tileWidth, int tileHeight) {
			if(x > maxXTile) {
				mapWidth = (x+1)*tileWidth;
				this.maxXTile = x;
			}
			if(y > maxYTile) {
				mapHeight = (y+1)*tileHeight;
				this.maxYTile = y;
			}
			if(x < minXTile) {
				minXTile = x;
			}
			if(y < minYTile) {
				minYTile = y;
			}
		}

		public void setMapHeight(int mapHeight) {
			this.mapHeight = mapHeight;
		}

		public void addWidth(int widthToAdd) {
			this.mapWidth += widthToAdd;
		}

		public void addHeight(int heightToAdd) {
			this.mapHeight += heightToAdd;
		}

		public void setInvertY(boolean invertY) {
			this.invertY = invertY;
		}

		public boolean isInvertY() {
			return invertY;
		}

		public int getMaxXTile() {
			return maxXTile;
		}

		public int getMaxYTile() {
			return maxYTile;
		}

		public int getMinXTile() {
			return minXTile;
		}
		
		public int getMinYTile() {
			return minYTile;
		}
		
		@Override
		public String toString() {
			return "ZoomInfo [zoomLevel=" + zoomLevel + ", mapWidth="
					+ mapWidth + ", mapHeight=" + mapHeight + ", maxXTile="
					+ maxXTile + ", maxYTile=" + maxYTile + ", minXTile="
					+ minXTile + ", minYTile=" + minYTile + ", invertY="
					+ invertY + "]";
		}
	}
	
	/**
	 * Zoom levels keyed by zoom number. In this class mapName is always set to MAPS_FOLDER_PATH.
	 */
	public static class TileMapInfo {
		private Map<Integer,ZoomInfo> zoomLevels;
		private int minZoom = Integer.MAX_VALUE;
		private int maxZoom;
		private String mapName;
		
		public TileMapInfo(String mapName){
			setMapName(mapName);
		}
		
		public Map<Integer, ZoomInfo> getZoomLevels() {
			return zoomLevels;
		}

		public void setZoomLevels(Map<Integer, ZoomInfo> zoomLevels) {
			this.zoomLevels = zoomLevels;
		}
		
		/**
		 * Creates the map on first use. Adding a zoom number that is already present replaces the
		 * earlier ZoomInfo, and each add widens minZoom and maxZoom.
		 */
		public void addZoomLevel(ZoomInfo info){
			if(zoomLevels == null) {
				zoomLevels = new HashMap<Integer, ZoomInfo>();
			}
			
			zoomLevels.put(info.getZoomLevel(), info);
			
			if(info.getZoomLevel() < minZoom) {
				minZoom = info.getZoomLevel();
			}
			if(info.getZoomLevel() > maxZoom) {
				maxZoom = info.getZoomLevel();
			}
		}

		public void setMapName(String mapName) {
			this.mapName = mapName;
		}
		
		public String getMapName() {
			return mapName;
		}

		public void setMinZoom(int minZoom) {
			this.minZoom = minZoom;
		}

		public int getMinZoom() {
			return minZoom;
		}

		public void setMaxZoom(int maxZoom) {
			this.maxZoom = maxZoom;
		}

		public int getMaxZoom() {
			return maxZoom;
		}

		@Override
		public String toString() {
			return "TileMapInfo [mapName=" + mapName + ", minZoom=" + minZoom
					+ ", maxZoom=" + maxZoom + "]";
		}
		
	}
	
	/**
	 * A non-blank mapPath wins over the database URL. The two-argument constructor passes a null
	 * delegate, so instances built that way must not run tasks that call it.
	 */
	public TileFactory(Context ctx, ProcessMapDelegate delegate, int mapId, String mapPath){
		this.mCtx = ctx;
		this.mapId = mapId;
		this.delegate = delegate;
		if(mapPath != null && mapPath.trim().length() >0) 	{
			mapUrl = mapPath;
		} else {
			mapUrl = findMapUrl();
		}
		Item item = ItemManager.getItemForId(mapId);
		if(item != null) {
			Map<String, String> ieps = ItemManager.getItemForId(mapId).getItemExtraProps();
			if(ieps != null) {
				IepChecker checker = new IepChecker(ieps);
				
				String mapType = checker.getMapType();
				// The flag needs both a non-empty map type and a tiled map type equal to "Gps";
				// anything else leaves it false.
				if(!Utils.isNullOrEmpty(mapType) && checker.getTiledMapType().equalsIgnoreCase("Gps")) {
					gpsFlag = true;
				}
			}
		}
		Log.d(TAG, "mapUrl:" + mapUrl);
		// A blank URL falls back to mapId + ".zip", so id 42 gives the folder filesDir +
		// "/maps/42/". The last segment must contain a dot, otherwise indexOf returns -1 and
		// substring throws here.
		String[] urlPieces = (Utils.isNullOrEmpty(mapUrl) ? mapId + ".zip" : mapUrl).split("/");
		
		PARENT_MAPS_PATH = ctx.getFilesDir() + "/maps/";
		zipFileName = urlPieces[urlPieces.length-1];
		Log.d(TAG,"zipFileName:" + zipFileName);
		
		MAPS_FOLDER_PATH = ctx.getFilesDir() + "/maps/" + zipFileName.substring(0, zipFileName.indexOf(".")) + "/";
		ZIP_FILE_PATH = ctx.getFilesDir() + "/" + zipFileName;
	}
	
	public TileFactory(Context ctx, int mapId){
		this(ctx, null, mapId, null);
	}
	
	/**
	 * Takes the text before the first dot, so "city.v2.zip" gives "city".
	 */
	public String getMapFolderName() {
		return zipFileName.substring(0, zipFileName.indexOf("."));
	}
	
	/**
	 * Checks only that the folder exists, not that it holds any tiles.
	 */
	public boolean isMapInstalled() {
		File file = new File(MAPS_FOLDER_PATH);
		return file.exists();
	}
	
	/**
	 * Expects flat names like "14-8190-5447.png", which give zoom 14, x 8190 and y 5447.
	 * Non-numeric parts are logged and that file is skipped. A name with no dot, or with fewer
	 * than three parts, throws out of the whole scan to the calling task.
	 */
	private TileMapInfo processMap() throws Exception{
		File file = new File(MAPS_FOLDER_PATH);
		File[] tiles = file.listFiles();
		TileMapInfo info = new TileMapInfo(MAPS_FOLDER_PATH);
		for(File tile : tiles) {
			String tileName = tile.getName();
			String[] tileVals = tileName.substring(0, tileName.indexOf(".")).split("-");
			try{
				int zoom = Integer.parseInt(tileVals[0]);
				int x = Integer.parseInt(tileVals[1]);
				int y = Integer.parseInt(tileVals[2]);
				// Creates the map before the lookup, because getZoomLevels stays null until a
				// level is first added.
				if(info.getZoomLevels() == null){
					info.setZoomLevels(new HashMap<Integer, ZoomInfo>());
				}
				Map<Integer, ZoomInfo> zoomLevels = info.getZoomLevels();
				ZoomInfo zoomLevel = zoomLevels.get(zoom);
				if(zoomLevel == null) {
					zoomLevel = new ZoomInfo(zoom, TILE_WIDTH, TILE_HEIGHT);
					info.addZoomLevel(zoomLevel);
				}
				zoomLevel.addTile(x, y, TILE_WIDTH, TILE_HEIGHT);
			}catch(NumberFormatException e) {
				Log.e(TAG,"process files, numberFormatException:", e);
			}
		}
		
		return info;
	}
	
	/**
	 * Expects zoom/x/y.ext folders. A non-numeric zoom folder is skipped. A bad x or y name ends
	 * the scan of that zoom folder, because the catch sits outside the loops, but tiles added
	 * before it remain.
	 */
	private TileMapInfo processMapFolders() throws Exception{
		File file = new File(MAPS_FOLDER_PATH);
		File[] zoomFolders = file.listFiles();
		TileMapInfo info = new TileMapInfo(MAPS_FOLDER_PATH);
		for(File z : zoomFolders) {
			try{
				String zoomName = z.getName();
				int zoom = Integer.parseInt(zoomName);
				if(info.getZoomLevels() == null){
					info.setZoomLevels(new HashMap<Integer, ZoomInfo>());
				}
				Map<Integer, ZoomInfo> zoomLevels = info.getZoomLevels();
				ZoomInfo zoomLevel = zoomLevels.get(zoom);
				if(zoomLevel == null) {
					zoomLevel = new ZoomInfo(zoom, TILE_WIDTH, TILE_HEIGHT);
					info.addZoomLevel(zoomLevel);
				}
				
				File[] xFolders = z.listFiles();
				if(xFolders != null && xFolders.length != 0) {
					for(File x : xFolders) {
						File[] yFiles = x.listFiles();
						if(yFiles != null && yFiles.length != 0) {
							for(File y : yFiles) {
								int xVal = Integer.parseInt(x.getName());
								int yVal = Integer.parseInt(y.getName().substring(0, y.getName().indexOf(".")));
								zoomLevel.addTile(xVal, yVal, TILE_WIDTH, TILE_HEIGHT);
							}
						} 
					}
				} 
			}catch(NumberFormatException e) {
				Log.e(TAG,"process folders, numberFormatException:", e);
			}
		}
		
		return info;
	}
	
	/**
	 * Prefers MapPath over MapUrl and can return null. The database lock is released in finally
	 * even if a read throws.
	 */
	private String findMapUrl() {
		DatabaseService database = DatabaseManager.getMainDatabase();
		try {
			database.lock();
			
			String mapUrlTemp = database.getItemExtraProperty(mapId, "MapPath");

			if(mapUrlTemp == null) {
				mapUrlTemp = database.getItemExtraProperty(mapId, "MapUrl");
			}
			
			return mapUrlTemp;
		} finally {
			database.unlock();
		}
	}
	
	/**
	 * Unzips into the parent maps folder; the scan then finds tiles only if the archive's entries
	 * land under MAPS_FOLDER_PATH.
	 */
	private void decompressMap() {
		Decompress d = new Decompress(ZIP_FILE_PATH, PARENT_MAPS_PATH);
		d.unzip();
	}
	
	private void deleteMapZip() {
		File file = new File(ZIP_FILE_PATH);
		// The delete result is ignored, so a zip that fails to delete stays in app storage.
		file.delete();
	}
	
	public String getZipFileName() {
		return zipFileName;
	}
	
	public String getMapUrl() {
		return mapUrl;
	}
	
	public Context getmCtx() {
		return mCtx;
	}

	public int getMapId() {
		return mapId;
	}

	public String getParentMapsPath() {
		return PARENT_MAPS_PATH;
	}
	
	public String getMapsFolderPath() {
		return MAPS_FOLDER_PATH;
	}
	
	public String getZipFilePath() {
		return ZIP_FILE_PATH;
	}

	/**
	 * An absent or empty "minZoom" gives 0. A non-numeric value throws NumberFormatException, and
	 * this runs inside onPostExecute on the UI thread.
	 */
	private int findMinZoom(){
		int minZoom = 0;	
		DatabaseService database = DatabaseManager.getMainDatabase();
		String minZoomTemp;
		try {
			database.lock();
			minZoomTemp  = database.getItemExtraProperty(mapId, "minZoom");
		} finally {
			database.unlock();
		}
		if(!Utils.isNullOrEmpty(minZoomTemp)){
			minZoom = Integer.parseInt(minZoomTemp);
		}
		return minZoom;
	}
	
	/**
	 * Same rules as findMinZoom, applied to "maxZoom".
	 */
	private int findMaxZoom(){
		int maxZoom = 0;
		DatabaseService database = DatabaseManager.getMainDatabase();
		String maxZoomTemp;
		try {
			database.lock();
			maxZoomTemp  = database.getItemExtraProperty(mapId, "maxZoom");
		} finally {
			database.unlock();
		}
		if(!Utils.isNullOrEmpty(maxZoomTemp)){
			maxZoom = Integer.parseInt(maxZoomTemp);
		}
		return maxZoom;
	}
	
	/**
	 * Shows a titled alert whose single OK button only dismisses it.
	 */
	private void showError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
		builder.setTitle("Error");
		builder.setMessage("There was an error processing your map.");
		builder.setNeutralButton(mCtx.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Each call returns a fresh task, since an AsyncTask instance can be executed only once.
	 */
	public ProcessMapTask createNewProcessMapTask() {
		return new ProcessMapTask();
	}
	
	public DownloadMapTask createNewDownloadMapTask() {
		return new DownloadMapTask();
	}
}
