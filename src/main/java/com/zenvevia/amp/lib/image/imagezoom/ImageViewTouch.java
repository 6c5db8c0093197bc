package com.zenvevia.amp.lib.image.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view with pinch zoom, double-tap zoom and drag. What is shown is baseMatrix followed by
 * suppMatrix.
 */
public class ImageViewTouch extends ImageView
{
	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	/** Fits the image into the view */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and move */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private OnImageViewTouchSingleTapListener singleTapListener;

	public interface OnImageViewTouchSingleTapListener
	{
		void onSingleTapConfirmed();
	}

	public ImageViewTouch(Context context)
	{
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true on down lets the detector receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if (singleTapListener != null)
				{
					singleTapListener.onSingleTapConfirmed();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				// Double tap toggles between no zoom and 2x, centred on the tap point.
				zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// Panning is only allowed while zoomed in. center() then pulls the image back so
				// no edge gap opens.
				if (getScale() > 1f)
				{
					suppMatrix.postTranslate(-distanceX, -distanceY);
					center();
				}
				return true;
			}
		});
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener)
	{
		singleTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// The ImageView constructor can call setImageDrawable before this class's fields are set,
		// so suppMatrix may still be null here.
		if (suppMatrix == null)
		{
			return;
		}
		suppMatrix.reset();
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress, events do not reach the gesture detector, so a pinch does
		// not also pan or count as a tap.
		if (!scaleDetector.isInProgress())
		{
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void fitImage()
	{
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() <= 0 || getHeight() <= 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0)
		{
			return;
		}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		// For example, a 400x300 view and an 800x400 image give min(0.5, 0.75) = 0.5. The image is
		// shown at 400x200 and moved down by 50.
		float scale = Math.min(getWidth() / width, getHeight() / height);
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
		center();
	}

	private float getScale()
	{
		suppMatrix.getValues(values);
		// Zoom is always uniform, so the x scale alone gives the zoom.
		return values[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float x, float y)
	{
		// The zoom is kept within 1 to 3. delta is relative: asking for 3x while at 2x posts a
		// scale of 1.5.
		scale = Math.max(1f, Math.min(scale, MAX_ZOOM));
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, x, y);
		center();
	}

	private void center()
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return;
		}
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		displayMatrix.mapRect(rect);
		// Shifts the image so one smaller than the view is centred and one larger than it leaves
		// no gap at either edge.
		suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	private static float offset(float start, float end, int size)
	{
		if (end - start <= size)
		{
			// For example, start 10, end 110 and size 300 give (300 - 100) / 2 - 10 = 90, so the
			// image then starts at 100.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0)
		{
			return -start;
		}
		if (end < size)
		{
			return size - end;
		}
		return 0;
	}
}
