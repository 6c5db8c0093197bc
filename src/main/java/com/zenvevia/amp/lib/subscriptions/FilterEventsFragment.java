/*
 * Shows the subscribed topics that have events as a checkbox list, so the user can mark topics
 * whose events are filtered, and a search field narrows the list by name. onResume loads the
 * stored filtered ids into the shared filteredTopics set. populateMenuItems builds one TopicEvent
 * per topic that has events, sorts them by name, and hands them with that set to the injected
 * TopicArrayAdapter on the UI thread. Each row's ViewHolder writes checkbox changes into the same
 * set and stores them through TopicUtils.setFilteredEvents. Text typed in the action-bar search
 * field is lowercased and passed to the adapter's filter.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Show a list of Events to filter
 */

public class FilterEventsFragment extends AbstractTopicsFragment {
	static String TAG = "FilterEventsFragment";

	@Inject
	TopicArrayAdapter listAdapter;
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;
	/**
	 * Ids of topics whose events are filtered. The same set object is passed to the adapter and
	 * every ViewHolder, so a checkbox change made in any row is seen by all of them; being a
	 * HashSet, re-added ids are ignored.
	 */
	Set<Integer> filteredTopics = new HashSet<Integer>();
	/**
	 * Set in onCreateView and read when each ViewHolder is built, so rows must be created after
	 * onCreateView.
	 */
	int cellTextColor;
    /**
     * Rebuilt on each populateMenuItems call. The adapter keeps this same list as its visible
     * rows, so its filter clears and refills this object.
     */
    List<TopicEvent> l_events;
	private ListView listView;

	// filters the list as the search text changes
	protected TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "yy textChange=" + s);
			String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
			listAdapter.filter(text);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would not be called and the search field would never
		// be set up.
		setHasOptionsMenu(true);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu);

		// The subscription-management item named in the app's domain settings (default id 0)
		// supplies the header text color and the row text color through its extra properties.
		int subscriptionItemId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
		Item ssItem = ItemManager.getItemForId(subscriptionItemId);
		String itemText = ssItem.getItemExtraProperty("itemtextcolor");
		int itemTextColor = ColorService.getColorInt(itemText);
		Log.i(TAG, "itemTextColor hex=" + ColorService.getColorHex(itemTextColor));

		TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
		tv_header.setVisibility(View.VISIBLE);
		tv_header.setTextColor(itemTextColor);
		tv_header.setText("Please select the events you would like to see in your calendar");

		String cellText = ssItem.getItemExtraProperty("celltextcolor");
		cellTextColor = ColorService.getColorInt(cellText);
		Log.i(TAG, "cellTextColor hex=" + ColorService.getColorHex(cellTextColor));

		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Initialize listView
		listView = getListView();
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Event Filters");;
	}

	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		List<Integer> fil_events = ItemManager.getFilteredEvents();
		Log.i(TAG, "onR() db fil_events=" + fil_events);
		// Only adds ids. Unchecking a row removes its id from the set in the ViewHolder listener.
		filteredTopics.addAll(fil_events);
		Log.i(TAG, "onR() filtered_topics=" + filteredTopics);

		super.onResume();
	}

	
	@Override
    public void setAdapter(MenuAdapter adapter) {
        // Ignores the adapter passed in and always installs the injected listAdapter, so the base
        // class never works with any other adapter.
        super.setAdapter(listAdapter);
    }
	
	@Override
    public MenuAdapter getAdapter() {
        return listAdapter;
    }

	/*
	 * Builds the list from the subscribed topics that have events; the id
	 * passed in is ignored.
	 * 
	 * Returns the Items of those topics, while list.init() gets their events.
	 */
	@Override
    public List<Item> populateMenuItems(int id) {
		Log.i(TAG, "populateMenuItems() id=" + id);
		// Whatever id is passed, the list always starts from the topic root.
		id = Topic.ROOT_ID;  // force for this fragment
		Log.i(TAG, "forced populateMenuItems() id=" + id);
		List<Integer> itemsIDs = TopicUtils.getSubscribed();
		Log.i(TAG, "populate subscribed itemsIDs=" + itemsIDs);
		List<Item> items = ItemManager.getItemsForIds(itemsIDs);
		Log.i(TAG, "populate items=" + items);
		final List<Item> l_items = new ArrayList<Item>();
		l_events = new ArrayList<TopicEvent>();

		for (Item item : items) {
			Topic t = new Topic(item);
			List<TopicEvent> events = t.getEvents();  
			Log.i(TAG, "t=" + t + " t.getEvents()=" + events);
			// Topics with a null or empty event list are skipped, so l_items and l_events gain
			// entries for the same topics in the same order. A row starts checked when its topic
			// id is already in filteredTopics, so the set should hold the stored ids before this
			// runs.
			if (events != null && events.size() > 0) {
				Item first = events.get(0);  // pick the first as the representative
				TopicEvent te = new TopicEvent(t, first);
				if(filteredTopics.contains(t.getId())) { 
					te.setChecked(true);
				}
				l_events.add(te);
				l_items.add(item);  
			}
		}
		Log.i(TAG, "l_items.size()=" + l_items.size() +  " l_items=" + l_items);
		Log.i(TAG, "l_events.size()=" + l_events.size() + " l_events=" + l_events);

		// Only l_events is sorted; l_items keeps subscription order. The adapter takes its rows
		// and count from l_events.
		Collections.sort(l_events, new TopicCompare());
		Log.i(TAG, "sorted l_events=" + l_events);

		// Adapter and list view changes are posted to the UI thread, so this method returns
		// l_items possibly before the adapter has the new rows. listView must already be set by
		// onViewCreated.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listAdapter.init(getActivity(), getRootItem(), l_items, MenuAdapter.MenuType.ITEM, l_events, filteredTopics, FilterEventsFragment.this);
				listView.setAdapter(listAdapter);
				setAdapter(listAdapter);
			}
		});
		return l_items; // sub-list of Items
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops entries already in the menu, then inflates the cancel/save menu that contains the
		// search item.
		menu.clear();
		inflater.inflate(R.menu.menu_cancel_save, menu);
		// The search item's action view is cast to EditText; the watcher then filters the list on
		// every edit.
		editsearch = (EditText) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		editsearch.addTextChangedListener(textWatcher);
		MenuItem menuSearch = menu.findItem(R.id.menu_search);
		MenuItemCompat.setOnActionExpandListener(menuSearch, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Clearing the text fires afterTextChanged with an empty string, which makes the
				// adapter restore the full list.
				editsearch.setText("");
				editsearch.clearFocus();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Expanding the search item focuses the field and forces the soft keyboard open.
				editsearch.requestFocus();
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(TAG, "item=" + item);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Orders by topic name after lowercasing both names, so case is ignored: "beta" and "Alpha"
	 * sort as "Alpha", "beta".
	 */
	class TopicCompare implements Comparator<TopicEvent> {
		@Override  // ascending
		public int compare(TopicEvent o1, TopicEvent o2) {
			return o1.topic.getName().toLowerCase().compareTo(o2.topic.getName().toLowerCase());
		}
	}

	/**
	 * Rows come from the TopicEvent list, not from the Items given to super.init; getItem and
	 * getCount both read search_items.
	 */
	static class TopicArrayAdapter extends MenuAdapter {

        private List<TopicEvent> search_items;
		private List<TopicEvent> orig_items; // the complete list
		private Set<Integer> sel;
		FilterEventsFragment fragment;

		public TopicArrayAdapter(Activity activity) {
			super(activity);
		}

		/**
		 * sel and search_items are the fragment's own set and list, not copies. orig_items is a
		 * separate snapshot, so filtering can always restore every row.
		 */
		public void init(Activity activity, Item item, List<Item> items, MenuType menuType, List<TopicEvent> events, Set<Integer> filtered, FilterEventsFragment fragment) {
			super.init(activity, item, items, menuType);
			this.sel = filtered;
			this.fragment = fragment;
			search_items = events;
			
            orig_items = new ArrayList<TopicEvent>();
            orig_items.addAll(search_items);
		}

		@Override
        public Object getItem(int position) {
			return search_items.get(position);
		}

		@Override
        public int getCount() {
			return search_items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row view reuses the ViewHolder stored in its tag; only a new view is
			// inflated and gets a holder.
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.subs_filter_row, null);
				vh = new ViewHolder(fragment, convertView, sel);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			TopicEvent topic = (TopicEvent) getItem(position);
			vh.populate(topic);
			return convertView;
		}
		
        /**
         * Rebuilds the visible rows from the snapshot by case-insensitive substring match. For
         * example, "ART" becomes "art" and keeps "Art Fair" but not "Football"; an empty string
         * brings back every row.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            search_items.clear();
            if (charText.length() == 0) {
                search_items.addAll(orig_items);
            } else {
                for (TopicEvent wp : orig_items) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Log.i("Head-MenuAdapter", "yy match=" + charText);
                        search_items.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
      
	}

	/**
	 * holder class for efficiency
	 * Rows are TopicEvents - not the front level Items!
	 */
	private static class ViewHolder {
		private ImageView iv_icon;
		private CheckBox sw;
		private TextView textView;
		public final Set<Integer> set; // the set from the fragment
		FilterEventsFragment fragment;
		View rl_row; 
		
		/**
		 * Binds one row layout. The checkbox listener updates the shared filtered set and the
		 * stored filter state.
		 */
		public ViewHolder(FilterEventsFragment filterFragment, View v, Set<Integer> filtered) {
			fragment = filterFragment;
			set = filtered; // reference name that has a handle to the "real" set
			
			iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			// The icon starts hidden; populate shows it only when the topic has an image URL.
			iv_icon.setVisibility(View.GONE);
			textView = (TextView) v.findViewById(R.id.tv_name);
			textView.setTextColor(fragment.cellTextColor);
			sw = (CheckBox) v.findViewById(R.id.cb_topic); // cb can have state!
			rl_row = v.findViewById(R.id.rl_row);

			rl_row.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// A click anywhere on the row toggles the checkbox through performClick, which
    				// fires the checked-change listener below.
    				sw.performClick(); // like it is real!
    			}
    		});
    		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				CheckBox cb = (CheckBox) buttonView;
    				// Because row views are recycled, the tag (set in populate) tells which
    				// TopicEvent this checkbox currently shows.
    				TopicEvent event = (TopicEvent) cb.getTag();
    				// Keeps three things in step: the event's own checked flag, the shared id set,
    				// and the stored state set through TopicUtils.
    				event.setChecked(cb.isChecked());
    				if(event.isChecked()) {
    					set.add(event.topic.getId()); // add to filtered
    					TopicUtils.setFilteredEvents(event.topic, true);
    				} else {
    					set.remove(event.topic.getId());
    					TopicUtils.setFilteredEvents(event.topic, false);
    				}

    				Log.i(TAG, "yy set=" + set);
    				Log.i(TAG, "mm db=" + ItemManager.getFilteredEvents());
    			}
    		});
		}

		public void populate(TopicEvent topic) {
			Log.i(TAG, "yy vh-pop topic=" + topic);
			// The tag is set before setChecked, because setChecked fires the listener when the
			// state changes, and the listener must find this topic in the tag rather than the
			// row's previous one.
			sw.setTag(topic); // save the topic in the tag
			sw.setChecked(topic.isChecked());
			textView.setText(topic.toString());
			
			String icon_url = topic.getImageUrl();
    		// A null URL or a spacer.gif URL means no icon. Cancelling the display task stops a
    		// load still pending for this recycled view from filling it later.
    		if (icon_url == null || icon_url.contains("spacer.gif")) {
    			fragment.providerForImageLoader.get().cancelDisplayTask(iv_icon);
    			iv_icon.setImageDrawable(null);
    			iv_icon.setVisibility(View.GONE);
    		} else {
    			iv_icon.setVisibility(View.VISIBLE);
    			fragment.providerForImageLoader.get().displayImage(icon_url, iv_icon);
    		}
		}
	}

}
