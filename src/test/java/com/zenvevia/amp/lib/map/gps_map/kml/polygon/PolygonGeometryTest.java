package com.zenvevia.amp.lib.map.gps_map.kml.polygon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PolygonGeometryTest {

	/** An L-shaped KML ring (first point repeated at the end): a tap in the notch is outside, in either arm inside. */
	@Test
	public void tellsWhetherATapIsInsideAConcaveRing() {
		// The arms span x 0..4 at full height and y 0..4 at full width; (7, 7) lies in the missing
		// square from 4 to 10.
		double[][] ring = { { 0, 0 }, { 0, 10 }, { 4, 10 }, { 4, 4 }, { 10, 4 }, { 10, 0 }, { 0, 0 } };
		PolygonGeometry.Builder builder = PolygonGeometry.Builder();
		for (double[] p : ring) {
			builder.addVertex(new PointGeometry(p[0], p[1]));
		}
		builder.close();
		PolygonGeometry polygon = builder.build();

		assertTrue(polygon.contains(new PointGeometry(2, 8)));
		assertTrue(polygon.contains(new PointGeometry(8, 2)));
		assertFalse(polygon.contains(new PointGeometry(7, 7)));
		// Points left of the ring and above it are outside too.
		assertFalse(polygon.contains(new PointGeometry(-1, 2)));
		assertFalse(polygon.contains(new PointGeometry(2, 11)));
	}
}
