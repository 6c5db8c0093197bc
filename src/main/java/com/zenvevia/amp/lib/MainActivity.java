/*
 * Hosts the app's main screen: a tab bar whose pages are fragments built from menu items, an
 * optional side drawer, an action bar menu and a sponsor or DFP ad area under the pages. At
 * creation it builds the tabs from the root items, or from the children of the item id passed in
 * the intent. It then runs a post-launch task whose completion shows the first banner and then
 * either a data-collection form or beacon start-up. Selecting a tab goes through LoginScreenHelper
 * authorization, and the result either moves the pager or reverts it to the last allowed page.
 * While a tab is shown, a countdown timer with a random period keeps rescheduling itself to rotate
 * the banner through the item's ad unit and any extra ad units from app settings, until onPause or
 * the next tab selection cancels it.
 */
package com.zenvevia.amp.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.auth.AuthHandler;
import com.zenvevia.amp.lib.auth.LoginScreenHelper;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.datacollection.DataCollectionFormManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.ImageManager;
import com.zenvevia.amp.lib.image.ImageService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.NestedToggleMenuFragment;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment;
import com.zenvevia.amp.lib.schedule.CalendarFragment;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.slider.DrawerHandledListener;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.FilterRSSActivity;
import com.zenvevia.amp.lib.sync.SyncNowHelper;
import com.zenvevia.amp.lib.uielements.FloatingButtonManager;
import com.zenvevia.amp.lib.uielements.NonSwipeableViewPager;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.PageActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Acts as the drawer listener for SlideMenuFragment and as the completion listener for
 * PostLaunchTask, so drawer item picks arrive in handleItemSelected and the end of the post-launch
 * work arrives in onPostLaunchCompleted.
 */
public class MainActivity extends HomeActivity implements DrawerHandledListener, PostLaunchTask.PostLaunchCompletedListener {
    private static final String TAG = "Head-MainActivity";
    /**
     * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected; they must
     * stay distinct from the other *_ID and SEARCH values below.
     */
    public static int REFRESH_ID = 111;
    public static int RSS_FILTER_ID = 112;
    /**
     * Result code that, when no billing or helper handler claims it, makes onActivityResult
     * relaunch the loading activity with a database reset.
     */
    public static final int RESULT_CLEAR_DATA = 100;
    public static final int REQUEST_SYNC_SETTINGS = 200;
    public static final String BACKGROUND_COLOR_ADS = "backgroundcolor";
    private int INFO_ID = 101;
    private int GPS_ID = 106;
    private int CACHE_ID = 107;
    private final int SCHEDULE_ID = 108;
    private final int SEARCH = 301;
    private int ALERT_ID = 110;
    /**
     * Filled in onStart from the application object and used only to pass the Flurry timeout
     * along.
     */
    private AnalyticsHolder analyticsHolder;
    TabsAdapter mTabsAdapter;
    TabLayout tabLayout;
    protected ViewPager pager;
    private List<Item> tabItems;
    private SlideMenuFragment sliderFragment;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Item id whose children form the tabs, taken from the launch intent's "Id" extra; 0 means the
     * root items. It also decides whether the home button goes back to the main intent.
     */
    private int rootId;
    /**
     * Fragment of the selected tab, set in TabsAdapter.onTabSelected; null until a tab has been
     * selected, and read by the menu code and getFragmentArgs.
     */
    private Fragment visibleFragment;
    /**
     * Set by the revision check listener; it picks the alert version of the refresh icon the next
     * time the options menu is built.
     */
    private boolean updatesAvailable = false;
    /**
     * Read once in onCreate from the app settings screen flag; when false the drawer is locked
     * closed and drawerToggle is never built, so every use of drawerToggle is guarded by this
     * flag.
     */
    private boolean showSettingsScreen = true;
    /**
     * Holds the launch intent's extras, not the saved state bundle passed to onCreate; setupTabBar
     * reads the toggle placement from it and refreshView relaunches with it.
     */
    private Bundle savedInstanceState; 
    /**
     * The rotation timer that is currently scheduled; each run of setTimedChangeImage replaces it,
     * and onPause and tab selection cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * False until a rotation timer first fires; while false, updateDFPBanner rotates only through
     * the item's own ad unit, and onPause or a tab switch sets it back to false.
     */
    private boolean showADSImages;

    private static final String DFP_ROTATING_ADUNITS_ADS = "DFPRotatingAdUnitIds";
    private static final String DFP_MANUAL_ROTATION_IEP = "DFPDoNotManuallyRotate";
    private static final String DFP_ROTATING_ADUNIT_TIMER_ADS = "DFPRotatingAdUnitTimer";
    private static final String DFP_ROTATING_ADUNIT_TIMER_MIN_ADS = "DFPRotatingAdUnitTimerMin";
    private static final String DFP_ROTATING_ADUNIT_TIMER_MAX_ADS = "DFPRotatingAdUnitTimerMax";
    private static final String HIDE_TOPIC_FILTER_NAV_BUTTON_IEP = "HideTopicFilterNavButton";

    /**
     * Index into mRotatingBannerImagePaths of the ad unit shown last; starting at -1 makes the
     * first increment in updateDFPBanner pick index 0.
     */
    private int mImageRotationCount = -1;  
    /**
     * Rebuilt on every banner update: index 0 is the item's own ad unit, followed by the
     * comma-separated units from settings once rotation is active.
     */
    private List<String> mRotatingBannerImagePaths;

    @Inject
    PostLaunchTask postLaunchTask;
    
    
    public View sponsorButton;

    DatabaseService database;
    boolean dontShowDelete;
    boolean dontShowPro;

    @Inject
    Factory factory;
    @Inject
    BillingManager billingManager;
    @Inject
    HostProvider hostProvider;
    @Inject
    SyncCallableService callableSvc;
    @Inject
    DownloadMessagesCallable downloadMessageCallable;
    @Inject
    BaseActivityHelper helper;
    @Inject
    NavigationManager navManager;
    @Inject
    CheckRevisionTask checkRevisionTask;
    @Inject
    SponsorService sponsorService;
    @Inject
    Provider<ImageLoader> providerForImageLoader;
    
    
    /**
     * Taken from the application in onCreate; used for drawer-open and side-menu selection events.
     */
    AnalyticsManager analyticsManager;
    /* FLURRY */
    @Override
    public void onStart()
    {
        // Reads the Flurry timeout from a string resource, so Long.parseLong throws
        // NumberFormatException if that resource is not a plain integer. The session opened here
        // is closed in onStop.
        super.onStart();
        		
    	
    	LibraryApplication app = (LibraryApplication) LibraryApplication.context;
    	analyticsHolder = app.getAnalyticsHolderClass();
    	String longMillis = getResources().getString(R.string.flurry_timeout_milliseconds);
    	long millis = Long.parseLong(longMillis);
    	analyticsHolder.setFlurryTimeout(millis);
    	
        FlurryAgent.init(this, getResources().getString(R.string.flurry_key));
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_key));
        
        Log.d("mFlurry", " start  mainactivity");
        
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Log.d("mFlurry", " end  mainactivity");
    }
    /* END FLURRY */
    
    
    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets onResume read the "TabSelected" and "ItemIdToLoad"
        // extras of the new intent instead of the one that first started the activity.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Returns -1 when no tab is selected, 0 when the tab's tag is null or its part before the
     * first underscore is not a number, and the item id otherwise; for example the tag "42_Page"
     * gives 42. Callers act only on values above 0.
     */
    private int getCurrentTabId() {
        //Get the ITEM Id for the current active tab
        TabLayout.Tab selected=null;
        int tem = tabLayout.getSelectedTabPosition();
        if(tem>=0) {
            selected = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        }
        int itemIdToReturn;
        if(selected == null) {
            Log.d(TAG, "selected is null");
            itemIdToReturn = -1;
        } else {
            TabsAdapter.TabInfo tabInfo = (TabsAdapter.TabInfo) selected.getTag();
            String tag = tabInfo.tag;
            if (tag != null) {
                String[] tabIdParts = tag.split("_");
                String tabIdString = tabIdParts[0];
                try {
                    itemIdToReturn =Integer.parseInt(tabIdString);
                } catch (NumberFormatException nfe) {
                    Log.e(TAG, tabIdString + " is not a number");
                    itemIdToReturn = 0;
                }
            } else {
                itemIdToReturn = 0;
            }
        }
        return itemIdToReturn;
    }

    
    
    /**
     * Returns a value in [min, max] inclusive. For min 30 and max 60, nextInt(31) gives 0..30, and
     * adding 30 gives 30..60. If max is less than min the bound is not positive and Random.nextInt
     * throws IllegalArgumentException.
     */
    private int generateRandomNum(int min, int max) {  

        Random rand = new Random(); 
        
        // nextInt excludes the top value so we have to add 1 to include the top value
        int randomNum = rand.nextInt((max - min) + 1) + min;
        
        return randomNum;
    }
    
    
    /**
     * Schedules one banner rotation for the item unless the item's "DFPDoNotManuallyRotate"
     * property is true. The period is a random number of seconds between the min and max app
     * settings; for example 10 and 20 give 10000 to 20000 ms. Both settings must be present and
     * must parse as integers, otherwise parseInt throws. When the timer fires it turns rotation
     * on, shows the next ad unit and calls this method again, so rotation goes on until something
     * cancels countDownTimer.
     */
    private void setTimedChangeImage(final int itemId) {
        Item item = ItemManager.getItemForId(itemId);
        
        boolean manaul = item.getItemExtraPropertyBool(DFP_MANUAL_ROTATION_IEP, false);
        Log.d("Head-MainActivity-setTimedChangeImage:","DFPDoNotManuallyRotate="+manaul);
        if(manaul == false) {
            String dfpRotatingTimerMinADS = LibraryApplication.getAppDomainSetting(DFP_ROTATING_ADUNIT_TIMER_MIN_ADS);
            String dfpRotatingTimerMaxADS = LibraryApplication.getAppDomainSetting(DFP_ROTATING_ADUNIT_TIMER_MAX_ADS);
            
            Log.d("Head-MainActivity-setTimedChangeImage:","dfpRotatingTimerMinADS="+dfpRotatingTimerMinADS);
            Log.d("Head-MainActivity-setTimedChangeImage:","dfpRotatingTimerMaxADS="+dfpRotatingTimerMaxADS);
            
            if(dfpRotatingTimerMinADS!=null && dfpRotatingTimerMaxADS!=null) {
                
                int DFPRotatingAdUnitTimerMinADS = Integer.parseInt(dfpRotatingTimerMinADS);
                int DFPRotatingAdUnitTimerMaxADS = Integer.parseInt(dfpRotatingTimerMaxADS);
                
                int DFPRotatingAdUnitTimerADS = generateRandomNum(DFPRotatingAdUnitTimerMinADS, DFPRotatingAdUnitTimerMaxADS);
                
                // The settings are in seconds, and CountDownTimer takes milliseconds.
                DFPRotatingAdUnitTimerADS *= 1000;
                
                Log.d("Head-MainActivity-setTimedChangeImage:","DFPRotatingAdUnitTimerADS="+DFPRotatingAdUnitTimerADS);
                
                // The tick interval equals the total time, so in practice only onFinish does any
                // work.
                countDownTimer = new CountDownTimer(DFPRotatingAdUnitTimerADS, DFPRotatingAdUnitTimerADS) {
                    public void onTick(long millisUntilFinished) {
                        // not used
                    }
                    // Setting showADSImages before updateDFPBanner means this update, and every
                    // later one until a cancel, includes the rotating ad units from settings.
                    public void onFinish() {
                        showADSImages = true;
                        countDownTimer.cancel();
                        
                        updateDFPBanner(itemId);

                        // The recursive call builds a new timer with a freshly drawn period and
                        // overwrites countDownTimer, so cancelling the field always stops the most
                        // recently scheduled run.
                        setTimedChangeImage(itemId);
                    }
                };
                countDownTimer.start();
            }
        } // recursive get out of call if this is set to true
    } 
    
    /**
     * Appends the comma-separated ad unit ids from settings after the item's own ad unit.
     * Inserting at i+1 needs the list to already hold exactly that one entry, which
     * updateDFPBanner ensures before calling this method; for "B,C" the list [A] becomes [A, B,
     * C].
     */
    protected void setupRotatingImages() {
        // comma separated list of ad unit ids

        String imagePaths = LibraryApplication.getAppDomainSetting(DFP_ROTATING_ADUNITS_ADS);
        if(imagePaths !=null && imagePaths!=null && !imagePaths.equals("")) {
            String[] imagePathsArray = imagePaths.split(",");
            for (int i = 0; i < imagePathsArray.length; i++) {
                mRotatingBannerImagePaths.add(i+1, imagePathsArray[i]);
            }
        }
    }
    
    @Override
    public void onResume() {
        Log.d("Head-MainActivity-onResume():", "Entered");
        
        super.onResume();
        // Beacon scanning is switched to foreground mode while the activity is visible and back to
        // background mode in onPause.
        if(beaconManager.isBound(this)) {
            beaconManager.setBackgroundMode(false);
        } 
        
        // A "TabSelected" index in the intent jumps straight to that page; the extra is reset to
        // -1 so a later resume does not jump again.
        int tabSelected = getIntent().getIntExtra("TabSelected", -1);
        if (tabSelected != -1) {
            mTabsAdapter.mViewPager.setCurrentItem(tabSelected);
            getIntent().putExtra("TabSelected", -1);
        } 
        
        // Only a real item id (above 0) starts the banner rotation, forwards onResume to the
        // helper and checks for a pending push item.
        int tag = getCurrentTabId();
        if (tag > 0) {          
            //set timed change image
            setTimedChangeImage(tag);
            
            helper.onResume();
            
            //we may arrive here after a push message
            int pushItemId = getIntent().getIntExtra("ItemIdToLoad", 0);
            // After a push message the intent may name an item to open; the extra is cleared so it
            // is handled only once.
            if (pushItemId > 0) {
                loadPushPage(pushItemId);
                getIntent().putExtra("ItemIdToLoad", 0);
            }
        }
    }
    

    /**
     * Mirrors onResume: beacons go to background mode, the sponsor bar and helper are paused, and
     * banner rotation stops.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        if(beaconManager.isBound(this)) {
            beaconManager.setBackgroundMode(true);
        }
        
        sponsorService.pauseSponsorBar();
        helper.onPause();
        
        //Stop Rotating images
        if(countDownTimer!=null) {
            // Turning rotation off here means the next banner update after resuming shows only the
            // item's own ad unit until a timer fires again.
            showADSImages = false;
            countDownTimer.cancel();
        }
    }
    
    /**
     * Injection has to come first because the layout and tab setup below use injected fields such
     * as navManager and sponsorService. The order that follows is drawer, sponsor bar view, tabs,
     * image download, optional registration dialog, optional floating button, and then the
     * post-launch task.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        // Stores the intent extras rather than the savedInstanceState parameter; see the field for
        // what reads them.
        this.savedInstanceState = getIntent().getExtras();

        showSettingsScreen = LibraryApplication.getAppDomainSettingBoolean(
            Constants.ADS_APP_SETTINGS_SCREEN_ENABLED, false);
        setContentView(R.layout.main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer fragment is looked up only when the settings screen is on; otherwise
        // sliderFragment stays null and the drawer cannot be opened.
        if (showSettingsScreen) {
            sliderFragment = (SlideMenuFragment) getSupportFragmentManager()
                .findFragmentById(R.id.drawer);
            sliderFragment.setDrawerListener(this);
            setupSlidingMenu(savedInstanceState);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Replaces the thread policy with one that permits everything, so the main thread can do
        // disk and network work without StrictMode reacting.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
            StrictMode.setThreadPolicy(policy);
        }
        
        // Marks the sponsor service for re-initialization before the tabs are built and the first
        // tab is selected, since tab selection shows sponsor or DFP content.
        sponsorService.setReinitialize();

        
        sponsorButton = findViewById(R.id.sponsor_bar); 

        // Must run before anything that calls getCurrentTabId or uses mTabsAdapter, because it
        // creates tabLayout, pager and the adapter.
        setupTabBar();

        // Updated images are fetched on a background AsyncTask only while the app is in connected
        // mode.
        if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {

            // download and save any updated images
            new DownloadImageTask().execute();
        }
        
        // When the registration-on-launch setting is true and options are given, a registration
        // dialog is shown; its completion callback does nothing here.
        if(LibraryApplication.getAppDomainSettingBoolean("scorecardregistrationonlaunch",false)) {
            RegisterUser user = new RegisterUser();
            String options = LibraryApplication.getAppDomainSetting("scorecardregistrationoptions");
            if(options!=null && !options.equals("")) {
                user.showRegistrationDialog(options, this, new RegisterUser.onRegisteredListener(){

                    @Override
                    public void onRegistered() {
                        
                    }});
                
            }
            
        }
        
        boolean showFloatingButton = LibraryApplication.getAppDomainSettingBoolean("ShowFloatingButton",false);

        if(showFloatingButton) {
            // The floating button is shown only when its item id setting is above 0 and that id
            // resolves to an item; clicks open that item through the navigation manager.
            // setupTabBar leaves this item out of the tabs.
            final int itemId = LibraryApplication.getAppDomainSettingInt("FloatingButtonItemId", 0);
            if(itemId > 0) {
                ImageButton button = (ImageButton) findViewById(R.id.button_floating);
                FloatingButtonManager fbm = new FloatingButtonManager(button);
                fbm.setupButton();
                
                Item item = ItemManager.getItemForId(itemId);
                if(item!=null) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = navManager.getIntentForItem(itemId);
                            MainActivity.this.startActivity(intent);
                        }
                    });
                }
                
                
            }
        }
               
        // Passes this activity, which implements the task's completion listener, so the work in
        // onPostLaunchCompleted runs once the task finishes.
        postLaunchTask.execute(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // drawerToggle exists only when the settings screen is enabled, hence the guard here and
        // in onConfigurationChanged.
        if (showSettingsScreen) // Sync the toggle state after onRestoreInstanceState has occurred.
            drawerToggle.syncState();
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (showSettingsScreen) // Pass any configuration change to the drawer toggls
            drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the drawer toggle so that opening or closing the drawer rebuilds the options menu
     * (onCreateOptionsMenu returns no items while the drawer is open) and logs an analytics event
     * on open. When the sync-now setting is on, it also starts the revision check here, so that
     * check runs only when the settings screen is enabled.
     */
    private void setupSlidingMenu(Bundle savedInstanceState) {

        Log.d("Head-MainActivity-setupSlidingMenu():", "Entered");
        
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
            drawerLayout, /* DrawerLayout object */
            R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
            R.string.open_drawer, /* "open drawer" description for accessibility */
            R.string.close_drawer /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                Log.d("Head-MainActivity-onDrawerOpened():", "Entered");
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                analyticsManager.logEvent("SideMenu", "SideMenu_Open");
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // Turns off the Up arrow display for the home button.
        AppStyler.setDisplayHomeAsUpEnabled(this, false);

        if (LibraryApplication.getAppDomainSettingBoolean(Constants.ADS_INCLUDE_SYNC_NOW, false)) {
            checkRevisionTask.setRevisionCheckListener(new CheckRevisionTask.RevisionCheckListener() {
                @Override
                public void revisionCheckComplete(boolean updatesAvailable) {
                    // Storing the flag before invalidating the menu makes the rebuilt menu pick
                    // the alert or plain refresh icon accordingly.
                    MainActivity.this.updatesAvailable = updatesAvailable;
                    supportInvalidateOptionsMenu();
                }
            });

            checkRevisionTask.execute();
        }

    }

    
    /**
     * If the pushed item is one of the tabs, the pager moves to it; if the same id appears twice,
     * the last matching index is used. Otherwise the item opens in its own activity, marked with
     * the "c2dm" extra.
     */
    private void loadPushPage(int itemId) {
        Log.d(TAG, "start activity at id " + itemId);
        int leaveAtTabIndex = -1;
        for (int idx = 0; idx < tabItems.size(); ++idx) {
            Item item = tabItems.get(idx);
            if (item.getId() == itemId) {
                leaveAtTabIndex = idx;
            }
        }

        if (leaveAtTabIndex != -1) { //tab found
            mTabsAdapter.mViewPager.setCurrentItem(leaveAtTabIndex);
        } else {
            Intent intent = navManager.getIntentForItemId(itemId);
            if (intent != null) {
                intent.putExtra("c2dm", true);
                startActivity(intent);
            }
            // finish runs even when no intent could be built for the item.
            finish(); //call finish if we started a fragement directly from open - don't return
        }
    }

    /**
     * Builds the tab strip and pager from the items, places the tab bar at the top or bottom
     * according to the "TogglePlacement" setting in the launch extras, and adds one tab per item
     * that yields both an intent and a fragment. tabLayout is assigned here before TabsAdapter is
     * constructed, which the adapter's constructor needs.
     */
    private void setupTabBar() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Reads the root id first, then removes the navigation extras from the intent.
        rootId = getIntent().getIntExtra("Id", 0);

        //remove the headings since we navigated to this menu via them already
        getIntent().removeExtra("Id");
        getIntent().removeExtra("Content");
        getIntent().removeExtra("ItemType");
        getIntent().removeExtra("Name");

        if (rootId == 0) {
            tabItems = ItemManager.getRootItems();
        } else {
            tabItems = ItemManager.getMenuItemsNoHeaders(rootId);
        }

        if (tabItems.size() == 1) {
        }

        ImageView topDivider = (ImageView) findViewById(R.id.iv_top_divider);
        ImageView bottomDivider = (ImageView) findViewById(R.id.iv_bottom_divider);
        String backgroundColor = LibraryApplication.getAppDomainSetting(BACKGROUND_COLOR_ADS);

        // A non-blank "backgroundcolor" setting colours both divider images; only the divider on
        // the side where the tabs end up is made visible below.
        if(backgroundColor != null && backgroundColor.trim().length() > 0) {
            int bkgColor = ColorService.getColorInt(backgroundColor);
            topDivider.setBackgroundColor(bkgColor);
            bottomDivider.setBackgroundColor(bkgColor);
        }

        pager = (NonSwipeableViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);

        LinearLayout tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);

        FrameLayout floatingButtonContainer = (FrameLayout) findViewById(R.id.button_floating_container);

        RelativeLayout.LayoutParams tabLayoutContainerParams = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();

        RelativeLayout.LayoutParams floatingButtonContainerLayoutParams = (RelativeLayout.LayoutParams) floatingButtonContainer.getLayoutParams();

        String togglePlacement = "top";

        // Without launch extras the tab bar defaults to the top.
        if (savedInstanceState != null) {
            togglePlacement = SettingsManager.getStringSetting(savedInstanceState, "TogglePlacement", "top");
        }

        // In addRule, passing 0 as the anchor clears that rule, so each branch removes the other
        // branch's rules before adding its own. With "top", the tabs sit at the top and the pager
        // lies between the tabs and the ad container; otherwise the pager is at the top and the
        // tabs sit above the ad container.
        if (togglePlacement.equalsIgnoreCase("top")) {
            tabLayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tabLayoutContainerParams.addRule(RelativeLayout.ABOVE, 0);
            pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            pagerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
            pagerLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_tab_container);

            floatingButtonContainerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);

            topDivider.setVisibility(View.VISIBLE);
        } else {
            tabLayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            tabLayoutContainerParams.addRule(RelativeLayout.ABOVE, R.id.ll_adcontainer);
            pagerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pagerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_tab_container);
            pagerLayoutParams.addRule(RelativeLayout.BELOW, 0);

            floatingButtonContainerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_tab_container);

            bottomDivider.setVisibility(View.VISIBLE);
        }

        pager.setLayoutParams(pagerLayoutParams);
        tabContainer.setLayoutParams(tabLayoutContainerParams);

        AppStyler.styleTabLayout(tabLayout);

        pager.setOffscreenPageLimit(0);
        // The adapter attaches itself to the pager and to tabLayout in its constructor, so tabs
        // added below turn into pages.
        mTabsAdapter = new TabsAdapter(this, pager);

        for (int i = 0; i < tabItems.size(); i++) {
            Item tabItem = tabItems.get(i);

            int pID = ItemManager.getParentIdForItem(tabItem.getId());
            ItemManager.getItemForId(pID);

            ItemManager.getItemExtraProperties("banneradunitid");

            // The floating button's item is skipped so that it does not also appear as a tab.
            boolean showFloatButton = LibraryApplication.getAppDomainSettingBoolean("showfloatingbutton", false);

            if (showFloatButton && tabItem.getId() == LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", -1)) {
                continue;  //do not add this particular itemID
            }


            String itemType = tabItem.getItemType();
            if (itemType.equalsIgnoreCase("Map")) {
                itemType = navManager.getMapType(tabItem);
            }

            // The tab tag is "<itemId>_<itemType>", for example "42_Page"; getCurrentTabId
            // recovers the id by splitting on the underscore. Map items use the concrete map type
            // from the navigation manager.
            String tabId = tabItem.getId() + "_" + itemType;

            TabLayout.Tab tab = tabLayout.newTab();
            // The label comes from a string resource named "tab1", "tab2" and so on, numbered by
            // position in tabItems, skipped items included; if that resource does not exist, the
            // item name is used.
            String tabName = "tab" + (i + 1);
            int id = getResources().getIdentifier(tabName, "string", getPackageName());
            if (id != 0) {
                tab.setText(getString(id));
            } else {
                tab.setText(tabItem.getName());
            }

            // Items with no intent or no fragment are skipped without adding a tab, so tab
            // positions need not match indexes in tabItems.
            Intent intent = navManager.getIntentForItem(tabItem);
            if (intent == null)
                continue;

            intent.putExtra("isTab", true);

            // On builds where the is_pbn resource is true, the first item is marked as the home
            // page and asked to show the SOS control.
            if (getResources().getBoolean(R.bool.is_pbn) && i == 0) { // 0 == home
                intent.putExtra("showSOS", true);
                intent.putExtra("IsHomePage", true);
            }

            Fragment fragment = navManager.getFragment(intent);
            intent.putExtra("isTab", true);
            intent.putExtra("IsTopLevel", true);

            if (fragment == null) {
                continue;
            }

            // Toggle menus shown inside a tab are swapped for the nested variant with the same
            // arguments; getItem repeats the same swap when it creates the page.
            if (fragment instanceof ToggleMenuFragment) {
                NestedToggleMenuFragment nestedToggleMenuFragment = new NestedToggleMenuFragment();
                nestedToggleMenuFragment.setArguments(fragment.getArguments());
                fragment = nestedToggleMenuFragment;
            }

            fragment.setHasOptionsMenu(true);

            // Only the class and arguments are kept; the adapter creates fresh fragment instances
            // from them in getItem.
            mTabsAdapter.addTab(tab, fragment.getClass(), fragment.getArguments(), tabId, tabItem.getId());
        }

    }

    public Fragment getVisibleFragment() {
        return this.visibleFragment;
    }

    /**
     * Returns null while no tab has been selected.
     */
    public Bundle getFragmentArgs() {
        return this.visibleFragment != null ? this.visibleFragment.getArguments() : null;
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Returns false with no items added while the drawer is open. Otherwise the helper adds its
     * items first, then an RSS filter item for "subscriptionrssfeed" tabs that do not set
     * "HideTopicFilterNavButton", and a refresh item when "IncludeSyncNow" is on. The refresh item
     * forces a true result, but a CalendarFragment page always gets false, so the activity menu is
     * not shown there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean returnVal = false;
        Log.d(TAG, "onCreateOptionsMenu");
        Utils.copyDBToExternal("", "");

        // If the nav drawer is open, hide action items related to the content view
        View sliderView = findViewById(R.id.drawer);
        boolean isDrawerOpen = drawerLayout.isDrawerOpen(sliderView);
        boolean hideTopicFilter;
        boolean showSubscriptionRssFilter = false;
        Item tabItem;

        if (isDrawerOpen) {
            Log.d("Head-MainActivity-onCreateOptionsMenu():", "return false");
            return false;
        } else {
            //get the helper to create it's menu items
            returnVal = helper.onCreateOptionsMenu(menu);

            // add filter for subscription rss feeds
            tabItem = ItemManager.getItemForId(getCurrentTabId());
            // The current tab's item is looked up from the id parsed out of its tag.
            String itemRssType = tabItem.getItemType();

            if (!Utils.isNullOrEmpty(itemRssType)) {
                showSubscriptionRssFilter = tabItem.getItemType().equals("subscriptionrssfeed");
            }

            hideTopicFilter = tabItem.getItemExtraPropertyBool(HIDE_TOPIC_FILTER_NAV_BUTTON_IEP, false);

            if (showSubscriptionRssFilter && !hideTopicFilter) {
                showSubscriptionRssFilter = true;
            } else {
                showSubscriptionRssFilter = false;
            }

            if (showSubscriptionRssFilter) {
            	
            	int drawable2 = R.drawable.filter_white_32px;
                                
                MenuItem rssFilterMenuItem = menu.add(Menu.NONE, RSS_FILTER_ID, Menu.NONE, "RSS_FILTER")
                    .setIcon(drawable2);

                MenuItemCompat.setShowAsAction(rssFilterMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            }

            boolean showSyncNow = LibraryApplication.getAppDomainSettingBoolean(
                    "IncludeSyncNow", false);
            Log.d(TAG, "show sync now:" + showSyncNow);
            if (showSyncNow) {
                
                returnVal = true;
                
                // The alert icon is used after the revision check has reported updates.
                int drawable = updatesAvailable ? R.drawable.navigation_refresh_alert
                    : R.drawable.navigation_refresh;

                MenuItem refreshMenuItem = menu
                    .add(Menu.NONE, REFRESH_ID, Menu.NONE, "Refresh").setIcon(drawable);

                MenuItemCompat.setShowAsAction(refreshMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            }

            if (visibleFragment instanceof CalendarFragment) {
                returnVal = false;
            }
        }
        return returnVal;
    }

    /**
     * With the settings screen on, the home button toggles the drawer. Otherwise known ids are
     * dispatched here and unknown ids go to the helper, whose true result returns at once.
     * Returning false for a CalendarFragment page lets the framework pass the item on to the
     * fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        int id = item.getItemId();

        Log.d("Head-MainActivity-onOptionsItemSelected():", "not handled id=" + id);
        
        if (id == android.R.id.home && showSettingsScreen) {
            // drawer nav menu
            
            View sliderView = findViewById(R.id.drawer);
            boolean isOpen = drawerLayout.isDrawerOpen(sliderView);
            if (isOpen)
                drawerLayout.closeDrawer(sliderView);
            else
                drawerLayout.openDrawer(sliderView);
            
        } else {
            // Outside the root menu, the home button restarts at the main intent.
            if (id == android.R.id.home && rootId != 0) {
                //top-level navigation
                startActivity(helper.getMainIntent());
            } else if (id == INFO_ID) {
                
                // Needs a visible fragment whose arguments include "Info"; the text opens in a
                // PageActivity.
                String infoString = visibleFragment.getArguments().getString("Info");
                showInfoContent(infoString);

            } else if (id == SEARCH) {
                
                setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
                onSearchRequested();

            } else if (id == GPS_ID) {
                
                //Show GPS
                helper.showGps();

            } else if (id == CACHE_ID) {
                
                //Show Cach
                helper.showCachedMaps();

            } else if (id == ALERT_ID) {
                
                //Show ALERT
            	Factory.showSosAlert(this);

            } else if (id == SCHEDULE_ID) {
                
                //Show SCHEDULE
                Intent i = navManager.getIntentForItemId(navManager.getIdForSchedule());
                // The schedule item is opened with the flag that shows the user's own schedule.
                i.putExtra("ShowMySchedule", true);
                startActivity(i);

            } else if (id == REFRESH_ID) {
                
                SyncNowHelper.showSyncAlert(this);

            } else if (id == RSS_FILTER_ID) {
                
                Log.i(TAG, "Filter");

                // The result comes back to onActivityResult with the RSS filter request code.
                Intent ii = new Intent(this, FilterRSSActivity.class);
                startActivityForResult(ii, LocalRssMenuFragment.REQUEST_FILTER);

            } else {
                
                boolean helperHandled = helper.onOptionsItemSelected(item);
                Log.d("Head-MainActivity-onOptionsItemSelected():", "handled=" + helperHandled);
                if (helperHandled) {
                    return true;
                }
            }

            if (this.visibleFragment instanceof CalendarFragment) {
                Log.i(TAG, "qqq onOSel its CalendarFragment");
                handled = false;
            }
        }

        return handled;
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unbind from BeaconManager
        beaconManager.unbind(this);
        Log.d("xBeaconManager","unbound mainactivity ondestroy");
        // Billing is torn down after the beacon manager is unbound.
        billingManager.destroyBilling();
    }

    /**
     * Opens the given text as the content of a page-type PageActivity.
     */
    private void showInfoContent(String string) {

        Intent intent = new Intent().setClass(this, PageActivity.class);
        intent.putExtra("Content", string);
        intent.putExtra("ItemType", "Page");
        startActivity(intent);
    }

    /**
     * The billing helper sees the result first. Only when a billing helper exists and does not
     * claim the result is the base helper asked, and only when the helper also declines is
     * RESULT_CLEAR_DATA checked. The data-collection form check runs in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("Head-MainActivity-onActivityResult():", "requestCode=" + requestCode + " resultCode=" + resultCode);
        // Pass on the activity result to the helper for handling
        super.onActivityResult(requestCode, resultCode, data);
        if (billingManager.getBillingHelper() != null 
            && !billingManager.getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
            
            if (!helper.handleActivityResult(requestCode, resultCode, data)) {
                // Starts the loading activity with a database reset and no intro video, then
                // finishes this one, so the app starts over from the loading screen.
                if (resultCode == RESULT_CLEAR_DATA) {
                    //Relaunch the application so the loading menu is reset
                    LibraryApplication app = (LibraryApplication) LibraryApplication.context;
                    Intent intent = new Intent(this, app.getLoadingActivityClass());
                    intent.putExtra("SHOW_VIDEO_EXTRA", false);
                    intent.putExtra("ResetDatabase", true);
                    startActivity(intent);
                    finish();
                }
            }
        } 
        
        // Beacons wait for the form started in onPostLaunchCompleted, so they start here whatever
        // the form's result was; a cancelled form also closes this activity.
        if(requestCode == DataCollectionFragment.FORM_REQUEST_CODE) {
            initBeacons();
            if(resultCode==DataCollectionFragment.FORM_RESULT_CANCELLED) {
                finish(); //user cancelled form
            }
            
        }
    }

    /**
     * Called by the drawer; a null item skips the analytics event but is still passed to the
     * navigation manager.
     */
    @Override
    public void handleItemSelected(Item item) {

        if (item != null) {
            analyticsManager.logEvent(item.getName(), "SideMenu_SelectItem");
        }
        navManager.handleItemClickAndLoadActivity(this, 0, item);
    }

    /**
     * Runs on a background thread: it saves each updated image, records the successful ones in the
     * database, and returns the total so onPostExecute can log the number of failures.
     */
    private class DownloadImageTask extends AsyncTask<Void, HashMap<String, Object>, Integer> {

        ImageService imageManager;
        List<ImageManager.ImageUrl> imagesToSave;

        public DownloadImageTask() {
            imageManager = new ImageManager();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            List<ImageManager.ImageUrl> images = new ImageManager().getUpdatedImageList();

            imagesToSave = new ArrayList<ImageManager.ImageUrl>();
            // A failed save is only logged; the image is left out of the database update.
            for (int i = 0; i < images.size(); i++) {
                ImageManager.ImageUrl image = images.get(i);
                if (!imageManager.saveImage(image)) {
                    Log.e(TAG, "Failed to save " + image.getImageName());
                } else {
                    imagesToSave.add(image);
                }
            }
          
            imageManager.updateDbForSavedImages(this.imagesToSave);

            // Returns the total number of images, not the saved count; with 10 images and 8 saved,
            // onPostExecute logs 8 downloaded and 2 failed.
            return images.size();
        }

        protected void onPostExecute(Integer result) {

            Log.d(TAG,
                "Downloaded " + imagesToSave.size() + " images. Failed to download:"
                    + (result - imagesToSave.size()));
        }

    }

    /**
     * Links the TabLayout, the ViewPager and LoginScreenHelper. Each tab carries a TabInfo tag
     * holding the fragment class, arguments, tag string and item id, and getCount is the tab
     * count, so pages and tabs stay one to one. Every page change asks for authorization for the
     * target item; success keeps the new page, and failure moves the pager back to the last page
     * that passed.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter implements AuthHandler, TabLayout.OnTabSelectedListener {
        /**
         * Sentinel for the two index fields below, meaning no index.
         */
        private static final int NOT_SET = -1;
        private final Context mContext;
        private final ActionBar mActionBar;
        private final ViewPager mViewPager;
        /**
         * The last page that passed authorization. The first pageSelected sets it, and after that
         * only onAuthSuccess changes it.
         */
        private int previousTabIndex = MainActivity.TabsAdapter.NOT_SET;
        /**
         * The page waiting for an authorization answer; onAuthSuccess moves the pager to it, and
         * either answer clears it.
         */
        private int tabIndexPendingAuth = MainActivity.TabsAdapter.NOT_SET;

        /**
         * Stored as each tab's tag; getItem builds the page from clss and args, and the rest of
         * the activity reads tag and itemId.
         */
        final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;
            public final String tag;
            public final int itemId;

            TabInfo(Class<?> _class, Bundle _args, String _tag, int _itemId) {
                clss = _class;
                args = _args;
                tag = _tag;
                itemId = _itemId;
            }

            /**
             * Combines the hashes of args, class and tag with the usual multiply-by-31 scheme,
             * counting null as zero; itemId is not part of it.
             */
            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                result = prime * result + ((args == null) ? 0 : args.hashCode());
                result = prime * result + ((clss == null) ? 0 : clss.hashCode());
                result = prime * result + ((tag == null) ? 0 : tag.hashCode());
                return result;
            }

            /**
             * Two TabInfos match when every key in this one's args is also in the other's with an
             * equal value, and when their class and tag are equal; itemId is not compared.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (obj == null)
                    return false;
                if (getClass() != obj.getClass())
                    return false;
                TabInfo other = (TabInfo) obj;
                if (args != null) {
                    for (String key : args.keySet()) {
                        if (!other.args.containsKey(key)) {
                            return false;
                        } else {
                            if (!args.get(key).equals(other.args.get(key))) {
                                return false;
                            }
                        }
                    }
                } else {
                    if (other.args != null)
                        return false;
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

        /**
         * Uses the outer tabLayout field, so setupTabBar must have assigned it before constructing
         * the adapter.
         */
        public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mActionBar = activity.getSupportActionBar();

            // The action bar shows the app logo and icon only when the
            // setting_show_icon_action_bar resource is true.
            if (getResources().getBoolean(R.bool.setting_show_icon_action_bar)) {
                mActionBar.setDisplayUseLogoEnabled(true);
                mActionBar.setIcon(R.drawable.icon);
                mActionBar.setDisplayShowHomeEnabled(true);
            }

            mViewPager = pager;
            mViewPager.setAdapter(this);
            // The first listener keeps the tab indicator in step with swipes or programmatic page
            // changes, and tab taps reach onTabSelected.
            mViewPager
                .addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(this);

            // The second listener sends every page change through pageSelected, which starts
            // authorization for that page.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pageSelected(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /**
         * Starts authorization if the pager is not yet on this tab, records the tab's fragment as
         * visible, rebuilds the menu, and for ShowedFragment pages notifies the fragment and
         * restarts ad handling for the item. Finally it moves the pager, and that page change also
         * runs pageSelected.
         */
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int itemId = ((TabInfo)tab.getTag()).itemId;

            Log.d("Head-MainActivity-onTabSelected():", "tab itemId=" + itemId);
            Log.d("Head-MainActivity-onTabSelected():", "tab.getTag()=" + ((TabInfo) tab.getTag()).tag);
            
            Object tag = tab.getTag();
            TabInfo info = (TabInfo)tab.getTag();
            // The tab's index is found by identity of its TabInfo tag; authorization is requested
            // only when the pager is not already showing that index.
            for (int i=0; i<tabLayout.getTabCount(); i++) {
                TabInfo tabInfo = (TabInfo)tabLayout.getTabAt(i).getTag();
                if (tabInfo == tag) {
                    if (mViewPager.getCurrentItem() != i) {
                        tabIndexPendingAuth = i;
                        LoginScreenHelper.handleAuthorization(MainActivity.this, tabInfo.itemId, this);
                    }
                }
            }

            Log.d("Head-MainActivity-onTabSelected():", "setting visible tab.getTag()=" + ((TabInfo) tab.getTag()).tag);
            
            // instantiateItem returns the page fragment the adapter already holds for this
            // position, or creates it through getItem.
            visibleFragment = (Fragment) instantiateItem(mViewPager, tab.getPosition());
            Log.i("Head-MainActivity", "visibleFragment.getClass()=" + String.valueOf(visibleFragment.getClass()));
            Log.d("Head-MainActivity", "set visibleFragment, is it null?=" + (visibleFragment == null));


            supportInvalidateOptionsMenu();
            if (visibleFragment instanceof ShowedFragment) {
                ((ShowedFragment) visibleFragment).onShowedFragment(info.itemId);
                ((ShowedFragment) visibleFragment).setIsShowing();
                
                // Any running rotation stops and rotation is turned off, so the new item's first
                // banner is its own ad unit and a new timer is started for it.
                if (countDownTimer != null) {
                    // Stop Rotating for current view
                    showADSImages = false;
                    countDownTimer.cancel();
                }
                
                updateDFP(itemId);
                setTimedChangeImage(itemId);
            }
            
            mViewPager.setCurrentItem(tab.getPosition());
        }

        /**
         * Fragments that implement HideFragment are told when their tab loses selection.
         */
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            Log.d("Head-MainActivity-onTabUnselected():","tab.getTag()="+ ((TabInfo) tab.getTag()).tag);
            
            Fragment fragment = (Fragment)instantiateItem(mViewPager, tab.getPosition());
            if (fragment instanceof HideFragment) {
                ((HideFragment) fragment).onHideFragment();
                ((HideFragment) fragment).setIsHidden();
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}
        
        /**
         * Every page change marks the new position as pending and asks for authorization for its
         * item; the very first page seen also becomes the fallback for a failed authorization.
         */
        public void pageSelected(int position) {
            TabInfo info = (TabInfo) tabLayout.getTabAt(position).getTag();
            
            if (previousTabIndex == NOT_SET) {
                previousTabIndex = position;
            }
            tabIndexPendingAuth = position;
            LoginScreenHelper.handleAuthorization(MainActivity.this, info.itemId, this);
        }

        /**
         * Adding the tab grows getCount by one, and notifyDataSetChanged makes the pager pick up
         * the new page.
         */
        public void addTab(TabLayout.Tab tab, Class<?> clss, Bundle args, String tag, int itemId) {

            // Create a TabInfo into which we insert as the tab's tag
            TabInfo info = new TabInfo(clss, args, tag, itemId);
            tab.setTag(info);
 
            tabLayout.addTab(tab);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        /**
         * Builds a new instance from the stored class name and arguments;
         * FragmentStatePagerAdapter may call this again for a position whose fragment it has
         * discarded.
         */
        @Override
        public Fragment getItem(int position) {
            Log.d("Head-MainActivity-getItem():", "position=" + position);
            
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            TabInfo info = (TabInfo) tab.getTag();
            Fragment  fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);

            if (fragment instanceof ToggleMenuFragment) {
                NestedToggleMenuFragment nestedToggleMenuFragment = new NestedToggleMenuFragment();
                nestedToggleMenuFragment.setArguments(fragment.getArguments());
                fragment = nestedToggleMenuFragment;
            }

            Log.d("Head-MainActivity-getItem():", "finish position=" + position);
            
            return fragment;
        }

        /**
         * Moves to the pending page and makes it the new fallback page.
         */
        @Override
        public void onAuthSuccess() {
            if (tabIndexPendingAuth != NOT_SET) {
                mViewPager.setCurrentItem(tabIndexPendingAuth);
                previousTabIndex = tabIndexPendingAuth;
                tabIndexPendingAuth = NOT_SET;
            }
        }
        
        /**
         * Moves back to the last page that passed and drops the pending request; with no fallback
         * recorded yet, nothing changes.
         */
        @Override
        public void onAuthFailed() {
            if (previousTabIndex != NOT_SET) {
                mViewPager.setCurrentItem(previousTabIndex);
                tabIndexPendingAuth = NOT_SET;
            }
        }
    }
    
    /**
     * Implemented by tab fragments that need to know when their tab is deselected; onTabUnselected
     * calls both methods.
     */
    public interface HideFragment {
        void onHideFragment();
        public void setIsHidden();

    }

    /**
     * Implemented by tab fragments that need to know when their tab is shown; onTabSelected passes
     * the tab's item id and also runs the ad updates for those pages only.
     */
    public interface ShowedFragment {
        void onShowedFragment(int itemId);
        public void setIsShowing();
    }

    /**
     * Restarts this screen with the same launch extras, so the tabs are rebuilt from current data.
     * It does nothing when the activity was started without extras.
     */
    @Override
    protected void refreshView() {
        Log.d("Head-MainActivity", "refreshView called");
        if (savedInstanceState != null) {
           Intent intent= new Intent(this,MainActivity.class);
           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
           intent.putExtras(savedInstanceState);
           finish();
           
           startActivity(intent);
        }     
    }

    /**
     * Shows the next ad unit in the rotation for the item, or clears the ad view when the item has
     * no ad unit. Example with the item's unit A, settings "B,C" and rotation on: successive calls
     * show A, B, C, then the index reaches 3, which is at least the size, and resets to 0 for A.
     * With rotation off the list is just [A], so the index always falls back to 0.
     */
    private void updateDFPBanner(int itemId) {
        
        if (itemId > 0) {
            Item item = ItemManager.getItemForId(itemId);
            String ad = ItemManager.getAdUnit(item);
            
            Log.d("Head-MainActivity-updateDFPBanner():", "ad=" + ad);
            
            if (ad == null) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll_adview);
                ll.removeAllViews();
            } else {
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll_adview);
                
                // Set default adUnitId
                String _adUnitId = ad;
                
                // The index is advanced before the list is rebuilt; the size check below keeps it
                // within the new list.
                mImageRotationCount++;
                
                mRotatingBannerImagePaths = new ArrayList<String>();
                
                mRotatingBannerImagePaths.add(_adUnitId); //the item's own ad unit comes first
                
                // add the rotating ad units once a timed interval has passed
                if(showADSImages == true) {
                    // Extra units are added only after a rotation timer has fired since the last
                    // pause or tab switch.
                    setupRotatingImages();
                }

                if(mImageRotationCount >= mRotatingBannerImagePaths.size()) {
                    mImageRotationCount =0; //reset
                }
                
                Log.d("Head-MainActivity-updateDFPBanner():","_adUnitId=" + mRotatingBannerImagePaths.get(mImageRotationCount));
            
                sponsorService.checkDFPBarAndShow(ll, this, mRotatingBannerImagePaths.get(mImageRotationCount));
            }   
        }
    }
    
    /**
     * Sponsors of the AMP type use the sponsor bar instead of DFP. Otherwise, for a real item id,
     * the DFP banner is updated, and if the item has an "interstitialadunitid" property, an
     * interstitial ad is requested and shown as soon as it has loaded.
     */
    private void updateDFP(int itemId) {
        Log.d("Head-MainActivity-updateDFP():", "_itemId=" + itemId);

        
        SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();
        Log.d("Head-MainActivity-updateDFP():", "s_type=" + s_type);

        if (s_type == SponsorService.SPONSOR_TYPE.AMP) {
            Log.d("Head-MainActivity-updateDFP():", "NOT DFP - return");
            sponsorService.checkSponsorBarAndShow(sponsorButton, this, itemId);
        } else if (itemId > 0) {
            
            updateDFPBanner(itemId);
            
            Item item = ItemManager.getItemForId(itemId);

            String inters = item.getItemExtraProperty("interstitialadunitid");
            
            Log.d("Head-MainActivity-updateDFP():","inters=" + inters);

            if (inters != null) {
                
                final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(this);
                
                interstitialAd.setAdUnitId(inters);

                PublisherAdRequest adRequest2 = new PublisherAdRequest.Builder().build();

                interstitialAd.loadAd(adRequest2);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d("Head-MainActivity-onAdLoaded():", "Entered");
                        // Shown straight from the load callback, so it appears as soon as the
                        // request completes while this tab is up.
                        interstitialAd.show();
                    }
                    
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d("Head-MainActivity-onAdFailedToLoad():", "errorCode=" + errorCode);

                    }
                });
            }
        }
    }

	/**
	 * Shows the rating prompt, then the first DFP banner for the current tab when the sponsor type
	 * is DFP. Next, either a data-collection form starts after 1200 ms, with beacon start-up
	 * waiting for its result in onActivityResult, or beacons start right away when no form is set
	 * or it does not need to be shown.
	 */
	@Override
	public void onPostLaunchCompleted() {
        Log.d("Head-MainActivity-onPostLaunchCompleted():", "Entered");
		super.onPostLaunchCompleted();
		
		showIntelligentRatingPrompt();
		
	    SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();

		if (s_type == SponsorService.SPONSOR_TYPE.DFP) {
			
	        LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll_adview);
	    
	        int itemId = getCurrentTabId();
		    
		    if (itemId > 0) {
		    	
		    	Item item = ItemManager.getItemForId(itemId);
		    	String ad = ItemManager.getAdUnit(item);
		    	Log.d("Head-MainActivity-onPostLaunchCompleted():", "ad=" + ad);
		    	updateDFPBanner(itemId);
		    }
		}
		
		// A "PrimaryUserDataFormId" setting of 0 or less means there is no form.
		final int formId = LibraryApplication.getAppDomainSettingInt("PrimaryUserDataFormId", 0);
		if(formId > 0) {
		    boolean showForm = DataCollectionFormManager.showForm(formId);
		    if(showForm) {
		        Log.i(TAG, "starting DataCollection");
		        // The form is launched for a result with a slide-up transition after the delay.
		        Handler h = new Handler();
		        h.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                Intent intent = navManager.getIntentForItemId(formId);
		                startActivityForResult(intent, DataCollectionFragment.FORM_REQUEST_CODE);
		                overridePendingTransition(R.anim.slide_on_up, R.anim.fadeout);  
		            }
		        }, 1200);
		    } else {
		        initBeacons();
		    }
		} else {
		    initBeacons();
		}
		Log.i(TAG, "LibraryApplication.isBeaconManagementEnabled()="+LibraryApplication.isBeaconManagementEnabled());
		
	}
	
    /**
     * When sponsor data arrives, the sponsor service is re-initialized and the bar for the current
     * tab is shown again; nothing happens if no real tab is selected.
     */
    @Override
    public void onSponsorsLoaded() {
        
        int itemId = getCurrentTabId();
        if (itemId > 0) {
            sponsorService.setReinitialize();
            sponsorService.checkSponsorBarAndShow(sponsorButton, this, itemId);
        }
    
    }


}
