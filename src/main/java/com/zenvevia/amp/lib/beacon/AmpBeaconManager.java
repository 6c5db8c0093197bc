/*
 * Matches beacons reported by ranging against notification rules loaded from the
 * BeaconNotifications table. On a match it either shows an in-app message or posts a system
 * notification, then uploads a detection record. init must run first: it stores the context and
 * activity, loads the rules, splits each rule's identifier into uuid, major and minor, keys the
 * rules by identifier in a static map, and restores the once and once-per-day sets from shared
 * preferences. handleDetectedBeacons then filters each beacon by identifier, proximity and trigger
 * frequency, and returns as soon as a rule fires. Posting a system notification pauses ranging
 * until a timer resumes it, and the pause, screen and dialog flags decide whether later callbacks
 * are handled at all.
 */
package com.zenvevia.amp.lib.beacon;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.ImageView;

import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.messaging.Messaging;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

/**
 * The AmpBeaconManager class handles the posting of notifications and assisting
 * in scheduling notifications.
 */
public class AmpBeaconManager {
    public final static int MAX_POST_ATTEMPTS = 100;
    /**
     * A single fixed notification id, so each post replaces the notification shown before it.
     */
    private static final int NOTIFICATION_ID = 45211;
    private static String TAG = "BCN-AmpBeaconManager";
    public static String REGION = "MY_REGION";
    public static String ID = "4D55CFE7-041F-4A17-971A-47AD9685EFAC";
    public static Identifier ID1 = Identifier
            .parse("4D55CFE7-041F-4A17-971A-47AD9685EFAC");
    /**
     * Static, so the context and activity set by the latest init are shared by every instance.
     * sendNotification and getMessageIntent need context to be set before they run.
     */
    private static Context context;
    private static Activity activity;
    /**
     * Rules loaded by init. parseMajorMinor fills the derived fields of each rule before it is
     * keyed into map_id_notif.
     */
    private static List<AmpBeaconNotification> listBN;
    /**
     * Epoch millis at which a once-per-day beacon already in beacon_onceperday_list may fire
     * again. Zero means not yet set. The value is shared by every beacon and every instance.
     */
    private static long currentTimeInMillis = 0;
    /**
     * Rules keyed by their stored identifier exactly as read, while lookups use an uppercased
     * detected id, so only keys stored in uppercase can match. Entries are only ever put, so a
     * later init overwrites rules with the same key but keeps keys that are no longer in the
     * table.
     */
    private static Map<String, AmpBeaconNotification> map_id_notif = new HashMap<String, AmpBeaconNotification>();
    private SharedPreferences beaconsPrefs;
    /**
     * Delay in milliseconds handed to Timer.schedule after each system notification. It is zero
     * until setDelayBetweenEachBeacon is called, and a negative value makes Timer.schedule throw
     * IllegalArgumentException.
     */
    private int minimumtimebetweenbeaconevents;
    private String FORMAT_ROXIMITY = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    boolean serverError = false;
    /**
     * Ids that fired a rule during this process. Only consulted when a detected id has no rule.
     */
    private Set<String> prev_detected = new HashSet<String>();
    /**
     * Ids of once rules that have already fired, persisted through beaconsPrefs so they survive
     * restarts.
     */
    private Set<String> beacon_once_list = new HashSet<String>();
    /**
     * Ids of once-per-day rules that have fired at least once. This class adds entries but never
     * removes them, so repeat firings are governed by currentTimeInMillis.
     */
    private Set<String> beacon_onceperday_list = new HashSet<String>();
    /**
     * Distance bands used by getProx, in the metres reported by Beacon.getDistance(): (0, 0.5] is
     * IMMEDIATE and (0.5, 3.0] is NEAR.
     */
    private static double IMMEDIATE = .5;
    private static double NEAR = 3.0;
    /**
     * Set through enableStopRanging/disableStopRanging. The flag below is set through
     * pause/resume. Either one being true makes handleDetectedBeacons return at once.
     */
    private boolean stopRangingInScreen = false;
    private boolean stopRanging = false;
    /**
     * Set false when the post-notification pause starts and true when its timer fires.
     */
    public boolean stopRangingMinTimeBtnBeacons = false;


    /**
     * Read by the timer thread. While inside the app, ranging resumes only if this is true when
     * the delay ends.
     */
    public boolean beaconsDialogDismissed = false;
    /**
     * For every matched rule, selects HomeActivity.showInTheAppMessage when true and a system
     * notification when false.
     */
    public boolean isInsideTheApp = false;

    private String BEACONS_PREFERENCES = "beaconsPrefs";
    private String BEACON_ONCE_LIST_PREFS = "BEACON_ONCE_LIST";
    private String BEACON_ONCEPERDAY_LIST_PREFS = "BEACON_ONCEPERDAY_LIST";
    /**
     * Resolved while the instance is being constructed, so LibraryApplication.context must already
     * be set by then.
     */
    protected AnalyticsManager analyticsManager = ((LibraryApplication) LibraryApplication.context)
            .getAnalyticsManager();

    @Inject
    public AmpBeaconManager() {
    }

    public void pause() {
        stopRanging = true;
    }

    public void resume() {
        stopRanging = false;
    }

    public void enableStopRanging() {
        stopRangingInScreen = true;
    }

    public void disableStopRanging() {
        stopRangingInScreen = false;
    }

    /**
     * In milliseconds. It applies to the next pause started by sendNotification, not to one
     * already running.
     */
    public void setDelayBetweenEachBeacon(int delay) {
        minimumtimebetweenbeaconevents = delay;
    }

    // fills in uuid, major, minor
    private void parseMajorMinor() {
        // Each rule is parsed before it is stored, so every map value carries uuid, major, minor
        // and prox. A rule whose identifier has fewer than two dashes throws out of init.
        for (AmpBeaconNotification abn : listBN) {
            parseOne(abn);
            map_id_notif.put(abn.getBeaconIdentifier(), abn);
            Log.d("map_id_notif", "ampbeaconmanager.parsemajorminor "
                    + Integer.toString(map_id_notif.size()));
        }
    }

    // fills in uuid, major, minor
    private void parseOne(AmpBeaconNotification bNot) {
        // 45C180C6-97B4-4319-80BF-FA299FC0D832-3333-2222
        String s = bNot.getBeaconIdentifier();
        Log.d(TAG + "-parseOne():", "s=" + s);
        // Splits on the last two dashes. For "U-10-7", i is the last dash, so minor is "7"; j is
        // the dash before it, so major is "10" and uuid is "U". With fewer than two dashes a
        // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException. A null
        // identifier throws NullPointerException.
        int i = s.lastIndexOf('-');
        String str = s.substring(0, i);
        int j = str.lastIndexOf('-');
        str.substring(0, j);
        String minor = s.substring(i + 1, s.length());
        String major = s.substring(j + 1, i);
        String uuid = s.substring(0, j);
        bNot.setUuid(uuid);
        bNot.setMajor(major);
        bNot.setMinor(minor);
        // Reads the raw proximity text set by getBeaconNotifications, so a null Proximity column
        // throws here.
        bNot.setProx();
        Log.d(TAG + "-parseOne():", "uuid=" + uuid + " major=" + major + " minor="
                + minor + " prox=" + bNot.getProx());
    }

    public void init(Context _context, Activity activity) {
        Log.d(TAG + "-init():", "init()");
        context = _context;
        this.activity = activity;

        // Order matters: rules must be loaded and parsed before handleDetectedBeacons looks them
        // up. beaconsPrefs must be assigned before either set*Prefs method commits.
        listBN = getBeaconNotifications();
        Log.i(TAG + "-init():", "listBN=" + listBN);
        parseMajorMinor();
        Log.d(TAG + "-init():", "map_id_notif=" + map_id_notif);
        Log.d("map_id_notif",
                "ampbeaconmanager.init " + Integer.toString(map_id_notif.size()));
        beaconsPrefs = _context.getSharedPreferences(BEACONS_PREFERENCES, 0);
        // read the list from preferences; copied because the returned set must not be modified
        beacon_once_list = new HashSet<String>(beaconsPrefs.getStringSet(BEACON_ONCE_LIST_PREFS, new HashSet<String>()));
        beacon_onceperday_list = new HashSet<String>(beaconsPrefs.getStringSet(BEACON_ONCEPERDAY_LIST_PREFS, new HashSet<String>()));

        // Only the first init in the process sets the deadline, to one calendar day from now.
        // Later inits keep the existing value.
        if(currentTimeInMillis==0) {
            currentTimeInMillis = getNextDateInMillis();
        }
    }

    /**
     * ENTERING, EXITING, UNKNOWN and ANYPROXIMITY come only from stored rules. getProx never
     * yields them for a detected beacon.
     */
    private static enum Proximity {
        IMMEDIATE, NEAR, FAR, ENTERING, EXITING, UNKNOWN, ANYPROXIMITY
    }

    /**
     * Non-positive distances fall through to FAR. For example, 0.4 and 0.5 give IMMEDIATE, 3.0
     * gives NEAR, and both 3.2 and -1.0 give FAR.
     */
    private Proximity getProx(Beacon beacon) {
        // determine prox for this beacon
        Proximity ret = Proximity.UNKNOWN;
        double distance = beacon.getDistance();
        if ((distance > 0) && (distance <= IMMEDIATE)) {
            ret = Proximity.IMMEDIATE;
        } else if ((distance > IMMEDIATE) && (distance <= NEAR)) {
            ret = Proximity.NEAR;
        } else {
            ret = Proximity.FAR;
        }
        Log.d(TAG + "-getProx():", "prox_det distance=" + distance
                + " prox=" + ret);
        return ret;
    }

    /**
     * Builds a one-element list holding the detection record for a beacon whose uppercased
     * id1-id2-id3 is a key in map_id_notif; otherwise abn is null and getUuid throws. Major and
     * minor come from the stored rule, not from the beacon, and must be decimal integers or
     * parseInt throws NumberFormatException.
     */
    public List<BeaconCacheDBManager.BeaconAnalytics> getBeaconAnalytics(Beacon mBeacon) {
        String identifier = mBeacon.getId1() + "-" + mBeacon.getId2() + "-" + mBeacon.getId3();
        identifier = identifier.toUpperCase();
        Log.d(TAG + "-handleDetectedBeacons():", "detected identifier="
                + identifier);
        AmpBeaconNotification abn = map_id_notif.get(identifier);
        Log.d("map_id_notif",
                "ampbeaconmanager.getbeaconanalytics " + Integer.toString(map_id_notif.size()));
        String uuid = abn.getUuid();
        int major = Integer.parseInt(abn.getMajor());
        int minor = Integer.parseInt(abn.getMinor());
        // The device id and the timestamp are read at call time, so each record carries the moment
        // of upload, not the moment of ranging.
        String GUID = Messaging.getGcmDeviceId();
        String timeStamp = getISO8601StringForDate(new Date());
        Proximity prox_det = getProx(mBeacon);
        String prox = prox_det.toString();
        List<BeaconCacheDBManager.BeaconAnalytics> beaconAnalyticsList = new ArrayList<>();
        beaconAnalyticsList.add(new BeaconCacheDBManager.BeaconAnalytics(uuid, major, minor, GUID, timeStamp, prox));

        return beaconAnalyticsList;
    }

    /**
     * Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
     * threads. Output is UTC with a literal Z, for example a 14:05:09 UTC instant ends in
     * T14:05:09Z.
     */
    private static String getISO8601StringForDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Handles when a beacon has been detected during the scanning phase. If the
     * detected beacon has an associated beacon notification, then a push
     * notification is sent to the user, with the associated message.
     *
     * @param beacons the beacons that were found
     */
    public void handleDetectedBeacons(Collection<Beacon> beacons, Region region) {
        Log.d(TAG + "-handleDetectedBeacons():", "stopRanging=" + stopRanging
                + " beacons.size()=" + beacons.size());
        Log.d(TAG + "-handleDetectedBeacons():", "stopRangingInScreen="
                + stopRangingInScreen);
        // Both gates are checked before any work, so while paused or suppressed the whole batch is
        // dropped rather than queued.
        if (stopRanging) {
            return;
        }
        if (stopRangingInScreen) {
            return;
        }

        Log.d(TAG + "-handleDetectedBeacons():", "isInsideTheApp="
                + isInsideTheApp);
        int count = 0;
        for (Beacon beacon : beacons) {
            ArrayList<String> identifierList = new ArrayList<String>();
            List<Identifier> beaconIdentifiers = beacon.getIdentifiers();
            String id = "";
            // Joins every identifier with a dash and drops the trailing one, so identifiers U, 10
            // and 7 give "U-10-7". The result is uppercased to match map keys. With no
            // identifiers, id stays empty and the trim is skipped.
            for (Identifier ids : beaconIdentifiers) {
                id = id + ids.toString() + "-";
            }
            if (!Utils.isNullOrEmpty(id))
                id = id.substring(0, id.length() - 1);
            id = id.toUpperCase();
            identifierList.add(id);
            Log.d(TAG + "-handleDetectedBeacons():", "detected identifier="
                    + id);
            AmpBeaconNotification abn = map_id_notif.get(id);
            Log.d("map_id_notif", "ampbeaconmanager.handeldetectedbeacons in beacon loop " + Integer.toString(map_id_notif.size()));
            Log.d(TAG + "-handleDetectedBeacons():", "map_id_notif="
                    + map_id_notif);
            Log.d(TAG + "-handleDetectedBeacons():", "abn=" + abn);
            // No rule exists for this id. After the prev_detected check below, the beacon is
            // skipped with continue.
            if (abn == null) {
                Log.d(TAG + "-handleDetectedBeacons():", "UNKNOWN identifier=" + id);
                if (prev_detected.contains(id)) {
                    abn = map_id_notif.get(id);
                    Log.d("map_id_notif", Integer.toString(map_id_notif.size()));
                    if (abn.isExiting()) {
                        Log.d(TAG + "-handleDetectedBeacons():", "EXITED");
                        if (isInsideTheApp) {
                            ((HomeActivity) activity).showInTheAppMessage(abn);
                        } else {
                            sendNotification(abn, beacon, false);
                        }
                        String beaconName = abn.getBeaconName();
                        if (Utils.isNullOrEmpty(beaconName))
                            beaconName = "";

                        upLoadAnalytics(false, beacon, beaconName);
                        Log.d("BeaconAnalytics", "uploading  AmpBeaconManager");
                    }
                }
                continue;
            }
            Proximity prox_det = getProx(beacon);

            Proximity prox_abn = abn.getProx();

            Log.d(TAG + "-handleDetectedBeacons():", "prox_det=" + prox_det
                    + " prox_abn=" + prox_abn + ",getMessageContent="
                    + abn.getMessageContent());
            // The detected band must equal the rule's band unless the rule says AnyProximity.
            // Rules whose prox is ENTERING, EXITING or UNKNOWN never pass this test, because
            // getProx returns only IMMEDIATE, NEAR or FAR.
            if ((prox_det != prox_abn) && (prox_abn != Proximity.ANYPROXIMITY)) {
                continue;
            }
            Log.d(TAG + "-handleDetectedBeacons():", "MATCH prox_det=" + prox_det
                    + " prox_abn=" + prox_abn + ",getMessageContent="
                    + abn.getMessageContent());
            // Rebuilt from the first three identifiers only. This is the key for the once,
            // once-per-day and prev_detected sets, and it equals the joined id for a
            // three-identifier beacon.
            id = beacon.getId1() + "-" + beacon.getId2() + "-" + beacon.getId3();
            id = id.toUpperCase();

            Log.d(TAG + "xBeaconManager-handleDetectedBeacons():", "detected identifier="
                    + id);
            Log.d(TAG + "-handleDetectedBeacons():",
                    "TriggerFrequency abn.isOnce()=" + abn.isOnce());
            Log.d(TAG + "-handleDetectedBeacons():",
                    "TriggerFrequency abn.isOncePerDay()=" + abn.isOncePerDay());
            Log.d(TAG + "-handleDetectedBeacons():",
                    "TriggerFrequency abn.isEveryTime()=" + abn.isEveryTime());
            Log.d(TAG + "-handleDetectedBeacons():", "DETECTED");
            // Once: fires only if the id was never recorded, then persists it so it never fires
            // again, even after a restart. The return after firing skips every remaining beacon in
            // the batch.
            if (abn.isOnce()) {
                boolean result = beacon_once_list.contains(id);
                if (result == false) {
                    Log.d(TAG + "-handleDetectedBeacons():",
                            "TriggerFrequency ONCE DETECTED");
                    if (isInsideTheApp) {
                        ((HomeActivity) activity).showInTheAppMessage(abn);
                    } else {
                        sendNotification(abn, beacon, false);
                    }
                    // The set is updated before setBeaconOnceListPrefs so that the committed copy
                    // includes this id.
                    beacon_once_list.add(id);
                    prev_detected.add(id);
                    setBeaconOnceListPrefs();
                    upLoadAnalytics(false, beacon, abn.getBeaconName());
                    Log.d("BeaconAnalytics", "uploading  AmpBeaconManager");
                    return;
                } else {
                    Log.d(TAG + "-handleDetectedBeacons():",
                            "TriggerFrequency ONCE DETECTED AGAIN");
                }
            } else if (abn.isOncePerDay() == false) {
                Log.d(TAG + "-handleDetectedBeacons():",
                        "TriggerFrequency EVERY-TIME DETECTED");
                // if showINTHEAPP message is visible in that case donot call
                // sendNotification

                if (isInsideTheApp) {
                    Log.d(TAG + "-handleDetectedBeacons():",
                            "***showInTheAppMessage called");
                    ((HomeActivity) activity).showInTheAppMessage(abn);
                } else {
                    sendNotification(abn, beacon, false);
                }
                upLoadAnalytics(false, beacon, abn.getBeaconName());
                Log.d("BeaconAnalytics", "uploading  AmpBeaconManager");
                prev_detected.add(id);
                return;
            } else {
                // Once per day: the first sighting ever fires immediately. Later sightings fire
                // only once the current time has reached the shared deadline, which then moves one
                // day ahead. For example, with a deadline of 09:00 tomorrow, a repeat today at
                // 15:00 is skipped, while one tomorrow at 09:30 fires and moves the deadline to
                // 09:30 the day after.
                boolean result = beacon_onceperday_list.contains(id);
                if (result == false) {
                    beacon_onceperday_list.add(id);
                    prev_detected.add(id);
                    Log.d(TAG + "-handleDetectedBeacons():",
                            "TriggerFrequency ONCE PER DAY DETECTED");
                    if (isInsideTheApp) {
                        ((HomeActivity) activity).showInTheAppMessage(abn);
                    } else {
                        sendNotification(abn, beacon, false);
                    }
                    setBeaconOncePerDayListPrefs();
                    upLoadAnalytics(false, beacon, abn.getBeaconName());
                    Log.d("BeaconAnalytics", "uploading  AmpBeaconManager");
                    return;
                } else {
                    Log.d(TAG + "-handleDetectedBeacons():",
                            "TriggerFrequency ONCE PER DAY DETECTED AGAIN");
                    long currentTimeInMilli = getCurrentTimeInMillis();
                    // The deadline is shared by every once-per-day beacon, so one beacon's repeat
                    // pushes it forward for all the others too.
                    if (currentTimeInMillis <= currentTimeInMilli) {
                        if (isInsideTheApp) {
                            ((HomeActivity) activity).showInTheAppMessage(abn);
                        } else {
                            sendNotification(abn, beacon, false);
                        }
                        currentTimeInMillis = getNextDateInMillis();
                        upLoadAnalytics(false, beacon, abn.getBeaconName());
                        Log.d("BeaconAnalytics", "uploading  AmpBeaconManager");
                        return;
                    }
                }
            }
            count++;
        }

    }


    /**
     * Starts a new BeaconCacheDBManager task on each call with the record from getBeaconAnalytics,
     * so the same map-lookup preconditions apply. It then logs a Beacon_Detection event under the
     * rule's beacon name. Every caller in this class passes false for fromCache.
     */
    private void upLoadAnalytics(boolean fromCache, Beacon beacon, String beaconName) {
        BeaconCacheDBManager.UploadCachedBeaconAnalyticsTask mUploadCachedBeaconAnalyticsTask = new BeaconCacheDBManager.UploadCachedBeaconAnalyticsTask();
        mUploadCachedBeaconAnalyticsTask.init(fromCache);
        mUploadCachedBeaconAnalyticsTask.execute(getBeaconAnalytics(beacon));
        analyticsManager.logEvent(beaconName, "Beacon_Detection");
    }

    /*Stores the identifiers of beacons with the "once" trigger frequency in preferences */
    private void setBeaconOnceListPrefs() {
        // commit writes synchronously on the calling thread, unlike apply, so the set is on disk
        // before the caller goes on.
        SharedPreferences.Editor editor = beaconsPrefs.edit();
        editor.putStringSet(BEACON_ONCE_LIST_PREFS, beacon_once_list);
        editor.commit();
    }

    /*Stores the identifiers of beacons with the "once per day" trigger frequency
     *in preferences */
    private void setBeaconOncePerDayListPrefs() {
        // Same synchronous commit as setBeaconOnceListPrefs, but for the once-per-day set.
        SharedPreferences.Editor editor = beaconsPrefs.edit();
        editor.putStringSet(BEACON_ONCEPERDAY_LIST_PREFS, beacon_onceperday_list);
        editor.commit();
    }

    /**
     * Gets the current milli seconds
     *
     * @return the current time in millis
     */
    private long getCurrentTimeInMillis() {
        // Reads the current instant through a fresh calendar, so the value equals
        // System.currentTimeMillis() at the moment of the call.
        GregorianCalendar gc = new GregorianCalendar();
        long timeInMilli = 0;
        Log.d(TAG + "-handleDetectedBeacons():", "Current time in millis"
                + gc.getTimeInMillis());
        timeInMilli = gc.getTimeInMillis();
        return timeInMilli;
    }

    /**
     * Gets the tomorrow date in milli seconds
     *
     * @return the next date time
     */
    private long getNextDateInMillis() {
        GregorianCalendar gc = new GregorianCalendar();
        long nextTimeInMillis = 0;
        Log.d(TAG + "-handleDetectedBeacons():", "Current time in millis"
                + gc.getTimeInMillis());
        // Adds one calendar day in the default time zone, so the result keeps the same local clock
        // time: 10:15 today becomes 10:15 tomorrow. Across a daylight-saving change that is 23 or
        // 25 hours later.
        gc.add(Calendar.DATE, 1);
        nextTimeInMillis = gc.getTimeInMillis();
        Log.d(TAG + "-handleDetectedBeacons():", "Next date time in millis"
                + gc.getTimeInMillis());
        Log.d(TAG + "-handleDetectedBeacons():", "Back to Current time in millis"
                + gc.getTimeInMillis());
        return nextTimeInMillis;
    }


    /*minimum Delay between each beacon event*/
    public void setDelayInReadingNextBeacon() {
        // run() is called directly, so the body executes on the calling thread: it lowers that
        // thread's priority and pauses ranging. Only the Timer's own thread waits out the delay.
        Runnable task = new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                pause();
                stopRangingMinTimeBtnBeacons = false;
                // A new Timer, and with it a new thread, is created for every system notification.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        stopRangingMinTimeBtnBeacons = true;
                        // Inside the app, ranging resumes only if beaconsDialogDismissed is
                        // already true when the delay ends. Otherwise it stays paused until
                        // resume() is called again.
                        if (isInsideTheApp) {
                            if (beaconsDialogDismissed) {
                                resume();
                            }
                        } else
                            resume();
                    }
                }, minimumtimebetweenbeaconevents);
            }
        };
        task.run();
    }

    private void sendNotification(AmpBeaconNotification abn, Beacon beacon, boolean isTestMessage) {
        // Pausing first means no further detections are handled until the timer resumes ranging.
        setDelayInReadingNextBeacon();

        Log.d(TAG + "-sendNotification():", "abn=" + abn);
        Log.d(TAG + "-sendNotification():",
                "abn.getTargetPath()=" + abn.getTargetPath());
        String contentText = abn.getMessageContent();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("");
        builder.setContentText(contentText);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.beacons);
        // The large icon is read through a throwaway ImageView. R.drawable.icon must be a bitmap
        // drawable or the cast throws ClassCastException.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon);
        Bitmap largeIcon = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        builder.setLargeIcon(largeIcon);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        builder.setPriority(Notification.PRIORITY_HIGH);

        // get the intent for when the notification is clicked
        Intent notificationIntent = getMessageIntent(abn.getTargetPath());

        // The fixed request code 5 with FLAG_CANCEL_CURRENT cancels any earlier pending intent
        // with the same code, so only the newest notification's tap target stays valid.
        // FLAG_IMMUTABLE keeps other senders from changing its extras.
        PendingIntent targetIntent = PendingIntent.getActivity(context, 5,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Log.d(TAG + "-sendNotification():", "targetIntent.getComponent()="
                + targetIntent.getTargetPackage());
        builder.setContentIntent(targetIntent);

        // get the notification manager service
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // only allow one notification at a time
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // Reached only on the system-notification path. In-app messages shown by
        // handleDetectedBeacons do not make this tracking call.
        analyticsManager.trackBeaconDetected(context, abn);
    }

    /**
     * Requires context to be set by init. The int that ItemManager extracts from the path is
     * passed unchanged as the ItemIdToLoad extra to NotificationActivity2.
     */
    public Intent getMessageIntent(String targetPath) {
        // since the targetPath has the item id as a property, we need to parse
        // for it and then extract and accordingly load the page
        int itemId = ItemManager.getTargetItemIdFromPath(targetPath);
        Intent notificationIntent = new Intent(context,
                NotificationActivity2.class);
        notificationIntent.putExtra("ItemIdToLoad", itemId);
        Log.d(TAG + "-getMessageIntent():", "itemId=" + itemId);
        return notificationIntent;
    }

    /**
     * Loads the enabled, non-deleted beacon notifications from the
     * BeaconNotifications table.
     *
     * @return the beacon notifications
     */
    public List<AmpBeaconNotification> getBeaconNotifications() {
        Log.i(TAG + "-getBeaconNotifications():", "");
        DatabaseService database = DatabaseManager.getMainDatabase();
        List<AmpBeaconNotification> listB = new ArrayList<>();

        try {
            // The database lock is taken before the query and released in finally, so it is freed
            // even when a SQLiteException is thrown. In that case the rows read so far are
            // returned.
            database.lock();
            String q = "SELECT * FROM BeaconNotifications";
            Cursor cursor = database.rawQuery(q);
            Log.i(TAG + "-getBeaconNotifications():", "cursor.getCount()="
                    + cursor.getCount());
            // Each row becomes one AmpBeaconNotification holding the raw text values. uuid, major,
            // minor and prox stay unset until parseOne runs.
            while (cursor.moveToNext()) {
                AmpBeaconNotification abn = new AmpBeaconNotification();
                int c1 = cursor.getInt(cursor.getColumnIndex("_id"));
                Log.i(TAG + "-getBeaconNotifications():", "id=" + c1);
                abn.setId(c1);
                String c2 = cursor.getString(cursor
                        .getColumnIndex("BeaconIdentifier"));
                Log.d(TAG + "-getBeaconNotifications():",
                        "beaconidentifier=" + c2);
                abn.setBeaconIdentifier(c2);

                c2 = cursor.getString(cursor
                        .getColumnIndex("BeaconName"));
                Log.d(TAG + "-getBeaconNotifications():",
                        "beaconname=" + c2);
                abn.setBeaconName(c2);

                // Deleted and Enabled must be non-null, because isDeleted and isEnabled call
                // toLowerCase on them.
                c2 = cursor.getString(cursor.getColumnIndex("Deleted"));
                Log.d(TAG + "-getBeaconNotifications():", "deleted=" + c2);
                abn.setDeleted(c2);
                c2 = cursor.getString(cursor.getColumnIndex("Enabled"));
                Log.d(TAG + "-getBeaconNotifications():", "enabled=" + c2);
                abn.setEnabled(c2);
                c2 = cursor.getString(cursor.getColumnIndex("Manufacturer"));
                Log.d(TAG + "-getBeaconNotifications():", "manufac=" + c2);
                abn.setManufacturer(c2);

                c2 = cursor.getString(cursor.getColumnIndex("MessageContent"));
                Log.d(TAG + "-getBeaconNotifications():", "message=" + c2);
                abn.setMessageContent(c2);
                c2 = cursor.getString(cursor.getColumnIndex("Proximity"));
                Log.d(TAG + "-getBeaconNotifications():", "prox=" + c2);
                abn.setProximity(c2);
                c2 = cursor.getString(cursor.getColumnIndex("Revision"));
                Log.d(TAG + "-getBeaconNotifications():", "revision=" + c2);
                abn.setRevision(c2);
                c2 = cursor.getString(cursor.getColumnIndex("TargetPath"));
                Log.d(TAG + "-getBeaconNotifications():", "target=" + c2);
                abn.setTargetPath(c2);
                c2 = cursor
                        .getString(cursor.getColumnIndex("TriggerFrequency"));
                Log.d(TAG + "-getBeaconNotifications():", "freq=" + c2);
                abn.setTriggerFrequency(c2);

                Log.d(TAG + "-getBeaconNotifications():",
                        "abn.isDeleted()=" + abn.isDeleted());

                if (!abn.isDeleted()) {
                    Log.d(TAG + "-getBeaconNotifications():", "abn="
                            + abn);
                    Log.d(TAG + "-getBeaconNotifications():", "abn="
                            + abn.isEnabled());
                    Log.d(TAG + "-getBeaconNotifications():",
                            "abn.isEntering()=" + abn.isEntering());
                    Log.d(TAG + "-getBeaconNotifications():",
                            "abn.isExiting()=" + abn.isExiting());
                    Log.d(TAG + "-getBeaconNotifications():",
                            "abn.isOnce()=" + abn.isOnce());
                    Log.d(TAG + "-getBeaconNotifications():",
                            "abn.isOncePerDay()=" + abn.isOncePerDay());
                    Log.d(TAG + "-getBeaconNotifications():",
                            "abn.isEveryTime()=" + abn.isEveryTime());
                    // Only rows whose Enabled is "true" in any case are kept, and only rows whose
                    // Deleted is "true" are dropped. Any other text counts as false for both.
                    if (abn.isEnabled() && !abn.isDeleted())
                        listB.add(abn);
                }

            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "error retrieving beaconnotification");
            e.printStackTrace();
        } finally {
            database.unlock();
        }

        Log.i(TAG + "-getBeaconNotifications():", "listB.size()="
                + listB.size());
        return listB;
    }

    /**
     * Defines a beacon notification read from the BeaconNotifications table.
     */
    public class AmpBeaconNotification {
        /**
         * Raw column values from BeaconNotifications, all held as text.
         */
        int id;
        String beaconIdentifier;
        String beaconName;
        String deleted;
        String enabled;
        String manufacturer;
        String messageContent;
        String proximity;
        String revision;
        String targetPath;
        String triggerFrequency;
        /**
         * Derived by parseOne from beaconIdentifier, and null until then.
         */
        String uuid;
        String major;
        String minor;
        /**
         * Set only by setProx, from the proximity text.
         */
        Proximity prox;

        public void setUuid(String _val) {
            uuid = _val;
        }

        public String getUuid() {
            return uuid;
        }

        public void setMajor(String _val) {
            major = _val;
        }

        public String getMajor() {
            return major;
        }

        public void setMinor(String _val) {
            minor = _val;
        }

        public String getMinor() {
            return minor;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBeaconIdentifier() {
            return beaconIdentifier;
        }

        public void setBeaconIdentifier(String beaconIdentifier) {
            this.beaconIdentifier = beaconIdentifier;
        }

        public String getBeaconName() {
            return beaconName;
        }

        public void setBeaconName(String beaconName) {
            this.beaconName = beaconName;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public String getProximity() {
            return proximity;
        }

        public void setProximity(String proximity) {
            this.proximity = proximity;
        }

        public String getRevision() {
            return revision;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }

        public String getTargetPath() {
            return targetPath;
        }

        public void setTargetPath(String targetPath) {
            this.targetPath = targetPath;
        }

        public String getTriggerFrequency() {
            return triggerFrequency;
        }

        public void setTriggerFrequency(String triggerFrequency) {
            this.triggerFrequency = triggerFrequency;
        }

        @Override
        public String toString() {
            String s = beaconIdentifier + " " + messageContent + " "
                    + proximity;
            return s;
        }

        /**
         * True only for "true" in any letter case. A null value throws NullPointerException.
         */
        public boolean isDeleted() {
            boolean ret = false;
            String val = getDeleted();
            if (val.toLowerCase().equals(("true")) != false) {
                ret = true;
            }
            return ret;
        }

        /**
         * Same rule as isDeleted, applied to the Enabled column.
         */
        public boolean isEnabled() {
            boolean ret = false;
            String val = getEnabled();
            if (val.toLowerCase().equals(("true")) != false) {
                ret = true;
            }
            return ret;
        }

        /**
         * Matches "entering perimeter" with a space, whereas setProx maps the spaceless
         * "enteringperimeter" to ENTERING, so one stored value cannot satisfy both.
         */
        public boolean isEntering() {
            boolean ret = false;
            String val = getProximity();
            if (val.toLowerCase().equals(("entering perimeter")) != false) {
                ret = true;
            }
            return ret;
        }

        /**
         * Consulted by handleDetectedBeacons for the exit branch. It uses the same space-separated
         * form as isEntering.
         */
        public boolean isExiting() {
            boolean ret = false;
            String val = getProximity();
            if (val.toLowerCase().equals(("exiting perimeter")) != false) {
                ret = true;
            }
            return ret;
        }

        /**
         * Case-insensitive comparison. A null trigger frequency throws NullPointerException.
         */
        public boolean isOnce() {
            boolean ret = false;
            if (getTriggerFrequency().equalsIgnoreCase("once")) {
                ret = true;
            }
            return ret;
        }

        public boolean isOncePerDay() {
            boolean ret = false;
            if (getTriggerFrequency().equalsIgnoreCase("OncePerDay")) {
                ret = true;
            }
            return ret;
        }

        /**
         * Accepts both "EveryTime" and "Every Time". handleDetectedBeacons dispatches on isOnce
         * and isOncePerDay alone, so there this is only logged.
         */
        public boolean isEveryTime() {
            boolean ret = false;
            String val = getTriggerFrequency();
            if (val.equalsIgnoreCase(("EveryTime"))) {
                ret = true;
            } else if (val.equalsIgnoreCase(("Every Time"))) {
                ret = true;
            }

            return ret;
        }

        public Proximity getProx() {
            return prox;
        }

        /**
         * Defaults to UNKNOWN and compares case-insensitively, so "NEAR" and "near" both give
         * NEAR, while unrecognised text stays UNKNOWN and never matches a detected beacon.
         */
        public void setProx() {
            prox = Proximity.UNKNOWN;
            String p = getProximity();
            if (p.equalsIgnoreCase("immediate")) {
                prox = Proximity.IMMEDIATE;
            } else if (p.equalsIgnoreCase("near")) {
                prox = Proximity.NEAR;
            } else if (p.equalsIgnoreCase("far")) {
                prox = Proximity.FAR;
            } else if (p.equalsIgnoreCase("enteringperimeter")) {
                prox = Proximity.ENTERING;
            } else if (p.equalsIgnoreCase("exitingperimeter")) {
                prox = Proximity.EXITING;
            } else if (p.equalsIgnoreCase("AnyProximity")) {
                prox = Proximity.ANYPROXIMITY;
            }
        }

    }

    public int getNotificationIconResourceId() {
        int notificationImageResourceId = 0;

        // On API 21 and above the notification-specific icon is chosen. The zero check then falls
        // back to the app icon on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationImageResourceId = R.drawable.icon_notification;
        }
        if (notificationImageResourceId == 0) {
            notificationImageResourceId = R.drawable.icon;
        }
        Log.d(TAG, "notificationImageResourceId=" + notificationImageResourceId);

        return notificationImageResourceId;
    }

}
