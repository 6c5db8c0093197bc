/*
 * Shows a map drawn from locally stored tile images and keeps the camera inside the map's area and
 * zoom range. init stores the controller, settings and state delegate and builds the tile
 * listener. loadMap creates a TileFactory when a map path is set, and mapLoaded then starts a task
 * that either processes an installed map or downloads it. When processing reports back,
 * finishedProcessingMap copies the zoom range into the settings, keeps the tile info, adds the
 * pan-restricting camera listener and installs the tile overlay. The tile listener reads tileInfo,
 * so tile requests only resolve once processing has delivered a result.
 */
package com.zenvevia.amp.lib.map.gps_map.tile;

import android.app.Activity;
import android.graphics.Point;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.gps_map.DirectionsService;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapBounds;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.model.MapTileLayer;
import com.zenvevia.amp.lib.map.tiled.TileFactory;

import javax.inject.Inject;

public class TileMapPlugin extends DirectionsPlugin implements TileFactory.ProcessMapDelegate, MapPlugin, DirectionsService.DirectionsDelegate {
    /**
     * Stays null until loadMap runs with a non-null map path; setupTiles and getFilename both
     * check for that.
     */
    TileFactory tileFactory;
    private MapController.TileListener tileListener;
    private MapController mapController;
    private MapTileLayer tileOverlay;
    private int mapId;
    public static final int TILES_POSITION = 2;
    private final String TAG = "TileMapPlugin";
    private MapStateDelegate mapStateDelegate;
    /**
     * Fetched from the state delegate on first use by either bound getter and then cached, so
     * later changes to the delegate's corners are not seen.
     */
    private MapBounds mapBounds;

    /**
     * Set only by finishedProcessingMap; inTileBounds reads it for every tile request.
     */
    TileFactory.TileMapInfo tileInfo;
    private MapSettings mapSettings;


    @Inject
    public TileMapPlugin() {
    }

    public void init(MapController mapController, int mapId, MapStateDelegate mapStateDelegate, Activity activity, MapSettings mapSettings) {
        super.init(activity);
        this.mapController = mapController;
        this.mapId = mapId;
        this.mapStateDelegate = mapStateDelegate;
        this.mapSettings = mapSettings;
        // The listener reads tileFactory and tileInfo each time it is called, so building it
        // before they exist is fine.
        this.tileListener = initTileListener();
    }


    @Override
    public void loadMap() {
        String mapPath = mapSettings.getMapPath();
        // With no map path, tileFactory stays null and setupTiles later returns without loading
        // anything.
        if (mapPath != null)
            tileFactory = new TileFactory(getActivity(), this, mapId, mapPath);
    }

    @Override
    public void mapLoaded() {
        mapController.setTiltEnabled(false);
        setupTiles(); //will set the min and max zoom levels, initial zoom level, tiles drawn into the map, and etc.
    }


    @Override
    protected void setupDirectionsGroup() {

    }

    //<editor-fold desc="Setup Map Bounds">

    protected void setupPanBounds() {
        // The listener is added only when bound restriction is on; each call adds another
        // listener.
        if (!mapSettings.dontRestrictMapBounds()) {
            mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener() {
                @Override
                public void onCameraChange(double latitude, double longitude, float zoom) {
                    checkBounds(latitude, longitude, zoom);

                }
            });
        }
    }

    protected LatLngPair getNortheastBound() {
        if (mapBounds == null)
            mapBounds = mapStateDelegate.getMapCorners();
        return mapBounds.northeast;
    }

    protected LatLngPair getSouthwestBound() {
        if (mapBounds == null)
            mapBounds = mapStateDelegate.getMapCorners();
        return mapBounds.southwest;
    }

    /**
     * Expands the map corners by 10% of the screen in each direction, then clamps zoom and
     * position; e.g. on a 1080x1920 screen the margins are 108 px and 192 px.
     */
    protected void checkBounds(double curLatitude, double curLongitude, float curZoom) {
        Point size = new Point();
        size.x = LibraryApplication.getScreenWidth();
        size.y = LibraryApplication.getScreenHeight();
        int xOffsetPx = (int) (size.x * 0.10);
        int yOffsetPx = (int) (size.y * 0.10);

        LatLngPair curCenter = new LatLngPair(curLatitude, curLongitude);

        //push the northeast and southwest map corners outwards on screen by a margin of 10% of the screen size,
        //so the map can be panned slightly past its real boundaries before it gets restricted

        Point northeastWithOffset = mapController.getCameraScreenLocationPoint(getNortheastBound());
        northeastWithOffset.x += xOffsetPx;
        // Screen y grows downward, so the northeast corner moves up by subtracting; the southwest
        // corner below moves down by adding.
        northeastWithOffset.y -= yOffsetPx;
        LatLngPair northeastMostCenter = mapController.getCameraScreenLocation(northeastWithOffset);

        Point southwestWithOffset = mapController.getCameraScreenLocationPoint(getSouthwestBound());
        southwestWithOffset.x -= xOffsetPx;
        southwestWithOffset.y += yOffsetPx;
        LatLngPair southwestMostCenter = mapController.getCameraScreenLocation(southwestWithOffset);

        // If either shifted point cannot be turned back into a coordinate, this camera change is
        // ignored.
        if (northeastMostCenter == null || southwestMostCenter == null) return;

        //MAKE SURE BOUNDS ARE ACCURATE
        boolean mapWrappedAroundEdge = false;
        // When the shifted southwest point ends up north or east of the shifted northeast point,
        // the in/out tests below would be inverted, so that case is handled like in-bounds and
        // only zoom is clamped.
        if (southwestMostCenter.latitude > northeastMostCenter.latitude || southwestMostCenter.longitude > northeastMostCenter.longitude)
            mapWrappedAroundEdge = true;

        LatBounds latBounds = LatBounds.IN_BOUNDS;
        if (curLatitude > northeastMostCenter.latitude)
            latBounds = LatBounds.ABOVE_BOUNDS;
        else if (curLatitude < southwestMostCenter.latitude)
            latBounds = LatBounds.BELOW_BOUNDS;

        LngBounds lngBounds = LngBounds.IN_BOUNDS;
        if (curLongitude > northeastMostCenter.longitude)
            lngBounds = LngBounds.ABOVE_BOUNDS;
        else if (curLongitude < southwestMostCenter.longitude)
            lngBounds = LngBounds.BELOW_BOUNDS;

        // In bounds: only the zoom is corrected, keeping the center; e.g. zoom 3.5 with min 5
        // moves to zoom 5.
        if (latBounds == LatBounds.IN_BOUNDS && lngBounds == LngBounds.IN_BOUNDS || mapWrappedAroundEdge) {
            if (curZoom < mapSettings.getMinZoom() || curZoom > mapSettings.getMaxZoom()) {
                int desiredZoom;
                if (curZoom < mapSettings.getMinZoom())
                    desiredZoom = mapSettings.getMinZoom();
                else
                    desiredZoom = mapSettings.getMaxZoom();
                mapController.moveCamera(desiredZoom);
            }
        } else {
            if (curZoom < mapSettings.getMinZoom() || curZoom > mapSettings.getMaxZoom()) {
                int desiredZoom;
                if (curZoom < mapSettings.getMinZoom())
                    desiredZoom = mapSettings.getMinZoom();
                else
                    desiredZoom = mapSettings.getMaxZoom();
                // Out of bounds and out of zoom range: move to the nearest edge at the clamped
                // zoom in one camera move.
                LatLngPair newCenter = getClosestEdge(curCenter, latBounds, lngBounds, northeastMostCenter, southwestMostCenter);
                mapController.moveCamera(newCenter.latitude, newCenter.longitude, desiredZoom);
            } else {
                // Out of bounds but zoom in range: the camera jumps back to the initial center
                // rather than the nearest edge.
                LatLngPair initialLatLng = mapSettings.getInitialMapCenter();
                mapController.moveCamera(initialLatLng.latitude, initialLatLng.longitude);
            }
        }

    }

    /**
     * Clamps each axis on its own; e.g. latitude above a northeast latitude of 40.0 with longitude
     * in range gives (40.0, current longitude).
     */
    private LatLngPair getClosestEdge(LatLngPair curCenter, LatBounds latBounds, LngBounds lngBounds, LatLngPair northeastMostCenter, LatLngPair southwestMostCenter) {
        double latitude = curCenter.latitude;
        double longitude = curCenter.longitude;
        if (latBounds == LatBounds.BELOW_BOUNDS)
            latitude = southwestMostCenter.latitude;
        else if (latBounds == LatBounds.ABOVE_BOUNDS)
            latitude = northeastMostCenter.latitude;
        if (lngBounds == LngBounds.ABOVE_BOUNDS)
            longitude = northeastMostCenter.longitude;
        else if (lngBounds == LngBounds.BELOW_BOUNDS)
            longitude = southwestMostCenter.longitude;
        return new LatLngPair(latitude, longitude);
    }

    private enum LatBounds {BELOW_BOUNDS, ABOVE_BOUNDS, IN_BOUNDS};

    private enum LngBounds {BELOW_BOUNDS, ABOVE_BOUNDS, IN_BOUNDS};



    //</editor-fold>

    //<editor-fold desc="Tiles code">

    public MapController.TileListener initTileListener() {
        return new MapController.TileListener() {
            @Override
            public String loadTileFilename(int x, int y, int zoom, boolean invertYCoord) {

                if (invertYCoord) {
                    // Flips the row index within the 2^zoom rows; e.g. at zoom 3, y = 2 becomes 8
                    // - 2 - 1 = 5.
                    y= (1<<zoom) - y - 1;
                }

                try {
                    // Requests outside the processed tile range return null, which means no tile
                    // is drawn there.
                    if (!inTileBounds(x, y, zoom))
                        return null;

                    String name = getFilename(zoom,x,y);

                    // getFilename returns an empty string when there is no tileFactory, and that
                    // is rejected here.
                    if ((name != null) && (name.trim().length() > 0)) {
                        return name;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                return null;
            }
        };

    }


    /**
     * Removes any earlier overlay first so repeated processing does not stack layers.
     */
    protected void setupTileOverlays() {
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }
        String mapUrl = tileFactory.getMapUrl();
        // replace drops every ".zip" occurrence, not only a trailing one.
        if (mapUrl.contains(".zip"))
            mapUrl = mapUrl.replace(".zip","");
        tileOverlay = mapController.setupTileLayer(tileListener, mapUrl);
    }

    protected int getMapId() {
        return this.mapId;
    }

    private boolean inTileBounds(int x, int y, int zoom) {
        if (zoom < tileInfo.getMinZoom() || zoom > tileInfo.getMaxZoom())
            return false;
        // Assumes the zoom-level collection has an entry for every zoom between min and max.
        TileFactory.ZoomInfo info = tileInfo.getZoomLevels().get(zoom);
        return !(x < info.getMinXTile() || x > info.getMaxXTile() || y < info.getMinYTile() || y > info.getMaxYTile());
    }

    private String getFilename(int zoom, int x, int y) {
        String filename = "";
        if (tileFactory != null) {
            // Paths live under the app files directory in maps/<folder>/; zoom 12, x 1234, y 567
            // gives 12/1234/567.png with tile folders or 12-1234-567.png without.
            StringBuilder filenameBuf = new StringBuilder(LibraryApplication.context.getFilesDir().getAbsolutePath()).append("/maps/").append(tileFactory.getMapFolderName()).append("/");
            if (LibraryApplication.context.getResources().getBoolean(R.bool.use_tile_folders)) {
                filenameBuf.append(zoom).append('/').append(x).append('/').append(y).append(".png");
            } else {
                filenameBuf.append(zoom).append('-').append(x).append('-').append(y).append(".png");
            }
            filename = filenameBuf.toString();
        }
        return filename;
    }

    protected void setupTiles() {
        if (tileFactory == null)
            return;
        // This object was handed to the TileFactory as its ProcessMapDelegate; an installed map is
        // processed, otherwise it is downloaded, but only while an activity is attached.
        if (tileFactory.isMapInstalled()) {
            TileFactory.ProcessMapTask task = tileFactory.createNewProcessMapTask();
            task.execute();
        } else {
            if (getActivity() != null) {
                TileFactory.DownloadMapTask task = tileFactory.createNewDownloadMapTask();
                task.execute();
            }
        }
    }

    @Override
    public void finishedProcessingMap(TileFactory.TileMapInfo result) {
        // A null result leaves tileInfo unset, so no bounds listener and no overlay are installed.
        if (result != null) {

            // The zoom range is stored before setupInitialZoom runs, so the initial zoom is worked
            // out against it.
            mapSettings.setMinZoom(result.getMinZoom());
            mapSettings.setMaxZoom(result.getMaxZoom());
            mapSettings.setupInitialZoom();

            // Must be set before setupTileOverlays, since the overlay's listener checks tile
            // bounds against it.
            tileInfo = result;

            mapSettings.setupInitialZoom();

            mapStateDelegate.zoomToActualInitialZoom();
            // Bound checks use mapSettings' min and max zoom, which were just updated above.
            setupPanBounds();
            setupTileOverlays();
        }
    }


    @Override
    public MapController getMapController() {
        return mapController;
    }

    //</editor-fold>

    @Override
    public void pauseMap() {
        // do nothing
    }

    @Override
    public void resumeMap() {
        // do nothing
    }

    @Override
    public void onDestroyView() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        // do nothing
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // do nothing
        return false;
    }

    @Override
    public void onLowMemory() {
        // do nothing
    }

    @Override
    public boolean infoWindowClicked(MapMarker m, MarkerInfoMap.MarkerInfo markerInfo) {
        // do nothing
        return false;
    }

    @Override
    public void finishedLoading() {
        // do nothing
    }

}
