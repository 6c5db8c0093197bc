package com.zenvevia.amp.lib.map.gps_map.trail;

/**
 * Plain holder for the style of a trail, looked up by id. Any part stays null until its setter is
 * called.
 */
public class NavigationStyle {

	private String id;
	private LabelStyle labelStyle;
	private LineStyle lineStyle;
	private PolyStyle polyStyle;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LabelStyle getLabelStyle() {
		return labelStyle;
	}

	public void setLabelStyle(LabelStyle labelStyle) {
		this.labelStyle = labelStyle;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public PolyStyle getPolyStyle() {
		return polyStyle;
	}

	public void setPolyStyle(PolyStyle polyStyle) {
		this.polyStyle = polyStyle;
	}

	public static class LabelStyle {
		private String color;
		/**
		 * Label scale factor; 0 until set.
		 */
		private float scale;

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public float getScale() {
			return scale;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}
	}

	public static class LineStyle {
		private String color;
		/**
		 * Line width; 0 until set.
		 */
		private float width;

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public float getWidth() {
			return width;
		}

		public void setWidth(float width) {
			this.width = width;
		}
	}

	public static class PolyStyle {
		private String color;
		private boolean outline;

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setOutline(boolean outline) {
			this.outline = outline;
		}
	}

}
