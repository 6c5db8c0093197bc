package com.zenvevia.amp.lib.map.gps_map.kml.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon of one or more closed rings (the later rings are holes), built with a Builder,
 * that tells whether a point is inside it (even-odd ray crossing rule).
 */
public class PolygonGeometry 
{
	/**
	 * Each side is a pair of vertices. Sides from all rings share one list, so holes come out by
	 * the even-odd rule.
	 */
	private final List<PointGeometry[]> sides;

	private PolygonGeometry(List<PointGeometry[]> sides)
	{
		this.sides = sides;
	}

	public static Builder Builder()
	{
		return new Builder();
	}

	public boolean contains(PointGeometry point)
	{
		boolean inside = false;
		for (PointGeometry[] side : this.sides)
		{
			PointGeometry a = side[0];
			PointGeometry b = side[1];
			// Counts sides that straddle the point's y and cross to its right. The division is
			// reached only when the two y values differ, so it never divides by zero.
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x)
			{
				inside = !inside;
			}
		}
		return inside;
	}

	public static class Builder 
	{
		private final List<PointGeometry[]> sides = new ArrayList<PointGeometry[]>();
		private PointGeometry first;
		private PointGeometry last;

		public Builder addVertex(PointGeometry point)
		{
			if (this.first == null)
			{
				this.first = point;
			}
			else
			{
				// Links the previous vertex to this one. The first vertex of a ring only starts
				// the ring.
				this.sides.add(new PointGeometry[] { this.last, point });
			}
			this.last = point;
			return this;
		}

		public Builder close()
		{
			// Joins the ring's last vertex back to its first. A ring of one vertex adds no side.
			if (this.first != null && this.last != this.first)
			{
				this.sides.add(new PointGeometry[] { this.last, this.first });
			}
			// Clearing these makes the next addVertex start a new ring.
			this.first = null;
			this.last = null;
			return this;
		}

		public PolygonGeometry build()
		{
			// Closes the open ring, so callers need not call close() last.
			close();
			return new PolygonGeometry(this.sides);
		}
	}
}
