package com.zenvevia.amp.lib.image;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

public class DrawableWrapper {
	@SuppressWarnings("deprecation")
	public static void setBackgroundDrawable(View view, Drawable drawable) {
		// The deprecated setter works on every API level, unlike setBackground, which needs API
		// 16.
		view.setBackgroundDrawable(drawable);
	}

	public static void setBackgroundDrawableForMenuItem(MenuItem menuItem, Drawable drawable) {
		menuItem.setIcon(drawable);
	}
}
