/*
 * Builds a screen of tabs, one page per child item of a menu, with a tab strip above or below a
 * pager. onCreateView reads the host activity's intent extras, checks whether any child is
 * favoritable, and resolves button colours. It starts background loads of tab icon images, then
 * calls setupTabBar, which asks the navigation manager for each child's intent and fragment and
 * registers a tab for each usable one. TabsAdapter links the tab strip and the pager: it builds
 * page fragments on demand, recolours tabs on selection, logs analytics and tells pages when they
 * are shown or hidden. DownloadTabImages fills the shared icon lists and swaps the text tabs for
 * image tabs once both lists have entries.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.uielements.AutoResizeTextView;
import com.zenvevia.amp.lib.uielements.NonSwipeableViewPager;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class ToggleMenuFragment extends AmpFragment {

    private static final String TAG = "ToggleMenuFragment";
    public TabsAdapter mTabsAdapter;
    public boolean favoritable = false;
    public int itemId = 0;
    public Fragment visibleFragment;
    public List<Item> tabItems;
    private Item togglemenuItem;
    private Bundle extras;
    private boolean c3Grid = false;
    /**
     * Pager page to show. It is read from the "pagerPosition" extra, saved in onPause and
     * reapplied in onResume, so the selected tab survives a pause.
     */
    private int pagerPosition = 0;
    private Bundle savedInstanceState;
    /**
     * True when this screen was relaunched by onTabSelected after a schedule change. It makes the
     * first tab selection after the relaunch skip all handling.
     */
    private boolean fromNestedToggle = false;
    /**
     * Counts every onTabSelected call. It is used to ignore the first call after a relaunch, and
     * to allow a relaunch only after more than two selections.
     */
    private int count = 0;
    /**
     * Snapshot of the user's schedule events. onTabSelected compares it with a fresh list to find
     * added and removed events.
     */
    private List<Event> mEvents = new ArrayList<>();

    @Override
    public void onResume() {
        // Runs after onCreateView, so the pager exists and the position from the extras or from
        // the last onPause is applied.
        super.onResume();
        pager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the current page so that onResume can return to it.
        pagerPosition = pager.getCurrentItem();
    }

    @Inject
    NavigationManager navManager;

    @Inject
    SponsorService sponsorService;

    private TabLayout tabLayout;
    private NonSwipeableViewPager pager;
    public AnalyticsHolder analyticsHolder;
    protected AnalyticsManager analyticsManager;

    private String mToggleMenuSelectedImagesIEP;
    private String mToggleMenuUnSelectedImagesIEP;
    private int mButtonColor;
    private String mButtonColorString;
    private int mButtonPressedColor;
    private String mButtonPressedColorString;
    private int mButtonTextColor;
    private String mButtonTextColorString;
    private int mButtonPressedTextColor;
    private String mButtonPressedTextColorString;

    public static final String BACKGROUND_COLOR_ADS = "backgroundcolor";
    private static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";
    public static final String TITLEBAR_FONT_COLOR_ADS = "TitleBarFontColor";

    /**
     * Icons for tabs in the unselected and selected state. Both are filled by DownloadTabImages in
     * download order, so the index of an icon is its tab index only when every earlier image
     * loaded.
     */
    ArrayList<Drawable> unselectedTabIcons = new ArrayList<>();
    ArrayList<Drawable> selectedTabIcons = new ArrayList<>();
    /**
     * True from onCreateView until the first handled tab selection. While it is true, that
     * selection does not show the sponsor bar and clears the flag.
     */
    private boolean isOnCreateCalled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState, R.layout.toggle_menu_new);

        // Set before setupTabBar, because adding the first tab can fire onTabSelected, and that
        // call must see the flag.
        isOnCreateCalled = true;
        Log.d(TAG, "onCreateView getArguments().getInt(\"Id\")="+getArguments().getInt("Id"));
        analyticsManager = ((LibraryApplication) LibraryApplication.context)
                .getAnalyticsManager();
        // The host activity's intent must carry extras and a serialized "Item". Both are
        // dereferenced below without a null check.
        extras = getActivity().getIntent().getExtras();
        togglemenuItem = (Item) getActivity().getIntent().getSerializableExtra("Item");
        // getInt returns 0 when the key is absent, so a fresh launch opens the first tab.
        pagerPosition = extras.getInt("pagerPosition");
        fromNestedToggle = extras.getBoolean("fromNestedToggle", false);
        mEvents = new EventManager(LibraryApplication.context).getMyScheduleEvents();
        this.savedInstanceState = extras;

        itemId = getActivity().getIntent().getIntExtra("Id", 0);
        LibraryApplication app = (LibraryApplication) LibraryApplication.context;
        this.analyticsHolder = app.getAnalyticsHolderClass();
        // May start the data collection form before the tabs are built. It needs extras and
        // navManager, which are set above and in onCreate.
        handleUserDataCollection();

        //Get information about the menu to see if it has favoritable items
        List<Item> chex = ItemManager.getMenuItems(itemId);
        // favoritable becomes true as soon as a child has "hasfavoritableitems" set to true (any
        // case) or has the type "myfavorites", and the loop stops there. A child whose property is
        // not "true" leaves the flag false, but its type is still checked.
        for (Item i : chex) {
            final String favStr = i.getItemExtraProperty("hasfavoritableitems");
            if (favStr != null && !favStr.isEmpty()) {
                this.favoritable = favStr.equalsIgnoreCase("true");
                if (this.favoritable) {
                    break;
                }
            }
            if (i.getItemType().equalsIgnoreCase("myfavorites")) {
                this.favoritable = true;
                break;
            }
        }

        //Get bar colors
        mButtonColorString = SettingsManager.getStringSetting(extras, "ButtonColor");
        mButtonPressedColorString = SettingsManager.getStringSetting(extras,
                "ButtonPressedColor");
        mButtonTextColorString = SettingsManager.getStringSetting(extras, "ButtonTextColor");
        mButtonPressedTextColorString = SettingsManager.getStringSetting(extras,
                "ButtonPressedTextColor");

        // Each colour string is turned into a colour int once. The int is used for the tab bar,
        // and the string form is kept alongside it.
        mButtonColor = ColorService.getColorInt(mButtonColorString);
        mButtonPressedColor = ColorService.getColorInt(mButtonPressedColorString);
        mButtonTextColor = ColorService.getColorInt(mButtonTextColorString);
        mButtonPressedTextColor = ColorService.getColorInt(mButtonPressedTextColorString);

        final Item item = ItemManager.getItemForId(itemId);

        // Comma separated image lists for the selected and unselected tab states. When the
        // selected list is present, setupTabBar skips the text tab views and the text recolouring
        // in the adapter.
        mToggleMenuSelectedImagesIEP = item.getItemExtraProperty("ToggleMenuSelectedImages");
        mToggleMenuUnSelectedImagesIEP = item.getItemExtraProperty("ToggleMenuUnselectedImages");
        // Downloads start before the tabs exist. Their onPostExecute reads tabLayout, which
        // setupTabBar assigns on the main thread before any post-execute callback can run.
        setTabIcons();
        setupTabBar(v);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    private void setTabIcons() {
        // The unselected images are fetched only when selected images are configured. Image tabs
        // appear only when both lists end up non-empty.
        if (!Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
            String[] toggleMenuSelectedImages = mToggleMenuSelectedImagesIEP.split(",");
            new DownloadTabImages(toggleMenuSelectedImages, true).execute();

            if (!Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP)) {
                String[] toggleMenuUnSelectedImages = mToggleMenuUnSelectedImagesIEP.split(",");
                new DownloadTabImages(toggleMenuUnSelectedImages, false).execute();
            }
        }
    }

    private void setupTabBar(View home) {

        // Set the tab items
        if (itemId == 0) {
            tabItems = ItemManager.getRootItems();
        } else {
            tabItems = ItemManager.getMenuItemsNoHeaders(itemId);
        }

        // check if need to add c3list to the gridview
        for (Item lItem : tabItems) {
            c3Grid = lItem.getItemExtraPropertyBool("c3GridView", false);
            if (c3Grid) {
                break;
            }
        }

        ImageView topDivider = (ImageView) home.findViewById(R.id.iv_top_divider);
        ImageView bottomDivider = (ImageView) home.findViewById(R.id.iv_bottom_divider);

        String backgroundColor = LibraryApplication
                .getAppDomainSetting(BACKGROUND_COLOR_ADS);

        // The dividers are recoloured only for a non-blank app background colour. Otherwise they
        // keep the colour from the layout.
        if (backgroundColor != null && backgroundColor.trim().length() > 0) {
            int bkgColor = ColorService.getColorInt(backgroundColor);
            topDivider.setBackgroundColor(bkgColor);
            bottomDivider.setBackgroundColor(bkgColor);
        }

        pager = (NonSwipeableViewPager) home.findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        // Swiping is turned off when any child is a grid (c3Grid) or when the menu item itself has
        // "C3Gridview" set.
        if (c3Grid || togglemenuItem.getItemExtraPropertyBool("C3Gridview", false))
            pager.setSwipe(false);
        tabLayout = (TabLayout) home.findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);

        LinearLayout tabContainer = (LinearLayout) home.findViewById(R.id.ll_tab_container);
        RelativeLayout.LayoutParams tabLayoutContainerParams = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();

        // Placement defaults to "top". Any other value puts the tabs at the bottom.
        String togglePlacement = SettingsManager.getStringSetting(extras, "TogglePlacement", "top");

        // addRule with 0 as the anchor removes that rule, so each branch clears the rules set by
        // the other layout. With "top", the tabs sit at the parent top and the pager fills the
        // space between the tabs and the ad container.
        if (togglePlacement.equalsIgnoreCase("top")) {
            tabLayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tabLayoutContainerParams.addRule(RelativeLayout.ABOVE, 0);

            pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            pagerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
            pagerLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_tab_container);

            topDivider.setVisibility(View.VISIBLE);
        } else {
            // Bottom placement puts the tabs just above the ad container and stretches the pager
            // from the parent top down to the tabs.
            tabLayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            tabLayoutContainerParams.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);

            pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pagerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_tab_container);
            pagerLayoutParams.addRule(RelativeLayout.BELOW, 0);

            bottomDivider.setVisibility(View.VISIBLE);
        }

        pager.setLayoutParams(pagerLayoutParams);
        tabContainer.setLayoutParams(tabLayoutContainerParams);

        AppStyler.styleTabLayout(tabLayout);
        tabLayout.setBackgroundColor(mButtonColor);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setSelectedTabIndicatorColor(mButtonPressedColor);
        // Unselected tab text uses the button text colour, and selected tab text uses the pressed
        // button colour.
        tabLayout.setTabTextColors(mButtonTextColor, mButtonPressedColor);
        pager.setOffscreenPageLimit(0);

        // The adapter constructor uses tabLayout and pager, so it must run after both are looked
        // up above.
        mTabsAdapter = new TabsAdapter((HomeActivity) getActivity(), pager);

        final int limit = tabItems.size();
        // Up to three tabs share the width equally. With more tabs, the mode set by AppStyler is
        // kept.
        if (limit <= 3) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        boolean subTitlesExist = false;
        for (int i = 0; i < limit; i++) {
            final Item tabItem = tabItems.get(i);

            // Skips the item that is shown as the floating button, when that feature is on. The
            // adapter's positions then follow only the tabs that were added.
            if (LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false) && tabItem.getId() == LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", -1)) {
                continue;
            }

            String intentName = tabItem.getItemType();

            // if it's daily tabs then name it the item type
            if (intentName.equalsIgnoreCase("dailytabs")) {
                intentName = tabItem.getItemType();
            }
            // if it's map then bind it to correct map
            if (intentName.equalsIgnoreCase("Map")) {
                // Map items are rebound to the map type chosen by navManager. That value forms
                // part of the tab tag.
                intentName = navManager.getMapType(tabItem);
            }

            // Tag of the form id_type, for example "42_WebView" for item 42 of type WebView.
            String tabId = tabItem.getId() + "_" + intentName;

            TabLayout.Tab tab = tabLayout.newTab();
            // Name of the string resource that can override the tab title, for example "tab3" for
            // i = 2. It uses the index in tabItems, not the count of added tabs.
            String tabName = "tab" + String.valueOf(i + 1);

            // A text tab view is built only when no selected images are configured and neither
            // icon list yet holds an entry per item.
            if (unselectedTabIcons.size() < limit && selectedTabIcons.size() < limit && Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
                int screen = DeviceInfo.getScreenWidth();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout linearLayout = new LinearLayout(getActivity());
                layoutParams.setMargins(15, 15, 15, 15);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(15, 15, 15, 15);
                linearLayout.setBackgroundColor(mButtonColor);
                linearLayout.setId(R.id.ll_tab_container);
                linearLayout.setGravity(Gravity.CENTER);

                final AutoResizeTextView titleTextView = new AutoResizeTextView(getActivity());
                titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
                titleTextView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setTextColor(mButtonTextColor);
                titleTextView.setMaxLines(2);
                titleTextView.setId(R.id.tv_title);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setTextSize(18);

                final AutoResizeTextView subTitleTextView = new AutoResizeTextView(getActivity());
                subTitleTextView.setGravity(Gravity.CENTER);
                subTitleTextView.setTextColor(mButtonTextColor);
                subTitleTextView.setId(R.id.tv_subtitle);
                subTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                subTitleTextView.setVisibility(View.GONE);

                linearLayout.addView(titleTextView);
                linearLayout.addView(subTitleTextView);

                // getIdentifier returns 0 when no such string exists, and the item name is used
                // then.
                int id = this.getResources().getIdentifier(tabName, "string", getActivity().getPackageName());

                if (id != 0) {
                    titleTextView.setText(getString(id));
                } else {
                    titleTextView.setText(tabItem.getName());
                }

                String subtitle = tabItem.getItemExtraProperty("subtitle");

                // With a subtitle, the title and the subtitle are each limited to one line so that
                // both fit. A subtitle on any tab makes the bar taller below.
                if (!Utils.isNullOrEmpty(subtitle)) {
                    titleTextView.setMaxLines(1);
                    subTitleTextView.setMaxLines(1);
                    subTitleTextView.setVisibility(View.VISIBLE);
                    subTitleTextView.setText(subtitle);
                    subTitlesExist = true;
                } else {
                    subTitleTextView.setVisibility(View.GONE);
                }

                tab.setCustomView(linearLayout);
                titleTextView.setTag("" + i);
            }

            // gets the intent based on the button type
            Intent intent = navManager.getIntentForItem(tabItem);

            // if it's null, then this child isn't supported
            if (intent == null)
                continue;

            Fragment fragment = navManager.getFragment(intent);

            // When the is_pbn flag is set, the first item's intent gets the SOS and home page
            // extras.
            if (getResources().getBoolean(R.bool.is_pbn)) {
                if (i == 0) {
                    intent.putExtra("showSOS", true);
                    intent.putExtra("IsHomePage", true);
                }
            }

            // These extras go into the intent the fragment was built from above, so only fragments
            // that read them from this intent later are affected.
            intent.putExtra("isTab", true);
            intent.putExtra("fromToggle", true);

            // is a c3group but as merely a gridview
            boolean test = togglemenuItem.getItemExtraPropertyBool("c3gridview", false);
            intent.putExtra("C3Gridview", test);
            intent.putExtra("IsTopLevel", true);

            // A child that is itself a toggle menu is redirected to NestedToggleMenuActivity, and
            // its fragment is rebuilt from the changed intent.
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName() != null
                    && intent.getComponent().getClassName()
                    .equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity")) {
                intent.setClass(LibraryApplication.context,
                        NestedToggleMenuActivity.class);
                fragment = navManager.getFragment(intent);

            }

            if (fragment == null) {
                continue;
            }

            // Only the fragment's class, arguments, tag and item id are kept. getItem creates the
            // real page instance later.
            fragment.setHasOptionsMenu(true);
            mTabsAdapter.addTab(tab, fragment.getClass(),
                    fragment.getArguments(), tabId, tabItem.getId());
        }

        // 70 dp is the bar height used when any text tab has a subtitle. Image tabs size the bar
        // in onPostExecute instead.
        if (subTitlesExist && Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
            LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            tabLayoutParams.height = (int) PxConverter.convertDpToPixel(70);
            tabLayout.setLayoutParams(tabLayoutParams);
        }
    }

    /**
     * Builds a nested toggle menu fragment for the tab at the given position,
     * or returns null if that tab is not a toggle menu.
     *
     * @param position
     */
    public Fragment getNewItem(int position) {
        // Works the same way as the toggle-menu branch of TabsAdapter.getItem, but on tabItems
        // indices. Those indices differ from tab positions when items were skipped. It is not
        // null-safe if navManager returns no intent.
        tabLayout.getTabAt(position);

        // gets the intent based on the button type
        Intent intent = navManager.getIntentForItem(tabItems.get(position));
        Fragment fragment = null;

        if (intent.getComponent() != null
                && intent.getComponent().getClassName() != null
                && intent.getComponent().getClassName()
                .equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity")) {
            intent.putExtra("fromToggle", true);
            intent.setClass(LibraryApplication.context,
                    NestedToggleMenuActivity.class);
            Fragment nestedToggleFragment = navManager.getFragment(intent);

            NestedToggleMenuFragment toggleMenuTabFragment = new NestedToggleMenuFragment();
            toggleMenuTabFragment.setArguments(nestedToggleFragment
                    .getArguments());

            fragment = toggleMenuTabFragment;
        }
        return fragment;
    }

    public TabsAdapter getTabsAdapter() {
        return mTabsAdapter;
    }

    private void handleUserDataCollection() {
        // The form id is looked up under two spellings of the key. With neither present, no form
        // is shown.
        String formIdString = extras.getString("UserDataCollectionFormId");
        if (formIdString == null) {
            formIdString = extras.getString("userdatacollectionformid");
        }

        Log.d(TAG, "formIdString:"+formIdString);

        if (formIdString == null) {
            return;
        }

        // parseInt throws NumberFormatException for a non-numeric id. Zero or a negative id shows
        // no form.
        Integer formId = Integer.parseInt(formIdString);
        Log.d(TAG, "form id:"+formId);

        if (formId <= 0) {
            return;
        }

        // DataCollectionFormManager decides whether this form still has to be shown. When it does,
        // the form screen is opened for a result with the data collection request code.
        boolean showForm = DataCollectionFormManager.showForm(formId);
        if (!showForm) {
            return;
        }

        Intent intent = navManager.getIntentForItemId(formId);
        if (intent != null) {
            startActivityForResult(intent, DataCollectionFragment.FORM_REQUEST_CODE);
        }
    }

    /**
     * Pager adapter that uses the tab strip as its list of pages. Each tab's TabInfo tag says
     * which fragment to build, and the adapter handles tab selection to recolour tabs, notify
     * pages and log views.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter implements
            TabLayout.OnTabSelectedListener {
        /**
         * Marker meaning that no tab has been selected yet.
         */
        private static final int NOT_SET = -1;

        private final Context mContext;

        private final ViewPager mViewPager;

        /**
         * Item id of the last tab handled by onTabSelected, returned by getCurrentTabItemId.
         */
        private int currentTabItemId;
        private int previousTabIndex = NOT_SET;

        /**
         * Recipe for one page: fragment class, arguments, tag and the id of the item it shows.
         */
        final class TabInfo {
            public final String tag;
            public final int itemId;
            private final Bundle args;
            private final Class<?> clss;

            TabInfo(Class<?> _class, Bundle _args, String _tag, int _id) {
                this.clss = _class;
                this.args = _args;
                this.tag = _tag;
                this.itemId = _id;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                // Hash with prime 31 over args, clss and tag. itemId is left out here and in
                // equals, so two tabs that differ only in item id compare equal.
                result = prime * result + ((args == null) ? 0 : args.hashCode());
                result = prime * result + ((clss == null) ? 0 : clss.hashCode());
                result = prime * result + ((tag != null) ? tag.hashCode() : 0);
                return result;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }

                if (obj == null) {
                    return false;
                } else if (getClass() != obj.getClass()) {
                    return false;
                }

                final TabInfo other = (TabInfo) obj;

                // Args match when each key of this bundle is also in the other and maps to an
                // equal value. Values are compared with equals.
                if (this.args != null) {
                    if (other.args == null) {
                        return false;
                    }
                    for (final String key : this.args.keySet()) {
                        if (!other.args.containsKey(key)) {
                            return false;
                        }

                        if (!this.args.get(key).equals(other.args.get(key))) {
                            return false;
                        }
                    }
                } else if (other.args != null) {
                    return false;
                }

                if (this.clss == null) {
                    if (other.clss != null) {
                        return false;
                    }
                } else if (!this.clss.equals(other.clss)) {
                    return false;
                }

                if (this.tag == null) {
                    if (other.tag != null) {
                        return false;
                    }
                } else if (!this.tag.equals(other.tag)) {
                    return false;
                }

                return true;
            }

        }

        public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
            // The child fragment manager makes the pages children of this fragment, so they follow
            // its lifecycle.
            super(getChildFragmentManager());
            mContext = activity;
            mViewPager = pager;
            mViewPager.setAdapter(this);
            // Pager swipes move the tab selection, and tab clicks go to this adapter's
            // onTabSelected. The extra listener updates the tab icons on every page change.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(this);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    pageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // On the first selection after a relaunch (count 1), the handling is skipped and the
            // flag is cleared. Later selections run normally.
            count++;

            if (fromNestedToggle && count < 2) {
                fromNestedToggle = false;
            } else {

                int itemId = ((TabInfo) tab.getTag()).itemId;
                this.currentTabItemId = itemId;
                Log.d("ToggleMenuFragment-onTabSelected():",
                        "tab itemId="
                                + itemId);

                Log.d("ToggleMenuFragment-onTabSelected():",
                        "tab.getTag()="
                                + ((TabInfo) tab.getTag()).tag);

                TabInfo newTab = (TabInfo) tab.getTag();

                Log.d("ToggleMenuFragment-onTabSelected():",
                        "setting visible tab.getTag()="
                                + ((TabInfo) tab.getTag()).tag);

                Log.d("togglezy", "  ontabselected");
                // instantiateItem returns the existing page at this position, or creates it
                // through getItem.
                visibleFragment = (Fragment) instantiateItem(mViewPager, tab.getPosition());

                // Only for a nested toggle page in a grid menu: the saved events are compared with
                // the current schedule. newEvents ends with the added events and mEvents with the
                // removed ones. For example, old {A,B} and new {B,C} give added {C} and removed
                // {A}.
                if (visibleFragment.getClass().toString().equalsIgnoreCase("class com.zenvevia.amp.lib.menu.NestedToggleMenuFragment") && c3Grid) {
                    List<Event> newEvents = new EventManager(LibraryApplication.context).getMyScheduleEvents();
                    List<Event> diff = new ArrayList<>();
                    diff.addAll(newEvents);

                    newEvents.removeAll(mEvents);
                    mEvents.removeAll(diff);
                    // When events were both added and removed and more than two selections have
                    // happened, the screen restarts at this tab with fromNestedToggle set, and the
                    // current activity finishes.
                    if (!newEvents.isEmpty() && !mEvents.isEmpty() && count > 2) {
                        Intent intent = navManager.getIntentForItem(togglemenuItem);
                        intent.putExtra("pagerPosition", tab.getPosition());
                        intent.putExtra("fromNestedToggle", true);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                    // The full current list becomes the new snapshot for the next comparison.
                    mEvents = diff;
                }

                fromNestedToggle = false;

                Log.i(TAG,
                        "visibleFragment.getClass()="
                                + visibleFragment.getClass());
                Log.d(TAG,
                        "set visibleFragment, is it null?="
                                + (visibleFragment == null));

                // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild
                // every page on each selection in a favoritable menu.
                if (favoritable) {
                    notifyDataSetChanged();
                }

                // Pages that implement ShowedFragment are told the item id of their tab.
                if (visibleFragment instanceof ShowedFragment) {
                    ((ShowedFragment) visibleFragment).onShowedFragment(newTab.itemId);
                    ((ShowedFragment) visibleFragment).setIsShowing();
                }


                // The custom view is null for tabs without a text or image view. Those tabs keep
                // the default look.
                LinearLayout tabLayout = (LinearLayout) tab.getCustomView();

                if (tabLayout != null) {
                    tabLayout.setBackgroundColor(mButtonPressedColor);

                    TextView titleTextView = (TextView) tabLayout.findViewById(R.id.tv_title);
                    TextView subTitleTextView = (TextView) tabLayout.findViewById(R.id.tv_subtitle);

                    // Text is recoloured only for text tabs, which exist only without selected
                    // images.
                    if (titleTextView != null && subTitleTextView != null && Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
                        titleTextView.setTextColor(mButtonPressedTextColor);
                        subTitleTextView.setTextColor(mButtonPressedTextColor);
                    }
                }

                // The page view is logged under the tab item's name and type, and the analytics
                // holder is told as well.
                Item itemToLog = ItemManager.getItemForId(itemId);

                analyticsManager.logPageView(mContext,
                        itemToLog.getName(), itemToLog.getItemType());

                analyticsHolder.onCreateActivity(itemToLog.getName());

                // Add SponsorService to View if Necessary
                final View sponsorButton = getActivity().findViewById(R.id.sponsor_bar);
                final boolean hidesponsor = getActivity().getIntent().getBooleanExtra("hidesponsor",
                        false);

                // The sponsor bar is skipped on the first handled selection after onCreateView.
                // That selection clears the flag, and later ones may show the bar unless the
                // intent sets "hidesponsor".
                if ((sponsorButton != null) && (!hidesponsor) && (!isOnCreateCalled)) {
                    sponsorService.checkSponsorBarAndShowOnce(sponsorButton, getActivity(), itemId);
                } else {
                    isOnCreateCalled = false;
                }

                // Keeps the pager on the selected tab when the selection came from a tap.
                mViewPager.setCurrentItem(tab.getPosition());

            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            Log.d("ToggleMenuFragment-onTabUnselected():",
                    "tab.getTag()=" + ((TabInfo) tab.getTag()).tag);

            // Now hide the "old" fragment
            Fragment hiddenFragment = (Fragment) instantiateItem(mViewPager, tab.getPosition());

            if (hiddenFragment instanceof HideFragment) {
                ((HideFragment) hiddenFragment).onHideFragment();
                ((HideFragment) hiddenFragment).setIsHidden();
            }

            LinearLayout tabLayout = (LinearLayout) tab.getCustomView();

            if (tabLayout != null) {
                // The unselected background is transparent, so the tab layout colour shows
                // through.
                tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));

                TextView titleTextView = (TextView) tabLayout.findViewById(R.id.tv_title);
                TextView subTitleTextView = (TextView) tabLayout.findViewById(R.id.tv_subtitle);

                // The text colour is reset only when no unselected images are configured.
                if (titleTextView != null && subTitleTextView != null && Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP)) {
                    titleTextView.setTextColor(mButtonTextColor);
                    subTitleTextView.setTextColor(mButtonTextColor);
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        /**
         * Updates image tabs on each page change: the icon at position gets its selected image and
         * every other tab its unselected one. A tab is skipped when an icon list has no entry for
         * its index.
         */
        public void pageSelected(int position) {
            TabInfo tag = (TabInfo) tabLayout.getTabAt(position).getTag();


            // Only the first position seen is kept.
            if (previousTabIndex == NOT_SET) {
                previousTabIndex = position;
            }

            if (selectedTabIcons.size() > 0 && unselectedTabIcons.size() > 0) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View view = tabLayout.getTabAt(i).getCustomView();

                    if (view != null && i < selectedTabIcons.size() && i < unselectedTabIcons.size()) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.icon);

                        if (i == position) {
                            imageView.setBackground(selectedTabIcons.get(i));
                        } else {
                            imageView.setBackground(unselectedTabIcons.get(i));
                        }
                    }
                }
            }
        }


        /**
         * Stores the page recipe on the tab itself, then tells the pager, since getCount reads the
         * tab count.
         */
        public void addTab(TabLayout.Tab tab, Class<?> clss, Bundle args,
                           String tag, int id) {
            TabInfo info = new TabInfo(clss, args, tag, id);
            tab.setTag(info);
            tabLayout.addTab(tab);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The tab strip is the single source of page count, so tabs and pages stay in step.
            return tabLayout.getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("ToggleMenuFragment-getItem():", "position=" + position);
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            TabInfo info = (TabInfo) tab.getTag();
            // The intent is rebuilt from the tab's item each time, so page arguments reflect the
            // current item data.
            Intent intent = navManager.getIntentForItem(ItemManager.getItemForId(info.itemId));
            Fragment fragment = null;
            //set data and instatiate
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName() != null
                    && intent.getComponent().getClassName()
                    .equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity")) {
                intent.putExtra("fromToggle", true);
                intent.setClass(LibraryApplication.context,
                        NestedToggleMenuActivity.class);
                Fragment nestedToggleFragment = navManager.getFragment(intent);

                NestedToggleMenuFragment toggleMenuTabFragment = new NestedToggleMenuFragment();
                toggleMenuTabFragment.setArguments(nestedToggleFragment
                        .getArguments());

                fragment = toggleMenuTabFragment;
            } else {
                intent.putExtra("fromToggle", true);
                // Other items use the class saved in TabInfo. The arguments come from a freshly
                // built fragment, or are empty when navManager builds none.
                Fragment currentFragment = navManager.getFragment(intent);
                Bundle bundleFragment;
                if (currentFragment != null) {
                    bundleFragment = currentFragment.getArguments();
                } else {
                    bundleFragment = new Bundle();
                }
                fragment = Fragment.instantiate(mContext, info.clss.getName(),
                        bundleFragment);
                fragment.setArguments(bundleFragment);
            }
            Log.d("ToggleMenuFragment-getItem():", "finish position="
                    + position);
            return fragment;

        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged discard and recreate all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public int getCurrentTabItemId() {
            return currentTabItemId;
        }
    }

    /**
     * Fetches a list of images in the background as tab icons, for either the selected or the
     * unselected state, then installs image tabs on the main thread.
     */
    private class DownloadTabImages extends AsyncTask<Void, Void, Void> {
        private String[] images;
        private boolean isSelectedImages;
        private Bitmap bitmap;

        public DownloadTabImages(String[] images, boolean isSelectedImages) {
            this.images = images;
            this.isSelectedImages = isSelectedImages;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each image is loaded synchronously as a 100 by 100 bitmap through Glide on this
            // background thread. A failed load is logged and skipped, so the icons after it move
            // down one index.
            for (int i = 0; i < images.length; i++) {
                try {
                    bitmap = Glide.with(LibraryApplication.context)
                            .load(images[i])
                            .asBitmap()
                            .into(100, 100)
                            .get();

                    if (bitmap != null) {
                        if (isSelectedImages) {
                            selectedTabIcons.add(
                                    new GlideBitmapDrawable(
                                            ToggleMenuFragment.this.getResources(),
                                            bitmap));
                        } else {
                            unselectedTabIcons.add(
                                    new GlideBitmapDrawable(
                                            ToggleMenuFragment.this.getResources(),
                                            bitmap));
                        }
                    }
                } catch (ExecutionException e) {
                    Log.e(TAG, e.getMessage());
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing is done if the fragment is no longer attached to an activity.
            if (getActivity() == null) {
                return;
            }
            // Image tabs are installed only once both lists have entries. Each of the two tasks
            // runs this step, so the tab views can be replaced twice.
            if (unselectedTabIcons.size() > 0 && selectedTabIcons.size() > 0) {
                // Tab 0 starts with its selected icon and every other tab with its unselected
                // icon. The count is limited by the unselected icons and the number of tabs.
                for (int i = 0; i < unselectedTabIcons.size() && i < tabLayout.getTabCount(); i++) {
                    View customView;

                    if (i == 0) {
                        customView = getActivity().getLayoutInflater().inflate(R.layout.togglemenu_custom_image_view, null);
                        customView.findViewById(R.id.icon).setBackground(selectedTabIcons.get(i));

                        // After layout, the tab bar height is set to the measured height of the
                        // first tab's image view.
                        customView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (tabLayout.getTabAt(0) != null) {
                                    LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
                                    tabLayoutParams.height = tabLayout.getTabAt(0).getCustomView().getMeasuredHeight();
                                    tabLayout.setLayoutParams(tabLayoutParams);
                                }
                            }
                        });

                        tabLayout.getTabAt(i).setCustomView(customView);
                    } else {
                        customView = getActivity().getLayoutInflater().inflate(R.layout.togglemenu_custom_image_view, null);
                        customView.findViewById(R.id.icon).setBackground(unselectedTabIcons.get(i));
                        tabLayout.getTabAt(i).setCustomView(customView);
                    }
                }
            }
        }
    }

    /**
     * Tab pages can implement this to be told they were selected, with the id of their item.
     */
    public interface ShowedFragment {
        void onShowedFragment(int itemId);

        void setIsShowing();
    }

    /**
     * Tab pages can implement this to be told their tab was unselected.
     */
    public interface HideFragment {
        void onHideFragment();

        void setIsHidden();
    }
}
