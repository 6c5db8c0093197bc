/*
 * Shows the topic-subscription screen: a list of topics with on/off switches, plus, when opened
 * from the menu, a general-settings list, and optionally a branding bar with a downloaded logo.
 * onCreateView resolves every colour once from the fragment arguments, falling back to app
 * settings for some. populateMenuItems loads the topics, decides each one's checked state with
 * handlePopulate, and hands the visible ones to a TopicArrayAdapter built on the UI thread. Each
 * row's ViewHolder switch calls back into handleCheckChange, which updates the subscribedTopics
 * set, sends the tag change, writes the database flags and starts a push-registration task. The
 * search box in the action bar narrows the adapter's list through the text watcher.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsActivity;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

/**
 * The subscribed-id set is one object shared by reference with the adapter and every row holder,
 * so a change made through any of them is seen by all.
 */
public class SubscribeFragment extends
        AbstractTopicsFragment implements LoadingDelegate,
        SyncCallableService.CallableDelegate {
    /**
     * Prefix for every logcat tag; methods append their own name to it.
     */
    private static String TAG = "Sub-" + SubscribeFragment.class.getSimpleName();
    static int REQUEST_ENABLE_BT = 4325;

    /**
     * Public because TopicArrayAdapter.init reads it through its fragment reference; it is set
     * from the "fromMenu" argument in onCreateView.
     */
    public boolean fromMenu;
    private boolean fromTutorial;
    private ListView listView;
    private View view;
    /**
     * When false, populateMenuItems lists only optional topics; nothing in this class sets it to
     * true.
     */
    private boolean SHOW_ALL_TOPICS = false;
    /**
     * Kept parallel to the Item list handed to the adapter: same order, one Topic per shown Item.
     */
    private List<Topic> topics;
    /**
     * Ids of subscribed topics. onResume merges the database ids into it, and handlePopulate and
     * handleCheckChange add or remove ids. Being a HashSet, adding an id twice has no effect.
     */
    private Set<Integer> subscribedTopics = new HashSet<Integer>();
    private TopicArrayAdapter listAdapter;
    /**
     * Taken from the application in onCreate; its sendSubscribe and sendCancel are called for
     * every subscription change.
     */
    public HandleTags handleTags;
    @Inject
    SyncCallableService callableSvc;
    @Inject
    DownloadMessagesCallable downloadMessageCallable;
    @Inject
    EventService eventSvc;
    @Inject
    HostProvider hostProvider;
    /**
     * Labels shown in the general-settings list. The click handler reads them by position, so they
     * must match the adapter's order.
     */
    private List<String> generalItems = new ArrayList<String>();
    /**
     * The colour fields are resolved once in onCreateView. ViewHolder reads cellbackgroundcolor
     * and cellTextColor straight from the fragment when it builds a row.
     */
    private int cellbackgroundcolor;
    private String backgroundColorStr;
    private int backgroundColor;
    private int buttonColor;
    private int cellTextColor;
    private int itemTextColor;
    private int separatorColor;
    /**
     * Screen density, stored by setupBrandingBar before GetLogo starts, because doInBackground
     * uses it to turn dp into pixels.
     */
    private float density;
    private GetLogo getLogo = new GetLogo();
    private ImageView avaiLogo;
    /**
     * Logo height in dp. It is multiplied by density to get pixels, so 46 at density 2.0 gives 92
     * px.
     */
    private int logoHeight = 46;

    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is never called and the search item is never
        // added.
        setHasOptionsMenu(true);

        LibraryApplication app = (LibraryApplication) LibraryApplication.context;
        handleTags = app.getHandleTagsClass();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass inflates the layout. It is kept in the view field because
        // generateGeneralSettings and setupBrandingBar look up their widgets in it later.
        view = super.onCreateView(inflater, container, savedInstanceState, R.layout.menu);

        Log.d(TAG + "-onCreateView():", "getArguments()=" + getArguments());
        // Arguments are required: if the fragment was created without a Bundle, getArguments()
        // returns null and this line throws NullPointerException.
        fromTutorial = getArguments().getBoolean("fromTutorial", false);
        fromMenu = getArguments().getBoolean("fromMenu", false);


        //region Determine the colors
        String itemType = getArguments().getString("ItemType");
        Log.d(TAG + "-onCreateView():", "itemType=" + itemType);

        // Three-step fallback: the "cellbackgroundcolor" argument, then
        // "childrencellbackgroundcolor", then the app's item colour setting.
        String cellbackgroundStr = getArguments().getString("cellbackgroundcolor");
        if(cellbackgroundStr == null) {
            cellbackgroundStr = getArguments().getString("childrencellbackgroundcolor");
            if(cellbackgroundStr == null) {
                cellbackgroundStr = Utils.getItemColor("cellbackgroundcolor", "");
            }
        }
        cellbackgroundcolor = ColorService.getColorInt(cellbackgroundStr);

        backgroundColorStr = getArguments().getString("backgroundcolor");
        if(backgroundColorStr == null) {
            backgroundColorStr = Utils.getItemColor("backgroundcolor", "childrencellbackgroundcolor");
        }
        backgroundColor = ColorService.getColorInt(backgroundColorStr);
        Log.i(TAG, "backgroundColor hex=" + ColorService.getColorHex(backgroundColor));

        // Button, item-text and separator colours have no fallback; a missing argument goes to
        // ColorService.getColorInt as null.
        String buttonC = getArguments().getString("buttoncolor");
        buttonColor = ColorService.getColorInt(buttonC);
        Log.i(TAG, "buttonColor hex=" + ColorService.getColorHex(buttonColor));

        // The Cell Text Color;
        String celltext = getArguments().getString("celltextcolor");
        // A missing cell text colour falls back to the app setting, with "buttonpressedcolor"
        // passed as the second key.
        if(celltext == null) {
            celltext = Utils.getItemColor("celltextcolor", "buttonpressedcolor");
        }
        cellTextColor = ColorService.getColorInt(celltext);
        Log.i(TAG, "cellTextColor hex=" + ColorService.getColorHex(cellTextColor));

        String itemText = getArguments().getString("itemtextcolor");
        itemTextColor = ColorService.getColorInt(itemText);
        Log.i(TAG, "itemTextColor hex=" + ColorService.getColorHex(itemTextColor));

        String separatorC = getArguments().getString("separatorcolor");
        separatorColor = ColorService.getColorInt(separatorC);
        Log.i(TAG, "separatorColor hex=" + ColorService.getColorHex(separatorColor));

        LibraryApplication.getAppDomainSetting("cellbackgroundimage", "");

        // The header shows the "information" argument, coloured with the item text colour.
        TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
        tv_header.setTextColor(itemTextColor);
        tv_header.setVisibility(View.VISIBLE);
        String headerText = getArguments().getString("information");

        tv_header.setText(headerText);
        //endregion

        if (fromTutorial && LibraryApplication.IS_FIRST_LAUNCH) {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setTitle(
                            getResources().getString(
                                    R.string.settings_subscriptions_text));

            LoadingActivity.gpsBehaviorParams mLaunchItem = LoadingActivity.getLaunchItem();
            if (mLaunchItem.showItem) {
                LoadingActivity.setSubscribe(true);
            }

        }

        // The general-settings list is built only when the screen was opened from the menu.
        if (fromMenu) {
            generateGeneralSettings();
        }

        boolean showBrandingBar = LibraryApplication.getAppDomainSettingBoolean("brandingbarenabled", false);
        if (showBrandingBar) {
            setupBrandingBar();
        }

        return view;

    }

    /**
     * Retitles the action bar and fills the R.id.mlist list with the general options, leaving out
     * those whose app settings are missing.
     */
    private void generateGeneralSettings() {
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(
                        getResources().getString(
                                R.string.settings_settings_text));

        TextView tv_header1 = (TextView) view.findViewById(R.id.tv_header1);
        tv_header1.setTextColor(itemTextColor);

        tv_header1.setVisibility(View.VISIBLE);
        String headerText1 = getResources().getString(R.string.settings_general_text);

        tv_header1.setText(headerText1);

        final String useEmail = LibraryApplication
                .getAppDomainSetting("feedbackemail");

        // Filtering rule: the tutorial entry is kept only if a tutorial item id above zero is set,
        // and the questions entry only if a feedback email is set; every other entry is always
        // kept. For example, with the tutorial id 0 and no email, an array of tutorial, questions
        // and sync settings shrinks to sync settings alone.
        String[] filterGeneralItems = getResources().getStringArray(R.array.general_options);
        int tutorialItemId = LibraryApplication.getAppDomainSettingInt("StartupTutorialItemId", 0);

        generalItems = new ArrayList<String>();
        for (int i = 0; i < filterGeneralItems.length; i++) {
            if (filterGeneralItems[i]
                    .equalsIgnoreCase(getResources().getString(R.string.settings_tutorial_text))) {
                if (tutorialItemId > 0) {
                    generalItems.add(filterGeneralItems[i]);
                }
            } else if (filterGeneralItems[i]
                    .equalsIgnoreCase(getResources().getString(R.string.settings_question_comments_text))) {
                if (!Utils.isNullOrEmpty(useEmail)) {
                    generalItems.add(filterGeneralItems[i]);
                }
            } else {
                generalItems.add(filterGeneralItems[i]);
            }
        }

        // Every getView call re-applies the text colour, tints the forward caret with SRC_IN so it
        // takes the cell text colour, and sets the row background.
        ArrayAdapter<String> generalAdapter = new ArrayAdapter<String>(getActivity(), R.layout.general_row, R.id.general_tv_name, generalItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView gText = (TextView) view.findViewById(R.id.general_tv_name);
                gText.setTextColor(cellTextColor);

                ImageView gImage = (ImageView) view.findViewById(R.id.general_caret_icon);
                Drawable nextD = getResources().getDrawable(R.drawable.arrow_forward_white);
                nextD.setColorFilter(cellTextColor, PorterDuff.Mode.SRC_IN);
                gImage.setImageDrawable(nextD);
                gImage.setVisibility(View.VISIBLE);

                setupBackground(view, "cellbackgroundimage", "backgroundcolor");
                return view;
            }
        };


        ListView generalListView = (ListView) view.findViewById(R.id.mlist);
        generalListView.setAdapter(generalAdapter);
        setupDivider(generalListView);
        generalListView.setVisibility(View.VISIBLE);

        // Clicks are dispatched by comparing the clicked label with the string resources,
        // case-insensitively, so a label matching none of the three does nothing.
        generalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                if (generalItems.get(position).equalsIgnoreCase(getResources().getString(R.string.settings_question_comments_text))) {
                    launchEmail(useEmail);
                } else if (generalItems.get(position).equalsIgnoreCase(getResources().getString(R.string.settings_mobilesync_settings_text))) {
                    Intent intent = new Intent(getActivity(), MobileSyncSettingsActivity.class);
                    startActivity(intent);
                } else if (generalItems.get(position).equalsIgnoreCase(getResources().getString(R.string.settings_tutorial_text))) {
                    startTutorialFromSettings();
                }
            }
        });
    }

    /**
     * Looks up the tutorial item's intent through the inherited navManager and starts it.
     */
    private void startTutorialFromSettings() {
        int tutorialItemId = LibraryApplication.getAppDomainSettingInt("startuptutorialitemid", 0);
        Intent intent = navManager.getIntentForItemId(tutorialItemId);
        startActivity(intent);
    }

    /**
     * Opens a chooser for an email to the feedback address, with the subject built from a string
     * resource plus the app name.
     */
    private void launchEmail(String useEmail) {
        String release = Build.VERSION.RELEASE;
        String mVersion = LibraryApplication.getAppVersionName();
        // Keeps only the first space-separated word of the version name, so "2.1.0 beta" becomes
        // "2.1.0". A null version becomes an empty string.
        if (mVersion != null) {
            String versionParts[] = mVersion.split(" ");
            mVersion = versionParts[0];
        } else {
            mVersion = "";
        }
        String appName = getResources().getString(R.string.app_name);
        String subject = getResources().getString(R.string.subscriptions_question_or_comments) + " " + appName;

        // Ten blank lines come before the dashed separator, so the user writes above the device,
        // OS, version and app details.
        String adding10EmptyLines = "\n\n\n\n\n\n\n\n\n\n";
        String addDashLines = "---------------------------";
        String message = adding10EmptyLines + addDashLines + "\n" + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n" + "OS Version: " + release + "\n" + "App Version: " + mVersion + "\n" + "App: " + appName;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setType("vnd.android.cursor.item/email");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{useEmail});

        // A null chooser title leaves the platform's default title in place.
        Intent mailer = Intent.createChooser(intent, null);
        startActivity(mailer);
    }

    /**
     * Shows the branding bar as a button labelled with the app version, starts the logo download,
     * and opens the configured page when the bar is tapped.
     */
    private void setupBrandingBar() {

        // Density must be stored before GetLogo runs, because doInBackground reads the field.
        density = LibraryApplication.getScreenDensity();
        // The branding bar takes its colours from the app settings, not from the fragment
        // arguments used elsewhere on the screen.
        String buttonTextC = LibraryApplication.getAppDomainSetting("buttontextcolor");
        int buttonTextColor = ColorService.getColorInt(buttonTextC);

        String mbuttonC = LibraryApplication.getAppDomainSetting("buttoncolor");
        int mbuttonColor = ColorService.getColorInt(mbuttonC);

        String mVersion = LibraryApplication.getAppVersionName();
        if (mVersion != null) {
            String versionParts[] = mVersion.split(" ");
            mVersion = versionParts[0];
        } else {
            mVersion = "";
        }

        // Both settings have built-in defaults, used when the app settings lack them.
        String imageUrl = LibraryApplication.getAppDomainSetting("brandingbarimageurl", "http://cdn.media.example/13/generic-icon.png");
        String navigateTo[] = new String[2];
        navigateTo[0] = LibraryApplication.getAppDomainSetting("brandingbarnavigateurl", "http://www.vendor.example");

        Button branding_bar = (Button) view.findViewById(R.id.branding_bar);
        branding_bar.setBackgroundColor(mbuttonColor);
        branding_bar.setTextColor(buttonTextColor);
        branding_bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        branding_bar.setVisibility(View.VISIBLE);
        branding_bar.setText("Version " + mVersion);

        avaiLogo = (ImageView) view.findViewById(R.id.logo);
        // A fresh task is created because an AsyncTask instance can be executed only once.
        getLogo = new GetLogo();
        getLogo.execute(new String[]{imageUrl});

        // The tap opens UrlActivity with a fixed name and the URL stored in navigateTo[0].
        branding_bar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UrlActivity.class);
                intent.putExtra("Name", "Sample Studio");
                intent.putExtra("Content", navigateTo[0]);
                startActivity(intent);
            }
        });
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listView is assigned here; populateMenuItems later sets the topic adapter on it from its
        // UI-thread runnable.
        listView = getListView();
        Drawable d = new ColorDrawable(separatorColor);
        listView.setDivider(d);
    }

    public void onResume() {
        Log.d(TAG + "-onResume():", "Entered");
        // The stored subscription ids are merged into the set. Nothing here clears the set, so ids
        // already in it stay.
        List<Integer> sub_topics = TopicUtils.getSubscribed();
        List<Item> req_auto_sub_topics = TopicUtils
                .getRequiredAndAutoSubscribed();

        Log.d(TAG + "-onResume():", "db sub_topics=" + sub_topics);
        Log.d(TAG + "-onResume():", "db req_auto_sub_topics="
                + req_auto_sub_topics);
        subscribedTopics.addAll(sub_topics);
        // Coming from the tutorial, every required or auto-subscribed topic has its RSS and event
        // filters switched on.
        if (fromTutorial) {
            for (int i = 0; i < req_auto_sub_topics.size(); i++) {
                TopicUtils.setFilteredRSS(req_auto_sub_topics.get(i), true);
                TopicUtils.setFilteredEvents(req_auto_sub_topics.get(i), true);
            }
        }
        Log.d(TAG + "-onResume():", "subscribedTopics=" + subscribedTopics);


        super.onResume();
    }

    /**
     * Only logs the filter and subscription state; it changes nothing.
     */
    public void onStop() {
        super.onStop();
        Log.d(TAG + "-onStop():", "Entered");
        Log.d(TAG + "-onStop():", "TopicUtils.getFilteredEvents()="
                + TopicUtils.getFilteredEvents());
        Log.d(TAG + "-onStop():", "TopicUtils.getFilteredEvents()="
                + TopicUtils.getSubscribed());
        Log.d(TAG + "-onStop():", "subscribedTopics=" + subscribedTopics);
    }


    /**
     * Called by a row's switch. It runs the same steps in both directions: topic flag, shared set,
     * tag message, database flags, then a new TaskPushRegistration for this topic. Turning on
     * topic 12, for example, adds 12 to the set, sends a subscribe tag and writes true to the
     * subscribed, RSS and event flags.
     */
    private void handleCheckChange(Topic _topic, boolean _subscribe) {

        Log.d(TAG + "-handleCheckChange():", "_topic=" + _topic + " _sub="
                + _subscribe);
        Log.d(TAG + "-handleCheckChange():", "before subscribedTopics="
                + subscribedTopics);

        _topic.setChecked(_subscribe);

        if (_subscribe) {
            subscribedTopics.add(_topic.getId());
            handleTags.sendSubscribe(_topic);
        } else {
            subscribedTopics.remove(_topic.getId());
            handleTags.sendCancel(_topic);
        }

        // Persist the subscription and the RSS/event filters in the db.
        TopicUtils.setSubscribedDb(_topic, _subscribe);
        TopicUtils.setFilteredRSS(_topic, _subscribe);
        TopicUtils.setFilteredEvents(_topic, _subscribe);

        new TaskPushRegistration(getActivity(), hostProvider,
                downloadMessageCallable, callableSvc).execute(_topic, _subscribe);
        Log.d(TAG + "-handleCheckChange():", "after subscribedTopics="
                + subscribedTopics);
    }

    /**
     * Sets a topic's checked state while the list is loaded.
     */
    private void handlePopulate(Topic _topic) {
        Log.d(TAG + "-handlePopulate():", "_topic=" + _topic);
        // On first launch, auto-subscribe topics are subscribed and checked, and required topics
        // are subscribed without changing their checked flag. Any other topic is unchecked. Later
        // launches simply mirror membership in the subscribed set.
        if (LibraryApplication.IS_FIRST_LAUNCH) {
            Log.d(TAG + "-handlePopulate():", "IS_FIRST_LAUNCH");
            if (_topic.isAutoSubscribe()) {
                subscribedTopics.add(_topic.getId());
                TopicUtils.setSubscribedDb(_topic, true);
                _topic.setChecked(true);
                handleTags.sendSubscribe(_topic);
            } else if (_topic.isRequired()) {
                subscribedTopics.add(_topic.getId());
                TopicUtils.setSubscribedDb(_topic, true);
                handleTags.sendSubscribe(_topic);
            } else {
                _topic.setChecked(false);
                Log.d(TAG + "-handlePopulate():",
                        "neither auto/req _topic=" + _topic);
            }
        } else {
            Log.d(TAG + "-handlePopulate():", "NOT FIRST subscribedTopics="
                    + subscribedTopics);
            if (subscribedTopics.contains(_topic.getId())) {
                _topic.setChecked(true);
            } else {
                _topic.setChecked(false);
            }
        }
    }

    /**
     * Whatever adapter is passed in, the superclass always receives this fragment's
     * TopicArrayAdapter.
     */
    @Override
    public void setAdapter(MenuAdapter adapter) {
        super.setAdapter(listAdapter);
    }

    @Override
    public MenuAdapter getAdapter() {
        // Null until the runnable posted by populateMenuItems has run.
        return listAdapter;
    }

    @Override
    public List<Item> populateMenuItems(int id) {
        // An id of 0 means the primary subscription-management item from the app settings is used
        // instead.
        if (id == 0) {
            id = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
        }

        Log.d(TAG + "-populateMenuItems():", "id=" + id);
        // Topic.ROOT_ID is static, so this value is shared by every Topic; it is set before the
        // topics are loaded.
        Topic.ROOT_ID = id;

        List<Item> items = TopicUtils.getTopics();
        Log.d(TAG + "-populateMenuItems():", "items=" + items);
        this.topics = new ArrayList<Topic>();
        final List<Item> l_items = new ArrayList<Item>();
        for (final Item item : items) {
            Topic t = new Topic(item);
            Log.d(TAG + "-populateMenuItems():", "t.print()=" + t.print());
            // handlePopulate runs for every loaded topic, including the hidden non-optional ones.
            // On first launch, required and auto-subscribed topics are therefore subscribed even
            // though they never appear in the list.
            handlePopulate(t);
            if (!SHOW_ALL_TOPICS) {
                if (t.isOptional()) {
                    topics.add(t);
                    l_items.add(item);
                }
            } else {
                topics.add(t);
                l_items.add(item);
            }

        }
        // Cleared after the loop, so the first-launch branch of handlePopulate applies only during
        // the first call.
        LibraryApplication.IS_FIRST_LAUNCH = false;
        Log.i(TAG + "-populateMenuItems():", "l_items.size()="
                + l_items.size() + " topics.size=" + this.topics.size());

        // The adapter is built with runOnUiThread, which runs the code at once on the UI thread
        // and posts it otherwise. This method may therefore return its list before the adapter
        // exists.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                listAdapter = new TopicArrayAdapter(getActivity());
                // The adapter gets the same topics list and the same subscribed set that the
                // fragment holds, not copies.
                listAdapter.init(getActivity(), getRootItem(), l_items,
                        MenuAdapter.MenuType.ITEM, topics, subscribedTopics,
                        SubscribeFragment.this);
                assert (l_items.size() == topics.size());
                listView.setAdapter(listAdapter);
                setAdapter(listAdapter);
            }
        });

        return l_items;
    }

    //Add filter to list items according to entered text in search EditView
    protected TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            Log.d(TAG + "-afterTextChanged():", "s=" + s);
            // The text is lowercased here, and filter lowercases it again before matching.
            String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
            listAdapter.filter(text);
        }

        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }

        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        menu1.clear();
        // Search stays hidden unless a primary subscription-management item is configured. For
        // example, a missing setting returns -1, so the default true stands and no search menu is
        // added.
        boolean hideTopicSubscriptionSearch = true;

        int primarySubscriptionManagementItemID = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", -1);
        if (primarySubscriptionManagementItemID != -1) {
            // With the item configured, its extra property decides, and a missing property counts
            // as false, so search is shown.
            boolean hideTopicSubscriptionSearchIEP = ItemManager.getItemForId(primarySubscriptionManagementItemID).getItemExtraPropertyBool("HideTopicSubscriptionSearch", false);
            hideTopicSubscriptionSearch = hideTopicSubscriptionSearchIEP;
        }

        if (!hideTopicSubscriptionSearch) {
            inflater.inflate(R.menu.menu_cancel_save, menu1);

            // The search menu item's action view is expected to be an EditText; the text watcher
            // is attached to it.
            editsearch = (EditText) MenuItemCompat.getActionView(menu1.findItem(R.id.menu_search));
            editsearch.addTextChangedListener(textWatcher);


            MenuItem menuSearch = menu1.findItem(R.id.menu_search);
            Drawable icon = menuSearch.getIcon();
            // Tints the search icon with the title bar's back-button font colour, or opaque white
            // when that setting is missing.
            int color = AppStyler.getColorFromAdsField("titlebarbackbuttonfontcolor", 0xFFFFFFFF);
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            menuSearch.setIcon(icon);

            MenuItemCompat.setOnActionExpandListener(menuSearch, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Clearing the text fires the watcher with an empty query, so filter restores
                    // the full topic list on collapse.
                    editsearch.setText("");
                    editsearch.clearFocus();
                    return true;  // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    editsearch.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Focusing the field alone may not raise the keyboard, so it is shown
                    // forcibly.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return true;  // Return true to expand action view
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG + "-onOptionsItemSelected():", "item=" + item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for the topic rows. search_topics is the list on screen, and topics is a full copy
     * used as the source when filtering.
     */
    static class TopicArrayAdapter extends MenuAdapter {
        private List<Topic> topics;
        private List<Topic> search_topics;
        private Set<Integer> sel;
        SubscribeFragment sf;

        public TopicArrayAdapter(Activity activity) {
            super(activity);
        }

        public void init(Activity activity, Item item, List<Item> items,
                         MenuType type, List<Topic> topics, Set<Integer> ss, SubscribeFragment _sf) {
            super.init(activity, item, items, type);
            sf = _sf;
            this.topics = topics;
            sel = ss;
            // search_topics is the same list object the fragment passed in, so filter's clear and
            // add calls change the fragment's topics list in place.
            search_topics = topics;

            boolean showBrandingBar = LibraryApplication.getAppDomainSettingBoolean("brandingbarenabled", false);
            if (showBrandingBar) {
                // With the branding bar on and the screen opened from the menu, the first topic is
                // appended once more, so it appears both first and last.
                if (sf.fromMenu && topics.size() > 0) {
                    search_topics.add(topics.get(0));
                }
            }
            // The copy is taken after that append, so an empty query in filter restores the extra
            // entry as well.
            this.topics = new ArrayList<>();
            this.topics.addAll(search_topics);

        }

        @Override
        public Object getItem(int position) {
            // Returns a Topic from the filtered list, not an Item from the list the superclass
            // received.
            return search_topics.get(position);
        }

        public int getCount() {
            return search_topics.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row
            // takes its holder back from the tag.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.subs_main_row,
                        null);
                vh = new ViewHolder(sf, convertView, sel);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            Log.i("Head-" + MenuAdapter.class.getSimpleName(), "topics.size="
                    + topics.size() + " pos=" + position);
            // Positions index the filtered list, which matches getCount.
            Topic topic = search_topics.get(position);

            vh.populate(topic);
            return convertView;
        }

        /**
         * Matches topic names by case-insensitive substring; an empty query restores every topic.
         * For example, "new" keeps "Local News" and drops "Sports".
         */
        public void filter(String charText) {
            String query = charText.toLowerCase(Locale.getDefault());
            search_topics.clear();
            if (query.length() == 0) {
                search_topics.addAll(topics);
            } else {
                for (Topic topic : topics) {
                    if (topic.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        search_topics.add(topic);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }


    // LoadingDelegate and CallableDelegate callbacks
    @Override
    public boolean hadError() {
        // No callback does any work, and hadError always reports false.
        return false;
    }


    @Override
    public void updateWebservice(int progress, int max) {

    }

    @Override
    public void finishedLoading() {

    }

    @Override
    public void handleError() {

    }

    @Override
    public void backgroundSyncComplete() {
    }


    @Override
    public void updateProgress(int callablesRemaining) {
    }

    /**
     * Binds one topic row. set is the fragment's shared subscribed-id set.
     */
    public static class ViewHolder {
        private TextView textView;
        private ImageView iv_icon;
        private Switch checkBox;
        SubscribeFragment sf;
        public final Set<Integer> set;
        Topic item;
        View rl_row;

        public ViewHolder(SubscribeFragment _sf, View v, Set<Integer> sel) {
            sf = _sf;
            this.set = sel;

            rl_row = v.findViewById(R.id.rl_row);
            rl_row.setBackgroundColor(sf.cellbackgroundcolor);

            iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            iv_icon.setVisibility(View.GONE);

            textView = (TextView) v.findViewById(R.id.tv_name);
            textView.setTextColor(sf.cellTextColor);

            checkBox = (Switch) v.findViewById(R.id.sw);

            rl_row.getHeight();


            // A tap anywhere on the row goes to the switch's performClick, so the whole row
            // toggles the subscription.
            rl_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });

        }

        public void populate(Topic topic) {
            Log.d(TAG + "-populate():", "topic=" + topic);
            item = topic;
            // The old listener is removed first. On a recycled row, setChecked would otherwise
            // fire handleCheckChange for the previous topic with this topic's state.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isChecked());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        // setChecked with the value the switch already holds does not notify the
                        // listener again, so this does not recurse.
                        checkBox.setChecked(true);
                        checkBox.setTag(item);
                        sf.handleCheckChange(item, true);
                    } else {
                        checkBox.setChecked(false);
                        checkBox.setTag(null);
                        sf.handleCheckChange(item, false);
                    }
                }
            });


            String icon_url = item.getImageUrl();

            // An icon is shown only for a non-empty URL that does not contain "spacer.gif".
            if((icon_url != null && icon_url.length() > 0) && !icon_url.contains("spacer.gif")) {

                iv_icon.setVisibility(View.VISIBLE);
                loadIcon(icon_url);
            } else {
                // Clearing the Glide request stops a pending load for a previous topic from
                // landing in this recycled view.
                Glide.clear(iv_icon);
                iv_icon.setImageDrawable(null);
                iv_icon.setVisibility(View.GONE);
            }

            String label = item.getName() + "-" + TopicUtils.getMessagingTopicID(topic);
            textView.setText(item.toString());

            Log.i(TAG, "mess=" + TopicUtils.getMessagingTopicID(topic));
        }

        /**
         * Works out the icon's target size and margins, then loads it from a bundled resource if
         * one matches, or from the network otherwise.
         */
        public void loadIcon(String imageUrl) {

            int menuiconheight = LibraryApplication.getAppDomainSettingInt("menuiconheight", 0);
            int menuiconxpadding = LibraryApplication.getAppDomainSettingInt("menuiconxpadding", 0);
            int menuiconypadding = LibraryApplication.getAppDomainSettingInt("menuiconypadding", 0);
            int menuiconWidth = iv_icon.getLayoutParams().width;
            int menuiconHeight = menuiconheight;


            // The height setting is in dp and is converted to pixels; when unset it defaults to 40
            // dp. The width starts as the view's layout width.
            if(menuiconheight > 0) {
                menuiconHeight = (int) PxConverter.convertDpToPixel(menuiconheight);
            } else {
                menuiconHeight = (int) PxConverter.convertDpToPixel(40);

            }

            // Padding settings are converted from dp only when positive; zero stays zero.
            if(menuiconxpadding > 0) {
                menuiconxpadding = (int) PxConverter.convertDpToPixel(menuiconxpadding);
            }
            if(menuiconypadding > 0) {
                menuiconypadding = (int) PxConverter.convertDpToPixel(menuiconypadding);
            }


            Uri uri = Uri.parse(imageUrl);
            String maxwidthStr = uri.getQueryParameter("maxwidth");
            String maxheightStr = uri.getQueryParameter("maxheight");

            // maxwidth and maxheight query values replace the size when they are positive, and
            // they are used as raw pixels. A missing value makes parseInt(null) throw
            // NumberFormatException, which is ignored. For example, "...?maxwidth=64&maxheight=32"
            // gives a 64 by 32 target.
            try {
                int maxWidth = Integer.parseInt(maxwidthStr);
                if(maxWidth > 0) {
                    menuiconWidth = maxWidth;
                }
            } catch(Exception ex) {

            }

            try {
                int maxHeight = Integer.parseInt(maxheightStr);
                if(maxHeight > 0) {
                    menuiconHeight = maxHeight;
                }
            } catch(Exception ex) {

            }

            String crop = LibraryApplication.getAppDomainSetting("menuiconmode");

            String imageName = ImageFinder.getImageName(imageUrl);
            imageName = imageName.trim();
            String trimmedUrl = imageUrl.trim();
            String md5FileName = ImageFinder.getMd5FileName(trimmedUrl, imageName);
            String extendedUrl = ImageFinder.getExtendedUrl(LibraryApplication.context, 0, 0, false, trimmedUrl);

            // When an icon mode is configured, it replaces "mode=max" in the extended URL.
            if(crop != null) {
                extendedUrl = extendedUrl.replace("mode=max", "mode=" + crop);
            }
            // Margins are applied only when the icon sits in a TableRow, since the layout params
            // are cast to TableRow.LayoutParams.
            if(iv_icon.getParent() instanceof TableRow) {
                // Optionally apply padding
                TableRow.LayoutParams lp = (TableRow.LayoutParams) iv_icon.getLayoutParams();
                lp.setMargins(menuiconxpadding, menuiconypadding, menuiconxpadding, menuiconypadding);
                iv_icon.setLayoutParams(lp);
            }

            int resId =  ImageFinder.getResourceId(md5FileName, imageName);
            // A non-zero resource id means a bundled copy of the image exists. It is decoded as a
            // bitmap, centre-cropped to the computed width and height, and set when ready.
            if(resId != 0) {

                Glide.with(LibraryApplication.context)
                        .load(resId)
                        .asBitmap()
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>(menuiconWidth, menuiconHeight) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {

                                if(bitmap != null) {
                                    iv_icon.setImageBitmap(bitmap);
                                }
                            }


                        });
            } else {
                // Without a bundled copy, Glide loads the extended URL straight into the view and
                // sizes it from the view.
                Glide.with(LibraryApplication.context)
                        .load(extendedUrl)
                        .into(iv_icon);
            }
        }

    }

    /** Downloads the branding bar logo and scales it to the logo height. */
    public class GetLogo extends AsyncTask<String, Integer, Bitmap> {

        /**
         * A stream left from an earlier download is closed in onPreExecute before a new one
         * starts.
         */
        InputStream in;
        URL logoUrl = null;

        @Override
        protected void onPreExecute() {

            // close the old connection if need be
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bmp = null;
            try {
                // A malformed URL leaves logoUrl null. The openStream call below then throws, that
                // exception is caught, and the task returns null.
                logoUrl = new URL(args[0]);
            } catch (MalformedURLException e1) {
                System.out.println("Error: " + e1.getMessage());
                e1.printStackTrace();
            }
            try {

                Bitmap bmp0 = BitmapFactory.decodeStream(logoUrl.openStream());
                int bmpHeight = bmp0.getHeight();
                int bmpWidth = bmp0.getWidth();
                // Scales the image to logoHeight dp while keeping its aspect ratio. A 200 by 100
                // image gives an aspect width of 200 × 46 / 100 = 92 dp; at density 2.0 the result
                // is 184 by 92 px.
                float aspectWidth = (float) bmpWidth * logoHeight / bmpHeight;

                int logoHt = (int)(logoHeight * density);
                int logoWidth = (int)(density * aspectWidth);

                // The final false turns off bilinear filtering for the scaled bitmap.
                bmp = Bitmap.createScaledBitmap(bmp0, logoWidth, logoHt, false);
                float diff = bmpHeight - bmpWidth;

            } catch (Exception ex) {
                System.out.println("Error: " + ex.getMessage());
                ex.printStackTrace();
            }
            return bmp;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Runs on the UI thread. If the download failed, result is null, and the logo view is
            // still made visible with no image.
            avaiLogo.setImageBitmap(result);
            avaiLogo.setVisibility(View.VISIBLE);
        }

    }

}
