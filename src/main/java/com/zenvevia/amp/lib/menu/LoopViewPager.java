package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for endless rotation: an adapter for it holds one extra page on each end
 * (position 0 shows the last real page, position count + 1 the first one).
 */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * count must be above zero. Example with count 3: 0 maps to 2, 1..3 map to 0..2, and 4 maps to
	 * 0.
	 */
	public static int toRealPosition(int position, int count) {
		position = position - 1;
		if (position < 0) {
			position += count;
		} else {
			position = position % count;
		}
		return position;
	}
}
