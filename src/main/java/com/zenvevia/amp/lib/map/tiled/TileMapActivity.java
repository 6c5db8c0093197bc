/*
 * Shows a tiled map for the map id passed in the intent, plus a trash button that deletes its
 * files. onCreate builds a TileFactory for that id and either processes the installed map or
 * starts a download. The factory calls back into finishedProcessingMap, which registers one tile
 * configuration per zoom level on the scroll view and opens at the middle zoom. onPause and
 * onResume pause or show the sponsor bar for the same id.
 */
package com.zenvevia.amp.lib.map.tiled;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import java.io.File;

import javax.inject.Inject;

public class TileMapActivity extends AMPActivity implements TileFactory.ProcessMapDelegate {
	private final String TAG = TileMapActivity.class.getSimpleName();
	/**
	 * Appended to the map name in finishedProcessingMap to form the tile file pattern for each
	 * zoom level.
	 */
	private final String FILE_PATTERN = "%zoom%-%row%-%col%.jpg";
	TileFactory tileFactory;
	TileFactory.TileMapInfo tileInfo;
	TiledScrollView tiledScrollView;
	
	private int tileMapId;
	@Inject SponsorService sponsorService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before onResume, which reads sponsorService.
        this.getComponent().inject(this);
		
		this.setTitle(getIntent().getStringExtra("Name"));
		setContentView(R.layout.tiled_map);
		this.tiledScrollView = (TiledScrollView) findViewById(R.id.tiled_view);

		// A missing "Id" extra falls back to 0.
		tileMapId = getIntent().getIntExtra("Id", 0);
		this.tileFactory = new TileFactory(this, this, tileMapId, "");
		setupTrashCan();
		setupMap();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		 //If there is a sponsor bar, pause it.
        sponsorService.pauseSponsorBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		 //Check for a sponsor bar for this item and show it
        sponsorService.checkSponsorBarAndShow(this.findViewById(R.id.sponsor_bar), this,getIntent().getIntExtra("Id", 0));
	}
	
	private void setupTrashCan() {
		Button trashButton = (Button) findViewById(R.id.trashcan);
		trashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMap();
			}
		});
	}

	void deleteMap() {
		deleteTileMap(this.tileMapId);		
	}
	
	void deleteTileMap(int mapId){
		// Builds a new factory from the stored tileMapId, and the folder and zip paths are read
		// from it.
		this.tileFactory = new TileFactory(this, this.tileMapId);
		String mpath = tileFactory.getMapsFolderPath();
		String zpath = tileFactory.getZipFilePath();
		if(mpath != null){
			File mappath = new File(mpath);
			if(mappath.exists() && mappath.isDirectory()){
				deleteDirectory(mappath);
			}
		}
		
		if(zpath != null){	
			File zippath = new File(zpath);
			if(zippath != null){
				zippath.delete();
			}
		}
	}
	
	/**
	 * Recursively empties each subdirectory before deleting it, because File.delete removes only
	 * empty directories, then finishes the activity.
	 */
	private void deleteDirectory(File directory) {
		File items[] = directory.listFiles();
		for (File f : items) {
			if (f.isDirectory()) {
				deleteDirectory(f);
				f.delete();
			} else {
				f.delete();
			}
		}
		directory.delete();
		this.finish();
	}
	
	private void setupMap() {		
		// An installed map goes straight to processing; otherwise the download task is started.
		if(this.tileFactory.isMapInstalled()){
			TileFactory.ProcessMapTask task = this.tileFactory.createNewProcessMapTask();
			task.execute();
		}
		else{
			TileFactory.DownloadMapTask task = this.tileFactory.createNewDownloadMapTask();
			task.execute();			
		}
	}

	@Override
	public void finishedProcessingMap(TileFactory.TileMapInfo result) {
		if (result != null) {
			// The zoom range is inclusive, and getZoomLevels is indexed by the zoom number itself.
			for (int i = result.getMinZoom(); i <= result.getMaxZoom(); i++) {
				TileFactory.ZoomInfo info = result.getZoomLevels().get(i);
				tiledScrollView.addConfigurationSet(i, new ConfigurationSet(result.getMapName() + FILE_PATTERN, info.getMapWidth(), info.getMapHeight()));
			}
			// Integer division rounds down, so min 1 and max 4 starts at zoom 2.
			int midZoom = (result.getMinZoom() + result.getMaxZoom())/2;
			tiledScrollView.setZoom(midZoom);
			tiledScrollView.invalidate();
		}
	}
}
