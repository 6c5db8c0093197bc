package com.zenvevia.amp.lib.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest
{
	private HorizontalListView list;

	@Before
	public void setUp()
	{
		Application app = RuntimeEnvironment.getApplication();
		list = new HorizontalListView(app, null);
		// The arrow views are assigned directly because nothing inflates them here; the list only
		// switches their visibility.
		list.leftArrowBackground = new FrameLayout(app);
		list.leftArrow = new ImageView(app);
		list.rightArrowBackground = new FrameLayout(app);
		list.rightArrow = new ImageView(app);
		// 10 icons of 50 x 40 px
		list.setAdapter(new ArrayAdapter<String>(app, 0, new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" })
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Reuses convertView when given one; the fixed 50 x 40 layout params give every
				// icon the same size.
				View v = convertView != null ? convertView : new View(getContext());
				v.setLayoutParams(new ViewGroup.LayoutParams(50, 40));
				return v;
			}
		});
		measureAndLayout();
	}

	private void measureAndLayout()
	{
		// Width exactly 200; the height is only capped at 500, so the list can wrap to the 40 px
		// icon height.
		list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
		list.layout(0, 0, 200, list.getMeasuredHeight());
	}

	private void scrollRightAndSettle()
	{
		// The scroll runs through posted runnables, so the loop advances the main looper in 100 ms
		// steps, 2 s in all, and relays out after each step.
		list.handleRightScrollButton(50);
		for (int i = 0; i < 20; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			list.requestLayout();	// as the posted runnable does once attached
			measureAndLayout();
		}
	}

	/** Wraps its height around the icons, shows the first page and only the right arrow. */
	@Test
	public void firstPageShowsRightArrowOnly()
	{
		assertEquals(40, list.getMeasuredHeight());
		// 200 / 50 = 4 icons fit, the fourth starting at 150.
		assertEquals(4, list.getChildCount());
		assertEquals(150, list.getChildAt(3).getLeft());
		assertEquals(View.INVISIBLE, list.leftArrowBackground.getVisibility());
		assertEquals(View.VISIBLE, list.rightArrowBackground.getVisibility());
	}

	/** The right button scrolls a page of icons; at the end it stops and the right arrow goes. */
	@Test
	public void rightButtonPagesUntilTheEnd()
	{
		scrollRightAndSettle();
		// One page is the list width, 200 px.
		assertEquals(200, list.mCurrentX);
		assertEquals(View.VISIBLE, list.leftArrow.getVisibility());
		assertEquals(View.VISIBLE, list.rightArrow.getVisibility());

		scrollRightAndSettle();
		// Ten icons make 500 px of content, so scrolling stops at 500 - 200 = 300 rather than 400.
		assertEquals(300, list.mCurrentX);
		assertEquals(View.INVISIBLE, list.rightArrow.getVisibility());
		// the last icon ends at the right edge
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals(200, last.getRight());
	}
}
