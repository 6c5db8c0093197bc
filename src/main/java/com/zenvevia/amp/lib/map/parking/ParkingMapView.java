/*
 * Map view that draws each parking lot's fill level as text and turns taps on lot buttons into
 * navigation. At construction the lots become TextLayer entries placed and coloured from the
 * details map, and onDraw draws them in canvas coordinates scaled by the current zoom. A shared
 * Handler runs mFlashTask every second to toggle currentFlash and redraw, so "FULL" labels blink;
 * the task is restarted on attach and removed on detach. Touch-down events are tested against each
 * button rectangle and open that item's screen with the lot's percent full as an extra.
 */
package com.zenvevia.amp.lib.map.parking;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.AmpMapView;
import com.zenvevia.amp.lib.map.MyPoint;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingLot;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ParkingMapView extends AmpMapView { 

	private static final String TAG = "ParkingMapView";
	private ArrayList<ParkingService.ParkingButtonInfo> infoButtons;
	private Map<Integer, ParkingService.ParkingDetails> mapInfo;
	/**
	 * Base label size in pixels before it is multiplied by the zoom.
	 */
	private final float TEXT_SIZE = 28;
	/**
	 * Static, so one Handler is shared by every instance; it is created on the thread that builds
	 * the first view and binds to that thread's Looper.
	 */
	private static Handler mHandler;
	private AbstractParkingMapActivity mCtx;
	@Inject NavigationManager navManager;

	public static class TextLayer {
		String text;
		MyPoint point;
		Paint paint;
		boolean flashing;
		
		public MyPoint getPoint() {
			return point;
		}

		public void setPoint(MyPoint point) {
			this.point = point;
		}

		public TextLayer(String text, MyPoint point, Paint p, boolean flashing) {
			this.text = text;
			this.point = point;
			this.paint = p;
			this.flashing = flashing;
		}

		public String getText() { return text; }
		public void setText(String value) { this.text = value; }

		public Paint getPaint() { return paint; }
		public void setPaint(Paint value) { this.paint = value; }
		
		public boolean isFlashing() { return flashing; }
		public void setFlashing(boolean value) { this.flashing = value; }
	}
	
	/**
	 * Built once at construction, so labels keep the values the lots had then.
	 */
	List<TextLayer> texts;
	
	public ParkingMapView(AbstractParkingMapActivity ctx, List<ParkingLot> lots, Map<Integer, ParkingService.ParkingDetails> info, ArrayList<ParkingService.ParkingButtonInfo> buttons, boolean locAware, boolean useLookupTable) {
		// This constructor has no reference corners and passes (0,0) for both.
		super(ctx, new AmpLocation(0, 0), new AmpLocation(0, 0), locAware, useLookupTable);
		ctx.getComponent().inject(this);
		
		setupMapView(ctx, lots, info, buttons, locAware, useLookupTable);
	}
	
	public ParkingMapView(AbstractParkingMapActivity ctx, List<ParkingLot> lots, Map<Integer, ParkingService.ParkingDetails> info, ArrayList<ParkingService.ParkingButtonInfo> buttons, AmpLocation ref1, AmpLocation ref2, boolean locAware, boolean useLookupTable) {
		super(ctx, ref1, ref2, locAware, useLookupTable);
		ctx.getComponent().inject(this);
		
		setupMapView(ctx, lots, info, buttons, locAware, useLookupTable);
	}
	
	private void setupMapView(AbstractParkingMapActivity ctx, List<ParkingLot> lots, Map<Integer, ParkingService.ParkingDetails> info, ArrayList<ParkingService.ParkingButtonInfo> buttons, boolean locAware, boolean useLookupTable) {
		mCtx = ctx;
		mapInfo = info;
		infoButtons = buttons;
		
		texts = populateLayers(lots);
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Removing before posting leaves one pending flash task for this view; a delay of 0 runs
		// the first toggle on the next loop pass.
		mHandler.removeCallbacks(mFlashTask);
		mHandler.postDelayed(mFlashTask, 0);
	}
	
	private List<TextLayer> populateLayers(List<ParkingLot> lots) {
		List<TextLayer> tls = new ArrayList<TextLayer>();
		for (ParkingLot lot : lots ) {
			Log.d(TAG, "have a lot with id: " + lot.getItemId());
			// A lot whose id has no detail entry is logged and gets no label.
			ParkingService.ParkingDetails detail = mapInfo.get(lot.getItemId());
			if (detail != null) {
				MyPoint point = new MyPoint(detail.getParkingXVal(), detail.getParkingYVal());
				Paint paint = new Paint();
				paint.setTextSize(TEXT_SIZE);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				boolean flashing = false;
				String text;
				// Exactly 100 becomes a red flashing "FULL"; any other value, for example 73,
				// shows "73%" in the detail's colour.
				if (lot.getPercentFull() == 100) {
					paint.setColor(Color.RED);
					text = "FULL";
					flashing = true;
				} else {
					paint.setColor(detail.getParkingColor());
					text = Integer.toString(lot.getPercentFull()) + "%"; 
				}
				
				TextLayer layer = new TextLayer(text, point, paint, flashing);
				tls.add(layer);
			} else {
				Log.d(TAG,"didnt find a match for id="+lot.getItemId());
			}
		}
	
		return tls;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Labels are drawn only once a map image exists.
		if (this.getMapImage() != null) {
			// do all the drawing here
			for (TextLayer text : texts) {
				this.addTextLayer(canvas, text.getText(), pxlToCvs(text.getPoint()), text.getPaint(), text.isFlashing());
			}
		}
	}

	/**
	 * Button bounds are in image pixels; both corners go through pxlToCvs so the rect follows pan
	 * and zoom. For example top-left (10,20), width 30 and height 40 give corners (10,20) and
	 * (40,60) before conversion.
	 */
	public Rect rectForButton(ParkingService.ParkingButtonInfo bInfo) {
		MyPoint origin = pxlToCvs(new MyPoint(bInfo.getTopLeftX(), bInfo.getTopLeftY()));
		MyPoint bottomRight = pxlToCvs(new MyPoint(bInfo.getTopLeftX() + bInfo.getWidth(), bInfo.getTopLeftY() + bInfo.getHeight()));

		return new Rect((int)origin.x, (int)origin.y, (int)bottomRight.x, (int)bottomRight.y);
	}

	/**
	 * Strict comparisons mean a touch exactly on an edge does not count.
	 */
	public boolean pointInRect(MyPoint point, Rect rect) {
		return (point.x > rect.left && point.x < rect.right && point.y > rect.top && point.y < rect.bottom);
	}

	public void addTextLayer(Canvas canvas, String text, MyPoint point, Paint paint, boolean isFlashing) {
		// Non-flashing text is always drawn, flashing text only while currentFlash is true. The
		// size is reset on each draw from the base, so a zoom of 1.5 gives 42.
		if (!isFlashing || (isFlashing && currentFlash)) {
			paint.setTextSize((float)(TEXT_SIZE * this.getCurrentZoom()));
			canvas.drawText(text, (float)point.x, (float)point.y, paint);
		}
	}
	
	private boolean currentFlash = false;
	/**
	 * Reposts itself every 1000 ms, so it keeps running until its callbacks are removed.
	 */
	private Runnable mFlashTask = new Runnable() {
	    public void run() {
	    	currentFlash = !currentFlash;
	    	invalidate();
	        mHandler.postDelayed(this, 1000);
	    }
	};

	/**
	 * Restarts blinking when the view is attached again after its task was removed.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.removeCallbacks(mFlashTask);
		mHandler.postDelayed(mFlashTask, 0);
	}

	/**
	 * Stops the toggling and redrawing while the view is detached.
	 */
	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlashTask);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();  
        final int touchedX = (int) event.getX();  
        final int touchedY = (int) event.getY();  

        if (action == MotionEvent.ACTION_DOWN) {
        	Log.d(TAG, "Touched " + touchedX + "," + touchedY);
        	// Each button's lot comes from the activity's full lot table, so buttons for missing
        	// lots or lots at -1 do nothing. The loop does not stop at a hit, so overlapping rects
        	// can each start an activity.
        	for (ParkingService.ParkingButtonInfo bInfo : infoButtons) {
        		// get data about this lot from the parkingservice
        		ParkingLot lot = mCtx.allLots.get(bInfo.getItemId());

        		// if percent full is -1, the rect shouldn't be tappable
        		if (lot != null && lot.getPercentFull() != -1) {           	
        			Rect rect = rectForButton(bInfo);
        			if (pointInRect(new MyPoint(touchedX, touchedY), rect)) {
        				Log.d(TAG, "touched rect with y " + bInfo.getTopLeftY());

        				// A null intent means the item has no screen to open.
        				Intent intent = navManager.getIntentForItemId(bInfo.getItemId());
        				if(intent!=null && lot!=null){
        					intent.putExtra("parkingPercentFull", String.valueOf(lot.getPercentFull()));
        					mCtx.startActivity(intent);
        				}
        			}
        		}
        	}
        }

        // The event is always passed on, so the parent's own touch handling still runs.
        return super.onTouchEvent(event);
	}
}
