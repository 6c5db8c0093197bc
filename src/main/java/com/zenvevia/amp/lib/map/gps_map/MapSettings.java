/*
 * Collects one map screen's configuration from the caller's argument Bundle, app-domain settings
 * and per-item settings, clamping each value into a usable range. Callers must run init(bundle,
 * mapId) first, because it stores the Bundle that nearly every other method reads. loadMap then
 * fills zoom, marker and map-mode values, and mapLoaded derives the actual starting zoom from
 * them, so that call must come last. The challenge flag is static, so every instance shares it and
 * the most recent init decides it.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import javax.inject.Inject;

public class MapSettings {

    /********************* Inner Element Property **************************************************/
    // the names here have to match the inner element property names (don't want to have different names)
    public static final String IEP_INITIAL_ZOOM_LEVEL = "mapinitialzoomlevel";
    public static final String IEP_INITIAL_ZOOM_OFFSET = "mapinitialzoomoffset";
    public static final String IEP_DISPLAY_GPS_INFO = "displaygpsinfo";
    public static final String MIN_LOCATION_ZOOM_IEP = "minlocationzoomlevel";

    /********************* Application Settings ****************************************************/
    private static final String SHOW_MAP_CARD_ADS = "displaymapcard";
    /**
     * A single setting value drives all four map-mode flags, so at most one of them can be true
     * after loadMap.
     */
    public static final String SATELLITE_MODE_SETTING = "InitialMapSelection";
    private static final String ENABLE_CUSTOM_PIN_DROP = "DropCustomPinEnabled";
    private static final String ENABLE_DEBUG_ADS = "showzoomleveltext";
    private static final String IEP_DISABLE_RESTRICT_BOUNDS = "MapDisableRestrictBounds";

    /********************* Constants ***************************************************************/
    public static final int GOOGLE_MAPS_MAX_ZOOM_LEVEL = 21;
    public static final String MAP_MODE_TERRAIN = "terrain";
    public static final String MAP_MODE_SATELLITE = "satellite";
    public static final String MAP_MODE_HYBRID = "hybrid";
    public static final String MAP_MODE_NORMAL = "normal";
	public static final String MAP_MODE_NONE = "none";

    /***********************************************************************************************/

    public static final String LAYOUT_ID_ARG = "LayoutId";
    /**
     * Used when a negative initial zoom is requested, including the -1 default that loadMap passes
     * when the setting is absent.
     */
    public static final int DEFAULT_INITIAL_ZOOM = 13;
    public static final int DEFAULT_MIN_LOCATION_ZOOM = 10;
    /**
     * Initial zoom offsets are clamped to the range -5 to 5.
     */
    public static final int MAX_ZOOM_LEVEL_OFFSET = 5;
    public static final int LOCATION_DRAWABLE = R.drawable.gps_location_pin;

    /**
     * The injected instance holds no configuration until init is called.
     */
    @Inject
    public MapSettings() {
    }

    protected Bundle arguments;
    //layout and operational settings
    private boolean isTour;
    /**
     * Static, so it is shared across all instances and getLayoutId sees whichever Bundle was
     * passed to init most recently.
     */
    private static boolean isChallenge;
    private boolean isCustomTour;
    private boolean isSocialTour;
    /**
     * Held in pixels once init has scaled it by screen density.
     */
    private int mapPinWidth;
    private boolean isTiledMap;

    private boolean isSatelliteMode = false;
    private boolean isTerrainMode = false;
    private boolean isNormalMode = false;
	private boolean isNoneMode = false;
    private boolean nearMeDisabled;
    private boolean showNearMe;
    protected int initialZoomLevel;
    protected int initialZoomOffset;
    protected int actualInitialZoom;
    /**
     * Zero in both minZoom and maxZoom means "not set", which lets loadMap load the resource
     * defaults.
     */
    protected int minZoom;
    protected int maxZoom;
    protected LatLngPair initialMapCenter;
    protected BitmapDrawable defaultLocationMarker;
    private int mapId;
    private boolean displayMapCard;
    private boolean debugEnabled;
    private boolean dropPinsEnabled;
    private boolean dontRestrictMapBounds;
    private boolean allowFriendFinder;
    /**
     * Caches the friend-finder lookup so the setting is parsed only once per instance.
     */
    private boolean haveCheckedFF;
    private boolean useSliderMenu;
    private String mapMarkerBoundType;

    public void init(Bundle b, int mapId)
    {
        arguments = b;
        this.mapId = mapId;

        Item mapItem = ItemManager.getItemForId(mapId);
        // A missing key gives a null string, which parses as false, so the slider menu needs an
        // explicit "true" in either argument or in the app-domain setting.
        useSliderMenu = Boolean.parseBoolean(b.getString("useslidermenu")) || Boolean.parseBoolean(b.getString("showslidermenu")) || LibraryApplication.getAppDomainSettingBoolean("showslidermenu", false);
        // Near-me is disabled whenever the slider menu is in use.
        setNearMeDisabled(useSliderMenu);
        showNearMe = b.getBoolean("showNearMe", false);
        displayMapCard = LibraryApplication.getAppDomainSettingBoolean(SHOW_MAP_CARD_ADS, false);
        debugEnabled = LibraryApplication.getAppDomainSettingBoolean(ENABLE_DEBUG_ADS, false);
        dropPinsEnabled = SettingsManager.getBooleanSetting(mapItem.getId(), ENABLE_CUSTOM_PIN_DROP, false);
        dontRestrictMapBounds = SettingsManager.getBooleanSetting(mapItem.getId(), IEP_DISABLE_RESTRICT_BOUNDS, false);

        // These helpers read the arguments field, so they must run after it is assigned above.
        setMapPinWidth();
        setupIsTiledMap();
        setupIsTour();
    }

    private void setupIsTour()
    {
        int tourId = arguments.getInt("TourId", 0);
        if (tourId > 0) {
            isTour = true;
        }
        // An absent key reads as false.
        isChallenge = arguments.getBoolean("isChallenge");

        isCustomTour = arguments.getBoolean("CustomTour", false);
        isSocialTour = arguments.getBoolean("SocialTour", false);
    }

    public int getLayoutId()
    {

        // The tour flags are read again from the Bundle here, but the challenge flag comes from
        // the shared static field.
        int tourId = arguments.getInt("TourId", 0);

        boolean isCustomTour = arguments.getBoolean("CustomTour", false);
        boolean isSocialTour = arguments.getBoolean("SocialTour", false);

        int layoutId;

        // A positive caller-supplied layout wins over every other rule. Otherwise, for example,
        // TourId 7 with SocialTour true and CustomTour false gives gps_map, while CustomTour true
        // gives gps_tour_map whatever the TourId.
        if (arguments.getInt(LAYOUT_ID_ARG) > 0) { //override by caller
            layoutId = arguments.getInt(LAYOUT_ID_ARG);
        } else if (isChallenge) {
            layoutId = R.layout.challenge_gps_tour_map;
        } else if ((tourId != 0 && !isSocialTour) || isCustomTour) {
            layoutId = R.layout.gps_tour_map;
        } else {
            layoutId = R.layout.gps_map;
        }

        return layoutId;
    }

    public void loadMap() {
        // An absent level arrives as -1 and the setter turns it into 13, and the offset is clamped
        // to plus or minus 5.
        setInitialZoomLevel(SettingsManager.getIntegerSetting(arguments, IEP_INITIAL_ZOOM_LEVEL, -1));
        setInitialZoomOffset(SettingsManager.getIntegerSetting(arguments, IEP_INITIAL_ZOOM_OFFSET, 0));
        if (minZoom == 0 && maxZoom == 0) { // only override if these are set to zero (otherwise they were set programatically)
            minZoom = LibraryApplication.context.getResources().getInteger(R.integer.minZoom);
            maxZoom = LibraryApplication.context.getResources().getInteger(R.integer.maxZoom);
        }

        // A zero or negative dimension falls back to the default. Unlike the pin width, this value
        // is passed on without density scaling.
        int maxDimenAllowed = (SettingsManager.getIntegerSetting(arguments, "mappinmaxdimension", LocationSettings.MAP_PIN_DEFAULT_WIDTH));
        if (maxDimenAllowed <= 0) {
            maxDimenAllowed = LocationSettings.MAP_PIN_DEFAULT_WIDTH;
        }
        defaultLocationMarker = (BitmapDrawable) LocationInfoManager.getCustomMapMarker(mapId, LibraryApplication.context.getResources().getDrawable(LOCATION_DRAWABLE), maxDimenAllowed);
        mapMarkerBoundType = SettingsManager.getStringSetting(arguments, "centeroffset", "bottom");
        if (mapMarkerBoundType == null) {
            mapMarkerBoundType = "bottom";
        }

        // If mapId is 0, or the mode string is empty or not recognised, all four flags stay false.
        isSatelliteMode = getSatelliteModeSetting(mapId);
        isTerrainMode = getTerrainlModeSetting(mapId);
		isNormalMode = getNormalModeSetting(mapId);
		isNoneMode = getNoneModeSetting(mapId);

    }

    /**
     * Must follow loadMap, since the zoom calculation uses the levels, offset and min and max zoom
     * that loadMap sets.
     */
    public void mapLoaded()
    {
        setupInitialZoom();
    }

    private boolean getSatelliteModeSetting(int mapId) {
        if (mapId != 0) {
            String mapMode = SettingsManager.getStringSetting(arguments, MapSettings.SATELLITE_MODE_SETTING, "");
            // Matching ignores case, and "hybrid" also counts as satellite mode.
            if (mapMode.equalsIgnoreCase(MAP_MODE_HYBRID) || mapMode.equalsIgnoreCase(MAP_MODE_SATELLITE)) {
                return true;
            }
        }

        return false;
    }

    private boolean getTerrainlModeSetting(int mapId)
    {
        boolean isTerrainDefault = false;
        if (mapId != 0) {
            String mapMode = SettingsManager.getStringSetting(arguments, MapSettings.SATELLITE_MODE_SETTING, "");
            if (mapMode.equalsIgnoreCase(MAP_MODE_TERRAIN)){
                isTerrainDefault = true;
            }
        }
        return isTerrainDefault;
    }

    private boolean getNormalModeSetting(int mapId)
    {
        boolean isNormalDefault = false;
        if (mapId != 0) {
            String mapMode = SettingsManager.getStringSetting(arguments, MapSettings.SATELLITE_MODE_SETTING, "");
            if (mapMode.equalsIgnoreCase(MAP_MODE_NORMAL)){
                isNormalDefault = true;
            }
        }
        return isNormalDefault;
    }

	private boolean getNoneModeSetting(int mapId) {
		boolean isNoneDefault = false;
		if (mapId != 0) {
			String mapMode = SettingsManager.getStringSetting(arguments, MapSettings.SATELLITE_MODE_SETTING, "");
			if (mapMode.equalsIgnoreCase(MAP_MODE_NONE)) {
				isNoneDefault = true;
			}
		}
		return isNoneDefault;
	}

    /**
     * Precedence is arguments, then the app-domain setting, then the default, and the result is
     * scaled by density. Only the -1 sentinel triggers the app-domain lookup, so an argument of 0
     * skips it and goes straight to the default.
     */
    private void setMapPinWidth() {

        // first look at the arguments, then at the app domain level
        mapPinWidth = arguments.getInt("mappinmaxdimension", -1);
        if (mapPinWidth == -1) {
            mapPinWidth = LibraryApplication.getAppDomainSettingInt("mappinmaxdimension", -1);
        }

        if (mapPinWidth <= 0) {
            mapPinWidth = LocationSettings.MAP_PIN_DEFAULT_WIDTH;
        }

        float density = LibraryApplication.context.getResources().getDisplayMetrics().density;
        // The cast truncates, so 25 at density 1.5 gives 37.5, which becomes 37 pixels.
        mapPinWidth = (int) (mapPinWidth * density);
    }

    public int getInitialZoomLevel() {
        return initialZoomLevel;
    }

    /**
     * Values above 21 become 21, negative values become 13, and values from 0 to 21 are kept
     * unchanged.
     */
    public void setInitialZoomLevel(int zoomLevel) {
        if (zoomLevel > GOOGLE_MAPS_MAX_ZOOM_LEVEL) {
            zoomLevel = GOOGLE_MAPS_MAX_ZOOM_LEVEL;
        } else if (zoomLevel < 0) {
            zoomLevel = DEFAULT_INITIAL_ZOOM;
        }
        initialZoomLevel = zoomLevel;
    }

    public int getInitialZoomOffset() {
        return initialZoomOffset;
    }

    /**
     * For example, 8 becomes 5 and -9 becomes -5.
     */
    public void setInitialZoomOffset(int zoomOffset) {
        if (zoomOffset > MAX_ZOOM_LEVEL_OFFSET) {
            zoomOffset = MAX_ZOOM_LEVEL_OFFSET;
        } else if (zoomOffset < -MAX_ZOOM_LEVEL_OFFSET) {
            zoomOffset = -MAX_ZOOM_LEVEL_OFFSET;
        }
        initialZoomOffset = zoomOffset;
    }

    public LatLngPair getInitialMapCenter() {
        return initialMapCenter;
    }

    public void setInitialMapCenter(LatLngPair mapCenter) {
        initialMapCenter = mapCenter;
    }

    public boolean getSatelliteModeIsDefault() {
        return isSatelliteMode;
    }

    public boolean getTerrainModeIsDefault() {
        return isTerrainMode;
    }
	
	public boolean getNormalModeIsDefault() {
		return isNormalMode;
	}
	
	public boolean getNoneModeIsDefault() {
		return isNoneMode;
	}

    public int getMapPinWidth(){
        return mapPinWidth;
    }

    /**
     * Stores the width as given, with no density scaling.
     */
    public void setMapPinWidth(int width) {
        mapPinWidth = width;
    }

    /**
     * Any value of 1 or less is raised to 2.
     */
    public void setMinZoom(int minZoom){
        this.minZoom = minZoom;
        if (minZoom <= 1) this.minZoom = 2;
    }

    public int getMinZoom(){
        return minZoom;
    }

    /**
     * Stored without clamping.
     */
    public void setMaxZoom(int maxZoom){
        this.maxZoom = maxZoom;
    }

    public int getMaxZoom(){
        return maxZoom;
    }

    public boolean isTiledMap(){
        return isTiledMap;
    }

    public void setNearMeDisabled(boolean isDisabled) {
        nearMeDisabled = isDisabled;
    }

    public boolean isNearMeDisabled(){
        return nearMeDisabled;
    }

    protected void setupIsTiledMap(){
        // The map is tiled if isTiledMap is true or maptype equals "tiled", ignoring case.
        setIsTiledMap(arguments.getBoolean("isTiledMap", false) || (arguments.getString("maptype") != null && arguments.getString("maptype").equalsIgnoreCase("tiled")));
    }

    protected void setIsTiledMap(boolean isTiled) {
        isTiledMap = isTiled;
    }

    /**
     * Starts at minZoom. A level above minZoom is used as is. Otherwise a positive offset is added
     * to minZoom and capped at maxZoom. With min 10 and max 18, a level of 13 gives 13, and a
     * level of 8 with offset 3 gives 13. With min 15 and offset 5, the result is 20, which is
     * capped to 18.
     */
    public void setupInitialZoom()
    {
        actualInitialZoom = minZoom;

        // Check for initial zoom level, if that's not set, check for initial zoom offset
        if (initialZoomLevel > minZoom) {
            actualInitialZoom = initialZoomLevel;
        } else if(initialZoomLevel > maxZoom){
            actualInitialZoom = maxZoom;
        } else if (initialZoomOffset > 0) { // only positive offsets are applied here

            actualInitialZoom = minZoom + initialZoomOffset;
            if (actualInitialZoom > maxZoom) {
                actualInitialZoom = maxZoom;
            }
        }
    }

    public int getActualInitialZoom()
    {
        return this.actualInitialZoom;
    }

	/**
	 * If the setting is absent, every map is allowed. Otherwise it is split on commas and each
	 * entry is parsed as an int, so an entry such as " 2" with a space throws
	 * NumberFormatException.
	 */
	public boolean friendfinderAllowed() {
		if (!haveCheckedFF) {
			allowFriendFinder = false;
			String ffMapIds = LibraryApplication.getAppDomainSetting("friendfindermapids");
			if (ffMapIds != null) { //if this is defined, it specifies the maps the friend lists are allowed on
				for (String s : ffMapIds.split(",")) {
					if (Integer.parseInt(s) == mapId) {
						allowFriendFinder = true;
						break;
					}
				}
			} else {
				allowFriendFinder = true;
			}
			// After the first call, later changes to the setting are not seen.
			haveCheckedFF = true;
		}

		return allowFriendFinder;
	}

    public boolean showSliderMenu(){
        return useSliderMenu;
    }

	public Drawable getDefaultLocationMarker() {
		return defaultLocationMarker;
	}

    public boolean isTour()
    {
		return isTour;
	}

    /**
     * Reads the shared static flag, so it needs no instance.
     */
    public static boolean isChallenge()
    {
		return isChallenge;
	}

    public boolean isCustomTour()
    {
		return isCustomTour;
	}

    public boolean isSocialTour()
    {
		return isSocialTour;
	}

    public boolean isParkingMap()
    {
		// Reads false when the key is absent.
		return arguments.getBoolean("ParkingMap");
	}

    public int getMapId()
    {
		return mapId;
	}

    public String getMapPath()
    {
        // mappath is preferred. A missing or blank value falls back to mapurl, which may itself be
        // null.
        String url =  arguments.getString("mappath");
        if (url == null || url.trim().length() == 0) {
            url = arguments.getString("mapurl");
        }
        return url;
	}

    public Bundle getArguments()
    {
		return arguments;
	}

    public boolean showNearMe() {
        return showNearMe;
    }

    public String getName() {
        return arguments.getString("Name");
    }

    public boolean enableMapCard(){
        return displayMapCard;
    }

    public boolean enableDebug(){
        return debugEnabled;
    }

    public boolean dropPinsEnabled(){
        return dropPinsEnabled;
    }

    public boolean dontRestrictMapBounds(){
        return dontRestrictMapBounds;
    }
}
