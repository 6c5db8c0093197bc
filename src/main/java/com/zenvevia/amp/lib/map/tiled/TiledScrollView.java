package com.zenvevia.amp.lib.map.tiled;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws a large image from square tiles of TILE_SIZE pixels, with one ConfigurationSet per zoom
 * level. Supports dragging, double-tap zoom and pinch zoom.
 */
public class TiledScrollView extends View {
	static final int TILE_SIZE = 256;

	private final SparseArray<ConfigurationSet> configurationSets = new SparseArray<ConfigurationSet>();
	private final LruCache<String, Bitmap> tileCache;
	/**
	 * -1 means no level is shown yet, so the first changeZoom centres the image instead of keeping
	 * a focus point.
	 */
	private int zoom = -1;
	private float offsetX, offsetY;
	/**
	 * Pinch scale gathered since the last level change; it is reset to 1 after each step.
	 */
	private float scaleSinceZoom = 1f;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public TiledScrollView(Context context) {
		this(context, null);
	}

	public TiledScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cache is bounded in bytes at one eighth of the heap. For example, a 64 MB heap gives
		// 8 MB, which holds 32 tiles of 256x256 ARGB_8888 (262144 bytes each).
		tileCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is needed, or the detector drops the rest of the
				// gesture, including scrolls and double taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollMap(distanceX, distanceY);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				changeZoom(zoom + 1, e.getX(), e.getY());
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scaleSinceZoom *= detector.getScaleFactor();
				// A pinch changes the level once it passes 1.5x or about 1/1.5 (0.67). It moves
				// one level per crossing.
				if (scaleSinceZoom > 1.5f || scaleSinceZoom < 0.67f) {
					changeZoom(scaleSinceZoom > 1 ? zoom + 1 : zoom - 1, detector.getFocusX(), detector.getFocusY());
					scaleSinceZoom = 1f;
				}
				return true;
			}
		});
	}

	public void addConfigurationSet(int zoomLevel, ConfigurationSet set) {
		configurationSets.put(zoomLevel, set);
	}

	public void setZoom(int zoomLevel) {
		changeZoom(zoomLevel, getWidth() / 2f, getHeight() / 2f);
	}

	private void changeZoom(int zoomLevel, float focusX, float focusY) {
		ConfigurationSet next = configurationSets.get(zoomLevel);
		// An unknown level or the current one changes nothing, so zooming past the first or last
		// level is ignored.
		if (next == null || zoomLevel == zoom) {
			return;
		}
		ConfigurationSet current = configurationSets.get(zoom);
		if (current != null && current.getImageWidth() > 0 && current.getImageHeight() > 0) {
			// Keeps the image point under the focus fixed: its image coordinate is scaled by the
			// size ratio, then the focus is subtracted. For example, offset 100, focus 200 and
			// width 1024 to 2048 give (300 * 2) - 200 = 400.
			offsetX = (offsetX + focusX) * next.getImageWidth() / current.getImageWidth() - focusX;
			offsetY = (offsetY + focusY) * next.getImageHeight() / current.getImageHeight() - focusY;
		} else {
			// First level shown: the image is centred in the view.
			offsetX = (next.getImageWidth() - getWidth()) / 2f;
			offsetY = (next.getImageHeight() - getHeight()) / 2f;
		}
		zoom = zoomLevel;
		clampOffsets();
		// Tiles of the previous level are never drawn again, so the cache is emptied.
		tileCache.evictAll();
		invalidate();
	}

	void scrollMap(float dx, float dy) {
		offsetX += dx;
		offsetY += dy;
		clampOffsets();
		invalidate();
	}

	private void clampOffsets() {
		ConfigurationSet set = configurationSets.get(zoom);
		if (set != null) {
			// min runs before max, so an image smaller than the view pins the offset at 0 instead
			// of going negative.
			offsetX = Math.max(0, Math.min(offsetX, set.getImageWidth() - getWidth()));
			offsetY = Math.max(0, Math.min(offsetY, set.getImageHeight() - getHeight()));
		}
	}

	/**
	 * Path of a tile. TileFactory names the tiles zoom-x-y, so %row% is the tile's x index
	 * (the position along the row) and %col% its y index.
	 */
	static String getTilePath(ConfigurationSet set, int zoomLevel, int x, int y) {
		return set.getFilePattern().replace("%zoom%", Integer.toString(zoomLevel))
				.replace("%row%", Integer.toString(x)).replace("%col%", Integer.toString(y));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clampOffsets();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ConfigurationSet set = configurationSets.get(zoom);
		if (set == null) {
			return;
		}
		// Integer division gives tile indexes, so offset 300 starts at tile 1. The last index is
		// capped by the image size, e.g. a 1000-pixel-wide image stops at tile 3, so no path past
		// the edge is built.
		int firstX = (int) offsetX / TILE_SIZE;
		int firstY = (int) offsetY / TILE_SIZE;
		int lastX = Math.min((int) (offsetX + getWidth()) / TILE_SIZE, (set.getImageWidth() - 1) / TILE_SIZE);
		int lastY = Math.min((int) (offsetY + getHeight()) / TILE_SIZE, (set.getImageHeight() - 1) / TILE_SIZE);
		for (int x = firstX; x <= lastX; x++) {
			for (int y = firstY; y <= lastY; y++) {
				Bitmap tile = getTile(getTilePath(set, zoom, x, y));
				if (tile != null) {
					canvas.drawBitmap(tile, x * TILE_SIZE - offsetX, y * TILE_SIZE - offsetY, null);
				}
			}
		}
	}

	private Bitmap getTile(String path) {
		Bitmap tile = tileCache.get(path);
		if (tile == null) {
			// A tile that fails to decode is not cached, so it is tried again on every draw.
			tile = BitmapFactory.decodeFile(path);
			if (tile != null) {
				tileCache.put(path, tile);
			}
		}
		return tile;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// |= always evaluates its right side, so both detectors see every event.
		boolean handled = scaleDetector.onTouchEvent(event);
		handled |= gestureDetector.onTouchEvent(event);
		return handled || super.onTouchEvent(event);
	}
}
