/*
 * Shows the user's subscribed topics as a checkable, searchable list and records which topics are
 * filtered for the news feed. onResume merges the stored filtered topic ids into filteredTopics.
 * populateMenuItems builds one TopicRSS for each subscribed topic that has at least one feed,
 * checks it when its id is in that set, sorts by name and hands the list to the injected
 * TopicArrayAdapter on the UI thread. The adapter keeps a full copy and a visible list that the
 * search box's TextWatcher narrows. Each row's ViewHolder writes checkbox changes both to the
 * shared filteredTopics set and through TopicUtils.setFilteredRSS.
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

public class FilterRSSFragment extends AbstractTopicsFragment
{
    private static String TAG = FilterRSSFragment.class.getSimpleName();
    @Inject
    protected Provider<ImageLoader> providerForImageLoader;

    /**
     * Row text colour, read from the celltextcolor property in onCreateView; each ViewHolder
     * applies it when its row is first inflated, so it must be set before the list draws.
     */
    int cellTextColor;
    @Inject
    TopicArrayAdapter listAdapter;
    private ListView listView;
    /**
     * Rows built by populateMenuItems and sorted by name; the adapter uses this same list object
     * as its visible list, so search filtering clears and refills it.
     */
    List<TopicRSS> l_rss;
    /**
     * Ids of filtered topics, shared by reference with the adapter and every ViewHolder, which add
     * or remove ids as checkboxes change; onResume adds stored ids to it but never clears it.
     */
    Set<Integer> filteredTopics = new HashSet<Integer>();

    // filters the topic list as the search text changes
    protected TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            Log.i(TAG, "yy textChange=" + s);
            // The lowercased text goes to the adapter, which lowercases again and restores the
            // full list for an empty string.
            String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
            listAdapter.filter(text);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        // Injection happens just above, before this call, so listAdapter and
        // providerForImageLoader are already set when the base onCreate runs; the hosting Activity
        // must implement HasActivityComponent or the cast throws ClassCastException.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu);

        // style the header view
        int ss = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
        // Colours come from the item whose id is in the app domain setting
        // primarysubscriptionmanagementitemid (default 0); its itemtextcolor styles the header and
        // its celltextcolor styles the rows.
        Item ssItem = ItemManager.getItemForId(ss);
        String itemText = ssItem.getItemExtraProperty("itemtextcolor");
        int itemTextColor = ColorService.getColorInt(itemText);
        Log.i(TAG, "itemTextColor hex=" + ColorService.getColorHex(itemTextColor));

        TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
        tv_header.setVisibility(View.VISIBLE);
        tv_header.setTextColor(itemTextColor);
        tv_header.setText("Please select the topics you would like to see in your news feed");

        String cellText = ssItem.getItemExtraProperty("celltextcolor");
        // Kept in a field because ViewHolder constructors read it later, when rows are inflated.
        cellTextColor = ColorService.getColorInt(cellText);
        Log.i(TAG, "cellTextColor hex=" + ColorService.getColorHex(cellTextColor));
        return view;
    }

    @SuppressLint("NewApi")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Kept so populateMenuItems can attach the adapter directly to this list view.
        listView = getListView();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("News Filters");
    }

    @Override
    public void onResume()
    {
        Log.i(TAG, "onResume()");
        // Persisted ids are merged in before the base onResume runs.
        List<Integer> fil_events = TopicUtils.getFilteredRSS();
        Log.i(TAG, "yy file_events=" + fil_events);
        filteredTopics.addAll(fil_events);
        Log.i(TAG, "yy filtered_topics=" + filteredTopics);
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Each checkbox change is already persisted through TopicUtils when it happens, so pausing
        // reports RESULT_OK with nothing left pending.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void setAdapter(MenuAdapter adapter)
    {
        // Ignores the given adapter and installs the injected listAdapter, so the base class holds
        // the same adapter that getAdapter returns.
        super.setAdapter(listAdapter);
    }

    @Override
    public MenuAdapter getAdapter()
    {
        return listAdapter;
    }

    @Override
    public List<Item> populateMenuItems(int id)
    {
        Log.i(TAG, "populateMenuItems() id=" + id);
        // The requested id is replaced by Topic.ROOT_ID, so the list does not depend on which menu
        // id the base class asks for.
        id = Topic.ROOT_ID;
        Log.i(TAG, "forced populateMenuItems() id=" + id);
        List<Integer> itemIDs = TopicUtils.getSubscribed();
        List<Item> items = ItemManager.getItemsForIds(itemIDs);
        Log.i(TAG, "populate items=" + items);
        final List<Item> l_items = new ArrayList<Item>();
        l_rss = new ArrayList<TopicRSS>();
        // A topic gets a row only if its feed list is non-null and non-empty; its first feed is
        // paired with it, and it starts checked when its id is already in filteredTopics.
        for (Item r : items)
        {
            Topic t = new Topic(r);

            List<Item> feeds = t.getFeeds();
            Log.i(TAG, "t.feeds()=" + feeds);
            if ((feeds != null) && (feeds.size() > 0))
            {
                Item ii = feeds.get(0);
                TopicRSS te = new TopicRSS(t, ii);
                if (filteredTopics.contains(t.getId())) te.setChecked(true);
                l_rss.add(te);
                l_items.add(r);
            }
        }

        Log.i(TAG, "l_rss=" + l_rss);
        Log.i(TAG, "l_items=" + l_items);

        // Only l_rss is sorted; l_items keeps subscription order, while the adapter displays from
        // l_rss, so row positions follow the sorted names.
        Collections.sort(l_rss, new TopicCompare());

        Log.i(TAG, "sorted l_rss=" + l_rss);

        // List views must be updated on the UI thread, so the wiring is posted there; this method
        // can return l_items before the Runnable has run.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // init keeps l_rss itself as the visible list, copies it as the unfiltered list,
                // and passes filteredTopics and this fragment on to the row ViewHolders.
                listAdapter.init(getActivity(), getRootItem(), l_items, MenuAdapter.MenuType.ITEM, l_rss, filteredTopics, FilterRSSFragment.this);
                listView.setAdapter(listAdapter);
                setAdapter(listAdapter);
            }
        });

        return l_items;
    }
    
    /**
     * Compares lowercase names, so case does not affect order: "beta" and "Alpha" sort as "Alpha",
     * "beta".
     */
    class TopicCompare implements Comparator<TopicRSS>
    {
        @Override
        public int compare(TopicRSS o1, TopicRSS o2)
        {
            return o1.topic.getName().toLowerCase().compareTo(o2.topic.getName().toLowerCase());
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) 
   	{
		// Menu items already present are removed, so only the menu_cancel_save items, including
		// the search field, are shown.
		menu.clear();
		inflater.inflate(R.menu.menu_cancel_save, menu);

		// The search item's action view is cast to EditText; attaching the shared watcher here
		// makes typing filter the list.
		editsearch = (EditText) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		editsearch.addTextChangedListener(textWatcher);

		MenuItem menuSearch = menu.findItem(R.id.menu_search);
		MenuItemCompat.setOnActionExpandListener(menuSearch, new MenuItemCompat.OnActionExpandListener()
		{
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item)
			{
				// Clearing the text fires the watcher with an empty string, which restores every
				// row.
				editsearch.setText("");
				editsearch.clearFocus();
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item)
			{
				editsearch.requestFocus();
				// Forces the soft keyboard open once the field has focus.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				return true;
			}
		});
	}  

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.i(TAG, "item=" + item);		
		
		return super.onOptionsItemSelected(item);
	}

    /**
     * Adapter over TopicRSS rows with in-place text filtering; init must run before the adapter is
     * attached, because getCount and getItem read search_items, which init sets.
     */
    static class TopicArrayAdapter extends MenuAdapter
    {

        /**
         * Unfiltered copy made in init; filter always rebuilds the visible list from it.
         */
        private List<TopicRSS> orig_items;
        /**
         * The visible list, which is the same list object passed to init (the fragment's l_rss).
         */
        private List<TopicRSS> search_items;
        private Set<Integer> sel;
        FilterRSSFragment fragment;

        @Inject
        public TopicArrayAdapter(final Activity activity)
        {
            super(activity);
        }

        public void init(final Activity activity, final Item rootItem, final List<Item> items, final MenuType menuType, List<TopicRSS> events, Set<Integer> ss,
                FilterRSSFragment _fragment)
        {
            init(activity, rootItem, items, menuType);
            sel = ss;
            fragment = _fragment;

            // The copy must exist before any filter call clears search_items, or the full list
            // would be lost.
            search_items = events;
            orig_items = new ArrayList<TopicRSS>();
            orig_items.addAll(search_items);
        }

        @Override
        public Object getItem(int position)
        {
            return search_items.get(position);
        }

        public int getCount()
        {
            return search_items.size();
        }

        public View getView(final int position, View convertView, final ViewGroup parent)
        {
            ViewHolder vh;

            // Rows are recycled: a new row gets its ViewHolder and listeners once, and a reused
            // row is only repopulated with the topic at this position.
            if (convertView == null)
            {
                convertView = getInflater().inflate(R.layout.subs_filter_row, null);
                vh = new ViewHolder(fragment, convertView, sel);
                convertView.setTag(vh);
            } else
            {
                vh = (ViewHolder) convertView.getTag();
            }

            TopicRSS topic = (TopicRSS) getItem(position);
            vh.populate(topic);

            return convertView;
        }

        /**
         * Keeps topics whose lowercased name contains the text, in their original sorted order;
         * for example "sp" keeps "Sports" and "Esports" but drops "News".
         */
        public void filter(String charText)
        {
            charText = charText.toLowerCase(Locale.getDefault());
            search_items.clear();
            if (charText.length() == 0)
            {
                search_items.addAll(orig_items);
            } else
            {
                for (TopicRSS wp : orig_items)
                {
                    Log.i("Head-MenuAdapter", "wp.topic.getName()=" + wp.topic.getName());
                    if (wp.topic.getName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        Log.i("Head-MenuAdapter", "yy match=" + charText);
                        search_items.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Holds one row's views. The checkbox listener reads its TopicRSS from the checkbox tag that
     * populate sets, so after recycling it acts on the topic the row now shows.
     */
    private static class ViewHolder
    {
        public final Set<Integer> set_rss;
        FilterRSSFragment fragment;
        private ImageView iv_icon;
        private TextView textView;
        View rl_row;
        private CheckBox sw;

        public ViewHolder(final FilterRSSFragment _fragment, View v, final Set<Integer> filtered)
        {
            fragment = _fragment;
            set_rss = filtered;

            iv_icon = ((ImageView) v.findViewById(R.id.iv_icon));
            // The icon starts hidden, and populate shows it only when there is a usable URL.
            iv_icon.setVisibility(View.GONE);

            textView = (TextView) v.findViewById(R.id.tv_name);
            textView.setTextColor(_fragment.cellTextColor);

            sw = (CheckBox) v.findViewById(R.id.cb_topic);
            rl_row = v.findViewById(R.id.rl_row);
            // A tap anywhere on the row toggles the checkbox by simulating a click on it.
            rl_row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sw.performClick();
                }
            });

            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    CheckBox cb = (CheckBox) buttonView;
                    TopicRSS av = (TopicRSS) cb.getTag();

                    // The new state is stored on the TopicRSS so a recycled row shows it again,
                    // then the shared set and the stored filter through TopicUtils are updated.
                    av.setChecked(cb.isChecked());
                    if (av.isChecked())
                    {
                        set_rss.add(av.topic.getId());
                        TopicUtils.setFilteredRSS(av.topic, true);
                    } else
                    {
                        set_rss.remove(av.getId());
                        TopicUtils.setFilteredRSS(av.topic, false);
                    }

                    Log.i(FilterRSSFragment.TAG, "mm set_rss=" + set_rss);
                    Log.i(FilterRSSFragment.TAG, "mm db=" + TopicUtils.getFilteredRSS());
                }
            });
        }

        public void populate(TopicRSS topicRSS)
        {
            // The tag must be set first: setChecked fires the listener when the state changes, and
            // the listener reads the tag, so setting it later would apply the change to the topic
            // the row showed before.
            sw.setTag(topicRSS);
            sw.setChecked(topicRSS.isChecked());

            textView.setText(topicRSS.toString());

            String s = topicRSS.topic.getImageUrl();
            Log.i(FilterRSSFragment.TAG, "s=" + s);
            
            String icon_url = topicRSS.getImageUrl();            
            Log.i(FilterRSSFragment.TAG, "icon_url=" + icon_url);
                        
            // A null URL or one containing spacer.gif counts as no icon; any pending load for this
            // recycled view is then cancelled so an earlier topic's image cannot arrive late, and
            // the view is cleared and hidden.
            if((icon_url != null) && !icon_url.contains("spacer.gif"))
            {
	            iv_icon.setVisibility(View.VISIBLE);
	            
	        	fragment.providerForImageLoader.get().displayImage(icon_url, iv_icon);
            }
            else
            {
                fragment.providerForImageLoader.get().cancelDisplayTask(iv_icon);
                iv_icon.setImageDrawable(null);
                iv_icon.setVisibility(View.GONE);
            }
        }
    }
}
