/*
 * Draws a location-aware map overlay on top of the map image that AbstractMapView supplies, and
 * turns taps on that overlay into navigation. Geographic AmpLocations become map pixels through
 * locationToPixel, in one of three ways: a database lookup table, Cartesian scaling, or linear
 * interpolation between two corner locations. pxlToCvs then turns those pixels into canvas
 * coordinates for drawing. onDraw paints the layers in a fixed order: current position and parking
 * spot, tour button and tour stops, places, then slider-menu pins. onTouchEvent repeats the same
 * geometry to hit-test taps. The slider pins are stored in mList on each draw, and showTextIndex
 * picks the one whose label is visible, so touch handling depends on the most recent draw.
 */
package com.zenvevia.amp.lib.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationSettings;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.tour.SocialTourItem;
import com.zenvevia.amp.lib.tour.SocialTourManager;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment;
import com.zenvevia.amp.lib.tour.SocialTourStopActivity;
import com.zenvevia.amp.lib.util.PxConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class AmpMapView extends AbstractMapView
{
	/**
	 * Sizes in dp, converted to pixels by PxConverter when the label box is drawn.
	 */
	private static final int LOCATION_TEXT_ROUNDED_CORNER_RADIUS = 5;
	private static final int LOCATION_TEXT_PADDING = 3;
	private static final int LOCATION_TEXT_BACKGROUND_ALPHA = 127;
	private static final int LOCATION_TEXT_BACKGROUND_COLOR = Color.WHITE;
	private static final int LOCATION_TEXT_COLOR = Color.BLACK;
	private static final int LOCATION_TEXT_SIZE = 14;
	/**
	 * Gap in pixels between a marker and its label in drawLocation and boundMarker; the slider hit
	 * test also shifts by five times this value.
	 */
	private static final float TEXT_MARGIN = 10;
	private static final float DEFAULT_TEXT_OFFSET_Y = 6;
	private static final float DEFAULT_TEXT_OFFSET_X = 10;
	
	private static final String TAG = "AmpMapView";
	private AmpLocation corner1Location;
	private AmpLocation corner2Location;
	private boolean isLocationAware;
	private boolean useLookupTable;
	private boolean isCartesianMap;
	private MyPoint currLocPxl;
	private MyPoint mySpotPxl;
	private Bitmap blueDot;
	private Bitmap bluePointer;
	private Bitmap yellowDot;
	private Bitmap redDot;
	/**
	 * Friend and landmark markers, held as map pixel positions and computed once when they are
	 * added.
	 */
	private List<Place> places;
	private Paint mPaint;
	/**
	 * Null until updateCurrentBearing is first called, so the plain dot is drawn instead of the
	 * arrow.
	 */
	private Float currBearing;
	private Activity mAct;
	/**
	 * Ids of slider items whose pins are drawn; created on the first add, and no pins are drawn
	 * while it is null.
	 */
	private Set<Integer> visibleSliderItems;
	private SliderMenuMap sliderMenuMap;
	private final int MY_SPOT_DRAWABLE = R.drawable.carspot;
	
	private Bitmap tourButtonOn;
	private Bitmap tourButtonOff;
	private Bitmap tourImage;
	private boolean tourShowing;
	private final int TOUR_BUTTON_LEFT = 20;
	private final int TOUR_BUTTON_BOTTOM = 20;
	private List<Item> tourLocations;
	
	@Inject NavigationManager navManager;
	/**
	 * Degrees added to the rotation of the tour button, tour icons and bearing arrow.
	 */
	private double mapOffsetDeg;

	/**
	 * Values for Place.type: drawPlaces uses yellowDot for FRIEND and redDot otherwise, and only
	 * LANDMARK places respond to taps.
	 */
	private static final int LANDMARK = 1;
	private static final int FRIEND = 2;

	/**
	 * Anchor codes for drawLocation and boundMarker; any other value is handled like CENTER.
	 */
	private static final int CENTER = 0;
	private static final int LEFT = 1;
	private static final int ABOVE = 2;
	private static final int RIGHT = 3;
	private static final int BELOW = 4;

	public AmpMapView(Activity act, AmpLocation corner1Location,
			AmpLocation corner2Location, boolean locAware, boolean useLookupTable)
	{
		super(act);
		((HasActivityComponent) act).getComponent().inject(this);
		mAct = act;
		isLocationAware = locAware;
		this.useLookupTable = useLookupTable;
		isCartesianMap = false;
		
		Resources res = LibraryApplication.context.getResources();
		
		// The map_offset_deg string resource must parse as a number, or construction fails with
		// NumberFormatException.
		mapOffsetDeg = Double.parseDouble(res.getString(AppDomain.getResID(mAct, "map_offset_deg")));
		// The position bitmaps, the yellow friend dot and the corners are only set when locAware
		// is true. Otherwise friend places reach drawLocation with a null marker and are skipped,
		// and locationToPixel gives a blank point outside lookup and Cartesian mode.
		if (isLocationAware)
		{
			blueDot = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_blue_dot);
			bluePointer = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_blue_pointer);
			yellowDot = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_yellow_dot);
			this.corner1Location = corner1Location;
			this.corner2Location = corner2Location;
			setCurrentZoom(0.0);
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		redDot = BitmapFactory.decodeResource(LibraryApplication.context.getResources(), R.drawable.com_red_dot);

		tourImage = BitmapFactory.decodeResource(res, R.drawable.icon_tour);
		tourButtonOn = BitmapFactory.decodeResource(res, R.drawable.butt_tour);
		tourButtonOff = BitmapFactory.decodeResource(res, R.drawable.butt_tour_off);
		tourShowing = false;
		
		places = new ArrayList<Place>();
	}
	
	public AmpMapView(Activity act, AmpLocation corner1Location,
					   AmpLocation corner2Location, boolean locAware,
					   boolean useLookupTable, SliderMenuMap sliderMenuMap) {
		// Same setup as the five-argument constructor; the slider map is the only source of pins
		// for drawSliderItemLocations.
		this(act,corner1Location,corner2Location,locAware,useLookupTable);
		this.sliderMenuMap = sliderMenuMap;
	}
	
	public void setCartesianMap(boolean isCartesian)
	{
		// In Cartesian mode locationToPixel scales raw coordinates instead of interpolating
		// between corners, and onDraw skips the current position and parking spot.
		isCartesianMap = isCartesian;
		invalidate();
	}
	
	
	
	public AmpLocation getCorner1Location() {
		return corner1Location;
	}

	public AmpLocation getCorner2Location() {
		return corner2Location;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// Each later draw lands on top of earlier ones, so slider pins and their labels cover
		// places, tour icons and the position dot.
		super.onDraw(canvas);
		setWillNotDraw(false);
		if (getMapImage() != null) {
			if (isLocationAware && !isCartesianMap)
			{
				drawCurrentLocation(canvas);
				refreshMySpot(canvas);
			}
		}
		
		// The tour button is drawn only when there are tour stops, which matches the check in
		// onTouchEvent that toggles tourShowing.
		if (tourLocations != null && tourLocations.size() > 0)
		{
			drawTourButton(canvas);

			if (tourShowing)
				drawTourLocations(canvas);
		}
		
		drawPlaces(canvas);
		
		if (visibleSliderItems != null) {
			drawSliderItemLocations(canvas);
		}
	}

	private void drawTourButton(Canvas canvas)
	{
		Matrix m = new Matrix();
		// Rotates about the bitmap's own centre, then moves it so the unrotated bottom-left corner
		// sits 20 px from the view's left and bottom edges. The tap test in onTouchEvent uses that
		// same unrotated rectangle.
		m.setRotate((float) mapOffsetDeg, tourButtonOff.getWidth() / 2, tourButtonOff.getHeight() / 2);
		float top = (float) this.getHeight() - TOUR_BUTTON_BOTTOM - tourButtonOff.getHeight();
		m.postTranslate(TOUR_BUTTON_LEFT, top);
		if (tourShowing)
			canvas.drawBitmap(tourButtonOn, m, null);
		else
			canvas.drawBitmap(tourButtonOff, m, null);
	}
	
	private void drawTourLocations(Canvas canvas)
	{
		// Each stop is converted from location to pixel to canvas on every draw, so map panning
		// and zoom are picked up without any cached positions.
		for (Item item : tourLocations)
		{
			AmpLocation loc = item.getLocation();
			MyPoint pxl = locationToPixel(loc);
			MyPoint tourCvs = pxlToCvs(pxl);
			float left = (float) tourCvs.x - (tourImage.getWidth() / 2);
			float top =  (float) tourCvs.y - (tourImage.getHeight() / 2);
			Matrix m = new Matrix();
			m.setRotate((float) mapOffsetDeg, tourImage.getWidth() / 2, tourImage.getHeight() / 2);
			m.postTranslate(left, top);
			canvas.drawBitmap(tourImage, m, null);
		}
	}
	
	/*
	 * Draws a bitmap on the canvas at the specified location in pixels.
	 * Note that this will be converted to canvas coordinates in order to draw on the canvas. The markerLocation
	 * tells where the marker is placed relative to the point; for example ABOVE puts the bottom of the image at the point.
	 * The text location is also positioned relative to canvas coords like the location marker is.
	 * markerLocation can be CENTER, LEFT, ABOVE, RIGHT or BELOW.
	 * textLocation can also be CENTER, LEFT, ABOVE, RIGHT or BELOW. Passing in RIGHT for 
	 * example will put the text beside the location marker.
	 */
	public void drawLocation(Canvas canvas, MyPoint location, Bitmap marker, int markerLocation, String text, int textLocation) {
		
		// Nothing is drawn when any of the three is null; a null text only skips the label.
		if (canvas == null || location == null || marker == null) {
			return;
		}
		
		MyPoint locationCvs = pxlToCvs(location);
		float markerWidth =  marker.getWidth();
		float markerHeight = marker.getHeight();
		float left;
		float top;
		
		// Example for ABOVE: a 40x60 marker at canvas point (100,200) gives left 80 and top 140,
		// so the bottom centre of the image touches the point.
		switch (markerLocation) {
			case CENTER:
				left = (float) locationCvs.x - (markerWidth / 2);
				top =  (float) locationCvs.y - (markerHeight / 2);
				break;
			case LEFT:
				left = (float) locationCvs.x - markerWidth;
				top =  (float) locationCvs.y - (markerHeight / 2);
				break;
			case ABOVE:
				left = (float) locationCvs.x - (markerWidth / 2);
				top =  (float) locationCvs.y - (markerHeight);
				break;
			case RIGHT:
				left = (float) locationCvs.x;
				top =  (float) locationCvs.y - (markerHeight / 2);
				break;
			case BELOW:
				left = (float) locationCvs.x - (markerWidth / 2);
				top =  (float) locationCvs.y;
				break;
			default:
			     left = (float) locationCvs.x - (markerWidth / 2);
				 top =  (float) locationCvs.y - (markerHeight / 2);
				 break;
		}

		canvas.drawBitmap(marker, left, top, mPaint);

		// draw the text
		float textLeft;
		float textTop;
		// The anchor position is passed to drawText, which adds its own default offset and centres
		// the label box horizontally on it. In the example above, ABOVE puts the anchor at
		// (70,130).
		switch (textLocation) {
			case CENTER:
				textLeft = (float) locationCvs.x;
				textTop =  (float) locationCvs.y;
				break;
			case LEFT:
				textLeft = left - TEXT_MARGIN;
				textTop =  (float) locationCvs.y;
				break;
			case ABOVE:
				textLeft = left - TEXT_MARGIN;
				textTop =  top - TEXT_MARGIN;
				break;
			case RIGHT:
				textLeft = marker.getWidth() + left + TEXT_MARGIN;
				textTop =  (float) locationCvs.y;
				break;
			case BELOW:
				textLeft = (float) locationCvs.x;
				textTop =  marker.getHeight() + top + TEXT_MARGIN;
				break;
			default:
			     textLeft = (float) locationCvs.x;
				 textTop =  (float) locationCvs.y;
				 break;
		}
		
		if (text != null) {
			drawText(textLeft, textTop, text, canvas);			
		}
	}
	/**
	 * Bounds of the slider pins from the most recent drawSliderItemLocations, in drawing order;
	 * onTouchEvent indexes it with showTextIndex.
	 */
	List<MarkerBounds> mList = new ArrayList<MarkerBounds>();
	/**
	 * Draws the marker exactly as drawLocation does, but returns its bounds instead of drawing the
	 * label, so the caller can decide later which single label to show. It returns null when
	 * canvas, location or marker is null.
	 */
	public  MarkerBounds boundMarker(Canvas canvas, MyPoint location, Bitmap marker, int markerLocation,int locId, String text, int textLocation, boolean showText ) {
		
		MarkerBounds mBounds = null;
		if (canvas == null || location == null || marker == null) {
			return mBounds;
		}
		
		MyPoint locationCvs = pxlToCvs(location);
		float markerWidth =  marker.getWidth();
		float markerHeight = marker.getHeight();
		float left;
		float top;
		
		

		switch (markerLocation) {
			case CENTER:
				left = (float) locationCvs.x - (markerWidth / 2);
				top =  (float) locationCvs.y - (markerHeight / 2);
				break;
			case LEFT:
				left = (float) locationCvs.x - markerWidth;
				top =  (float) locationCvs.y - (markerHeight / 2);
				break;
			case ABOVE:
				left = (float) locationCvs.x - (markerWidth / 2);
				top =  (float) locationCvs.y - (markerHeight);
				break;
			case RIGHT:
				left = (float) locationCvs.x;
				top =  (float) locationCvs.y - (markerHeight / 2);
				break;
			case BELOW:
				left = (float) locationCvs.x - (markerWidth / 2);
				top =  (float) locationCvs.y;
				break;
			default:
			     left = (float) locationCvs.x - (markerWidth / 2);
				 top =  (float) locationCvs.y - (markerHeight / 2);
				 break;
		}

		canvas.drawBitmap(marker, left, top, mPaint);
		
		// draw the text
		float textLeft;
		float textTop;
		switch (textLocation) {
			case CENTER:
				textLeft = (float) locationCvs.x;
				textTop =  (float) locationCvs.y;
				break;
			case LEFT:
				textLeft = left - TEXT_MARGIN;
				textTop =  (float) locationCvs.y;
				break;
			case ABOVE:
				textLeft = left - TEXT_MARGIN;
				textTop =  top - TEXT_MARGIN;
				break;
			case RIGHT:
				textLeft = marker.getWidth() + left + TEXT_MARGIN;
				textTop =  (float) locationCvs.y;
				break;
			case BELOW:
				textLeft = (float) locationCvs.x;
				textTop =  marker.getHeight() + top + TEXT_MARGIN;
				break;
			default:
			     textLeft = (float) locationCvs.x;
				 textTop =  (float) locationCvs.y;
				 break;
		}
		
		// A shown label is centred on the marker's x; its y comes from the textLocation switch.
		if (text != null && showText) {
			textLeft = (float) locationCvs.x;
		}
		// The MarkerBounds constructor stores its first argument in top and its second in left,
		// and this call passes left first.
		mBounds = new MarkerBounds(left, top , markerWidth, markerHeight,locId,text,canvas,textLeft,textTop,showText);
		
		return mBounds;
	}

	public void drawLocation(Canvas canvas, MyPoint location,
			Bitmap image, String text) {
		
		// Uses CENTER for the marker and ABOVE for the label, as every place marker is drawn.
		if (canvas != null && location != null && image != null) {
			drawLocation(canvas, location, image, 
					CENTER, text, ABOVE);
		}

	}
	
	
	private void drawPlaces(Canvas canvas) {
		for (Place place : places)
		{
			String text = place.name;
			
			Bitmap marker = redDot;
			if (place.type == FRIEND)
				marker = yellowDot;

			drawLocation(canvas, place.location, marker, text);
		}
	}
	
	/**
	 * Draws a white label box whose bottom edge sits 15 dp above coords. Below it is a triangular
	 * pointer down to coords, and a black outline runs around the box and the pointer. txtRect is
	 * also stored as activeTextRect for tap testing.
	 */
	private void drawText(MyPoint coords, String text, Canvas canvas) {
		Rect textBounds = new Rect();
		
		mPaint.setColor(LOCATION_TEXT_COLOR);
		mPaint.setTextSize(PxConverter.convertDpToPixel(LOCATION_TEXT_SIZE));
		mPaint.getTextBounds(text, 0, text.length(), textBounds);
	
		float cornerRadius = PxConverter.convertDpToPixel(LOCATION_TEXT_ROUNDED_CORNER_RADIUS);
		float padding = PxConverter.convertDpToPixel(LOCATION_TEXT_PADDING);
		RectF txtRect = new RectF();
		float width = PxConverter.convertDpToPixel(15);
	
		float flexCord = 0;
		Paint myPaint = new Paint();

		// The box starts from the text's measured bounds around coords, padded on every side and
		// lifted by width (15 dp).
		txtRect.left     = ((int) coords.x) + textBounds.left - padding;
		txtRect.bottom   = ((int) coords.y) + textBounds.bottom + padding - width;
		txtRect.right    = ((int) coords.x) + textBounds.right + padding;
		txtRect.top      = ((int) coords.y) + textBounds.top - padding - width;
		
		int screenWidth = LibraryApplication.getScreenWidth(); 
		
		// half the width of the text box, used to center it over the point
		int lx = ((int) (0.5*(txtRect.right - txtRect.left)));
		txtRect.right -= lx;
		txtRect.left -= lx;
		// keep the text box inside the screen
		if (coords.x > 0 && coords.x < screenWidth){
			if (txtRect.left <= 0){
				flexCord = Math.abs(txtRect.left);
				txtRect.left = 1;
				txtRect.right = txtRect.left+lx*2;
			}else if (txtRect.right > screenWidth){
				flexCord = screenWidth-txtRect.right;
				txtRect.right = screenWidth;
				txtRect.left =  txtRect.right-lx*2;
			}else {flexCord = 0;}
		}
		// Pointer triangle: the tip is at coords, and the two base corners sit half of width to
		// each side on the box's bottom edge. Entries 4, 5 and 8 to 11 repeat earlier points.
		float[] pts = new float[12];
		pts[0] = (float) coords.x;
		pts[1] = (float) coords.y;
		pts[2] = (float) (pts[0]+0.5*width);
		pts[3] = txtRect.bottom;
		pts[4] = pts[2];
		pts[5] = pts[3];
		pts[6] = (float) (pts[0]-0.5*width);
		pts[7] = pts[3];
		pts[8] = pts[6];
		pts[9] = pts[7];
		pts[10] = pts[0];
		pts[11] = pts[1];
		Path mPath = new Path();
		mPaint.setColor(LOCATION_TEXT_BACKGROUND_COLOR);
		// The last label drawn wins, so activeTextRect always refers to the most recent label,
		// whether that is the slider label or "you are here".
		activeTextRect = txtRect;
		canvas.drawRect(txtRect, mPaint);
		myPaint.setColor(Color.WHITE);
		myPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		mPaint.setColor(LOCATION_TEXT_COLOR);
		mPaint.setTextSize(PxConverter.convertDpToPixel(LOCATION_TEXT_SIZE));
		
		// The baseline is at coords.y minus width, which is the level where the unpadded box was
		// placed.
		canvas.drawText( text, ((float) coords.x) - lx + flexCord, ((float) coords.y) - width, mPaint);

		mPath.reset();
        mPath.moveTo(pts[0],pts[1]);
        mPath.lineTo(pts[2],pts[3]);
        mPath.lineTo(pts[6],pts[7]);
        mPath.lineTo(pts[0],pts[1]);
        mPath.close();
		// The pointer is filled white first; the outline that follows includes the pointer's two
		// sides, so the box and the pointer read as one shape.
		canvas.drawPath(mPath, myPaint);
		
		myPaint.setColor(Color.BLACK);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(4);
		mPath.reset();
        mPath.moveTo(pts[0],pts[1]);
        mPath.lineTo(pts[2],pts[3]);
        mPath.lineTo(txtRect.right,txtRect.bottom);
        mPath.lineTo(txtRect.right,txtRect.top);
        mPath.lineTo(txtRect.left,txtRect.top);
        mPath.lineTo(txtRect.left,txtRect.bottom);
        mPath.lineTo(pts[6],pts[7]);
        mPath.lineTo(pts[0],pts[1]);
		mPath.close();
		canvas.drawPath(mPath, myPaint);
		
	}

	/**
	 * Adds the fixed offset (10, 6) to the anchor before the box is built; callers pass canvas
	 * coordinates here, not map pixels.
	 */
	private void drawText(double xPoint, double yPoint, String text, Canvas canvas) {
		MyPoint placeTextCvs = new MyPoint(xPoint + DEFAULT_TEXT_OFFSET_X,
										    yPoint + DEFAULT_TEXT_OFFSET_Y);
		if (text != null) {
			drawText(placeTextCvs, text, canvas);
		}
	}

	private void drawCurrentLocation(Canvas canvas) 
	{
		if (currLocPxl != null)
		{
			// A point of exactly (0,0) counts as having no usable position, and neither dot nor
			// label is drawn.
			if (currLocPxl.x==0&&currLocPxl.y==0) return;
			MyPoint currLocCvs = pxlToCvs(currLocPxl);
			mPaint.setAlpha(255);
			if (currBearing != null && getResources().getBoolean(R.bool.show_blue_arrow))
			{
				Matrix m = new Matrix();
				// The arrow is rotated by bearing + 45 + map offset about its centre; with bearing
				// 90 and offset 0 that is 135 degrees. It is redrawn into a new bitmap on every
				// frame and centred on the position using the rotated bitmap's size.
				m.setRotate((float) (currBearing + 45 + mapOffsetDeg), bluePointer.getWidth() / 2, bluePointer.getHeight() / 2);
				Bitmap rotatedBluePointer = Bitmap.createBitmap(bluePointer, 0, 0, bluePointer.getWidth(), bluePointer.getHeight(), m, true);
				canvas.drawBitmap(rotatedBluePointer, ((float) currLocCvs.x) - (rotatedBluePointer.getWidth()/2), ((float) currLocCvs.y) - rotatedBluePointer.getHeight()/2, mPaint);
			}
			else
			{
				canvas.drawBitmap(blueDot, ((float) currLocCvs.x) - (blueDot.getWidth()/2), ((float) currLocCvs.y) - blueDot.getHeight()/2, mPaint);
			}
			if(mAct.getResources().getBoolean(R.bool.show_you_are_here)){
				String text = mAct.getResources().getString(R.string.you_are_here_text); 
				drawText(currLocCvs.x, currLocCvs.y, text, canvas);
			}
		}
	}
	
	/**
	 * Setting showTextIndex to 1000 hides any open pin label, since that index is out of range
	 * unless more than 1000 pins are drawn.
	 */
	public void addVisibleSliderItem(Integer sliderItemId) {
		if (visibleSliderItems == null) {
			visibleSliderItems = new HashSet<Integer>();
		}		
		visibleSliderItems.add(sliderItemId);
		showTextIndex = 1000;
	}
	
	public void removeVisibleSliderItem(Integer sliderItemId) {
		if (visibleSliderItems != null) {
			visibleSliderItems.remove(sliderItemId);
		}
		showTextIndex = 1000;
	}
	
	/**
	 * Rebuilds mList on every draw. index counts pins across all visible slider items, so a pin's
	 * index in mList equals the showTextIndex that onTouchEvent set for it. Labels are drawn after
	 * all pins so they sit on top.
	 */
	public void drawSliderItemLocations(Canvas canvas) {
		List<MarkerBounds> mMarkers = new ArrayList<MarkerBounds>();
		mList.clear();
		if (sliderMenuMap != null && visibleSliderItems != null) {
			List<LocationInfoManager.SliderItem> sliderItems = new ArrayList<LocationInfoManager.SliderItem>(sliderMenuMap.getSliderItems().values());
			int mapPinMaxDimen = SettingsManager.getIntegerSetting(sliderMenuMap.getMapId(), "mappinmaxdimension", LocationSettings.MAP_PIN_DEFAULT_WIDTH);
			// The pin size setting is in dp and is turned into pixels with the display density;
			// each marker is resized so its larger side fits it.
			int mapPinWidth = (int)(mapPinMaxDimen * getResources().getDisplayMetrics().density);
			
			if (sliderItems != null) {
				int index = 0;
				for  ( LocationInfoManager.SliderItem sliderItem : sliderItems) {
					if (visibleSliderItems.contains(sliderItem.getId())) {

						List<AmpLocation> locations = sliderItem.getLocations();
						Bitmap marker = ((BitmapDrawable)ImageFinder.resizeDrawableToMaxDimension((BitmapDrawable) sliderItem.getMarker(), mapPinWidth)).getBitmap();
						if (locations != null) {
							int sliderItemLocationsAreDoubled = 0;
							for (AmpLocation loc : locations) {
								int locId =  loc.getItemId() ;
								MyPoint locationPxl = locationToPixel(loc);
								boolean showText = false;
								if (index==showTextIndex) {
									showText = true;
								}
								mMarkers.add(boundMarker(canvas, locationPxl, marker, ABOVE,locId, loc.getName(), ABOVE, showText));
								++index;
								// only the first half of the locations is used
								if (sliderItemLocationsAreDoubled < locations.size() / 2) {
									++sliderItemLocationsAreDoubled;
								} else {
									break;
								}
							}
						}
					}
				}
			}
			
			for (MarkerBounds mTem : mMarkers) {
				mList.add(mTem);
				if (mTem.showText && mTem.text != null) {
					drawText(mTem.textLeft, mTem.textTop, mTem.text, canvas);			
				}
				
			}
		}
	}
	
	/**
	 * Only the pixel position is stored; the accuracy argument is not used. Calls made before the
	 * map image exists are dropped.
	 */
	public void updateCurrentLocation(AmpLocation currLocation, float currAccurMet) 
	{
		if(getMapImage() == null || (currLocation == null))
		{
			return;
		}
		
		currLocPxl = locationToPixel(currLocation);
		invalidate();
	}
	
	/**
	 * Used to draw the car marker
	 * @param location the location of the car park
	 */
	public void drawMySpot( AmpLocation location ){
		// Stores the pixel position and redraws; refreshMySpot then centres the parking marker on
		// it, but only in location-aware, non-Cartesian mode.
		mySpotPxl = locationToPixel(location);
		invalidate();
	}
	
	/**
	 * refresh the car spot bitmap!
	 * @param canvas the canvas to draw the car on
	 */
	private void refreshMySpot(Canvas canvas){
		if( mySpotPxl == null ) return;
		
		MyPoint cvsPoint = pxlToCvs(mySpotPxl);
		
		// The marker bitmap is decoded again from resources on every draw.
		Bitmap car = BitmapFactory.decodeResource( LibraryApplication.context.getResources(), MY_SPOT_DRAWABLE );
		
		float left = (float)cvsPoint.x - (car.getWidth()/2);
		float top = (float)cvsPoint.y - (car.getHeight()/2);
		
		Paint paint = new Paint();
		
		canvas.drawBitmap(car, left, top, paint);
	}
	
	public boolean locationIsOnMap(AmpLocation testLocation)
	{
		if (testLocation == null)
		{
			Log.d(TAG, "WARNING: locationIsOnMap was called with a null value");
			return false;
		}
		else
		{
		    double minLat = corner1Location.getLatitude();
		    double maxLat = corner2Location.getLatitude();
		    double minLon = corner1Location.getLongitude();
		    double maxLon = corner2Location.getLongitude();
		 
		    // Swaps the two values without a temporary; with minLat 5 and maxLat 2 the steps give
		    // 7, then 5, then 2. The corners may therefore be given in either order.
		    if (minLat > maxLat)
		    {
		    	 minLat = minLat + maxLat;
		    	 maxLat = minLat - maxLat;
		    	 minLat = minLat - maxLat;
		    }
		    
		    if (minLon > maxLon)
		    {
		    	 minLon = minLon + maxLon;
		    	 maxLon = minLon - maxLon;
		    	 minLon = minLon - maxLon;
		    }
		    
		    // The boundaries are inclusive, so a location exactly on a corner's latitude or
		    // longitude counts as on the map.
		    if (testLocation.getLatitude() < minLat)
		    {
		    	return false;
		    }
		    else if (testLocation.getLatitude() > maxLat)
		    {
		    	return false;
		    }
		    else if (testLocation.getLongitude() < minLon)
		    {
		    	return false;
		    }
		    else if (testLocation.getLongitude() > maxLon)
		    {
		    	return false;
		    }
		    else
		    {
		    	return true;
		    }
		}
	}
	
	public void addFriend(AmpLocation friendLocation, String name)
	{
		if (friendLocation != null)
		{
			// Friends get id 0, which onTouchEvent treats as no hit, and they are skipped when
			// taps are matched anyway. No redraw is requested here.
			places.add(new Place(locationToPixel(friendLocation), name, FRIEND, 0));
		}
	}
	
	public void removeAllFriends()
	{
		ArrayList<Place> placesWithoutFriends = new ArrayList<Place>();
		
		for (Place place : places)
		{
			if (place.type != FRIEND)
				placesWithoutFriends.add(place);
		}
		
		// Replaces the list instead of editing it, so any loop still running over the old list is
		// not disturbed.
		places = placesWithoutFriends;
	}
	
	public void setTourLocations(List<Item> locs)
	{
		// The list is kept by reference; onDraw and onTouchEvent read it as it is at that moment.
		tourLocations = locs;
	}
	
	public void addLandmark(AmpLocation location, String name) {
		if (location != null)	{
			MyPoint landmarkPxl = locationToPixel(location);
			// The landmark's item id is what a tap on it opens.
			places.add(new Place(landmarkPxl, name, LANDMARK,location.getItemId()));
		}
		invalidate();
	}
	
	public void removeAllLandmarks() {
		if (places != null) {
		
			// After a removal the next element moves into slot i, so i is decremented to look at
			// that slot again.
			for (int i = 0; i < places.size(); ++i) {
				if (places.get(i).type == LANDMARK) {
					places.remove(i);
					--i;
				}
			}
		}	
	}

	
	/**
	 * Returns null for a null location. The lookup table takes precedence over the Cartesian flag.
	 * Otherwise the position is interpolated linearly between the corners. Example: map bounds
	 * 1000 px wide, corner longitudes 10.0 and 10.2, location 10.05 gives x = 1000 * 0.05 / 0.2 =
	 * 250. Latitude works the same way for y.
	 */
	private MyPoint locationToPixel(AmpLocation location)
	{
		MyPoint locationPx;
		
		if (location == null) {
			locationPx = null;
		} else {
			if (useLookupTable)	{
				locationPx = getPxlFromLookup(location);
			} else	{
				if (isCartesianMap) {
					locationPx = new MyPoint(
							convertPxToDpWithScale(location.getLongitude() ),
							convertPxToDpWithScale(location.getLatitude()) );
					} else {
						if (corner1Location != null && corner2Location != null)
						{
							locationPx = new MyPoint();
							locationPx.x = getMapBoundsPx().x * (location.getLongitude() - corner1Location.getLongitude()) / (corner2Location.getLongitude() - corner1Location.getLongitude());
							locationPx.y = getMapBoundsPx().y * (location.getLatitude() - corner1Location.getLatitude()) / (corner2Location.getLatitude() - corner1Location.getLatitude());
						} else {
							locationPx = new MyPoint();
						}
					}
			}
		}
		
		return locationPx;
	}
	
	/**
	 * Index into mList of the pin whose label is shown; 1000 means none.
	 */
	int showTextIndex = 1000;
	/**
	 * Cleared while an ACTION_DOWN is processed, so any event arriving during that time goes
	 * straight to the superclass.
	 */
	boolean touchFlag = true;
	RectF activeTextRect = new RectF();
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int touchId = 0;
		float x = event.getX();
		float xRaw = event.getRawX();
		float y = event.getY();
		
		if (!touchFlag) { return super.onTouchEvent(event); }
		
		// check to see if the user is clicking on the tour button
		if (event.getAction() == MotionEvent.ACTION_UP && tourLocations != null && tourLocations.size() > 0)
		{
			float buttonLeft = TOUR_BUTTON_LEFT;
			float buttonTop = this.getHeight() - TOUR_BUTTON_BOTTOM - tourButtonOff.getHeight();
			float buttonRight = TOUR_BUTTON_LEFT + tourButtonOff.getWidth();
			float buttonBottom = this.getHeight() - TOUR_BUTTON_BOTTOM;
			
			if (x >= buttonLeft && x <= buttonRight && y >= buttonTop && y <= buttonBottom)
			{
				tourShowing = !tourShowing;
				invalidate();
			}
			
			// check to see if the user is clicking on the tour locations
			for (Item item : tourLocations)
			{				
				AmpLocation loc = item.getLocation();
				MyPoint pxl = locationToPixel(loc);
				MyPoint tourCvs = pxlToCvs(pxl);
				float left = (float) tourCvs.x - (tourImage.getWidth() / 2);
				float top =  (float) tourCvs.y - (tourImage.getHeight() / 2);
				float right =  (float) tourCvs.x + (tourImage.getWidth() / 2);
				float bottom =  (float) tourCvs.y + (tourImage.getHeight() / 2);

				if (x >= left && x <= right && y >= top && y <= bottom)
				{
					touchId = item.getId();
					break;
				}
			}
		
			// Id 0 means no hit, so an item whose id is 0 can never be opened from here.
			if (touchId != 0)
			{
				Intent intent = navManager.getIntentForItemId(touchId);
				mAct.startActivity(intent);
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP && places != null && places.size() > 0)
		{
			for (Place place : places)
			{
				if (place.type != LANDMARK) continue;
				
				MyPoint loc = place.location;
				MyPoint placeCvs = pxlToCvs(loc);
				// The hit box is redDot's size plus 35 px on each side. Example: a 20x20 dot
				// centred at (100,100) accepts taps from 55 to 145 on both axes.
				float left = (float)placeCvs.x - (redDot.getWidth() / 2) -35;
				float top =  (float)placeCvs.y - (redDot.getHeight() / 2) -35;
				float right =  (float)placeCvs.x + (redDot.getWidth() / 2) +35;
				float bottom =  (float)placeCvs.y + (redDot.getHeight() / 2) +35;

				if (x >= left && x <= right && y >= top && y <= bottom)
				{
					touchId = place.id;
					break;
				}
			}
		
			if (touchId != 0)
			{
				SocialTourItem tourPage = SocialTourManager.getTourStop(touchId);
				// A social tour stop opens only when the TourIsSocial setting is true; otherwise
				// the landmark falls back to the navigation manager's intent for the item.
				if (tourPage != null && SettingsManager.getBooleanSetting("TourIsSocial", false))
				{
                    Intent intent = new Intent(getContext(), SocialTourStopActivity.class);
                    intent.putExtra("Id", tourPage.getId());
                    intent.putExtra("TourId", SocialTourMenuFragment.tourId);
                    intent.putExtra("Description", SettingsManager.getStringSetting(tourPage.getId(), "TourStopDescription", ""));
                    intent.putExtra("Name", tourPage.getName());
                    mAct.startActivity(intent);
                    return true;
				}
				Intent intent = navManager.getIntentForItemId(touchId);
				mAct.startActivity(intent);
				return true;
			}
			
		}
		else {
			// This branch runs for any event that did not enter the landmark check above, so every
			// ACTION_DOWN comes here.
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				touchFlag = false;
				boolean flag = false;
				// A tap inside the open label's box opens the pin's item, unless bypass is set.
				// The default comes from the bypass_location_page resource, the parent group's
				// setting overrides it, and the item's own setting is read with that value as its
				// default.
				if (showTextIndex<mList.size()) {
					MarkerBounds mBounds = mList.get(showTextIndex);
					if (activeTextRect!=null  && activeTextRect.contains(x, y)) {
						flag = true;
						int groupAggId = ItemManager.getParentIdForItem(mBounds.locId);
						boolean bypassLoc = this.mAct.getResources().getBoolean(R.bool.bypass_location_page);
						bypassLoc = SettingsManager.getBooleanSetting(groupAggId, "BypassLocationPage", bypassLoc);
						if (!bypassLoc && !SettingsManager.getBooleanSetting(mBounds.locId, "BypassLocationPage", bypassLoc)) {
							navManager.setLoadTreeId(true);
							Intent iLoc = navManager.getIntentForItem(mBounds.locId);
							mAct.startActivity(iLoc);
						}
					}
				}
				int i = 0;
				if (!flag) {
					// Otherwise every label is hidden, and the first pin whose stored bounds
					// contain the tap becomes the one labelled. The comparisons use the stored top
					// field against x and left against y, shifted by 50 px.
					for (MarkerBounds mBounds : mList) {
						mBounds.showText = false;
						float cl = mBounds.left + TEXT_MARGIN*5;
						float cr = mBounds.left + mBounds.width + TEXT_MARGIN*5;
						float ct = mBounds.top ;
						float cb =  mBounds.top + mBounds.height;	
	
						if (y>=(mBounds.left + TEXT_MARGIN*5) && y<=(mBounds.left + mBounds.width + TEXT_MARGIN*5) && x >= mBounds.top && x <= (mBounds.top + mBounds.height)){
							mBounds.showText = true;
							clearFlags(i);
							showTextIndex = i;
							postInvalidate();
							break;
						}
						++i;
					}
				}
				touchFlag = true;
				return super.onTouchEvent(event);

			}
		}
		return super.onTouchEvent(event);

	}
	
	/**
	 * Keeps at most one pin marked showText, the one at index.
	 */
	private void clearFlags(int index) {
		for (int i =0; i<mList.size(); ++i) {
			if (i!=index) {
				mList.get(i).showText = false;
			}
		}
	}
	
	public void updateCurrentBearing(float bearing) {
	    currBearing = bearing;
	    invalidate();
	  }


	private MyPoint getPxlFromLookup(AmpLocation location)
	{
		MyPoint pxl = new MyPoint();
		
		// The latitude and longitude are written into the SQL text, so a row is found only if its
		// stored values match the double values exactly as printed.
		String query = "SELECT X, Y FROM Lookup where Latitude = " + location.getLatitude() + " AND Longitude = " + location.getLongitude();
		DatabaseService database = DatabaseManager.getMainDatabase();
		
		try
		{
			// The unlock is in finally so the database lock is released even if the query or the
			// cursor throws; with no matching row the point keeps its default fields.
			database.lock();
			Cursor cursor = database.rawQuery(query);
			
			Log.d(TAG, "query is: " + query);
	
			if (cursor.moveToNext())
			{
				pxl.x = cursor.getDouble(cursor.getColumnIndex("X"));
				pxl.y = cursor.getDouble(cursor.getColumnIndex("Y"));
			}
		
			cursor.close();
		}
		finally
		{
			database.unlock();
		}
		
		return pxl;
	}
	
	/**
	 * Example: px 100.5 with scale 2 gives (100.5 - 0.5) / 2 = 50. If the map bitmap is as wide as
	 * the original image, the scale is forced to 1.
	 */
	private double convertPxToDpWithScale(double px) {
		float scale = ImageFinder.getResizeScale();
		int originalWidth = ImageFinder.getOriginalWidth();
		// if the image is already as small as the original, set the scale back
		if((getMapImage().getWidth() == originalWidth) && (scale != 1.0)) {
			Log.d(TAG, "this scale is incorrect. the original width and mMap width is the same. setting scale to 1.");
			scale = 1.0f;
		}
		Log.d(TAG, "scale to reduce by: " + scale);
		return (px - 0.5)/scale;
	}
	
	/**
	 * A friend or landmark marker, with its map pixel position, label, type code and item id.
	 */
	private class Place
	{
		public Place(MyPoint pos, String placeName, int placeType, int placeId)
		{
			location = pos;
			name = placeName;
			type = placeType;
			id = placeId;
		}
		
		public int id;
		public MyPoint location;
		public String name;
		public int type;
	}
	
	/**
	 * Pin bounds and label anchor kept by drawSliderItemLocations for tap testing. showText is
	 * changed by onTouchEvent and clearFlags after drawing. The locPxl field is never set.
	 */
	private class MarkerBounds
	{
		public MarkerBounds(float topValue, float leftValue, float widthValue, float heightValue,int lId,String textValue,
				Canvas canvasValue,float tLeft,float tTop,boolean showText) {
			super();
			top = topValue;
			left = leftValue;
			width = widthValue;
			height = heightValue;
			locId = lId;
			text = textValue;
			canvas = canvasValue;
			textLeft = tLeft;
			textTop = tTop;
			this.showText = showText;
	
		}

		float width;
		float height;
		float top;
		float left;
		MyPoint locPxl;
		int locId;
		String text;
		Canvas canvas;
		float textLeft;
		float textTop;
		boolean showText;
	}

}
