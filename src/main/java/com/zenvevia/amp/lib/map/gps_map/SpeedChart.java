/*
 * Builds a line chart of a track's average speed per elapsed minute. Each point's time is measured
 * from the track start and floored to whole minutes. A running mean is kept while points fall in
 * the same minute and is saved when a later minute begins. The saved pairs become one blue series,
 * with axes running from zero to one past the last minute and one past the highest average.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SpeedChart extends AbstractChart {
	private final String TAG = "SpeedChart";
	
    /**
     * Supplies the points and the start time that elapsed time is measured from.
     */
    private Track mTrack;
    
    @Override
    public String getName()
    {
        return "Speed";
    }

    @Override
    public String getDesc()
    {
        return "Speed";
    }

    public SpeedChart(Track track){
        super();
    	mTrack = track;
    }
    
    public GraphicalView execute(Context context)
    {
        String[] titles = new String[] { "Speed" };
        List<Double> x = new ArrayList<Double>();
        List<Double> y = new ArrayList<Double>();
        double avgSpeed = 0;
        double maxSpeed = 0;
        int countPoints = 0;
        boolean firstRun = true;
        
        int countMins = 0;
        
        for(TrackPoint tp : mTrack.getPoints())
        {
        	// Elapsed seconds, from the point's timestamp and the track start, both converted from
        	// milliseconds.
        	double elapsed = (tp.getTime().getTime() / 1000.0) - (mTrack.getStartTime().getTimeInMillis() / 1000.0);
        	// Floored, so for example 150 s gives minute 2.
        	int elapsedMins = (int) Math.floor(elapsed/60.0);
        	Log.d(TAG, "Elapsed time is " + elapsed + " elapsed minutes is " + elapsedMins);

        	// A later minute closes the current bucket, and its mean is stored at the new minute's
        	// x value. Minutes with no points produce no entry.
        	if(elapsedMins > countMins)
        	{
        		Log.d(TAG, "New data point saving x=" + elapsedMins + " y=" + avgSpeed);
        		x.add(new Double(elapsedMins));
        		y.add(new Double(avgSpeed));
        		if(avgSpeed > maxSpeed)
        			maxSpeed = avgSpeed;

        		avgSpeed = 0;
        		countPoints = 0;
        		countMins = elapsedMins;
        	}

        	Log.d(TAG, "Recalculating average with new speed " + tp.getSpeed());
        	// The very first track point only clears firstRun and adds nothing to any average.
        	if(!firstRun)
        	{
	        	if(countPoints > 0)
	        		avgSpeed = ((countPoints * avgSpeed) + tp.getSpeed()) / (countPoints + 1);
	        	else
	        		avgSpeed = tp.getSpeed();
	        	
	        	countPoints++;
        	}
        	else
        	{
        		firstRun = false;
        	}
        }

        // The last open bucket is saved one minute past countMins.
        if(countPoints > 0)
        {
        	Log.d(TAG, "New data point saving x=" + (countMins + 1) + " y=" + avgSpeed);
        	x.add(new Double(countMins + 1));
        	y.add(new Double(avgSpeed));
        	if(avgSpeed > maxSpeed)
        		maxSpeed = avgSpeed;
        }
        
        List<List<Double>> xSet = new ArrayList<List<Double>>();
        xSet.add(x);
        List<List<Double>> ySet = new ArrayList<List<Double>>();
        ySet.add(y);
        
        int[] colors = new int[] { Color.BLUE };
        PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
          ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
        }
        
        Log.d(TAG, "Plotting x from 0 to " + countMins);
        Log.d(TAG, "Plotting y from 0 to " + maxSpeed);

        // The +1 on both axes keeps each range non-empty even when there are no points or all
        // speeds are zero.
        setChartSettings(renderer, "Speed", "Minutes", "Mph",
                0.0, countMins + 1, 0, maxSpeed + 1, Color.LTGRAY, Color.GRAY);
        // One x label per minute across the range.
        renderer.setXLabels(countMins + 1);
        renderer.setYLabels(5);
        renderer.setShowGrid(true);
        return ChartFactory.getLineChartView(context, buildDataset(titles, xSet, ySet), renderer);
    }
}
