/*
 * Drives the app's home screen on top of AbstractHomeActivity. It ties together dependency
 * injection, beacon scanning, background tracking, sync restarts, a friend-finder restart and a
 * rating prompt counted by launches. onCreate injects the managers, applies title bar colors from
 * app domain settings, may open a pending launch item, and hands the beacon objects to
 * InitializeBeacons. onPause and onResume share the static checkForonPause flag: when the app goes
 * to the background, services pause; the next resume runs the sync-interval check, restarts
 * loading and resumes services. Ranged beacons go to AmpBeaconManager, and showInTheAppMessage
 * shows the dialog for a beacon message.
 */
package com.zenvevia.amp.lib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.zenvevia.amp.lib.beacon.AmpBeaconManager;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.sync.LoadingDelegate;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.util.Utils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * Home activity built on AbstractHomeActivity. It also hosts beacon
 * monitoring and the intelligent rating prompt.
 */
public class HomeActivity extends AbstractHomeActivity implements PostLaunchTask.PostLaunchCompletedListener, BeaconConsumer,
        HasActivityComponent, BootstrapNotifier, LoadingDelegate {
    /**
     * Built in onCreate from the application's component and returned by getComponent to code that
     * needs this activity's graph.
     */
    protected ActivityComponent component;
    private static String TAG = "BCN-" + HomeActivity.class.getSimpleName();

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply for it triggers initBeacons.
     */
    static int REQUEST_ENABLE_BT = 4325;

    /*Default minimum time between beacon messaging*/
    private static final int DEFAULT_TIME_BETWEEN_BEACON_EVENTS_IN_SECONDS = 30;

    private RegionBootstrap regionBootstrap;
    private BackgroundPowerSaver backgroundPowerSaver;

    /**
     * App domain setting key for how many counted launches pass before the first rating prompt;
     * showIntelligentRatingPrompt uses the default of 5 below when it is unset.
     */
    private static final String INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_ADS = "IntelligentRatingInitialPromptLaunchInterval";
    private static final int INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_DEFAULT = 5;
    /**
     * Setting key for the launch count, counted from the reset after each prompt, at which later
     * prompts appear; the default is 10.
     */
    private static final String INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_ADS = "IntelligentRatingRepeatLaunchInterval";
    private static final int INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_DEFAULT = 10;

    /**
     * Setting keys read in onCreate; each color is applied only when its setting is non-blank.
     */
    private static final String TITLEBAR_BACKGROUND_COLOR_ADS = "TitleBarBackgroundColor";
    public static final String TITLEBAR_FONT_COLOR_ADS = "TitleBarFontColor";

    /**
     * Preference file and key in which onPause records that the app went to the background.
     */
    public static String APP_BACKGROUND_PREFERENCES = "APP_BACKGROUND_PREFERENCES";
    public static String IS_APP_BACKGROUND_PREF = "IS_APP_BACKGROUND_PREF";

    /**
     * Injected fields are set by component.inject in onCreate and are null before that.
     */
    @Inject
    AmpBeaconManager ampBeaconManager;
    @Inject
    protected NavigationManager navManager;
    @Inject
    ServiceManager serviceManager;
    @Inject
    public LoadingService loadingService;

    private SharedPreferences appBackgroundedPrefs;

    /**
     * Static, so every HomeActivity instance shares it. onPause sets it false when the app leaves
     * the foreground; the next onResume sees false, runs the sync check and resumes services, then
     * sets it back to true so resumes within the app skip that work.
     */
    static boolean checkForonPause = true;

    //beacon stuff
    protected BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);

    /**
     * Setting key for the feedback mail recipient used by launchEmail.
     */
    private static final String INTELLIGENT_RATING_PROMPT_FEEDBACK_ADDRESS_ADS = "IntelligentRatingPromptFeedbackAddress";
    /**
     * Preference file and keys for the rating prompt: the launch counter, whether the first prompt
     * was shown, and whether the user chose to rate and must not be asked again.
     */
    private String INTELLIGENT_RATING_PREFERENCES = "IntelligentRatingPrompt";
    private String NUMBER_LAUNCHES_PREF = "NUMBER_LAUNCHES";
    private String RATING_INITIAL_SHOW_PREF = "RATING_INITIAL_SHOW";
    private String PROMPT_NOTSHOW_PREF = "PROMPT_NOTSHOW_PREF";
    private SharedPreferences intelligentRatingPromptPrefs;

    InitializeBeacons initializeBeacons;

    //id of the item this activity was opened with
    private int rootId;
    private Date lastTimeStamp = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so every @Inject field is set before the
        // superclass and the rest of this method run.
        component = ((HasApplicationComponent) LibraryApplication.context).provideActivityComponent(this);
        component.inject(this);

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");

        LibraryApplication application = (LibraryApplication) LibraryApplication.context;
        initializeBeacons = application.getInitializeBeaconsClass();
        // rootId stays 0 when the intent has no extras, and becomes -1 when extras exist but hold
        // no "Id".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            rootId = extras.getInt("Id", -1);
        }

        String titleBarBackgroundColor = LibraryApplication.getAppDomainSetting(TITLEBAR_BACKGROUND_COLOR_ADS);
        if (titleBarBackgroundColor != null && titleBarBackgroundColor.trim().length() > 0) {
            int bgColor = ColorService.getColorInt(titleBarBackgroundColor);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(bgColor));
        }

        String titleBarFontColor = LibraryApplication.getAppDomainSetting(TITLEBAR_FONT_COLOR_ADS);
        if (titleBarFontColor != null && titleBarFontColor.trim().length() > 0) {
            // The font color needs the Toolbar view itself; if no view with id action_bar is
            // found, the color is not applied.
            Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.action_bar);
            if (actionBarToolbar != null) {
                int textColor = ColorService.getColorInt(titleBarFontColor);
                actionBarToolbar.setTitleTextColor(textColor);
            }
        }

        this.appBackgroundedPrefs = getSharedPreferences(APP_BACKGROUND_PREFERENCES, 0);
        this.intelligentRatingPromptPrefs = getSharedPreferences(INTELLIGENT_RATING_PREFERENCES, 0);
        // A pending launch item is opened only when both showItem and fromSubscribe are set;
        // setLaunchItem(false) is called before the item's intent is started.
        LoadingActivity.gpsBehaviorParams mLaunchItem = LoadingActivity.getLaunchItem();
        if (mLaunchItem != null) {
            if (mLaunchItem.showItem && mLaunchItem.fromSubscribe) {

                LoadingActivity.setLaunchItem(false);
                Intent intent = navManager.getIntentForItemId(mLaunchItem.gpsBehaviorItemId);
                startActivity(intent);
            }
        }

        // Beacon setup is handed to InitializeBeacons together with this activity and the beacon
        // managers.
        initializeBeacons.init(this, ampBeaconManager, beaconManager, regionBootstrap, backgroundPowerSaver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called" + "backgroundSyncComplete isApplicationBroughtToBackground()=" + isApplicationBroughtToBackground() + "--checkForonPause=" + checkForonPause);
        // Marks the user as outside the app while paused; onResume sets it back to true.
        ampBeaconManager.isInsideTheApp = false;

        initializeBeacons.onPauseActions();

        // Only a switch to another app's task counts here; pauses between this app's own screens
        // leave the preference, the flag and the services as they are.
        if (isApplicationBroughtToBackground()) {

            //set the pref for the app having moved to background
            SharedPreferences.Editor editor = appBackgroundedPrefs.edit();
            editor.putBoolean(IS_APP_BACKGROUND_PREF, true);
            // commit writes synchronously, so the flag is stored before services are paused.
            editor.commit();

            checkForonPause = false;
            serviceManager.pauseServices(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume() called " + "rootId=" + rootId);
        ampBeaconManager.isInsideTheApp = true;

        initializeBeacons.onResumeActions();

        Log.d(TAG, "onResume() backgroundSyncComplete " + "rootId=" + rootId + "--checkForonPause=" + checkForonPause);
        // False only after onPause saw the app go to the background, so this branch runs once per
        // return to the foreground.
        if (!checkForonPause) {
            // Passes false as alreadyLaunched to Utils.syncSettingIntervals, whose result picks
            // the action in useSyncSettingsAndUpdate.
            useSyncSettingsAndUpdate(false);
            checkForonPause = true;

            serviceManager.resumeServices(this);
        }

        // Friend finder state from the app's main preferences file: a positive FriendFinderPin is
        // the session to resume, and releaseFFPin marks it as released.
        SharedPreferences settings = getSharedPreferences(
                getResources().getString(R.string.prefs_file_name), 0);
        boolean releasePin = settings.getBoolean("releaseFFPin", false);
        int sessionId = settings.getInt("FriendFinderPin", 0);
        boolean friendFinderService = FriendFinderFragment.checkForActiveService();
        Log.d(TAG, "FF friendFinderService=" + friendFinderService + "---releasePin=" + releasePin + "--sessionId=" + sessionId);
        // The service restarts with that session id only when the pin is not released, no friend
        // finder service is running, and fine location permission is not denied. A session id of
        // 0, the default, skips all of this.
        if (sessionId > 0) {
            if (!releasePin && !friendFinderService && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED)) {
                Intent friendFinderIntent = new Intent(this, FriendFinderService.class);
                friendFinderIntent.putExtra("sessionId", sessionId);
                startService(friendFinderIntent);
            }
        }
    }

    /**
     * Resets the loading service before a new LoadingTask runs with forceSync false; a new task
     * object is needed because an AsyncTask can execute only once.
     */
    private void resetServiceAndLaunchThread() {
        loadingService.reset();
        LoadingTask loadingTask = new LoadingTask(false);
        loadingTask.execute();
    }

    /**
     * Maps the action code from Utils.syncSettingIntervals to work: 1 restarts loading, 2 clears
     * LoadingActivity.isOfflineCheckForSyncInterval and then restarts loading, 3 only calls
     * finishedLoading, and codes outside 1 to 5 do nothing.
     */
    private void useSyncSettingsAndUpdate(boolean alreadyLaunched) {
        int action = Utils.syncSettingIntervals(HomeActivity.this, alreadyLaunched);
        Log.d(TAG, "-backgroundSyncComplete useSyncSettingsAndUpdate called " + "action=" + action + "--isOfflineCheckForSyncInterval=" + LoadingActivity.isOfflineCheckForSyncInterval);
        switch (action) {
            case 1:
                resetServiceAndLaunchThread();
                break;
            case 2:
                LoadingActivity.isOfflineCheckForSyncInterval = false;
                resetServiceAndLaunchThread();
                break;
            case 3:
                //
                // If we are in the middle of a sync, notify the activity
                //
                finishedLoading();
                break;
            case 4:
                resetServiceAndLaunchThread();
            case 5:
                finishedLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Scans every running service the ActivityManager reports and returns true if any has
     * BackgroundSyncService's class name. The loop continues after a match, and the result is
     * false when none match.
     */
    public static boolean checkForActiveService() {
        boolean isActiveBgSync = false;
        ActivityManager manager = (ActivityManager) LibraryApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo rsi : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (rsi.service.getClassName().equals(
                    BackgroundSyncService.class.getName())) {
                isActiveBgSync = true;
            }
        }
        return isActiveBgSync;
    }

    /**
     * Looks at the top activity of the most recent task. A package name containing
     * com.android.settings gives false, any other app's package gives true, and this app's own
     * package or an empty task list gives false. For example, another app's activity on top gives
     * true, and system settings opened from the app gives false.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            Log.d(TAG, "getName=" + topActivity.getPackageName() + "--getPackageName()=" + getPackageName());
            if (topActivity.getPackageName().contains("com.android.settings")) {
                return false;
            } else if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPostLaunchCompleted() {
        Log.d(TAG + "-onPostLaunchCompleted():", "Entered");
    }

    /**
     * Delegates to InitializeBeacons; onActivityResult also calls it once the Bluetooth request
     * returns RESULT_OK.
     */
    public void initBeacons() {
        initializeBeacons.setupBeacons();
    }

    /**
     * The bootstrap region callbacks here only log.
     */
    @Override
    public void didEnterRegion(Region region) {
        Log.d(TAG + "Bootstrap", "didEnterRegion");
    }

    @Override
    public void didExitRegion(Region region) {
        Log.d(TAG + "Bootstrap", "didExitRegion");
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Log.d(TAG + "Bootstrap", "didDetermineStateForRegion");
    }

    /**
     * Called when the AltBeacon service binds; the range notifier passes each batch of ranged
     * beacons and its region to AmpBeaconManager.handleDetectedBeacons.
     */
    @Override
    public void onBeaconServiceConnect() {
        Log.d(TAG + "-onBeaconServiceConnect():", "ENTERED");
        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                Log.d(TAG + "-didRangeBeaconsInRegion():", "region=" + region.getUniqueId() + " beacons.size()=" + beacons.size());
                /*handle the data when beacons are detected*/
                ampBeaconManager.handleDetectedBeacons(beacons, region);
            }
        });
        try {
            // A region with all three identifiers null matches any beacon, so monitoring and
            // ranging both cover every beacon seen; a RemoteException from the service is only
            // printed.
            Region region = new Region(AmpBeaconManager.REGION, null, null, null);
            beaconManager.startMonitoringBeaconsInRegion(region);
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds this activity, as a BeaconConsumer, from the shared manager.
        beaconManager.unbind(this);
        Log.d("xBeaconManager", "unbound homeactivity ondestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG + "-onActivityResult():", "requestCode=" + requestCode + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
        }
        // Beacons are initialised only when the Bluetooth request returns RESULT_OK; other results
        // do nothing here.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            initBeacons();
        }
    }

    @Override
    public void onSponsorsLoaded() {
    }

    /**
     * @param numberOfLaunches set to -1 to clear the counter.
     */
    private void setIntelligentRatingPromptPrefs(int numberOfLaunches, boolean ratingInitialShow) {
        // Both values go out in one synchronous commit, so the counter and the initial-shown flag
        // are stored together.
        SharedPreferences.Editor editor = intelligentRatingPromptPrefs.edit();
        editor.putInt(NUMBER_LAUNCHES_PREF, numberOfLaunches);
        editor.putBoolean(RATING_INITIAL_SHOW_PREF, ratingInitialShow);
        editor.commit();
    }

    /**
     * Set only after the user agrees to rate in the market; once it is true,
     * showIntelligentRatingPrompt never prompts again.
     */
    private void setIntelligentRatingPromptNotShowAgainPrefs() {
        SharedPreferences.Editor editor = intelligentRatingPromptPrefs.edit();
        editor.putBoolean(PROMPT_NOTSHOW_PREF, true);
        editor.commit();
    }


    /**
     * Counts one launch per call and shows the rating dialog when the count equals the configured
     * interval. The count is stored before any check, and a shown prompt resets it to -1. With the
     * defaults, no stored count reads as -1, so the first call stores 0 and the sixth reaches 5
     * and shows the first prompt. The count then restarts at -1, and eleven calls later it reaches
     * 10 and the repeat prompt shows.
     */
    public void showIntelligentRatingPrompt() {
        int intelligentRatingInitialPromptLaunchInterval;
        int intelligentRatingRepeatLaunchInterval;
        int numberOfLaunches;
        boolean ratingInitialShown;
        boolean notShowPromptAgain;

        intelligentRatingInitialPromptLaunchInterval = LibraryApplication.getAppDomainSettingInt(INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_ADS, INTELLIGENT_RATING_INITIAL_PROMPT_LAUNCH_INTERVAL_DEFAULT);
        intelligentRatingRepeatLaunchInterval = LibraryApplication.getAppDomainSettingInt(INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_ADS, INTELLIGENT_RATING_REPEAT_LAUNCH_INTERVAL_DEFAULT);
        numberOfLaunches = intelligentRatingPromptPrefs.getInt(NUMBER_LAUNCHES_PREF, -1);
        ratingInitialShown = this.intelligentRatingPromptPrefs.getBoolean(RATING_INITIAL_SHOW_PREF, false);
        notShowPromptAgain = this.intelligentRatingPromptPrefs.getBoolean(PROMPT_NOTSHOW_PREF, false);

        numberOfLaunches++;
        setIntelligentRatingPromptPrefs(numberOfLaunches, ratingInitialShown);

        Log.d(TAG, "intelligentRatingInitialPromptLaunchInterval=" + intelligentRatingInitialPromptLaunchInterval);
        Log.d(TAG, "intelligentRatingRepeatLaunchInterval=" + intelligentRatingRepeatLaunchInterval);
        Log.d(TAG, "notShowPromptAgain=" + notShowPromptAgain);
        Log.d(TAG, "numberOfLaunches=" + numberOfLaunches);

        //check flag, have we asked this user to rate this app in the past
        if (!notShowPromptAgain) {
            //check flag, have they had an opp to access this feature the initial number of times
            if (!ratingInitialShown) {
                // Showing the first prompt stores RATING_INITIAL_SHOW_PREF as true, so every later
                // prompt uses the repeat interval.
                if (numberOfLaunches == intelligentRatingInitialPromptLaunchInterval) {
                    setIntelligentRatingPromptPrefs(-1, true);
                    showIntelligentRatingDialog();
                }
            } else {
                if (ratingInitialShown) {
                    if (numberOfLaunches == intelligentRatingRepeatLaunchInterval) {
                        setIntelligentRatingPromptPrefs(-1, true);
                        showIntelligentRatingDialog();
                    }
                }
            }
        }
    }

    /**
     * Asks whether the app works well; yes leads to the market confirm dialog and no to the
     * feedback one. Back and outside taps cannot cancel it, and it is not shown while the activity
     * is finishing.
     */
    private void showIntelligentRatingDialog() {
        String appName = getResources().getString(R.string.app_name);
        String title = "Thanks for using " + appName;
        String message = "Is the app working well for you?";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showIntelligentRatingConfirmDialog(false);
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showIntelligentRatingConfirmDialog(true);
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }


    /**
     * Second step of the rating flow; Cancel only dismisses and leaves the prompt counters as they
     * are. OK on the market path stores the never-ask-again flag before opening the store. OK on
     * the feedback path only opens mail, so the prompt can return after the repeat interval.
     */
    private void showIntelligentRatingConfirmDialog(final boolean launchMarket) {

        String message;
        if (launchMarket) {
            message = "Please rate the app now";
        } else {
            message = "Please send us your feedback";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (launchMarket) {
                    setIntelligentRatingPromptNotShowAgainPrefs();
                    launchMarket();
                } else {
                    launchEmail();
                }
            }
        });
        builder.show();
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a feedback mail whose body starts with ten blank lines for the user's text, then a
     * dash rule and lines for device, OS version, app version and app name.
     */
    private void launchEmail() {

        String release = Build.VERSION.RELEASE;
        // Keeps only the text before the first space of the version name; for example "2.4 beta"
        // gives "2.4".
        String[] tem = LibraryApplication.getAppVersionName().split(" ");
        String mVersion = tem[0];
        String appName = getResources().getString(R.string.app_name);
        String subject = getResources().getString(R.string.intelligent_rating_prompt_feddback_on_text) + " " + appName;
        String adding10EmptyLines = "\n\n\n\n\n\n\n\n\n\n";
        String addDashLines = "---------------------------";

        String message = adding10EmptyLines + addDashLines +
                "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL +
                "\nOS Version: " + release +
                "\nApp Version: " + mVersion +
                "\nApp: " + appName;
        // The recipient comes from the app domain setting, with a built-in fallback address when
        // the setting is unset.
        String intelligentRatingPromptFeedbackAddress = LibraryApplication.getAppDomainSetting(INTELLIGENT_RATING_PROMPT_FEEDBACK_ADDRESS_ADS, "feedback@mail.example");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.setType("vnd.android.cursor.item/email");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                intelligentRatingPromptFeedbackAddress});
        // A chooser with no title lets the user pick the mail app for the send intent.
        Intent mailer = Intent.createChooser(intent, null);
        startActivity(mailer);
    }

    /*Display the dialog for In the App message*/
    public void showInTheAppMessage(final AmpBeaconManager.AmpBeaconNotification abn) {
        // Skipped once the activity is destroyed; otherwise runOnUiThread builds the dialog on the
        // UI thread, whatever thread the caller is on.
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG + "-handleDetectedBeacons():", "***showInTheAppMessage called");

                    // Before showing, the manager is marked as having an open dialog, given its
                    // delay before reading the next beacon, and paused.
                    ampBeaconManager.beaconsDialogDismissed = false;
                    ampBeaconManager.setDelayInReadingNextBeacon();
                    ampBeaconManager.pause(); /*pause the beacons*/
                    String message = abn.getMessageContent();

                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons mark the dialog dismissed and resume beacons only when
                            // stopRangingMinTimeBtnBeacons is true; otherwise the manager stays
                            // paused as far as this code goes.
                            ampBeaconManager.beaconsDialogDismissed = true;
                            dialog.dismiss();

                            Log.d(TAG, "stopRangingMinTimeBtnBeacons=" + ampBeaconManager.stopRangingMinTimeBtnBeacons);
                            if (ampBeaconManager.stopRangingMinTimeBtnBeacons) {
                                ampBeaconManager.resume();
                            }
                        }
                    });
                    builder.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ampBeaconManager.beaconsDialogDismissed = true;
                            dialog.dismiss();
                            if (ampBeaconManager.stopRangingMinTimeBtnBeacons) {
                                ampBeaconManager.resume();
                            }
                            // AmpBeaconManager turns the notification's target path into an
                            // intent, which opens after the dialog closes.
                            startActivity(ampBeaconManager.getMessageIntent(abn.getTargetPath()));
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Plain alert with only an OK button on the given activity; the null listener makes OK just
     * close it, and it cannot be cancelled any other way.
     */
    public void showAlert(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public ActivityComponent getComponent() {
        return this.component;
    }

    /**
     * LoadingDelegate callbacks: no error is ever reported, and the progress, finish and error
     * events are ignored here.
     */
    @Override
    public boolean hadError() {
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

    /**
     * Picks the follow-up by connection mode: offline reloads the local database, connected
     * migrates data, and any other mode does nothing; only a successful migration is logged.
     */
    @Override
    public void backgroundSyncComplete() {
        if (ConnectionModeService.getCurrentMode() == ConnectionModeService.OFFLINE_MODE) {
            loadingService.loadDatabase();
        } else if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
            Log.d(TAG + "-backgroundSyncComplete():", "migrateData() called");
            boolean migrateDataStatus = loadingService.migrateData();
            if (migrateDataStatus) {
                Log.d(TAG + "-backgroundSyncComplete():", "migrateData() success");
            }
        }
    }

    @Override
    protected void refreshView() {
        Log.d(TAG, "refreshView called");
    }

    /**
     * Runs loadingService.launchWebServices off the UI thread and passes it a Handler; because the
     * Handler is created in onPreExecute, which runs on the UI thread, it is bound to the main
     * looper.
     */
    private class LoadingTask extends AsyncTask<Void, Void, Boolean> {
        Handler uiHandler;
        boolean forceSync;

        LoadingTask(boolean forceSync) {
            this.forceSync = forceSync;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            uiHandler = new Handler();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = loadingService.launchWebServices(HomeActivity.this, uiHandler, forceSync);

            // The LastSync time in LaunchPrefs is written after every run, whether or not the
            // launch succeeded.
            SharedPreferences settings = getSharedPreferences("LaunchPrefs", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("LastSync", System.currentTimeMillis());
            editor.commit();
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed launch is logged and finishedLoading is called; a successful one needs no
            // action here.
            if (!result) {
                Log.d(TAG, "Error launching app");
                finishedLoading();
            }
            super.onPostExecute(result);
        }

    }
}
