// Stand-in for com.etsy.android.grid.StaggeredGridView (Etsy AndroidStaggeredGrid): a framework GridView with header and
// footer views placed before and after the adapter's items (each in one cell, not spanning the row).
package com.etsy.android.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends GridView {
	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private ListAdapter adapter;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemMargin(int margin) {
		setHorizontalSpacing(margin);
		setVerticalSpacing(margin);
	}

	public void setColumnCountPortrait(int count) {
		setNumColumns(count);
	}

	public int getHeaderViewsCount() {
		return headers.size();
	}

	public void addHeaderView(View v) {
		headers.add(v);
		setAdapter(adapter);
	}

	public void addFooterView(View v) {
		footers.add(v);
		setAdapter(adapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter == null ? null : new FixedViewsAdapter(adapter));
	}

	private class FixedViewsAdapter extends BaseAdapter {
		private final ListAdapter inner;

		FixedViewsAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		private View fixedView(int position) {
			if (position < headers.size()) {
				return headers.get(position);
			}
			int f = position - headers.size() - inner.getCount();
			return f >= 0 ? footers.get(f) : null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return headers.size() + inner.getCount() + footers.size();
		}

		@Override
		public Object getItem(int position) {
			return fixedView(position) != null ? null : inner.getItem(position - headers.size());
		}

		@Override
		public long getItemId(int position) {
			return fixedView(position) != null ? -1 : inner.getItemId(position - headers.size());
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return fixedView(position) != null ? ITEM_VIEW_TYPE_IGNORE : inner.getItemViewType(position - headers.size());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return fixedView(position) == null && inner.isEnabled(position - headers.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = fixedView(position);
			return v != null ? v : inner.getView(position - headers.size(), convertView, parent);
		}
	}
}
