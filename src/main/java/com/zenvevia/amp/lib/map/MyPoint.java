package com.zenvevia.amp.lib.map;

/**
 * Plain mutable 2D point; minus and dividedBy return new points and leave both operands unchanged.
 */
public class MyPoint {
	public double x;
	public double y;

	public MyPoint() {
	}

	public MyPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public MyPoint minus(MyPoint other) {
		return new MyPoint(x - other.x, y - other.y);
	}

	/**
	 * Division by zero follows double rules, giving infinity or NaN rather than throwing.
	 */
	public MyPoint dividedBy(double value) {
		return new MyPoint(x / value, y / value);
	}
}
