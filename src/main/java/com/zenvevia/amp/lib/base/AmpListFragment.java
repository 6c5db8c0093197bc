/*
 * A base list screen that sets itself up from its fragment arguments bundle. It resolves a root
 * item, then styles the background, divider, text and buttons from argument values, falling back
 * to app-wide domain settings and resources, and can show an info/SOS bar. Page-view analytics
 * start and end around the fragment lifecycle. Tab fragments are tracked through IS_SHOWING and
 * IS_CREATED flags written back into that same bundle, so setIsShowing and onCreate may arrive in
 * either order. Dependencies are injected from the host activity's component at the start of
 * onCreate, before the root item is set up and a DFP interstitial may be requested for it.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HeaderI;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.billing.Purchase;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.PageActivity;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.splunk.mint.Mint;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class AmpListFragment extends ListFragment implements
	MainActivity.ShowedFragment, MainActivity.HideFragment,
	AbstractWebviewManager.WebviewManagerDelegate, HeaderI
{
	/**
	 * These keys live in the arguments bundle itself, not in saved state: IS_SHOWING records that
	 * a tab is currently visible and IS_CREATED that onCreate has run; together they decide which
	 * call logs the page start.
	 */
	private static final String IS_SHOWING = "isShowing";
	private static final String IS_CREATED = "isCreated";
	/**
	 * Taken from the "Item" argument when present, otherwise looked up by rootId; getRootItem
	 * repeats that lookup lazily if this is still null.
	 */
	protected Item rootItem;
	protected int rootId;

	private String infoContent;
	private boolean canShowBar;
	/**
	 * Created by showLoadingDialog and kept so hideLoadingDialog, which onResume also calls, can
	 * dismiss it.
	 */
	private ProgressDialog pd;
	protected AnalyticsManager analyticsManager;
	public AnalyticsHolder analyticsHolder;
	/**
	 * Set only when setupRootItem finds an arguments bundle, which is also the only case where
	 * analyticsHolder is assigned, so it gates the analyticsHolder calls in onResume and onPause.
	 */
	private boolean hasName = false;
	
	private static final String TAG = "Head-AMPListFragment";
	public static final int INFO_ID = 101;
	
	/**
	 * A Provider, so each setupBackground call obtains its loader at call time rather than at
	 * injection.
	 */
	@Inject public Provider<ImageLoader> providerForImageLoader;
	@Inject protected NavigationManager navManager;
	@Inject protected Factory factory;
	@Inject protected HeaderFactory headerFactory;
	@Inject protected StaticHeaderManager staticHeaderManager;

	@Inject BillingManager billingManager;
    @Inject SponsorService sponsorService;

	public AmpListFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		((HasActivityComponent) getActivity()).getComponent().inject(this);

		this.setupRootItem();

		Bundle bundle = getArguments();
		
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		if (bundle != null)
		{
			// Marks creation inside the arguments so that a later setIsShowing knows it may log
			// the page start itself.
			bundle.putBoolean(IS_CREATED, true);

			Boolean isTab = bundle.getBoolean("isTab", false);
			// A tab logs its start here only if setIsShowing already ran before creation; non-tab
			// fragments log their start in onResume instead.
			if (isTab)
			{
				boolean isShowing = bundle.getBoolean(IS_SHOWING, false);
				if (isShowing)
				{
					handlePageStartedAndShowing();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		// Merges the host activity's intent extras into the arguments; a key present in both ends
		// up with the intent's value, and later argument reads see these extras.
		Bundle extras = getActivity().getIntent().getExtras();
		Bundle bundle = getArguments();
		if (bundle != null && extras != null)
		{
			bundle.putAll(extras);
		}
	}

	/**
	 * Reads "Id" (default 0) and the serializable "Item"; when no item is passed it looks the item
	 * up by id.
	 */
	protected void setupRootItem()
	{
        Log.d(TAG + "-setupRootItem():", "Entered");
		if (getArguments() != null) {
			rootId = getArguments().getInt("Id", 0);
			rootItem = (Item) getArguments().getSerializable("Item");

            // This is null until injection has run; when reached from onCreate, injection has
            // already happened, so the DFP check runs.
            if (sponsorService != null) {
                updateDFPInterstitial(rootId);
            }
        }

		if (rootItem == null)
		{
			rootItem = ItemManager.getItemForId(rootId);
		}

		LibraryApplication app = (LibraryApplication) LibraryApplication.context;
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			analyticsHolder = app.getAnalyticsHolderClass();
			hasName = true;
		}
	}

	/**
	 * An overload, not the framework callback: subclasses call it with their own layout resource
	 * id. It re-reads rootId, inflates without attaching to the container, and wires the info bar
	 * only when arguments exist.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layout)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			rootId = bundle.getInt("Id", 0);
		}

		View layoutView = inflater.inflate(layout, container, false);

		if (bundle != null)
		{
			handleInfoContent(layoutView);
		}
		return layoutView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
        Log.d(TAG + "-onResume():", "Entered");
		super.onResume();
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			Boolean isTab = bundle.getBoolean("isTab", false);
			Boolean fromToggle = bundle.getBoolean("fromToggle", false);
			// A fragment shown through a toggle is treated like a tab and
			// loses its sponsor bar; no page view is logged here in that case
			if (fromToggle)
			{
				isTab = fromToggle;
				View bar = getView().findViewById(R.id.sponsor_bar);
				if (bar != null)
				{
					((ViewManager) bar.getParent()).removeView(bar);
				}
			}
			if (!isTab)
			{
				handlePageStartedAndShowing();
			}
		}
		// Dismisses any loading dialog still showing when the screen comes back to the foreground.
		hideLoadingDialog();
		if (hasName)
		{
			analyticsHolder.onResumeActivity();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			Boolean isTab = bundle.getBoolean("isTab", false);
			// Mirrors the start logic: non-tabs always end their page view, but tabs only while
			// marked showing, so a tab that was never shown does not log an end it never started.
			if (!isTab || bundle.getBoolean(IS_SHOWING, false))
			{
				logFlurryEnd();
			}
		}
		if (hasName)
		{
			analyticsHolder.onPauseActivity();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Shared menu preparation runs before the superclass handler.
		BaseFragmentHelper.onPrepareOptionsMenu(menu);
		super.onPrepareOptionsMenu(menu);
	}

	public void showLoadingDialog(String title)
	{
		// The dialog is indeterminate and cancelable, with the given text as its message under a
		// fixed title.
		pd = ProgressDialog.show(AmpListFragment.this.getActivity(), "Loading...", title, true,
				true); 
	}

	public void hideLoadingDialog()
	{
		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}

	private void setupInAppBilling()
	{
		
		// The purchase listener is registered only when the domain setting "purchasesenabled" is
		// true; handlePageStartedAndShowing calls this each time it logs a page start.
		if (LibraryApplication.getAppDomainSettingBoolean("purchasesenabled", false) == false)
			return;
		billingManager.setPurchaseListener(new BillingManager.OnPurchaseListener()
		{

			@Override
			public void onPurchaseComplete(final Purchase purchase)
			{
				// Redraws the list rows after a completed purchase so they are rebuilt from the
				// adapter's current data.
				if (getListAdapter() != null)
				{
					((BaseAdapter) getListAdapter()).notifyDataSetChanged();
				}
			}
		});
	}

	public void setupHeaderI()
	{
	}

	@Override
	public void addHeaderItem(Item itemHeader)
	{
	}

	@Override
	public void removeHeaderItem(Item itemHeader)
	{
	}

	/**
	 * Returns the first menu item under the root item only when its type equals "header", ignoring
	 * case; an empty list or any other first type gives null. The loop only logs.
	 */
	public Item getHeaderItem()
	{
		Log.d(TAG + "-getHeaderItem():", "getRootItem()=" + getRootItem());
		List<Item> items = ItemManager.getMenuItems(getRootItem().getId());
		Log.d(TAG + "-getHeaderItem():", "items.size()=" + items.size());
		for(Item item:items) {
            Log.d(TAG + "-getHeaderItem():", "item=" + item.getName() + " type=" + item.getItemType());
        }
		return items.size() > 0 && items.get(0).getItemType().equalsIgnoreCase("header") ? items.get(0)
				: null;
	}

	/**
	 * Reformats the content as HTML through a WebViewManager for the item, using the host intent's
	 * "ItemType" extra.
	 */
	private static String getHeaderHtml(int itemId, String content, Activity act)
	{
		WebViewManager man = new WebViewManager(itemId);

		String data = man.reformatHtml(content,
				act.getIntent().getStringExtra("ItemType"));
		Log.d(TAG, "header:" + data);
		return data;
	}

	/**
	 * Picks a background in fixed priority: argument image path, then argument color, then domain
	 * color (when usebackgroundcolor is true or the domain image path is blank), then domain image
	 * path, then the drawable named by background_image_default, then white.
	 */
	@SuppressWarnings("deprecation")
	public void setupBackground(final View layout, String settingBackgroundPathName, String settingBackgroundColorName)
	{
		DisplayImageOptions options = new ImageParams(
				LibraryApplication.getScreenWidth(), LibraryApplication.getScreenHeight(),
				false).createNewOptions();
		ImageLoader loader = providerForImageLoader.get();
		
		ImageLoadingListener listener = new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				// Image loads finish asynchronously, so the drawable is applied only while the
				// fragment is still attached.
				if (isAdded())
				{
					setBackgroundDrawable(layout,
							new BitmapDrawable(
									LibraryApplication.context.getResources(),
									loadedImage));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{

			}
		};

		// The argument path is used whenever it is non-null, even if blank; only the domain path
		// below is checked for blankness.
		String backgroundImagePath = getArguments().getString(settingBackgroundPathName);
		if (backgroundImagePath != null)
		{
			Log.i(TAG, "backgroundImagePath=" + backgroundImagePath);
			loader.loadImage(backgroundImagePath, options,
					listener);
		}
		else
		{
			String backgroundColor = getArguments().getString(settingBackgroundColorName);
			if (backgroundColor != null)
			{
				try
				{
					Log.i(TAG, "backgroundColor iep=" + backgroundColor);
					// Returns on success; a NumberFormatException from a malformed argument color
					// falls through to the domain-setting chain.
					setBackgroundColor(layout, backgroundColor);
					return;
				}
				catch (NumberFormatException e)
				{
					Log.e(TAG, "could not split as number:" + backgroundColor, e);
				}
			}
			backgroundColor = LibraryApplication.getAppDomainSetting(settingBackgroundColorName);
			backgroundImagePath = LibraryApplication.getAppDomainSetting(settingBackgroundPathName);
			boolean useBackgroundColor = LibraryApplication.getAppDomainSettingBoolean(
					"usebackgroundcolor",
					false);
			// For example, domain color "10,20,30" with a non-blank domain image path is used only
			// if usebackgroundcolor is true; otherwise the image path wins.
			if (backgroundColor != null
					&& backgroundColor.trim().length() > 0
					&& (useBackgroundColor || backgroundImagePath == null || backgroundImagePath.trim()
							.length() == 0))
			{
                Log.d(TAG + "-setupBackground():", "useBackgroundColor=" + useBackgroundColor);
				setBackgroundColor(layout, backgroundColor);
			}
			else
			{
				if (backgroundImagePath != null
						&& backgroundImagePath.trim().length() > 0)
				{
					Log.i(TAG, "backgroundColor ADS backgroundImagePath=" + backgroundImagePath);
					loader.loadImage(backgroundImagePath,
							options, listener);
				}
				else
				{
					// getResID yields 0 when no drawable has that name, which selects the white
					// fallback.
					int res = AppDomain.getResID(LibraryApplication.context,
							LibraryApplication.context.getResources().getString(
									R.string.background_image_default),
							"drawable");
					if (res != 0)
					{
						Log.i(TAG, "backgroundColor Def res=" + res);
						layout.setBackgroundResource(res);
					}
					else
					{
						Log.i(TAG, "backgroundColor WHITE");
						layout.setBackgroundColor(Color.WHITE);
					}
				}
			}
		}
	}

	/**
	 * Expects decimal "r,g,b" components with full alpha, so "255,128,0" gives Color.argb(255,
	 * 255, 128, 0); parts after the third are ignored, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private void setBackgroundColor(View layout, String backgroundColor) throws NumberFormatException
	{
		String[] colorArray = backgroundColor.split(",");
		int color = Color.argb(255, Integer.parseInt(colorArray[0]),
				Integer.parseInt(colorArray[1]),
				Integer.parseInt(colorArray[2]));

		layout.setBackgroundColor(color);
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundDrawable(View layout, Drawable backgroundImage)
	{
		DrawableWrapper.setBackgroundDrawable(layout,
				backgroundImage);
	}

	public void setupBackground(final View layout)
	{
		setupBackground(layout, "bgimagepath", "backgroundcolor");
	}

	/**
	 * True only for a non-blank "information" argument, while getInfoContent returns the raw
	 * value, which may be null or blank.
	 */
	public boolean hasInfoContent()
	{
		String info = getArguments().getString("information");
		return info != null && info.trim().length() > 0;
	}

	public String getInfoContent()
	{
		String info = getArguments().getString("information");
		return info;
	}
	
	public void handleInfoContent(View layoutView) {
		
		infoContent = getInfoContent();
		// The info bar is used only when resources allow it and no action bar is in use; otherwise
		// any info_bar view in the layout is hidden.
		canShowBar = getResources().getBoolean(R.bool.can_show_info_bar);
		
		if (getResources().getBoolean(R.bool.use_action_bar) || !canShowBar) {
			View bar = layoutView.findViewById(R.id.info_bar);
			if (bar != null) 
				bar.setVisibility(View.GONE);
			
		}
		else {
			setupInfoBar(layoutView);
		}
		
	}
	
	/**
	 * The bar shows if either button shows: the info button when infoContent is non-blank, the
	 * alert button when the "showSOS" argument is true. Hidden buttons are INVISIBLE and keep
	 * their space, while an empty bar is GONE. infoContent must already be set by
	 * handleInfoContent.
	 */
	public void setupInfoBar(View view) {

		boolean showInfoBar = false;
		
		RelativeLayout bar = (RelativeLayout) view.findViewById(R.id.info_bar);
		
		boolean canShowBar = getResources().getBoolean(R.bool.can_show_info_bar);
		boolean showActionBar = getResources().getBoolean(R.bool.use_action_bar);
		
		if (canShowBar && !showActionBar && bar != null)
		{

			{
				Button alertButton = (Button) view.findViewById(R.id.alert_button);
				Button infoButton = (Button) view.findViewById(R.id.info_button);

				if (infoButton != null)
				{
					if (canShowBar && infoContent != null && infoContent.trim().length() > 0)
					{
						showInfoBar = true;
						infoButton.setVisibility(View.VISIBLE);
					}
					else
					{

						infoButton.setVisibility(View.INVISIBLE);
					}
				}
				if (alertButton != null)
				{
					boolean showSOS = getArguments().getBoolean("showSOS", false);

					if (showSOS)
					{
						showInfoBar = true;
						alertButton.setVisibility(View.VISIBLE);
					}
					else
					{
						alertButton.setVisibility(View.INVISIBLE);
					}
				}

				if (showInfoBar)
				{
					bar.setVisibility(View.VISIBLE);
				}
				else
				{
					bar.setVisibility(View.GONE);
				}
				setupInfoButton(infoButton);
				
				setupAlertButton(alertButton);
			}
		}
		else
		{
			Log.d("Head-AMPListFragment", "bar IS null");
		}
	}
	private void setupAlertButton(Button alertButton) {
		alertButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The SOS alert opens only when the is_pbn resource flag is true; otherwise the
				// click does nothing.
				boolean isPbn = getResources().getBoolean(R.bool.is_pbn);
				if (isPbn) {
					Factory.showSosAlert(getActivity());
				}
			}
		});
	}

	private void showInfoContent()
	{
		// Opens PageActivity to show the info text as a "Page" item named "Info".
		Intent intent = new Intent().setClass(getActivity(), PageActivity.class);
		intent.putExtra("Content", infoContent);
		intent.putExtra("Name", "Info");
		intent.putExtra("ItemType", "Page");
		startActivity(intent);
	}

	public void setupInfoButton(Button infoButton)
	{
		infoButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showInfoContent();
			}
		});
	}

	public void setupDivider(ListView lv)
	{

		// The "separatorcolor" argument wins, then the domain setting, and either gives a 1-pixel
		// divider; with neither, both color and height come from resources, with the height parsed
		// from a string resource.
		String div = getArguments().getString("separatorcolor");
		if (div == null || div.trim().length() == 0)
			div = LibraryApplication.getAppDomainSetting("separatorcolor");
		if (div != null && div.trim().length() > 0)
		{
			ColorDrawable divcolor = new ColorDrawable(ColorService.getColorInt(div, null));
			lv.setDivider(divcolor);
			lv.setDividerHeight(1);// custom divider
		}
		else
		{
			int dividerHeight = Integer.parseInt(getString(R.string.divider_height));
			ColorDrawable divcolor = new ColorDrawable(
					getResources().getColor(R.color.menu_divider_color));
			lv.setDivider(divcolor); // specify the custom color
			lv.setDividerHeight(dividerHeight);// custom divider

		}
	}

	public void setTextColor(TextView textView)
	{
		if (textView != null)
		{

			// Same fallback order as the divider: the "ItemTextColor" argument, then the domain
			// setting, then a resource color.
			String textColorString = getArguments().getString("ItemTextColor");
			if (textColorString == null || textColorString.trim().length() == 0)
				textColorString = LibraryApplication.getAppDomainSetting("ItemTextColor");
			int textColor;
			if (textColorString != null && textColorString.trim().length() > 0)
			{
				textColor = ColorService.getColorInt(textColorString);
			}
			else
			{

				textColor = getResources().getColor(R.drawable.text_color);
			}
			textView.setTextColor(textColor);
		}
	}

	public void setupButtonColors(Button button)
	{
		if (button != null)
		{

			// The main database stays locked for all four setting reads and is unlocked in
			// finally, so an exception while building the drawables still releases it.
			DatabaseService database = DatabaseManager.getMainDatabase();
			try
			{
				database.lock();
				// Settings are read for rootId, with an empty string as the default for each
				// missing one.
				String buttonColorString = SettingsManager.getStringSetting(rootId, "ButtonColor",
						"",
						database);
				String buttonPressedColorString = SettingsManager.getStringSetting(
						rootId,
						"ButtonPressedColor",
						"",
						database);
				String buttonTextColorString = SettingsManager.getStringSetting(rootId,
						"ButtonTextColor",
						"",
						database);
				String buttonPressedTextColorString = SettingsManager
						.getStringSetting(rootId, "ButtonPressedTextColor", "", database);
				Log.d(TAG, "button color:" + buttonColorString + " button pressed color:"
						+ buttonPressedColorString);
				int buttonColor = ColorService.getColorInt(buttonColorString);
				int buttonPressedColor = ColorService.getColorInt(buttonPressedColorString);

				int buttonTextColor = ColorService.getColorInt(buttonTextColorString);
				int buttonPressedTextColor = ColorService
						.getColorInt(buttonPressedTextColorString);

				// Both states use a flat single-color gradient with a 1px black stroke and corner
				// radius 6.
				GradientDrawable buttonUnpressedDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { buttonColor, buttonColor });
				buttonUnpressedDrawable.setStroke(1, Color.BLACK);
				buttonUnpressedDrawable.setCornerRadius(6);
				GradientDrawable buttonPressedDrawable = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { buttonPressedColor, buttonPressedColor });
				buttonPressedDrawable.setStroke(1, Color.BLACK);
				buttonPressedDrawable.setCornerRadius(6);

				@SuppressWarnings("deprecation")
				StateListDrawable bkgStates = new StateListDrawable();

				if (buttonUnpressedDrawable != null && buttonPressedDrawable != null)
				{
					// StateListDrawable uses the first state set that matches, so pressed and
					// focused must precede the empty default set; focused buttons therefore look
					// pressed.
					bkgStates.addState(new int[] { android.R.attr.state_pressed },
							buttonPressedDrawable);
					bkgStates.addState(new int[] { android.R.attr.state_focused },
							buttonPressedDrawable);
					bkgStates.addState(new int[] {}, buttonUnpressedDrawable);
				}

				DrawableWrapper.setBackgroundDrawable(button, bkgStates);

				// Text colors follow the same state order: pressed and focused use the pressed
				// text color, and every other state uses the normal one.
				@SuppressWarnings("deprecation")
				ColorStateList textColor = new ColorStateList(
						new int[][] { new int[] { android.R.attr.state_pressed },
								new int[] { android.R.attr.state_focused }, new int[] {} },
						new int[] {
								buttonPressedTextColor,
								buttonPressedTextColor,
								buttonTextColor });

				button.setTextColor(textColor);

			}
			finally
			{
				database.unlock();
			}
		}
	}

	@Override
	public void onHideFragment()
	{

	}

	@Override
	public void onShowedFragment(int position)
	{

	}

	@Override
	public void setIsShowing()
	{
		// Records visibility first: if onCreate has not yet run, it will see IS_SHOWING and log
		// the start itself; otherwise the start is logged here.
		getArguments().putBoolean(IS_SHOWING, true);
		if (getArguments().getBoolean(IS_CREATED, false))
		{
            Log.d(TAG, "setisShowing, log");
			handlePageStartedAndShowing();
		}
	}

	@Override
	public void setIsHidden()
	{
		// Ending the page view on hide pairs with the start that setIsShowing logs.
		getArguments().putBoolean(IS_SHOWING, false);
		logFlurryEnd();
	}

	private void handlePageStartedAndShowing()
	{
		// Logs a page view with the "Name" and "ItemType" arguments, notifies analyticsHolder,
		// leaves a Mint breadcrumb, then registers the purchase listener.
		String name = getArguments().getString("Name");
		analyticsManager.logPageView(getActivity(), name,
				getArguments().getString("ItemType"));
		analyticsHolder.onCreateActivity(name);
		Mint.leaveBreadcrumb(name);
		setupInAppBilling();
	}

	private void logFlurryEnd()
	{
		// Guards against calls made before onCreate has assigned analyticsManager.
		if (analyticsManager != null)
			analyticsManager.logEndPageView(getArguments().getString("Name"));
	}

	/**
	 * Lazy fallback for when rootItem was not resolved during setup.
	 */
	public Item getRootItem()
	{
		if (rootItem == null)
		{
			rootItem = ItemManager.getItemForId(rootId);
		}
		return rootItem;
	}

	public void reloadWebview(String content)
	{

	}

	@Override
	public void onStartImageDownload() {

	}

	@Override
	public void onCompleteImageDownload() {

	}

    /**
     * Requests an interstitial only when the sponsor type is DFP and the item id is positive; the
     * ad unit id comes from the item's "interstitialadunitid" extra property, and nothing is
     * requested when it is null.
     */
    private void updateDFPInterstitial(final int _itemId)
    {
        Log.d(TAG+"-updateDFPInterstitial():","_itemId="+_itemId);

        SponsorService.SPONSOR_TYPE s_type = sponsorService.getSponsorType();

        Log.d(TAG+"-updateDFPInterstitial():","s_type="+s_type);

        if (s_type != SponsorService.SPONSOR_TYPE.DFP) {
            Log.d(TAG + "-updateDFPInterstitial():", "NOT DFP - return");
            return;
        }

        if (_itemId > 0) {
            String inters = ItemManager.getItemForId(_itemId).getItemExtraProperty("interstitialadunitid");
            Log.d(TAG+"-updateDFPInterstitial():","inters="+inters);

            if (inters != null) {
                final String unitId = inters;

                final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(getActivity());
                interstitialAd.setAdUnitId(unitId);

                // Create ad request.
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                // Begin loading your interstitial.
                interstitialAd.loadAd(adRequest);

                // The ad is shown as soon as it loads, so it appears over this screen without any
                // further call.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG + "-onAdLoaded():", "Entered");
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Failed to load interstitial ad
                        super.onAdFailedToLoad(errorCode);
                        Log.d(TAG + "-onAdFailedToLoad():", "errorCode=" + errorCode);
                        String err = "";
                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            err = unitId + " ERROR_CODE_NO_FILL";
                        } else {
                            err = unitId + " " + errorCode;
                        }
                    }
                });
            }
        }
    }
}
