package com.zenvevia.amp.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class Utils {

    private static String TAG = "Utils";
    /**
     * Each value maps to the stage name matched in getUserDataCollection.
     */
    public static enum UDCLocation
    {
    	STARTOFCHALLENGE, PRERESULT, ENDOFCHALLENGE
    }

    /**
     * Shared and mutable; SimpleDateFormat is not thread-safe, so use it from one thread at a
     * time. It uses the default locale and time zone.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /*
     * Formats specified time in milliseconds from epoch with dateFormat
     */

    public static String getCalendarString(long d) {
        String out = dateFormat.format(d);
        return out;
    }

    public static String getCalendarString(Calendar c) {
        // A null calendar yields the literal text "NULL" rather than throwing.
        return c == null ? "NULL" : getCalendarString(c.getTimeInMillis());
    }

    /**
     * Builds a new formatter per call; returns null when the string does not match the format.
     */
    public static Date getDate(String format, String dateString)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getDayOfMonth(Date date)
    {
        return (String) DateFormat.format("dd", date);
    }

    public static String getFullMonthName(Date date)
    {
        return (String) DateFormat.format("MMMM", date);
    }

    /**
     * A whitespace-only string counts as not empty.
     */
    public static boolean isNullOrEmpty(String s) {
        boolean ret = false;
        if ( s == null || s.isEmpty() )
            ret = true;
        return ret;
    }

    /*
     * if the app domain setting named _iep is provided, use that value,
     * otherwise use the app domain setting named _default.
     */
    public static String getItemColor(String _iep, String _default) {

        // Only null triggers the fallback; an empty setting value is returned as is.
        String ret = LibraryApplication.getAppDomainSetting(_iep);
        if ( ret == null ) {
            ret = LibraryApplication.getAppDomainSetting(_default);
        }
        return ret;
    }

    /**
     * No zero padding or prefix. For example 0x00FF00 gives "ff00", and an opaque 0xFF00FF00 gives
     * "ff00ff00".
     */
    public static String getColorHexFromInt(int i) {
        String hs = Integer.toHexString(i);
        return hs;
    }



    /**
     * A result of -1, whether stored or passed as the default, marks first launch. This method
     * never sets the flag back to false.
     */
    public static int getPrefInt(Context _ctx, String _fileName, String _key, int _default) {
        SharedPreferences settings = _ctx.getSharedPreferences(_fileName, 0);
        int value = settings.getInt(_key,_default);
        Log.i("AmpFragTAG", "value=" + value);
        Log.i("AmpFragTAG", "settings.getAll()=" + settings.getAll());
        if(value == -1)
        {
            LibraryApplication.IS_FIRST_LAUNCH = true;
        }
        Log.i("AmpFragTAG", "isf=" + LibraryApplication.IS_FIRST_LAUNCH);
        return value;
    }

    public static void setPrefInt(Context _ctx, String _fileName, String _key, int _value) {
        SharedPreferences settings = _ctx.getSharedPreferences(_fileName, 0);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putInt(_key, _value);
        settingsEditor.commit();
        // Writing -1 also marks first launch, so storing -1 is a way to force it.
        if(_value == -1)
        {
            LibraryApplication.IS_FIRST_LAUNCH = true;
        }
        Log.i("AmpFragTAG", "isf=" + LibraryApplication.IS_FIRST_LAUNCH);
    }

    public static void copyDBToExternal(String _currentDBPath, String _backupDBPath) {

        String currentDBPath = "//data//com.example.venueapp/databases//amp";
        String backupDBPath = "venueapp";
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // Copies only when external storage is writable and the source database exists. Any
            // exception is logged and swallowed, so callers get no failure signal.
            if (sd.canWrite()) {
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies the whole source file from offset 0 in one transfer.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Log.i(TAG, "xx copyDBToExternal xx=" + data.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "e=" + e);
        }
    }



    /**
     * Get the location for the map button.
     *
     * This could be on the passed in item or on an ancestor of that item.  We
     * walk up the tree until we find the location on the item or an
     * ancestor; if none is found, null is returned.
     *
     * @param item the item
     * @return a pair with element 1 being the locationId and element 2
     * being the id of the item that has the location.  This will
     * return null if we cant find the id.
     */
    public static Pair<Integer,Integer> getLocationIdForMapButton(Item item)
    {
        Pair<Integer,Integer> pair = null;
        // Recursion stops at a null item or id 0. Each level costs one location lookup and one
        // parent lookup.
        if(item != null && item.getId() != 0)
        {
            int locationId = LocationInfoManager.getLocationIdForId(item.getId());
            if(locationId != -1)
            {
                // First element is the location id, second is the id of the item that carries it.
                pair = new Pair<Integer, Integer>(locationId, item.getId());
            }
            else
            {
                Item parent = ItemManager.getItemForId(item.getParentId());
                pair = getLocationIdForMapButton(parent);
            }
        }
        return pair;
    }

    public static String getCommaSeparatedStringFromStringArray(String[] array) {
        return getCommaSeparatedStringFromStringArray(array, true);
    }

    /*
     * takes item ids and returns comma separated list
     * of items, with quotes (') around them when withQuotes is set
     */
    public static String getCommaSeparatedStringFromStringArray(String[] array, boolean withQuotes) {
        if (array != null && array.length > 0) {
            StringBuilder nameBuilder = new StringBuilder();
            for (String n : array) {
                if( withQuotes ) {
                    // Embedded single quotes are doubled. For example {"a","b'c"} gives 'a','b''c'
                    // with quotes, or a,b''c without. Elements must not be null.
                    nameBuilder.append("'").append(n.replace("'", "''")).append("',");
                }
                else {
                    nameBuilder.append(n.replace("'","''")).append(",");
                }
            }
            // Drops the trailing comma; safe because the non-empty check guarantees at least one
            // was appended.
            nameBuilder.deleteCharAt(nameBuilder.length() - 1);
            return nameBuilder.toString();
        } else {
            return "";
        }

    }

    public static String getCommaSeparatedStringFromIntArray(int[] array) {
        return getCommaSeparatedStringFromIntArray(array, true);
    }

    /*
     * takes item ids and returns comma separated list
     * of items, with quotes (') around them when withQuotes is set
     */
    public static String getCommaSeparatedStringFromIntArray(int[] array, boolean withQuotes) {
        if (array != null && array.length > 0) {
            StringBuilder nameBuilder = new StringBuilder();
            for (int n : array) {
                if( withQuotes ) {
                    nameBuilder.append("'").append(String.valueOf(n)).append("',");
                }
                else {
                    nameBuilder.append(String.valueOf(n)).append(",");
                }
            }
            // Drops the trailing comma. For example {1,2} gives '1','2', or 1,2 without quotes.
            nameBuilder.deleteCharAt(nameBuilder.length() - 1);
            return nameBuilder.toString();
        } else {
            return "";
        }

    }


    public static String[] getStringArrayFromlist(List<String> stringList) {

        // Create a new String[] with the size of the list
        String[] newArray = new String[stringList.size()];

        // Convert the list in to String[] using the List toArray method
        return stringList.toArray(newArray);
    }

    public static int[] getIntArrayFromlist(List<Integer> intList) {

        Integer[] intermediaryArray = new Integer[intList.size()];

        Integer[] intermediaryArray1 = intList.toArray(intermediaryArray);

        // Create a new int[] with the size of the list
        int newArray[] = new int[intList.size()];

        if(intList.size() > 0)
        {
            for(int i =0;i<intList.size();i++)
            {
                // Auto-unboxing throws NullPointerException for a null element.
                newArray[i]= intermediaryArray1[i];
            }
        }
        else
        {
            newArray = new int[0];
        }

        return newArray;
    }
    public static String getCommaSeparatedStringFromArrayList(List<String> arraylist, boolean withQuotes) {

        return Utils.getCommaSeparatedStringFromStringArray(getStringArrayFromlist(arraylist), withQuotes);
    }

    public static String getCommaSeparatedStringFromArrayList(List<String> arraylist) {

        return Utils.getCommaSeparatedStringFromStringArray(getStringArrayFromlist(arraylist));
    }

    public static ArrayList<String> getStringArrayListFromCommaSeparatedString(String commaSeparatedString) {

        // String.split drops trailing empty strings, so "a,,b," gives [a, , b]. An empty input
        // gives a one-element list holding "". A null input throws.
        String[] keywords = commaSeparatedString.split(",");
        return new ArrayList<String>(Arrays.asList(keywords));
    }

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {

        Bitmap bitmap= null;
        // Returns the drawable's own Bitmap instance rather than a copy, so callers share it.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Drawables with no intrinsic size report -1, so they are drawn into a 1x1 bitmap instead.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);  // Single color bitmap will be created of 1x1 pixel
        }
        Canvas canvas = new Canvas(bitmap);
        // Changes the drawable's bounds as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Determine if the application is in the foreground.
     *
     * @param appContext the context of the application
     * @return true - is in the foreground, otherwise false.
     */
    @SuppressWarnings("deprecation")
	public static boolean foreground(Context appContext) {

	ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Activity.ACTIVITY_SERVICE);
        // The first entry is the most recently active task; an empty list would throw
        // IndexOutOfBoundsException.
        List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);

	boolean isActivityFound = false;
	// Package names are compared ignoring case.
	if (services.get(0).topActivity.getPackageName().toString()
		.equalsIgnoreCase(appContext.getPackageName().toString())) {
	    isActivityFound = true;
	}
        return isActivityFound;
    }

    public static String[] extractImageLinks(String input)
    {
        List<String> links = new ArrayList<String>();
        // Collects every web URL in the input, in order of appearance; an input with none gives an
        // empty array.
        Matcher m = Patterns.WEB_URL.matcher(input);
        for ( ; m.find() ; )
        {
            String url = m.group();
            Log.d(TAG ,"URL extracted: " + url);
            links.add(url);
        }
        return links.toArray(new String[links.size()]);
    }


    /*
     * return the resouce ID for the cached image that matches the file
     * name in the url provided.  if the image is not found, return 0 instead
     */
    public static int getCachedImageResourceId(String url) {

        int ret = 0;

        if (!Utils.isNullOrEmpty(url)) {

            String resourceBaseName = ImageFinder.getImageName(url);

            if (!Utils.isNullOrEmpty(resourceBaseName)) {

                // The trimmed base name is used for both the md5 name and the resource lookup.
                resourceBaseName = resourceBaseName.trim();

                String md5Name = ImageFinder.getMd5FileName(url, resourceBaseName);

                if (!Utils.isNullOrEmpty(md5Name)) {
                    ret = ImageFinder.getResourceId(md5Name, resourceBaseName);
                }
            }
        }

        return ret;
    }


    public static String getStringFromEnglishRes(int id) {

       Resources oldResources = LibraryApplication.context.getResources();
       Configuration oldConfiguration = oldResources.getConfiguration();  // Previous config, restored afterwards


       DisplayMetrics metrics = oldResources.getDisplayMetrics();

       Configuration configuration = new Configuration(oldConfiguration);
       Locale locale = new Locale("en", "en");
       configuration.locale=locale;

       // A separate Resources object carries the English locale, so the shared application
       // Resources keep the user's locale for other lookups.
       Resources resources = new Resources(oldResources.getAssets(), metrics, configuration);
       String result = resources.getString(id);
        oldResources.updateConfiguration(oldConfiguration, metrics);
       return result;
   }

    /**
     * Only the temp_amp size is returned; the amp size is just logged. File.length() gives 0 for a
     * missing file.
     */
    public static long checkDBSize()
    {
        String dbNameFromResAMP = "amp";
        Log.d(TAG ,"dbNameFromRes dbNameFromResAMP=" + dbNameFromResAMP);
        File databasePathAMP = LibraryApplication.context.getDatabasePath(dbNameFromResAMP);
        long dbSizeAMP = databasePathAMP.length();
        Log.d(TAG ,"dbNameFromRes dbSizeAMP=" + dbSizeAMP);

        String dbNameFromResTemp = "temp_amp";
        Log.d(TAG ,"dbNameFromRes dbNameFromResTemp=" + dbNameFromResTemp);
        File databasePathTemp = LibraryApplication.context.getDatabasePath(dbNameFromResTemp);
        long dbSizeTemp = databasePathTemp.length();
        Log.d(TAG ,"dbNameFromRes dbSizeTEMP=" +dbSizeTemp);
        return dbSizeTemp;
    }


    /**
     * Return codes: 4 when a previous sync left more to fetch or a due interval is reached while
     * not offline. 1 means sync now, 3 means a mobile interval was stored or is not yet due, 2
     * means the first connected call after an offline postponement, and 5 means not due while not
     * offline. 0 covers alreadyLaunched and offline postponements.
     */
    public static int syncSettingIntervals(Activity activity, boolean alreadyLaunched){
        Log.d(TAG + "-doLaunch()", "syncSettingIntervals called");
        ConnectionModeService.determineConnectionMode();
        Log.d(TAG + "-doLaunch()", "determineConnectionMode called");

        // Check to ensure that if there are any remaining items to sync (delta),
        // perform that sync instead of starting from scratch
        SharedPreferences lastModPrefs = LibraryApplication.context.getSharedPreferences("PREFS_SYNC_LAST_MOD", 0);

        // The default is true, so a device that never wrote this key gets 4 before any time check.
        boolean hasMore = lastModPrefs.getBoolean("PREFS_SYNC_LAST_HAS_MORE", true);

        if (hasMore)
            return 4;

        SharedPreferences settings = LibraryApplication.context.getSharedPreferences("LaunchPrefs", 0);
        long lastSyncTime = settings.getLong("LastSync", 0);
        long now = new Date().getTime();

        List<Item> itemList = ItemManager.getRootItems();
        // Only an empty list resets; a null list keeps the stored time.
        if ( itemList != null && itemList.size() == 0 ) {
            lastSyncTime = 0; // We have to reset this so that when we are compare last sync time and now time, it shouldnt fail
        }

        if ( lastSyncTime == 0 ) //If there were no item fetched, meaning DB was reset, we should proceed to login now.
            return 1;
        else {

            // Whole-unit truncation, e.g. a diff of 7,200,000 ms gives 120 minutes, 2 hours and 0
            // days.
            long diff = now - lastSyncTime;

            long diffMinutes = diff / (60 * 1000);
            long diffHours = diff / (60 * 60 * 1000);
            long diffDays = diff / (24 * 60 * 60 * 1000);
            Log.d(TAG + "-doLaunch()", "diffMinutes=" + diffMinutes);

            if(!alreadyLaunched) {
                // First check if there is a regular sync due, or whether we are getting
                // out of, or into offline mode and sync is not due
                SharedPreferences sharedPreferences = LibraryApplication.context.getSharedPreferences("MobileSyncIntervalSettings", 0);
                String mobileSyncInterval = sharedPreferences.getString("MobileSyncInterval", "Default");
                Log.d(TAG + "-doLaunch()", "mobileSyncInterval=" + mobileSyncInterval);

                if(activity.getIntent().getBooleanExtra("ResetDatabase", false)) {
                    return 1;
                }
                else if (activity.getIntent().getBooleanExtra("ForceSync", false)) {
                    return 1;
                }
                else if(!mobileSyncInterval.equalsIgnoreCase("Default")) {

                    if(mobileSyncInterval.equalsIgnoreCase("EveryTime")) {
                        return 1;
                    }
                    else if(mobileSyncInterval.equalsIgnoreCase("Every Hour")) {
                       // Due once at least one whole hour has elapsed; 59 minutes still returns 3.
                       if(diffHours > 0) {
                           return 1;
                       }
                       return 3;
                    }
                    else if(mobileSyncInterval.equalsIgnoreCase("Every 6 Hours")) {
                       if(diffHours >= 6) {
                           return 1;
                       }
                       return 3;
                    }
                    else if(mobileSyncInterval.equalsIgnoreCase("Once Per Day")) {
                        if(diffDays > 0) {
                            return 1;
                        }
                        return 3;
                    }
                    // An unrecognised interval string always syncs.
                    return 1;
                }
                else {
                    String syncInterval = LibraryApplication.getAppDomainSetting("SyncInterval");
                    if(syncInterval != null && syncInterval.trim().length() > 0) {
                        // Throws NumberFormatException for a non-integer value; the value is not
                        // trimmed before parsing.
                        int syncIntervalInMinutes = Integer.parseInt(syncInterval);
                        Log.d(TAG + "-doLaunch()", "syncInterval InMinutesADS=" + syncIntervalInMinutes);
                        // These three values are stored as a mobile interval and return 3 without
                        // comparing elapsed time. Later calls then take the mobile-interval branch
                        // above.
                        if(syncIntervalInMinutes == 60) {
                            LoadingActivity.setMobileSyncSettingsPrefs("Every Hour");
                            return 3;
                        }
                        else if(syncIntervalInMinutes == 360) {
                            LoadingActivity.setMobileSyncSettingsPrefs("Every 6 Hours");
                            return 3;
                        }
                        else if(syncIntervalInMinutes == 1440) {
                            LoadingActivity.setMobileSyncSettingsPrefs("Once Per Day");
                            return 3;
                        }

                        Log.d(TAG, "diffMinutes=" + diffMinutes + "--syncIntervalInMinutes=" + syncIntervalInMinutes);
                        // Checked before the elapsed-time comparison, so the first connected call
                        // after an offline postponement returns 2 however much time has passed.
                        if(LoadingActivity.isOfflineCheckForSyncInterval && ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
                            LoadingActivity.isOfflineCheckForSyncInterval = false;
                            return 2;
                        }

                        Log.d(TAG, "diffMinutes=" + diffMinutes + "--syncIntervalInMinutes=" + syncIntervalInMinutes);
                        if(diffMinutes >= syncIntervalInMinutes) {
                            //syncIntervalInMinutes expired, if "online", sync is due
                            if (ConnectionModeService.getCurrentMode() != ConnectionModeService.OFFLINE_MODE) {
                                return 4;
                            }
                            else { //else postpone it until it goes to online mode
                                // Falls through to return 0; the flag makes a later connected call
                                // return 2.
                                LoadingActivity.isOfflineCheckForSyncInterval = true;
                            }
                        } else {
                            //sync not due
                            if (ConnectionModeService.getCurrentMode() != ConnectionModeService.OFFLINE_MODE) {
                                return 5;
                            }
                            else { //else postpone it until it goes to online mode
                                LoadingActivity.isOfflineCheckForSyncInterval = true;
                            }
                        }

                    }
                    else {
                        LoadingActivity.setMobileSyncSettingsPrefs("Every Hour"); //If appdomainsetting vule not set, there will be default sync in every hour.
                        return 3;
                    }

                }
            }

        }
        return 0;
    }


    /**
     * The flag is cleared and committed before the dialog appears, so each recorded crash is
     * reported once. Showing an AlertDialog needs an Activity context.
     */
    public static void checkForCrash(Context context) {
        SharedPreferences crashPrefs= PreferenceManager.getDefaultSharedPreferences(context);
        boolean hasCrashed = crashPrefs.getBoolean("Crashed", false);
        if(hasCrashed){
            SharedPreferences.Editor mPrefEditor=crashPrefs.edit();
            mPrefEditor.putBoolean("Crashed", false);
            mPrefEditor.commit();


            AlertDialog forceClose = new AlertDialog.Builder(context).create();
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            forceClose.setMessage(appName + " has recovered from a crash.");
            forceClose.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            forceClose.show();
        }
    }


    /**
     * Gives the boolean details as to whether the UserdataCollection form should be displayed on the passed view stage or not
     * The details are fetched from the itemextraproperty of the item for which quiz was run
     *
     * @param item The item for which the Quiz was run form which which userdatacollection details are fetched
     *
     * @param location The UDCLocation enum whose value determines the stage at we are checking for the display of UserdataCollection form
     */
    public static boolean getUserDataCollection(Item item, Utils.UDCLocation location)
    {
        // Shows only when the item enables collection, has a form id above 0, and lists this
        // stage. The form must also not yet be marked submitted.
        boolean toDisplayUDC = false;
        String udcLocation="";
        switch (location)
        {
            case STARTOFCHALLENGE:
                udcLocation="StartOfChallenge";
                break;
            case PRERESULT:
                udcLocation="BeforeResultsScreen";
                break;
            case ENDOFCHALLENGE:
                udcLocation="CompletionOfChallenge";
                break;
        }
        boolean displayUserDataCollection = item.getItemExtraPropertyBool("DisplayUserDataCollection", false);
        String userDataCollectionFormIdString = item.getItemExtraProperty("UserDataCollectionFormId");
        int userDataCollectionFormId = 0;
        if(!Utils.isNullOrEmpty(userDataCollectionFormIdString))
        {
            // Throws NumberFormatException for a non-numeric form id.
            userDataCollectionFormId = Integer.parseInt(userDataCollectionFormIdString);
        }
        boolean displayUserDataCollectionAtLocation = false;
        if(displayUserDataCollection && userDataCollectionFormId > 0)
        {
            String UDCList = item.getItemExtraProperty("DisplayUserDataCollectionLocation");
            if(!Utils.isNullOrEmpty(UDCList))
            {
                // Entries are matched ignoring case but not trimmed, so a space after a comma
                // prevents a match.
                String[] UDCLocations = UDCList.split(",");
                for (int i = 0; i < UDCLocations.length; i++) {
                    if (UDCLocations[i].equalsIgnoreCase(udcLocation)) {
                        displayUserDataCollectionAtLocation = true;
                        break;
                    }
                }
            }

            //now check if data already submitted or not
            SharedPreferences submittedPrefs = LibraryApplication.context.getSharedPreferences("DataCollectionSubmitted", 0);
            // Submission is keyed by the raw form id string as stored on the item.
            boolean dataCollected = submittedPrefs.getBoolean(userDataCollectionFormIdString, false);
            if(displayUserDataCollectionAtLocation && !dataCollected)
            {
                toDisplayUDC = true;
            }
        }

        return toDisplayUDC;
    }

}
