package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonCenter extends RadioButton {
	private Drawable buttonDrawable;

	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the styled button drawable and blanks the default one, so it can be drawn centred
		// instead of at the start.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.button });
		buttonDrawable = a.getDrawable(0);
		a.recycle();
		setButtonDrawable(android.R.color.transparent);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (buttonDrawable != null) {
			// The kept drawable is not attached to the view, so its checked state is forwarded by
			// hand.
			buttonDrawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttonDrawable != null) {
			int width = buttonDrawable.getIntrinsicWidth();
			int height = buttonDrawable.getIntrinsicHeight();
			// Centred by intrinsic size, e.g. 48 by 48 in a 100 by 60 view starts at 26, 6.
			int left = (getWidth() - width) / 2;
			int top = (getHeight() - height) / 2;
			buttonDrawable.setBounds(left, top, left + width, top + height);
			buttonDrawable.draw(canvas);
		}
	}
}
