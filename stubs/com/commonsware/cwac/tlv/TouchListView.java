// Stand-in for com.commonsware.cwac.tlv.TouchListView (CWAC TouchListView): a ListView whose rows are dragged by their grabber
// to a new place (DropListener) or slid off to the right to remove them (RemoveListener); no floating drag image here.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TouchListView extends ListView {
	private static final int SLIDE_RIGHT = 1;
	private int grabberId = -1;
	private int removeMode = -1;
	private int dragFrom = INVALID_POSITION;
	private DropListener dropListener;
	private RemoveListener removeListener;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * normalHeight is ignored here; the library sizes rows with it while dragging.
	 */
	public void setAttrs(int normalHeight, int grabberId, int removeMode) {
		this.grabberId = grabberId;
		this.removeMode = removeMode;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && (dropListener != null || removeListener != null)) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION) {
				View grabber = getChildAt(pos - getFirstVisiblePosition()).findViewById(grabberId);
				if (grabber != null) {
					Rect r = new Rect();
					grabber.getDrawingRect(r);
					offsetDescendantRectToMyCoords(grabber, r);
					if (r.contains(x, y)) {
						dragFrom = pos;
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			int x = (int) ev.getX(), y = (int) ev.getY();
			if (removeMode == SLIDE_RIGHT && x > getWidth() * 3 / 4) {
				if (removeListener != null) {
					removeListener.remove(from);
				}
				return true;
			}
			int to = pointToPosition(x, y);
			if (to == INVALID_POSITION) {
				to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			if (to != from && dropListener != null) {
				dropListener.drop(from, to);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			dragFrom = INVALID_POSITION;
		}
		return true;
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}
