/*
 * Runs the friend finder screen. The user enters a name to get a numeric PIN from the server,
 * follows friends by typing their PINs, and sees followed friends in a list; each row can open a
 * map or delete that friend. onResume reads the stored PIN and the release flag from shared
 * preferences, restarts FriendFinderService when a session should still be running, and then
 * rebuilds the PIN area, the friend list and the button listeners. Network and database work runs
 * in AsyncTask subclasses: their doInBackground steps write the shared fields friends, mySessionId
 * and sessionActive, and their onPostExecute steps refresh the views from those fields.
 * configureMyPinUI switches the PIN area between name entry and PIN display based only on whether
 * mySessionId is zero.
 */
package com.zenvevia.amp.lib.ff;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implements WebviewManagerDelegate so that the instructions HTML built by WebViewManager can be
 * replaced later through reloadWebview.
 */
public class FriendFinderFragment extends AmpListFragment implements ServiceConnection, AbstractWebviewManager.WebviewManagerDelegate {

    private static final String TAG = "FriendFinderFragment";
    
    /**
     * Format pattern for the session endpoint. %1$s receives the app domain id, so domain 7 gives
     * "friendfinder.svc/app/7/session/". onResume appends this to the data service URL, and the
     * session calls then extend it with "start?name=..." or "<pin>/end".
     */
    public static final String FRIEND_FINDER_SERVICE = "friendfinder.svc/app/%1$s/session/";
    /**
     * Preference key set to true when the user releases the PIN and to false when a new PIN is
     * requested; while it is true, onResume does not restart the service from the stored PIN.
     */
    public static final String FRIEND_FINDER_IS_PIN_RELEASED_PREF = "releaseFFPin";

    /**
     * Request code passed with the location permission request that is made when a PIN is granted
     * without location access.
     */
    public static int PERMISSION_LOCATION_FF = 103;

    /**
     * Friends shown in the list. It stays null until SetupFriendsTask finishes its background
     * step. SetupFriendsTask, DeleteFriendTask and DeleteAllFriendsTask replace it from background
     * threads, and FollowFriendTask appends to it.
     */
    List<Friend> friends;
    /**
     * Base URL of the session endpoint; it is rebuilt on every onResume and read by
     * ChangeStatusTask.
     */
    String serviceName;

    private MenuAdapter adapter;

    /**
     * True when FriendFinderService is taken to be running; it decides whether the PIN button
     * releases the current PIN or requests a new one.
     */
    private boolean sessionActive;

    /**
     * PIN of the user's own session; zero means no PIN and makes configureMyPinUI show the name
     * entry form.
     */
    private int mySessionId;

    private WebView instructions;

    /**
     * Copied from the hosting activity's intent extra "Content" in onActivityCreated; because it
     * is static, every instance of this fragment shares it.
     */
    public static String savedContent;
    /**
     * Copied from the intent extra "Id" in onActivityCreated; it stays -1 when that extra is
     * absent.
     */
    public static int savedId = -1;

    @Inject
    FriendFinderManager ffManager;

    @Inject
    HostProvider hostProvider;

    @Inject
    NavigationManager navManager;

    @Inject
    AmpLocationManager mLocationManager;

    protected AnalyticsManager analyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        super.onCreate(savedInstanceState);
    }

    /**
     * Name of the root item, used as the label for every analytics event this screen logs; it
     * stays null when there is no root item.
     */
    private String itemName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView:" + rootId);
        // The base class inflates R.layout.friendfinder; the background is applied only if the
        // layout contains friend_finder_layout.
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.friendfinder);
        
        View layout = view.findViewById(R.id.friend_finder_layout);
        if(layout != null){
            setupBackground(layout);
        }

        if(getRootItem() != null)
            itemName = getRootItem().getName();

        return view;
    }

    /**
     * Applies the base class text color to the four prompt labels; it runs at the end of onResume,
     * once the views exist.
     */
    private void handleTextColors() {
        TextView namePrompt = (TextView) getView().findViewById(R.id.your_name);
        TextView pinPrompt = (TextView) getView().findViewById(R.id.your_pin);
        TextView friendPrompt = (TextView) getView().findViewById(R.id.your_friends_pin);
        TextView friendsFollowed = (TextView) getView().findViewById(R.id.friends_followed);

        setTextColor(namePrompt);
        setTextColor(pinPrompt);
        setTextColor(friendPrompt);
        setTextColor(friendsFollowed);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked again on every resume because the service may have started or stopped while the
        // screen was not visible.
        sessionActive = checkForActiveService();

        // The app domain id is a string; parseInt throws NumberFormatException if it is not
        // numeric.
        int appDomain = Integer.parseInt(AppDomain.getAppDomainID());

        serviceName = hostProvider.getDataServiceUrl() + String.format(FRIEND_FINDER_SERVICE, appDomain);

        // Mode 0 is Context.MODE_PRIVATE; the file name comes from a string resource and is shared
        // with the PIN button and ChangeStatusTask.
        SharedPreferences settings = getActivity().getSharedPreferences(getResources().getString(R.string.prefs_file_name), 0);
        boolean releasePin = settings.getBoolean(FRIEND_FINDER_IS_PIN_RELEASED_PREF, false);
        // 0 is the default when no PIN has ever been stored; any value above zero counts as a
        // saved session.
        int sessionId = settings.getInt("FriendFinderPin", 0);

        Log.d(TAG, "onResume sessionActive=" + sessionActive + "--releasePin=" + releasePin + "--mySessionId="
                + sessionId);

        // If we have a session (from previous usage) start up the service
        if (!sessionActive && !releasePin && sessionId > 0) {
            // The service is restarted only when location permission is not denied. Otherwise
            // sessionActive stays false, mySessionId becomes 0 below, and the UI falls back to
            // name entry even though a PIN is stored.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                Intent friendFinderIntent = new Intent(getActivity(), FriendFinderService.class);
                friendFinderIntent.putExtra("sessionId", sessionId);

                getActivity().startService(friendFinderIntent);
                sessionActive = true;
            }
        }

        if (sessionActive) {
            Log.d(TAG, "have an active session");
            // The PIN is read from preferences only for an active session, so a stored PIN that
            // was released shows as no PIN.
            mySessionId = settings.getInt("FriendFinderPin", 0);
        } else {

            Log.d(TAG, "no active session");
            mySessionId = 0;
        }

        configureMyPinUI();

        View yourPinLayout = (getView().findViewById(R.id.your_pin_layout));

        // During an active session the PIN area stays visible even with GPS off. Otherwise GPS
        // must be on; if it is not, the area is hidden (INVISIBLE keeps its space in the layout)
        // and an alert explains why.
        if (sessionActive || mLocationManager.gpsEnabled()) {
            yourPinLayout.setVisibility(View.VISIBLE);
        } else {
            yourPinLayout.setVisibility(View.INVISIBLE);
            AlertService.presentAlert(this.getActivity(), getResources().getText(R.string.location_unavailable),
                    getResources().getText(R.string.friend_finder_location_unavailable));

        }

        // Loads the saved friends off the main thread; the list adapter is set only when that load
        // completes.
        SetupFriendsTask task = new SetupFriendsTask();
        task.execute();

        // Listeners are attached again on every resume and replace the earlier ones on the same
        // views.
        setupInstructions();
        setupPinButton();
        setupFollowButton();
        setupRemoveFriendsButton();

        handleTextColors();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Save away the original text and ID of the item.
        savedId = getActivity().getIntent().getIntExtra("Id", -1);
        // Reads the activity intent, not the fragment arguments that setupInstructions uses.
        savedContent = getActivity().getIntent().getStringExtra("Content");

        // Shows an alert if the current connection mode does not allow the Friend Finder
        // operation.
        ConnectionModeService.isOperationAllowedAndShowAlert(getActivity(), "Friend Finder");
    }

    /**
     * Detects whether FriendFinderService is running by scanning the running services for its
     * class name. Integer.MAX_VALUE places no cap on how many are listed, and the application
     * context lets this static method work without a fragment.
     */
    public static boolean checkForActiveService() {
        ActivityManager manager = (ActivityManager) LibraryApplication.context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo rsi : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (rsi.service.getClassName().equals(FriendFinderService.class.getName())) {
                return true;
            }
        }

        return false;

    }

    private void setupInstructions() {
        instructions = (WebView) getView().findViewById(R.id.webview);
        // Color 0 is fully transparent, so the screen background shows through the instructions.
        instructions.setBackgroundColor(0);

        // When the "Content" argument is absent no page is loaded, but the link handler below is
        // still installed.
        String content = getArguments().getString("Content");

        if (content != null) {

            // WebViewManager builds the full HTML page for the item id from the "Id" argument
            // (default 0), and receives this fragment as its first argument.
            String data = new WebViewManager((getArguments().getInt("Id", 0)))
                    .getHtmlContent(this, content, true, "friendfinder");

            // The drawable base URL lets relative resource names in the HTML resolve to the app's
            // drawable resources.
            instructions.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "UTF8", null);
        }

        instructions.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "URL is " + url);
                // A URL starting with "pbn" opens an item directly: "pbn:/42" becomes "42", which
                // is parsed as an item id and resolved by the navigation manager. A non-numeric
                // remainder makes parseInt throw.
                if (url.startsWith("pbn")) {
                    String rowID = url.replaceFirst("pbn:/", "");
                    
                    Intent newIntent = navManager.getIntentForItemId(Integer.parseInt(rowID));
                    startActivity(newIntent);
                }
                else if(url.startsWith("internal")) {

                    String rowId = url.replaceFirst("internal://", "");
                    if (rowId.endsWith("/")) {
                        rowId = rowId.substring(0, rowId.length() - 1);
                    }
                    int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
                    Item item = ItemManager.getItemForId(itemId);
                    navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
                }
                else {
                    // Any other URL returns false so the WebView loads it itself.
                    return false;
                }
                // Returning true tells the WebView the app handled the link, so the WebView does
                // not load it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.i(TAG, "onPageFinished() url=" + url);

                // Each finished page URL is logged as a website view event; null or empty URLs are
                // skipped.
                if (!Utils.isNullOrEmpty(url))
                    analyticsManager.logEvent(url, "WebView_ViewWebsite");
            }

        });

    }

    /**
     * The PIN button branches on sessionActive. With a session it marks the PIN released and ends
     * the session; without one it checks the name and starts a session.
     */
    private void setupPinButton() {
        Button pinButton = (Button) getView().findViewById(R.id.pin_button);
        setupButtonColors(pinButton);

        pinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sessionActive) {
                    SharedPreferences settings = getActivity().getSharedPreferences(
                            getResources().getString(R.string.prefs_file_name), 0);
                    // The release flag is committed before the end request runs, so even if the
                    // server call fails, onResume will not restart the service from the stored
                    // PIN.
                    settings.edit().putBoolean(FRIEND_FINDER_IS_PIN_RELEASED_PREF, true).commit();

                    ChangeStatusTask task = new ChangeStatusTask();
                    // false makes ChangeStatusTask run endFriendFinderSession.
                    task.execute(false);

                    analyticsManager.logEvent(itemName, "FriendFinder_ReleaseMyPIN");
                } else {
                    EditText yourNameField = (EditText) getView().findViewById(R.id.your_name_field);

                    String name = "";
                    try {
                        // Spaces are encoded as %20 instead of "+": "Ann Lee " trims to "Ann Lee"
                        // and becomes "Ann%20Lee", ready to append to the query string.
                        name = URLEncoder.encode(yourNameField.getText().toString().trim(), "UTF-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // A blank or whitespace-only name encodes to "", which shows a toast instead
                    // of requesting a PIN; name also stays "" if encoding throws.
                    if (yourNameField.getText() != null && name.compareTo("") != 0) {
                        SharedPreferences settings = getActivity().getSharedPreferences(
                                getResources().getString(R.string.prefs_file_name), 0);
                        // Clearing the release flag lets a later onResume restart the service from
                        // the new PIN.
                        settings.edit().putBoolean(FRIEND_FINDER_IS_PIN_RELEASED_PREF, false).commit();

                        ChangeStatusTask task = new ChangeStatusTask(name);
                        // true makes ChangeStatusTask run startFriendFinderSession with the
                        // encoded name.
                        task.execute(true);
                    } else {
                        Toast.makeText(getActivity(), R.string.ff_name_required_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setupFollowButton() {
        Button followButton = (Button) getView().findViewById(R.id.follow_button);
        setupButtonColors(followButton);
        followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText friendsPinField = (EditText) getView().findViewById(R.id.friends_pin_field);
                if (friendsPinField.getText() != null) {
                    int id;
                    try {
                        // Empty or non-numeric input, such as "" or "12a", throws
                        // NumberFormatException and shows the enter-PIN toast without starting a
                        // task.
                        id = Integer.parseInt(friendsPinField.getText().toString());
                        FollowFriendTask task = new FollowFriendTask();
                        task.execute(id);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), R.string.ff_enter_pin_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.ff_valid_pin_required_message, Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Only the positive button of the confirmation dialog starts DeleteAllFriendsTask; the
     * negative button just dismisses it.
     */
    private void setupRemoveFriendsButton() {
        Button removeFriendsButton = (Button) getView().findViewById(R.id.remove_friends_button);
        setupButtonColors(removeFriendsButton);
        removeFriendsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.ff_remove_all_friends_button_label);
                builder.setMessage(R.string.ff_remove_all_confirm_message);
                builder.setPositiveButton(R.string.ff_confirm_button_label, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        DeleteAllFriendsTask task = new DeleteAllFriendsTask();
                        task.execute();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * With mySessionId 0 the label asks for a name and the name field shows. With 1234 the label
     * introduces the PIN, the name field is hidden and "1234" is shown.
     */
    private void configureMyPinUI() {
        TextView yourPinOrNameLabel = (TextView) getView().findViewById(R.id.your_name);
        EditText yourNameField = (EditText) getView().findViewById(R.id.your_name_field);
        TextView yourPin = (TextView) getView().findViewById(R.id.your_pin);
        Button pinButton = (Button) getView().findViewById(R.id.pin_button);

        if (mySessionId == 0) {
            Log.d(TAG, "setting up ui for no pin");
            yourPinOrNameLabel.setText(R.string.ff_your_name_label);
            yourNameField.setVisibility(View.VISIBLE);
            yourPin.setVisibility(View.GONE);

            pinButton.setText(R.string.ff_get_my_pin_button_label);
        } else {
            Log.d(TAG, "setting up ui for have pin");
            yourPinOrNameLabel.setText(R.string.ff_your_pin_is_label);
            // Clears any typed name so the form is empty if the PIN is released later.
            yourNameField.setText("");
            yourNameField.setVisibility(View.GONE);
            yourPin.setVisibility(View.VISIBLE);

            // Only this branch hides the spinner here; in the other branch, ChangeStatusTask hides
            // it in its own onPostExecute.
            getView().findViewById(R.id.get_pin_progress).setVisibility(View.GONE);
            pinButton.setText(R.string.ff_release_pin_button_label);

            yourPin.setText(Integer.toString(mySessionId));
        }
    }

    /**
     * The view fields are looked up through the activity when the task is created, which happens
     * on the UI thread inside the follow button listener.
     */
    private class FollowFriendTask extends AsyncTask<Integer, Void, Boolean> {

        boolean alreadyFollowing;

        Friend addedFriend;

        ProgressBar progress = (ProgressBar) getActivity().findViewById(R.id.follow_friend_progress);
        EditText friendPinEditText = (EditText) getActivity().findViewById(R.id.friends_pin_field);
        Button followButton = (Button) getActivity().findViewById(R.id.follow_button);

        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "preExecute.");

            // The button is disabled while the request runs, so the user cannot start a second
            // follow until this one finishes.
            followButton.setEnabled(false);
            friendPinEditText.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

        }

        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                Log.d(TAG, "success!");
                // The current adapter was built around this same friends list, so appending and
                // notifying shows the new row without rebuilding the adapter; addedFriend is set
                // only on success.
                friends.add(addedFriend);
                ((MenuAdapter) getListView().getAdapter()).notifyDataSetChanged();
            } else {
                if (alreadyFollowing) {
                    Log.d(TAG, "already following");
                    Toast.makeText(getActivity(), R.string.ff_already_following_message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "no success");
                }
            }

            Log.d(TAG, "postExecute.");
            followButton.setEnabled(true);
            friendPinEditText.setVisibility(View.VISIBLE);
            friendPinEditText.setText("");
            progress.setVisibility(View.GONE);

            // Reapplies the PIN area from mySessionId.
            configureMyPinUI();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            int pin = params[0];
            return followFriend(pin);
        }

        private Boolean followFriend(int pin) {
            boolean success = false;

            alreadyFollowing = false;

            // Duplicates are checked by PIN against the in-memory list only; a match skips the
            // server call and makes onPostExecute show the already-following toast.
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i).getPin() == pin) {
                    alreadyFollowing = true;
                    break;
                }
            }

            if (!alreadyFollowing) {

                FriendStatusTo status = null;
                // Status is only fetched while online
                if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
                    status = ffManager.handleFriendStatusUpdate(pin);
                }

                Log.d(TAG, "have friend:" + status);

                // When offline, or when the server returns nothing, status is null and success
                // stays false, so onPostExecute only logs and shows no toast.
                if (status != null) {
                    // A status without a name counts as an unknown PIN.
                    if (status.getName() != null) {
                        success = true;
                    } else {
                        success = false;
                    }

                    if (success) {
                        AnalyticsManager.followFriend();

                        analyticsManager.logEvent(itemName, "FriendFinder_FollowFriends");

                        Friend f = new Friend(status, pin);

                        addedFriend = f;

                        Log.d(TAG, "adding friend to list");
                        DatabaseService db = DatabaseManager.getUserDatabase();
                        try {
                            // The friend is saved under the user database lock, which the finally
                            // block releases even if saving throws.
                            db.lock();
                            ffManager.saveFriend(f, db);
                            Log.d(TAG, "saving friend");
                        } finally {
                            db.unlock();
                        }
                    } else {
                        Log.d(TAG, "no success following friend");
                    }
                }
            } else {
                Log.d(TAG, "already following");
            }
            return success;
        }
    }

    /**
     * The Boolean parameter chooses between starting (true) and ending (false) the user's session;
     * the String progress type carries server error messages to a toast on the UI thread.
     */
    private class ChangeStatusTask extends AsyncTask<Boolean, String, Void> {

        ProgressBar progress = (ProgressBar) getActivity().findViewById(R.id.get_pin_progress);
        EditText yourNameEditText = (EditText) getActivity().findViewById(R.id.your_name_field);

        TextView yourPinText = (TextView) getActivity().findViewById(R.id.your_pin);
        Button pinButton = (Button) getActivity().findViewById(R.id.pin_button);

        /**
         * Null when the task is built with the no-argument constructor, which only the PIN release
         * path uses.
         */
        String name; //URL escaped

        public ChangeStatusTask(String name) {
            this.name = name;
        }

        public ChangeStatusTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "preExecute.");

            // The name field and PIN text are hidden while the request runs; configureMyPinUI in
            // onPostExecute restores whichever of them applies.
            pinButton.setEnabled(false);
            yourNameEditText.setVisibility(View.GONE);
            yourPinText.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Toast.makeText(getActivity(), values[0], Toast.LENGTH_SHORT).show();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Log.d(TAG, "postExecute.");
            progress.setVisibility(View.GONE);
            pinButton.setEnabled(true);

            // Redraws the PIN area from mySessionId, which doInBackground has just set or cleared.
            configureMyPinUI();
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            boolean isStartSession = params[0];

            if (isStartSession) {
                startFriendFinderSession();

                Log.i(TAG, "Finding friends");

                // The friend ids are fetched only to log how many there are.
                List<Integer> friendIds = ffManager.getFriendIds();
                Log.i(TAG, "# Friends " + friendIds.size());

            } else {
                endFriendFinderSession();
            }

            return null;
        }

        /**
         * A null dto (offline, no connection, or a timeout) returns false with no message; a dto
         * whose success is false shows its error message through publishProgress.
         */
        private boolean startFriendFinderSession() {

            String url = serviceName + "start?name=" + name;

            FriendSessionTO dto = handleSessionChange(url);

            if (dto != null) {
                if (!dto.getSuccess()) {
                    publishProgress(new String[] { dto.getErrorMessage() });
                } else {

                    AnalyticsManager.createPin();
                    analyticsManager.logEvent(itemName, "FriendFinder_GetMyPin");

                    // The session id from the server becomes the user's PIN and is stored under
                    // "FriendFinderPin" for later onResume calls.
                    mySessionId = dto.getData();

                    SharedPreferences settings = getActivity().getSharedPreferences(
                            getResources().getString(R.string.prefs_file_name), 0);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putInt("FriendFinderPin", mySessionId);

                    editor.commit();

                    // Without location permission, the permission is requested and the service is
                    // not started: sessionActive stays false, but mySessionId is set, so the PIN
                    // still shows. A later onResume starts the service from the stored PIN once
                    // the permission is no longer denied.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        // Activity.requestPermissions exists only from API 23, hence the version
                        // check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            getActivity().requestPermissions(
                                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                                    PERMISSION_LOCATION_FF);
                    } else {

                        Intent friendFinderIntent = new Intent(getActivity(), FriendFinderService.class);
                        friendFinderIntent.putExtra("sessionId", mySessionId);

                        getActivity().startService(friendFinderIntent);
                        sessionActive = true;
                    }
                    return true;
                }
            }

            return false;
        }

        /**
         * The response to the end request is not inspected; the local session is cleared and the
         * service stopped whatever the server returns.
         */
        private boolean endFriendFinderSession() {
            // With PIN 1234 the URL ends in "session/1234/end".
            String url = serviceName + mySessionId + "/end";

            handleSessionChange(url);

            mySessionId = 0;
            Log.d(TAG, "stopping service");
            Intent friendFinderIntent = new Intent(getActivity(), FriendFinderService.class);
            getActivity().stopService(friendFinderIntent);
            sessionActive = false;
            return true;
        }

        /**
         * Returns null when not in connected mode, when no connection is opened, or when getReader
         * times out; otherwise it returns the parsed response.
         */
        private FriendSessionTO handleSessionChange(String url) {
            FriendSessionTO dto = null;
           
            if (ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
                HttpAmpService request = new HttpAmpService(url);
                if (request.getConnection() != null) {

                    JsonReader json;
                    try {
                        json = request.getReader();
                    } catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                        return dto;
                    }

                    GsonBuilder gb = new GsonBuilder();
                    // UPPER_CAMEL_CASE maps Java field names such as errorMessage to JSON keys
                    // such as ErrorMessage.
                    gb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
                    Gson gson = gb.create();

                    dto = gson.fromJson(json, FriendSessionTO.class);
                }
            }

            return dto;
        }
    }

    /**
     * Loads the friends in the background and sets the adapter only if the fragment is still
     * attached, because getActivity() returns null after detach.
     */
    private class SetupFriendsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            friends = ffManager.getNonstaticFriends(getActivity());
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            if (getActivity() != null) {
                adapter = new MenuAdapter(getActivity(), friends);
                setListAdapter(adapter);
            }
        }
    }

    private class DeleteFriendTask extends AsyncTask<Integer, Void, Void> {

        protected Void doInBackground(Integer... params) {

            DatabaseService db = DatabaseManager.getUserDatabase();

            try {
                db.lock();
                int rec;

                for (int pin : params) {
                    // Each PIN gives a where clause such as "Pin=1234"; several PINs can be
                    // passed, and each one is deleted in turn under the same lock.
                    rec = db.delete("Friends", "Pin=" + pin);
                    Log.d(TAG, "removed " + rec + " records from Friends table");
                }
            } finally {
                db.unlock();
            }

            // The list is reloaded from storage rather than edited in place, and a new adapter is
            // then bound to it.
            friends = ffManager.getNonstaticFriends(getActivity());
            Log.d(TAG, "set friends array of size " + friends.size());

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() != null)
                setListAdapter(new MenuAdapter(getActivity(), friends));

            // Logged even when the fragment is no longer attached.
            analyticsManager.logEvent(itemName, "FriendFinder_RemoveFriends");
        }
    }

    private class DeleteAllFriendsTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {

            // The field is replaced by a new empty list before the stored friends are deleted, and
            // onPostExecute binds a new adapter to that empty list.
            friends = new ArrayList<Friend>();
            ffManager.deleteAllNonStaticFriends(getActivity());

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() != null)
                setListAdapter(new MenuAdapter(getActivity(), friends));
        }
    }

    /**
     * Its friends field shadows the fragment's field and keeps the list passed in at construction.
     */
    private class MenuAdapter extends BaseAdapter {

        class FriendViewHolder {
            TextView name;
            Button deleteButton;

        }

        private LayoutInflater mInflater;
        private List<Friend> friends;
        private Activity activity;

        public MenuAdapter(Activity activity, List<Friend> friends) {
            mInflater = LayoutInflater.from(activity);
            this.friends = friends;
            this.activity = activity;
        }

        public int getCount() {
            return friends.size();
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Every row is disabled, so row clicks do nothing; the name text and the delete button
         * have their own listeners.
         */
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Returns the position, not the Friend.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Friend friend = friends.get(position);

            Log.d(TAG, "is friend null?" + (friend == null));

            FriendViewHolder holder;
            // A new cell is inflated only when no recycled view is given; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_friend, null);
                // Clears the background of the inflated cell.
                DrawableWrapper.setBackgroundDrawable(convertView, null);

                holder = new FriendViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.friend_name);
                holder.deleteButton = (Button) convertView.findViewById(R.id.delete_btn_view);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }

            holder.name.setText(friend.getName());
            setTextColor(holder.name);

            // Listeners are set on every getView call because a recycled cell may now show a
            // different friend.
            holder.name.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // The map item id comes from the app domain setting "friendfindermapids". When
                    // it is missing, the click does nothing; a non-numeric value makes parseInt
                    // throw.
                    String mapIdStr = LibraryApplication.getAppDomainSetting("friendfindermapids", null);
                    if (mapIdStr != null) {
                        int mapId = Integer.parseInt(mapIdStr);
                        Intent mapIntent = navManager.getIntentForItem(mapId);
                        double lat = friend.getLatitude();
                        double lon = friend.getLongitude();
                        if (mapIntent != null) {
                            // The map screen receives the friend's PIN and last known coordinates
                            // as extras.
                            mapIntent.putExtra("FriendPin", friend.getPin());
                            mapIntent.putExtra("FriendLon", lon);
                            mapIntent.putExtra("FriendLat", lat);

                            activity.startActivity(mapIntent);
                        }
                    }
                }
            });

            holder.deleteButton.setFocusable(true);
            holder.deleteButton.setClickable(true);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Log.d(TAG, "pressed delete button");

                    // The confirmation names the friend; confirming starts DeleteFriendTask with
                    // that friend's PIN.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.ff_remove_friend_dialog_title);
                    builder.setMessage(String.format(getString(R.string.ff_remove_friend_confirm_message),
                            friend.getName()));
                    builder.setNegativeButton(R.string.ff_cancel_button_label, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton(R.string.ff_confirm_button_label, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            DeleteFriendTask task = new DeleteFriendTask();
                            task.execute(friend.getPin());

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            return convertView;
        }
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Delegate callback that replaces the instructions page with new HTML using the same drawable
     * base URL; clearCache(false) leaves disk files alone. It has no effect before
     * setupInstructions has run.
     */
    public void reloadWebview(String content) {
        if (instructions != null) {
            instructions.clearCache(false);
            instructions.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null);
        }
    }

}
