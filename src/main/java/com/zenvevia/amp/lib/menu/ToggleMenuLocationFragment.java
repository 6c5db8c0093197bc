/*
 * Shows up to four menu items of a location as action bar tabs backed by a ViewPager. onCreateView
 * starts a background task that maps rootId to a location item and loads its sub-items. It moves a
 * leading "header" item into a static header and a trailing "footer" item into a footer WebView.
 * Qualifying remaining items become tabs and fill menuItems, and only then is the pager adapter
 * attached. Tab taps and page swipes keep each other in step, and the task is cancelled on
 * destroy, view destroy and detach.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.ArrayList;
import java.util.List;

public class ToggleMenuLocationFragment extends AmpFragment implements ActionBar.TabListener
{
    private static final String TAG = "ToggleMenuFragment";
    private Bundle arguments;
    private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    /**
     * Shared by the load task, which fills it, and the pager adapter, which reads it; index i is
     * both tab i and page i.
     */
    private List<Item> menuItems = new ArrayList<Item>();
    /**
     * Non-null only while a load is running, so at most one load starts per fragment.
     */
    private DownloadMenuItems downloadMenuItemsTask;
    private Item header;
    private Item footer;
    private ActionBar actionBar;
    private ViewPager mViewPager;
    /**
     * Caps both the number of tabs and the pager's offscreen page limit.
     */
    private static final int TABS_MAX_ALLOWED = 4;
    private boolean fromLocation;
    protected AnalyticsManager analyticsManager;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
    }

    @Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.toggle_menu);

        setupUIElements(view);

        setupBackground(view.findViewById(R.id.main_layout));

        arguments = this.getArguments();
        // True only when arguments exist and carry "fromLocation" set to true.
        fromLocation = arguments != null && arguments.getBoolean("fromLocation", false);
        // The toast is shown when arguments are missing, print as blank, or are not from a
        // location; setup carries on in every case.
        if (this.getArguments() == null || this.getArguments().toString().trim().equalsIgnoreCase("") || !fromLocation)
        {
            Toast.makeText(getActivity(), "null", Toast.LENGTH_SHORT).show();
        }
        // Create the adapter that will return a fragment for each section of the app.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getActivity().getSupportFragmentManager());
        // Requires the host to be an AppCompatActivity with a support action bar; tab navigation
        // mode is what lets addTab show the tabs.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Set up the ViewPager, attaching the adapter and setting up a listener for when the
        // user swipes between sections.
        mViewPager = (ViewPager)view.findViewById(R.id.toggle_pager);
        // The limit counts pages on each side of the current one, so with at most four tabs every
        // page stays alive once created.
        mViewPager.setOffscreenPageLimit(TABS_MAX_ALLOWED);
        // Paired with onTabSelected, swipes select the matching tab and tab taps move the pager,
        // keeping both on the same position.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override public void onPageSelected(int position)
            {
                // When swiping between different app sections, select the corresponding tab.
                // We can also use ActionBar.Tab#select() to do this if we have a reference to the
                // Tab.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        return view;
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        cancelDownloadMenuTask();
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        cancelDownloadMenuTask();
    }

    @Override public void onDetach()
    {
        super.onDetach();
        cancelDownloadMenuTask();
    }

    /**
     * Can be called many times, and is reached from three lifecycle callbacks. Clearing the
     * reference lets the next setupUIElements call start a fresh load.
     */
    private void cancelDownloadMenuTask()
    {
        if(downloadMenuItemsTask != null)
        {
            // cancel(true) may interrupt the background work. AsyncTask then calls onCancelled
            // instead of onPostExecute, so no tabs are added after teardown.
            downloadMenuItemsTask.cancel(true);
            downloadMenuItemsTask = null;
        }
    }

    @Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }

    @Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }

    public void setupUIElements(View view)
    {
        setupInfoBar(view);

        // A second view creation while a load is still running reuses that task instead of
        // starting another.
        if(downloadMenuItemsTask == null)
        {
            downloadMenuItemsTask = new DownloadMenuItems();
            downloadMenuItemsTask.execute();
        }
    }

    class DownloadMenuItems extends AsyncTask<Void, Void, Void>
    {
        List<Item> tempItems;

        @Override protected Void doInBackground(Void... params)
        {
            // rootId is inherited from the base fragment; the location lookup turns it into the
            // item whose children form the menu.
            int itemId = LocationInfoManager.getItemIdForLocation(rootId);
            tempItems = ItemManager.getMenuItemsNoHeaders(itemId);
            return null;
        }

        @Override protected void onPostExecute(Void v)
        {
            super.onPostExecute(v);

            // The view can be gone when the fragment was torn down during the background work; all
            // UI setup is then skipped.
            if(getView() != null)
            {
                // Set up the static header and static footer
                if(tempItems.size() > 0 && tempItems.get(0).getItemType().equalsIgnoreCase("header"))
                {
                    // Set up the header
                    header = tempItems.remove(0);
                    ViewGroup vgLayout = (ViewGroup)getView().findViewById(R.id.main_layout);

                    if(vgLayout != null)
                        setupStaticHeader(vgLayout, header);
                }

                if(tempItems.size() > 0 && tempItems.get(tempItems.size() - 1).getItemType().equalsIgnoreCase("footer"))
                {
                    // Set up the footer
                    footer = tempItems.remove(tempItems.size() - 1);
                    setupWebview(footer, (WebView)getView().findViewById(R.id.footer));
                }

                // The load is done, so the reference no longer points at a finished task.
                downloadMenuItemsTask = null;
                int count = 0;
                for (int i = 0; i < tempItems.size(); i++)
                {
                    Intent intent = navManager.getIntentForItem(tempItems.get(i));
                    // The limit is checked before each candidate, so with six qualifying items
                    // only the first four become tabs.
                    if (count >= TABS_MAX_ALLOWED)
                    {
                        break;
                    }
                    String menuType = intent.getStringExtra("menutype");
                    // Items that fail the check are skipped without using up one of the four tab
                    // slots.
                    if (checkMenuType(menuType, tempItems.get(i).getItemType()))
                    {
                        count++;
                        menuItems.add(tempItems.get(i));
                        actionBar.addTab(actionBar.newTab().setText(tempItems.get(i).getName()).setTabListener(ToggleMenuLocationFragment.this));
                    }
                }
                // The adapter is set only after menuItems is filled, so getCount matches the tabs
                // just added.
                mViewPager.setAdapter(mAppSectionsPagerAdapter);
            }
        }

        private boolean checkMenuType(String menuType, String itemType)
        {
            // Passes when menuType is non-null and either menuType is "gallery" or the item type
            // is "rssfeed" or "page", ignoring case. Example: menuType "list" with item type
            // "page" passes, but a null menuType always fails.
            return (menuType != null && (menuType.equalsIgnoreCase("gallery") || itemType.equalsIgnoreCase("rssfeed") || itemType.equalsIgnoreCase("page")));
        }
    }

    public class AppSectionsPagerAdapter extends FragmentPagerAdapter
    {
        public AppSectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override public Fragment getItem(int i)
        {
            // Position i reads menuItems[i], the same order in which the tabs were added.
            Intent intent = navManager.getIntentForItem(menuItems.get(i));
            Fragment fragment = navManager.getFragment(intent);
            intent.putExtra("IsTopLevel", true);
            fragment.setHasOptionsMenu(true);
            return fragment;
        }

        @Override public int getCount()
        {
            return menuItems.size();
        }
    }

    private void setupWebview(Item item, WebView wvTarget)
    {
        String content = item.getContent();
        WebViewManager wvMan = new WebViewManager(-1);
        String reformattedHtml = wvMan.reformatHtml(content, item.getItemType());

        // The base URL lets relative resource paths in the footer HTML resolve against the app's
        // drawable resources.
        wvTarget.loadDataWithBaseURL("file:///android_res/drawable/", reformattedHtml, "text/html", "UTF8", null);
        wvTarget.setVisibility(View.VISIBLE);
        wvTarget.setVerticalScrollBarEnabled(false);
        wvTarget.setHorizontalScrollBarEnabled(false);
        wvTarget.getSettings().setJavaScriptEnabled(true);
        wvTarget.setBackgroundColor(Color.TRANSPARENT);
        wvTarget.setWebViewClient(new WebViewClient()
        {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if(url.startsWith("internal"))
                {
                    // Handle internal links
                    String id = url.replaceFirst("internal://", "");
                    if(id.endsWith("/"))
                    {
                        id = id.substring(0, id.length() - 1);
                    }

                    int itemId;
                    try
                    {
                        itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(id));
                    }
                    catch (NumberFormatException e)
                    {
                        Log.e(TAG, "invalid item id in " + url);
                        // Returning true consumes the link, so the WebView does not try to load a
                        // malformed internal URL.
                        return true;
                    }
                    Item lItem = ItemManager.getItemForId(itemId);
                    navManager.handleItemClickAndLoadActivity(getActivity(), 0, lItem);
                }
                else if(url.startsWith("http"))
                {
                    // Both http and https links match the prefix and open in UrlActivity instead
                    // of inside the footer.
                    Intent urlIntent = new Intent(getActivity(), UrlActivity.class);
                    String passedName = getActivity().getIntent().getStringExtra("Name");
                    String title;

                    // Example: a hosting activity opened with Name "Menu" gives the title "Info -
                    // Menu"; without a Name the string resource is used.
                    if(passedName != null)
                        title = "Info - " + passedName;
                    else
                        title = getString(R.string.information);

                    urlIntent.putExtra("Name", title);
                    urlIntent.putExtra("Content", url);
                    startActivity(urlIntent);
                }

                // Every URL is consumed, so the footer WebView never navigates away from its own
                // content.
                return true;
            }

            @Override public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished() url=" + url);
                // Each finished page with a non-empty URL is logged as a website view event.
                if (!Utils.isNullOrEmpty(url))
                    analyticsManager.logEvent(url, "WebView_ViewWebsite");
            }
        });
    }
}
