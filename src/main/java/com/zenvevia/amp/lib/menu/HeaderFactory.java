/*
 * Builds the header view for a menu item and wires up what happens when it is tapped. The item's
 * "headertype" extra property picks the view: a plain or blurred image banner, a rotating-image
 * pager, or, by default, an HTML web view. Image banners either load a URL through the injected
 * image loader and stretch it to the screen width, or fetch a drawable and scale it into a
 * fixed-height banner, optionally with a blurred copy behind it. Countdown headers style two text
 * views from extra properties and start an event timer with this object as its callback. The tick
 * and finish callbacks then rewrite those same views, which are held in fields set during setup.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.iep.TargetPath;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.UIUtils;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.android.youtube.player.YouTubeIntents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Class for creating the header views HTML or Image
 * 
 */

public class HeaderFactory implements ICountDownTimer
{
	/**
	 * Log tag; it is also used as a prefix for the image listener's debug tag.
	 */
	private static String TAG = "Head-headerFactory";
	@Inject protected Provider<ImageLoader> providerForImageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Injected client shared by every setupHtmlHeader call on this instance; each call
	 * re-initialises it with the latest HTML and leave-app flag before attaching it.
	 */
	@Inject protected AmpWebViewClient webClient;
	@Inject protected NavigationManager navManager;
	/**
	 * Countdown views are assigned in setupCountdownHeader and read by onCountdownTick and
	 * onCountdownFinish, so the timer callbacks depend on setup having run first; a second setup
	 * call retargets them to the new layout.
	 */
	protected TextView tv_title;
	protected TextView tv_timer;
	private boolean timerGoneFlag = false;
	/**
	 * Comes from the "expiredcountdowntext" property and may be null; onCountdownFinish treats
	 * null and empty the same way.
	 */
	private String expiredText = "";
	/**
	 * Written by setupCountdownTimerTextView (white by default) and then painted onto the whole
	 * header layout by setupCountdownHeader, so the text view setup must run first.
	 */
	private int backgroundColor = 0;
	
	/**
	 * The image and RotatingImage values are matched case-insensitively against the "headertype"
	 * property in getHeaderView.
	 */
	public static final String HEADER_TYPE_COUNTDOWN = "countdown";
	public static final String HEADER_TYPE_ROTATING_IMAGE = "RotatingImage";
	public static final String HEADER_TYPE_IMAGE = "image";
	public static final String HEADER_TYPE_SETTING = "headertype";
	/**
	 * The two height keys are SettingsManager integers, converted with PxConverter, that the
	 * blurred banner loaders use for the plain and countdown headers respectively.
	 */
	public static final String HEADER_HEIGHT_SETTING = "headerheight";
	public static final String HEADER_BANNER_HEIGHT = "bannerheight";
	/**
	 * Boolean item property that is passed to the web client as its leave-app flag;
	 * setupHtmlHeader defaults it to true and setupHtmlHeaderMM defaults it to false.
	 */
	private static final String IEP_EXTERNAL_LINKS = "externallinks";

	/**
	 * Fills the injected fields from the application component, so LibraryApplication.context must
	 * implement HasApplicationComponent, or the cast throws ClassCastException.
	 */
	@Inject
	public HeaderFactory()
	{
		((HasApplicationComponent)LibraryApplication.context).getComponent().inject(this);
	}

	/**
	 * Create the base header view
	 * @param inflater
	 * @param parentView
	 * @param activity 
	 * @param row
	 * @return the image, rotating image or HTML header view
	 */
	public View getHeaderView(LayoutInflater inflater, ViewGroup parentView, Activity activity, Item row)
	{
		View ret = null;
		
		// A missing header type, or any value other than image or RotatingImage, falls through to
		// the HTML web view branch.
		String headerType = row.getItemExtraProps().get(HEADER_TYPE_SETTING);
		
		if(headerType != null && headerType.equalsIgnoreCase(HEADER_TYPE_IMAGE))
		{
			// Inflated without a parent, so the layout_ attributes on the XML root are not applied
			// until the caller adds the view somewhere.
			FrameLayout view = (FrameLayout) inflater.inflate(R.layout.cell_image_header, null);
			setupImageHeader(activity, view, row);
			ret = view;
		}
		else if(headerType != null && headerType.equalsIgnoreCase(HEADER_TYPE_ROTATING_IMAGE))
		{
			View view = inflater.inflate(R.layout.cell_header_rotating_image, parentView, false);
			// In this branch the caller receives the ViewPager found inside the inflated layout,
			// not the layout's root view.
			ret = setupHeaderRotating((ViewPager) view.findViewById(R.id.view_pager), row);
		}
		else
		{
			WebView webView = (WebView) inflater.inflate(R.layout.cell_header, parentView, false);
			ret = setupHtmlHeader(activity,webView, row);
		}
		
		return ret;
	}
	/**
	 * Convenience overload that takes the inflater from the activity.
	 */
	public View getHeaderView(Activity activity, ViewGroup parentView, Item row)
	{
		return getHeaderView(activity.getLayoutInflater(), parentView, activity, row);
	}
	
	/**
	 * tries to put html in the webview and set it up nicely
	 * @param webview - the webview to be used
	 * @param row - the item that has the details to be displayed
	 */
	public WebView setupHtmlHeader(Activity activity, WebView webview, Item row)
	{
        // Make the scrollbars not appear
        webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
        
		// Transparent background
		webview.setBackgroundColor(0x00000000);
        
        //setup the web view
		webview.getSettings().setJavaScriptEnabled(true);

		//and finally load the html data into the webview
		String content = row.getContent();
		// The HTML in the item's content is reformatted per item id and item type before loading;
		// the result is what the client is initialised with and what the view displays.
		WebViewManager man = new WebViewManager(row.getId());
		String data = man.reformatHtml(content, row.getItemType());
		
		// The client is initialised with the activity and the reformatted HTML before it is
		// attached, so it holds the data for this header at load time.
		webClient.init(activity, data);

		boolean shouldLeaveAppOnClick = row.getItemExtraPropertyBool(IEP_EXTERNAL_LINKS, true);
		webClient.setLeaveApp(shouldLeaveAppOnClick);
		webview.setWebViewClient(webClient);
		
        // Using the android_res drawable base URL lets relative references in the HTML resolve to
        // the app's drawable resources.
        webview.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "UTF8", null);
        
		return webview;
	}
	
	/**
	 * Variant of setupHtmlHeader with four differences: it keeps the view's own background, passes
	 * the web view into reformatHtml, creates its own client for each call instead of sharing the
	 * injected one, and defaults the external-links flag to false.
	 */
	public WebView setupHtmlHeaderMM(Activity activity, WebView webview, Item row)
	{
        // Make the scrollbars not appear
        webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
        
        //setup the web view
		webview.getSettings().setJavaScriptEnabled(true);

		//and finally load the html data into the webview
		String content = row.getContent();
		WebViewManager man = new WebViewManager(row.getId());
		String data = man.reformatHtml(webview, content, row.getItemType());
		
		//a dedicated client for this webview
		final AmpWebViewClient mWebClient = new AmpWebViewClient();
		
		mWebClient.init(activity, data);
		
		boolean shouldLeaveAppOnClick = row.getItemExtraPropertyBool(IEP_EXTERNAL_LINKS, false);
		mWebClient.setLeaveApp(shouldLeaveAppOnClick);
		webview.setWebViewClient(mWebClient);
		
        webview.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "UTF8", null);
        
		return webview;
	}
	
	
	public void setupImageHeader(Activity activity, FrameLayout headerLayout, Item headerItem) 
	{
		//should the header be blurred?
		boolean useBlurredHeader = false;
		
		// The app-wide setting takes precedence; only when it is false does the item's own
		// "UseBackgroundImageBlur" property count, and only the case-insensitive text "true" turns
		// blur on.
		Boolean adsBlurred = LibraryApplication.getAppDomainSettingBoolean("UseBackgroundImageBlur", false);

		String iepBlurred = headerItem.getItemExtraProperty("UseBackgroundImageBlur");
		if(adsBlurred) {
			useBlurredHeader = true;
		} else if( (iepBlurred != null) && (iepBlurred.equalsIgnoreCase("true")) ) {
			useBlurredHeader = true;
		}
		
		if(useBlurredHeader)
		{
			setupBlurredImageHeaderView(activity, headerLayout, headerItem);
		} 
		else
		{
			setupSimpleImageHeader(activity, headerLayout, headerItem);
		}
		
	}
	
	/* countdown timer header start */
	
	public void setupCountdownHeader(Activity activity, FrameLayout headerLayout, Item headerItem) 
	{
		//should the header be blurred?
		boolean useBlurredHeader = false;
		
		Boolean adsBlurred = LibraryApplication.getAppDomainSettingBoolean("UseBackgroundImageBlur", false);

		String iepBlurred = headerItem.getItemExtraProperty("UseBackgroundImageBlur");
		
		// Both text views must exist in headerLayout under these ids; they are stored in fields
		// for the timer callbacks.
		tv_title = (TextView) headerLayout.findViewById(R.id.countdown_timer_title);
		tv_timer = (TextView) headerLayout.findViewById(R.id.countdown_timer);
		// This call also sets backgroundColor, which the next line applies to the layout, so the
		// two must stay in this order.
		setupCountdownTimerTextView(tv_title, tv_timer, headerItem, activity);
		
		headerLayout.setBackgroundColor(backgroundColor);
		
		if(adsBlurred) {
			useBlurredHeader = true;
		} else if( (iepBlurred != null) && (iepBlurred.equalsIgnoreCase("true")) ) {
			useBlurredHeader = true;
		}
		
		if(useBlurredHeader)
		{
			// Both branches use the same countdown image loader; the flag only decides whether a
			// blurred background is drawn behind the banner.
			setupCountdownTimerBlurredImageHeaderView(activity, headerLayout, headerItem, true);
		} 
		else
		{
			setupCountdownTimerBlurredImageHeaderView(activity, headerLayout, headerItem, false);
		}
		
		// The tap handler is attached to the whole header layout rather than to the image.
		addOnClickListenerCountdownTimer(headerItem, headerLayout, activity);
		
	}
	
	@Override
	public void onCountdownFinish() {
		// Hide the title; show the expired text, or hide the timer if there is none
		tv_title.setVisibility(View.GONE);
		if (Utils.isNullOrEmpty(expiredText)) {
			tv_timer.setVisibility(View.GONE);
		} else {
			tv_timer.setText(expiredText);
		}
	}

	/**
	 * Expects countdownText to hold at least four parts: days, hours, minutes and seconds. For
	 * {"2","05","09","30"} the text is 2, then the plural day label for quantity 2 with a space on
	 * each side, then 05:09:30.
	 */
	@Override
	public void onCountdownTick(String[] countdownText, long millisUntilFinished) {
		String timerText;

		int numberOfDays = 0;
		try {
			// Integer.parseInt throws NumberFormatException on null as well as on non-numeric
			// text, so both cases keep 0 and select the zero form of the plural label.
			numberOfDays = Integer.parseInt(countdownText[0]);
		} catch (NumberFormatException e) {
			// keep 0 days for the plural label
		}

		String dayString = " " + LibraryApplication.context.getResources().getQuantityString(R.plurals.countdown_day_label, numberOfDays) + " ";

		timerText = countdownText[0] + dayString + countdownText[1] + ":" + countdownText[2] + ":" + countdownText[3];

		tv_timer.setText(timerText);
	}

	@Override
	public EventCountdownTimer getCountdownTimer(long startDate) {
		return null;
	}
	
	protected void setupCountdownTimerTextView(TextView tv_title, TextView tv_timer, Item headerItem, Activity activity)
	{
		String dateString = headerItem.getItemExtraProperty("eventstartdate");
		long dateInMilliseconds = 0l;
		// The trailing Z is matched as a literal, so the UTC zone set below is what makes the
		// parsed instant UTC rather than device-local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    	
    	try {
    		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    		// A missing date, or one that fails to parse, leaves the target at 0 ms; in the
    		// parse-failure case the stack trace is printed.
    		if (dateString != null) {
    			dateInMilliseconds = sdf.parse(dateString).getTime();
    		}
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
		
		String text = headerItem.getItemExtraProperty("countdowntext");
		if ( Utils.isNullOrEmpty(text) ) {
			text = activity.getResources().getString(R.string.countdowntitle);
		}
		// Stored in the field for onCountdownFinish and may be null here.
		expiredText  = headerItem.getItemExtraProperty("expiredcountdowntext");
		
		String justification = headerItem.getItemExtraProperty("countdownjustification");
		// The default is centred; any value other than left or right also stays centred.
		if ( Utils.isNullOrEmpty(justification) ) {
			justification = "center";
		}
		
		String textFontSize = headerItem.getItemExtraProperty("bannertitletextsize");
		float textSize = getTextSize(textFontSize);
		
		String textFontColor = headerItem.getItemExtraProperty("bannertitlecolor");
		// Text colours default to black and the background to white when their properties are null
		// or empty.
		int textColor = getColor(textFontColor, android.graphics.Color.BLACK);
		
		String timerFontSizeString = headerItem.getItemExtraProperty("bannersubtitletextsize");
		float timerFontSize = getTextSize(timerFontSizeString);
		
		String timerFontColorString = headerItem.getItemExtraProperty("bannersubtitlecolor");
		int timerFontColor = getColor(timerFontColorString, android.graphics.Color.BLACK);
		
		String backgroundColorString = headerItem.getItemExtraProperty("bannertitlebackgroundcolor");
		backgroundColor = getColor(backgroundColorString, android.graphics.Color.WHITE);
		
		String heightString = headerItem.getItemExtraProperty("bannertitlebackgroundheight");
		if ( Utils.isNullOrEmpty(heightString) ) {
			// The default height is 40; a non-numeric value makes Integer.parseInt throw
			// NumberFormatException, which is not caught here.
			heightString = "40";
		} 
		float height = PxConverter.convertDpToPixel(Integer.parseInt(heightString));
		// The title and the timer each take half of the converted height; for example, if the
		// conversion gives 80, each view is 40 pixels tall.
		float heightHalf = (float)0.5 * height;
		
		tv_title.setHeight((int)heightHalf);
		tv_title.setText(text);
		tv_title.setTextSize(textSize);
		tv_title.setTextColor(textColor);
		tv_title.setBackgroundColor(backgroundColor);
		tv_title.setVisibility(View.VISIBLE);
		// Centre is set first and then overridden only for left or right, which keeps every other
		// justification centred.
		tv_title.setGravity(Gravity.CENTER);
		if ( justification.equalsIgnoreCase("left") ) {
			tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else if ( justification.equalsIgnoreCase("right") ) {
			tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
		
		// setPadding takes raw pixels, so this padding does not scale with screen density.
		tv_title.setPadding(2, 2, 2, 2);
		
		tv_timer.setHeight((int)heightHalf);
		// The timer starts out blank and gets its first text from onCountdownTick.
		tv_timer.setText("");
		tv_timer.setTextSize(timerFontSize);
		tv_timer.setTextColor(timerFontColor);
		tv_timer.setBackgroundColor(backgroundColor);
		tv_timer.setVisibility(View.VISIBLE);
		tv_timer.setGravity(Gravity.CENTER);
		if ( justification.equalsIgnoreCase("left") ) {
			tv_timer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else if ( justification.equalsIgnoreCase("right") ) {
			tv_timer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
		tv_timer.setPadding(2, 2, 2, 2);

		// Starts the countdown toward the parsed instant with this object receiving the tick and
		// finish callbacks.
		EventCountdownTimer.getEventCountdownTimer(activity.getBaseContext(), dateInMilliseconds, this).start();
	}
	
	/**
	 * Maps "small" to 15 and "large" to 24, case-insensitively; null, empty or any other value
	 * gives 18. TextView.setTextSize reads these values as sp.
	 */
	private float getTextSize(String sz)
	{
		//default to medium
		float countdownTextSize = 18;
		
		//see if the sz has any values
		if (!Utils.isNullOrEmpty(sz)) {
			
			if ( sz.equalsIgnoreCase("small") ) {
				countdownTextSize = 15;
			}
			if ( sz.equalsIgnoreCase("large") ) {
				countdownTextSize = 24;
			}
		}		
		return countdownTextSize;
	}
	
	/**
	 * Returns def for a null or empty string; otherwise the string is handed to
	 * ColorService.getColorInt.
	 */
	private int getColor(String mColor, int def)
	{
		//default to the given color
		int textColor = def;
		
		//see if the mColor has any values
		if (!Utils.isNullOrEmpty(mColor)) {			
			textColor = ColorService.getColorInt(mColor);
		}		
		return textColor;
	}
	
	
	/* countdown timer header end */
	
	
	public void setupSimpleImageHeader(Activity activity, FrameLayout headerLayout, Item row) 
	{
		ImageView imageView = (ImageView) headerLayout.findViewById(R.id.imageView);
		// The YouTube play button is set up before the image loads, so it appears even when the
		// URL turns out to be malformed.
		checkforYouTube(activity, headerLayout, row);
		
		URL url = null;
		try
		{
			// The item's content is used as the image URL; a malformed URL leaves url null, which
			// skips the load but still attaches the tap handler below.
			url = new URL(row.getContent());
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		
		if (url != null)
		{
			int width = LibraryApplication.getScreenWidth() ;
			
			ImageParams customParams = new ImageParams(width, -1, false);
			DisplayImageOptions customOptions = customParams.createNewOptions();
			
			// ImageHeaderListener resizes the view's height once the bitmap arrives.
			providerForImageLoader.get().displayImage(url.toString(), imageView, customOptions, new ImageHeaderListener());
		}
		addOnClickListener(row, imageView, activity);
	}
	
	
	public void checkforYouTube(final Activity activity, FrameLayout headerLayout, Item row)
	{
		// Reads the "targetPath" property, spelled with a lowercase t, which is a different key
		// from the "TargetPath" key read by the tap handlers.
		String targetPathString =  row.getItemExtraProperty("targetPath");
		
		 TargetPath targetPath = new TargetPath(targetPathString);
	     final String youTubeId = targetPath.youTubeVideoId;
	     
	     // The button is made visible only when a video id is present; otherwise it keeps whatever
	     // visibility the layout gave it.
	     if ( targetPath.hasYouTubeVideoId() ) {
	    	 ImageView youTubeButton = (ImageView)headerLayout.findViewById(R.id.youtubeplaybutton);
	    	 youTubeButton.setVisibility(View.VISIBLE);
	    	 youTubeButton.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) { 
					  // Plays the video without forcing full screen and finishes the player when
					  // the video ends.
					  Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(activity, youTubeId, false, true);
					  activity.startActivity(intent);
				  }
		    	 });
	     }
	}
	
	public void addOnClickListener(final Item headerItem, View headerView, final Activity activity)
	{
		// When the property is absent, no tap handler is attached at all.
		final String targetPathString = headerItem.getItemExtraProperty("TargetPath");
		
		if(targetPathString != null)
		{
			headerView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The path is parsed again on each tap rather than once at setup.
					TargetPath targetPath = new TargetPath(targetPathString);
					
					if(targetPath.hasTreeItemId()) {
						// The tree item id must be numeric, or Integer.parseInt throws
						// NumberFormatException inside the click handler.
						int navTreeId = Integer.parseInt(targetPath.treeItemId);
						
						int navItemId = ItemManager.getItemIdForItemSubItem(navTreeId);
						// The tree item is mapped to its item id; if no intent exists for that
						// item, the tap does nothing.
						Intent intent = navManager.getIntentForItem(navItemId);
						
						if (intent != null)
						{
							if(targetPath.hasLocationItemId())
							{
								// An optional location id is passed to the target screen under the
								// "LandmarkId" extra.
								int locationId = Integer.parseInt(targetPath.selectedLocationItemId);
								intent.putExtra("LandmarkId", locationId);
							}
							activity.startActivity(intent);
						}
					} else if(targetPath.hasPlainOldUrl()) {
						// A plain URL opens in WebviewFromImageHeader, titled with the item name;
						// any other kind of path is ignored.
						setupWebview(targetPathString, activity, headerItem.getName() );
					}
				}
				
			});
		}
	}
	
	
	/**
	 * Passes the whole target path string, not just a parsed part of it, as the "Url" extra.
	 */
	private void setupWebview(String path, Activity activity, String name)
	{
		Intent intent = new Intent(activity, WebviewFromImageHeader.class);
		intent.putExtra("Url", path);
		intent.putExtra("pageTitle", name);
		activity.startActivity(intent);
	}
	

	/**
	 * Same navigation as addOnClickListener, with three differences: an empty value or "none" also
	 * means no handler, every non-tree path is sent as an ACTION_VIEW intent, and a missing
	 * handler activity is logged rather than thrown.
	 */
	public void addOnClickListenerCountdownTimer(final Item headerItem, View headerView, final Activity activity)
	{
		final String targetPathString = headerItem.getItemExtraProperty("TargetPath");
		
		if(!Utils.isNullOrEmpty(targetPathString) && !targetPathString.equalsIgnoreCase("none"))
		{
			headerView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TargetPath targetPath = new TargetPath(targetPathString);
					
					if(targetPath.hasTreeItemId()) {
						int navTreeId = Integer.parseInt(targetPath.treeItemId);
						
						int navItemId = ItemManager.getItemIdForItemSubItem(navTreeId);
						Intent intent = navManager.getIntentForItem(navItemId);
						
						if (intent != null)
						{
							if(targetPath.hasLocationItemId())
							{
								int locationId = Integer.parseInt(targetPath.selectedLocationItemId);
								intent.putExtra("LandmarkId", locationId);
							}
							activity.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetPathString));
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.w(TAG, "No activity to view " + targetPathString, e);
						}
					}
				}
				
			});
		}
	}
	
	public void setupBlurredImageHeaderView(Activity activity, FrameLayout headerLayout, final Item row) 
	{
		final ImageView imageView = (ImageView) headerLayout.findViewById(R.id.imageView);
		final ImageView background = (ImageView) headerLayout.findViewById(R.id.background);
		// The foreground stays hidden until the drawable callback has scaled and set the bitmap; a
		// null drawable keeps it hidden.
		imageView.setVisibility(View.GONE);
		
		checkforYouTube(activity, headerLayout, row);
		
		String url = row.getContent();
		
		if(url != null)
		{
			ImageFinder.getDrawable(url, new ImageFinder.DrawableLoadedListener()
			{
				@Override
				public void onDrawableLoaded(Drawable drawable)
				{
					if(drawable != null)
					{
						Bitmap bitmap = UIUtils.drawableToBitmap(drawable);
						
						DisplayMetrics metrics = LibraryApplication.context.getResources().getDisplayMetrics();

						int originalHeight = bitmap.getHeight();
						int originalWidth = bitmap.getWidth();
						
						//set up the height info
						int headerHeightIep = SettingsManager.getIntegerSetting(row.getId(), HEADER_HEIGHT_SETTING, (int)(originalHeight * .2));
						
						HeaderHeightWrapper headerHeightWrapper = new HeaderHeightWrapper();
						headerHeightWrapper.height = PxConverter.convertDpToPixel(headerHeightIep);
						
						//Foreground layout params
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int)headerHeightWrapper.height);
						params.gravity = Gravity.CENTER;
						
						imageView.setLayoutParams(params);
						imageView.setScaleType(ImageView.ScaleType.CENTER);
						
						//Make the background image conform to the height of the foreground
						background.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)headerHeightWrapper.height));
						
						background.setScaleType(ImageView.ScaleType.CENTER_CROP);
						
						Bitmap scaledBitmap;
						
						int screenWidth = metrics.widthPixels;
						float imageHeightToWidthRatio = (float)originalHeight / originalWidth;
						// This is a float because the wrapper's height is a float. For example, on
						// a 1080-wide screen with a 300-tall header the header ratio is about
						// 0.278. A 1000×200 image (ratio 0.2) is scaled to the full width,
						// 1080×216. A 1000×500 image (ratio 0.5) is scaled to the header height,
						// 600×300.
						float headerHeightToWidthRatio = headerHeightWrapper.height / screenWidth;
						
						if(imageHeightToWidthRatio < headerHeightToWidthRatio)
						{
							float foregroundScaleFactor = (float)screenWidth / originalWidth;
							int newHeight = (int)(originalHeight * foregroundScaleFactor);
							scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, newHeight, true);
						}
						else
						{
							float foregroundScaleFactor = headerHeightWrapper.height / originalHeight;
							int newWidth = (int)(bitmap.getWidth() * foregroundScaleFactor);
							scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, (int)headerHeightWrapper.height, true);
						}
						
						imageView.setImageBitmap(scaledBitmap);
						
						// The background is a blurred copy of the scaled foreground; CENTER_CROP
						// stretches it to fill the full width behind the centred image.
						Bitmap blurred = UIUtils.fastblur(scaledBitmap, 1f, 120);
						BitmapDrawable backgroundDrawable = new BitmapDrawable(LibraryApplication.context.getResources(), blurred);
						background.setImageDrawable(backgroundDrawable);
						
						background.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.VISIBLE);
						
					}
				}
			});
			
			// Attached to the foreground image only, and only when the content URL is non-null.
			addOnClickListener(row, imageView, activity);
		}
	}
	
	/*
	 * Load the foreground image for a countdown header, with a blurred background image when hasBackground is set
	 */
	public void setupCountdownTimerBlurredImageHeaderView(Activity activity, FrameLayout headerLayout, final Item row, final boolean hasBackground) 
	{
		final ImageView imageView = (ImageView) headerLayout.findViewById(R.id.imageView);
		final ImageView background = (ImageView) headerLayout.findViewById(R.id.background);
		
		if ( !hasBackground ) {
    		// A non-numeric "bannerspacing" value makes Integer.parseInt throw
    		// NumberFormatException here.
    		String paddingString = row.getItemExtraProperty("bannerspacing");
    		int padding = 0;
    		if ( !Utils.isNullOrEmpty(paddingString) ) {
    			padding = (int) PxConverter.convertDpToPixel(Integer.parseInt(paddingString));
    		}
		}
		imageView.setVisibility(View.GONE);
		
		String url = row.getContent();
		
		if(url != null)
		{
			ImageFinder.getDrawable(url, new ImageFinder.DrawableLoadedListener()
			{
				@Override
				public void onDrawableLoaded(Drawable drawable)
				{
					if(drawable != null)
					{
						Bitmap bitmap = UIUtils.drawableToBitmap(drawable);
						
						DisplayMetrics metrics = LibraryApplication.context.getResources().getDisplayMetrics();

						int originalHeight = bitmap.getHeight();
						int originalWidth = bitmap.getWidth();
						
						//set up the height info
						int headerHeightIep = SettingsManager.getIntegerSetting(row.getId(), HEADER_BANNER_HEIGHT, (int)(originalHeight * .2));
						
						HeaderHeightWrapper headerHeightWrapper = new HeaderHeightWrapper();
						headerHeightWrapper.height = PxConverter.convertDpToPixel(headerHeightIep);
						
						//Foreground layout params
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int)headerHeightWrapper.height);
						params.gravity = Gravity.CENTER;
						
						imageView.setLayoutParams(params);
						imageView.setScaleType(ImageView.ScaleType.CENTER);
						
						// Without the flag, the background view's layout, scale type and
						// visibility are left untouched.
						if ( hasBackground ) {
							//Make the background image conform to the height of the foreground
							background.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)headerHeightWrapper.height));
							
							background.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						
						Bitmap scaledBitmap;
						
						int screenWidth = metrics.widthPixels;
						float imageHeightToWidthRatio = (float)originalHeight / originalWidth;
						float headerHeightToWidthRatio = headerHeightWrapper.height / screenWidth;
						
						// Same fit rule as the plain blurred header: images shorter than the
						// header's height-to-width ratio are fitted to the screen width, and all
						// others are fitted to the header height.
						if(imageHeightToWidthRatio < headerHeightToWidthRatio)
						{
							float foregroundScaleFactor = (float)screenWidth / originalWidth;
							int newHeight = (int)(originalHeight * foregroundScaleFactor);
							scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, newHeight, true);
						}
						else
						{
							float foregroundScaleFactor = headerHeightWrapper.height / originalHeight;
							int newWidth = (int)(bitmap.getWidth() * foregroundScaleFactor);
							scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, (int)headerHeightWrapper.height, true);
						}
						
						imageView.setImageBitmap(scaledBitmap);
						
						if ( hasBackground ) {
							Bitmap blurred = UIUtils.fastblur(scaledBitmap, 1f, 120);
							BitmapDrawable backgroundDrawable = new BitmapDrawable(LibraryApplication.context.getResources(), blurred);
							background.setImageDrawable(backgroundDrawable);
							background.setVisibility(View.VISIBLE);
						}
						
						imageView.setVisibility(View.VISIBLE);
						
					}
				}
			});
		}
	}	
	
	/**
	 * Like setupSimpleImageHeader, but the caller supplies the target height, and no YouTube
	 * button or tap handler is set up.
	 */
	public void setupImageHeaderMM(FrameLayout headerLayout, Item row, int height) 
	{
		ImageView imageView = (ImageView) headerLayout.findViewById(R.id.imageView);
		URL imageURL = null;

		try
		{
			imageURL = new URL(row.getContent());
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		
		if (imageURL != null)
		{
			int width = LibraryApplication.getScreenWidth();
			
			ImageParams customParams = new ImageParams(width, height, false);
			DisplayImageOptions customOptions = customParams.createNewOptions();
			
			providerForImageLoader.get().displayImage(imageURL.toString(), imageView, customOptions, new ImageHeaderListener());
		}
	}
	
	
	/**
	 * Holds the converted header height as a float, so dividing it by the integer screen width
	 * stays floating-point instead of truncating to 0.
	 */
	private class HeaderHeightWrapper
	{
		float height = 0;
	}
	
	
	public ViewPager setupHeaderRotating(ViewPager pager, Item row){
		return pager;
	}

	
    /**
     * After loading, sets the view's height to the bitmap height multiplied by the screen width
     * over the bitmap width. For example, an 800×400 image on a 1080-wide screen gives 540.
     */
    private class ImageHeaderListener extends AnimateFirstDisplayListener{
    	
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			
			super.onLoadingComplete(imageUri, view, loadedImage);
			
			// scale the height to the screen width, keeping the aspect ratio
			int newHeight = (int)(loadedImage.getHeight()*((double)DeviceInfo.getScreenWidth()/loadedImage.getWidth()));
			
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			Log.d(TAG+"-onLoadingComplete():", "params="+lp);
			// A view that has no layout params yet is left at its current size.
			if (lp != null){
				lp.height = newHeight;
			}
		}
		
	}

}
