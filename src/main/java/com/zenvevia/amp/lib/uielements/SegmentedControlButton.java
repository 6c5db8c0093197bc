package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class SegmentedControlButton extends RadioButton {
	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(android.R.color.transparent);
		setGravity(Gravity.CENTER);
	}

	@SuppressWarnings("deprecation")
	public void setColors(int checkedColor, int color, int checkedTextColor, int textColor) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(checkedColor));
		// The empty state set matches any state, so it must come after the checked state or it
		// would always win.
		background.addState(new int[] {}, new ColorDrawable(color));
		setBackgroundDrawable(background);

		// Text colors follow the same order: checked first, then the catch-all.
		setTextColor(new ColorStateList(new int[][] { new int[] { android.R.attr.state_checked }, new int[] {} },
				new int[] { checkedTextColor, textColor }));
	}
}
