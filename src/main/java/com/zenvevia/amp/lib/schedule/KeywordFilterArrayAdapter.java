package com.zenvevia.amp.lib.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.item.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkable list of keywords for a filter dialog. Each row's tick is kept in its KeywordFilterItem
 * rather than in the view, so it survives row recycling.
 */
public class KeywordFilterArrayAdapter extends ArrayAdapter<KeywordFilterArrayAdapter.KeywordFilterItem> {

	private final List<KeywordFilterItem> keywordFilterItems;
	private AmpButton clearFilterButton;

	public KeywordFilterArrayAdapter(Context context, int resource, List<String> keywordsToFilterBy, List<String> allKeywords, Item scheduleItem) {
		this(context, resource, toItems(keywordsToFilterBy, allKeywords));
	}

	private KeywordFilterArrayAdapter(Context context, int resource, List<KeywordFilterItem> items) {
		super(context, resource, items);
		keywordFilterItems = items;
	}

	/**
	 * Makes one item per non-blank keyword, trimmed, in the order of allKeywords. An item starts
	 * ticked only if its trimmed text is in keywordsToFilterBy: " jazz " matches "jazz" there, but
	 * not " jazz ". Duplicate keywords give duplicate rows.
	 */
	private static List<KeywordFilterItem> toItems(List<String> keywordsToFilterBy, List<String> allKeywords) {
		List<KeywordFilterItem> items = new ArrayList<KeywordFilterItem>();
		for (String keyword : allKeywords) {
			keyword = keyword.trim();
			if (keyword.length() > 0) {
				items.add(new KeywordFilterItem(keyword, keywordsToFilterBy.contains(keyword)));
			}
		}
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The resource layout's root must be a CheckedTextView or this cast fails. The listener is
		// set again on every bind because a recycled view still holds the previous row's listener.
		final CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		final KeywordFilterItem item = getItem(position);
		view.setText(item.keyword);
		view.setChecked(item.selected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.selected = !item.selected;
				view.setChecked(item.selected);
				updateClearAllButtonState();
			}
		});
		return view;
	}

	/**
	 * Returns the live list, so callers read the user's ticks from it after the dialog closes.
	 */
	public List<KeywordFilterItem> getKeywordFilterItems() {
		return keywordFilterItems;
	}

	public void clearAllCheckboxes() {
		for (KeywordFilterItem item : keywordFilterItems) {
			item.selected = false;
		}
		notifyDataSetChanged();
	}

	public void setClearFilterButton(AmpButton button) {
		clearFilterButton = button;
		updateClearAllButtonState();
	}

	/**
	 * Enables the clear button only while at least one item is ticked. Does nothing until a button
	 * is set.
	 */
	public void updateClearAllButtonState() {
		if (clearFilterButton != null) {
			boolean anySelected = false;
			for (KeywordFilterItem item : keywordFilterItems) {
				anySelected |= item.selected;
			}
			clearFilterButton.setEnabled(anySelected);
		}
	}

	public static class KeywordFilterItem {
		public String keyword;
		public boolean selected;

		public KeywordFilterItem(String keyword, boolean selected) {
			this.keyword = keyword;
			this.selected = selected;
		}

		@Override
		public String toString() {
			return keyword;
		}
	}
}
