package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text one pixel at a time until it fits the laid-out box, never going
 * below MIN_TEXT_SIZE.
 */
public class AutoResizeTextView extends TextView {
	/**
	 * In sp; converted to pixels at each resize.
	 */
	private static final float MIN_TEXT_SIZE = 8;

	/** The text size set by the user, the size the text is fitted from */
	private float textSize;
	private boolean needsResize = false;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		textSize = getTextSize();
		needsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		needsResize = true;
		// start from the original size so that a shorter text can grow back (not yet set while constructing)
		if (textSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			needsResize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || needsResize) {
			// The available area excludes compound paddings, which include any compound drawables.
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop());
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0 || textSize == 0) {
			return;
		}
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE,
				getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(getPaint());
		float size = textSize;
		// Steps down 1px per try; e.g. from 40px with a 21px minimum it takes at most 19 layouts.
		while (size > minSize && !fits(text, paint, size, width, height)) {
			size = Math.max(size - 1, minSize);
		}
		// Calls super, not this class's setTextSize, so textSize keeps the requested size and
		// needsResize is not set again.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		needsResize = false;
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true);
		// Fits only if both the total height and the line count are within bounds.
		return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines();
	}
}
