/*
 * Shows one web address, passed in the "Content" argument, inside a WebView and adds refresh,
 * bookmark and map menu actions around it. The address is stored in onCreateView, reshaped once in
 * onActivityCreated (PDF links are wrapped in a hosted viewer URL), and loaded in every onResume,
 * while onPause blanks the page. Short youtu.be links skip the WebView and start a YouTube player
 * instead, after which the next resume closes the activity. Location updates fill "%f"
 * placeholders in the stored address and load the result without changing currentUrl. The injected
 * webViewClient must be present before onActivityCreated wires it in.
 */
package com.zenvevia.amp.lib.web;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.List;

import javax.inject.Inject;

public class UrlFragment extends AmpFragment implements AmpLocationListener{
    public static final String TRAFFIC_SETTING = "traffic";
    public static final String EXTERNAL_URL_SETTING = "externalurl";
    public static final String FAVORITES_ENABLED_SETTING = "favoritesenabled";
    public static String frob;

    @Inject
    AmpWebViewClient webViewClient;
    private WebView webview;
    private String currentUrl;
    private String TAG = "DFP-UrlFragment";
    private ProgressDialog loadingDialog;
    protected Exception exceptionForDialog;
    /**
     * Boolean.parseBoolean turns a missing setting or any text other than "true" (any case) into
     * false.
     */
    boolean leaveApp;

	private final int BOOKMARK_ID = 109;
	private static final String PDF_URL = "drive.google.com/viewerng/viewer?embedded=true&url=";
	private static final String PDF_URL1 = "docs.google.com/gview?embedded=true&url=";
	private final int REFRESH_ID = 110;
	
	/**
	 * Compared with menu item ids in onOptionsItemSelected; auto-unboxing makes it match an item
	 * id of 1.
	 */
	private final Integer MAP = 1;
	/**
	 * Stays 0 unless a pbn build finds a map location in onCreateOptionsMenu.
	 */
	private Integer mapItemId = 0;
	private LinearLayout ll;
	/**
	 * Set once a YouTube player has been started, so the next resume finishes the activity instead
	 * of reloading.
	 */
	private boolean returnHome = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    ((HasActivityComponent)getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState,R.layout.page);

		String url = getArguments().getString("Content");
		Log.d(TAG, "url=" + url);
		currentUrl = url;

		return view;
	}

    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Defaults to 0 when no "Id" argument was given; it is later passed to the bookmark
		// screen.
		rootId = getArguments().getInt("Id",0);
		
		webview = (WebView) getView().findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webview.setFocusable(true);
		webview.requestFocus(View.FOCUS_DOWN);  
		webview.canGoBack();
		webview.setWebChromeClient(new WebChromeClient(){});
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		webview.setInitialScale(150);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes playMedia to page scripts under the JavaScript object name "amp", and only
            // on API 17 and later.
            webview.addJavascriptInterface(new JavascriptInterface(), "amp");
        }

        String leaveString = SettingsManager.getStringSetting(getArguments(), EXTERNAL_URL_SETTING);
		leaveApp = Boolean.parseBoolean(leaveString);
		if (isUnformattedPdf(currentUrl)) {  //If PDF then configure the url
			String newUrl = getPdfUrl(currentUrl);
			currentUrl = newUrl;
		}

		settings.setDomStorageEnabled(true);

		//on UrlActivities, hide the URL bar in landscape mode
		if (getActivity().getClass().toString().contains(UrlActivity.class.toString())) {
			@SuppressWarnings("deprecation")
			WindowManager wm = getActivity().getWindowManager();									
			Display display = wm.getDefaultDisplay();
			
			ll = ((UrlActivity)getActivity()).getLl_pass();
															
			int rotation = display.getRotation();
			//check for orientation
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
				ll.setVisibility(View.GONE);	
			}							
		}

		// Link in a class to manage the url links
        webViewClient.init(getActivity(), null);
        webview.setWebViewClient(webViewClient);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (hideOptionsMenu == true){
			menu.clear();
		} else {
			super.onCreateOptionsMenu(menu, inflater);

			// On pbn builds only; a null pair leaves mapItemId at its earlier value.
			if (LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
				// Get the ItemType and convert it to a map button
				Pair<Integer, Integer> locationIdItemIdPair = Utils.getLocationIdForMapButton(getRootItem());

				if (locationIdItemIdPair != null) {
					mapItemId = locationIdItemIdPair.second;
				}
			}
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first rebuilds the menu on every call, so Refresh and the bookmark item are
		// never added twice.
		menu.clear();
		menu.add(0, REFRESH_ID, 0, "Refresh").setIcon(android.R.drawable.ic_menu_rotate);

		//select bookmarked urls only...Not web urls
		if (isFavoritable() || isFavoritableByUrl(currentUrl) || deletedFromBookmarks == true){
			boolean favExists = ItemManager.itemIsFavorite(currentUrl);

			if (favExists)
				menu.add(0, BOOKMARK_ID, 0, "Edit Bookmark").setIcon(R.drawable.add_icon);
			else
				menu.add(0, BOOKMARK_ID, 0, "Add Bookmark").setIcon(R.drawable.add_icon);
		}

		super.onPrepareOptionsMenu(menu);
	}
	
	//switch screen to GPS Map
	protected void showGpsMap() {
		Intent newIntent = navManager.getIntentForItemId(mapItemId);
	
		// On builds that are not pbn the intent is built but not started.
		if (LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
			newIntent.putExtra("Name", "GPS Map");
			newIntent.putExtra("ItemType", "map");
			newIntent.putExtra("hidesponsor", true);
			startActivity(newIntent);
		}	
	}

	static boolean isUnformattedPdf(String url) {
		return (url.contains(".pdf") && !url.contains(UrlFragment.PDF_URL) && !url.contains(UrlFragment.PDF_URL1));
	}

	static String getPdfUrl(String url) {
		return "http://" + UrlFragment.PDF_URL + url;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!returnHome) {
			//===== To redirect YouTube links to the app===
			if(currentUrl.contains("youtu.be")) {
				returnHome = true;   //coming back to this screen finishes the activity

				String[] separated = currentUrl.split("/");
				String vidId = separated[separated.length-1];

		       	// Asks for fullscreen playback and for the player to finish when the video ends.
		       	Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(getActivity(), vidId, true /*fullscreen*/, true /*finish*/);
		       	startActivity(intent);
			} else { 
				// Loads currentUrl again on every resume, because onPause blanks the page.
				webview.loadUrl(currentUrl);
				webview.onResume();
			}
		} else {
			getActivity().finish();	//to use the back button on Pop-up Videos
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		webview.stopLoading();
		//Pause is only supported on API level 11 and above, so check using Build.VERSION.SDK_INT 
		if (Build.VERSION.SDK_INT >= 11) {
			Log.d(TAG + "-test:", "webview onPause called");
			webview.onPause();
			webview.loadUrl("");   //forces webview to unload the previous page
		}
	}
	
	@Override
	 public void onDestroy() {
			webview.destroy();
			webview = null;
			super.onDestroy();
		}

	private void showWebLoadingDialog() {
		if(loadingDialog == null) {
	        loadingDialog = new ProgressDialog(this.getActivity());
	
	        loadingDialog.setTitle("");
	        loadingDialog.setMessage("Loading...");
	        loadingDialog.show();
		} else if (!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == REFRESH_ID) {
			// Refresh reloads currentUrl, so placeholders filled by onLocationChanged are shown
			// unfilled again; execution then falls through to the superclass call.
			webview.loadUrl(currentUrl);
		}
		
		else if (id == BOOKMARK_ID) {
			Intent intent = new Intent(getActivity(), BookmarkActivity.class);
			intent.putExtra("Content",currentUrl);
			intent.putExtra("ItemType", "Url");
			intent.putExtra("Id", rootId);
			Log.d(TAG,"Root ID: "+rootId);
			startActivity(intent);		
			return true;
		} else if (id == MAP) {
		    showGpsMap();    //start map screen
		    return true;
		}
		
		super.onOptionsItemSelected(item);
		return true;
	}

	// Binding object instance to web page
	final class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void playMedia(String mediaAddress) {   //method to open a file with an Audio application
			Log.d(TAG, "Media file clicked. ");

			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.parse(mediaAddress), "audio/mpeg");
			try {
				startActivity(intent);	
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Error when starting player activity");
			}
		}
    }
	
	//===============Favoritable stuff======================================================================
	private boolean deletedFromBookmarks = false;

	public boolean isFavoritable() {
		String isFavoritableString = SettingsManager.getStringSetting(getArguments(), FAVORITES_ENABLED_SETTING);
		
		// A null or missing setting gives false; "true" in any letter case gives true.
		if (isFavoritableString != null && isFavoritableString.equalsIgnoreCase("True"))  //will also return false if the setting doesn't exist
			return true;
		else
			return false;
	}
	
	public boolean isFavoritableByUrl(String url) {   
		List<Item> favorites = ItemManager.getBookmarks();
		
		for (Item item:favorites) {
			// Every item returned by getBookmarks is cast to Bookmark, and url must not be null.
			Bookmark bm = (Bookmark)item;
			if (bm != null && url.equalsIgnoreCase(bm.getUrl())) {
				// This flag is never reset, so onPrepareOptionsMenu keeps offering the bookmark
				// item for the life of this fragment.
				deletedFromBookmarks = true;
				return true;
			}
		}
		return false;
	}


	//called when there is a new location
	@Override
	public void onLocationChanged(Location location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

		    String url = this.currentUrl;
		    // replaceFirst takes a regular expression, and "%f" has no special characters; for
		    // example "...?lat=%f&lon=%f" with 51.5 and -0.12 becomes "...?lat=51.5&lon=-0.12".
		    // currentUrl keeps its placeholders, so each new fix starts from the template.
		    url = url.replaceFirst("%f", Double.toString(latitude));
		    url = url.replaceFirst("%f", Double.toString(longitude));
		    
	    	//----Reload the web page with new lat and lon values
	    	webview.loadUrl(url);
	}

	@Override
	public void onLocationSourceUnavailable() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    // Toggles instead of reading newConfig: VISIBLE becomes GONE and any other state becomes
	    // VISIBLE.
	    if (ll != null) {
	    	int vis = ll.getVisibility();
	    
	    	if (vis == View.VISIBLE){
	    		ll.setVisibility(View.GONE);
	    	}
	    	else{
	    		ll.setVisibility(View.VISIBLE);
	    	}
	    }
	} 

}
