// Stand-in for the support library's ViewPager, on android.view.ViewGroup: shows the adapter's page for the current item, switches on setCurrentItem or a swipe.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Saves no instance state and never calls onPageScrollStateChanged, unlike the support ViewPager.
 */
public class ViewPager extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	private PagerAdapter adapter;
	private int curItem;
	private int offscreenPageLimit = 1;
	private int pageMargin;
	private boolean firstLayout = true;
	private TreeMap<Integer, Object> items = new TreeMap<Integer, Object>();
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private OnPageChangeListener listener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean fakeDragging;
	private float fakeDragOffset;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public static class SimpleOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			this.adapter.startUpdate(this);
			for (Map.Entry<Integer, Object> e : items.entrySet()) {
				this.adapter.destroyItem(this, e.getKey(), e.getValue());
			}
			this.adapter.finishUpdate(this);
			items.clear();
			curItem = 0;
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			if (firstLayout) {
				requestLayout();
			} else {
				populate();
			}
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	/**
	 * smoothScroll is ignored; the page switches without animation.
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean changed = item != curItem;
		curItem = item;
		if (firstLayout) {
			requestLayout();
		} else {
			populate();
		}
		if (changed) {
			List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>(listeners);
			if (listener != null) {
				all.add(listener);
			}
			for (OnPageChangeListener l : all) {
				l.onPageSelected(item);
				l.onPageScrolled(item, 0f, 0);
			}
		}
	}

	public int getCurrentItem() {
		return curItem;
	}

	public void setOffscreenPageLimit(int limit) {
		offscreenPageLimit = Math.max(1, limit);
		if (!firstLayout) {
			populate();
		}
	}

	public void setPageMargin(int marginPixels) {
		pageMargin = marginPixels;
		requestLayout();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public boolean beginFakeDrag() {
		fakeDragging = true;
		fakeDragOffset = 0;
		return true;
	}

	/**
	 * No check that a fake drag began and no scrolling; the support ViewPager scrolls and throws
	 * IllegalStateException then.
	 */
	public void fakeDragBy(float xOffset) {
		fakeDragOffset += xOffset;
	}

	/** Like a swipe: a drag past the touch slop moves one page against its direction. */
	public void endFakeDrag() {
		fakeDragging = false;
		if (Math.abs(fakeDragOffset) > touchSlop) {
			setCurrentItem(curItem + (fakeDragOffset < 0 ? 1 : -1));
		}
	}

	public boolean isFakeDragging() {
		return fakeDragging;
	}

	private void populate() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int start = Math.max(0, curItem - offscreenPageLimit);
		int end = Math.min(count - 1, curItem + offscreenPageLimit);
		adapter.startUpdate(this);
		for (Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Object> e = it.next();
			if (e.getKey() < start || e.getKey() > end) {
				adapter.destroyItem(this, e.getKey(), e.getValue());
				it.remove();
			}
		}
		for (int i = start; i <= end; i++) {
			if (!items.containsKey(i)) {
				items.put(i, adapter.instantiateItem(this, i));
			}
		}
		if (items.containsKey(curItem)) {
			adapter.setPrimaryItem(this, curItem, items.get(curItem));
		}
		adapter.finishUpdate(this);
		requestLayout();
	}

	private void dataSetChanged() {
		if (firstLayout) {
			requestLayout();
			return;
		}
		TreeMap<Integer, Object> moved = new TreeMap<Integer, Object>();
		adapter.startUpdate(this);
		for (Map.Entry<Integer, Object> e : items.entrySet()) {
			int position = adapter.getItemPosition(e.getValue());
			if (position == PagerAdapter.POSITION_NONE) {
				adapter.destroyItem(this, e.getKey(), e.getValue());
			} else {
				moved.put(position == PagerAdapter.POSITION_UNCHANGED ? e.getKey() : position, e.getValue());
			}
		}
		items = moved;
		curItem = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
		populate();
	}

	private int positionOf(View child) {
		for (Map.Entry<Integer, Object> e : items.entrySet()) {
			if (adapter.isViewFromObject(child, e.getValue())) {
				return e.getKey();
			}
		}
		return curItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		if (firstLayout) {
			firstLayout = false;
			populate();
		}
		int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Pages are always full width here; getPageWidth is ignored.
				int left = getPaddingLeft() + (positionOf(child) - curItem) * (width + pageMargin);
				child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// Pages don't follow the finger; a release past the slop moves one page, unlike the
			// support ViewPager's velocity fling.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				setCurrentItem(curItem + (dx < 0 ? 1 : -1));
			}
		}
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
