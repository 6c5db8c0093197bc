package com.zenvevia.amp.lib.map.gps_map.kml;

import android.content.Context;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.tile.Tile;
import com.zenvevia.amp.lib.map.gps_map.tile.TileManager;
import com.zenvevia.amp.lib.map.gps_map.tile.ZoomLevelTileBounds;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationDataSet;
import com.zenvevia.amp.lib.map.gps_map.trail.NavigationStyle;
import com.zenvevia.amp.lib.map.gps_map.trail.TrailManager;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.Header;

/**
 * Fetches KML tiles and the style file and caches them under the app files directory, in a folder
 * named from the MD5 path of the URL. Styles are parsed once and kept in memory.
 */
public class KmlDataManager {
	public static final String KML_FOLDER_PATH = "kmlTiles/";
	public static final String STYLE_FILENAME = "styles.kml";
	
	public static final String TAG = "GisDataManager";
	
	private boolean getTrailsCancelled = false;
	private TileSetDownloadHandler handler;
	private TileSetDownloadHandler.OnTilesDownloadCompleteListener listener;
	private Map<String, NavigationStyle> styles;
	private List<String> waitingRequests = new ArrayList<String>();
	
	@Inject
	public KmlDataManager() {
	}
	
	/**
	 * The northeast latitude gives the smallest Y row and the southwest latitude gives the
	 * largest.
	 */
	public ZoomLevelTileBounds getBounds(MapBounds mapBounds, int zoomLevel){
		int minYTile = TileManager.tileYForLatitude(mapBounds.northeast.latitude, zoomLevel, true);
		int maxYTile = TileManager.tileYForLatitude(mapBounds.southwest.latitude, zoomLevel, true);
		
		int minXTile = TileManager.tileXForLongitude(mapBounds.southwest.longitude, zoomLevel);
		int maxXTile = TileManager.tileXForLongitude(mapBounds.northeast.longitude, zoomLevel);
		return new ZoomLevelTileBounds(zoomLevel, minXTile, maxXTile, minYTile, maxYTile, true);
	}

	/**
	 * The flag is checked on every step of the getTiles loop, so a running getTiles stops early
	 * and may call onDownloadCancelled a second time.
	 */
	public void cancelGetTrails(){
		getTrailsCancelled = true;
		
		if(handler!=null){
			handler.cancel();
		}
		
		if(listener!=null){
			listener.onDownloadCancelled();
		}
	}
	
	/**
	 * Once styles parse successfully they are returned without touching disk or network. If
	 * parsing fails, null is returned and the next call tries again. A local style file is
	 * revalidated only when its etag file also exists; otherwise it is used as it is.
	 */
	private synchronized Map<String, NavigationStyle> getStyles(String url) {
		Map<String, NavigationStyle> ret = null;
		
		if (styles != null) {
			ret = styles;
		} else {
			String md5Url = WebViewManager.getMD5ImagePath(url);
			String savePath = KML_FOLDER_PATH + md5Url + "/";
			
			// Check for updated files on cms
			HttpAmpService service = new HttpAmpService(url + STYLE_FILENAME);
			//get the file path
			File styleFile = new File(LibraryApplication.context.getFilesDir()
					+ "/" + savePath + STYLE_FILENAME);
			//check if the file and file etag exist
			if (styleFile.exists()) {
				File etag = new File(LibraryApplication.context.getFilesDir()
						+ "/" + savePath + STYLE_FILENAME + ".etag");
				//update with new etag if necesary
				if (etag.exists()) {
					downloadFileIfChanged(service, savePath, STYLE_FILENAME,
							getEtagForFile(savePath + STYLE_FILENAME));
				}
			} else {
				// Get new file and save etag
				downloadFileAndEtag(service, savePath, STYLE_FILENAME);
			}
			//read the style file
			File filepath = new File(LibraryApplication.context.getFilesDir() + "/" + savePath + STYLE_FILENAME);
			if (filepath != null && filepath.exists()) {
				String stylesFromFile = FileService.readFile(filepath);
				styles = TrailManager.getNavigationStyle(stylesFromFile);
			}
			ret = styles;
		}
		return ret;
	}
	
	/**
	 * Keeps the styles in memory only; nothing is written to disk.
	 */
	public void downloadStyleData(String rootUrl) {
		// Make sure styles aren't set, and network is available
		if(styles == null && ConnectivityService.networkAvailable()){
			String url = rootUrl + STYLE_FILENAME;
			
			HttpAmpService service = new HttpAmpService(url);
			service.sendRequestOnly(null, null, 4, false, true);
			if(service.isSuccess()){
				InputStream kmlData = service.getResponseStream();
				String kmlDataString = FileService.getStringForInputStream(kmlData);
				styles  = TrailManager.getNavigationStyle(kmlDataString);
			}			
		}	
	}
	
	/**
	 * Any previous handler is cancelled so only this request's tiles reach the listener. Tiles
	 * already in trailsNotOnMapMap reuse their trails instead of being downloaded.
	 */
	public synchronized void getTiles(ZoomLevelTileBounds zoomLevelTileBounds, 
			String rootUrl, MapBounds bounds, Map<Tile, List<KmlTrailTile>> trailsOnMapMap, 
			Map<Tile, List<KmlTrailTile>> trailsNotOnMapMap, 
			TileSetDownloadHandler.OnTilesDownloadCompleteListener listener) {
		this.listener = listener;
		
		if(handler != null) {
			handler.cancel();
		}
		
		handler = new TileSetDownloadHandler(listener, this);
		
		boolean hasStarted = false;
		getTrailsCancelled = false;
		//get navigation styles, if any
		Map<String, NavigationStyle> styles = getStyles(rootUrl);
		
		//get each tile that needs to be added
		for (int y = zoomLevelTileBounds.getMinYTile(); y <= zoomLevelTileBounds.getMaxYTile(); y++) {
			for (int x = zoomLevelTileBounds.getMinXTile(); x <= zoomLevelTileBounds.getMaxXTile(); x++) {
				if (getTrailsCancelled) {
					if(listener != null){
						listener.onDownloadCancelled();
					}
					return;
				}

				//if the tile isn't in bounds, do nothing
				Tile tile = new Tile(x, y, zoomLevelTileBounds.getZoomLevel());
				if (tileInBounds(tile, bounds)) {
					//if the tile isn't already in the map list of tiles to remove, download it
					if(!trailsNotOnMapMap.containsKey(tile)){
						// onDownloadStarted fires at most once per call, just before the first
						// download is queued.
						if(!hasStarted){
							hasStarted = true;
							listener.onDownloadStarted();
						}
						handler.addCallable(tile, zoomLevelTileBounds, rootUrl, styles, x, y);
					}
					//otherwise, add the trails from the tile that're in the remove list to the tiles to process
					else{
						handler.addTiles(tile, trailsNotOnMapMap.get(tile));
					}
				}
			}
		}
		
		handler.execute();
		//If we didn't put anything in the handler, we won't get a call with 'onDownloadComplete', so
		//we'll just pass the handler through here
		if(!hasStarted){
			listener.onDownloadComplete(handler.getTiles());
		} 
	}
	
	/**
	 * A tile counts as in bounds only when all four edge checks pass.
	 */
	private boolean tileInBounds(Tile tile, MapBounds bounds) {
		boolean inBounds = true;
		
		boolean greaterThanWest = false, westOfEast = false, southOfNorth = false, 
				northOfSouth = false;
		
		double tileWest = TileManager.tileLonEnd(tile.getX(), 
				tile.getZoom());
		if(tileWest >= bounds.getWestBound()){
			greaterThanWest = true;
		}
		
		double tileEast = TileManager.tileLonStart(tile.getX(), 
				tile.getZoom());
		if(tileEast <= bounds.getEastBound()){
			westOfEast = true;
		}
		
		double tileNorth = TileManager.tileLatEnd(tile.getY(), 
				tile.getZoom(), true);
		if(tileNorth <= bounds.getNorthBound()){
			southOfNorth = true;
		}
		
		double tileSouth = TileManager.tileLatStart(tile.getY(), 
				tile.getZoom(), true);
		if(tileSouth >= bounds.getSouthBound()){
			northOfSouth = true;
		}
		
		if(!greaterThanWest || !westOfEast || !southOfNorth || !northOfSouth){
			inBounds = false;
		}
		return inBounds;
	}
	
	public void deleteExpiredCache(int numDays){
		File cacheDir = new File(LibraryApplication.context.getFilesDir()
				+ "/" + KML_FOLDER_PATH + "cache/");
		// The 24L keeps the arithmetic in long. For example, 7 days is 7 * 86,400,000 =
		// 604,800,000 ms, and int would overflow past about 24 days.
		long howOld = System.currentTimeMillis() - numDays * 24L * 60 * 60 * 1000;
		deleteFiles(cacheDir, howOld);
	}
	
	/**
	 * Deletes files modified before howOld. A directory is deleted only if it is already empty
	 * when visited, so a folder emptied during this pass is removed on a later run.
	 */
	private void deleteFiles(File fileOrDir, long howOld){
		if(fileOrDir.exists()){
			if(fileOrDir.isDirectory()){
				File[] files = fileOrDir.listFiles();
				if(files.length == 0){
					fileOrDir.delete();
				}
				else{
					for (File file : files) {
						deleteFiles(file, howOld);
					}
				}
			}
			else{
				if(fileOrDir.lastModified() < howOld){
					fileOrDir.delete();
				}
			}
		}
	}
	
	/**
	 * Tile URLs being fetched right now; this stops the same tile from being downloaded twice at
	 * once.
	 */
	private synchronized boolean alreadyQueued(String request) {
		return waitingRequests.contains(request);
	}
	
	private synchronized void removeWaitingRequest(String request) {
		waitingRequests.remove(request);
	}
	
	private synchronized void addWaitingRequest(String request) {
		waitingRequests.add(request);
	}
	
	/**
	 * The results are discarded; this only fills the on-disk caches.
	 */
	public void getDataSets(int xTile, int yTile, int zoomLevel, List<String> templateUrls, boolean isTemp, boolean forceDownload) {
		for (String templateUrl : templateUrls) {
			getDataSets(xTile, yTile, zoomLevel, templateUrl, isTemp, forceDownload);
		}
	}
	
	/**
	 * Lookup order is the persistent folder, then the temp cache (only when isTemp), then bundled
	 * assets. The network is used only when nothing was found or forceDownload is set. When
	 * offline, any local result is returned, possibly null.
	 */
	public List<NavigationDataSet> getDataSets(int xTile, int yTile, int zoomLevel, String templateUrl, boolean isTemp, boolean forceDownload) {
		List<NavigationDataSet> dataSet = null;
		String savePath = null;
		String etagForFile = null;
		String md5Url = WebViewManager.getMD5ImagePath(templateUrl);
		String pathToCache = KML_FOLDER_PATH + md5Url + "/" + zoomLevel + "/" + xTile;
		String tempPath = KML_FOLDER_PATH + "cache/" + md5Url + "/" + zoomLevel + "/" + xTile;
		
		// 1) Check if a file already exists
		dataSet = getDataSetFromFiles(pathToCache + "/" + yTile + ".kml");
		if (dataSet != null) {
			savePath = pathToCache;
			etagForFile = getEtagForFile(pathToCache + "/" + yTile + ".kml");
		}
		
		// Check if a file exists in the cache
		if(dataSet == null && isTemp) {
			dataSet = getDataSetFromFiles(tempPath + "/" + yTile + ".kml");
			if (dataSet != null) {
				savePath = tempPath;
				etagForFile = getEtagForFile(tempPath + "/" + yTile + ".kml");
			}
		}
		
		// Check to see if the file is in the assets folder
		if(dataSet == null) {
			try {
				String assetPath = KML_FOLDER_PATH + md5Url + "/" + zoomLevel + "/" + xTile + "/" + yTile + ".kml";
				// A missing asset throws IOException, which is ignored and leaves dataSet null.
				dataSet = TrailManager.getNavigationDataSet(LibraryApplication.context.getAssets().open(assetPath));
				
				if (dataSet != null) {
					etagForFile = FileService.getStringForInputStream(LibraryApplication.context.getAssets()
							.open(assetPath + ".etag"));
				}
			} catch (IOException e) {}
		}
		
		// Get the save path
		if(savePath == null && isTemp) {
			savePath = tempPath;
		} else if(savePath == null) {
			savePath = pathToCache;
		}
		
		// Check to see if it needs to be downloaded
		if (ConnectivityService.networkAvailable()) {
			if (dataSet == null || forceDownload) {
				dataSet = getRemoteDataSet(templateUrl, xTile, yTile, zoomLevel, etagForFile, dataSet, savePath);
			}
		}
		
		return dataSet;
	}
	
	/**
	 * Perform a GET to retrieve the nav data for the given template URL
	 * @param templateUrl the url template
	 * @param xTile the x value of the tile wanted
	 * @param yTile the y value of the tile wanted
	 * @param zoomLevel the zoom level of the tile wanted
	 * @param etagForFile the etag for the file 
	 * @param dataSet the data set to be used. 
	 * @param savePath the path to save the file to.
	 * @return the data set that was retrieved
	 */
	public List<NavigationDataSet> getRemoteDataSet(
			String templateUrl, int xTile, int yTile, int zoomLevel,
			String etagForFile, List<NavigationDataSet> dataSet, String savePath) {
		// Configure the download
		String file = yTile + ".kml";
		// Example: template ".../tiles/", zoom 12, x 655, y 1583 gives
		// ".../tiles/12/655/1583.kml".
		String url = templateUrl + zoomLevel + "/" + xTile + "/" + file;
		
		//only make the request if it's not already queued
		if(!alreadyQueued(url)) {
			addWaitingRequest(url);
			
			HttpAmpService service = new HttpAmpService(url);
			
			// Download the file
			boolean downloadSuccess = false;
			
			// Without both a cached data set and its etag, the download is unconditional.
			if (dataSet == null || etagForFile == null) {
				downloadSuccess = downloadFileAndEtag(service, savePath, file);
			} else {
				downloadSuccess = downloadFileIfChanged(service, savePath, file, etagForFile);
			}
			
			// If the download fails, the data set passed in is returned unchanged.
			if (downloadSuccess) {
				dataSet = getDataSetFromFiles(savePath + "/" + file);
			}
			
			removeWaitingRequest(url);
		}
		
		return dataSet;
	}
	
	/**
	 * Download a file if it has changed
	 * @param service the to use to download the file
	 * @param savePath the path to save the file to
	 * @param file the file to be saved
	 * @param etag the etag of the local file
	 * @return <code>true</code> if the file was downloaded, <code>false</code> otherwise. 
	 */
	private boolean downloadFileIfChanged(HttpAmpService service,
			String savePath, String file, String etag) {
		// Strip off quotations on etag
		etag = etag.trim();
		// Quotes are stripped from either end. After trimming, the etag must not be empty, or
		// charAt throws.
		if(etag.charAt(etag.length() - 1) == '"') {
			etag = etag.substring(0, etag.length() - 1);
		}
		
		if(etag.charAt(0) == '"') {
			etag = etag.substring(1);
		}
		
		
		// Etag found. Get the file if it has changed
		service.addHeader("If-None-Match", etag);
		return downloadFileAndEtag(service, savePath, file);
	}
	
	/**
	 * Download the given file, and etag file as well
	 * @param service the service to use to download the file
	 * @param savePath the path to save the file to
	 * @param file the file to be saved
	 * @return <code>true</code> if the file was downloaded, <code>false</code>
	 */
	private boolean downloadFileAndEtag(HttpAmpService service,
			String savePath, String file) {
		boolean downloadSuccess = false;
		
		// Perform the download
		service.sendRequestOnly(null, null, 4, false, true);
		if (service.isSuccess()) {
			InputStream responseStream = service.getResponseStream();
			
			// Get a new etag
			Header etagHeader = service.getResponseHeader("etag");
			if (etagHeader != null) {
				InputStream etagIn = null;
				try {
					etagIn = new ByteArrayInputStream(
							etagHeader.getValue().getBytes("UTF8"));  
				} catch (UnsupportedEncodingException e) { }
				
				// Save the new etag
				if (etagIn != null) {
					FileService.save(savePath, etagIn, file + ".etag");
				}
			}
						
			// Save the file
			downloadSuccess = FileService.save(savePath, responseStream, file);
		}
		
		return downloadSuccess;
	}
	
	/**
	 * Get the etag for the file
	 * @param filepath the path to the file
	 * @return the etag value for the file. Null if the file doesn't exist
	 */
	public static String getEtagForFile(String filepath) {
		String etag = null;
		File etagFile = new File(LibraryApplication.context.getFilesDir()
				+ "/" + filepath + ".etag");
		if (etagFile.exists()) {
			etag = FileService.readFile(etagFile);
		}
		return etag;
	}
	
	/**
	 * Get the data set from the file specified
	 * @param filepath the path to the file
	 * @return the data set contained in the file. Null if the file
	 * doesn't exist
	 */
	public static List<NavigationDataSet> getDataSetFromFiles(String filepath) {
		List<NavigationDataSet> dataSet = null;
		
		try {
			File file = new File(LibraryApplication.context.getFilesDir() + "/" + filepath);
			if(file.exists()){
				FileInputStream fis = new FileInputStream(file);
				dataSet = TrailManager.getNavigationDataSet(fis);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return dataSet;
	}

	/**
	 * Returns null when offline or when metadata.txt could not be fetched or parsed.
	 */
	public Map<Integer, Integer> getReferenceZoomLevels(String rootUrl) {
		boolean networkAvailable = true;
		// Assume the network is available if the Android classes can't be loaded
		try {
			Context context = LibraryApplication.context;
			networkAvailable = ConnectivityService.networkAvailable();
		} catch (NoClassDefFoundError e) {}
		
		if(networkAvailable){
			HttpAmpService service = new HttpAmpService(rootUrl + "metadata.txt");
			Gson gson = new Gson();
			KmlMetadataTo metadata = (KmlMetadataTo) service.getJsonForGet(KmlMetadataTo.class, gson);
			
			if (metadata != null) {
				return metadata.getReferenceLevels();
			}
		}
		
		return null;
	}
	
}
