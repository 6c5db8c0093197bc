/*
 * Shows the children of one menu node as a grid of image cells, loading the items on a background
 * thread and splitting off an optional leading header and trailing footer before the rest reach
 * the adapter. onCreateView checks LocationsActivity for search paths to choose between loading
 * search hits by id and loading the children of rootId, then setupUIElements starts
 * DownloadMenuItems. Its onPostExecute moves a footer into a WebView, and setupGridView moves a
 * header into the static header area before binding the injected adapter. The single menuItems
 * list is shared by the task, the header methods, the adapter and the click listener, so its
 * contents change in place during setup. Cell taps and internal links in the footer both open
 * items through navManager.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.billing.Purchase;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.zenvevia.amp.lib.web.WebViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GridMenuFragment extends AmpFragment implements MenuManager.MenuDataSource, HeaderI {

    private static final String TAG = "Head-" + GridMenuFragment.class.getSimpleName();
    private GridView gridView;
    /**
     * Written in doInBackground and read on the main thread afterwards; null until the first load
     * finishes, then shortened in place when the footer and header are removed.
     */
    private List<Item> menuItems;
    /**
     * Non-null while a load is pending; setupUIElements only starts a new task when this is null,
     * and it is cleared on completion or cancellation.
     */
    private DownloadMenuItems downloadMenuItemsTask;
    /**
     * Ids of the search hits that lie in this menu's branch; only meaningful when searchResults is
     * true.
     */
    List<Integer> foundElements;
    protected AnalyticsManager analyticsManager;
    /**
     * Chooses in doInBackground between loading foundElements by id and loading the children of
     * rootId.
     */
    boolean searchResults = false;

    @Inject
    public ImageMenuAdapter adapter;

    @Inject
    BillingManager billingManager;

    /**
     * Footer object that may or may not be present in this menu. If it is set, it will be removed
     * from the overall item collection and handled separately.
     */
    private Item footer;
    private Item header;

    public GridMenuFragment() {
    }

    /**
     * Fills adapter and billingManager from the hosting activity's component, so the activity must
     * implement HasActivityComponent or the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);  // note activity cast to injector using local interface
        // Taken from the application object; used only to log footer page loads in onPageFinished.
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        super.onCreate(savedInstanceState);

    }

    /**
     * The click listener is attached right away even though menuItems is filled later by the
     * background task, and search mode is set before setupUIElements so the task sees it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.grid_menu);
        setupBackground(view.findViewById(R.id.main_layout));
        gridView = (GridView) view.findViewById(R.id.grid_view);

        //check for search results
        final ArrayList<String> searchPaths = LocationsActivity.getElementPaths();    // null if not search results
        if (searchPaths != null) {
            foundElements = new ArrayList<>();
            foundElements = parseSearchPaths(searchPaths);
            searchResults = true;
        }

        setupUIElements(view);
        setupOnItemClickListener();

        return view;
    }

    /**
     * Each path is split on '/', so a leading slash gives an empty first part: "/12/34" becomes
     * ["", "12", "34"] and is kept only when 12 equals rootId, contributing 34. With rootId 12,
     * paths "/12/34", "/7/8", "/12/56" give [34, 56] in input order. A non-numeric part throws
     * NumberFormatException and a path with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<Integer> parseSearchPaths(final ArrayList<String> searchPaths) {
        // Sized for every path as an upper bound; only the first ctr slots are filled and copied
        // into the result.
        int[] temPaths = new int[searchPaths.size()];
        int ctr = 0;
        for (int i=0; i<searchPaths.size(); i++) {     // check them all
            String[] steps = searchPaths.get(i).split("/"); // path components separated by '/'
            int search = Integer.parseInt(steps[1]);
            if (search == rootId) {                      //we are in the right branch
                temPaths[ctr] = Integer.parseInt(steps[2]);
                ctr++;
            }
        }
        List<Integer> elementPaths = new ArrayList<>(ctr);
        for (int i=0; i<ctr; i++)
            elementPaths.add(temPaths[i]);
        return elementPaths;
    }

    /**
     * Detaches the drawable callback of each laid-out cell image. getCount is the adapter's item
     * count while getChildAt indexes only the children currently laid out, so indexes past those
     * return null and are skipped; before an adapter is set the count is 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        int count = gridView.getCount();
        for (int i = 0; i < count; i++) {
            View view = gridView.getChildAt(i);
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                if (imageView != null && imageView.getDrawable() != null) {
                    imageView.getDrawable().setCallback(null);
                }
            }
        }
    }

    /**
     * Makes the grid re-bind its visible cells every time the fragment returns to the foreground,
     * so any state the adapter reads while binding is read again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDownloadMenuTask();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelDownloadMenuTask();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        cancelDownloadMenuTask();
    }

    /**
     * Called from onDestroyView, onDestroy and onDetach; the null check and reset make the
     * repeated calls harmless. A cancelled AsyncTask runs onCancelled instead of onPostExecute, so
     * no view setup happens after teardown.
     */
    private void cancelDownloadMenuTask() {
        if (downloadMenuItemsTask != null) {
            downloadMenuItemsTask.cancel(true);
            downloadMenuItemsTask = null;
        }
    }

    /**
     * Expects menuItems loaded and the footer already removed. setupHeaderI runs first because it
     * takes a leading header out of menuItems, and adapter.init must get the list without it. When
     * the app-domain setting purchasesenabled is true (default false), each finished purchase
     * redraws the cells.
     */
    private void setupGridView(final List<Item> menuItems) {
        setupHeaderI();   // sets up header at menu level
        adapter.init(getActivity(), getRootItem(), menuItems, rootId);
        gridView.setAdapter(adapter);

        // set a listener that will notify the adapter when a purchase has completed.
        if (LibraryApplication.getAppDomainSettingBoolean("purchasesenabled", false)) {
            billingManager.setPurchaseListener(new BillingManager.OnPurchaseListener() {
                @Override
                public void onPurchaseComplete(Purchase purchase) {
                    // items may now need to show as available, refresh the list to redraw.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Loads the items off the main thread and finishes setup on the main thread.
     */
    class DownloadMenuItems extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (searchResults)
                menuItems = ItemManager.getItemsForIds(foundElements);  // get elements selected
            else
                menuItems = ItemManager.getMenuItems(rootId);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null view means the fragment's view has gone, so nothing is bound. Only the last
            // item is checked for a footer, its type compared ignoring case, and the size check
            // keeps an empty list from indexing -1.
            if (getView() != null) {
                //check for footer
                if (menuItems.size() > 0 && menuItems.get(menuItems.size() - 1).getItemType()
                        .equalsIgnoreCase("footer")) {
                    // remove from the rest of the collection
                    footer = menuItems.remove(menuItems.size() - 1);
                    // set up in html WebView that will be added to the layout
                    setupWebview(footer, (WebView) getView().findViewById(R.id.footer));
                }

                // Runs after footer removal so the footer is never drawn as a grid cell.
                setupGridView(menuItems);
                // Cleared so a later setupUIElements call can start a fresh load.
                downloadMenuItemsTask = null;
            }
        }
    }

    /**
     * Adds interactivity to the grid cells.
     */
    public void setupOnItemClickListener() {
        // The row id the adapter reports is used as an index into menuItems, the same list the
        // adapter received after header and footer removal; depth 0 is passed to the navigation
        // manager.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Item item = menuItems.get((int) id);            // must specify id
                navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
            }
        });
    }

    /**
     * Sets up the info bar and starts at most one load; while downloadMenuItemsTask is non-null,
     * further calls only redo the info bar.
     */
    public void setupUIElements(View view) {
        Log.d(TAG + "-setupUIElements():", "view=" + view);
        setupInfoBar(view);

        if (downloadMenuItemsTask == null) {
            downloadMenuItemsTask = new DownloadMenuItems();
            downloadMenuItemsTask.execute();
        }
    }

    /**
     * Renders an item's HTML with android_res/drawable as the base URL, so relative image names
     * resolve to app drawable resources. Every link is intercepted and the method returns true in
     * each branch, so the WebView never navigates itself.
     */
    private void setupWebview(final Item item, final WebView webview) {
        String content = item.getContent();
        WebViewManager wvMan = new WebViewManager(-1);      // use total screen width
        String html = wvMan.reformatHtml(content, item.getItemType());

        webview.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "UTF8", null);
        webview.setVisibility(WebView.VISIBLE);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(0);   // allow WebView data to be transparent, otherwise draws opaque background
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("internal")) {
                    int itemId = 0;
                    String rowId = url.replaceFirst("internal://", "");
                    if (rowId.endsWith("/")) {
                        rowId = rowId.substring(0, rowId.length() - 1);
                    }
                    try {
                        itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "invalid item id in " + url);
                        return true;
                    }
                    Item item1 = ItemManager.getItemForId(itemId);
                    navManager.handleItemClickAndLoadActivity(getActivity(), 0, item1);
                } else if (url.startsWith("http")) {
                    // also handles outside links
                    Intent intent = new Intent(getActivity(), UrlActivity.class);
                    // The label comes from the launching intent's "Name" extra: "Menu" gives "Info
                    // - Menu"; with no extra the information string resource is used.
                    String title = getActivity().getIntent().getStringExtra("Name");
                    final String urlTitle = title != null ? "Info - " + title : getString(R.string.information);
                    intent.putExtra("Name", urlTitle);
                    intent.putExtra("Content", url);
                    startActivity(intent);
                }
                // URLs with any other scheme are consumed and ignored.
                return true;
            }

            @Override
            public void onPageFinished(WebView wv, String url) {
                super.onPageFinished(wv, url);
                Log.i(TAG, "onPageFinished() url=" + url);
                // Each finished page with a non-empty URL is logged to analytics as a
                // WebView_ViewWebsite event.
                if (!Utils.isNullOrEmpty(url)) {
                    analyticsManager.logEvent(url, "WebView_ViewWebsite");
                }
            }
        });
    }

    @Override
    public List<Item> populateMenuItems(int parentId) {
        //not applicable.
        return null;
    }

    @Override
    public void setupListAdapter() {    //not applicable.
    }

    @Override
    public void onFinishedLoading() {
    }

    /* Static header support methods */

    @Override
    public void setupHeaderI() {
        // Runs from setupGridView before the adapter is initialised and does nothing until
        // menuItems has at least one item and the grid exists. A header must be added to the
        // layout before it is removed, because both getHeaderItem and removeHeaderItem look only
        // at index 0.
        List<Item> list = this.menuItems;   // list = items in scrolling list

        if (list == null || list.size() == 0) {
            Log.d(TAG+"-setupHeaderI():", "list=NULL or EMPTY");
            return;
        }
        Log.d(TAG + "-setupHeaderI():", "list=" + list.size());

        GridView lv = this.gridView;
        if (lv == null) {
            Log.d(TAG + "-setupHeaderI():", "lv=NULL");
            return;
        }

        // add NON-SCROLLING top item if present
        final Item itemHeader = getHeaderItem();
        if (itemHeader != null) {
            this.addHeaderItem(itemHeader);
            removeHeaderItem(itemHeader);
        }
    }

    /**
     * menuItems must be non-null, since its size is read before any check. Only index 0 is
     * examined, matched against "header" ignoring case; a header item anywhere else stays an
     * ordinary cell.
     */
    @Override
    public  Item getHeaderItem () {
        List<Item> li = this.menuItems;
        Item item = null;
        /*
            Do we have a header item? Only the first item is checked.
             */
        Log.d(TAG + "-getHeaderItem():", "items.size()=" + li.size());
        for (Item c : li)
            Log.d(TAG + "-getHeaderItem():", "item=" + c.getName() + " type=" + c.getItemType());
        if (li.size() > 0) {
            item = li.get(0);
            if (item.getItemType().equalsIgnoreCase("header"))
                return item;
            }
        return null;
    }

    /**
     * Returns the live list, not a copy, so changes through it affect the grid and the click
     * lookup.
     */
    protected List <Item> getMenuItems() {
        return  this.menuItems;
    }

    /**
     * The header view is chosen by the item's "headertype" extra property: "image" and "countdown"
     * inflate layouts that headerFactory fills, "rotatingimage" is built by staticHeaderManager
     * inside linear_list_container, and anything else, including a missing value, becomes an HTML
     * WebView at full width and wrapped height. The view goes into l_header_static, which is made
     * visible; getView() must be non-null, and each call adds one more view.
     */
    @Override
    public  void addHeaderItem(final Item itemHeader) {
        GridView gridView = this.gridView;
        List<Item> li = this.getMenuItems();

        String headerType = itemHeader.getItemExtraProps().get("headertype");
        boolean isStatic = itemHeader.getItemExtraPropertyBool("isStatic", false); // whether to use scroll or non-scroll header

        Log.d(TAG + "-addHeaderItem():", "headerType=" + headerType + " isStatic=" + isStatic);

        LinearLayout l_header_static = (LinearLayout) this.getView().findViewById(R.id.l_header_static);    //  static header
        LinearLayout l_header_scroll = null;
        isStatic = true; // the static header is always used
        if (isStatic) {
            Log.d(TAG + "-setupHeaderI():", "using STATIC header");
            l_header_static.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG + "-setupHeaderI():", "using SCROLL header");
            l_header_static.setVisibility(View.GONE);
        }


        // DEBUGGING items in list
        int size = li.size();
        Log.d(TAG + "-setupHeaderI():", "li.size()=" + li.size());
        for (int i = 0; i < size; i++) {
            Item item = li.get(i);
            Log.d(TAG + "-setupHeaderI():", "i=" + i + " name=" + item.getName() + " type=" + item.getItemType());
        }


        if (headerType != null && headerType.equalsIgnoreCase("image")) {
            final FrameLayout fl = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);

            headerFactory.setupImageHeader(getActivity(), fl, itemHeader);

            if (isStatic)
                l_header_static.addView(fl);
            else
                l_header_scroll.addView(fl);
        } else if (headerType != null && headerType.equalsIgnoreCase("rotatingimage"))  {
            // ROTATING IMAGES
            Log.d(TAG + "-setupHeaderI():", "rotatingimage header");
            LinearLayout parent = (LinearLayout) this.getView().findViewById(R.id.linear_list_container); // parent
            View rl_header = staticHeaderManager.setupRotatingImageHeader3(parent, this.getActivity(), itemHeader);
            if (isStatic)
                l_header_static.addView(rl_header);
            else
                l_header_scroll.addView(rl_header);
        } else if (headerType != null && headerType.equalsIgnoreCase("countdown"))  {
            FrameLayout headerLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
            headerFactory.setupCountdownHeader(getActivity(), headerLayout, itemHeader);
            if (isStatic)
                l_header_static.addView(headerLayout);
            else
                l_header_scroll.addView(headerLayout);
        } else {
            // plain HTML
            Log.d(TAG + "-setupHeaderI():", "html header");
            final WebView webview = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
            WebView wv_header = headerFactory.setupHtmlHeader(getActivity(), webview, itemHeader);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (isStatic) {
                Log.d(TAG + "-setupHeaderI():", "adding content to SCROLL l_header");
                l_header_static.addView(wv_header, lp);     // base
            }
            else
                l_header_scroll.addView(wv_header, lp);     // base
        }   // html header

    }

    @Override
    public void removeHeaderItem(final Item parent) {     // REMOVE from main list so will NOT land as cell item
        List<Item> parentItems = menuItems;
        if (parentItems.get(0) != null && parentItems.get(0).getItemType().equalsIgnoreCase("Header")) {
            menuItems.remove(parentItems.get(0));
        }
    }


}   // GridMenuFragment
