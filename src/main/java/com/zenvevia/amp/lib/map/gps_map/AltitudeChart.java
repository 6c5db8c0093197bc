/*
 * Turns a recorded track into an Android line chart of altitude averaged per elapsed minute.
 * execute walks the track's points in order and buckets each by whole minutes since the track's
 * start time. It keeps a running mean for the current bucket and emits that mean as a chart point
 * when a later minute begins, plus one trailing point after the loop. The collected minimum and
 * maximum set the vertical range, and the inherited buildRenderer, setChartSettings and
 * buildDataset helpers assemble the view.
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

public class AltitudeChart extends AbstractChart {
    private final String TAG = "AltitudeChart";
    private Track mTrack;

    /**
     * Lowest altitude on Earth
     */
    final private double LOWEST_ALTITUDE = -1385.0;
    /**
     * Highest altitude on Earth
     */
    final private double HIGHEST_ALTITUDE = 29035.0;

    public AltitudeChart(Track track) {
        mTrack = track;
    }

    @Override
    public GraphicalView execute(Context context) {
        String[] titles = new String[]{"Altitude"};
        List<Double> x = new ArrayList<Double>();
        List<Double> y = new ArrayList<Double>();
        int elapsedMinutes = 0;
        int benchMarkMinute = elapsedMinutes;
        double totAltitude = 0;
        // The maximum starts at the floor and the minimum at the ceiling, so the first saved point
        // replaces both.
        double maxAltitude = LOWEST_ALTITUDE;
        double minAltitude = HIGHEST_ALTITUDE;
        int pointsEntered = 0;
        boolean firstRun = true;
        for (TrackPoint tp : mTrack.getPoints()) {
            // This is seconds between this point and the track start; for example, 150 s gives
            // 2.5, which floor turns into minute 2.
            double timeFromStart = (tp.getTime().getTime() / 1000.0) - (mTrack.getStartTime().getTimeInMillis() / 1000.0);
            elapsedMinutes = (int) Math.floor((timeFromStart / 60) - 0);
            Log.d(TAG, "Elapsed time is " + timeFromStart + " elapsed minutes is " + elapsedMinutes);
            // A later minute has begun, so the mean built up for the previous bucket is stored at
            // the new minute's x value and the bucket restarts. A jump from minute 0 to minute 3
            // stores the minute-0 mean at x=3.
            if (elapsedMinutes > benchMarkMinute) {
                Log.d(TAG, "New data point saving x=" + elapsedMinutes + " y=" + totAltitude);
                x.add((double) (elapsedMinutes));
                y.add(totAltitude);
                if (totAltitude > maxAltitude) {
                    maxAltitude = totAltitude;
                }
                if (totAltitude < minAltitude) {
                    minAltitude = totAltitude;
                }
                benchMarkMinute = elapsedMinutes;
                pointsEntered = 0;
                totAltitude = 0;
            }
            Log.d(TAG, "Recalculating average with new altitude " + tp.getAltitude());
            // The track's first point only clears firstRun and never enters any mean.
            if (!firstRun) {
                if (pointsEntered > 0) {
                    // This is an incremental mean: a mean of 100 over 2 points plus an altitude of
                    // 130 gives (100*2+130)/3 = 110.
                    totAltitude = ((totAltitude * pointsEntered) + tp.getAltitude()) / (pointsEntered + 1);
                } else {
                    totAltitude = tp.getAltitude();
                }
                pointsEntered++;
            } else {
                firstRun = false;
            }
        }

        // The last bucket never meets a later minute inside the loop, so it is flushed here at one
        // minute past the last benchmark.
        if (pointsEntered > 0) {
            Log.d(TAG, "New data point saving x=" + (benchMarkMinute + 1) + " y=" + totAltitude);
            x.add((double) (benchMarkMinute + 1));
            y.add(totAltitude);
            if (totAltitude > maxAltitude) {
                maxAltitude = totAltitude;
            }
            if (totAltitude < minAltitude) {
                minAltitude = totAltitude;
            }
        }

        List<List<Double>> xx = new ArrayList<List<Double>>();
        xx.add(x);
        List<List<Double>> yy = new ArrayList<List<Double>>();
        yy.add(y);
        int[] colors = new int[]{Color.BLUE};
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE};
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
        }

        Log.d(TAG, "Plotting x from 0 to " + benchMarkMinute);
        Log.d(TAG, "Plotting y from 0 to " + maxAltitude + 200);
        // X spans 0 to one past the last benchmark so the trailing point fits, and Y is padded by
        // 200 beyond the saved extremes.
        setChartSettings(renderer, "Altitude", "Minutes", "Feet", 0, benchMarkMinute + 1, minAltitude - 200, maxAltitude + 200, Color.LTGRAY, Color.GRAY);
        renderer.setXLabels(benchMarkMinute + 1);
        renderer.setYLabels(10);
        renderer.setShowGrid(true);

        return ChartFactory.getLineChartView(context, buildDataset(titles, xx, yy), renderer);
    }

    @Override
    public String getDesc() {
        return "Altitude";
    }

    @Override
    public String getName() {
        return "Altitude";
    }

}
