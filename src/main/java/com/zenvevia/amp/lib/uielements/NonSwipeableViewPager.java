package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {
	/**
	 * Swiping stays off until setSwipe(true); while off, touches are neither intercepted nor
	 * consumed, so they reach children and parents.
	 */
	private boolean swipe = false;

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipe(boolean swipe) {
		this.swipe = swipe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipe && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipe && super.onTouchEvent(event);
	}
}
