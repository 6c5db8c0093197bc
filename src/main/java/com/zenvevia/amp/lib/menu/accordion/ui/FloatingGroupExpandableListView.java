package com.zenvevia.amp.lib.menu.accordion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

/**
 * Draws a copy of the header of the expanded group whose rows are at the top, pinned there while
 * its children scroll, and handles taps on that copy itself.
 */
public class FloatingGroupExpandableListView extends AnimatedExpandableListView {

	private WrapperExpandableListAdapter adapter;
	private OnGroupClickListener onGroupClickListener;
	private View floatingGroupView;
	private int floatingGroupPosition = -1;
	private final Rect floatingGroupBounds = new Rect();
	private boolean touchOnFloatingGroup;

	public FloatingGroupExpandableListView(Context context) {
		super(context);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Null is rejected too, since instanceof is false for it. The floating header is built
		// with getGroupView from this adapter.
		if (!(adapter instanceof WrapperExpandableListAdapter)) {
			throw new IllegalArgumentException("The adapter must be a WrapperExpandableListAdapter");
		}
		this.adapter = (WrapperExpandableListAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
		super.setOnGroupClickListener(onGroupClickListener);
		// Kept here because taps on the floating header never reach the list's own group click
		// handling.
		this.onGroupClickListener = onGroupClickListener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Reset on every frame so that touches only hit a header that the last draw actually
		// showed.
		floatingGroupPosition = -1;
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int group = getPackedPositionGroup(getExpandableListPosition(first));
		if (group < 0 || !isGroupExpanded(group)) {
			return;
		}
		View firstView = getChildAt(0);
		// Nothing floats when the first row is the group's own header and it is not scrolled above
		// the padding.
		if (getPackedPositionType(getExpandableListPosition(first)) == PACKED_POSITION_TYPE_GROUP && firstView.getTop() >= getPaddingTop()) {
			return;
		}
		floatingGroupView = adapter.getGroupView(group, true, floatingGroupView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Width is the exact list width; height is free, so the header is as tall as its content.
		floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = floatingGroupView.getMeasuredHeight();
		floatingGroupView.layout(0, 0, width, height);

		// the next group's view pushes the floating one up
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (getPackedPositionType(getExpandableListPosition(first + i)) == PACKED_POSITION_TYPE_GROUP) {
				// Only the nearest following header counts. With height 60 and the next header at
				// top 40, top becomes -20 and the copy is pushed up.
				top = Math.min(top, getChildAt(i).getTop() - height);
				break;
			}
		}
		floatingGroupPosition = group;
		floatingGroupBounds.set(getPaddingLeft(), top, getPaddingLeft() + width, top + height);
		canvas.save();
		canvas.translate(floatingGroupBounds.left, floatingGroupBounds.top);
		floatingGroupView.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean inside = floatingGroupPosition >= 0 && floatingGroupBounds.contains((int) ev.getX(), (int) ev.getY());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchOnFloatingGroup = inside;
			break;
		case MotionEvent.ACTION_UP:
			// A tap needs both down and up inside the header. If the listener returns true, the
			// expand/collapse toggle is skipped.
			if (touchOnFloatingGroup && inside) {
				touchOnFloatingGroup = false;
				int group = floatingGroupPosition;
				if (onGroupClickListener == null
						|| !onGroupClickListener.onGroupClick(this, floatingGroupView, group, adapter.getGroupId(group))) {
					if (isGroupExpanded(group)) {
						collapseGroup(group);
					} else {
						expandGroup(group);
					}
				}
				setSelectedGroup(group);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchOnFloatingGroup = false;
			break;
		}
		// Once a gesture starts on the floating header, the list below sees none of it.
		if (touchOnFloatingGroup) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
