package com.zenvevia.amp.lib.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.splunk.mint.Mint;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Base fragment whose arguments Bundle carries "Id", "Item", "Name", "isTab" and display settings.
 * A tab logs its page view only once it is both created and showing, whichever happens last.
 */
public class AmpFragment extends Fragment implements MainActivity.ShowedFragment, MainActivity.HideFragment {
	private static final String TAG = "Head-AmpFragment";
	private static final String IS_SHOWING = "isShowing";
	private static final String IS_CREATED = "isCreated";

	protected int rootId;
	protected Item rootItem;
	protected boolean hideOptionsMenu = false;
	private AnalyticsManager analyticsManager;
	private AnalyticsHolder analyticsHolder;

	@Inject SponsorService sponsorService;
	@Inject protected Provider<ImageLoader> providerForImageLoader;
	@Inject protected HeaderFactory headerFactory;
	@Inject protected StaticHeaderManager staticHeaderManager;
	@Inject AmpWebViewClient webViewClient;
	@Inject protected NavigationManager navManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
		analyticsHolder = ((LibraryApplication) LibraryApplication.context).getAnalyticsHolderClass();

		Bundle bundle = getArguments();
		if (bundle != null) {
			rootId = bundle.getInt("Id", 0);
			rootItem = (Item) bundle.getSerializable("Item");
			// Records creation in the arguments so that a later setIsShowing knows it may log the
			// page view.
			bundle.putBoolean(IS_CREATED, true);
			// The tab was shown before onCreate: setIsShowing found IS_CREATED false and skipped
			// logging, so the view is logged now.
			if (bundle.getBoolean("isTab", false) && bundle.getBoolean(IS_SHOWING, false)) {
				onShowedAndCreated();
			}
		}
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
		// Inflates without attaching; the container only supplies layout params.
		return onCreateView(inflater, container, savedInstanceState, inflater.inflate(layout, container, false));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View view) {
		if (getArguments() != null) {
			// Keeps the value set in onCreate when the arguments have no "Id".
			rootId = getArguments().getInt("Id", rootId);
			setupInfoBar(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle = getArguments();
		// A non-tab fragment counts as showing whenever it resumes. Tabs are handled by
		// setIsShowing instead.
		if (bundle != null && !bundle.getBoolean("isTab", false)) {
			onShowedAndCreated();
		}
		analyticsHolder.onResumeActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
		Bundle bundle = getArguments();
		// Ends a page view only where one was started: always for non-tabs, and for tabs only
		// while they are showing.
		if (bundle != null && (!bundle.getBoolean("isTab", false) || bundle.getBoolean(IS_SHOWING, false))) {
			analyticsManager.logEndPageView(bundle.getString("Name"));
		}
		analyticsHolder.onPauseActivity();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		BaseFragmentHelper.onPrepareOptionsMenu(menu);
		super.onPrepareOptionsMenu(menu);
	}

	// only a tab's page view: an activity's helper logs its own screen
	public void onShowedAndCreated() {
		// Requires arguments; a fragment without them throws here.
		String name = getArguments().getString("Name");
		if (getArguments().getBoolean("isTab", false)) {
			analyticsManager.logPageView(getActivity(), name, getArguments().getString("ItemType"));
			analyticsHolder.onCreateActivity(name);
			Mint.leaveBreadcrumb(name);
		}
	}

	@Override
	public void onShowedFragment(int itemId) {
	}

	@Override
	public void setIsShowing() {
		// The flag is stored before the creation check, so an onCreate that comes later sees it.
		getArguments().putBoolean(IS_SHOWING, true);
		if (getArguments().getBoolean(IS_CREATED, false)) {
			onShowedAndCreated();
		}
	}

	@Override
	public void onHideFragment() {
	}

	@Override
	public void setIsHidden() {
		getArguments().putBoolean(IS_SHOWING, false);
		analyticsManager.logEndPageView(getArguments().getString("Name"));
	}

	public Item getRootItem() {
		// Lazy lookup by rootId when no Item came in the arguments. The result is cached in
		// rootItem.
		if (rootItem == null) {
			rootItem = ItemManager.getItemForId(rootId);
		}
		return rootItem;
	}

	public String getInfoContent() {
		return getArguments().getString("information");
	}

	public void setupStaticHeader(ViewGroup layout, Item header) {
		staticHeaderManager.setupStaticHeader(getActivity(), layout, header);
	}

	public void setupBackground(View layout) {
		setupBackground(layout, "bgimagepath", "backgroundcolor");
	}

	public void setupBackground(View layout, String imageSetting, String colorSetting) {
		setupBackground(this, providerForImageLoader.get(), layout, imageSetting, colorSetting);
	}

	/**
	 * Source order: the fragment arguments first. Only when both image and colour are missing
	 * there do the app-domain settings apply, and then "usebackgroundcolor" or a blank image path
	 * selects the colour. Failing both, the default drawable is used, else white.
	 */
	static void setupBackground(final Fragment fragment, ImageLoader loader, final View layout, String imageSetting,
			String colorSetting) {
		String imagePath = fragment.getArguments().getString(imageSetting);
		String color = fragment.getArguments().getString(colorSetting);
		if (imagePath == null && color == null) {
			color = LibraryApplication.getAppDomainSetting(colorSetting);
			imagePath = LibraryApplication.getAppDomainSetting(imageSetting);
			boolean useColor = LibraryApplication.getAppDomainSettingBoolean("usebackgroundcolor", false);
			if (useColor || imagePath == null || imagePath.trim().length() == 0) {
				imagePath = null;
			} else {
				color = null;
			}
		}
		// An image wins over a colour when the arguments set both.
		if (imagePath != null && imagePath.trim().length() > 0) {
			loader.loadImage(imagePath,
					new ImageParams(LibraryApplication.getScreenWidth(), LibraryApplication.getScreenHeight(), false).createNewOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The load completes asynchronously, so the fragment may have been
							// detached meanwhile. getResources needs it attached.
							if (fragment.isAdded()) {
								DrawableWrapper.setBackgroundDrawable(layout,
										new BitmapDrawable(fragment.getResources(), loadedImage));
							}
						}
					});
		} else if (color != null && color.trim().length() > 0) {
			try {
				// The colour is "r,g,b" in decimal. For example, "255, 128, 0" gives opaque
				// orange. Any further part, such as an alpha, is ignored.
				String[] rgb = color.split(",");
				layout.setBackgroundColor(Color.argb(255, Integer.parseInt(rgb[0].trim()),
						Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
			} catch (RuntimeException e) {
				Log.e(TAG, "could not parse color:" + color, e);
			}
		} else {
			int res = AppDomain.getResID(LibraryApplication.context,
					fragment.getResources().getString(R.string.background_image_default), "drawable");
			// A 0 id is treated as no default drawable.
			if (res != 0) {
				layout.setBackgroundResource(res);
			} else {
				layout.setBackgroundColor(Color.WHITE);
			}
		}
	}

	public void setTextColor(TextView textView) {
		if (textView != null) {
			String color = getArguments().getString("ItemTextColor");
			// A blank argument falls back to the app-domain setting just like a missing one.
			if (color == null || color.trim().length() == 0) {
				color = LibraryApplication.getAppDomainSetting("ItemTextColor");
			}
			if (color != null && color.trim().length() > 0) {
				textView.setTextColor(ColorService.getColorInt(color));
			}
		}
	}

	public void setupButtonColors(AmpButton button) {
		if (button != null) {
			// Missing arguments behave as an empty Bundle, so the defaults apply.
			Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
			// These colours have four parts, "r,g,b,a". The defaults give a black button with
			// white text, inverted while pressed.
			button.setBackground(SettingsManager.getStringSetting(bundle, "ButtonColor", "0,0,0,1"),
					SettingsManager.getStringSetting(bundle, "ButtonPressedColor", "255,255,255,1"));
			button.setTextColor(SettingsManager.getStringSetting(bundle, "ButtonTextColor", "255,255,255,1"),
					SettingsManager.getStringSetting(bundle, "ButtonPressedTextColor", "0,0,0,1"));
		}
	}

	public void setupInfoBar(View view) {
		RelativeLayout bar = (RelativeLayout) view.findViewById(R.id.info_bar);
		if (bar == null) {
			return;
		}
		final String info = getInfoContent();
		boolean showInfo = info != null && info.trim().length() > 0;
		boolean showSOS = getArguments().getBoolean("showSOS", false);
		// The bar is hidden when the action bar is in use, when the resource disables the info
		// bar, or when there is neither info nor SOS to show.
		if (getResources().getBoolean(R.bool.use_action_bar) || !getResources().getBoolean(R.bool.can_show_info_bar)
				|| !(showInfo || showSOS)) {
			bar.setVisibility(View.GONE);
			return;
		}
		bar.setVisibility(View.VISIBLE);
		Button infoButton = (Button) view.findViewById(R.id.info_button);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		infoButton.setVisibility(showInfo ? View.VISIBLE : View.INVISIBLE);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new android.content.Intent(getActivity(), PageActivity.class)
						.putExtra("Content", info).putExtra("Name", "Info").putExtra("ItemType", "Page"));
			}
		});
		Button alertButton = (Button) view.findViewById(R.id.alert_button);
		alertButton.setVisibility(showSOS ? View.VISIBLE : View.INVISIBLE);
		alertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alert fires only when the is_pbn resource is true. Otherwise the button does
				// nothing.
				if (getResources().getBoolean(R.bool.is_pbn)) {
					Factory.showSosAlert(getActivity());
				}
			}
		});
	}
}
