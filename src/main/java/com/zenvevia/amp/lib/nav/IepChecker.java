/*
 * Reads typed settings out of a string map supplied at construction. Each accessor looks up one
 * fixed lower-case key and turns a missing or blank value into a default. Flags come from one of
 * three checks: comparing the raw value to a literal, going through getBooleanForValue, or (for
 * photoshare) accepting any non-blank text. The menu checks all derive from getMenuType, which
 * never returns null. The map reference is stored as given and only read here.
 */
package com.zenvevia.amp.lib.nav;

import android.util.Log;

import java.util.Map;

public class IepChecker {

    private static final String TAG = "IepChecker";

    private Map<String, String> _ieps;

    public IepChecker(Map<String, String> ieps) {
        _ieps = ieps;
    }

    public boolean isTwitterType() {
        String twittertype = _ieps.get("twittertype");
        // Case-insensitive, so "HashTag" counts; any other value or a missing key gives false.
        return twittertype != null && twittertype.equalsIgnoreCase("hashtag");
    }

    public String getTiledMapType() {
        String mapType = "";
        String iepMapType = _ieps.get("tiledmaptype");
        // Whitespace-only values fall back to the empty string, but a non-blank value is returned
        // untrimmed, so " road " keeps its spaces; getParkingMapType, getMapType and getMenuType
        // follow the same rule.
        if (iepMapType != null && iepMapType.trim().length() > 0) {
            mapType = iepMapType;
        }
        return mapType;
    }

    public String getParkingMapType() {
        String mapType = "";
        String iepMapType = _ieps.get("parkingmaptype");
        if (iepMapType != null && iepMapType.trim().length() > 0) {
            mapType = iepMapType;
        }
        Log.d(TAG, "returning parking map type:" + mapType);
        return mapType;
    }

    public String getScheduleType() {
        String scheduleType = _ieps.get("scheduletype");
        // Blank or missing becomes the literal "unknown"; getCalendarType applies the same rule.
        if (scheduleType == null || scheduleType.trim().length() == 0) {
            scheduleType = "unknown";
        }
        return scheduleType;
    }

    public String getChildrenTitleJustification() {
        String childrenTitleJustification = _ieps.get("childrentitlejustification");
        if (childrenTitleJustification == null || childrenTitleJustification.trim().length() == 0) {
            childrenTitleJustification = "Left";
        }
        return childrenTitleJustification;
    }

    public String getCalendarType() {
        String calendartype = _ieps.get("calendartype");
        if (calendartype == null || calendartype.trim().length() == 0) {
            calendartype = "unknown";
        }
        return calendartype;
    }

    public String getMapType() {
        String mapType = "";
        String iepMapType = _ieps.get("maptype");
        if (iepMapType != null && iepMapType.trim().length() > 0) {
            mapType = iepMapType;
        }
        return mapType;
    }

    public boolean isLocalRss() {
        String localRss = _ieps.get("rsstype");
        return localRss != null && localRss.equalsIgnoreCase("local");
    }

    public boolean isPhotoShare() {
        String photoShare = _ieps.get("photoshare");
        // Any non-blank value enables this, even the text "false".
        return photoShare != null && photoShare.trim().length() > 0;
    }

    public boolean isImageMenu() {
        return getBooleanForValue("imagemenu", false);
    }

    public boolean isFavoritableMenu() {
        return getBooleanForValue("favoritesenabled", false);
    }

    public String getMenuType() {
        String menuType = "";
        String iepMenuType = _ieps.get("menutype");
        if (iepMenuType != null && iepMenuType.trim().length() > 0) {
            menuType = iepMenuType;
        }
        return menuType;
    }

    public boolean isPoiMenu() {
        return getBooleanForValue("poimenu", false);
    }

    /**
     * getMenuType returns "" rather than null, so this compare cannot throw; the same holds for
     * isRotatingImageMenu and isTour.
     */
    public boolean isImageMap() {
        return getMenuType().equalsIgnoreCase("imagemap");
    }

    public boolean isRotatingImageMenu() {
        return getMenuType().equalsIgnoreCase("rotatingimage");
    }

    public boolean showLocationsForMap() {
        return getBooleanForValue("showlocations", false);
    }

    public boolean isTour() {
        return getMenuType().equalsIgnoreCase("tour");
    }

    public int getScheduleSourceId() {
        String scheduleSource = _ieps.get("schedulesource");

        return getIntForValue("schedulesource", 0);
    }

    /**
     * The key is lower-cased before lookup, so "ImageMenu" finds "imagemenu". Only a blank or
     * missing value yields the default; any other text goes through Boolean.parseBoolean, where
     * "TRUE" gives true but "yes" or "1" gives false rather than the default.
     */
    public boolean getBooleanForValue(String propertyName, boolean defaultValue) {
        boolean val = defaultValue;
        String valString = _ieps.get(propertyName.toLowerCase());
        if (valString != null && valString.trim().length() > 0) {
            val = Boolean.parseBoolean((valString));
        }
        return val;
    }

    /**
     * Falls back to the default when the value is blank, missing or not a parseable int; since
     * parseInt does not trim, " 7" passes the blank check, fails to parse, is logged and returns
     * the default.
     */
    public int getIntForValue(String propertyName, int defaultValue) {
        int val = defaultValue;
        String valString = _ieps.get(propertyName.toLowerCase());
        if (valString != null && valString.trim().length() > 0) {
            try {
                val = Integer.parseInt((valString));
            } catch (NumberFormatException e) {
                android.util.Log.e(TAG, "Not a number:" + valString);
            }
        }
        return val;
    }

    /**
     * No default is applied here: an absent key gives null.
     */
    public String getValue(String propertyName) {
        return _ieps.get(propertyName.toLowerCase());
    }

    public boolean isCustomTour() {
        String customTour = _ieps.get("customtour");
        return customTour != null && customTour.equalsIgnoreCase("true");
    }

    public String getTourType() {
        String tourType = _ieps.get("tourtype");
        if (tourType == null || tourType.trim().length() == 0) {
            tourType = "";
        }
        return tourType;
    }

    public boolean useAdvancedMap() {
        return getBooleanForValue("useadvancedmap", false);
    }

    public String getInfoContent() {
        return _ieps.get("information");
    }
}
