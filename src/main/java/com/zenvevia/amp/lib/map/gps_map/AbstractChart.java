package com.zenvevia.amp.lib.map.gps_map;

import android.content.Context;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Base for chart screens: subclasses name the chart and build its view, and the helpers here
 * assemble the dataset and renderer.
 */
public abstract class AbstractChart {

	public abstract String getName();

	public abstract String getDesc();

	public abstract GraphicalView execute(Context context);

	/**
	 * Series i is built from titles[i], xValues.get(i) and yValues.get(i), so both lists need at
	 * least titles.length entries. Each y list must be at least as long as its x list, and extra y
	 * values are ignored.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<List<Double>> xValues, List<List<Double>> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			List<Double> xV = xValues.get(i);
			List<Double> yV = yValues.get(i);
			for (int k = 0; k < xV.size(); k++) {
				series.add(xV.get(k), yV.get(k));
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Renderer i styles series i, so the order must match buildDataset, and styles needs at least
	 * colors.length entries.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
