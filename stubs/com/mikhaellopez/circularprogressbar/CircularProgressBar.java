// Stand-in for com.mikhaellopez.circularprogressbar.CircularProgressBar: a determinate framework ProgressBar (progress 0..100).
package com.mikhaellopez.circularprogressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {
	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(false);
		setMax(100);
	}

	public void setProgressWithAnimation(float progress) {
		setProgress(Math.round(progress), true);
	}

	public void setColor(int color) {
		setProgressTintList(ColorStateList.valueOf(color));
	}
}
