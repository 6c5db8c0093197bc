package com.zenvevia.amp.lib.menu.accordion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatingGroupExpandableListViewTest {

	/**
	 * Three groups whose ids are their positions, so hasStableIds can return true; every view is a
	 * fresh TextView.
	 */
	static class Adapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return new TextView(parent.getContext());
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			// Group g has g + 2 children, so group 2 has 4.
			return groupPosition + 2;
		}

		@Override
		public int getGroupCount() {
			return 3;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return new TextView(parent.getContext());
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Test
	public void wrappedAnimatedAdapterExpandsAndCollapsesGroups() {
		FloatingGroupExpandableListView list = new FloatingGroupExpandableListView(RuntimeEnvironment.getApplication());
		WrapperExpandableListAdapter wrapper = new WrapperExpandableListAdapter(new Adapter());
		list.setAdapter(wrapper);
		// The wrapper reports the adapter's real child count unchanged.
		assertEquals(4, wrapper.getChildrenCount(2));

		assertTrue(list.expandGroupWithAnimation(1));
		assertTrue(list.isGroupExpanded(1));
		// No looper is run, so the group must count as collapsed as soon as the call returns.
		list.collapseGroupWithAnimation(1);
		assertFalse(list.isGroupExpanded(1));
	}
}
