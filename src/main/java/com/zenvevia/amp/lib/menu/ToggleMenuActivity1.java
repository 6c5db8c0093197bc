/*
 * Shows a bar of tabs, one per child of the menu item whose id comes in the launch extras (or one
 * per root item when that id is 0), each hosting that child's fragment in a pager. onCreate
 * injects dependencies, reads the extras, may open a data-collection form, works out the favorites
 * flag and the button colours, starts the tab-icon downloads and then builds the tabs. TabsAdapter
 * ties tab selection to pager pages, rebuilds each page's fragment from the tab's item id,
 * recolours the tab views and tells fragments when they are shown or hidden. DownloadTabImages
 * fills the two icon lists that pageSelected later reads, and refreshView finishes or restarts the
 * screen.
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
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

public class ToggleMenuActivity1 extends AmpFragmentActivity {
	/**
	 * Set in onTabSelected to the fragment at the selected position; stays null until the first
	 * tab is selected.
	 */
	public Fragment visibleFragment;
	private static final String TAG = "ToggleMenuActivity";
	public static final String TITLEBAR_FONT_COLOR_ADS = "TitleBarFontColor";
	private static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";
	public static final String BACKGROUND_COLOR_ADS = "backgroundcolor";
	/**
	 * Despite the name, this and b both hold the launch intent's extras, not the state Bundle
	 * passed to onCreate; refreshView reads "Id" from it.
	 */
	private Bundle savedInstanceState;
	private Bundle b;
	int rootId;

	private TabLayout tabLayout;
	private TabsAdapter mTabsAdapter;

	/**
	 * When true, every tab selection calls notifyDataSetChanged, and because getItemPosition
	 * returns POSITION_NONE the pager then recreates all its pages.
	 */
	public boolean favoritable = false;
	/**
	 * 0 selects the root items as tabs; any other value selects the menu children of that item.
	 */
	public int itemId = 0;
	public List<Item> tabItems;
	private NonSwipeableViewPager pager;

	/**
	 * Comma-separated image addresses taken from the item's extra properties; index n is meant for
	 * tab n.
	 */
	private String mToggleMenuSelectedImagesIEP;
	private String mToggleMenuUnSelectedImagesIEP;
	/**
	 * Filled from a background thread by DownloadTabImages in download order; an image that fails
	 * to load is not added, so every later icon moves up one index.
	 */
	ArrayList<Drawable> unselectedTabIcons = new ArrayList<Drawable>();
	ArrayList<Drawable> selectedTabIcons = new ArrayList<Drawable>();

	// These hold the settings
	private String mButtonColorString;
	private String mButtonTextColorString;
	private String mButtonPressedColorString;
	private String mButtonPressedTextColorString;

	/**
	 * Resolved once in onCreate from the string settings above and reused by the tab bar and the
	 * selection callbacks.
	 */
	private int mButtonColor;
	private int mButtonTextColor;
	private int mButtonPressedColor;
	private int mButtonPressedTextColor;
	protected AnalyticsManager analyticsManager;
	/**
	 * Filled by getComponent().inject(this) in onCreate; handleUserDataCollection and setupTabBar
	 * both need it, so injection has to come first.
	 */
	@Inject
	NavigationManager navManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getComponent().inject(this);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		b = getIntent().getExtras();
		this.savedInstanceState = b;

		// A missing "Id" extra gives 0, which setupTabBar treats as the root menu.
		itemId = getIntent().getIntExtra("Id", 0);
		handleUserDataCollection();

		// Check whether any menu item has favoritable items
		List<Item> chex = ItemManager.getMenuItems(itemId);
		// Stops at the first child whose "hasfavoritableitems" property is "true" (any case) or
		// whose type is "myfavorites"; a "false" property sets the flag false but the loop goes
		// on, so a later child can still set it true.
		for (Item i : chex) {
			String favStr = i.getItemExtraProperty("hasfavoritableitems");
			if (favStr != null && !favStr.isEmpty()) {
				this.favoritable = favStr.equalsIgnoreCase("true");
				if (favoritable)
					break;
			}
			if (i.getItemType().equalsIgnoreCase("myfavorites")) {
				this.favoritable = true;
				break;
			}
		}

		// Read from the launch extras through SettingsManager.
		mButtonColorString = SettingsManager.getStringSetting(b,
				"ButtonColor");
		mButtonPressedColorString = SettingsManager.getStringSetting(b,
				"ButtonPressedColor");
		mButtonTextColorString = SettingsManager.getStringSetting(b,
				"ButtonTextColor");
		mButtonPressedTextColorString = SettingsManager.getStringSetting(b,
				"ButtonPressedTextColor");
		mButtonColor = ColorService.getColorInt(mButtonColorString);
		mButtonPressedColor = ColorService
				.getColorInt(mButtonPressedColorString);
		mButtonTextColor = ColorService.getColorInt(mButtonTextColorString);

		mButtonPressedTextColor = ColorService
				.getColorInt(mButtonPressedTextColorString);

		Item item = ItemManager.getItemForId(itemId);
		mToggleMenuSelectedImagesIEP = item.getItemExtraProperty("ToggleMenuSelectedImages");
		mToggleMenuUnSelectedImagesIEP = item.getItemExtraProperty("ToggleMenuUnselectedImages");

		// Only starts the downloads, which finish later; setupTabBar therefore builds text tabs
		// only when no selected images are configured, and DownloadTabImages swaps in image views
		// afterwards.
		setTabIcons();
		setupTabBar(mView);
	}

	/**
	 * Unselected images are downloaded only when selected images are configured, for example
	 * "a.png,b.png" gives two entries meant for tabs 0 and 1.
	 */
	private void setTabIcons() {

		if (!Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {
			String[] selectIconsArray = mToggleMenuSelectedImagesIEP.split(",");
			DownloadTabImages downloadTabImages = new DownloadTabImages(selectIconsArray, true);
			downloadTabImages.execute();
			if (!Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP)) {
				String[] unSelectIconsArray = mToggleMenuUnSelectedImagesIEP.split(",");
				DownloadTabImages downloadTabImages2 = new DownloadTabImages(unSelectIconsArray, false);
				downloadTabImages2.execute();
			}
		}
	}

	private void setupTabBar(final View view) {

		// Child items without headers, so header entries never become tabs.
		if (itemId == 0)
			tabItems = ItemManager.getRootItems();
		else
			tabItems = ItemManager.getMenuItemsNoHeaders(itemId);

		ImageView topDivider = (ImageView) view.findViewById(R.id.iv_top_divider);
		ImageView bottomDivider = (ImageView) view.findViewById(R.id.iv_bottom_divider);
		// Both dividers take the app-wide background colour when it is set and not blank.
		String bkgColor = LibraryApplication.getAppDomainSetting(BACKGROUND_COLOR_ADS);
		if (bkgColor != null && bkgColor.trim().length() > 0) {
			int c = ColorService.getColorInt(bkgColor);
			topDivider.setBackgroundColor(c);
			bottomDivider.setBackgroundColor(c);
		}
		pager = (NonSwipeableViewPager) view.findViewById(R.id.pager);
		pager.setVisibility(View.VISIBLE);
		tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
		tabLayout.setVisibility(View.VISIBLE);
		LinearLayout tabContainer = (LinearLayout) view.findViewById(R.id.ll_tab_container);
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
		RelativeLayout.LayoutParams vpParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
		// "top" pins the tab container to the parent top and puts the pager between the tabs and
		// the ad container; any other value, including the default "bottom", puts the tabs just
		// above the ad container and the pager above the tabs. addRule with 0 as anchor clears
		// that rule, and only the divider next to the pager is made visible.
		String placement = SettingsManager.getStringSetting(b, "TogglePlacement", "bottom");
		if (placement.equalsIgnoreCase("top")) {
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlParams.addRule(RelativeLayout.ABOVE, 0);
			vpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			vpParams.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
			vpParams.addRule(RelativeLayout.BELOW, R.id.ll_tab_container);
			topDivider.setVisibility(View.VISIBLE);
		} else {
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			rlParams.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
			vpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			vpParams.addRule(RelativeLayout.ABOVE, R.id.ll_tab_container);
			vpParams.addRule(RelativeLayout.BELOW, 0);
			bottomDivider.setVisibility(View.VISIBLE);

		}
		pager.setLayoutParams(vpParams);
		tabContainer.setLayoutParams(rlParams);
		AppStyler.styleTabLayout(tabLayout);
		tabLayout.setBackgroundColor(mButtonColor);
		// A zero-height indicator hides the underline; onTabSelected shows the selection with the
		// pressed background colour instead.
		tabLayout.setSelectedTabIndicatorHeight(0);
		tabLayout.setSelectedTabIndicatorColor(mButtonPressedColor);
		tabLayout.setTabTextColors(mButtonTextColor, mButtonPressedColor);
		// ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept loaded.
		pager.setOffscreenPageLimit(0);
		// The constructor attaches itself to both the pager and tabLayout, so tabLayout must
		// already be assigned here.
		mTabsAdapter = new TabsAdapter(this, pager);

		boolean hasSubTitles = false;
		int itemsSize = tabItems.size();
		// Three or fewer tabs share the width evenly; with more, the mode set by AppStyler is
		// kept.
		if(itemsSize <= 3){ tabLayout.setTabMode(TabLayout.MODE_FIXED);}
		for (int i = 0; i < itemsSize; i++) {

			final Item tabItem = tabItems.get(i);
			// The floating-button item gets no tab, but i still advances, so later tabs keep their
			// list index in tabName: if item 1 is skipped, item 2 reads "tab3" yet sits at tab
			// position 1.
			if(LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false) &&
					tabItem.getId() == LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", -1))
			{
				continue;
			}
			String intentType = tabItem.getItemType();

			if (intentType.equalsIgnoreCase("dailytabs")) {
				intentType = tabItem.getItemType();
			}
			if(intentType.equalsIgnoreCase("Map")){
				intentType = navManager.getMapType(tabItem);
			}
			// Kept in TabInfo, for example "42_Map" for item 42 of type Map before the map-type
			// lookup.
			final String tag = tabItem.getId() + "_" + intentType;

			final TabLayout.Tab tab = tabLayout.newTab();

			String tabName = "tab" + (i + 1);

			// Text tabs are built only when no selected images are configured; with images, the
			// tab stays without a custom view until DownloadTabImages adds one.
			if(unselectedTabIcons.size() < itemsSize && selectedTabIcons.size() < itemsSize && Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP))
			{
				DeviceInfo.getScreenWidth();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout layout = new LinearLayout(this);
				lp.setMargins(15,15,15,15);
				layout.setLayoutParams(lp);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(15, 15, 15, 15);
				layout.setBackgroundColor(mButtonColor);
				// onTabSelected and onTabUnselected find the title and subtitle through these ids.
				layout.setId(R.id.ll_tab_container);
				layout.setGravity(Gravity.CENTER);

				AutoResizeTextView tabTv = new AutoResizeTextView(this);
				tabTv.setTypeface(tabTv.getTypeface(), Typeface.BOLD);
				tabTv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
				tabTv.setGravity(Gravity.CENTER);
				tabTv.setTextColor(mButtonTextColor);
				tabTv.setMaxLines(2);
				tabTv.setId(R.id.tv_title);
				tabTv.setEllipsize(TextUtils.TruncateAt.END);
				tabTv.setTextSize(18L);

				AutoResizeTextView tabSubtv = new AutoResizeTextView(this);
				tabSubtv.setGravity(Gravity.CENTER);
				tabSubtv.setTextColor(mButtonTextColor);
				tabSubtv.setId(R.id.tv_subtitle);
				tabSubtv.setEllipsize(TextUtils.TruncateAt.END);
				tabSubtv.setVisibility(View.GONE);

				layout.addView(tabTv);
				layout.addView(tabSubtv);


				// A string resource named "tab1", "tab2" and so on (index plus one) overrides the
				// item name as the tab title.
				int id = getResources().getIdentifier(tabName, "string",
						getPackageName());
				if (id != 0) {
					tabTv.setText(getString(id));
				} else {
					tabTv.setText(tabItem.getName());
				}
				String subTitle = tabItem.getItemExtraProperty("subtitle");

				// A subtitle limits both lines to one and sets hasSubTitles, which makes the bar
				// 70dp tall after the loop.
				if (!Utils.isNullOrEmpty(subTitle)) {
					tabTv.setMaxLines(1);
					tabSubtv.setMaxLines(1);
					tabSubtv.setVisibility(View.VISIBLE);
					tabSubtv.setText(subTitle);
					hasSubTitles =  true;
				}
				else {
					tabSubtv.setVisibility(View.GONE);
				}

				tab.setCustomView(layout);
				tabTv.setTag("" + i);
			}

			// A null intent or a null fragment means the item gets no tab.
			Intent intent = navManager.getIntentForItem(tabItem);
			if(intent != null){
				if (getResources().getBoolean(R.bool.is_pbn) && i == 0) {
					// On PBN builds the first tab shows SOS and is marked as the home page.
					intent.putExtra("showSOS", true);
					intent.putExtra("IsHomePage", true);
				}
				// Tells the tab's fragment it sits in a tab and at the top level.
				intent.putExtra("isTab", true);
				intent.putExtra("IsTopLevel", true);
				Fragment fragment = navManager.getFragment(intent);

				// A child that would open another toggle menu is redirected to
				// NestedToggleMenuActivity so its fragment can live inside this pager; getItem
				// applies the same rule.
				if(intent.getComponent().getClassName().equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity")) {
					intent.setClass(LibraryApplication.context, NestedToggleMenuActivity.class);
					fragment = navManager.getFragment(intent);
				}

				
				if(fragment != null)
				{
					fragment.setHasOptionsMenu(true);
					// Only the fragment's class and arguments are kept; getItem later builds fresh
					// fragments from the tab's item id.
					mTabsAdapter.addTab(tab, fragment.getClass(), fragment.getArguments(), tag, tabItem.getId());
				}
			}
		}
		if(hasSubTitles && Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP))
		{
			LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams)tabLayout.getLayoutParams();
			tabLayoutParams.height = (int)PxConverter.convertDpToPixel(70);
			tabLayout.setLayoutParams(tabLayoutParams);
		}


	}

	/**
	 * True between onPause and the next onResume; refreshView uses it to restart only while in the
	 * foreground.
	 */
	private boolean onPauseCalled;

	@Override
	public void onResume() {
		super.onResume();
		onPauseCalled = false;
		// Rebuilds the options menu, which the tab fragments take part in through
		// setHasOptionsMenu.
		invalidateOptionsMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseCalled = true;
	}

	@Override
	protected void refreshView() {
		Log.d(TAG, "refreshView called");
		if (savedInstanceState != null) {
			
			int itemId = savedInstanceState.getInt("Id");
			Log.d(TAG, "itemId=" + itemId);
			Item item = ItemManager.getItemForId(itemId);
			Log.d(TAG, "item=" + item);
			if (item.getId() == 0) {
				boolean isTopLevel = getIntent().getBooleanExtra("IsTopLevel", false);
				Log.d(TAG, "isTopLevel=" + isTopLevel);
				if (isTopLevel) {
					List<Item> rootItems = ItemManager.getRootItems();
					// Expects at least one root item; an empty list throws here.
					Item rootItem = rootItems.get(0);
					if (rootItem.getId() != 0) {
						Log.d(TAG, "rootItems.get(0)=" + rootItems.get(0));
						Intent intent = navManager.getIntentForItem(rootItems.get(0));
						// CLEAR_TOP clears activities above an existing instance of the target;
						// finish comes before startActivity so this screen is not left behind.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("IsTopLevel", true);
						intent.putExtra("Item", rootItems.get(0));
						finish();
						startActivity(intent);
					} else {
						finish();
					}
				} else {
					finish();
				}
			} else {
				// Finish and restart this screen instead of refreshing it in place.
				if (!onPauseCalled) {
					Log.d(TAG, "onPauseCalled in the view");
					// Only restart while the screen is in the foreground.

					Intent togIntent = new Intent(this, ToggleMenuActivity.class);
					// The restart targets ToggleMenuActivity, not this class, and carries the same
					// extras.
					togIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					togIntent.putExtras(savedInstanceState);
					finish();
					startActivity(togIntent);
				} else {
					Log.d(TAG, "onPauseCalled not in the view");
				}
			}
		}
	}

	/**
	 * Connects the TabLayout with the ViewPager: it listens to tab changes and
	 * switches to the matching page in the ViewPager whenever the selected tab
	 * changes.
	 */
	public class TabsAdapter extends FragmentStatePagerAdapter implements
			TabLayout.OnTabSelectedListener {
		/**
		 * Marks previousTabIndex as not yet recorded; the first pageSelected call fills it.
		 */
		private static final int NOT_SET = -1;
		private final Context mContext;
		private final ViewPager mViewPager;
		private int previousTabIndex = NOT_SET;
		private int currentTabItemId;

		/**
		 * Three listeners keep both sides in step: the TabLayout page listener selects the tab for
		 * a page scrolled to, this adapter as tab listener moves the pager on tab taps, and the
		 * third listener updates the icons through pageSelected. setOnTabSelectedListener replaces
		 * any listener set before.
		 */
		public TabsAdapter(AppCompatActivity activity,
				ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			mViewPager.setAdapter(this);
			mViewPager.addOnPageChangeListener(
					new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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
			// The TabInfo was attached in addTab.
			currentTabItemId = ((TabInfo) tab.getTag()).itemId;
			Log.d("ToggleMenuActivity-onTabSelected():", "tab itemId="
					+ currentTabItemId);
			Log.d("ToggleMenuActivity-onTabSelected():",
					"tab.getTag()="
							+ ((ToggleMenuActivity1.TabsAdapter.TabInfo) tab
									.getTag()).tag);
			ToggleMenuActivity1.TabsAdapter.TabInfo tagInfo = (ToggleMenuActivity1.TabsAdapter.TabInfo) tab
					.getTag();
			Log.d("ToggleMenuActivity-onTabSelected():",
					"setting visible tab.getTag()="
							+ ((ToggleMenuActivity1.TabsAdapter.TabInfo) tab
									.getTag()).tag);
			// FragmentStatePagerAdapter returns the fragment it already holds for this position or
			// creates one through getItem.
			visibleFragment = (Fragment) this.instantiateItem(mViewPager,
					tab.getPosition());
			Log.i("ToggleMenuActivity", "visibleFragment.getClass()="
					+ visibleFragment.getClass());
			Log.d("ToggleMenuActivity", "set visibleFragment, is it null?="
					+ (visibleFragment == null));
			if (favoritable)
				this.notifyDataSetChanged();
			// Lets the fragment react to being shown for the given item id before it is marked as
			// showing.
			if (visibleFragment instanceof ToggleMenuActivity1.ShowedFragment) {
				((ToggleMenuActivity1.ShowedFragment) visibleFragment)
						.onShowedFragment(tagInfo.itemId);
				((ToggleMenuActivity1.ShowedFragment) visibleFragment)
						.setIsShowing();
			}
			// Null when the tab has no custom view, which happens while image tabs are pending.
			LinearLayout tlo = (LinearLayout) tab.getCustomView();
			if (tlo != null) {
				tlo.setBackgroundColor(mButtonPressedColor);
				TextView tv = (TextView) tlo.findViewById(R.id.tv_title);
				TextView tvSub = (TextView) tlo.findViewById(R.id.tv_subtitle);

				// Text is recoloured only for text tabs; with selected images configured the views
				// are images.
				if (tv != null && tvSub != null && Utils.isNullOrEmpty(mToggleMenuSelectedImagesIEP)) {

					tv.setTextColor(mButtonPressedTextColor);
					tvSub.setTextColor(mButtonPressedTextColor);
				}
			}
			// Logs a page view with the selected item's name and type.
			Item itemToLog = ItemManager.getItemForId(currentTabItemId);
			analyticsManager.logPageView(mContext, itemToLog.getName(), itemToLog.getItemType());//logging passing the page name and type.

			// The pager then fires onPageSelected, which updates the tab icons.
			mViewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			Log.d("ToggleMenuActivity-onTabUnselected():",
					"tab.getTag()="
							+ ((ToggleMenuActivity1.TabsAdapter.TabInfo) tab
									.getTag()).tag);
			Fragment fragment = (Fragment) TabsAdapter.this.instantiateItem(
					mViewPager, tab.getPosition());
			// The fragment is told it is hidden before it is marked hidden.
			if (fragment instanceof ToggleMenuActivity1.HideFragment) {
				((ToggleMenuActivity1.HideFragment) fragment).onHideFragment();
				((ToggleMenuActivity1.HideFragment) fragment)
						.setIsHidden();
			}
			LinearLayout tlo = (LinearLayout) tab.getCustomView();
			if (tlo != null) {
				// Unselected tabs go transparent, showing the bar's button colour set in
				// setupTabBar.
				tlo.setBackgroundColor(ContextCompat.getColor(ToggleMenuActivity1.this,R.color.transparent));
				TextView tv = (TextView) tlo.findViewById(R.id.tv_title);
				TextView tvSub = (TextView) tlo.findViewById(R.id.tv_subtitle);

				if (tv != null && tvSub != null && Utils.isNullOrEmpty(mToggleMenuUnSelectedImagesIEP)) {

					tv.setTextColor(mButtonTextColor);
					tvSub.setTextColor(mButtonTextColor);
				}
			}
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}

		/**
		 * Gives the tab at position its selected icon and every other tab its unselected icon, but
		 * only when both lists have icons and only for tabs whose index exists in both lists; for
		 * example with 4 tabs and 3 icons each, tab 3 keeps its icon.
		 */
		public void pageSelected(int position) {
			TabInfo tagInfo = (TabInfo) tabLayout
					.getTabAt(position).getTag();
			if(previousTabIndex == NOT_SET) {
				previousTabIndex = position;
			}

			if (selectedTabIcons.size() > 0 && unselectedTabIcons.size() > 0) {
				for(int i=0; i<tabLayout.getTabCount(); i++){


					View view = tabLayout.getTabAt(i).getCustomView();
					if (view != null && i < selectedTabIcons.size() && i < unselectedTabIcons.size()) {
						ImageView imageView = (ImageView) view.findViewById(R.id.icon);
						// The tab at the selected position gets its selected icon
						if (i == position)	imageView.setBackground(selectedTabIcons.get(i));
						else						imageView.setBackground(unselectedTabIcons.get(i));
					}
				}
			}
		}

		/**
		 * The tag must be set before the tab is added, since adding the first tab can select it
		 * and onTabSelected reads the tag; notifyDataSetChanged follows so the pager sees the new
		 * count.
		 */
		public void addTab(TabLayout.Tab tab, Class<?> clss, Bundle args,
				String tag, int id) {
			TabInfo info = new TabInfo(clss, args, tag, id);
			tab.setTag(info);
			tabLayout.addTab(tab);
			notifyDataSetChanged();
		}

		 /**
		  * Equality compares class, tag and argument values key by key for the keys in this
		  * object's bundle; itemId is not compared.
		  */
		 final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;
			public final String tag;
			public final int itemId;

			 TabInfo(Class<?> _class, Bundle _args, String _tag, int _id) {
				clss = _class;
				args = _args;
				tag = _tag;
				itemId = _id;
			}

			 @Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((args == null) ? 0 : args.hashCode());
				result = prime * result + ((clss == null) ? 0 : clss.hashCode());
				result = prime * result + ((tag == null) ? 0 : tag.hashCode());
				return result;
			}

			 @Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				TabInfo other = (TabInfo) obj;
				if (args == null) {
					if (other.args != null)
						return false;
				} else {
					for (String key : args.keySet()) {
						if (!other.args.containsKey(key))
							return false;
						if (!args.get(key).equals(other.args.get(key)))
							return false;
					}
				}
				if (clss == null) {
					if (other.clss != null)
						return false;
				} else if (!clss.equals(other.clss))
					return false;
				if (tag == null) {
					if (other.tag != null)
						return false;
				} else if (!tag.equals(other.tag))
					return false;
				return true;
			}
		}

		@Override
		public int getCount() {
			// The tab bar is the source of the page count, so a page exists only for an added tab.
			return tabLayout.getTabCount();
		}

		@Override
		public Fragment getItem(int position) {
			Log.d("ToggleMenuActivity-getItem():", "position=" + position);
			final TabLayout.Tab tab = tabLayout.getTabAt(position);
			TabInfo info = (TabInfo) tab.getTag();
			Intent intent = navManager.getIntentForItem(ItemManager.getItemForId(info.itemId));
			Fragment navCont;

			if(intent.getComponent().getClassName().equals("com.zenvevia.amp.lib.menu.ToggleMenuActivity")) {
				intent.setClass(LibraryApplication.context, NestedToggleMenuActivity.class);
				navCont = navManager.getFragment(intent);
				NestedToggleMenuFragment fragment2 = new NestedToggleMenuFragment();
				Bundle bb2;
				if (navCont != null) {
					bb2 = navCont.getArguments();
				} else {
					bb2 = new Bundle();
				}
				fragment2.setArguments(bb2);
				navCont = fragment2;
			}
			else {
				navCont = navManager.getFragment(intent);
				Bundle bb;
				if (navCont != null) {
					bb = navCont.getArguments();
				} else {
					bb = new Bundle();
				}
				navCont = Fragment.instantiate(mContext, info.clss.getName(), bb);
				navCont.setArguments(bb);
			}
			Log.d("ToggleMenuActivity-getItem():", "finish position="
					+ position);
			return navCont;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every notifyDataSetChanged makes the pager destroy and recreate all current pages.
			return POSITION_NONE;
		}

		/**
		 * 0 until a tab has been selected.
		 */
		public int getCurrentTabItemId() {
			return currentTabItemId;
		}
	}

	/**
	 * Implemented by tab fragments that need to know when their tab is left.
	 */
	public interface HideFragment {
		public void onHideFragment();

		public void setIsHidden();
	}

	/**
	 * Implemented by tab fragments that need to know when their tab is shown, and for which item.
	 */
	public interface ShowedFragment {
		public void onShowedFragment(int itemId);

		public void setIsShowing();
	}

	/**
	 * Loads each address into a 100 by 100 bitmap by blocking on Glide in the background and
	 * appends it to the selected or unselected list. Afterwards, once both lists hold icons, it
	 * replaces the custom views of the first tabs, as many as there are unselected icons and tabs,
	 * with image views.
	 */
	private class DownloadTabImages extends AsyncTask<Void, Void, Void>
	{
		private String[] images;
		private Bitmap bitmap;
		private boolean isSelectedImages;
		public DownloadTabImages(String[] images, boolean isSelectedImages){
			this.images = images;
			this.isSelectedImages = isSelectedImages;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			for(int i=0; i<images.length; i++){
				try {
					bitmap = Glide.with(LibraryApplication.context)
							.load(images[i])
							.asBitmap()
							.into(100,100)
							.get();

					if(bitmap != null){
						if(isSelectedImages)
							selectedTabIcons.add(
									new GlideBitmapDrawable(ToggleMenuActivity1.this.getResources(), bitmap));
						else
							unselectedTabIcons.add(
									new GlideBitmapDrawable(ToggleMenuActivity1.this.getResources(), bitmap));
					}
				} catch (ExecutionException e) {
					// A failed load is logged and skipped, so the loop goes on with the next
					// address.
					Log.e(TAG, e.getMessage());
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both tasks run this step, so the tab views are rebuilt whenever both lists already
			// hold icons when a task ends.
			if(unselectedTabIcons.size()>0 && selectedTabIcons.size()>0) {
				for (int i = 0; i < unselectedTabIcons.size() && i < tabLayout.getTabCount(); i++) {
					// Tab 0 starts with its selected icon, matching the tab that is selected
					// first.
					if(i == 0) {
						View customView = getLayoutInflater().inflate(R.layout.togglemenu_custom_image_view, null);
						customView.findViewById(R.id.icon).setBackground(selectedTabIcons.get(i));
						// After layout, the bar takes the measured height of tab 0's image view so
						// the icons fit.
						customView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if(tabLayout.getTabAt(0) != null)
								{
									LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams)tabLayout.getLayoutParams();
									tabLayoutParams.height = tabLayout.getTabAt(0).getCustomView().getMeasuredHeight();
									tabLayout.setLayoutParams(tabLayoutParams);
								}
							}
						});
						tabLayout.getTabAt(i).setCustomView(customView);
					}
					else{
						View customView = getLayoutInflater().inflate(R.layout.togglemenu_custom_image_view, null);
						customView.findViewById(R.id.icon).setBackground(unselectedTabIcons.get(i));
						tabLayout.getTabAt(i).setCustomView(customView);
					}
				}
			}
		}
	}

	/**
	 * Null until setupTabBar has run in onCreate.
	 */
	public TabsAdapter getTabsAdapter() {
		return mTabsAdapter;
	}

	/**
	 * Reads the form id under either spelling of the key; a value that is not a number throws
	 * NumberFormatException. The form opens for result only when the id is positive,
	 * DataCollectionFormManager says to show it and an intent exists for it.
	 */
	private void handleUserDataCollection() {
		String formIdString = b.getString("UserDataCollectionFormId");
		if (formIdString == null) {
			formIdString = b.getString("userdatacollectionformid");
		}
		Log.d(TAG, "formIdString:" + formIdString);
		if (formIdString != null) {
			Integer formId = Integer.parseInt(formIdString);
			Log.d(TAG, "form id:" + formId);
			// Open the data collection form if it should be shown
			if (formId.intValue() > 0 && DataCollectionFormManager.showForm(formId)) {
				Intent intent = navManager.getIntentForItemId(formId);
				if (intent != null) {
					startActivityForResult(intent, DataCollectionFragment.FORM_REQUEST_CODE);
				}
			}
		}
	}
}
