/*
 * Mutable two-coordinate point; toString prints both to two decimals, so 1.5 and 2 print as
 * (1.50,2.00).
 */
package com.zenvevia.amp.lib.map.gps_map.kml.polygon;

public class PointGeometry 
{
	public PointGeometry(double x,double y)
	{
		this.x = x;
	    this.y = y;	
	}
	
	public double x;
	public double y;
	
	@Override
	public String toString()
	{
		return String.format("(%.2f,%.2f)", this.x, this.y);
	}
}
