package com.zenvevia.amp.lib.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Class that shows map & handles main map functions.
 */
@SuppressWarnings("unused")
public abstract class AbstractMapView extends View {
	// Class constants
	public static final String TAG = "AbstractMapView";
	/**
	 * Upper bound for pinch zoom. The lower bound is minZoom, which is set on first draw.
	 */
	private static final double MAX_ZOOM = 2.0;
	
	/** Points used for map drawing.  Translate between different coordinate systems */
	private MyPoint currentMapCenterPx; 		// store the center of map view as pixels

	private MyPoint mapBoundsPx;				// map bounds (pixels)

	/** Zoom-level */
	private double zoom, minZoom;
	
	/** holds map bitmap */
	private Bitmap mapImage;
	
	
	// Private members
	/**
	 * Touch-related components
	 */
	private MyPoint pre0Cvs, pre1Cvs ;	// previous point0 and point1 location on canvas
	
	public AbstractMapView(Context context) {
		super(context);
	}
	
	/**
	 * Draws the visible part of the map image, scaled by the current zoom around the current map center.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// draw map
		if(mapImage != null) {
			// calculate view boundary
			if(minZoom == 0) {
				minZoom = (float)getMeasuredWidth() / (float)mapImage.getWidth();
				if (zoom == 0)
					zoom = minZoom;
			}
			// The source rectangle is clipped to the image, and both corners go through pxlToCvs
			// so a clipped edge lands in the matching place on screen. Example: center (1000,
			// 800), a 1080x1920 view and zoom 1 give top-left (460, 0).
			MyPoint topLeftPxl = new MyPoint(Math.max(currentMapCenterPx.x - (getMeasuredWidth()/2)/zoom,0), Math.max(currentMapCenterPx.y - (getMeasuredHeight()/2)/zoom,0));
			MyPoint botRgtPxl = new MyPoint(Math.min(currentMapCenterPx.x + (getMeasuredWidth()/2)/zoom, mapImage.getWidth()), Math.min(currentMapCenterPx.y + (getMeasuredHeight()/2)/zoom, mapImage.getHeight()));
			Rect src = new Rect((int)topLeftPxl.x, (int)topLeftPxl.y, (int)botRgtPxl.x, (int)botRgtPxl.y);
			MyPoint topLeftCvs = pxlToCvs(topLeftPxl);
			MyPoint botRgtCvs = pxlToCvs(botRgtPxl);
			RectF dst = new RectF((float)topLeftCvs.x, (float)topLeftCvs.y, (float)botRgtCvs.x, (float)botRgtCvs.y);
			
			canvas.drawBitmap(mapImage, src, dst, null);
		}
	}

	
	// Interface functions
		
	public void setCurrentZoom(double zoom) {
		this.zoom = zoom;
	}
	
	public double getCurrentZoom() {
		return this.zoom;
	}
	
	/**
	 * Sets the navigation map with an incoming Bitmap
	 */
	public void setBitmap(Bitmap map, MyPoint initialPxl, double zoomLevel, boolean isGps) {
		if(map != null) {
			mapImage = map;
			
			double tempX = (double)mapImage.getWidth();
			double tempY = (double)mapImage.getHeight();
			mapBoundsPx = new MyPoint(tempX, tempY);
			
			// use the given center, or the center of the image
			if(initialPxl != null) {
				currentMapCenterPx = initialPxl;
			}
			else {
				currentMapCenterPx = new MyPoint(mapImage.getWidth()/2, mapImage.getHeight()/2);
			}
			
			// A zoomLevel of 0 keeps the current zoom; if that is still unset, onDraw later
			// defaults it to minZoom.
			if (zoomLevel != 0.0)
				zoom = zoomLevel;
		}
	}
	
	/**
	 * Gets the navigation map image object
	 */
	public Bitmap getMapImage() {
		return this.mapImage;
	}
	
	public MyPoint getMapBoundsPx() {
		return mapBoundsPx;
	}
	
	/**
	 * Returns a rotated copy of the bitmap and recycles the original
	 */
	protected Bitmap doRotate(Bitmap original, float angle) {
		
		// set up matrix for rotation
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		
		// perform rotation
		Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(),
										matrix, true);
		// createBitmap may return the same object, and recycling it then would destroy the result.
		// The caller must not use the original afterwards.
		if (rotated != original)
			original.recycle();
		
		return rotated;
	}

	
	// Pixel conversion
	/**
	 * Given a coordinate on the original image, convert the pixel reading to canvas.
	 * Takes into account scaling and translation of the image; rotation is not handled.
	 */
	public MyPoint pxlToCvs(MyPoint pointPxl) {
		MyPoint point;
		// Without a point or a loaded center the result is (0, 0). Example: view width 1080,
		// center x 1000, point x 1100, zoom 2 give canvas x 540 + 200 = 740.
		if (pointPxl != null && currentMapCenterPx != null) {
			point = new MyPoint();
			point.x = getMeasuredWidth()/2 + (pointPxl.x - currentMapCenterPx.x) * zoom;
			point.y = getMeasuredHeight()/2 + (pointPxl.y - currentMapCenterPx.y) * zoom;
		}
		else {
			point = new MyPoint(0,0);
		}
		return point;
	}
	
	/**
	 * Touch Event handler is specified here.  Main functionality:
	 * 1) Panning by 1 finger
	 * 2) Zooming by 2 fingers
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bGoodTouch = false;
		// Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// whichever finger changed.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
			
		// Touches are consumed only while a map is loaded.
		if (mapImage != null) {
			bGoodTouch = true;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				pre0Cvs = new MyPoint(event.getX(), event.getY());
				// With one finger both previous points coincide, so the averaged pan delta equals
				// that finger's movement.
				pre1Cvs = pre0Cvs;
				if (event.getPointerCount() > 1) 
					pre1Cvs = new MyPoint(event.getX(1), event.getY(1));
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() > 1) 
					pre1Cvs = new MyPoint(event.getX(1), event.getY(1));
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				pre1Cvs = pre0Cvs;
				break;
				
			case MotionEvent.ACTION_MOVE:
				MyPoint cur0Cvs = new MyPoint();
				MyPoint cur1Cvs = new MyPoint();
				cur0Cvs.x = cur1Cvs.x = (int) event.getX();
				cur0Cvs.y = cur1Cvs.y = (int) event.getY();

				// Determine if processing ZOOM or PAN.  ZOOM must execute first if required
				if (event.getPointerCount() > 1) {
					cur1Cvs.x = (int) event.getX(1);
					cur1Cvs.y = (int) event.getY(1);
					
					// Both values are squared distances, so zoom scales by the square of the
					// spread ratio. Example: fingers going from 100 to 200 px apart multiply zoom
					// by 4. If the fingers coincide, zoom becomes 0 and the clamp below lifts it
					// to minZoom.
					float distCurPxl = (float) (Math.pow(cur0Cvs.x - cur1Cvs.x, 2) + Math.pow(cur0Cvs.y - cur1Cvs.y, 2));
					float distPrePxl = (float) (Math.pow(pre0Cvs.x - pre1Cvs.x, 2) + Math.pow(pre0Cvs.y - pre1Cvs.y, 2));
					
					// Zoom:  pre-dist larger than current-dist to zoom in, ratio of pre:cur = zoom
					if (distPrePxl > 0)
						zoom /= (distPrePxl / distCurPxl);
					
					// Do not allow zoom beyond limits
					zoom = saturate(zoom, minZoom, MAX_ZOOM);
				}

				// perform translation, regardless one or two pointers
				// .. panning with one finger should work, panning with two fingers ONLY pans the mid-point
				MyPoint deltaCvs = new MyPoint((cur0Cvs.x - pre0Cvs.x + (cur1Cvs.x - pre1Cvs.x))/2.0, (cur0Cvs.y - pre0Cvs.y + (cur1Cvs.y - pre1Cvs.y))/2.0);	
				// Canvas movement is divided by zoom to get image pixels, then subtracted so the
				// map follows the finger. Example: a 100 px drag to the right at zoom 2 moves the
				// center 50 image px left.
				currentMapCenterPx = currentMapCenterPx.minus(deltaCvs.dividedBy(zoom));
				
				// Do not allow panning beyond boundary
				currentMapCenterPx.x = saturate(currentMapCenterPx.x, (int)(getMeasuredWidth()/2/zoom), (int)(mapImage.getWidth() - getMeasuredWidth()/2/zoom));
				currentMapCenterPx.y = saturate(currentMapCenterPx.y, (int)(getMeasuredHeight()/2/zoom), (int)(mapImage.getHeight() - getMeasuredHeight()/2/zoom));
				
				pre0Cvs = cur0Cvs;
				pre1Cvs = cur1Cvs;

				invalidate();	//force onDraw to call as often as possible
				
				break;
			}				
		}
		return bGoodTouch;
	}
	
	/**
	 * Return value inside the range if it's outside
	 */
	private double saturate(double a, double b, double c) {
		// Clamps a into the range between b and c, in whichever order they come. Example:
		// saturate(500, 1080, -80) returns 500, and saturate(2000, 1080, -80) returns 1080.
		if (b < a)
			return (c < b) ? b : ((a < c) ? a : c);
		else
			return (c < a) ? a : ( (b < c) ? b : c);
	}
	
	/**
	 * Function releases instance of map loaded
	 */
	public void releaseMap() {
		if (mapImage != null) {
			// Recycling frees the pixel memory. Clearing the field makes onDraw and onTouchEvent
			// skip the map afterwards.
			mapImage.recycle();
			mapImage = null;
		}
	}
	
}
