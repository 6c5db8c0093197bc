/*
 * Draws the distance that a 98-pixel indicator spans, as text rotated along a vertical line, from
 * a latitude span given in millionths of a degree through setLatScale, which redraws only when the
 * value changes.
 */
package com.zenvevia.amp.lib.map.gps_map.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.text.DecimalFormat;

/**
 * Draws the map scale as text along a vertical line.
 */

public class ScaleView extends ImageView
{
	public static final String TAG = "ScaleView";
	
	//Feet per degree.
	public static final float DEGREE_TO_FEET = 364320f;
	
	//Feet per mile.
	public static final float MILE_TO_FEET = 5280f;
	
	//Pixels in indicator
	public static final float PIXELS_IN_INDICATOR = 98;
	
	public int latScale;

	public int getLatScale() {
		return latScale;
	}

	public void setLatScale(int latScale) {
		if(latScale != this.latScale){
			this.latScale = latScale;
			invalidate();
		}
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public ScaleView(Context context, AttributeSet attrs)
	{	
		super(context, attrs);
	}
	
	public ScaleView(Context context) 
	{	
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
        super.onDraw(canvas);
        redrawScale(canvas);
	}
	
	private String getScaleText(){
		String scaleText = "";
		//latScale is in millionths of a degree; convert it to feet.
		float feetInDegree = (float)(((double)latScale) / (1E6)) * DEGREE_TO_FEET;
		// Height over 98 counts indicator lengths in the view; latScale 10000 gives 3643.2 ft, and
		// a 490-pixel view holds 5, so one indicator is 728.64 ft.
		float feetInIndicator = feetInDegree/(((float)this.getHeight()) / PIXELS_IN_INDICATOR);
		//Unit decision.
		DecimalFormat df = new DecimalFormat("#.##");
		if(feetInIndicator < MILE_TO_FEET){
			// Below a mile the value is rounded to whole feet, so 728.64 gives "729 ft".
			scaleText = df.format((int)(feetInIndicator+0.5)) + " ft";
		} else {
			// From 5280 ft up, e.g. 7286.4 ft, this shows 7286.4 / 5280 with at most two decimals,
			// "1.38 mi".
			scaleText = df.format(feetInIndicator/MILE_TO_FEET) + " mi";
		}

		return scaleText;
	}
	
	private void redrawScale(Canvas canvas){
		Path path = new Path();
		float xV = (float) getPaddingLeft() + getWidth() / 2;
		float yV = (float) getHeight();
		// The path runs from bottom to top, so the label reads upward, centred on the line by the
		// CENTER alignment.
		path.moveTo(xV, yV);
		yV = 0;
		path.lineTo(xV, yV);

		//Draw the text along the line.
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(16f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawTextOnPath(getScaleText(), path, 0f, 0f, textPaint);
	}
}
