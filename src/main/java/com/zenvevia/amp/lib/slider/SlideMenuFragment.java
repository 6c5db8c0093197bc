/*
 * Builds the app's slide-out navigation drawer as a list fragment. The list shows content rows
 * first, then an optional sync section and an optional about section, and app domain settings
 * decide which of these are shown. onCreateView sets the section flags, starts GetContentTask to
 * fill contentRows off the UI thread, and styles the settings button, logo and drawer background.
 * When the task finishes, it installs SlideMenuAdapter, which maps each list position to a RowType
 * using contentRows and the flags. A click asks the adapter for that row type, then either passes
 * the item to the DrawerHandledListener or starts a browser, sync, version or email activity.
 */
package com.zenvevia.amp.lib.slider;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.Constants;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.settings.VersionActivity;
import com.zenvevia.amp.lib.subscriptions.SubscribeActivity;
import com.zenvevia.amp.lib.subscriptions.Topic;
import com.zenvevia.amp.lib.sync.SyncNowHelper;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;
import com.zenvevia.amp.lib.util.AppStyler;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class SlideMenuFragment extends AmpListFragment {
	private static final String TAG = "SlideMenuFragment";
	/**
	 * Keys of app domain settings. Each color value is a string that ColorService.getColorInt
	 * turns into a color int.
	 */
	public static final String SLIDER_BACKGROUND_ADS = "SideMenuItemBackgroundColor";
	public static final String SLIDER_TEXT_COLOR_ADS = "SideMenuItemFontColor";
	public static final String SLIDER_HIGHLIGHT_BACKGROUND_ADS = "SideMenuSelectedItemBackgroundColor";
	public static final String SLIDER_HIGHLIGHT_TEXT_COLOR_ADS = "SideMenuSelectedItemFontColor";
	public static final String SLIDER_DIVIDER_COLOR_ADS = "SideMenuSeparatorColor";
	public static final String SLIDER_HEADER_BACKGROUND_ADS = "SideMenuHeadingBackgroundColor";
	public static final String SLIDER_HEADER_TEXT_COLOR_ADS = "SideMenuHeadingFontColor";
	public static final String SIDE_MENU_LOGO_ADS = "sidemenulogo";
	/**
	 * Fallback colors in "R,G,B,alpha" form, with alpha from 0 to 1. setDrawerMenuBackgroundImage
	 * reads the fourth part of the background value to decide whether an image could show through.
	 */
	public static final String DEFAULT_SLIDER_BACKGROUND_COLOR = "42,42,42,1.0";
	public static final String DEFAULT_SLIDER_TEXT_COLOR = "255,255,255,1.0";
	public static final String DEFAULT_SLIDER_HIGHLIGHT_BACKGROUND_COLOR = "51,181,229,1.0";
	public static final String DEFAULT_SLIDER_HIGHLIGHT_TEXT_COLOR = "255,255,255,1.0";
	public static final String DEFAULT_SLIDER_DIVIDER_COLOR = "70,70,70,1.0";
	public static final String DEFAULT_SLIDER_HEADER_BACKGROUND_COLOR = "100,100,100,1.0";
	public static final String DEFAULT_SLIDER_HEADER_TEXT_COLOR = "255,255,255,1.0";

	/**
	 * The adapter's getItem returns one of these values rather than an Item, so click handling
	 * switches on the type. Content rows map to list positions by index.
	 */
	protected enum RowType {
		CONTENT_HEADER,
		CONTENT,
		SETTINGS_HEADER,
		SYNC_NOW,
		SYNC_SETTINGS,
		ABOUT_HEADER,
		VERSION,
		FEEDBACK
	}

	@Inject NavigationManager navManager;

	@Inject protected Provider<ImageLoader> providerForImageLoader;

	/**
	 * Set through setDrawerListener. It may stay null, so every use is null-checked.
	 */
	protected DrawerHandledListener listener;
	/**
	 * Filled on the background thread by GetContentTask. Only the adapter reads it, and the
	 * adapter is created in onPostExecute after the list is complete. Index i is list position i
	 * for content rows.
	 */
	protected List<Item> contentRows;

	/**
	 * Kept so onActivityCreated can adjust the drawer's layout params after the view exists.
	 */
	View rootView;
	/**
	 * The view whose background setDrawerBackground replaces once the asynchronous image load
	 * completes.
	 */
	View mView;
	/**
	 * These defaults are always overwritten by setVisibleSections before the adapter reads them.
	 */
	private boolean showSyncNow = true;
	private boolean showSyncSettings = true;
	private boolean showVersion = true;
	private boolean showFeedback = true;
	private boolean showSettingsSections = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent)getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "-onCreateView():Entered");
		rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.slider_listview);
		// Runs before the task starts, because the adapter built in onPostExecute sizes and lays
		// out its rows from these flags.
		setVisibleSections();
		// The list has no adapter until this task posts its result.
		GetContentTask task = new GetContentTask();
		task.execute();

		ListView listview = (ListView)rootView.findViewById(android.R.id.list);
		setDivider(listview);

		//check if we have enabled AMP subscription management
		int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
		if (subsId > 0) {
			LibraryApplication.IS_TOPIC_APP = true;
			Topic.ROOT_ID = subsId;
		}

		TextView tv_settings = (TextView)rootView.findViewById(R.id.tv_settings);
		if (LibraryApplication.getAppDomainSettingBoolean("HideSettingsButton", false)) {
			tv_settings.setVisibility(View.GONE);
		} else {
			tv_settings.setVisibility(View.VISIBLE);
			setSideMenuItemsTextColor(tv_settings);
		}
		// The listener is attached even when the button is hidden.
		tv_settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null) {
					listener.closeDrawer();
				}
				analyticsManager.logEvent("Settings", "SideMenu_SelectItem");
				// Re-reads the setting when clicked. If navManager can build an intent for that
				// item, it opens it; otherwise it falls back to SubscribeActivity. Both paths mark
				// the intent as coming from the menu.
				int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
				if (subsId > 0) {
					Intent intent = navManager.getIntentForItemId(subsId);
					if (intent != null) {
						intent.putExtra("fromMenu", true);
						startActivity(intent);
					} else {
						Intent intent1 = new Intent(getActivity(), SubscribeActivity.class);
						intent1.putExtra("fromMenu", true); //only here for determining whether slider menu should be closed if subscr requires login
						startActivity(intent1);
					}
				} else {
					Intent intent = new Intent(getActivity(), SubscribeActivity.class);
					intent.putExtra("fromMenu", true); //only here for determining whether slider menu should be closed if subscr requires login
					startActivity(intent);
				}
			}
		});

		ImageView slideMenuIcon = (ImageView)rootView.findViewById(R.id.slidemenu_icon);
		String sideMenuLogoUrl = LibraryApplication.getAppDomainSetting(SIDE_MENU_LOGO_ADS);
		if (!Utils.isNullOrEmpty(sideMenuLogoUrl)) {
			slideMenuIcon.setVisibility(View.VISIBLE);
			//check first if it's in cache
			int resId = Utils.getCachedImageResourceId(sideMenuLogoUrl);
			if (resId != 0) {
				Glide.with(LibraryApplication.context).load(resId).into(slideMenuIcon);
			} else {
				Glide.with(LibraryApplication.context).load(sideMenuLogoUrl).into(slideMenuIcon);
			}
		}
		// Attaching a listener makes the logo clickable, so it takes taps itself; the handler does
		// nothing.
		slideMenuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		setDrawerMenuBackgroundImage(rootView);
		return rootView;
	}

	//applies the normal and pressed/focused side menu text colors from the app settings
	private void setSideMenuItemsTextColor(TextView textView) {
		// The list order matters: the first matching state set wins. Pressed or focused therefore
		// uses the highlight color, and the empty set, which matches any state, must come last.
		int textColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_TEXT_COLOR_ADS, DEFAULT_SLIDER_TEXT_COLOR));
		int selectedTextColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_HIGHLIGHT_TEXT_COLOR_ADS, DEFAULT_SLIDER_HIGHLIGHT_TEXT_COLOR));

		ColorStateList stateList = new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{}}, new int[]{
				selectedTextColor, selectedTextColor, textColor});
		textView.setTextColor(stateList);
	}

	/**
	 * Loads the optional drawer background image, but only when a path is configured and the menu
	 * background color is not fully opaque. The target size is 360dp wide by the screen height
	 * minus the action bar. For example, "42,42,42,0.8" has alpha 0.8 and loads the image, while
	 * the default "42,42,42,1.0" returns before any loading.
	 */
	public void setDrawerMenuBackgroundImage(View view) {
		mView = view;
		String myUrl = LibraryApplication.getAppDomainSetting("sidemenubgimagepath");
		if (myUrl != null) {
			//ADS stores values in such format: 42,42,42,1.0 -> R,G,B,alpha (range 0 to 1) -> it's using alpha in the value!
			float alpha = Float.valueOf(LibraryApplication.getAppDomainSetting(SLIDER_BACKGROUND_ADS, DEFAULT_SLIDER_BACKGROUND_COLOR).split(",")[3]);
			if (alpha >= 1.0){
				return; // don't load image if alpha is 1 (100% opaque).
			}
			String anchor = LibraryApplication.getAppDomainSetting("SideMenuBackgroundCropAnchor");
			int mWidth = (int) PxConverter.convertDpToPixel(360);
			int myHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
			// Requires an AppCompatActivity with a support action bar; that bar's height is taken
			// off the usable height.
			int actionBarHeight = ((AppCompatActivity)getActivity()).getSupportActionBar().getHeight();
			myHeight = myHeight - actionBarHeight;
			//check first if it's in cache
			int resId = Utils.getCachedImageResourceId(myUrl);
			if (resId != 0) {
				Glide.with(LibraryApplication.context).load(resId).asBitmap().into(new SimpleTarget<Bitmap>(mWidth, myHeight) {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
						if (bitmap != null) {
							setDrawerBackground(bitmap);
						}
					}
				});
			} else {
				// Asks the image server to crop to the target size around the anchor, giving
				// "<path>?w=1080&h=1776&mode=crop&anchor=bottomleft" on a 1080-wide device. The
				// path must not already carry a query string, because "?" is appended.
				myUrl = myUrl + "?w=" + Integer.toString(mWidth) + "&h=" + Integer.toString(myHeight) + "&mode=crop" + "&anchor=" + anchor;
				// Unlike the cached branch, this request is tied to the activity rather than the
				// application context, so Glide drops it when the activity goes away.
				Glide.with(getActivity())
						.load(myUrl)
						.asBitmap()
						.into(new SimpleTarget<Bitmap>(mWidth, myHeight) {
							@Override
							public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
								setDrawerBackground(bitmap);
							}
						});
			}
		}
	}

	/**
	 * Scales the bitmap to the drawer height, keeping its aspect ratio, then crops it to the
	 * drawer width. For example, the usable height is 1920 − 144 = 1776 and a 500x1000 bitmap
	 * gives ratio 1.776 and scalex 888. At 60% of a 1080 screen the drawer is 648 wide, so 888 is
	 * cropped to 648. Returns early when the fragment is detached, since the action bar and
	 * resources are needed.
	 */
	private void setDrawerBackground(Bitmap bitmap) {
		if (getActivity() == null) {
			return;
		}
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		int actionBarHeight = ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
		int dWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		int dHeight = getActivity().getResources().getDisplayMetrics().heightPixels - actionBarHeight;
		float ratio = (float) dHeight / bHeight;
		int scalex = (int) (ratio * bWidth);
		Bitmap resize = getScaledBitmap(bitmap, scalex, dHeight);
		// Defaults to "bottomleft" here. Any anchor other than the two left anchors crops from the
		// right.
		String cropAnchor = LibraryApplication.getAppDomainSetting("SideMenuBackgroundCropAnchor","bottomleft");
		int drawerWidthPercentage = LibraryApplication.getAppDomainSettingInt("androidsidemenuwidth", 60);
		int mWidth = (int)((float)drawerWidthPercentage * .01f * dWidth );
		Bitmap mBitmap = resize;
		// A scaled image that is not wider than the drawer is used uncropped.
		if (scalex > mWidth) {
			if (cropAnchor.equalsIgnoreCase("bottomleft") || cropAnchor.equalsIgnoreCase("topleft")) {
				mBitmap = Bitmap.createBitmap(resize, 0, 0, mWidth, dHeight);
			} else {
				// Keeps the rightmost columns: in the example, x starts at 888 − 648 = 240.
				mBitmap = Bitmap.createBitmap(resize, scalex - mWidth, 0, mWidth, dHeight);
			}
		}
		Drawable d = new BitmapDrawable(this.getActivity().getResources(), mBitmap);
		mView.setBackground(d);
	}

	/**
	 * Scales width and height independently with a matrix so the result is exactly newWidth by
	 * newHeight. Filtering is off, so pixels are sampled without smoothing. Example: 500x1000 to
	 * 888x1776 scales both axes by 1.776.
	 */
	public static Bitmap getScaledBitmap(Bitmap bm, int newWidth, int newHeight){
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

		return resizedBitmap;
	}


	/**
	 * Draws a one-pixel divider in the configured separator color.
	 */
	private void setDivider(ListView listview) {
		int separatorColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_DIVIDER_COLOR_ADS, DEFAULT_SLIDER_DIVIDER_COLOR));
		listview.setDivider(new ColorDrawable(separatorColor));
		listview.setDividerHeight(1);
		int backgroundColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_BACKGROUND_ADS, DEFAULT_SLIDER_BACKGROUND_COLOR));
	}

	public void initList(int[] items) {
		Log.d(TAG, "-initList():items.length=" + items.length);
	}

	public void setDrawerListener(DrawerHandledListener listener) {
		this.listener = listener;
	}

	/**
	 * AppSettingsScreenEnabled is a master switch: while it is false, all four rows stay hidden
	 * whatever their own settings say. Each row also defaults to hidden, so with no settings only
	 * content rows appear.
	 */
	private void setVisibleSections() {
		showSettingsSections = LibraryApplication.getAppDomainSettingBoolean("AppSettingsScreenEnabled", false);
		if (!showSettingsSections) {
			showFeedback = false;
			showVersion = false;
			showSyncSettings = false;
			showSyncNow = false;
		} else {
			showFeedback = LibraryApplication.getAppDomainSettingBoolean("IncludeFeedbackButton", false);
			showVersion = LibraryApplication.getAppDomainSettingBoolean("IncludeVersionInfo", false);
			showSyncSettings = LibraryApplication.getAppDomainSettingBoolean("IncludeSyncSettings", false);
			showSyncNow = LibraryApplication.getAppDomainSettingBoolean("IncludeSyncNow", false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// AppStyler rewrites the drawer's layout params once the activity is created.
		rootView.setLayoutParams(AppStyler.getDrawerLayoutParams(rootView.getLayoutParams()));
	}

	@Override
	protected void setupRootItem() { }

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		handleItemClick(position);
	}

	protected void handleItemClick(int position) {
		// The adapter's getItem returns a RowType. Header rows never reach here, because isEnabled
		// reports them disabled.
		RowType type = (RowType)getListAdapter().getItem(position);
		if(type == RowType.CONTENT) {
			// Looks the item up again by id through ItemManager. If that lookup returns null, the
			// external-URL check fails and the listener is handed null.
			Item item = contentRows.get(position);
			Item realItem = ItemManager.getItemForId(item.getId());
			item = realItem;
			//url items marked as external are opened in the browser
		 if(item !=null && item.getItemType() != null && item.getItemType().equalsIgnoreCase("url") && SettingsManager.getBooleanSetting(item.getId(), "externalurl", false)){
			 String url = item.getContent();
			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			 startActivity(intent);
		 }else if(listener != null) {
			 listener.closeDrawer();
			 listener.handleItemSelected(item);
		 }
		} else if(type == RowType.SYNC_NOW) {
			SyncNowHelper.showSyncAlert(getActivity());
		} else if(type == RowType.SYNC_SETTINGS) {
			Intent intent = new Intent(getActivity(), SyncSettingsActivity.class);
			// Started for a result under MainActivity.REQUEST_SYNC_SETTINGS.
			startActivityForResult(intent, MainActivity.REQUEST_SYNC_SETTINGS);
		} else if (type == RowType.VERSION) {
			Intent intent = new Intent(getActivity(), VersionActivity.class);
			startActivity(intent);
		} else if (type == RowType.FEEDBACK) {
			// Opens an email composer addressed to the AppSettingsEmail setting, with the
			// configured default subject.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{LibraryApplication.getAppDomainSetting("AppSettingsEmail")});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, LibraryApplication.getAppDomainSetting("AppSettingsDefaultSubject"));
			startActivity(emailIntent);
		}
	}

	/**
	 * Builds contentRows in the background: root items when slider navigation is on, then the
	 * configured jump items appended after them. onPostExecute runs on the UI thread and installs
	 * the adapter.
	 */
	private class GetContentTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			contentRows = new ArrayList<Item>();
			if(LibraryApplication.isSliderNavigation()) {
				addRootItems();
			}
			addJumpItems();
			return null;
		}

		private void addRootItems() {
			contentRows = ItemManager.getRootItems();
			Log.d(TAG, "-addRootItems():contentRows.size()=" + contentRows.size());
		}

		private void addJumpItems() {
			String idString = LibraryApplication.getAppDomainSetting(Constants.ADS_APP_SETTINGS_FUNCTIONS);
			Log.d(TAG, "-addJumpItems():idString=" + idString);
			if(idString != null) {
				// The setting is a comma-separated list of item ids. Parsing stops at the first
				// entry that is not an integer, including one with spaces, and keeps the ids
				// parsed before it: "12,34,x,56" yields [12, 34].
				String[] idArray = idString.split(",");
				List<Integer> contentIds = new ArrayList<Integer>();
				try {
					for(String itemId : idArray) {
						contentIds.add(Integer.parseInt(itemId));
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(contentIds.size() > 0) {
					Log.d(TAG, "-addJumpItems():contentIds.size()=" + contentIds.size());
					for(int i : contentIds) {
						// Each id must resolve to an item, because the log line below calls
						// getName on it.
						Item item = ItemManager.getItemForId(i);
						Log.d(TAG, "-addJumpItems():i=" + i + " item=" + item.getName());
						contentRows.add(item);
					}
				}
				Log.d(TAG, "-addJumpItems():contentRows.size()=" + contentRows.size());
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Creating the adapter only here ensures getCount never runs before contentRows is
			// filled.
			SlideMenuAdapter adapter = new SlideMenuAdapter();
			setListAdapter(adapter);
		}
	}

	/**
	 * Lays out positions as the content rows, then [settings header, sync now, sync settings],
	 * then [about header, version, feedback], skipping hidden rows. A section's header is shown
	 * only when at least one of its rows is. For example, with 3 content rows, only sync now on,
	 * and both version and feedback on, the count is 8: 0–2 CONTENT, 3 SETTINGS_HEADER, 4
	 * SYNC_NOW, 5 ABOUT_HEADER, 6 VERSION, 7 FEEDBACK.
	 */
	public class SlideMenuAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private static final String ADS_ENABLE_SIDE_MENU_ICONS = "enablesidemenuicons";

		public SlideMenuAdapter() {
			inflater = LayoutInflater.from(LibraryApplication.context);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public int getCount() {
			// Each visible section adds one for its header. This total must match the boundaries
			// getRowType computes.
			int size = 0;
			Log.d(TAG, "-getCount():contentRows.size()=" + contentRows.size());
			if(contentRows.size() > 0) {
				size += contentRows.size();
			}
			if(showSyncNow || showSyncSettings) {
				size += 1;
				if(showSyncNow) {
					size += 1;
				}
				if(showSyncSettings) {
					size += 1;
				}
			}
			if (showVersion || showFeedback) {
				size += 1;
				if (showVersion) {
					size += 1;
				}
				if (showFeedback) {
					size += 1;
				}
			}
			Log.d(TAG, "-getCount():size=" + size);
			return size;
		}

		@Override
		public Object getItem(int position) {
			return getRowType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			// Headers report disabled, so the list neither highlights them nor delivers clicks for
			// them.
			RowType type = getRowType(position);
			if(type == RowType.SETTINGS_HEADER || type == RowType.ABOUT_HEADER || type == RowType.CONTENT_HEADER) {
				return false;
			}
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Headers and other rows use different layouts. getItemViewType keeps them apart, so a
			// recycled view always has the matching layout. Colors are applied only when a view is
			// inflated, and recycled views keep them.
			RowType type = getRowType(position);

			View view;
			if(type == RowType.SETTINGS_HEADER || type == RowType.ABOUT_HEADER || type == RowType.CONTENT_HEADER) {
				SliderHolder holder = null;
				if (convertView != null && convertView.getTag() instanceof SliderHolder) {
					holder = (SliderHolder) convertView.getTag();
				} else {
					view = inflater.inflate(R.layout.cell_slider_header, parent,false);
					holder = new SliderHolder();
					holder.name = (TextView)view.findViewById(R.id.name);
					holder.icon = (ImageView)view.findViewById(R.id.sidemenu_icon);
					view.setTag(holder);
					setHeaderBackgroundColor(view);
					setHeaderTextColor(holder.name);
					convertView = view;
				}
				if(type == RowType.SETTINGS_HEADER) {
					holder.name.setText(R.string.settings_header);

				} else if (type == RowType.CONTENT_HEADER) {
					holder.name.setText(R.string.content_header);

				} else {
					holder.name.setText(R.string.about_header);
				}

			} else {
				SliderHolder holder = null;
				if (convertView != null && convertView.getTag() instanceof SliderHolder) {
					holder = (SliderHolder) convertView.getTag();
				} else {
					view = inflater.inflate(R.layout.cell_slider, parent,false);
					holder = new SliderHolder();
					holder.name = (TextView)view.findViewById(R.id.name);
					setBackgroundColor(view);
					setSideMenuItemsTextColor(holder.name);
					holder.icon = (ImageView)view.findViewById(R.id.sidemenu_icon);
					view.setTag(holder);
					convertView = view;
				}
				if(type == RowType.CONTENT) {
					// Indexing by position is valid because CONTENT rows occupy positions 0 to
					// contentSize − 1.
					holder.name.setText(contentRows.get(position).getName());
					if(LibraryApplication.getAppDomainSettingBoolean(ADS_ENABLE_SIDE_MENU_ICONS, false)) {
						String imageUrl = contentRows.get(position).getImageUrl();
						if(!Utils.isNullOrEmpty(imageUrl) && holder.icon != null) {
							// SOURCE keeps the downloaded original in Glide's disk cache.
							Glide.with(LibraryApplication.context).load(contentRows.get(position).getImageUrl()).asBitmap()
									.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.icon);
						}
					} else if(holder.icon != null) {
						holder.icon.setVisibility(View.GONE);
					}
				} else if(type == RowType.SYNC_NOW) {
					holder.name.setText(R.string.sync_now);
				} else if(type == RowType.SYNC_SETTINGS) {
					holder.name.setText(R.string.sync_settings);
				} else if (type == RowType.VERSION) {
					holder.name.setText(R.string.version);
				} else if (type == RowType.FEEDBACK) {
					holder.name.setText(R.string.feedback);
				}
			}
			return convertView;
		}

		private void setBackgroundColor(View view) {
			int background = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_BACKGROUND_ADS, DEFAULT_SLIDER_BACKGROUND_COLOR));
			int selectedBackground = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_HIGHLIGHT_BACKGROUND_ADS, DEFAULT_SLIDER_HIGHLIGHT_BACKGROUND_COLOR));
			// A StateListDrawable uses the first matching entry, so a pressed row shows the
			// highlight and any other enabled row shows the normal background.
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(selectedBackground));
			drawable.addState(new int[] {android.R.attr.state_enabled}, new ColorDrawable(background));

			DrawableWrapper.setBackgroundDrawable(view, drawable);
		}

		private void setHeaderBackgroundColor(View view) {
			int background = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_HEADER_BACKGROUND_ADS, DEFAULT_SLIDER_HEADER_BACKGROUND_COLOR));
			view.setBackgroundColor(background);
		}

		private void setHeaderTextColor(TextView view) {
			int textColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting(SLIDER_HEADER_TEXT_COLOR_ADS, DEFAULT_SLIDER_HEADER_TEXT_COLOR));
			view.setTextColor(textColor);
		}

		@Override
		public int getItemViewType(int position) {
			RowType type = getRowType(position);
			// Returns 0 for header layouts and 1 for item layouts. Both values must stay below
			// getViewTypeCount.
			if(type == RowType.CONTENT_HEADER || type == RowType.SETTINGS_HEADER || type == RowType.ABOUT_HEADER) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		private class SliderHolder {
			private TextView name;
			private ImageView icon;
		}

		/**
		 * Walks the section boundaries in order. When the sync section is hidden its size is 0, so
		 * position contentSize falls straight through to ABOUT_HEADER. With the example above,
		 * position 6 gives about index 6 − 3 − 2 − 1 = 0, which is VERSION.
		 */
		private RowType getRowType(int position) {
			RowType type;

			int contentSize = getContentSize();

			if (position < contentSize) {
				type = RowType.CONTENT;
			} else if (position == contentSize && getSyncSettingsSize() > 0) {

				type = RowType.SETTINGS_HEADER;
			} else if (position < contentSize + getSyncSettingsSize()) {
				int settingsPos = getSettingsPosition(position);
				if (showSyncNow && settingsPos == 0) {

					type = RowType.SYNC_NOW;
				} else {

					type = RowType.SYNC_SETTINGS;
				}
			} else if (position == contentSize + getSyncSettingsSize()) {

				type = RowType.ABOUT_HEADER;
			} else {
				if (getAboutPosition(position) == 0 && showVersion) {
					type = RowType.VERSION;
				} else {
					type = RowType.FEEDBACK;
				}
			}

			return type;
		}

		/**
		 * Counts the visible sync rows plus their header when any are visible: both rows give 3,
		 * one gives 2, none gives 0.
		 */
		private int getSyncSettingsSize() {
			int size = 0;
			if (showSyncNow) {
				size++;
			}
			if (showSyncSettings) {
				size++;
			}
			if (size > 0) {
				size++;
			}
			return size;
		}

		private int getContentSize() {
			int size = 0;
			if (contentRows.size() > 0) {
				size = contentRows.size();
			}
			return size;
		}

		private int getSettingsPosition(int position) {
			// Index within the sync rows after their header, so the first sync row is 0.
			return position - getContentSize() - 1;
		}

		private int getAboutPosition(int position) {
			// Index within the about rows after their header, so version, when shown, is 0.
			return position - getContentSize() - getSyncSettingsSize() - 1;
		}
	}
}
