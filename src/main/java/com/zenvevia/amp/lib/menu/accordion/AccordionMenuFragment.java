/*
 * Shows a two-level accordion menu whose group rows are the keys of an item map and whose child
 * rows are that map's values, with an optional header item drawn above or inside the list.
 * onCreate injects dependencies and hands this fragment to menuManager as its data source;
 * onResume or becoming visible starts the menu download unless loading has finished.
 * populateMenuItems stores the map, and setupListAdapter later takes the header out of it, sets
 * the group indicator, splits the map into parallel group and child lists and binds MenuAdapter.
 * So populateMenuItems must run before setupListAdapter, and the click listeners keep at most one
 * group expanded at a time.
 */
package com.zenvevia.amp.lib.menu.accordion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.accordion.ui.AnimatedExpandableListView;
import com.zenvevia.amp.lib.menu.accordion.ui.FloatingGroupExpandableListView;
import com.zenvevia.amp.lib.menu.accordion.ui.WrapperExpandableListAdapter;
import com.zenvevia.amp.lib.util.PxConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class AccordionMenuFragment extends AmpExpandableListFragment
        implements MenuManager.MenuDataSource, HeaderI {
    /**
     * Group rows in map key order; filled in setupListAdapter, and the child click listener
     * indexes it by group position.
     */
    private List<Item> parentItems;
    /**
     * Parallel to parentItems: entry i holds the children of group i, because both lists are built
     * from the same map's keySet and values iteration.
     */
    private List<List<Item>> childItems;
    /**
     * Created in onCreateView but only given data in setupListAdapter; null before the view
     * exists, which is why onResume checks it.
     */
    MenuAdapter adapter;
    private static final String TAG = "Head-AccordionMenuFragment";
    /**
     * Group item to child items, assigned in populateMenuItems; a leading header entry is removed
     * from it before the list is built.
     */
    private Map<Item, List<Item>> menuItems;
    /**
     * -1 means no group has been expanded yet; otherwise the group the expand listener collapses
     * when another one opens.
     */
    private int lastExpandedPosition = -1;
    /**
     * Set once by onFinishedLoading, after which onResume and setUserVisibleHint no longer start a
     * download.
     */
    private boolean finishedLoading;
    /**
     * The layout added as a list header view, kept so later addHeaderItem calls clear and refill
     * it rather than adding a second header view.
     */
    private LinearLayout headerScrollLayout;

    /**
     * Keys into the root item's extra properties that give image paths for the collapsed and
     * expanded group indicator.
     */
    private static final String ICON_INDICATOR_COLLAPSED = "MenuCollapsedIndicator";
    private static final String ICON_INDICATOR_EXPANDED = "MenuExpandedIndicator";

    /**
     * Read from the fragment arguments; the value and the defaults below are in dp and converted
     * to pixels before use.
     */
    private static final String SIDE_PADDING_SETTING = "GroupHorizontalPadding";
    private static final int DEFAULT_LIST_PADDING = 10;
    private static final int INDICATOR_WIDTH = 35;
    private static final int INDICATOR_MARGIN = 5;
    /**
     * Application setting; when true, rows without a usable icon hide the ImageView instead of
     * keeping an empty icon slot.
     */
    public static final String DO_NOT_USE_SPACER_SETTING = "donotusespacer";
    /**
     * Held in fields so the nested load callback can combine both bitmaps into one state drawable.
     */
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;

    @Inject protected Provider<ImageLoader> providerForImageLoader;

    @Inject MenuManager menuManager;
    @Inject HeaderFactory headerFactory;
    @Inject StaticHeaderManager staticHeaderManager;
    @Inject AdapterFormatter formatter;

    /*================================================================================
      onCreate
     ================================================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent)getActivity()).getComponent().inject(this);
        // Injection just above must come before this call, because menuManager and the other
        // injected fields are used right after; the cast requires the host activity to implement
        // HasActivityComponent.
        super.onCreate(savedInstanceState);
        // Requires non-null fragment arguments holding the int "Id"; the full bundle is passed on
        // as well.
        menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the accordion layout; menuManager then binds its own views from
        // it.
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu_accordion);
        menuManager.onCreateView(view);
        setupBackground(view);
		// Only constructed here; it has no data until setupListAdapter calls init.
		adapter = new MenuAdapter(getActivity());
        return view;
    }

    /*================================================================================
      onResume
     ================================================================================*/
    @Override
    public void onResume() {
    	super.onResume();

        // If the activity is MainActivity, then we don't want to start the download.
        if (!finishedLoading && !(getActivity() instanceof MainActivity)) {
            // With a MainActivity host this branch never runs, so in the shown code
            // setUserVisibleHint is the path that starts loading there.
            menuManager.startMenuDownload();
        }
        else if (adapter != null) // Items have been loaded
            adapter.notifyDataSetChanged();
    }

    /*================================================================================
      setUserVisibleHint
     ================================================================================*/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Can be called before onCreate has run the injection, so menuManager may still be null
		// here.
		if (isVisibleToUser && menuManager != null) {
			// Repeats the onCreate initialisation when menuManager reports it has not been
			// initialised yet.
			if (!menuManager.isInitialized()) {
                menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
            }
            // Items already loaded only need the list shown; a download starts only when there are
            // none and loading has not finished.
            if (menuManager.hasMenuItems()) {
                menuManager.setListShown(true);
			} 
			else if (!finishedLoading) {
                menuManager.startMenuDownload();
			}
		}
	}

    /*================================================================================
      onDestroy
     ================================================================================*/
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Also called from onDestroyView, so menuManager.onDestroy runs on each view teardown and
        // again when the fragment is destroyed.
        menuManager.onDestroy();
	}

    /*================================================================================
      onDestroyView
     ================================================================================*/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        menuManager.onDestroy();
	}

    /*================================================================================
      implement HeaderI methods
     ================================================================================*/
    public Item getHeaderItem() {
        Item ret = null;
        // Looks only at the first item of menuManager's list and returns it when its type is
        // "header" in any letter case, otherwise null; an empty or null list would throw, so
        // callers check first.
        Item h = getMenuItems().get(0);
        Log.d(TAG + "-setupHeaderI():", "h.getItemType()=" + h.getItemType());
        if (h.getItemType().toLowerCase().equals("header")) {
            ret = h; // we found a header, so save it to return to caller
        }

        return ret;
    }

    /**
     * Does nothing unless the list has items and the list view exists; a found header is drawn
     * first and then dropped from menuItems.
     */
    public void setupHeaderI() {
        List<Item> list = getMenuItems();
        if (list != null && list.size() != 0) {
            Log.d(TAG + "-setupHeaderI():", "list=" + list.size());

            ListView lv = getExpandableListView();
            if (lv == null) {
                Log.d(TAG + "-setupHeaderI():", "lv=NULL");
            } else {
                Item h = getHeaderItem();
                if (h != null) {
                    addHeaderItem(h); // add the header item into the list view
                    // Runs before setupListAdapter splits menuItems into groups, so the header
                    // does not also appear as a group row; note it removes the map's own first key
                    // if that is a header, not the passed item.
                    removeHeaderItem(h);
                }
            }
        } else {
            Log.d(TAG + "-setupHeaderI():", "list=NULL or EMPTY");
        }
    } // end method setupHeaderI

    /**
     * Uses the header's "headertype" and "isStatic" extra properties: static content goes into the
     * fixed l_header_static container, otherwise into a header view that scrolls with the list.
     */
    public void addHeaderItem(Item h) {
        LinearLayout l_header_scroll;
        ListView lv = getExpandableListView();
        List<Item> li = getMenuItems();
        String headerType = h.getItemExtraProps().get("headertype");
        boolean isStatic = h.getItemExtraPropertyBool("isStatic", false);

        LinearLayout l_header_static = (LinearLayout) getView().findViewById(R.id.l_header_static);
        int hc = lv.getHeaderViewsCount();
        // Reuse only when the list already has header views and one was created here; the old
        // content is cleared so a repeated call replaces it rather than stacking it.
        if (hc > 0 && headerScrollLayout != null) {
            // a scrolling header already exists, so reuse it
            Log.d(TAG + "-setupHeaderI():", "using EXISTING lv.header");
            l_header_scroll = headerScrollLayout;
            l_header_scroll.removeAllViews();
        }
        else {
            Log.d(TAG + "-setupHeaderI():", "creating NEW lv.header");
            l_header_scroll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_layout_scroll, null);
            lv.addHeaderView(l_header_scroll);
            headerScrollLayout = l_header_scroll;
        }

        // Exactly one of the two containers is made visible, matching where the content is added
        // below.
        if (isStatic) {
            Log.d(TAG + "-setupHeaderI():", "using STATIC header");
            l_header_static.setVisibility(View.VISIBLE);
            l_header_scroll.setVisibility(View.GONE);
        }
        else {
            Log.d(TAG + "-setupHeaderI():", "using SCROLL header");
            l_header_scroll.setVisibility(View.VISIBLE);
            l_header_static.setVisibility(View.GONE);
        }

        int i;
        Log.d(TAG + "-setupHeaderI():", "li.size()=" + li.size());
        // Only logs each menu item's name and type.
        for (i=0; i < li.size(); i++) {
            Item li_i = li.get(i);
            Log.d(TAG + "-setupHeaderI():", "i=" + i + " name=" + li_i.getName() + " type=" +
                                            li_i.getItemType());
        }

        Log.d(TAG + "-setupHeaderI():", "headerType=" + headerType + " isStatic=" + isStatic);
        // Matching ignores case, so "Image" and "IMAGE" both select the image cell; a null or
        // unrecognised type such as "banner" falls through to the HTML header.
        if (headerType != null && headerType.equalsIgnoreCase("image")) {
            FrameLayout imageHeader = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
            headerFactory.setupImageHeader(getActivity(), imageHeader, h);

            if (isStatic)
                l_header_static.addView(imageHeader);
            else if (l_header_scroll != null)
                l_header_scroll.addView(imageHeader);
        } else if (headerType != null && headerType.equalsIgnoreCase("rotatingimage")) {
            Log.d(TAG + "-setupHeaderI():", "rotatingimage header");
            // The rotating header is built against the list container found in the fragment view,
            // then placed in whichever header container was chosen.
            LinearLayout parent = (LinearLayout) getView().findViewById(R.id.linear_list_container);
            View rl_header = staticHeaderManager.setupRotatingImageHeader3(parent, getActivity(), h);
            if (isStatic) {
                l_header_static.addView(rl_header);
            }
            else {
                l_header_scroll.addView(rl_header);
            }
        } else {
            Log.d(TAG + "-setupHeaderI():", "html header");
            WebView webview = (WebView) getActivity().getLayoutInflater().inflate(R.layout.cell_header, null);
            // The view returned by the factory is the one added, not necessarily the inflated one.
            WebView webview2 = headerFactory.setupHtmlHeader(getActivity(), webview, h);

            // Full width and content height so the web content sizes itself vertically.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (isStatic) {
                Log.d(TAG + "-setupHeaderI():", "adding content to STATIC l_header");
                l_header_static.addView(webview2, lp);
            }
            else {
                Log.d(TAG + "-setupHeaderI():", "adding content to SCROLL l_header");
                l_header_scroll.addView(webview2, lp);
            }
        }
    } // end method addHeaderItem

    public void removeHeaderItem(Item h) {
        // Copies the keys to reach the first one in map iteration order; an empty map would throw
        // on get(0), and the h argument is not used.
        List<Item> items = new ArrayList<Item>(menuItems.keySet());
        if(items.get(0) != null && items.get(0).getItemType().equalsIgnoreCase("Header")){
            menuItems.remove(items.get(0));
        }
    }

    /*================================================================================
      getMenuItems
     ================================================================================*/
    protected List<Item> getMenuItems() {
        // Returns menuManager's list unchanged, which may be null; callers must check.
        List<Item> list = menuManager.getMenuItems();
        if (list != null) {
            Log.d(TAG + "-getMenuItems():", "Entered size=" + menuManager.getMenuItems().size());
        } else {
            Log.d(TAG + "-getMenuItems():", "Entered size=NULL");
        }

        return list;
    }

    /*================================================================================
      implement MenuManager.MenuDataSource methods
     ================================================================================*/
	@Override
	public void onFinishedLoading() {
        // Stops both onResume and setUserVisibleHint from starting the download again.
        finishedLoading = true;
	}

    @SuppressLint("NewApi")
    @Override
    public void setupListAdapter() {
        // Order matters: the header must be removed from menuItems before the key and value lists
        // are copied below.
        setupHeaderI();
        setupGroupIndicator();

        // The layout's list must be a FloatingGroupExpandableListView, otherwise this cast fails;
        // the listeners below use its animated expand and collapse.
        final FloatingGroupExpandableListView list = (FloatingGroupExpandableListView) getExpandableListView();
        // Split the menu map into group and child lists
        parentItems = new ArrayList<Item>(menuItems.keySet());
        childItems = new ArrayList<List<Item>>(menuItems.values());

        setupDivider(getExpandableListView());

        // The adapter is given the same lists the fragment keeps, so group positions mean the same
        // thing in both.
        adapter.init(getRootItem(), parentItems, childItems);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
        list.setAdapter(wrapperAdapter);

        // Returning true consumes the click, so the stock expand toggle does not also run and only
        // the animated version is used.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (list.isGroupExpanded(groupPosition)) {
                    list.collapseGroupWithAnimation(groupPosition);
                } else {
                    list.expandGroupWithAnimation(groupPosition);
                    lastExpandedPosition = groupPosition;
                }
                return true;
            }
        });

        // Keeps one group open: with group 2 open, tapping group 4 expands it, this listener
        // collapses 2 and stores 4.
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    list.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d(TAG, "clicked group:" + groupPosition + " child " + childPosition);
                Item item;
                // Looks the child up through the map with the group key rather than through
                // childItems; navManager comes from the base class.
                Item parentItem = parentItems.get(groupPosition);
                item = menuItems.get(parentItem).get(childPosition);
                navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
                return true;
            }
        });
    }

    private void setupGroupIndicator() {
        // Side padding from the "GroupHorizontalPadding" argument, 10 dp when absent, converted to
        // pixels.
        int listPadding = SettingsManager.getIntegerSetting(getArguments(), SIDE_PADDING_SETTING, DEFAULT_LIST_PADDING);
        listPadding = (int) PxConverter.convertDpToPixel(listPadding);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getExpandableListView().getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // The same padding is applied as left and right margin and also used to place the
        // indicator.
        params.setMargins(listPadding, 0, listPadding, 0);

        setIndicatorBounds(listPadding);

        // Both indicator paths come from the root item's settings, not the fragment arguments.
        final String collapsedPath = SettingsManager.getStringSetting(getRootItem().getItemExtraProps(), ICON_INDICATOR_COLLAPSED);
        final String expandedPath = SettingsManager.getStringSetting(getRootItem().getItemExtraProps(), ICON_INDICATOR_EXPANDED);

        // Custom indicators
        if (collapsedPath != null && collapsedPath.trim().length() > 0) {
            // Loads are chained: the expanded image is requested only after the collapsed one
            // arrives, and the indicator changes only when both succeed; a failure or a missing
            // expanded path keeps the default indicator.
            providerForImageLoader.get().loadImage(collapsedPath, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    collapsedDrawable = new BitmapDrawable(getResources(), loadedImage);
                    if (expandedPath != null && expandedPath.trim().length() > 0) {
                        providerForImageLoader.get().loadImage(expandedPath, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {}
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {}
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                expandedDrawable = new BitmapDrawable(getResources(), loadedImage);
                                StateListDrawable states = new StateListDrawable();
                                // State order matters because the first matching state wins; the
                                // empty state set matches anything, so it must come after the
                                // expanded entry.
                                states.addState(new int[] {android.R.attr.state_expanded}, expandedDrawable);
                                states.addState(new int[]{}, collapsedDrawable);
                                getExpandableListView().setGroupIndicator(states);
                            }
                        });
                    }
                }
                @Override
                public void onLoadingStarted(String imageUri, View view) {}
                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {}
                @Override
                public void onLoadingCancelled(String imageUri, View view) {}
            });
        }
    }

    @SuppressLint("NewApi")
    private void setIndicatorBounds(int listPadding) {
        // Places the indicator at the right edge of the padded list. With a 1080 px screen and a
        // conversion factor of 3: padding 30 px gives width 1020, indicator 105 px and margin 15
        // px give left 915 and right 1005.
        int width = DeviceInfo.getScreenWidth() - (listPadding * 2);

        int indicatorWidth = (int) PxConverter.convertDpToPixel(INDICATOR_WIDTH);
        int margin = (int) PxConverter.convertDpToPixel(INDICATOR_MARGIN);

        int left = width-indicatorWidth;
        int right = width-margin;

        // Get compatibility with current expandable list view
        if (Build.VERSION.SDK_INT < 18) {
            getExpandableListView().setIndicatorBounds(left, right);
        } else {
            getExpandableListView().setIndicatorBoundsRelative(left, right);
        }
    }

    /**
     * Alternative header path: if the first map key is a header it is added as a list header view
     * and removed from the map.
     */
    private void setupHeader() {
        List<Item> items = new ArrayList<Item>(menuItems.keySet());
        if(items.get(0) != null && items.get(0).getItemType().equalsIgnoreCase("Header")){
            final View view = headerFactory.getHeaderView(getActivity(), getExpandableListView(), items.get(0));
            // The null data and false flag make the header row not selectable.
            getExpandableListView().addHeaderView(view, null, false);
            menuItems.remove(items.get(0));
        }
    }

	@Override
	public List<Item> populateMenuItems(int id) {
		// The map's key order becomes the group order; the returned list is a new copy of the
		// keys.
		menuItems = ItemManager.getAccordionMenuItem(id);
		return new ArrayList<Item>(menuItems.keySet());
	}

    /*================================================================================
      implement icon setup methods
     ================================================================================*/
    public void loadIcon(String url, int width, ImageView icon) {
        // Width is accepted but the image loader displays the URL straight into the view.
        providerForImageLoader.get().displayImage(url, icon);
    }

    public void setupIcon(String imageUrl, ImageView icon) {
        // An empty URL or any URL containing "spacer.gif", for example a path ending in
        // spacer.gif, counts as no icon.
        if (imageUrl != null && imageUrl.trim().length() > 0 && !imageUrl.contains("spacer.gif")) {
            icon.setVisibility(View.VISIBLE);
            int width = icon.getLayoutParams().width;
            loadIcon(imageUrl, width, icon);
        }
        else {
            // Either hide the icon entirely or keep a blank slot so row text stays aligned with
            // rows that have icons.
            if (LibraryApplication.getAppDomainSettingBoolean(DO_NOT_USE_SPACER_SETTING, false)) {
                icon.setVisibility(View.GONE);
            }
            else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(null); // make sure there is no old icon
            }
        }
    }

    /* ================================================================================
       MenuAdapter Class 
      ================================================================================*/
    class MenuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        /**
         * Setting keys looked up first on the row item and then on the root item.
         */
        private static final String HEADER_ROW_HEIGHT_SETTING = "HeaderRowHeight";
        private static final String HEADER_BACKGROUND_COLOR_SETTING = "HeaderCellBackgroundColor";
        private static final String HEADER_TEXT_COLOR = "HeaderTextColor";

        private LayoutInflater mInflater;
        private List<Item> parentItems;
        private List<List<Item>> childItems;
        private Item rootItem;

        /**
         * The activity argument is unused; views are inflated from the application context.
         */
        public MenuAdapter(Activity act) {
            this.mInflater = LayoutInflater.from(LibraryApplication.context);
        }

        /**
         * The formatter is initialised with the root item so its defaults apply before any row is
         * drawn.
         */
        public void init(Item rootItem, List<Item> parentItems, List<List<Item>> childItems) {
            formatter.init(rootItem);
            this.rootItem = rootItem;
            this.parentItems = parentItems;
            this.childItems = childItems;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }
        /**
         * Ids are plain positions, which hasStableIds reports as stable.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        /**
         * Group rows use the header styling path with their expanded state passed along.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Item item = parentItems.get(groupPosition);
            return setupItem(item, convertView, true, false, isExpanded);
        }

        /**
         * Child rows are supplied through the animated adapter's child hook, never with header
         * styling.
         */
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Item item = childItems.get(groupPosition).get(childPosition);
            return setupItem(item, convertView, false, isLastChild, false);
        }
        /**
         * View holder pattern: a cell is inflated once, its subviews are stored in a tag and
         * reused; the arrow is hidden only when the cell is first inflated.
         */
        private View setupItem(Item item, View convertView, boolean isHeader, boolean isLastChild, boolean isExpanded) {
            ExpandableMenuHolder menuHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_accordion, null);
                menuHolder = new ExpandableMenuHolder();
                menuHolder.text = (TextView) convertView.findViewById(R.id.name);
                menuHolder.nextarrow = (ImageView) convertView.findViewById(R.id.nextarrow);
                menuHolder.nextarrow.setVisibility(View.GONE);
                menuHolder.icon = (ImageView) convertView.findViewById(R.id.image);
                menuHolder.main = convertView.findViewById(R.id.mainCell);
                convertView.setTag(menuHolder);
            } else {
                menuHolder = (ExpandableMenuHolder) convertView.getTag();
            }
            // Header row height in dp, converted to pixels; computed for every row but only used
            // by group rows.
            final int rowHeight = (int) PxConverter.convertDpToPixel(getHeaderRowHeight(item));
            if (isHeader) {
                // Group rows get the header height, text colour and background; child rows take
                // all styling from the formatter.
                menuHolder.main = formatter.setupRowHeight(menuHolder.main, menuHolder.getIcon(), rowHeight, false);
                setHeaderTextColor(item, menuHolder);
                menuHolder.main = setupHeaderBackgroundColor(menuHolder.main, item);
            } else {
                menuHolder.main = formatter.setupRowStyling(menuHolder.main, item, menuHolder);
            }

            menuHolder.text.setText(item.getName());
            Log.i(TAG, "item.getName()=" + item.getName());
            Log.i(TAG, "item.imageID()=" + item.getImageId());
            Log.i(TAG, "item.imageURL()=" + item.getImageUrl());
            // Icons go through the formatter's setupIcon, not the fragment's own setupIcon.
            formatter.setupIcon(item.getImageUrl(), menuHolder.icon, 0);

            return convertView;
        }
        @Override
        public int getRealChildrenCount(int groupPosition) {
            return childItems.get(groupPosition).size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return parentItems.get(groupPosition);
        }
        @Override
        public int getGroupCount() {
            return parentItems.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        /**
         * Adds the main cell view to the shared holder so styling methods can replace and keep it.
         */
        private class ExpandableMenuHolder extends AmpAdapter.MenuViewHolder {
            View main;
        }
        private int getHeaderRowHeight(Item row) {
            // The row's properties and the root's are both passed with "HeaderRowHeight", and the
            // formatter's row height is the default.
            return SettingsManager.getIntegerSetting(row.getItemExtraProps(), rootItem.getItemExtraProps(), HEADER_ROW_HEIGHT_SETTING, formatter.getRowHeight(row));
        }
        private View setupHeaderBackgroundColor(View convertView, Item row) {
            convertView.setBackgroundColor(getHeaderBackgroundColor(row));
            return convertView;
        }
        private int getHeaderBackgroundColor(Item row) {
            String color = SettingsManager.getStringSetting(row.getItemExtraProps(), rootItem.getItemExtraProps(), HEADER_BACKGROUND_COLOR_SETTING, null);
            // A missing or blank value, for example "   ", falls back to the formatter's
            // background colour; otherwise the string is parsed by ColorService.
            return color != null && color.trim().length() > 0 ? ColorService.getColorInt(color) : formatter.getBkgColor(row);
        }
        private int getHeaderTextColor(Item row){
            String color = SettingsManager.getStringSetting(row.getItemExtraProps(), rootItem.getItemExtraProps(), HEADER_TEXT_COLOR, null);
            Log.d(TAG, "header text color is " + color);
            // Same fallback rule as the background colour, using the formatter's text colour.
            return color != null && color.trim().length() > 0 ? ColorService.getColorInt(color) : formatter.getTextColor(row);
        }
        private void setHeaderTextColor(Item row, AmpAdapter.MenuViewHolder menuHolder){
            int textColor = getHeaderTextColor(row);
            menuHolder.text.setTextColor(textColor);
        }
    }
}
