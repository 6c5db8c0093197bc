package com.zenvevia.amp.lib.map;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontally scrolling adapter view. It keeps only the visible children and reuses views
 * scrolled out of sight through mRemovedViewQueue.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	/** arrows of the slider, set by SliderMenu */
	public ImageView leftArrow;
	public ImageView rightArrow;
	public FrameLayout leftArrowBackground;
	public FrameLayout rightArrowBackground;

	protected Scroller mFlingTracker;
	protected ListAdapter mAdapter;
	/**
	 * mCurrentX is the scroll position last laid out. mNextX is the position the next layout moves
	 * to.
	 */
	protected int mCurrentX;
	protected int mNextX;
	/**
	 * The end is unknown until the last item has been added, so there is no limit until then.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Adapter indexes of the next item to add on the left (-1 when none) and on the right.
	 */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/**
	 * Left edge of the first child relative to the view. It is 0 or negative.
	 */
	private int mDisplayOffset = 0;
	private boolean mDataChanged = false;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private GestureDetector mGesture;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFlingTracker = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// onLayout rebuilds the children but keeps the scroll position.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data returns the view to the start.
			reset();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		removeAllViewsInLayout();
	}

	public void handleRightScrollButton(int iconHeight) {
		scrollByIcons(iconHeight, 1);
	}

	public void handleLeftScrollButton(int iconHeight) {
		scrollByIcons(iconHeight, -1);
	}

	private void scrollByIcons(int iconHeight, int direction) {
		// Scrolls by as many whole icons as fit across, with iconHeight as the step. A width of
		// 500 and iconHeight 120 give 4 icons, or 480 px.
		int icons = iconHeight > 0 ? Math.max(1, getWidth() / iconHeight) : 1;
		int dx = direction * icons * Math.max(iconHeight, 1);
		// The target is kept within 0 to mMaxX.
		int target = Math.max(0, Math.min(mNextX + dx, mMaxX));
		mFlingTracker.forceFinished(true);
		mFlingTracker.startScroll(mNextX, 0, target - mNextX, 0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For a height that is not exact, the first item is measured. A view made only for this
		// goes to the reuse queue, where fillListRight picks it up.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// wrap the height around the items
			View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			measureChild(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			if (getChildCount() == 0) {
				mRemovedViewQueue.offer(child);
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private void measureChild(View child) {
		LayoutParams params = child.getLayoutParams();
		int widthSpec = params != null && params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = params != null && params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		measureChild(child);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// reset() zeroes the position, so it is restored afterwards.
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// Advances a running fling or button scroll.
		if (mFlingTracker.computeScrollOffset()) {
			mNextX = mFlingTracker.getCurrX();
		}
		// Reaching either end stops the animation.
		if (mNextX <= 0) {
			mNextX = 0;
			mFlingTracker.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mFlingTracker.forceFinished(true);
		}

		// The distance children move this pass. mCurrentX 100 and mNextX 130 give -30, moving the
		// content 30 px left.
		int dx = mCurrentX - mNextX;
		// Views are removed first so filling can reuse them, and positioned last once the child
		// list is final.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		updateArrows();

		// Lays out again each frame until the animation ends.
		if (!mFlingTracker.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(int dx) {
		View child = getChildAt(getChildCount() - 1);
		int edge = child != null ? child.getRight() : 0;
		fillListRight(edge, dx);

		child = getChildAt(0);
		edge = child != null ? child.getLeft() : 0;
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Set once the last item is added. mCurrentX 0, right edge 900 and width 600 give
				// 300. It is 0 when everything fits.
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// Child bounds are still from the last layout, so dx is added to test where they will be.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	private void updateArrows() {
		setArrowVisible(leftArrowBackground, leftArrow, mCurrentX > 0);
		setArrowVisible(rightArrowBackground, rightArrow, mCurrentX < mMaxX);
	}

	private void setArrowVisible(View background, View arrow, boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		if (background != null && background.getVisibility() != visibility) {
			background.setVisibility(visibility);
		}
		if (arrow != null && arrow.getVisibility() != visibility) {
			arrow.setVisibility(visibility);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event even when a child handles it, so a drag that
		// starts on a child still scrolls.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because moving the finger right scrolls toward the start. The
			// fling stays within 0 to mMaxX.
			mFlingTracker.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mFlingTracker.forceFinished(true);
			// distanceX is positive when the finger moves left, which scrolls forward. onLayout
			// clamps the result.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}
	};
}
