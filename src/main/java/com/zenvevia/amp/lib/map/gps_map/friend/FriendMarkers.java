/*
 * Draws friends as map markers and picks each marker's look from how long ago the friend last
 * logged a position. init reads the timeout and remove intervals and the active and expired icons
 * from app domain settings, falling back to defaults. It must run before redrawFriends, which
 * otherwise sees zero intervals and null icons. redrawFriends clears the old markers and adds one
 * marker for each friend that has a log date. It adds the marker at once with a bitmap icon, or
 * later from an image loader callback. The addMarker overloads here all tag markers with the
 * FRIEND type.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.Friend;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.map.gps_map.LocationMarkers;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.util.PxConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class FriendMarkers extends LocationMarkers {
    private static final String TAG = "FriendMarkers";

    private static final String ICON_SIZE_ADS = "MaxFriendIconSize";
    private static final String ACTIVE_URL_ADS = "ActiveFriendLocationUrl";
    private static final String EXPIRED_URL_ADS = "ExpiredFriendLocationUrl";
    private static final String FRIEND_TIMEOUT_ADS = "FriendFinderDataTimeout";
    private static final String FRIEND_DEAD_ADS = "FriendFinderRemoveTimeout";

    /**
     * 240 minutes, or 14400 seconds: the default age past which a friend counts as dead.
     */
    private static final int DEFAULT_FRIEND_DEAD_SEC = 240 * 60;
    /**
     * 10 minutes, or 600 seconds: the default age past which a friend's marker shows as expired.
     */
    private static final int DEFAULT_FRIEND_TIMEOUT_SEC = 10 * 60;

    private static final int DRAWABLE_ID = R.drawable.friend_finder_active_default;
    private static final int EXPIRED_ID = R.drawable.friend_finder_expired_default;

    private Bitmap friendIcon;
    private Bitmap expiredIcon;

    /**
     * Both are in seconds, converted from minute settings in setupTimeoutIntervals; they stay 0
     * until init runs.
     */
    private int timeoutInterval;
    private int deadInterval;

    @Inject
    protected Provider<ImageLoader> providerForImageLoader;

    /**
     * Injects itself through the application component, so LibraryApplication.context must
     * implement HasApplicationComponent.
     */
    @Inject
    public FriendMarkers() {
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
    }

    public void init(MapController mapController) {
        super.init(mapController, null);
        setupTimeoutIntervals();
        setupFriendIcon();
    }

    /**
     * Each overload forwards to the matching overload that takes a marker type, passing FRIEND.
     */
    public MapMarker addMarker(String title, LatLngPair position) {
        return this.addMarker(title, position, MarkerInfoMap.MarkerType.FRIEND);
    }

    @Override
    public MapMarker addMarker(String title, int itemId, LatLngPair position) {
        return this.addMarker(title, itemId, position, MarkerInfoMap.MarkerType.FRIEND);
    }

    @Override
    public MapMarker addMarker(String title, int itemId, String snippet, LatLngPair position) {
        return this.addMarker(title, itemId, snippet, position, MarkerInfoMap.MarkerType.FRIEND);
    }

    @Override
    public MapMarker addMarker(String title, int itemId, String snippet, LatLngPair position, Bitmap customIcon, float anchorU, float anchorV) {
        return this.addMarker(title, itemId, snippet, position, customIcon, anchorU, anchorV, MarkerInfoMap.MarkerType.FRIEND);
    }

    private void setupTimeoutIntervals() {
        //  Setup timeout interval
        String setting = LibraryApplication.getAppDomainSetting(FRIEND_TIMEOUT_ADS);
        // The setting is in minutes: "15" becomes 900 seconds. A non-numeric value makes parseInt
        // throw NumberFormatException.
        if (setting != null && setting.trim().length() > 0) {
            timeoutInterval = Integer.parseInt(setting);
            timeoutInterval *= 60;
        }
        // Catches a missing setting (the field is still 0) as well as a zero or negative one, and
        // replaces either with the default.
        if (timeoutInterval <= 0) {
            timeoutInterval = DEFAULT_FRIEND_TIMEOUT_SEC;
        }
        //  Setup remove/dead interval
        String deadSetting = LibraryApplication.getAppDomainSetting(FRIEND_DEAD_ADS);
        if (deadSetting != null && deadSetting.trim().length() > 0) {
            deadInterval = Integer.parseInt(deadSetting);
            deadInterval *= 60;
        }
        if (deadInterval <= 0) {
            deadInterval = DEFAULT_FRIEND_DEAD_SEC;
        }
    }

    public void redrawFriends(List<Friend> friends) {
        //  Clear previous friends
        removeMarkers();
        for (final Friend friend : friends) {
            // Friends without a log date get no marker at all.
            if (friend.getLogDate() != null) {
                // Both times are cut to whole seconds before subtracting, so the age is in seconds
                // and matches the intervals.
                long updateTime = friend.getLogDate().getTime() / 1000;
                long currentTime = new Date().getTime() / 1000;
                long secSinceUpdate = currentTime - updateTime;
                final String snippet = "Last Updated: " + friend.getLogTimeString();
                Bitmap marker = null;
                // Worked case with the defaults (600 s timeout, 14400 s dead): age 300 with an
                // image URL loads that image; age 300 without one uses friendIcon; age 1200 uses
                // expiredIcon; age 20000 takes the else branch and also gets expiredIcon.
                if (secSinceUpdate <= deadInterval) {
                    String imageUrl = friend.getImageUrl();
                    if (imageUrl != null && imageUrl.trim().length() > 0) {
                        if (secSinceUpdate <= timeoutInterval) {
                            //  Active marker AND has valid image URL, load the image
                            providerForImageLoader.get().loadImage(imageUrl, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    addMarker(friend.getName(), friend.getPin(), snippet, new LatLngPair(friend.getLatitude(), friend.getLongitude()), loadedImage, 0.5f, 0.5f);
                                }
                            });
                        } else {
                            //  Expired marker
                            marker = expiredIcon;
                        }
                    } else {
                        if (secSinceUpdate <= timeoutInterval) {
                            marker = friendIcon;
                        } else {
                            //  Expired marker
                            marker = expiredIcon;
                        }
                    }
                    // marker is null only when the image-load path was taken.
                    if (marker != null) {
                        addMarker(friend.getName(), friend.getPin(), snippet, new LatLngPair(friend.getLatitude(), friend.getLongitude()), marker, 0.5f, 0.5f);
                    }
                } else {
                    //  Expired marker
                    marker = expiredIcon;
                    addMarker(friend.getName(), friend.getPin(), snippet, new LatLngPair(friend.getLatitude(), friend.getLongitude()), marker, 0.5f, 0.5f);
                }
            }
        }
    }

    /**
     * Uses the AppDomainSetting to setup the friend icon drawable.....
     * If one isn't set, then use the default drawable
     */
    private void setupFriendIcon() {
        String activePath = LibraryApplication.getAppDomainSetting(ACTIVE_URL_ADS);
        String expiredPath = LibraryApplication.getAppDomainSetting(EXPIRED_URL_ADS);
        String iconSizeString = LibraryApplication.getAppDomainSetting(ICON_SIZE_ADS);

        // -1 is passed to ImageFinder when no size is configured.
        int size = -1;
        if (iconSizeString != null && iconSizeString.trim().length() > 0) {
            // The size setting is in dp and is converted to pixels for the current display.
            size = Integer.parseInt(iconSizeString);
            size = (int) PxConverter.convertDpToPixel(size);
        }

        //  Setup the active friend icon
        String name;
        if (activePath != null && activePath.trim().length() > 0) {
            // Keeps the part from the last slash on, slash included: "icons/active.png" gives
            // "/active.png".
            name = activePath.substring(activePath.lastIndexOf("/"));
            friendIcon = ((BitmapDrawable) ImageFinder.getDrawable(name, activePath, size)).getBitmap();
        }

        // The bundled drawable is used whenever no bitmap was set from a configured path.
        if (friendIcon == null) {
            friendIcon = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), DRAWABLE_ID);
        }

        //  Setup the expired friend icon
        if (expiredPath != null && expiredPath.trim().length() > 0) {
            name = expiredPath.substring(expiredPath.lastIndexOf("/"));
            expiredIcon = ((BitmapDrawable) ImageFinder.getDrawable(name, expiredPath, size)).getBitmap();
        }

        if (expiredIcon == null) {
            expiredIcon = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), EXPIRED_ID);
        }
    }
}
