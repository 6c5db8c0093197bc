// Stand-in for org.achartengine.chart.PointStyle (AChartEngine): marker shape of a series' points.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE; AChartEngine defines more shapes.
	 */
	CIRCLE
}
