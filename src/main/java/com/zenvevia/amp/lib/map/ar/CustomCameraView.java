/*
 * Shows the back camera's live preview and draws labels over it for the locations that lie inside
 * the camera's current field of view. The caller passes in the locations, the user's position, the
 * device orientation and the compass heading through addIfVisible. That method works out the
 * window of visible bearings, filters and sorts the locations, and asks for a redraw. Both onDraw
 * and onTouchEvent then place each stored location with getX and getY, so the tap areas line up
 * with the drawn labels. The SurfaceHolder callbacks open the camera, set its preview size and
 * rotation, and release it when the surface is destroyed.
 */
package com.zenvevia.amp.lib.map.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.postcard.CameraManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class CustomCameraView extends SurfaceView {

    // device orientation values passed in by the caller
    private static final int ORIENTATION_LANDSCAPE_ANTICLOCKWISE = 1;
    private static final int ORIENTATION_LANDSCAPE_CLOCKWISE = 2;
    private static final int ORIENTATION_PORTRAIT = 3;

    Camera camera;
    SurfaceHolder previewHolder;
    boolean isPreviewRunning = false;
    /**
     * leftBound and rightBound are the compass bearings, in degrees, of the view's left and right
     * edges. When the window crosses north, rightBound is smaller than leftBound. The two view
     * angles are read from the camera in setViewingAngles.
     */
    float leftBound, rightBound, horizontalAngle, verticalAngle;
    // device's current orientation
    private int deviceOrientation;
    // set to about the same span as the screen buffer to avoid off-screen icons
    private static int X_SCREEN_BUFFER = 15;
    private static int Y_SCREEN_BUFFER = 15;
    private final String TAG = "CustomCameraView";

    /**
     * The field is pointed at a new list on every addIfVisible and clearLocations call. onDraw and
     * onTouchEvent read whichever list it currently refers to.
     */
    private volatile List<AmpLocation> visibleLocations;

    /**
     * INFO_HEIGHT is the label box thickness in pixels, and INFO_X_MARGIN is the padding added on
     * each side of the measured text width.
     */
    private int INFO_HEIGHT = 60;
    private int INFO_X_MARGIN = 20;
    /**
     * int id of the map associated with the custom camera view. Defaults to 0 but should
     * be set to the ID of the associated map.
     */
    private int mapId = 0;

    /**
     * Distance limit in metres, as returned by Location.distanceTo. Farther locations are dropped
     * unless they carry the priority keyword.
     */
    private float mMaxDistance;

    private int screenWidth, screenHeight, tabHeight, statusHeight;

    Activity mCtx;

    /**
     * Filled by CustomCameraView_MembersInjector, not by the constructor.
     */
    @Inject
    NavigationManager navManager;

    /**
     * width and height are screen pixels used both to choose the preview size and to place labels.
     * The camera is not opened here; it is opened only once the surface exists.
     */
    public CustomCameraView(final Activity ctx, int width, int height,
                            int statusBarHeight, int totalTabHeight, float maxDistance, int mapId) {

        super(ctx);
        mCtx = ctx;
        this.mapId = mapId;
        screenWidth = width;
        screenHeight = height;
        statusHeight = 20;
        tabHeight = totalTabHeight;
        mMaxDistance = maxDistance;
        // The camera's lifetime follows the surface's lifetime: it is opened in surfaceCreated,
        // configured and started in surfaceChanged, and released in surfaceDestroyed.
        SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A SurfaceView skips onDraw by default, so without this call the labels would
                // never be painted.
                setWillNotDraw(false);
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                // The view angles are read as soon as the camera opens, so calculateViewingSpan
                // uses real lens values instead of zeros.
                setViewingAngles();
                try {
                    camera.setPreviewDisplay(previewHolder);
                } catch (IOException e) {
                    Toast.makeText(ctx, "There was a problem opening the camera.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                try {
                    // All parameters are set before startPreview. Any RuntimeException from an
                    // unavailable or stopped camera is swallowed, and isPreviewRunning then stays
                    // false.
                    Camera.Parameters params = camera.getParameters();
                    params.setPictureFormat(ImageFormat.JPEG);
                    Camera.Size optimalSize = getOptimalSize(params);
                    params = setOrientation(params);
                    params.setPreviewSize(optimalSize.width, optimalSize.height);
                    camera.setParameters(params);
                    camera.startPreview();
                    // Runs after setOrientation and sets the display orientation again, so the
                    // value computed here is the one that finally applies.
                    setCameraDisplayOrientation(camera);
                    isPreviewRunning = true;
                } catch (RuntimeException rEx) {
                    // Camera was probably stopped while we weren't looking.
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
                // The preview is stopped before release. The camera field still refers to the
                // released object afterwards.
                camera.stopPreview();
                isPreviewRunning = false;
                camera.release();
            }
        };
        previewHolder = this.getHolder();
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewHolder.addCallback(surfaceHolderListener);
    }

    /**
     * Swaps the dimensions if needed so that the longer screen side is always passed first. For
     * example, 1080x1920 in portrait and 1920x1080 in landscape both pass (1920, 1080) to
     * CameraManager.getOptimalPreviewSize.
     */
    private Camera.Size getOptimalSize(Camera.Parameters params) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        int actualWidth = screenWidth;
        int actualHeight = screenHeight;
        if (screenWidth > screenHeight) {
            actualWidth = screenHeight;
            actualHeight = screenWidth;
        }
        Camera.Size optimalSize = CameraManager.getOptimalPreviewSize(sizes, actualHeight, actualWidth);
        return optimalSize;
    }

    /**
     * Only ROTATION_0 (display orientation 90) and ROTATION_270 (display orientation 180) change
     * anything. For the other rotations the picture rotation stays 0. The rotation value is
     * written both as the raw "rotation" key and through setRotation.
     */
    private Camera.Parameters setOrientation(Camera.Parameters params) {

        Display display = ((WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = 0;
        if (display.getRotation() == Surface.ROTATION_0) {
            camera.setDisplayOrientation(90);
            rotation = 90;
            Log.d(TAG, "display orientation: rotation 0");
        }
        if (display.getRotation() == Surface.ROTATION_90) {
            Log.d(TAG, "display orientation: rotation 90");
        }

        if (display.getRotation() == Surface.ROTATION_180) {
            Log.d(TAG, "display orientation: rotation 180");
        }
        if (display.getRotation() == Surface.ROTATION_270) {
            camera.setDisplayOrientation(180);
            rotation = 180;
            Log.d(TAG, "display orientation: rotation 270");
        }

        params.set("rotation", rotation);
        params.setRotation(rotation);
        return params;
    }

    /**
     * Falls back to 45 degrees for either angle if reading the parameters throws a
     * NullPointerException.
     */
    private void setViewingAngles() {
        try {
            horizontalAngle = camera.getParameters().getHorizontalViewAngle();
        } catch (NullPointerException npe) {
            horizontalAngle = 45;
        }
        try {
            verticalAngle = camera.getParameters().getVerticalViewAngle();
        } catch (NullPointerException npe) {
            verticalAngle = 45;
        }
    }

    /**
     * Centres a window of the lens angle on the heading. Landscape uses the vertical angle because
     * the long screen axis then matches it. Example: heading 10 with a 60 degree angle gives left
     * -20, wrapped to 340, and right 40. Heading 350 gives left 320 and right 380, wrapped to 20.
     * The heading is expected to be in the range 0 to 360.
     */
    public void calculateViewingSpan(float direction) {
        float angle;
        if (deviceOrientation == ORIENTATION_LANDSCAPE_CLOCKWISE
                || deviceOrientation == ORIENTATION_LANDSCAPE_ANTICLOCKWISE) {
            angle = verticalAngle;
        } else {
            angle = horizontalAngle;
        }
        // Both bounds are updated inside one lock so that other synchronized code never sees a new
        // left bound paired with an old right one.
        synchronized (this) {
            leftBound = direction - (angle / 2);
            if (leftBound < 0) {
                leftBound += 360;
            }
            rightBound = direction + (angle / 2);
            if (rightBound > 360) {
                rightBound -= 360;
            }
        }
    }

    /**
     * Maps a bearing linearly onto the screen axis. Example: with left 340 and right 40, maxBound
     * becomes 400 and the range is 60. A bearing of 10 becomes 370, so itemRange is 30 and X is
     * half the axis length.
     */
    private int getX(float itemBearing) {
        int X = 0;
        float maxBound = rightBound;
        // correct for incrementing across 360 degree boundary
        if (rightBound < leftBound) {
            maxBound += 360;
        }
        float itemPosition = itemBearing;
        // correct for incrementing across 360 degree boundary
        if (itemBearing < leftBound) {
            itemPosition += 360;
        }
        float range = maxBound - leftBound;
        float itemRange = itemPosition - leftBound;
        // need to account for orientations
        if (deviceOrientation == ORIENTATION_LANDSCAPE_CLOCKWISE
                || deviceOrientation == ORIENTATION_LANDSCAPE_ANTICLOCKWISE) {
            X = Math.round(screenHeight * (itemRange / range));
        } else {
            X = Math.round(screenWidth * (itemRange / range));
        }
        return X;
    }

    /**
     * Spaces labels evenly without using the bearing: the span is cut into total+1 equal gaps and
     * label index i sits at (i+1) gaps. Example: a portrait ySpan of 800 with 3 labels gives Z=200
     * and positions 200, 400 and 600. Integer division drops any remainder.
     */
    private int getY(int index, int total) {
        int Y = 0;
        // account for buffer when determining which direction to use and how much space to use
        int xSpan = screenWidth - (X_SCREEN_BUFFER * 2);
        int ySpan = screenHeight - statusHeight - tabHeight - (Y_SCREEN_BUFFER * 2);
        // need to account for orientations
        if (deviceOrientation == ORIENTATION_LANDSCAPE_CLOCKWISE
                || deviceOrientation == ORIENTATION_LANDSCAPE_ANTICLOCKWISE) {
            int Z = xSpan / (total + 1);
            Y = Z * (index + 1);
            // account for orientation
            if (deviceOrientation == ORIENTATION_LANDSCAPE_CLOCKWISE) {
                // Clockwise landscape mirrors the position across the screen width, so label order
                // runs the other way.
                Y = screenWidth - Y;
            }
        } else {
            int Z = ySpan / (total + 1);
            Y = Z * (index + 1);
        }
        return Y;
    }

    /**
     * The bounds are inclusive. When the window wraps (left > right), a bearing in 0 to 360 counts
     * as in view if it is at least leftBound or at most rightBound. Example: with left 340 and
     * right 20, bearings 350 and 10 are in view and 100 is not.
     */
    public boolean inBounds(float itemBearing) {
        boolean inBounds = false;
        if (leftBound <= rightBound) {
            if (itemBearing >= leftBound && itemBearing <= rightBound) {
                inBounds = true;
            }
        } else {
            if (itemBearing >= leftBound) {
                float maxBound = rightBound + 360;
                if (itemBearing >= leftBound && itemBearing <= maxBound) {
                    inBounds = true;
                }
            } else {
                float minBound = leftBound - 360;
                if (itemBearing >= minBound && itemBearing <= rightBound) {
                    inBounds = true;
                }
            }
        }
        return inBounds;
    }

    /**
     * Uses the same distance, priority and bearing filter as addIfVisible, but returns a text
     * report instead of storing results. It relies on the bounds from the last
     * calculateViewingSpan call.
     */
    public String printDebugData(List<AmpLocation> ampLocations, Location userLocation, int orientation, float direction) {
        String debugString = "";
        for (AmpLocation ampLocation : ampLocations) {
            Location itemLocation = new Location("none");
            itemLocation.setLatitude(ampLocation.getLatitude());
            itemLocation.setLongitude(ampLocation.getLongitude());
            // bearingTo returns values from -180 to 180, and the next step shifts negative ones
            // into 0 to 360 to match the bounds.
            float itemBearing = userLocation.bearingTo(itemLocation);
            float distance = userLocation.distanceTo(itemLocation);
            // check for negatives
            if (itemBearing < 0) {
                itemBearing += 360;
            }
            // search through keywords to see if we have a high priority item
            boolean highPriority = false;
            List<String> keywords = ampLocation.getKeywords();
            for (String word : keywords) {
                // The keyword match ignores case. A priority item skips the distance limit but
                // must still pass the bearing check.
                if (word.equalsIgnoreCase("ArPriorityItem")) {
                    highPriority = true;
                }
            }
            if (distance <= mMaxDistance || highPriority) {
                if (inBounds(itemBearing)) {
                    synchronized (this) {
                        debugString += ampLocation.getName() + " at " + ampLocation.getLatitude() + ", "
                                + ampLocation.getLongitude() + " with bearing " + itemBearing
                                + " at distance " + distance + " is visible \n";
                    }
                }
            }
        }
        return debugString;
    }


    /**
     * Main entry point. The list is cleared first, so if either argument is null or the heading is
     * exactly 0.0, the view keeps an empty list and no redraw is requested.
     */
    public void addIfVisible(List<AmpLocation> ampLocations, Location userLocation, int orientation, float direction) {
        visibleLocations = new ArrayList<AmpLocation>();
        // Stored even on the early-exit path. getX, getY, onDraw and onTouchEvent all branch on
        // it.
        deviceOrientation = orientation;
        if (ampLocations != null && userLocation != null && direction != 0.0f) {
            // check for negatives
            if (direction < 0) {
                // Compass headings in -360 to 0 are shifted into 0 to 360 before the window is
                // computed.
                direction += 360;
            }
            calculateViewingSpan(direction);
            // check to see if all the locations are in bounds and add them to the list to be drawn
            for (AmpLocation ampLocation : ampLocations) {
                Location itemLocation = new Location("none");
                itemLocation.setLatitude(ampLocation.getLatitude());
                itemLocation.setLongitude(ampLocation.getLongitude());
                float itemBearing = userLocation.bearingTo(itemLocation);
                float distance = userLocation.distanceTo(itemLocation);
                // check for negatives
                if (itemBearing < 0) {
                    itemBearing += 360;
                }
                // search through keywords to see if we have a high priority item
                boolean highPriority = false;
                List<String> keywords = ampLocation.getKeywords();
                for (String word : keywords) {
                    if (word.equalsIgnoreCase("ArPriorityItem")) {
                        highPriority = true;
                    }
                }
                if (distance <= mMaxDistance || highPriority) {
                    if (inBounds(itemBearing)) {
                        // Bearing and distance are written onto the caller's AmpLocation objects,
                        // so drawing and touch handling can place them without computing them
                        // again.
                        ampLocation.setBearing(itemBearing);
                        ampLocation.setDistance(distance);
                        synchronized (this) {
                            visibleLocations.add(ampLocation);
                        }
                    }
                }
            }
            // sort based on distance, so that the closer items are drawn on "top" of the farther ones
            Collections.sort(visibleLocations, new Comparator<AmpLocation>() {
                @Override
                public int compare(AmpLocation loc1, AmpLocation loc2) {
                    return loc1.getDistance() > loc2.getDistance() ? -1 : (loc1.getDistance() < loc2.getDistance()) ? 1 : 0;
                }
            });

            // Schedules onDraw for the new list.
            invalidate();
        }
    }

    public void clearLocations() {
        visibleLocations = new ArrayList<AmpLocation>();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (visibleLocations == null) {
            return super.onTouchEvent(event);
        } else {
            int action = event.getAction();
            int curX = (int) event.getX();
            int curY = (int) event.getY();
            Log.d(TAG, "touched:" + curX + "," + curY);
            int yOffset = 0;
            int yTotal = 0;
            // check which icon was touched
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Rect bitmapRect = null;
                    // Must equal the count used in onDraw, or getY would place the tap areas away
                    // from the drawn labels.
                    yTotal = visibleLocations.size();
                    for (AmpLocation loc : visibleLocations) {
                        // establish bounds for each icon
                        int xVal = getX(loc.getBearing());
                        int yVal = getY(yOffset, yTotal);
                        if (deviceOrientation == ORIENTATION_LANDSCAPE_CLOCKWISE) {
                            // need to rotate text 90 degrees clockwise
                            String text = loc.getName();
                            // getPaint uses the same text size as onDraw, so the measured widths
                            // match the drawn boxes.
                            float textWidth = getPaint().measureText(text) + (INFO_X_MARGIN * 2);
                            bitmapRect = new Rect();
                            // In landscape the label lies sideways: its x extent comes from the
                            // spread position yVal and its y extent from the bearing position
                            // xVal.
                            bitmapRect.left = yVal - (INFO_HEIGHT / 2);
                            bitmapRect.top = (int) (xVal - (textWidth / 2));
                            bitmapRect.right = bitmapRect.left + INFO_HEIGHT;
                            bitmapRect.bottom = (int) (bitmapRect.top + textWidth);
                        } else if (deviceOrientation == ORIENTATION_LANDSCAPE_ANTICLOCKWISE) {
                            // need to rotate text 90 degrees anti-clockwise
                            String text = loc.getName();
                            float textWidth = getPaint().measureText(text) + (INFO_X_MARGIN * 2);
                            bitmapRect = new Rect();
                            // Mirrors the bearing position along the screen height, matching the
                            // same flip in onDraw.
                            xVal = screenHeight - xVal;
                            bitmapRect.left = yVal - (INFO_HEIGHT / 2);
                            bitmapRect.top = (int) (xVal - (textWidth / 2));
                            bitmapRect.right = bitmapRect.left + INFO_HEIGHT;
                            bitmapRect.bottom = (int) (bitmapRect.top + textWidth);
                        } else {
                            // portrait orientation
                            // need to centre the text
                            String text = loc.getName();
                            float textWidth = getPaint().measureText(text) + (INFO_X_MARGIN * 2);
                            bitmapRect = new Rect();
                            bitmapRect.left = (int) (xVal - (textWidth / 2));
                            bitmapRect.top = yVal - (INFO_HEIGHT / 2);
                            bitmapRect.right = (int) (bitmapRect.left + textWidth);
                            bitmapRect.bottom = bitmapRect.top + INFO_HEIGHT;
                        }
                        // check if touched area is contained by the icon bounds
                        if (curX >= bitmapRect.left && curX <= bitmapRect.right
                                && curY >= bitmapRect.top && curY <= bitmapRect.bottom) {
                            Log.d("CustomCameraView", "touched " + loc.getName());
                            int id = loc.getItemId();
                            Item it = ItemManager.getItemForId(id);
                            Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(it);
                            // The resource default can be overridden per item through
                            // SettingsManager. When the result is true, a tap opens nothing.
                            Boolean bypassLocationPage = mCtx.getResources().getBoolean(R.bool.bypass_location_page);
                            bypassLocationPage = SettingsManager.getBooleanSetting(loc.getItemId(), "bypasslocationpage", bypassLocationPage);

                            if (intent != null && !bypassLocationPage) {
                                mCtx.startActivity(intent);
                            }
                            // Leaves only the for loop; the outer break then ends the switch.
                            break;
                        }
                        yOffset++;
                    }
                    break;
                default:
                    break;
            }
            // The touch is always passed on to the superclass, whether or not a label was hit.
            return super.onTouchEvent(event);
        }
    }

    /**
     * Each call builds a new Paint. Centre alignment means the x coordinate given to drawText is
     * the label's midpoint.
     */
    public Paint getPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore bracket the drawing, so canvas state is the same before and after.
        canvas.save();
        int yTotal;
        if (visibleLocations != null && visibleLocations.size() > 0) {
            int yOffset = 0;
            Paint paint = getPaint();
            Paint rectPaint = new Paint();
            rectPaint.setAlpha(100);
            rectPaint.setColor(Color.BLACK);
            rectPaint.setStyle(Paint.Style.FILL);
            yTotal = visibleLocations.size();
            for (AmpLocation loc : visibleLocations) {
                // get x and y position
                int xVal = getX(loc.getBearing());
                int yVal = getY(yOffset, yTotal);
                String text = loc.getName();
                float textWidth = paint.measureText(text) + (INFO_X_MARGIN * 2);
                if (deviceOrientation == ORIENTATION_PORTRAIT) {
                    // centre along the top
                    int xPos = (int) (xVal - (textWidth / 2));
                    int yPos = yVal - (INFO_HEIGHT / 2);
                    RectF bkg = new RectF(xPos, yPos, (int) (xPos + textWidth), yPos + INFO_HEIGHT);
                    canvas.drawRoundRect(bkg, 4, 4, rectPaint);
                    // Moves the baseline down by half the text size so the text sits roughly in
                    // the middle of the box.
                    canvas.drawText(text, xVal, yVal + (paint.getTextSize() / 2), paint);
                } else if (deviceOrientation == ORIENTATION_LANDSCAPE_CLOCKWISE
                        || deviceOrientation == ORIENTATION_LANDSCAPE_ANTICLOCKWISE) {
                    int xPos = yVal - (INFO_HEIGHT / 2);
                    int yPos;
                    // Landscape text is drawn along a vertical 500 pixel path centred on xVal. The
                    // clockwise path runs downward and the anticlockwise path runs upward, which
                    // turns the text in opposite directions.
                    Path path = new Path();
                    if (deviceOrientation == ORIENTATION_LANDSCAPE_CLOCKWISE) {
                        path.moveTo(yVal - (paint.getTextSize() / 2), xVal - 250);
                        path.lineTo(yVal - (paint.getTextSize() / 2), xVal + 250);
                        yPos = (int) (xVal - (textWidth / 2));
                    } else {
                        xVal = screenHeight - xVal;
                        path.moveTo(yVal + (paint.getTextSize() / 2), xVal + 250);
                        path.lineTo(yVal + (paint.getTextSize() / 2), xVal - 250);
                        yPos = (int) (xVal - (textWidth / 2));
                    }
                    // The sideways box is INFO_HEIGHT wide and as tall as the padded text width.
                    RectF bkg = new RectF(xPos, yPos, xPos + INFO_HEIGHT, yPos + textWidth);
                    canvas.drawRoundRect(bkg, 4, 4, rectPaint);
                    canvas.drawTextOnPath(loc.getName(), path, 0, 0, paint);
                }
                yOffset++;
            }
        }
        canvas.restore();
    }

    /**
     * Finds the back-facing camera, using id 0 if there is none, and sets the display and picture
     * rotation to (sensor orientation - display rotation + 360) % 360. Example: a sensor at 90
     * gives 90 for ROTATION_0, 0 for ROTATION_90 and 180 for ROTATION_270.
     */
    public void setCameraDisplayOrientation(Camera camera) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }

        Camera.getCameraInfo(cameraId, info);
        int rotation = mCtx.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
        Camera.Parameters p = camera.getParameters();
        p.setRotation(result);
        camera.setParameters(p);
    }
}
