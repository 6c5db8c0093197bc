package com.zenvevia.amp.lib.menu.accordion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView that can expand and collapse a group with an animation: the children of a
 * group being expanded fade in, those of a group being collapsed fade out before it closes.
 * Its adapter must be an AnimatedExpandableListAdapter (or a WrapperExpandableListAdapter around one).
 */
public class AnimatedExpandableListView extends ExpandableListView {

	/**
	 * Fade duration in milliseconds, for both expanding and collapsing.
	 */
	private static final int ANIMATION_DURATION = 300;

	/**
	 * The unwrapped adapter. Its expanding set marks groups whose children fade in when bound.
	 */
	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		ExpandableListAdapter real = adapter instanceof WrapperExpandableListAdapter
				? ((WrapperExpandableListAdapter) adapter).getWrappedAdapter() : adapter;
		// Any other adapter throws ClassCastException.
		if (real instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) real;
		} else {
			throw new ClassCastException(adapter + " must implement AnimatedExpandableListAdapter");
		}
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		// Marked before expandGroup so getChildView sees the flag when the children are bound. The
		// adapter must be set first.
		adapter.expanding.put(groupPos, true);
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(final int groupPos) {
		// Cleared so children rebound during the collapse are not faded in.
		adapter.expanding.delete(groupPos);
		final List<View> children = new ArrayList<View>();
		// Only the group's on-screen children are faded; the rest simply disappear on collapse.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(first + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
				children.add(getChildAt(i));
			}
		}
		// With nothing visible to fade, the group collapses at once.
		if (children.isEmpty()) {
			return collapseGroup(groupPos);
		}
		for (View child : children) {
			child.animate().alpha(0f).setDuration(ANIMATION_DURATION);
		}
		// Collapses after the fade. Alpha is restored first because these views may be reused for
		// other rows.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				for (View child : children) {
					child.animate().cancel();
					child.setAlpha(1f);
				}
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
		// Returns true before collapseGroup has run.
		return true;
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private final SparseBooleanArray expanding = new SparseBooleanArray();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// Stops any fade still running on a recycled view.
			view.animate().cancel();
			if (expanding.get(groupPosition)) {
				view.setAlpha(0f);
				view.animate().alpha(1f).setDuration(ANIMATION_DURATION);
				// The flag is cleared once the last child is bound, so later rebinds, e.g. while
				// scrolling, show children at full alpha.
				if (isLastChild) {
					expanding.delete(groupPosition);
				}
			} else {
				view.setAlpha(1f);
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
