/*
 * Builds a map polygon for one parking area from a JSON description and keeps the marker image for
 * its location. The constructor picks a marker drawable from the location's icon path, falling
 * back to the built-in parking marker. parseJson then reads the fill and stroke colors, the stroke
 * width and the outline points, and checkMinMax widens a bounding box as each point is read.
 * drawPolygon hands the points to MapController once and keeps the returned MapPolygon, which
 * update shows or hides and remove takes off the map. setLot must be called before drawPolygon
 * adds a polygon, because drawPolygon reads the lot's enabled flag.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapPolygon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingPolygon {
    private final String TAG = "ParkingPolygon";
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private MapPolygon parkingPolygon;
    private MapController mapController;
    private List<LatLngPair> points;
    /**
     * The bounds start outside the valid latitude and longitude ranges, so the first point parsed
     * replaces all four.
     */
    private double minLat = 90;
    private double maxLat = -90;
    private double minLon = 180;
    private double maxLon = -180;
    /**
     * Stays null when no drawable is found; getParkingBitmap expects it to be a BitmapDrawable.
     */
    private Drawable pMarker = null;

    private ParkingLot lot;

    public ParkingPolygon(JSONObject parkingObj, AmpLocation loc, MapController mapController) {
        this.mapController = mapController;
        String iconPath = loc.getIconPath();
        Drawable parkingDrawable = null;

        // A blank path, or one naming spacer.gif, skips the image lookup entirely.
        if (iconPath != null && iconPath.trim().length() > 0 && !iconPath.trim().contains("spacer.gif")) {
            parkingDrawable = ImageFinder.getDrawable(iconPath);
        }

        // Fall back to the default parking marker when no custom icon could be loaded
        if (parkingDrawable == null || iconPath.trim().contains("spacer.gif")) {
            // The null check on parkingDrawable comes first in the condition above, so a null
            // iconPath never reaches trim().
            parkingDrawable = LibraryApplication.context.getResources().getDrawable(R.drawable.parking_marker);
        }

        // The marker is sized to the drawable's intrinsic width; pMarker stays null only if the
        // resource lookup also returned null.
        if (parkingDrawable != null)
            pMarker = LocationInfoManager.getCustomMapMarker(loc.getItemId(), parkingDrawable, parkingDrawable.getIntrinsicWidth());
        parseJson(parkingObj);
    }

    /**
     * A missing key or non-numeric value throws JSONException, which is only printed. Fields read
     * before the failure keep their values and the rest keep their defaults. If the failure comes
     * before the points array is read, points stays null, so drawPolygon draws nothing.
     */
    private void parseJson(JSONObject parkingObj) {
        try {
            JSONObject fillJSON = parkingObj.getJSONObject("fill");
            JSONObject fillColor = fillJSON.getJSONObject("color");
            // Components are read as doubles and truncated, so 200.9 becomes 200.
            int red = (int) fillColor.getDouble("red");
            int green = (int) fillColor.getDouble("green");
            int blue = (int) fillColor.getDouble("blue");
            // Alpha arrives as a fraction and is scaled to 0-255 and then truncated: 0.5 gives
            // 127.
            int alpha = (int) (fillColor.getDouble("alpha") * 255);
            this.fillColor = Color.argb(alpha, red, green, blue);

            JSONObject strokeJSON = parkingObj.getJSONObject("stroke");
            JSONObject strokeColor = strokeJSON.getJSONObject("color");
            red = (int) strokeColor.getDouble("red");
            green = (int) strokeColor.getDouble("green");
            blue = (int) strokeColor.getDouble("blue");
            alpha = (int) (strokeColor.getDouble("alpha") * 255);
            this.strokeColor = Color.argb(alpha, red, green, blue);

            this.strokeWidth = strokeJSON.getInt("width");

            JSONArray points = parkingObj.getJSONArray("points");
            this.points = new ArrayList<LatLngPair>();
            // If a point fails to parse, the earlier points stay in the list, so a partial outline
            // can still be drawn.
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                double x = point.getDouble("x");
                double y = point.getDouble("y");

                // x is treated as latitude and y as longitude for the bounds; for example, points
                // (1,5) and (3,2) give a latitude range of 1..3 and a longitude range of 2..5.
                checkMinMax(x, y);

                LatLngPair gP = new LatLngPair(x, y);
                this.points.add(gP);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkMinMax(double lat, double lon) {
        if (lat < minLat)
            minLat = lat;
        if (lat > maxLat)
            maxLat = lat;
        if (lon < minLon)
            minLon = lon;
        if (lon > maxLon)
            maxLon = lon;
    }

    /**
     * Clearing the reference lets a later drawPolygon call add a fresh polygon; a second remove
     * call does nothing.
     */
    public void remove() {
        if (parkingPolygon != null) {
            parkingPolygon.setVisible(false);
            parkingPolygon.remove();
            parkingPolygon = null;
        }
    }

    /**
     * Does nothing until drawPolygon has added a polygon.
     */
    public void update(boolean visible) {
        if (parkingPolygon != null) {
            parkingPolygon.setVisible(visible);
        }
    }

    public void drawPolygon() {
        // Needs at least two points, and the null check stops a second call from adding a
        // duplicate polygon to the map.
        if (points != null && points.size() > 1 && parkingPolygon == null) {
            parkingPolygon = mapController.addPolygon(points, false, strokeWidth, strokeColor, fillColor);
            // Visibility is only forced on here; for a disabled lot it is left as addPolygon set
            // it.
            if (lot.isEnabled()) {
                parkingPolygon.setVisible(true);
            }
        }
    }

    public Bitmap getParkingBitmap() {
        // Throws if pMarker is null or is not a BitmapDrawable.
        return ((BitmapDrawable) pMarker).getBitmap();
    }

    public void setLot(ParkingLot lot) {
        this.lot = lot;
    }

}
