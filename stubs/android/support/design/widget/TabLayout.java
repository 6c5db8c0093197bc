// Stand-in for the design library's TabLayout, on android.widget.LinearLayout: a row of tabs; tapping or a ViewPager page change selects one and tells the listener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the design library's TabLayout, which is a HorizontalScrollView, this row never scrolls,
 * so every tab must fit its width.
 */
public class TabLayout extends LinearLayout {
	public static final int MODE_FIXED = 1;

	private final List<Tab> tabs = new ArrayList<Tab>();
	private Tab selectedTab;
	private OnTabSelectedListener listener;
	private final Paint indicatorPaint = new Paint();
	private int indicatorHeight;
	private Integer textColor;
	private Integer selectedTextColor;

	public interface OnTabSelectedListener {
		void onTabSelected(Tab tab);

		void onTabUnselected(Tab tab);

		void onTabReselected(Tab tab);
	}

	public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private final TabLayout tabLayout;

		public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
			this.tabLayout = tabLayout;
		}

		/**
		 * Empty, so the indicator jumps when a page is selected; the design library slides it with
		 * the scroll offset.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
				tabLayout.selectTab(tabLayout.getTabAt(position));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public static final class Tab {
		private final TabLayout parent;
		final FrameLayout view;
		private TextView textView;
		private View customView;
		private Object tag;
		int position = -1;

		Tab(TabLayout parent) {
			this.parent = parent;
			view = new FrameLayout(parent.getContext());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Tab.this.parent.selectTab(Tab.this);
				}
			});
		}

		public Tab setText(CharSequence text) {
			if (textView == null) {
				textView = new TextView(parent.getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setMaxLines(2);
				if (customView == null) {
					view.addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
			}
			textView.setText(text);
			parent.updateTextColor(this);
			return this;
		}

		public Tab setCustomView(View view) {
			this.view.removeAllViews();
			customView = view;
			if (view != null) {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				this.view.addView(view);
			} else if (textView != null) {
				this.view.addView(textView);
			}
			return this;
		}

		public View getCustomView() {
			return customView;
		}

		public Tab setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Object getTag() {
			return tag;
		}

		public int getPosition() {
			return position;
		}
	}

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
	}

	public Tab newTab() {
		return new Tab(this);
	}

	public void addTab(Tab tab) {
		tab.position = tabs.size();
		tabs.add(tab);
		addView(tab.view, tabParams());
		updateTextColor(tab);
		if (tabs.size() == 1) {
			selectTab(tab);
		}
	}

	public Tab getTabAt(int index) {
		return index < 0 || index >= tabs.size() ? null : tabs.get(index);
	}

	public int getTabCount() {
		return tabs.size();
	}

	public int getSelectedTabPosition() {
		return selectedTab == null ? -1 : selectedTab.position;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void setTabMode(int mode) {
		// Tabs are laid out in MODE_FIXED, sharing the width equally.
	}

	public void setTabTextColors(int normalColor, int selectedColor) {
		textColor = normalColor;
		selectedTextColor = selectedColor;
		for (Tab tab : tabs) {
			updateTextColor(tab);
		}
	}

	public void setSelectedTabIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setSelectedTabIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	void selectTab(Tab tab) {
		Tab previous = selectedTab;
		if (tab == previous) {
			if (listener != null) {
				listener.onTabReselected(tab);
			}
			return;
		}
		if (previous != null && listener != null) {
			listener.onTabUnselected(previous);
		}
		selectedTab = tab;
		for (Tab t : tabs) {
			t.view.setSelected(t == tab);
			updateTextColor(t);
		}
		invalidate();
		if (listener != null) {
			listener.onTabSelected(tab);
		}
	}

	private LayoutParams tabParams() {
		return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
	}

	void updateTextColor(Tab tab) {
		if (tab.textView != null && textColor != null) {
			tab.textView.setTextColor(tab == selectedTab ? selectedTextColor : textColor);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selectedTab != null && indicatorHeight > 0) {
			View v = selectedTab.view;
			canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(), getHeight(), indicatorPaint);
		}
	}
}
