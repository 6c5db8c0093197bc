/*
 * Shows a month grid of days for a schedule item, marks the days that have events, and shows a
 * chosen day's events either in a child ScheduleFragment on the same screen or by starting another
 * activity. onCreateView reads arguments and item extra properties for the style, the colors and
 * optional start and end dates that bound month navigation, but loads nothing; onShowedAndCreated
 * starts the first load through changeMonth(0). changeMonth moves mCalendar, which monthStart
 * shares, rebuilds the l_status grid cells, and either starts the event service with this fragment
 * as its LoadingDelegate or, offline, continues at once. finishedLoading and
 * backgroundSyncComplete both run SetupEventPositionsTask, which queries event days off the main
 * thread, flags matching cells, rebuilds the adapter and arrow buttons and dismisses the progress
 * dialog. Location and keyword filters picked from the options menu live in fields and are applied
 * by calling changeMonth(0) again.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.menu.ToggleMenuMenu;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment.ScheduleFilterType;
import com.zenvevia.amp.lib.schedule.KeywordFilterArrayAdapter.KeywordFilterItem;
import com.zenvevia.amp.lib.schedule.LocationFilterArrayAdapter.LocationFilterItem;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.FilterEventsActivity;
import com.zenvevia.amp.lib.subscriptions.TopicUtils;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.inject.Inject;

/**
 * Passed to runEventService as its LoadingDelegate, with backgroundSyncComplete as the callback it
 * implements; as a ShowedFragment the host calls onShowedAndCreated.
 */
public class CalendarFragment extends AmpFragment implements LoadingDelegate,MainActivity.ShowedFragment {

    private final static String TAG = "Cal-CalendarFragment";

    /**
     * Item extra property keys for the start and end dates that bound month navigation and pick
     * the month the grid opens on.
     */
    public static final String IEP_START_CALENDAR_DATE = "StartCalendarDate";
    public static final String IEP_END_CALENDAR_DATE = "EndCalendarDate";
    /**
     * Argument key, with an app domain setting as fallback, deciding whether showAllEvents asks
     * for the user's own schedule.
     */
    public static final String IEP_SHOW_MY_SCHEDULE = "showmyschedule";
    /**
     * Day span handed to the event service on each changeMonth sync; 31 covers the longest month.
     */
    private static final int NUM_DAYS_IN_MONTH = 31;
    private static final int NUM_OF_DAYS_IN_WEEK = 7;
    /**
     * Rows in the MonthDisplayHelper template; getNumWeeks trims the shown rows to 4, 5 or 6.
     */
    private static final int NUM_WEEKS_IN_CALENDAR = 6;
    /**
     * Look-back of about two years used by setMinMonth when old_events_cached is NO_LIMIT.
     */
    private static final int NUM_PREVIOUS_DAYS = 730;
    /**
     * Sentinel for no bound: from old_events_cached it selects NUM_PREVIOUS_DAYS, and as maxYear
     * it makes checkNextButton leave the next arrow as it is.
     */
    private static final int NO_LIMIT = -1;


    /**
     * Replaced by updateMonthUI after every load; setCalendarFiltered relies on it having been
     * created.
     */
    CalendarAdapter adapter; //created when sync is finished

    AnalyticsManager analyticsManager;


    /**
     * One cell per grid position, row by row from a Sunday, built by getMonthDays; GridView
     * positions index straight into it.
     */
    private List<CalendarEventStatus> l_status;


    /**
     * Opened by changeMonth and dismissed when SetupEventPositionsTask finishes.
     */
    ProgressDialog dialog;


    /**
     * When true the chosen day's events go into a child fragment in ll_sched; when false
     * showEvents starts an activity instead.
     */
    boolean sameView = true;
    /**
     * Parsed from a string argument; drives the my-schedule menu item and is passed to the child
     * fragment.
     */
    private boolean displayaddtoschedulebutton = false;

    /**
     * Set from the calendarstyle item property; in collapsible style picking a day hides the grid
     * and shows only that day's list until the header or back arrow is tapped.
     */
    private boolean collapsible = false;
    /**
     * Root view kept so showEvents can find the header, back arrow and day list after creation.
     */
    private View thisView;


    // Header colors

    int headerBackgroundColor;
    int headerTextColor;
    public int unselecteddatebackgroundColor;
    /**
     * Raw color string kept so collapsible style can reuse it and so it can be handed to the child
     * fragment.
     */
    private String unselecteddatebackground;
    public int unselecteddatetextColor;
    int currentDateTextColor;
    int selectedDateBackgroundColor;
    int selectedDateTextColor;
    /**
     * Container into which checkForHeader adds a static header.
     */
    private LinearLayout scheduleLayout;
    /**
     * Event days from the last getEventDays call; written on the AsyncTask thread and read in
     * onPostExecute.
     */
    private List<Calendar> eventDays;
    /**
     * The very object mCalendar, not a copy, so moving mCalendar moves monthStart too; grid cells
     * are cloned from it and keep its time of day, which is why day 1's cell is never before
     * monthStart.
     */
    private Calendar monthStart;
    /**
     * Last day of the shown month at 23:59:59, so a cell at any time on that day is still inside
     * the month.
     */
    private Calendar monthEnd;
    /**
     * Schedule whose events are queried: the ScheduleId argument, or rootId when that is 0.
     */
    private int schedId;
    /**
     * ItemType argument; it picks the routes in showEvents and showAllEvents and the
     * subscription-schedule branches of the menu code.
     */
    private String itemType;
    /**
     * max date user can go, set by setMaxMonth()
     */
    private int maxMonth;
    /**
     * The max pair mixes bases: setMaxMonth's cache limit stores a 0-based Calendar.MONTH, an end
     * date property stores a 1-based MM month, and checkNextButton compares each case to match.
     */
    private int maxYear;
    /**
     * Same mix as the max pair: 0-based from the cache window, 1-based from the start date
     * property.
     */
    private int minMonth;
    private int minYear;
    /**
     * Raw date properties, cut at the last '.' before parsing.
     */
    private String startDateIEP;
    private String endDateIEP;
    /**
     * Parsed forms of the date properties; null when the property is absent.
     */
    private Date startCalDateIEP;
    private Date endCalDateIEP;
    /**
     * Comma-split FilterKeywords item property, set by getEventDays and passed to every event
     * query.
     */
    protected String[] prefilterKeywords;


    GridView gridview;

    private View ll_header;
    private View ll_week;
    private TextView hdrView;
    private ImageButton backBtn;
    private LinearLayout ll_sched;

    /**
     * Day whose events are shown; handleMonthChange and handleDateClick overwrite it while
     * scanning or selecting cells.
     */
    Calendar selectedDate;

    /**
     * Shown month, kept on day 1 so adding months never clamps to a shorter month's last day.
     */
    private Calendar mCalendar;

    /**
     * Filled lazily by getScheduleFilterType from the FilterOption setting.
     */
    protected ScheduleFilterType scheduleFilterType;

    protected boolean filtered = false;
    /**
     * Keyword choices offered, rebuilt from FilterOptionKeywords whenever the keyword dialog
     * opens.
     */
    protected List<String> allKeywords = new ArrayList<String>();
    /**
     * User-chosen keywords passed to every event query and to the child fragment.
     */
    protected List<String> keywordsToFilterBy = new ArrayList<String>();
    protected List<AmpLocation> locationsToFilterBy = new ArrayList<AmpLocation>();
    /**
     * Location ids passed to every event query; the single-choice dialog leaves one id, the
     * multi-choice dialog any number.
     */
    protected List<Integer> locationIdsToFilterBy = new ArrayList<Integer>();
    /**
     * Ids offered by the multi-choice location dialog.
     */
    protected List<Integer> locationIds = new ArrayList<Integer>();

    /**
     * Distinct event locations by case-insensitive name; getEventLocations only appends to it.
     */
    private List<AmpLocation> locations = new ArrayList<AmpLocation>();

    /**
     * Preselected row of the single-choice location dialog, kept between openings.
     */
    private int lastSelectedLocationIndex = 0;

    /**
     * Set by the injection in onCreate.
     */
    @Inject
    EventService eventSvc;

    /**
     * Progress updates from the event service are ignored.
     */
    @Override
    public void updateWebservice(int status, int max) {
    }

    /**
     * Queries all events of the schedule under the current filters and appends each event's
     * location unless a listed location has the same name ignoring case; events without a location
     * are skipped, and a location with a null name never counts as a duplicate. Nothing is
     * cleared, so repeated calls add only names not seen before.
     */
    private void getEventLocations() {
        boolean unified = getResources().getBoolean(R.bool.unified_schedule);
        List<Event> events = eventSvc.getEventsForScheduleId(schedId, unified, Utils.getIntArrayFromlist(locationIdsToFilterBy), prefilterKeywords, keywordsToFilterBy);
        for (Event event : events) {
            AmpLocation locationForEvent = event.getLocation();
            if (locationForEvent != null && locations != null) {
                // Make sure we only put in one copy of a locations in the list.
                boolean addEvent = true;
                if (locations.size() > 0) {
                    for (AmpLocation locationToMatch : locations) {
                        if (locationForEvent.getName() != null && locationForEvent.getName().equalsIgnoreCase(locationToMatch.getName())) {
                            // No break, so the whole list is always scanned; the flag can only
                            // turn false.
                            addEvent = false;
                        }
                    }
                }
                if (addEvent) {
                    locations.add(event.getLocation());
                }
            }
        }
    }


    /**
     * Injection comes first so eventSvc is set before any view or menu code runs; enabling the
     * options menu lets onCreateOptionsMenu add the my-schedule and filter items.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * Grid position of the selected cell, -1 until a cell has been chosen.
     */
    int selectedPos = -1;

    /**
     * Builds the view and sets the navigation bounds, colors and grid cells from arguments and
     * item properties; no events are loaded here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d(TAG + "-onCreateView():", "savedInstanceState=" + savedInstanceState);

        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.calendar);

        setupBackground(view.findViewById(R.id.calendar_layout));
        // The Id argument must name an item ItemManager holds, because its extra properties are
        // read straight away.
        rootId = getArguments().getInt("Id", 0);
        String collapse = ItemManager.getItemForId(rootId).getItemExtraProperty("calendarstyle");
        // A missing style becomes a blank so the compare below cannot fail on null and the fixed
        // style is chosen.
        if (collapse == null) collapse = " ";
        if (collapse.equalsIgnoreCase("collapsible")) {
            collapsible = true;
        } else {
            // Fixed style shows the day list area under the grid from the start.
            collapsible = false;
            LinearLayout ll_sched = (LinearLayout) view.findViewById(R.id.ll_sched);
            ll_sched.setVisibility(View.VISIBLE);
        }

        schedId = getArguments().getInt("ScheduleId", 0);
        if (schedId == 0) {
            schedId = rootId;
        }

        Log.d(TAG + "-onCreateView():", "rootId=" + rootId);
        String startDate = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_START_CALENDAR_DATE);
        String endDate = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_END_CALENDAR_DATE);

        Log.d(TAG + "-onCreateView():", "startDate=" + startDate);
        Log.d(TAG + "-onCreateView():", "endDate=" + endDate);
        Log.d(TAG + "-onCreateView():", "getArguments()=" + getArguments());
        Log.d(TAG + "-onCreateView():", "sameView=" + sameView);
        Log.d(TAG + "-onCreateView():", "LibraryApplication.IS_TOPIC_APP=" + LibraryApplication.IS_TOPIC_APP);

        // Absent keeps false; any text other than "true", in any case, gives false.
        String displayaddtoschedulebuttonS = getArguments().getString("displayaddtoschedulebutton");
        if (displayaddtoschedulebuttonS != null) {
            displayaddtoschedulebutton = Boolean.parseBoolean(displayaddtoschedulebuttonS);
        }
        Log.d(TAG + "-onCreateView():", "displayaddtoschedulebutton=" + displayaddtoschedulebutton);


        itemType = getArguments().getString("ItemType");
        Log.d(TAG + "-onCreateView():", "itemType=" + itemType);

        // Header colors

        String headerText = getArguments().getString("calendarheadertextcolor");
        // Each color prefers its argument, then Utils.getItemColor with its own key and a fallback
        // key.
        if (headerText == null) {
            headerText = Utils.getItemColor("calendarheadertextcolor", "itemtextcolor");
        }
        headerTextColor = ColorService.getColorInt(headerText);

        String headerBackground = getArguments().getString("calendarheaderbackgroundcolor");
        if (headerBackground == null) {
            headerBackground = Utils.getItemColor("calendarheaderbackgroundcolor", "buttonpressedcolor");
        }
        headerBackgroundColor = ColorService.getColorInt(headerBackground);

        unselecteddatebackground = getArguments().getString("unselecteddatebackgroundcolor");
        if (unselecteddatebackground == null) {
            unselecteddatebackground = Utils.getItemColor("unselecteddatebackgroundcolor", "backgroundcolor");

            Log.i(TAG, "unselecteddatebackground2=" + unselecteddatebackground);
        }
        unselecteddatebackgroundColor = ColorService.getColorInt(unselecteddatebackground);

        String unselecteddatetext = getArguments().getString("unselecteddatetextcolor");
        // Unlike the other colors, no item-color fallback is looked up here.
        unselecteddatetextColor = ColorService.getColorInt(unselecteddatetext);

        String currentDateText = getArguments().getString("currentdatetextcolor");
        if (currentDateText == null) {
            currentDateText = Utils.getItemColor("currentdatetextcolor", "buttoncolor");
        }
        currentDateTextColor = ColorService.getColorInt(currentDateText);

        String selectedDateBackground = getArguments().getString("selecteddatebackgroundcolor");
        if (selectedDateBackground == null) {
            selectedDateBackground = Utils.getItemColor("selecteddatebackgroundcolor", "buttoncolor");
        }
        selectedDateBackgroundColor = ColorService.getColorInt(selectedDateBackground);

        String selectedDateText = getArguments().getString("selecteddatetextcolor");
        if (selectedDateText == null) {
            selectedDateText = Utils.getItemColor("selecteddatetextcolor", "itemtextcolor");
        }
        selectedDateTextColor = ColorService.getColorInt(selectedDateText);

        // collapsible style: the selected and current dates use the unselected date colors
        if (collapsible) {
            selectedDateBackgroundColor = ColorService.getColorInt(unselecteddatebackground);
            currentDateTextColor = ColorService.getColorInt(unselecteddatetext);
            selectedDateTextColor = unselecteddatetextColor;
        }


        scheduleLayout = (LinearLayout) view.findViewById(R.id.calendar_layout);

        // Needs scheduleLayout set just above, since a static header is added into it.
        checkForHeader();

        /** Holds current date/time values **/
        mCalendar = new GregorianCalendar();
        /** initialize mCalendar to the 1st day of the current month **/
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);

        // A parse failure is only printed; the remaining steps of this block are skipped.
        try {
            startDateIEP = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_START_CALENDAR_DATE);
            endDateIEP = ItemManager.getItemForId(rootId).getItemExtraProperty(IEP_END_CALENDAR_DATE);
            Log.d(TAG + "-onCreateView():", "startDateIEP=" + startDateIEP);
            Log.d(TAG + "-onCreateView():", "endDateIEP=" + endDateIEP);

            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            if (startDateIEP != null && !startDateIEP.equalsIgnoreCase("")) {
                // The parse pattern has no fraction of seconds, so anything after the last '.' is
                // dropped, e.g. "T10:00:00.000" keeps "T10:00:00".
                if (startDateIEP.lastIndexOf(".") != -1) {
                    startDateIEP = startDateIEP.substring(0, startDateIEP.lastIndexOf("."));
                }
                startCalDateIEP = parser.parse(startDateIEP);
                // MM is 1-based, so January gives 1 here, unlike Calendar.MONTH.
                minMonth = Integer.parseInt((String) DateFormat.format("MM", startCalDateIEP));
                minYear = Integer.parseInt((String) DateFormat.format("yyyy", startCalDateIEP));

                // The grid opens on the start date's month and the previous arrow is hidden.
                mCalendar.setTime(startCalDateIEP);
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);

                ImageButton prevButton = (ImageButton) view.findViewById(R.id.prevMonthBtn);
                prevButton.setVisibility(View.INVISIBLE);
            }


            if (endDateIEP != null && !endDateIEP.equalsIgnoreCase("")) {
                if (endDateIEP.lastIndexOf(".") != -1) {
                    endDateIEP = endDateIEP.substring(0, endDateIEP.lastIndexOf("."));
                }
                endCalDateIEP = parser.parse(endDateIEP);
                maxMonth = Integer.parseInt((String) DateFormat.format("MM", endCalDateIEP));
                maxYear = Integer.parseInt((String) DateFormat.format("yyyy", endCalDateIEP));
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // monthStart becomes mCalendar itself; the end is a fresh calendar on the month's last
        // day, from getActualMaximum (28 to 31).
        setStartOfMonth(mCalendar);
        setEndOfMonth(new GregorianCalendar(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // These overwrite the bounds set in the try block, so the cache windows apply unless a
        // date property is present.
        setMaxMonth();
        setMinMonth();

        // Title, cells, arrow visibility, then listeners; the arrow checks read the bounds
        // computed just above.
        setCalendarTitle(view);
        setupCalendarGrid(view);
        checkNextButton(view);
        checkPrevButton(view);
        setupButtonListeners(view);

        AmpLocation allLocations = new AmpLocation("All Locations", 0, 0, 0);

        String ad = ItemManager.getCalendarAdUnit(ItemManager.getItemForId(rootId));
        boolean hasAd = ad != null;
        // A banner is requested only in collapsible style, with an ad unit configured and
        // connected mode reported.
        if (collapsible && hasAd) {

            ConnectionModeService connectionModeService = new ConnectionModeService();

            if (ConnectionModeService.isConnectedMode()) {
                getAd(view, ad);
            }
        }
        thisView = view;

        return view;
    }

    /**
     * Background uses the bgimagepath image and the UnselectedDateBackgroundColor setting keys.
     */
    @Override
    public void setupBackground(View layout) {
        setupBackground(layout, "bgimagepath", "UnselectedDateBackgroundColor");
    }

    /**
     * Adds a banner for the root item into ll_adview_cal; nothing happens when rootId is not
     * positive, and a null unit empties the container.
     */
    public void getAd(View view, String ad) {

        int itemId = rootId;
        if (itemId > 0) {
            SponsorService sponsorService = new SponsorService();
            Log.d(TAG + "-getAd():", "ItemManager.getItemForId(itemId).getParentId()=" + ItemManager.getItemForId(itemId).getParentId());
            Log.d(TAG + "-getAd():", "ad=" + ad);
            final LinearLayout ll_pass = (LinearLayout) view.findViewById(R.id.ll_adview_cal);
            ll_pass.setVisibility(View.VISIBLE);

            if (ad == null) {
                ll_pass.removeAllViews();
            } else {
                sponsorService.handleOfflineImage(getActivity());
                final String _adUnitId = ad;
                final PublisherAdView mAdView = new PublisherAdView(getActivity());
                mAdView.setAdUnitId(_adUnitId);

                // AdSize takes dp, so the height resource is converted from pixels; the width is
                // fixed at 360.
                float ht1 = getActivity().getResources().getDimension(R.dimen.calendar_banner_dfp_ad_ht);
                int adHt = (int) PxConverter.convertPixelsToDp(ht1);
                AdSize customAdSize = new AdSize(360, adHt);
                mAdView.setAdSizes(customAdSize);

                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                // Start loading the ad in the background.
                mAdView.setVisibility(View.VISIBLE);
                ll_pass.setVisibility(View.VISIBLE);
                ll_pass.addView(mAdView);
                ll_pass.invalidate();
                mAdView.loadAd(adRequest);
                Log.d("Cal-CalendarFragment", "updateDFPBanner calendarFragment " + _adUnitId);
                // Both callbacks only log; a failed ad leaves the empty view in place.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(TAG + "-onAdLoaded():", "Entered");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(errorCode);
                        Log.d(TAG + "-onAdFailedToLoad():", "Entered errorCode=" + errorCode);
                    }
                });

            }


        }

    }


    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");
    }

    /**
     * Only sameView mode starts a load here: selectedDate defaults to now and changeMonth(0)
     * reloads the shown month without moving it.
     */
    @Override
    public void onShowedAndCreated() {
        super.onShowedAndCreated();

        if (sameView) {

            Log.d(TAG + "-onShowedAndCreated():", "selectedDate=" + selectedDate);
            if (selectedDate == null) {
                selectedDate = getToday();
                Log.d(TAG + "-onShowedAndCreated():", "setting selectedDate=" + Utils.getCalendarString(selectedDate.getTimeInMillis()));
            }
            changeMonth(0);

        }

    }


    /**
     * Show all the dates for the display month
     *
     * @return holds the dates
     */
    private List<CalendarEventStatus> getMonthDays() {
        // Cells start with no event flag; SetupEventPositionsTask sets the flags after each load.
        List<CalendarEventStatus> monthDays = new ArrayList<CalendarEventStatus>();
        Calendar currentDay = null;



		/*
         * It is possible to have blank dates. ie. the first day might be a
		 * Tuesday. Start gridview at the previous 2 days so that the first Tues
		 * will be displayed below the first week day.
		 */
        int MAX_WEEK = getNumWeeks(monthStart.get(Calendar.YEAR), monthStart.get(Calendar.MONTH));
        // Yields MAX_WEEK times 7 cells, e.g. 35 for a five-row month.
        for (int weekOfCalendar = 0; weekOfCalendar < MAX_WEEK; weekOfCalendar++) {
            for (int dayOfWeek = 0; dayOfWeek < NUM_OF_DAYS_IN_WEEK; dayOfWeek++) {
                if (currentDay == null) {
                    currentDay = (Calendar) monthStart.clone();
                    // Step back to the Sunday that starts the first week
                    int startOfWeekOffset = Calendar.SUNDAY - currentDay.get(Calendar.DAY_OF_WEEK);
                    // SUNDAY is 1, so a month starting on Tuesday (3) gives -2 and the grid opens
                    // on the previous month's last two days; a Sunday start gives 0.
                    currentDay.add(Calendar.DATE, startOfWeekOffset);
                } else {
                    currentDay.add(Calendar.DATE, 1);
                }
                // Each cell needs its own clone because currentDay keeps moving.
                Calendar newDate = (Calendar) currentDay.clone();
                monthDays.add(new CalendarEventStatus(newDate, false));
            }
        }

        return monthDays;
    }


    /**
     * Counts the rows a Sunday-first layout needs: MonthDisplayHelper fills a 6x7 grid, and rows 4
     * and 5 (0-based) are checked for days of the month.
     */
    private int getNumWeeks(int y, int m) {
        Calendar cc = Calendar.getInstance();
        // Day 1 is set before the month so that setting the month cannot roll over from a day the
        // target month lacks.
        cc.set(Calendar.DAY_OF_MONTH, 1);
        cc.set(Calendar.YEAR, y);
        cc.set(Calendar.MONTH, m);

        MonthDisplayHelper mHelper = new MonthDisplayHelper(cc.get(Calendar.YEAR), cc.get(Calendar.MONTH));

        // One helper cell: its day number and whether it belongs to the month.
        class _calendar {
            public int day;
            public boolean thisMonth;

            public _calendar(int d, boolean b) {
                day = d;
                thisMonth = b;
            }

            public _calendar(int d) {
                this(d, false);
            }
        }

        _calendar[][] tmp = new _calendar[NUM_WEEKS_IN_CALENDAR][NUM_OF_DAYS_IN_WEEK];
        for (int i = 0; i < tmp.length; i++) {
            int[] n = mHelper.getDigitsForRow(i);

            for (int d = 0; d < n.length; d++) {
                if (mHelper.isWithinCurrentMonth(i, d)) {
                    tmp[i][d] = new _calendar(n[d], true);
                } else {
                    tmp[i][d] = new _calendar(n[d]);
                }
            }
        }

        // Six rows only when the last row holds a day of the month, e.g. a 31-day month starting
        // on Friday or Saturday, or a 30-day month starting on Saturday.
        boolean isLastWeekInThisMonth = false;
        _calendar[] n = tmp[5];
        for (int d = 0; d < n.length; d++) {
            if (tmp[5][d].thisMonth) {
                isLastWeekInThisMonth = true;
                break;
            }
        }
        int MAX_WEEK = (isLastWeekInThisMonth ? 6 : 5);

        isLastWeekInThisMonth = false;
        _calendar[] nn = tmp[4];
        for (int d = 0; d < nn.length; d++) {
            if (tmp[4][d].thisMonth) {
                isLastWeekInThisMonth = true;
                break;
            }
        }
        // Four rows only when row 4 holds no day of the month, which needs a 28-day February
        // starting on Sunday.
        MAX_WEEK = (isLastWeekInThisMonth ? MAX_WEEK : 4);


        Log.d(TAG + "-getNumWeeks():", "MAX_WEEK=" + MAX_WEEK);
        return MAX_WEEK;
    }

    /**
     * Compares year, month and day only, so different times on one day count as equal.
     */
    private boolean sameDay(Calendar day1, Calendar day2) {
        return (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)) &&
                (day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)) &&
                (day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Runs on the AsyncTask thread; the day count is the shown month's length from daysBetween,
     * e.g. 30 for a 30-day month since monthEnd is 23:59:59 on its last day.
     */
    private List<Calendar> getEventDays(boolean getPastEvents, int[] locationIds) {
        boolean unified = getResources().getBoolean(R.bool.unified_schedule);
        Calendar startDate = monthStart;
        Calendar currentDate = new GregorianCalendar();
        // Without past events the query starts now when now is after the month start, while the
        // day count stays the whole month's.
        if (!getPastEvents && currentDate.after(startDate))
            startDate = currentDate;

        Log.d(TAG + "-getEventsDays():", "schedId=" + schedId);
        String keywordString = this.getRootItem().getItemExtraProperty("FilterKeywords");
        Log.d(TAG, "rootItem.getId():" + this.getRootItem().getId());
        // A blank or missing FilterKeywords leaves any earlier prefilterKeywords in place.
        if (keywordString != null && keywordString.trim().length() > 0) {
            Log.d(TAG, "have keywords:" + keywordString);
            prefilterKeywords = keywordString.split(",");
        }
        List<Calendar> eventDays = new ArrayList<Calendar>();
        // Topic apps merge the days of every filtered calendar, skipping days already present by
        // sameDay, then append the schedule's own days without that check; a repeated day only
        // matches the same cell again in the marking walk.
        if (LibraryApplication.IS_TOPIC_APP) {
            List<Integer> cal_ids = TopicUtils.getCalFiltered();
            Log.i(TAG, "filtered cal_ids=" + cal_ids);
            Log.i(TAG, "new cal_ids=" + cal_ids);
            Log.i(TAG, "cal_ids.size=" + cal_ids.size());

            for (Integer cal : cal_ids) {

                List<Calendar> l_cal = eventSvc.getEventDays(startDate, daysBetween(monthStart, monthEnd), cal.intValue(), unified, locationIds, prefilterKeywords, keywordsToFilterBy);

                Log.i(TAG, "cal=" + cal + " eventDays l_cal.size()=" + l_cal.size());

                for (Calendar cc : l_cal) {
                    boolean notThere = true;
                    for (Calendar ec : eventDays) {
                        if (sameDay(cc, ec)) {
                            notThere = false;
                            break;
                        }
                    }
                    if (notThere)
                        eventDays.add(cc);
                }
            }

            Log.d(TAG + "-getEventsDays():", "eventDays.size()=" + eventDays.size());

            List<Calendar> eventDays2 = eventSvc.getEventDays(startDate, daysBetween(monthStart, monthEnd), schedId, unified, locationIds, prefilterKeywords, keywordsToFilterBy);
            eventDays.addAll(eventDays2);
        } else {
            eventDays = eventSvc.getEventDays(startDate, daysBetween(monthStart, monthEnd), schedId, unified, locationIds, prefilterKeywords, keywordsToFilterBy);
        }

        Log.d(TAG + "-getEventsDays():", "eventDays.size()=" + eventDays.size());
        return eventDays;
    }


    /**
     * Moves the selection flag to the clicked cell, then reloads the marks and, in collapsible
     * style, opens that day's list; a cell from a neighbouring month is flagged and recorded but
     * triggers nothing else.
     */
    private void handleDateClick(int position) {
        if (selectedDate != null && selectedPos != -1) {

            Log.d(TAG + "-handleDateClick():", "selectedPos=" + selectedPos);
            if (position > l_status.size()) {
                return;
            }
            if (selectedPos < l_status.size()) {
                l_status.get(selectedPos).isSelected = false;
            }
        }
        CalendarEventStatus selectedStatus = l_status.get(position);
        selectedDate = selectedStatus.getCalendar();

        selectedStatus.isSelected = true;
        selectedPos = position;

        // if a selected date is before a newly created monthstart date (which
        // is the first day of the month at 0:00am)
        // OR if a selected date is after the newly created monthEnd (11:59:59)
        // then this date is invalid because its from another month (left over
        // from previous calendar)
        if (selectedDate.before(monthStart) || selectedDate.after(monthEnd)) {
            return;
        }

        // SetupEventPositionsTask rebuilds the adapter so the new selection is drawn and, in fixed
        // style, shows the day's events.
        finishedLoading();
        if (collapsible) {
            showEvents(selectedDate);
        }
    }

    /**
     * After a move of one month forward or back, selects day 1 or the last day of the new month as
     * if it had been clicked; 0 keeps the current selection.
     */
    private void handleMonthChange(int month_mod) {

        if (month_mod == 0) {
            return;
        }
        int firstDayPosition = -1;
        int lastDayPosition = 0;

        // Day 1 is the first cell whose day is 1, as earlier cells belong to the previous month;
        // from there the last position advances while day numbers grow and stops at the month's
        // last day once the next month restarts at 1. A month starting on Tuesday puts day 1 at
        // position 2.
        for (int i = 0; i < l_status.size(); i++) {
            CalendarEventStatus selectedStatus = l_status.get(i);
            // The scan overwrites selectedDate; handleDateClick sets it again to the picked cell.
            selectedDate = selectedStatus.getCalendar();
            int date = selectedDate.get(Calendar.DAY_OF_MONTH);

            if (date == 1 && firstDayPosition == -1) {
                firstDayPosition = i;
                lastDayPosition = i;
            }

            if (firstDayPosition != -1) {
                if (selectedDate.get(Calendar.DAY_OF_MONTH) > l_status.get(lastDayPosition).getCalendar().get(Calendar.DAY_OF_MONTH)) {
                    lastDayPosition = i;
                }
            }

        }
        // Values other than 1 and -1 select nothing.
        if (month_mod == 1) {
            handleDateClick(firstDayPosition);
        } else if (month_mod == -1) {
            handleDateClick(lastDayPosition);
        }
    }


    /**
     * Logs the pick, switches the collapsible layout to the day view, then shows the day's events
     * in a child fragment or another activity.
     */
    private void showEvents(Calendar selectedDate) {
        Log.d(TAG + "-showEvents():", "Entered sameView=" + sameView);

        int dayofmonthInt = selectedDate.get(Calendar.DAY_OF_MONTH);
        int monthInt = selectedDate.get(Calendar.MONTH);
        int yearInt = selectedDate.get(Calendar.YEAR);

        String dayofmonthStr = Integer.toString(dayofmonthInt);
        String monthStr = Integer.toString(monthInt + 1);
        String yearStr = Integer.toString(yearInt);

        // Logged as year-month-day without zero padding and with Calendar's 0-based month shifted
        // by one, e.g. month index 2 is logged as 3.
        analyticsManager.logEvent(yearStr + "-" + monthStr + "-" + dayofmonthStr, "Schedule_SelectDay");

        // Grid, header and weekday row are hidden; returnToCalendarView shows them again.
        if (collapsible) {
            ll_header.setVisibility(View.GONE);
            ll_week.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);

            int weekdayInt = selectedDate.get(Calendar.DAY_OF_WEEK);
            monthInt = selectedDate.get(Calendar.MONTH);
            dayofmonthInt = selectedDate.get(Calendar.DAY_OF_MONTH);
            yearInt = selectedDate.get(Calendar.YEAR);

            // Names come in US English whatever the device locale.
            String weekday = selectedDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
            String month = selectedDate.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
            String dayofmonth = Integer.toString(dayofmonthInt);
            String year = Integer.toString(yearInt);


            String hdrtxt = weekday + " " + month + " " + dayofmonth + ", " + year;

            // Header colors are read again the same way as in onCreateView.
            String headerText = getArguments().getString("calendarheadertextcolor");
            if (headerText == null) {
                headerText = Utils.getItemColor("calendarheadertextcolor", "itemtextcolor");
            }
            headerTextColor = ColorService.getColorInt(headerText);

            String headerBackground = getArguments().getString("calendarheaderbackgroundcolor");
            if (headerBackground == null) {
                headerBackground = Utils.getItemColor("calendarheaderbackgroundcolor", "buttonpressedcolor");
            }
            headerBackgroundColor = ColorService.getColorInt(headerBackground);

            hdrView = (TextView) thisView.findViewById(R.id.eventTitleTV);
            hdrView.setBackgroundColor(headerBackgroundColor);
            hdrView.setTextColor(headerTextColor);
            hdrView.setText(hdrtxt);
            hdrView.setVisibility(View.VISIBLE);

            // Tapping the day header or the back arrow returns to the grid.
            hdrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToCalendarView();
                }
            });


            backBtn = (ImageButton) thisView.findViewById(R.id.backBtn);
            backBtn.setBackgroundColor(headerBackgroundColor);

            Drawable nextD = getResources().getDrawable(R.mipmap.white_arrow_down);
            backBtn.setImageDrawable(nextD);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToCalendarView();
                }
            });

            ll_sched = (LinearLayout) thisView.findViewById(R.id.ll_sched);
            ll_sched.setVisibility(View.VISIBLE);

        }

        if (sameView) {
            ScheduleFragment ef;
            if (getActivity() != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                Log.d(TAG + "-showEvents():", "selectedDate=" + Utils.getCalendarString(selectedDate.getTimeInMillis()));
                // The earlier day list tagged frag_events is removed in one transaction and the
                // new one added under the same tag in a second.
                ef = (ScheduleFragment) getActivity().getSupportFragmentManager().findFragmentByTag("frag_events");

                if (ef != null) {
                    Log.d(TAG + "-showEvents():", "remove ef");
                    // remove the old fragment
                    ft.remove(ef).commit();
                }

                Log.d(TAG + "-showEvents():", "create new ef");
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                ScheduleFragment f = new ScheduleFragment();
                // This is this fragment's own arguments Bundle, so the keys below are written into
                // it as well as given to the child.
                Bundle b = getArguments();
                b.putInt("NumDays", 1);
                b.putSerializable("Date", selectedDate);

                int scheduleSource = getArguments().getInt("schedulesource", 0);
                b.putInt("schedulesource", scheduleSource);
                b.putBoolean("sameView", sameView);

                b.putBoolean("displayaddtoschedulebutton1", displayaddtoschedulebutton);
                b.putString("unselecteddatebackgroundString", unselecteddatebackground);
                // Filter lists go over as comma-separated strings with doubled single quotes
                // collapsed to one.
                b.putString("userfilterkeywords", Utils.getCommaSeparatedStringFromArrayList(keywordsToFilterBy, false).replace("''", "'"));
                b.putString("filterkeywords", Utils.getCommaSeparatedStringFromStringArray(prefilterKeywords, false).replace("''", "'"));
                // Only the first chosen location id is passed; 0 when none is chosen.
                b.putInt("LocationId", locationIdsToFilterBy.size() > 0 ? (int) locationIdsToFilterBy.get(0) : 0);

                f.setArguments(b);
                Log.d(TAG + "-showEvents():", "b=" + b);

                // display the new fragment
                ft.add(R.id.ll_sched, f, "frag_events");
                ft.commit();
            }
        } else {

            Intent intent = null;


            // itemType must be non-null here, as equalsIgnoreCase is called on it.
            if (itemType.equalsIgnoreCase("scheduleview") || itemType.equalsIgnoreCase("schedule")) {
                intent = navManager.getIntentForItemId(rootId);
                intent.setClass(getActivity(), ScheduleActivity.class);

                int scheduleSource = getArguments().getInt("schedulesource", 0);
                intent.putExtra("schedulesource", scheduleSource);
                intent.putExtra("NumDays", 1);
                intent.putExtra("Date", selectedDate);
                Log.d(TAG, "schedule source:" + scheduleSource);
                Log.d(TAG, "date:" + selectedDate.getTime());


            } else {
                // Other item types open the sub-schedule for schedId on the chosen day.
                intent = navManager.getSubScheduleIntentForItem(getRootItem(), schedId, true, selectedDate);

            }
            startActivity(intent);
        }
    }


    /**
     * Restores the grid, header and weekday row and hides the day header, back arrow and day list;
     * hdrView, backBtn and ll_sched are only set by showEvents, so it must have run first.
     */
    private void returnToCalendarView() {

        ll_header.setVisibility(View.VISIBLE);
        ll_week.setVisibility(View.VISIBLE);
        gridview.setVisibility(View.VISIBLE);
        hdrView.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        ll_sched.setVisibility(View.GONE);

    }

    /**
     * Stores the reference, not a copy; callers pass mCalendar so the two stay one object.
     */
    protected void setStartOfMonth(Calendar startOfMonth) {
        this.monthStart = startOfMonth;
    }

    protected void setEndOfMonth(Calendar endOfMonth) {
        // Moving to 23:59:59 lets cells at any time on the last day pass handleDateClick's
        // after(monthEnd) test.
        endOfMonth.set(Calendar.HOUR_OF_DAY, 23);
        endOfMonth.set(Calendar.MINUTE, 59);
        endOfMonth.set(Calendar.SECOND, 59);
        this.monthEnd = endOfMonth;
    }

    /**
     * Set a schedules last day in terms of months
     */
    protected void setMaxMonth() {
        // With forward navigation off, the limit is the month that today plus event_days_to_cache
        // falls in, as a 0-based Calendar.MONTH.
        boolean allowNext = getResources().getBoolean(R.bool.allow_forward_calendar_nav);

        maxMonth = NO_LIMIT;
        maxYear = NO_LIMIT;

        if (!allowNext) {
            String cachedDaysString = getString(R.string.event_days_to_cache);
            // The resource is a string and must hold an integer, or parseInt throws.
            int cachedDays = Integer.parseInt(cachedDaysString);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, cachedDays);
            maxMonth = calendar.get(Calendar.MONTH);
            maxYear = calendar.get(Calendar.YEAR);
        }

        // An end date property overrides both limits with its 1-based month.
        if (endDateIEP != null && !endDateIEP.equalsIgnoreCase("")) {

            maxMonth = Integer.parseInt((String) DateFormat.format("MM", endCalDateIEP));
            maxYear = Integer.parseInt((String) DateFormat.format("yyyy", endCalDateIEP));

        }
    }

    /**
     * Set a schedules first day in terms of months
     */
    protected void setMinMonth() {
        // Lower bound is the month that today minus old_events_cached days falls in, or 730 days
        // back when that is NO_LIMIT.
        int days = LibraryApplication.context.getResources().getInteger(R.integer.old_events_cached);
        if (days == NO_LIMIT) {
            days = NUM_PREVIOUS_DAYS;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1 * days);
        minMonth = calendar.get(Calendar.MONTH);
        minYear = calendar.get(Calendar.YEAR);

        // A start date property overrides both with its 1-based month.
        if (startDateIEP != null && !startDateIEP.equalsIgnoreCase("")) {
            minMonth = Integer.parseInt((String) DateFormat.format("MM", startCalDateIEP));
            minYear = Integer.parseInt((String) DateFormat.format("yyyy", startCalDateIEP));
        }
    }

    /**
     * Create the buttons to scroll between calendar months
     *
     * @param view parent view
     */
    private void setupButtonListeners(View view) {
        // Tints both arrows and wires them to move one month back or forward through changeMonth.
        Drawable nextD = getResources().getDrawable(R.drawable.arrow_forward_white);
        Drawable prevD = getResources().getDrawable(R.drawable.arrow_back_white_14x28);

        // tint the month arrows with the header text color

        String arrowColor = SettingsManager.getStringSetting(getArguments(), "CalendarHeaderTextColor", "255,255,255,1.0");
        // SRC_IN keeps each arrow's shape and paints it in this color; the default is opaque white
        // written as r,g,b,alpha.
        int caretColor = ColorService.getColorInt(arrowColor);

        nextD.setColorFilter(caretColor, PorterDuff.Mode.SRC_IN);
        prevD.setColorFilter(caretColor, PorterDuff.Mode.SRC_IN);

        ImageButton nextMonth = (ImageButton) view.findViewById(R.id.nextMonthBtn);
        nextMonth.setImageDrawable(nextD);
        nextMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNextMonth();
            }
        });

        ImageButton prevMonth = (ImageButton) view.findViewById(R.id.prevMonthBtn);
        prevMonth.setImageDrawable(prevD);
        prevMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLastMonth();
            }
        });
    }

    /**
     * Display the current month and year.
     *
     * @param view parent view.
     */
    private void setCalendarTitle(View view) {
        // Header and weekday rows share the header background; the title is a fixed custom string
        // or mCalendar formatted with the calendar_month_format pattern.
        ll_header = view.findViewById(R.id.ll_header);
        ll_header.setBackgroundColor(headerBackgroundColor);

        ll_week = view.findViewById(R.id.ll_week);
        ll_week.setBackgroundColor(headerBackgroundColor);

        TextView monthTitle = (TextView) view.findViewById(R.id.monthTitleTV);
        boolean useCustom = getResources().getBoolean(R.bool.has_custom_calendar_title);
        if (useCustom) {
            monthTitle.setText(getString(R.string.custom_month_text));
        } else {
            monthTitle.setText(DateFormat.format(getString(R.string.calendar_month_format), mCalendar));
        }
        monthTitle.setTextColor(headerTextColor);
    }

    /**
     * Get the calendar adapter for the gridview
     *
     * @return adapter for gridview
     */
    public CalendarAdapter getNewCalendarAdapter() {
        // The adapter gets the shown month, the current cells with their event and selection
        // flags, and this fragment.
        Log.d(TAG + "-getNewCalendarAdapter():", "Entered: l_status.size=" + l_status.size());

        CalendarAdapter ca = new CalendarAdapter(getActivity(), mCalendar, l_status, this);
        return ca;
    }

    /**
     * A static header is added only when the app uses stationary headers, this fragment is a tab,
     * and the header row for Id has non-blank content.
     */
    private void checkForHeader() {
        if (this.getResources().getBoolean(R.bool.has_stationary_headers)) {
            if (getArguments().getBoolean("isTab", false)) {
                Item header = eventSvc.getHeaderRow(getArguments().getInt("Id", 0));
                if (header != null && header.getContent() != null && header.getContent().trim().length() > 0) {
                    setupStaticHeader(scheduleLayout, header);
                }
            }
        }

    }

    private void showLastMonth() {
        changeMonth(-1);
    }

    private void showNextMonth() {
        changeMonth(1);
    }

    /**
     * Opens the whole schedule with no day: ScheduleActivity for scheduleview items, otherwise the
     * sub-schedule intent.
     */
    private void showAllEvents() {
        Intent intent;

        if (itemType.equalsIgnoreCase("scheduleview")) {
            intent = navManager.getIntentForItemId(rootId);
            intent.setClass(getActivity(), ScheduleActivity.class);

            int scheduleSource = getArguments().getInt("schedulesource", 0);
            intent.putExtra("schedulesource", scheduleSource);

        } else {
            intent = navManager.getSubScheduleIntentForItem(getRootItem(), schedId, false, null);
        }

        String showMyScheduleString = getArguments().getString(IEP_SHOW_MY_SCHEDULE);
        // A missing or blank argument falls back to the app domain setting; parseBoolean gives
        // false for null or any text but "true".
        if (showMyScheduleString == null || showMyScheduleString.trim().length() == 0) {
            showMyScheduleString = LibraryApplication.getAppDomainSetting(IEP_SHOW_MY_SCHEDULE);
        }
        boolean showMySchedule = Boolean.parseBoolean(showMyScheduleString);
        intent.putExtra("ShowMySchedule", showMySchedule);
        startActivity(intent);
    }


    /**
     * Shared entry for navigation and reloads: -1, 0 or 1 moves mCalendar and with it monthStart,
     * rebuilds monthEnd and the cells, then loads.
     */
    private void changeMonth(int month_mod) {
        Log.d(TAG + "-changeMonth():", "Entered");
        // Cancelable; SetupEventPositionsTask dismisses it.
        dialog = ProgressDialog.show(getActivity(), "", "Loading...", false, true);
        mCalendar.add(Calendar.MONTH, month_mod);
        setStartOfMonth(mCalendar);
        setEndOfMonth(new GregorianCalendar(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        this.l_status = getMonthDays();

        Log.d(TAG + "-changeMonth():", "l_status.size()=" + l_status.size());
        // A reload syncs from now, a month move from the new month's first day; both cover 31
        // days.
        Calendar startDate = month_mod == 0 ? new GregorianCalendar() : mCalendar;

        int numDays = NUM_DAYS_IN_MONTH;
        // Online, IS_LAUNCH_SYNC is cleared until finishedLoading or backgroundSyncComplete sets
        // it again, and the service runs with this fragment as delegate.
        if (ConnectivityService.networkAvailable()) {
            LibraryApplication.IS_LAUNCH_SYNC = false;

            if (LibraryApplication.IS_TOPIC_APP) {
                List<Integer> cals = TopicUtils.getCalFiltered();
                Log.i(TAG, "cals=" + cals);
                ((EventManager) eventSvc).runEventService(getActivity(), this, startDate, numDays, cals);
                // handleMonthChange is called as soon as runEventService returns.
                handleMonthChange(month_mod);
            } else {
                ((EventManager) eventSvc).runEventService(getActivity(), this, startDate, numDays, null);
                handleMonthChange(month_mod);
            }
        } else {
            // Offline, a month move reloads through handleMonthChange's simulated click and a
            // reload calls finishedLoading directly, so the marks are rebuilt without a sync.
            handleMonthChange(month_mod);
            if (month_mod == 0) {
                finishedLoading();
            }
        }


    }


    /**
     * Builds the first cells and sends clicks to handleDateClick; updateMonthUI attaches the
     * adapter later.
     */
    private void setupCalendarGrid(View view) {
        l_status = getMonthDays();
        this.gridview = (GridView) view.findViewById(R.id.monthGridview);
        gridview.setBackgroundColor(Color.TRANSPARENT);
        this.gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                handleDateClick(position);
            }
        });
    }

    /**
     * Runs on the main thread after each load: redraws the title, replaces the adapter with one
     * over the current cells, applies the filtered flag and rechecks both arrows.
     */
    private void updateMonthUI() {

        Log.d(TAG + "-updateMonthUI():", "Entered");
        Log.d(TAG + "-updateMonthUI():", "gridview=" + gridview);

        setCalendarTitle(getView());
        adapter = getNewCalendarAdapter();
        gridview.setAdapter(adapter);
        adapter.setFiltered(filtered);
        checkNextButton(getView());
        checkPrevButton(getView());
    }


    /**
     * Does nothing while maxYear is not positive, e.g. NO_LIMIT, so the arrow keeps its state;
     * fixed calendars always hide it.
     */
    private void checkNextButton(View view) {

        if (maxYear > 0) {
            ImageButton nextButton = (ImageButton) view.findViewById(R.id.nextMonthBtn);

            if (endDateIEP != null && !endDateIEP.equalsIgnoreCase("")) {
                maxMonth = Integer.parseInt((String) DateFormat.format("MM", endCalDateIEP));
                maxYear = Integer.parseInt((String) DateFormat.format("yyyy", endCalDateIEP));

                // The date property's maxMonth is 1-based, hence MONTH + 1: with an end in August
                // (8), July (index 6) shows the arrow and August hides it within the end year,
                // while any other year shows it.
                if (!getResources().getBoolean(R.bool.calendar_is_fixed) && (mCalendar.get(Calendar.YEAR) != maxYear || mCalendar.get(Calendar.MONTH) + 1 < maxMonth)) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {

                    nextButton.setVisibility(View.INVISIBLE);
                }

            } else if (!getResources().getBoolean(R.bool.calendar_is_fixed) && (mCalendar.get(Calendar.YEAR) != maxYear || mCalendar.get(Calendar.MONTH) < maxMonth)) {
                // The cache window's maxMonth is 0-based and compared directly.
                nextButton.setVisibility(View.VISIBLE);
            } else {

                nextButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Mirrors checkNextButton for the lower bound; skipped while minYear is 0.
     */
    private void checkPrevButton(View view) {

        if (minYear != 0) {
            ImageButton prevButton = (ImageButton) view.findViewById(R.id.prevMonthBtn);

            if (startDateIEP != null && !startDateIEP.equalsIgnoreCase("")) {
                minMonth = Integer.parseInt((String) DateFormat.format("MM", startCalDateIEP));
                minYear = Integer.parseInt((String) DateFormat.format("yyyy", startCalDateIEP));


                // With a start in March (3), April (index 3) gives 4 > 3 and shows the arrow,
                // while March gives 3 and hides it within that year.
                if (!getResources().getBoolean(R.bool.calendar_is_fixed) && (mCalendar.get(Calendar.YEAR) != minYear || mCalendar.get(Calendar.MONTH) + 1 > minMonth)) {
                    prevButton.setVisibility(View.VISIBLE);

                } else {
                    prevButton.setVisibility(View.INVISIBLE);


                }

            } else if (!getResources().getBoolean(R.bool.calendar_is_fixed) && (mCalendar.get(Calendar.YEAR) != minYear || mCalendar.get(Calendar.MONTH) > minMonth)) {
                prevButton.setVisibility(View.VISIBLE);
            } else {

                prevButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Calculate the total days from the start of one day to another in a
     * calendar.
     */
    public static int daysBetween(Calendar startDate, Calendar endDate) {

        // Steps a copy of the start one day at a time until it is no longer before the end, so a
        // partial day counts whole: day 1 at 10:00 to day 30 at 23:59:59 gives 30. Returns 0 when
        // start is not before end; the loop runs once per day.
        Calendar date = (Calendar) startDate.clone();

        int daysBetween = 0;
        while (date.before(endDate)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Only pbn builds open the map; otherwise nothing happens.
     */
    public void showGps() {
        Log.d(TAG, "LIST SHOWGPS");

        boolean isPbn = getResources().getBoolean(R.bool.is_pbn);
        if (isPbn) {
            Intent intent = navManager.getIntentForGpsMapButton(rootId);
            startActivity(intent);
        }
    }

    protected int getScheduleId() {
        return schedId;
    }

    protected Calendar getCalendar() {
        return mCalendar;
    }

    /**
     * Current date and time in the default time zone.
     */
    private Calendar getToday() {
        return Calendar.getInstance();
    }

    protected List<CalendarEventStatus> getDates() {
        return l_status;
    }


    public Calendar getMonthStart() {
        return monthStart;
    }

    /**
     * Replaces the reference only; cells are not rebuilt and nothing reloads.
     */
    public void setMonthStart(Calendar monthStart) {
        this.monthStart = monthStart;
    }

    public Calendar getMonthEnd() {
        return monthEnd;
    }

    public void setMonthEnd(Calendar monthEnd) {
        this.monthEnd = monthEnd;
    }

    public int getMaxMonth() {
        return maxMonth;
    }

    public void setMaxMonth(int maxMonth) {
        this.maxMonth = maxMonth;
    }

    public int getMaxYear() {
        return maxYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public int getMinMonth() {
        return minMonth;
    }

    public void setMinMonth(int minMonth) {
        this.minMonth = minMonth;
    }

    public int getMinYear() {
        return minYear;
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    /**
     * Reads event days off the main thread, then on the main thread flags the cells that have
     * events, rebuilds the grid and dismisses the progress dialog.
     */
    private class SetupEventPositionsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            Log.d(TAG + "-SetupEvent-doInBackground():", "Entered");

            // Includes past events and the current location filter; the result goes into the
            // shared eventDays field read in onPostExecute.
            eventDays = getEventDays(true, Utils.getIntArrayFromlist(locationIdsToFilterBy));
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            Log.d(TAG + "-SetupEvent-onPostExecute():", "Entered");

            // TreeSet orders by time and drops calendars at exactly the same instant; ascending
            // order lets one forward index cover all cells.
            SortedSet<Calendar> set_eventDays = new TreeSet<Calendar>();
            set_eventDays.addAll(eventDays);

            // note: set_eventDays is in ascending date order
            try {
                // Mark events on the calendar
                int posInMonthDays = 0;
                // For each event day the index advances to the first cell on that day and is never
                // reset, so the walk makes at most one pass; an event day with no cell at or after
                // the index runs it past the end, and the caught exception ends marking there.
                for (Calendar dayWithEvent : set_eventDays) {
                    CalendarEventStatus currentActualDay = l_status.get(posInMonthDays);
                    while (!sameDay(currentActualDay.getCalendar(), dayWithEvent)) {
                        posInMonthDays++;
                        currentActualDay = l_status.get(posInMonthDays);
                    }
                    // True whenever the loop above exits normally; the flag shows the cell as
                    // having events.
                    if (sameDay(currentActualDay.getCalendar(), dayWithEvent)) {
                        currentActualDay.setEventStatus(true);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // event days outside the displayed grid are ignored
            }
            updateMonthUI();

            // Fixed style shows the selected day's list after every load; collapsible style waits
            // for a click.
            if (!collapsible) {
                showEvents(selectedDate);
            }


            // The dialog may already be gone, or null when no changeMonth ran first.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Called from handleDateClick and from offline changeMonth as well as on load; every call
     * starts a new SetupEventPositionsTask.
     */
    public void finishedLoading() {
        Log.d(TAG + "-finishedLoading():", "finishedLoading()");
        LibraryApplication.IS_LAUNCH_SYNC = true;
        SetupEventPositionsTask task = new SetupEventPositionsTask();
        task.execute();

    }

    /**
     * LoadingDelegate callback; does the same work as finishedLoading.
     */
    @Override
    public void backgroundSyncComplete() {
        Log.d(TAG + "-backgroundSyncComplete():", "finishedLoading()");
        LibraryApplication.IS_LAUNCH_SYNC = true;
        SetupEventPositionsTask task = new SetupEventPositionsTask();
        task.execute();
    }

    public void handleError() {
    }

    /**
     * Always reports no error.
     */
    @Override
    public boolean hadError() {
        return false;
    }

    public int getRootId() {
        return rootId;
    }

    /**
     * Rebuilds the menu from menu_calendar each time: the my-schedule item follows
     * displayaddtoschedulebutton, pbn and subscription schedules always show it, and other
     * schedules get a filter item by filter type.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu()");

        menu.clear();

        inflater.inflate(R.menu.menu_calendar, menu);

        MenuItem menuitem_mysched = menu.findItem(R.id.menuitem_mysched);

        if (!displayaddtoschedulebutton) {
            menuitem_mysched.setVisible(false);
            menuitem_mysched.setEnabled(false);
        } else {
            menuitem_mysched.setVisible(true);
            menuitem_mysched.setEnabled(true);
        }


        Log.i(TAG, "qqq itemType=" + itemType);

        boolean isSubscriptionSchedule = false;

        // itemType must be non-null here, as equals is called on it.
        if (itemType.equals("subscriptionschedule")) {
            isSubscriptionSchedule = true;
        }

        MenuItem menuitem_filter = menu.findItem(R.id.menuitem_filter);
        if (getResources().getBoolean(R.bool.is_pbn) || isSubscriptionSchedule) {
            menuitem_mysched.setVisible(true);
            menuitem_mysched.setEnabled(true);
        } else {
            if (getScheduleFilterType() != ScheduleFilterType.NONE) {
                if (getScheduleFilterType() == ScheduleFilterType.LOCATION) {
                    // Fills locations before checking them, so the location filter appears only
                    // when events carry locations.
                    getEventLocations();
                    boolean hasLocations = locations != null && locations.size() > 0;
                    String allowlocationfilterIEP = this.getRootItem().getItemExtraProperty("allowlocationfilter");
                    // The filter item is re-added as an always-shown action whose icon reflects
                    // the chosen count, but only when allowlocationfilter is true, locations exist
                    // and the toggle menu reports daily tabs.
                    if (allowlocationfilterIEP != null && allowlocationfilterIEP.equalsIgnoreCase("true") && hasLocations && ToggleMenuMenu.getInstance().getInDailyTabs()) {
                        menu.removeItem(R.id.menuitem_filter);
                        menu.add(0, R.id.menuitem_filter, 0, "LocationFilter")
                                .setIcon(AppStyler.getFilterIcon(locationIdsToFilterBy.size()))
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                } else if (getScheduleFilterType() == ScheduleFilterType.KEYWORD && ToggleMenuMenu.getInstance().getInDailyTabs()) {
                    menu.removeItem(R.id.menuitem_filter);
                    menu.add(0, R.id.menuitem_filter, 0, "KeywordFilter")
                            .setIcon(AppStyler.getFilterIcon(keywordsToFilterBy.size()))
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                menuitem_filter.setVisible(true);
                menuitem_filter.setEnabled(true);
            } else {
                menuitem_filter.setVisible(false);
                menuitem_filter.setEnabled(false);
            }

        }

    }

    /**
     * Filter goes to the pbn single-choice dialog, FilterEventsActivity for subscription
     * schedules, or showFilterAlert otherwise; the subscription and my-schedule branches also
     * reach the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "qqq item=" + item);
        if (item.getItemId() == R.id.menuitem_mysched) {
            Log.i(TAG, "qqq MySched");
            Intent ii = new Intent(this.getActivity(), MyScheduleActivity.class);
            startActivity(ii);
        } else if (item.getItemId() == R.id.menuitem_filter) {
            Log.i(TAG, "qqq Filter isPBN=" + getResources().getBoolean(R.bool.is_pbn));

            boolean isSubscriptionSchedule = false;

            if (itemType.equals("subscriptionschedule")) {
                isSubscriptionSchedule = true;
            }

            if (getResources().getBoolean(R.bool.is_pbn)) {
                showLocationsDialog3();
                return true;
            } else if (isSubscriptionSchedule) {
                Intent ii = new Intent(this.getActivity(), FilterEventsActivity.class);
                startActivity(ii);
            } else {
                showFilterAlert();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);


    }


    /**
     * Single-choice location picker over the accumulated locations list; a pick replaces the whole
     * location filter with that one id and reloads through changeMonth(0).
     */
    public void showLocationsDialog3() {
        Log.d("Cal-CalendarFragmentshowLocationsDialog3()", "lastSelectedLocationIndex=" + lastSelectedLocationIndex);
        getEventLocations();
        final String[] locationNames = LocationInfoManager.getLocationNames(locations);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Location");
        // The click index is used directly in locations, so locationNames must list them in the
        // same order.
        builder.setSingleChoiceItems(locationNames, lastSelectedLocationIndex, new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {
                Log.d("Cal-CalendarFragmentshowLocationsDialog3()-onClick():", "which=" + which);
                Log.d("Cal-CalendarFragmentshowLocationsDialog3()-onClick():", "locations.getName()=" + locations.get(which).getName());
                Log.d("Cal-CalendarFragmentshowLocationsDialog3()-onClick():", "locations.getItemId()=" + locations.get(which).getItemId());
                ScheduleFragment fragment = (ScheduleFragment) getActivity().getSupportFragmentManager().findFragmentByTag("frag_events");
                lastSelectedLocationIndex = which;
                locationIdsToFilterBy = new ArrayList<Integer>();
                locationIdsToFilterBy.add(locations.get(which).getItemId());

                changeMonth(0);

                Log.i(TAG, "showLocationsDialog2() clicked lastSelectedLocationIndex=" + lastSelectedLocationIndex);

                dialog.dismiss();

            }
        });

        builder.show();
    }


    /**
     * Rebuilds allKeywords from the comma-separated FilterOptionKeywords setting, keeping spaces
     * and empty entries; the empty default yields one empty keyword.
     */
    protected void setupKeywordFiltering() {
        allKeywords = new ArrayList<String>();
        String Filteroptionkeywords = SettingsManager.getStringSetting(Integer.valueOf(getRootId()), "FilterOptionKeywords", "");
        String[] filterOptionKeywordsArray = Filteroptionkeywords.split(",");

        for (String keyword : filterOptionKeywordsArray) {
            allKeywords.add(keyword);
        }
    }

    /**
     * Rebuilds the offered ids from locations when allowlocationfilter is true; a filter argument
     * other than -1 is added as a chosen id and location, otherwise every location counts as
     * chosen in locationsToFilterBy.
     */
    protected void setupLocationFiltering() {
        locationIds = new ArrayList<Integer>();

        String allowlocationfilterIEP = this.getRootItem().getItemExtraProperty("allowlocationfilter");
        // initial location filter id passed in the arguments
        int initialLocationFilterId = getArguments().getInt("filter", -1);
        if (allowlocationfilterIEP != null && allowlocationfilterIEP.equalsIgnoreCase("true")) {

            for (AmpLocation location : locations) {
                locationIds.add(location.getItemId());
            }

            if (initialLocationFilterId != -1) {
                // Added to the chosen ids already present, which this method never clears.
                locationIdsToFilterBy.add(initialLocationFilterId);
                AmpLocation loc = LocationInfoManager.getLocationForItem(initialLocationFilterId);
                locationsToFilterBy.add(loc);
            } else {
                locationsToFilterBy = new ArrayList<AmpLocation>(locations);
            }
        } else if (initialLocationFilterId != -1) {

            locationIdsToFilterBy.add(initialLocationFilterId);
            AmpLocation loc = LocationInfoManager.getLocationForItem(initialLocationFilterId);
            locationsToFilterBy.add(loc);

        }


    }

    /**
     * Calls getScheduleFilterType so the field is filled, then branches on the field; any other
     * type opens nothing.
     */
    protected void showFilterAlert() {
        ScheduleFilterType type = getScheduleFilterType();

        if (scheduleFilterType == ScheduleFilterType.LOCATION) {
            showLocationFilterAlert();
        } else if (scheduleFilterType == ScheduleFilterType.KEYWORD) {
            showKeywordFilterAlert();
        }
    }


    protected void showLocationFilterAlert() {
        setupLocationFiltering();

        DialogInterface.OnClickListener negativeButtonListener;
        DialogInterface.OnClickListener positiveButtonListener;

        Log.d(TAG,"scheduleId schedId="+schedId);
        Item scheduleItem = ItemManager.getItemForId(schedId);


        // The adapter receives the chosen and offered id lists themselves along with the schedule
        // item.
        final LocationFilterArrayAdapter arrayAdapter = new LocationFilterArrayAdapter(getActivity(), android.R.layout.select_dialog_multichoice, locationIdsToFilterBy, locationIds, scheduleItem);

        negativeButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both buttons reset the toggle menu count.
                ToggleMenuMenu.getInstance().setMenuCount(0);
            }
        };

        positiveButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<LocationFilterItem> filterItems = arrayAdapter.getLocationFilterItems();
                // With no items the filter stays as it is; otherwise the chosen ids are replaced
                // by the ticked ones, the filtered flag follows whether any were ticked, and the
                // month reloads.
                if (filterItems.size() > 0) {
                    locationIdsToFilterBy.clear();
                    for (LocationFilterItem filterItem : filterItems) {
                        if (filterItem.selected) {
                            locationIdsToFilterBy.add(filterItem.location.getItemId());
                        }
                    }
                    setCalendarFiltered(locationIdsToFilterBy.size() > 0);
                    changeMonth(0);
                }
                dialog.dismiss();
                ToggleMenuMenu.getInstance().setMenuCount(0);
            }
        };

        // Create a new alert dialog that which will have a list of locations that the user can choose.
        LocationFilterAlertDialog alertDialog = new LocationFilterAlertDialog(getActivity(), arrayAdapter, positiveButtonListener, negativeButtonListener);
    }


    /**
     * Keyword version of the location dialog: offered keywords come from setupKeywordFiltering and
     * the ticked ones replace keywordsToFilterBy.
     */
    protected void showKeywordFilterAlert() {
        setupKeywordFiltering();

        DialogInterface.OnClickListener negativeButtonListener;
        DialogInterface.OnClickListener positiveButtonListener;

        Log.d(TAG,"scheduleId schedId="+schedId);
        Item scheduleItem = ItemManager.getItemForId(schedId);


        final KeywordFilterArrayAdapter arrayAdapter = new KeywordFilterArrayAdapter(getActivity(), android.R.layout.select_dialog_multichoice, keywordsToFilterBy, allKeywords, scheduleItem);

        negativeButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ToggleMenuMenu.getInstance().setMenuCount(0);
            }
        };

        positiveButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<KeywordFilterItem> filterItems = arrayAdapter.getKeywordFilterItems();
                // An empty item list leaves the keyword filter unchanged; otherwise the ticked
                // keywords replace it and the month reloads.
                if (filterItems.size() > 0) {
                    keywordsToFilterBy.clear();
                    for (KeywordFilterItem filterItem : filterItems) {
                        if (filterItem.selected) {
                            keywordsToFilterBy.add(filterItem.keyword);
                        }
                    }
                    setCalendarFiltered(keywordsToFilterBy.size() > 0);
                    changeMonth(0);
                }
                dialog.dismiss();
                ToggleMenuMenu.getInstance().setMenuCount(0);
            }
        };

        // Create a new alert dialog that which will have a list of keywords that the user can choose.
        KeywordFilterAlertDialog alertDialog = new KeywordFilterAlertDialog(getActivity(), arrayAdapter, positiveButtonListener, negativeButtonListener);
    }


    /**
     * Parsed once from rootId's FilterOption setting and cached; fromString decides the result for
     * the empty default.
     */
    private ScheduleFilterType getScheduleFilterType() {
        if (scheduleFilterType == null) {
            scheduleFilterType = ScheduleFilterType.fromString(SettingsManager.getStringSetting(Integer.valueOf(rootId), "FilterOption", ""));
        }
        return scheduleFilterType;
    }

    /**
     * Updates the current adapter at once and keeps the flag so the next updateMonthUI applies it
     * to the new adapter.
     */
    private void setCalendarFiltered(boolean filtered) {
        adapter.setFiltered(filtered);
        this.filtered = filtered;
    }


}
