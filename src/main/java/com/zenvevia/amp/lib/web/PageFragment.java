/*
 * Shows one item's HTML in a WebView, together with an optional interaction bar or email/share
 * button, a page title, a header, a floating button and map menu entries. onCreate reads the
 * arguments and starts the menu download. onCreateView starts SettingsTask, which resolves the
 * landmark, map and tour ids and the bar and title settings off the UI thread, then builds the bar
 * or button and the title, and refreshes the options menu. Content passes through WebViewManager,
 * usually in UpdateWebviewTask, before it is loaded; cssUpdateInProgress and
 * imageDownloadInProgress together decide when the progress indicator hides. The WebViewClient
 * intercepts share, mailto, internal and one more custom scheme, and can hand every other URL to
 * the system.
 */
package com.zenvevia.amp.lib.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.share.MailTo;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.photoshare.PhotoshareConstants;
import com.zenvevia.amp.lib.res.ResourceUtils;
import com.zenvevia.amp.lib.schedule.Event;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.sn.twitter.TwitterHelper;
import com.zenvevia.amp.lib.uielements.FloatingButtonManager;
import com.zenvevia.amp.lib.uielements.InteractionBar;
import com.zenvevia.amp.lib.uielements.ObservableWebView;
import com.zenvevia.amp.lib.uielements.PageInteractionBar;
import com.zenvevia.amp.lib.util.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/*
 *  This presents the Web View or HTML for a URL or some content in HTML
 */
public class PageFragment extends AmpFragment implements PhotoshareConstants, TwitterHelper.TweetDelegate,
		AbstractWebviewManager.WebviewManagerDelegate, InteractionBar.InteractionBarHost, HeaderI,
		MenuManager.MenuDataSource {

	/**
	 * Log tag; several calls append a method name to it to tell the log lines apart.
	 */
	private static final String TAG = "Head-PageFragment";
	/**
	 * Title location values are compared case-insensitively in setupPageTitle; only the
	 * top-of-screen value makes the in-page title views visible.
	 */
	public static final String TITLE_LOCATION_TOP_OF_SCREEN = "topofscreen";
	public static final String TITLE_LOCATION_NAVIGATION_BAR = "navigationbar";
	public static final String TITLE_LOCATION_DEFAULT = TITLE_LOCATION_TOP_OF_SCREEN;

	/**
	 * Argument key whose non-empty value decides whether unhandled links leave the app (see
	 * setupWebview).
	 */
	public static final String IEP_EXTERNAL_LINKS = "externallinks";
	/**
	 * Used both as an argument key and as a setting name looked up on the parent item.
	 */
	public static final String TITLE_LOCATION_IEP = "titlelocation";
	public static final String DISPLAY_INTERACTION_BAR_IEP = "displayinteractionbar";

	/**
	 * Fade durations in milliseconds for the progress indicator and for the WebView itself.
	 */
	public static final int PROGRESS_ANIMATION_TIME_MILLIS = 1000;
	public static final int WEBVIEW_ANIMATION_TIME_MILLIS = 2000;

	protected AnalyticsManager analyticsManager;

	/**
	 * -1 means not yet known; setupLandmarkId replaces any value <= 0 with a looked-up one.
	 */
	private int landmarkId = -1;
	private boolean showShare;

	private String title;
	/**
	 * Root view kept after onCreateView sets it up.
	 */
	View mView;
	/**
	 * Recreated in every onResume and shut down in onPause.
	 */
	TextToSpeech tts;
	private boolean displayInteractionBar;
	private boolean showEmail;
	// mapId used for the interaction bar map button or the legacy/navbar map
	// button.
	private int mapId;
	// this is the
	// tourId used for the tour location menu/actionbar (tour item button)
	private int tourId;
	// mapItemId is the item id used for the new actionbar/menu
	private int mapItemId;
	private boolean showMapItem;
	protected PageInteractionBar interactionBar;
	private WebView webview;
	private View progressIndicator;
	/**
	 * The indicator hides only when both this flag and imageDownloadInProgress are false,
	 * whichever task finishes last.
	 */
	private boolean cssUpdateInProgress = false;
	private boolean imageDownloadInProgress = false;
	private Item item;

	private String titleLocation;
	private List<String> shareItems;

	private AmpLocation location;

	// used to determine if headerview for 3c should be a gridview
	boolean c3Gridview = false;

	/**
	 * Base of share links; getShareUrl appends "i/" and the item's tree id.
	 */
	protected static final String SHARE_URL = "http://s.pageshare.example/";

	private List<Item> menuItems;

	/**
	 * Menu item ids handled in onOptionsItemSelected; SettingsTask also stores them in mapItemId
	 * to say which map entry applies.
	 */
	protected static final int MAP = 2;
	protected static final int TOUR_MAP = 3;
	protected static final int DIRECTIONS = 3;

	private String itemType;

	private String content;

	/**
	 * Share option labels, matched case-insensitively against the shareoptions setting and shown
	 * as dialog entries.
	 */
	private final String FACEBOOK = "Facebook";
	private final String TWITTER = "Twitter";
	private final String EMAIL = "Email";

	/**
	 * Set by the injection at the top of onCreate, so it is ready before init is called there.
	 */
	@Inject
	MenuManager menuManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		( ( HasActivityComponent ) getActivity() ).getComponent().inject( this );

		analyticsManager = ( ( LibraryApplication ) LibraryApplication.context ).getAnalyticsManager();

		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		// -1 when no "Id" argument was given.
		rootId = getArguments().getInt("Id", -1);

		this.itemType = getArguments().getString("ItemType");

		// Defaulting to "None" keeps the later equalsIgnoreCase calls off null; "None" matches
		// none of page, location, event or form, so such pages get no interaction bar unless an
		// argument asks for one, and always get a navigation bar title.
		if (this.itemType == null) {
			this.itemType = "None";
		}

		this.item = (Item) getArguments().get("Item");

		// c3Gridview comes from the parent item's "c3gridview" property; when true, onPageFinished
		// marks favorites in the loaded page.
		if (this.item != null) {
			int mParentId = this.item.getParentId();
			Item mParent = ItemManager.getItemForId(mParentId);
			if (mParent != null) {
				this.c3Gridview = mParent.getItemExtraPropertyBool("c3gridview", false);
			}
		}

		// hides action bar and options menu for eula in the new actionbar/menu
		String htmlFile = getArguments().getString("Html");
		// The eula page hides the home, up and title parts of the action bar, and hideOptionsMenu
		// makes onCreateOptionsMenu clear the menu.
		if (htmlFile != null && htmlFile.equalsIgnoreCase("eula") ) {
			this.hideOptionsMenu = true;
			( ( AppCompatActivity ) getActivity() ).getSupportActionBar().setDisplayShowHomeEnabled(false);
			( ( AppCompatActivity ) getActivity() ).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			( ( AppCompatActivity ) getActivity() ).getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		// Bundle.getInt("Id") gives 0 when the key is missing, while rootId above falls back to -1
		// in that case.
		menuManager.init(getActivity(), getArguments().getInt("Id"), this, getArguments());
		// The downloaded list is read later through getMenuItems, for example by setupHeaderI.
		menuManager.startMenuDownload();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Delegates to the layout-taking overload with the standard page layout.
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.page);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			int layoutId) {
		View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);

		this.progressIndicator = view.findViewById(R.id.webview_progress);
		this.webview = (WebView) view.findViewById(R.id.webview);

		// getBoolean defaults to false, so setup runs unless "unknown" is true; an unknown page
		// stays empty and onShowedAndCreated shows an update alert instead.
		if (!this.getArguments().getBoolean("unknown")) {

			// The settings lookups run in the background; the task's onPostExecute then builds the
			// interaction bar or email button and the title on the UI thread.
			PageFragment.SettingsTask settings = new PageFragment.SettingsTask(view);
			settings.execute();

			View layout = view.findViewById(R.id.scrollview);
			setupBackground(layout);

			// Must come before setupWebview, because loadWebviewContent reads the content field
			// this sets.
			setupContent(this.getArguments().getString("Content"));
			this.mView = view;
			setupWebview(view);

			// Fallback title used only when the activity has none yet.
			if (this.getActivity().getTitle() == null) {
				this.getActivity().setTitle(this.getString(R.string.information));
			}

			this.addFooter(view);
		}

		return view;
	}


	// setup floating button every screen after creation.
	public void addFooter(View mContainer) {

		// see if the floating button should be added at all
		boolean showFloatingButton = LibraryApplication.getAppDomainSettingBoolean( "ShowFloatingButton", false );
		// The floating button needs both the global ShowFloatingButton setting and a positive
		// FloatingButtonItemId; the default of 0 disables it.
		if (showFloatingButton==true) {
			// find out which item should be linked to
			final int itemId = LibraryApplication.getAppDomainSettingInt("FloatingButtonItemId", 0);
			if (itemId>0) {
				FrameLayout frameLayout = (FrameLayout) mContainer.findViewById(R.id.button_floating_container);
				// Layouts without the floating container are skipped silently.
				if (frameLayout!=null) {
					ImageButton mFloatingButton = ( ImageButton ) mContainer.findViewById( R.id.button_floating );
					FloatingButtonManager fbm = new FloatingButtonManager( mFloatingButton );
					fbm.setupButton();

					// setup the onclick
					Item item = ItemManager.getItemForId( itemId );
					// The container is made visible only when the target item exists; otherwise it
					// keeps its layout visibility.
					if (item!=null) {
						frameLayout.setVisibility(View.VISIBLE);

						mFloatingButton.setOnClickListener( new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// navManager builds the intent for the configured item id on each
								// click.
								Intent intent = navManager.getIntentForItem( itemId );
								getActivity().startActivity( intent );

							}
						} );
					}

				}
			}
		}

	}


	@Override
	public void onPause() {
		super.onPause();

		// The TextToSpeech engine is released here and rebuilt in onResume, so the two calls must
		// stay paired.
		tts.shutdown();
		// Stops any load in progress and pauses the WebView until onResume resumes it.
		webview.stopLoading();
		webview.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

		// Initialisation is asynchronous; the language is set in the callback and only when the
		// status is not ERROR.
		tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					tts.setLanguage(Locale.US);//change this to set the text language. need to get this from IEP setting
				}
			}
		});

		// The header is rebuilt on every resume; addHeaderItem clears the old views first.
		this.setupHeaderI();

		webview.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this the field is null; reloadWebview checks for that.
		webview.destroy();
		webview = null;
	}

	public Item getItem() {
		return this.item;
	}


	/**
	 * Called from SettingsTask's background thread. An explicit argument wins and goes through
	 * Boolean.valueOf, so only a case-insensitive "true" enables the bar. Next, any item type
	 * other than page, location or event disables it. Otherwise the parent's setting decides,
	 * default false. Example: an event with no argument and no parent setting gets no bar.
	 */
	protected void setupInteractionBarSettings(int parentId) {
		//TODO: get from settings for the page, then go up the tree until something is found or a panel is hit

		boolean isFavorite = ItemManager.itemIsFavorite(rootId);
		if (this.item != null) {
			this.item.setFavorite(isFavorite);
		}

		String displayInteractionBarIep = getArguments().getString(DISPLAY_INTERACTION_BAR_IEP);
		if (displayInteractionBarIep != null) {
			displayInteractionBar = Boolean.valueOf(displayInteractionBarIep);
		} else if(!itemType.equalsIgnoreCase("page") && !itemType.equalsIgnoreCase("location") && !itemType.equalsIgnoreCase("event")) {
			displayInteractionBar = false;
		} else {
			displayInteractionBar = SettingsManager.getBooleanSetting(parentId, DISPLAY_INTERACTION_BAR_IEP, false);
		}
	}

	protected void setupTitleBarSettings(int parentId) {
		String titleLocationIep = getArguments().getString(TITLE_LOCATION_IEP);
		// The item type is checked before the argument, unlike setupInteractionBarSettings.
		// Example: a "form" item given titlelocation "topofscreen" still gets the navigation bar
		// title.
		if (!itemType.equalsIgnoreCase("page") && !itemType.equalsIgnoreCase("location") && !itemType.equalsIgnoreCase("event")) {
			titleLocation = TITLE_LOCATION_NAVIGATION_BAR; //should probably use homenavigationmanager.kNavigationBarName
		} else if (titleLocationIep != null) {
			titleLocation = titleLocationIep;
		} else {
			titleLocation = SettingsManager.getStringSetting(parentId, TITLE_LOCATION_IEP, TITLE_LOCATION_DEFAULT);
		}
	}

	protected void setupInteractionBar(View rootView) {
		interactionBar = (PageInteractionBar) rootView.findViewById(R.id.interaction_bar);
		// The layout's webview must be an ObservableWebView for this cast to succeed.
		interactionBar.init(this, (ObservableWebView) rootView.findViewById(R.id.webview), false);

		// Hide the map button if no map is linked.
		if (mapId == 0) {
			interactionBar.hideMapButton();
		}
	}

	protected void setupPageTitle(View rootView) {

		// Any title location other than top-of-screen leaves the title and info views in their
		// layout state.
		if (titleLocation.equalsIgnoreCase(TITLE_LOCATION_TOP_OF_SCREEN)) {
			TextView title = (TextView) rootView.findViewById(R.id.page_title);
			TextView info = (TextView) rootView.findViewById(R.id.page_info);
			View title_divider = rootView.findViewById(R.id.page_title_divider);
			View info_divider = rootView.findViewById(R.id.page_info_divider);

			title.setVisibility(View.VISIBLE);
			if (this.item != null) {
				title.setText(this.item.getName());
			}
			this.setTextColor(title);
			title_divider.setVisibility(View.VISIBLE);
			this.setTextColor(info);

			// Sets the activity/screen title, and the info, as necessary.
			String activityTitle = getAlternateTitle();
			// With the title shown inside the page, the activity title becomes a generic or
			// location-specific string instead.
			this.getActivity().setTitle(activityTitle);

			String headerDetail = getHeaderDetail();

			Log.d(TAG + "-setupPageTitle():","headerDetail=" + headerDetail);

			// Location pages never show the info line; other pages show it only when a location
			// name was resolved.
			if (!itemType.equalsIgnoreCase("location") && headerDetail != null) {
				info.setVisibility(View.VISIBLE);
				info.setText(headerDetail);
				info_divider.setVisibility(View.VISIBLE);
			}
		}
	}


	protected String getHeaderDetail() {
		// location is filled by SettingsTask; null here hides the info line.
		if (this.location != null) {
			return this.location.getName();
		}
		return null;
	}

	protected String getAlternateTitle() {
		// Location pages get their own title string; every other type gets the generic one.
		if (itemType.equalsIgnoreCase("location")) {
			return getResources().getString(R.string.page_title_location);
		} else {
			return getResources().getString(R.string.page_title_generic);
		}
	}

	// Used to indicate that this page is part of a tour.
	public void setLandmarkId(int landmarkId) {
		this.landmarkId = landmarkId;
	}

	public int getLandmarkId() {
		return landmarkId;
	}

	public void setupLandmarkId() {


		// A location item is its own landmark. Otherwise a value from setLandmarkId is kept when
		// positive; at -1 or 0 it is looked up. Example: a page with landmarkId -1 asks
		// LocationInfoManager for rootId's location id.
		if (itemType.equalsIgnoreCase("location")) {
			landmarkId = rootId;
		}

		if (landmarkId <= 0) {
			landmarkId = LocationInfoManager.getLocationIdForId(rootId);
		}


	}

	@Override
	public void onShowedAndCreated() {
		// Unknown pages skip the normal shown handling and offer the update alert instead.
		if (this.getArguments().getBoolean("unknown")) {
			NavigationManagerImpl.showUpdateAlert(this.getActivity());
		} else {
			super.onShowedAndCreated();
		}
	}

	private void setupEmailButton(View view) {
		// Layouts without an email row are skipped.
		LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.email_layout); //can be null
		if (emailLayout == null) {
			return;
		}
		showEmail = false;
		showShare = false;
		// Boolean.parseBoolean gives false for null, so the row shows only when the "emailbutton"
		// argument is "true"; showShare is reset above and not set anywhere in this method.
		showEmail = Boolean.parseBoolean(this.getArguments().getString("emailbutton"));
		if (!showEmail) {
		}
		if (showEmail || showShare) {
			//show button
			emailLayout.setVisibility(View.VISIBLE);
			Button emailButton = (Button) view.findViewById(R.id.email_button);
			emailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When showEmail is true, a click sends email; otherwise the share dialog
					// opens.
					if(showEmail) {
						handleEmailIntent();
					} else {
						handleShareIntent();
					}
				}
			});
		} else {
			//hide email button
			emailLayout.setVisibility(View.GONE);
		}
	}

	private void handleEmailIntent() {
		// Sends the title as the subject and the share URL as the body through any app that
		// accepts ACTION_SEND.
		final Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		i.putExtra(android.content.Intent.EXTRA_TEXT, getShareUrl());
		startActivity(i);
	}

	private void handleShareIntent() {

		Log.d(TAG,"handleShareIntent");


		// Entries are matched case-insensitively and stored under the canonical labels; unknown
		// entries are dropped. Example: "facebook,Email,rss" gives [Facebook, Email].
		String[] shareOptionsArray = LibraryApplication.getAppDomainSetting("shareoptions").split(",");

		shareItems = new ArrayList<String>();

		for (String option: shareOptionsArray) {
			if (option.equalsIgnoreCase(FACEBOOK)) {
				shareItems.add(FACEBOOK);
			} else if (option.equalsIgnoreCase(TWITTER)) {
				shareItems.add(TWITTER);
			} else if  (option.equalsIgnoreCase(EMAIL)) {
				shareItems.add(EMAIL);
			}
		}

		// No recognised option means no dialog at all.
		if (shareItems.size() == 0) {
			return;
		}

		// The array is sized before "Cancel" is added; toArray then returns a new array large
		// enough for the full list, so Cancel appears last.
		final String[] shareItemsArray = new String[shareItems.size()];

		shareItems.add("Cancel");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Share Option");

		builder.setItems(shareItems.toArray(shareItemsArray), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {

				// pos indexes shareItems in the same order as the dialog entries; Cancel falls
				// through to dismiss.
				String item = shareItems.get(pos);

				if (item.equalsIgnoreCase(FACEBOOK)) {
					handleFacebookShare();
				} else if (item.equalsIgnoreCase(TWITTER)) {
					handleTwitterShare();
				} else if (item.equalsIgnoreCase(EMAIL)) {
					handleEmailIntent();
				} else {
					dialog.dismiss();
				}

			}

		});

		builder.show();
	}

	protected void handleTwitterShare() {
		// Without a login, the login flow starts and the tweet is posted from onActivityResult;
		// with one, the tweet goes out now and handleTweetResult reports the outcome.
		if (!TwitterHelper.sharedHelper(getActivity()).loggedIn) {
			AnalyticsManager.twitterLoginInteractionBar();
			TwitterHelper.sharedHelper(getActivity()).login(this, LibraryApplication.context.getPackageName());
		} else {
			TwitterHelper.sharedHelper(getActivity()).postTweet(getShareUrl(), this);
		}
	}

	protected void handleFacebookShare() {

	}

	private void postFacebookAlternative() {

	}

	protected String getShareUrl() {
		// Gives an empty string when there is no item.
		return (item != null) ? PageFragment.SHARE_URL + "i/" + item.getTreeId() : "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == TwitterHelper.LOGIN_REQUEST) {
			Uri uri = Uri.parse(data.getStringExtra("Url"));
			if (uri != null && uri.toString().startsWith("amp://twitter")) {
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The tweet is posted only when handleLoginCallback's message has arg1
						// equal to 1.
						if (msg.arg1 == 1) {
							TwitterHelper.sharedHelper(getActivity()).postTweet(getShareUrl(), PageFragment.this);
						}
					}
				};
				TwitterHelper.sharedHelper(getActivity()).handleLoginCallback(uri, handler);
			}
		} else if (requestCode == TwitterHelper.LOGIN_REQUEST) {
			Toast.makeText(getActivity(), R.string.tweet_error_message, Toast.LENGTH_SHORT).show();
		}
	}

	public void setupContent(String newContent) {
		content = newContent;

		// Form pages have their submit method rewritten from post to get. Example: method="post"
		// becomes method="get", while method=POST stays as it is because the pattern is
		// case-sensitive.
		if (itemType.equalsIgnoreCase("form")) {
			content = content.replaceAll("(method\\s*=\\s*[\"']?)post", "$1get");
		}
	}

	public void setupWebview(View view) {

		// Normally already set by onCreateView; looked up again only if the field is null.
		if (webview == null) {
			webview = (WebView) view.findViewById(R.id.webview);
		}
		webview.setHorizontalScrollBarEnabled(false);


		WebSettings websettings = webview.getSettings();
		// JavaScript must be on for the page to call the "amp" interface below (playMedia) and for
		// handleGridView's javascript: calls.
		websettings.setJavaScriptEnabled(true);

		webview.addJavascriptInterface(new JavascriptInterface(), "amp");

		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWillNotCacheDrawing(true);

		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Disables the WebView cache, so each load fetches fresh content.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		String leaveAppString = getArguments().getString(IEP_EXTERNAL_LINKS);
		// leaveApp changes only when the argument is non-empty; otherwise it stays false and
		// unhandled links load inside the WebView.
		if(!Utils.isNullOrEmpty(leaveAppString)) {
			leaveApp = Boolean.parseBoolean(leaveAppString);//if set, use made the setting ("true" in iep)
		}

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				// Returning true consumes the URL; false lets the WebView load it. The share,
				// other-scheme and mailto checks use contains, so they match anywhere in the URL
				// and are tried before the internal and leaveApp cases.
				boolean handled = false;
				if (url.contains("share://")) {

					String txt = url.replaceFirst("share://", "");
					String[] textNUrl = txt.split("&");

					String xtxt = "";
					String httpTxt = "";

					for (int i = 0; i < textNUrl.length; i++) {
						if (textNUrl[i].contains("text=")) {
							String s = textNUrl[i].replaceFirst("text=", "");
							try {
								xtxt = URLDecoder.decode(s, "UTF-8");
							} catch (Exception e) {
							}
						} else if (textNUrl[i].contains("url=")) {
							String s = textNUrl[i].replaceFirst("url=", "");
							try {
								httpTxt = URLDecoder.decode(s, "UTF-8");
							} catch (Exception e) {
							}
						}

					}

					txt = xtxt + "\n" + httpTxt;
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
					shareIntent.setType("text/plain");
					startActivity(shareIntent);

					handled = true;
				}
				else if (url.contains("spreo://")) {

					// Everything after the 8-character scheme prefix is passed on as the id.
					String spreoId = url.substring(url.indexOf("spreo://")+8);
					navManager.getSpreoIntent(getActivity(),spreoId);

					handled = true;
				} else if (url.contains("mailto:")) {
					// mailto links become a send intent with the parsed to, subject, cc and body;
					// the page is then reloaded.
					MailTo mt = MailTo.parse( url );
					Log.d( TAG, "show email " + url);
					Intent i = new Intent( Intent.ACTION_SEND );
					i.setType( "plain/text" );
					i.putExtra( Intent.EXTRA_EMAIL, new String[] { mt.getTo() } );
					i.putExtra( Intent.EXTRA_SUBJECT, mt.getSubject() );
					i.putExtra(Intent.EXTRA_CC, mt.getCc() );
					i.putExtra( Intent.EXTRA_TEXT, mt.getBody() );
					startActivity( i );
					view.reload();
					handled = true;

				}  else if (url.startsWith("internal")) {

					String rowId = url.replaceFirst("internal://", "");
					if (rowId.endsWith("/")) {
						rowId = rowId.substring(0, rowId.length() - 1);
					}

					int itemId = 0;
					try {
						itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
					} catch (NumberFormatException e) {
						Log.e(TAG, "invalid item id in " + url);
					}
					Item item = ItemManager.getItemForId(itemId);

					// run navmanager for Item.
					if ((item!=null) && ((item.getId()>0))) {
						navManager.handleItemClickAndLoadActivity(getActivity(),0,item);

					} else {
						// show error toast
						Toast.makeText(getActivity(), R.string.page_not_found, Toast.LENGTH_LONG).show();
					}


					handled = true;
				} else if (leaveApp) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					handled = true;
				}

				return handled;
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load, so favorites are re-marked each time the page
				// loads.
				if (c3Gridview == true) {
					handleGridView();
				}
			}
		});

		loadWebviewContent(view);
	}

	public void handleGridView() {

		ItemManager.getAllFavorites();
		List<Event> mEvents = new EventManager(LibraryApplication.context).getMyScheduleEvents();

		for (Event event : mEvents) {
			int id = event.getId();
			// Calls a page-defined favoriteEvent function once for each event in the user's
			// schedule; the loaded HTML must define it.
			webview.loadUrl("javascript:favoriteEvent('" + id + "')");
		}


	}

	private void showProgressIndicator() {
		// progressIndicator can be null when the layout has no webview_progress view.
		if(progressIndicator != null) {
			progressIndicator.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgressIndicator() {
		if(progressIndicator != null) {
			// Hiding uses a fade rather than a visibility change.
			animateAlphaFadeCompat(progressIndicator, false, PROGRESS_ANIMATION_TIME_MILLIS);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void animateAlphaFadeCompat(View view, boolean fadeIn, int durationMillis) {
		if(view != null) {
			// On API 12 and later the alpha is animated through ViewPropertyAnimator; older
			// versions switch visibility at once.
			if(Build.VERSION.SDK_INT >= 12) {
				int alphaTarget;
				if(fadeIn) {
					alphaTarget= 255;
				} else {
					alphaTarget= 0;
				}
				if(view != null && view.animate() != null) {
					view.animate().alpha(alphaTarget).setDuration(durationMillis);
				}
			} else {
				//this is a little abrupt
				if(fadeIn) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public void loadWebviewContent(View view) {

		// Sources by priority: the eula asset; the attribution resource, run through
		// UpdateWebviewTask; any other Html value gives an empty page. Without Html, parking
		// content is filled in on the spot, and anything else goes through loadCachedFile.
		String htmlFile = getArguments().getString("Html");
		String data = null;
		if (htmlFile != null) {
			//load local html
			if (htmlFile.equalsIgnoreCase("eula")) {
				webview.loadUrl("file:///android_asset/eula.html");
			} else {

				if (htmlFile.equalsIgnoreCase("attribution")) {
					data = ResourceUtils.loadResToString(R.raw.attribution, getActivity());
				}

				if (data != null) {
					UpdateWebviewTask task = new UpdateWebviewTask(view);
					task.execute(data);
				} else {
					data = "<html><body></body></html>";
					loadWebviewContent(data, view);
				}
			}
		} else {
			//handle all this as a special case to load remote or cache content.
			if(getArguments().getString("parkingPercentFull") != null) {
				String percentFull = getArguments().getString("parkingPercentFull");
				data=content;
				// Example: parkingPercentFull "45" replaces each "%i%" marker with "45&#37;",
				// which renders as 45%. This path calls getHtmlContent with false on the UI
				// thread.
				String percentString = percentFull + "&#37;";
				data = data.replace("%i%", percentString).replace("&#37;i&#37;", percentString);
				WebViewManager man = new WebViewManager(rootId);
				data=  man.getHtmlContent(this, data, false, itemType);
				loadWebviewContent(data, view);
			} else {
				loadCachedFile(true, view);
			}
		}
	}

	private void loadCachedFile(boolean firstLoad, View view) {

		// Runs the background rewrite on the content field.
		UpdateWebviewTask task = new UpdateWebviewTask(view);
		task.execute(content);
		return;
	}

	private void loadWebviewContent(String content, View view) {
		if (view != null) {
			// Looks the WebView up in the given view rather than using the field.
			WebView webview = (WebView) view.findViewById(R.id.webview);
			// A transparent background lets the layout background set up in onCreateView show
			// through.
			webview.setBackgroundColor(Color.TRANSPARENT);
			//local refs resolve against the drawable resources
			String drawableUriBase = "file:///android_res/drawable/";
			// With this base URL, relative references in the HTML resolve against the app's
			// drawable resources.
			webview.loadDataWithBaseURL(drawableUriBase, content, "text/html", "UTF8", null);
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Set for the eula page in onCreate.
		if(hideOptionsMenu) {
			menu.clear();
		} else {
			super.onCreateOptionsMenu(menu, inflater);

			//set callbacks for location aware menu items for pbn
			if(LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
				Pair<Integer, Integer> locationIdItemIdPair = Utils.getLocationIdForMapButton(this.getRootItem());
				if(locationIdItemIdPair != null) {
					this.mapItemId = locationIdItemIdPair.second;
				}
			} else if(this.showMapItem) {
				menu.removeItem(BaseActivityHelper.GPS_ID);
				MenuItem menuItem = menu.add(Menu.NONE, MAP, 1, "Map").setIcon(getResources().getDrawable(R.drawable.map_option));
				MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// MAP and TOUR_MAP are the ids of the entries that SettingsTask and onCreateOptionsMenu
		// arrange.
		switch (item.getItemId()) {

		case MAP:
			showGpsMap();
			break;

		case TOUR_MAP:
			Intent intent = navManager.getIntentForItemId(LocationInfoManager.getTourMap(rootId));
			if (intent == null) break;
			intent.putExtra("TourId", tourId);
			intent.putExtra("LandmarkId", landmarkId);
			intent.putExtra("isTourLocation", true);
			// The passed position is one less than the activity's own. Example: 3 gives 2, and a
			// missing extra (-1) gives -2.
			intent.putExtra("TourPosition",getActivity().getIntent().getIntExtra("TourPosition", -1) -1);
			intent.putExtra("StartTour",true);
			startActivity(intent);
			break;

		default:
			// Unhandled ids go to the superclass, but this method still returns false for them.
			super.onOptionsItemSelected(item);
			handled = false;
			break;
		}

		return handled;
	}


	@Override
	public void handleTweetResult(boolean success) {
		// A toast reports success; failure shows an alert dialog.
		if (success) {
			Toast.makeText(getActivity(), R.string.twitter_share_success, Toast.LENGTH_SHORT).show();
		} else {
			AlertService.presentAlert(getActivity(), getString(R.string.tweet_error_title),
					getString(R.string.tweet_error_message));
		}
	}

	/**
	 * Set in setupWebview from the externallinks argument.
	 */
	private boolean leaveApp = false;

	/**
	 * Rewrites content on a background thread while the WebView is faded out and the progress
	 * indicator shows, then loads the result and fades the WebView back in.
	 */
	private class UpdateWebviewTask extends AsyncTask<String, Void, String> {
		private View view;
		public UpdateWebviewTask(View view) {
			this.view = view;
		}

		@Override
		protected void onPreExecute() {
			animateAlphaFadeCompat(webview, false, WEBVIEW_ANIMATION_TIME_MILLIS);
			// Cleared in onPostExecute; onCompleteImageDownload checks it before hiding the
			// indicator.
			cssUpdateInProgress = true;
			showProgressIndicator();
		}

		@Override
		protected String doInBackground(String... params) {
			//do the work on a background thread so UI isn't choppy
			WebViewManager man = new WebViewManager(rootId);
			// Passes true as the third argument, unlike the parking path in loadWebviewContent,
			// which passes false.
			String newContent= man.getHtmlContent(PageFragment.this, params[0], true, itemType);
			return newContent;
		}

		@Override
		protected void onPostExecute(String newContent) {
			super.onPostExecute(newContent);
			// The rewritten HTML is loaded only when it differs from the content field.
			if(!newContent.equals(content)) {
				loadWebviewContent(newContent, view);
			}

			// If images are still downloading, onCompleteImageDownload hides the indicator later.
			if(!imageDownloadInProgress) {
				hideProgressIndicator();
			}
			cssUpdateInProgress = false;
			animateAlphaFadeCompat(webview, true, WEBVIEW_ANIMATION_TIME_MILLIS);
		}
	}

	/**
	 * Registered under the name "amp", so page script calls amp.playMedia(address).
	 */
	public final class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void playMedia(String mediaAddress) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The address is opened as audio/mpeg; when no app can play it, the error is logged
			// and nothing else happens.
			intent.setDataAndType(Uri.parse(mediaAddress),"audio/mpeg");
			try {
				startActivity(intent);
			} catch(ActivityNotFoundException e) {
				Log.e(TAG, "Error when starting player activity");
			}
		}
	}

	// ******************************************
	// InteractionBarHost and WebviewManagerDelegate
	// ******************************************
	@Override
	public void reloadWebview(String content) {
		// Callback from the web view manager. With the field cleared by onDestroy, the cache and
		// view clearing is skipped; clearCache(false) keeps files on disk.
		if (webview != null) {
			// clear the content first.
			webview.clearCache(false);
			webview.clearView();
		}

		// Loads into the fragment's current view; if getView() is null, nothing is loaded.
		loadWebviewContent(content, this.getView());
	}

	protected boolean displayInteractionBar() {
		return displayInteractionBar;
	}

	protected void showGpsMap() {
		// In the pbn build a found map opens with GPS map extras; elsewhere it opens with the
		// landmark id and the activity's Name extra. A null intent shows the alert in either case.
		Intent intent = navManager.getIntentForItemId(mapId);
		if (intent != null && LibraryApplication.context.getResources().getBoolean(R.bool.is_pbn)) {
			intent.putExtra("Name", "GPS Map");
			intent.putExtra("ItemType", "map");
			intent.putExtra("hidesponsor", true);
			startActivity(intent);
		} else {
			if (intent != null) {
				intent.putExtra("LandmarkId", landmarkId);
				intent.putExtra("LandmarkName", getActivity().getIntent().getStringExtra("Name"));
				startActivity(intent);
			} else {
				AlertService.presentAlert(getActivity(), "Oops!", "Sorry! We couldn't find a map for this page. :(");
			}
		}

	}



	/**
	 * Implementation of the WebviewManagerDelegate methods
	 */
	@Override
	public void onCompleteImageDownload() {
		// Mirrors UpdateWebviewTask: whichever of the two finishes last hides the indicator.
		imageDownloadInProgress = false;
		if(!cssUpdateInProgress) {
			hideProgressIndicator();
		}
	}

	@Override
	public void onStartImageDownload() {
		// Keeps the indicator from being hidden by the page rewrite while images are still coming
		// in.
		imageDownloadInProgress = true;
		showProgressIndicator();
	}


	@Override
	public boolean isLeftButtonSelected() {
		// Uses the item's favorite flag, synced in setupInteractionBarSettings; false without an
		// item.
		return (this.item != null) ? this.item.isFavorite() : false;
	}

	@Override
	public void toggleLeftButton() {
		// Stores the opposite of the current state for rootId, then flips the local flag to match.
		ItemManager.setFavorite(rootId, !isLeftButtonSelected());
		if(this.item != null) {
			this.item.setFavorite(this.item.isFavorite() ? false : true);
		}
	}

	@Override
	public void doShowMap() {
		showGpsMap();
	}

	@Override
	public void doShare() {
		Log.d(TAG,"doShare");
		handleShareIntent();
	}


	// ******************************************
	// HeaderI implementation methods below
	// ******************************************
	@Override
	public void setupHeaderI() {
		// The menu manager's list is tried first, then ItemManager's menu items for rootId; the
		// first item of whichever list is non-empty becomes the header.
		List<Item> list = getMenuItems();

		if (list == null || list.size() == 0) {
			list = ItemManager.getMenuItems(rootId);
			if (list == null || list.size() == 0) {
				Log.d(TAG+"-setupHeaderI():","list=NULL or EMPTY " + Integer.toString(rootId) + " "
						+ (list == null ? "null" : Integer.toString(list.size())));
				return;
			}
		}

		Item itemHeader  = list.get(0);
		if (itemHeader == null) {
			return;
		}

		addHeaderItem(itemHeader);
		removeHeaderItem(itemHeader);
	}


	@Override
	public void addHeaderItem(Item itemHeader) {

		Log.d(TAG+"-addHeaderItem():","Entered itemHeader="+itemHeader);

		// A null header type falls through to the html header branch below.
		String headerType = itemHeader.getItemExtraProps().get("headertype");
		// The property result is discarded and isStatic is fixed to true, so each header type
		// below is added to the static container.
		itemHeader.getItemExtraPropertyBool("isStatic", false);
		boolean isStatic = true;

		Log.d(TAG+"-addHeaderItem():","headerType="+headerType + " isStatic="+isStatic);

		LinearLayout l_header_static = (LinearLayout) getView().findViewById(R.id.l_header_static);

		l_header_static.setVisibility(View.VISIBLE);
		// Clearing first keeps headers from stacking, since setupHeaderI runs on every resume.
		l_header_static.removeAllViews();

		if (isStatic) {
			Log.d(TAG+"-addHeaderItem():","using STATIC header");
			l_header_static.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG+"-addHeaderItem():","using SCROLL header");
		}

		// image
		if ((headerType!=null) && (headerType.equalsIgnoreCase("image"))) {
			FrameLayout headerLayout= (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_image_header, null);
			headerFactory.setupImageHeader(getActivity(), headerLayout, itemHeader);
			if (isStatic==true) {
				l_header_static.addView(headerLayout);
			}
		}
		// countdown
		else if ((headerType!=null) && (headerType.equalsIgnoreCase("countdown"))) {
			FrameLayout headerLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.countdown_header, null);
			headerFactory.setupCountdownHeader(getActivity(), headerLayout, itemHeader);
			if (isStatic==true) {
				l_header_static.addView(headerLayout);
			}
		}
		// rotating image
		else if ((headerType!=null) && (headerType.equalsIgnoreCase("rotatingimage"))) {
			Log.d(TAG + "-setupHeaderI():","rotatingimage header");

			LinearLayout parent = ( LinearLayout ) getView().findViewById( R.id.linear_list_container );
			// The rotating header is built against the list container, then added to the static
			// container.
			View rl_header = staticHeaderManager.setupRotatingImageHeader3(parent, getActivity(), itemHeader);

			if (isStatic==true) {
				Log.d(TAG + "-setupHeaderI():", "adding content to STATIC l_header");
				l_header_static.addView(rl_header);
			} else {
				Log.d(TAG + "-setupHeaderI():","adding content to SCROLL l_header");
			}

		}
		// default - html
		else {
			Log.d(TAG + "-setupHeaderI():","html header");

			WebView webview = ( WebView ) getActivity().getLayoutInflater().inflate( R.layout.cell_header, null );
			View htmlHeader = headerFactory.setupHtmlHeader(getActivity(), webview, itemHeader);
			// Full width, with the height wrapped around the html header's content.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);


			if (isStatic==true) {
				Log.d(TAG + "-setupHeaderI():", "adding content to STATIC l_header");

				l_header_static.addView( htmlHeader , lp);
			} else {
				Log.d(TAG + "-setupHeaderI():","adding content to SCROLL l_header");
			}
		}

	}

	@Override
	public void removeHeaderItem(Item headerItem) {
	}

	@Override
	public Item getHeaderItem() {
		// Returns the first downloaded menu item.
		return getMenuItems().get(0);
	}

	@Override
	public List<Item> populateMenuItems(int id) {

		// Supplies MenuManager with this id's menu items and keeps them in menuItems.
		this.menuItems = ItemManager.getMenuItems(id);
		Log.d(TAG+"-populateMenuItems():","menuItems.size()="+this.menuItems.size()+Integer.toString(id));
		return this.menuItems;
	}

	@Override
	public void setupListAdapter() {
		// Only logs what the menu manager holds.
		Log.d(TAG + "-setupListAdapter():", "menuManager.getMenuItems()=" + menuManager.getMenuItems());

	}


	@Override
	public void onFinishedLoading() {}


	private List<Item> getMenuItems() {

		return menuManager.getMenuItems();

	}

	// ******************************************
	// SettingsTask
	// ******************************************
	private class SettingsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The view from onCreateView; onPostExecute builds the bar, button and title into it.
		 */
		View rootView;

		public SettingsTask(View rootView) {
			this.rootView = rootView;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Order matters: the landmark id feeds the location and map lookups, and mapId feeds
			// the map and tour decisions below.
			PageFragment.this.setupLandmarkId();
			PageFragment.this.location = LocationInfoManager.getLocationForItem(landmarkId);
			mapId = LocationInfoManager.getMapId(landmarkId);



			// A linked map whose showlocations setting is false gets the MAP entry.
			if (landmarkId >= 0 && mapId > 0) {
				Boolean mapShowlocationsIep = SettingsManager.getBooleanSetting(mapId, "showlocations", false);


				if (!mapShowlocationsIep) {
					showMapItem = true;

					//the interaction bar still gets the mapId above.
					//The gps map menu handles this for tours
					mapItemId = MAP;
				}
			}
			// A mapId that is not a map is treated as a tour and overrides the choice above.
			// Example: mapId 7 that is not a map gives tourId 7 and mapItemId TOUR_MAP.
			if (mapId > 0 && !LocationInfoManager.isMap(mapId)) { //it's a tour
				tourId = mapId;
				showMapItem = true;

				//the interaction bar still gets the mapId above.
				//The current/next location menu handles this for tours
				mapItemId = TOUR_MAP;
			}


			int childId = rootId;
			// Location pages read their settings from the landmark's parent, other pages from
			// rootId's parent.
			if(itemType.equalsIgnoreCase("location")) {
				childId = PageFragment.this.landmarkId;
			}
			int parentId = ItemManager.getParentIdForItem(childId);
			PageFragment.this.setupInteractionBarSettings(parentId);
			PageFragment.this.setupTitleBarSettings(parentId);


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the task ran, so the views are touched
			// only while it is added.
			if (rootView != null && isAdded()) {
				if (PageFragment.this.displayInteractionBar()) {
					// With an interaction bar, its map button replaces the action bar map entry.
					showMapItem = false; //we don't want to show map on actionbar and interaction bar
					PageFragment.this.setupInteractionBar(rootView);
				} else {
					Log.d(TAG, "don't setup interaction bar");
					PageFragment.this.setupEmailButton(rootView);
				}
				PageFragment.this.setupPageTitle(rootView);
			} else {
				Log.d(TAG, "root view is null");
			}

			if(getActivity() != null) {
				// Rebuilds the options menu so onCreateOptionsMenu sees the final showMapItem and
				// mapItemId.
				getActivity().supportInvalidateOptionsMenu();
			}

		}
	}
}
