/*
 * Shows sponsor advertising in one of two modes chosen from app-domain settings: a locally stored,
 * rotating banner list with optional full-screen ads, or an ad-server banner that falls back to a
 * cached offline image. The show methods first settle the mode. On first use they run a background
 * task that loads banners from the main database and then calls the same show method again. From
 * there they hand off to UpdateSponsorImageTask, which either picks a static banner for the item
 * or starts the timed rotation on mHandler. View and click counts are kept per image URL in shared
 * preferences and uploaded by UploadSponsorDataTask, which halts all uploads after repeated
 * failures. The current button, activity, banner index and handler are shared fields written from
 * both background tasks and the main thread.
 */
package com.zenvevia.amp.lib.sponsor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.sponsor.AdItem.AdType;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorService {

	/**
	 * Which sponsorship system is in use; NONE also means "not yet determined", which
	 * getSponsorType uses to decide whether to read the settings again.
	 */
	public enum SPONSOR_TYPE {
		NONE(0), AMP(1), DFP(2);

		/**
		 * Numeric code given to each constant in its declaration (0, 1 or 2).
		 */
		private int code;

		SPONSOR_TYPE(int value) {
			this.code = value;
		}

		/**
		 * Matching ignores case, so "DFP" and "dfp" both give DFP; any other text, including an
		 * empty string, gives NONE. A null argument is not checked.
		 */
		public static SPONSOR_TYPE parse(String _s) {
			SPONSOR_TYPE ret = SPONSOR_TYPE.NONE;
			if (_s.toLowerCase().equals("amp")) {
				ret = SPONSOR_TYPE.AMP;
			} else if (_s.toLowerCase().equals("dfp")) {
				ret = SPONSOR_TYPE.DFP;
			}
			return ret;
		}
	}

	/**
	 * Resolves the type lazily: while it is still NONE, the settings are read again on every call,
	 * so a type that resolves to NONE is looked up each time.
	 */
	public SPONSOR_TYPE getSponsorType() {
		if (sponsorType == SPONSOR_TYPE.NONE) {
			determineSponsorType();
		}
		return sponsorType;
	}

	public void setSponsorType(SPONSOR_TYPE _st) {
		this.sponsorType = _st;
	}

	/**
	 * Starts as NONE so the first getSponsorType call triggers determineSponsorType.
	 */
	private SPONSOR_TYPE sponsorType = SPONSOR_TYPE.NONE;

	/**
	 * Activity and button that setupCurrentSponsor and showFullScreenAd draw into. They are set by
	 * UpdateSponsorImageTask and checkSponsorBarAndShowOnce, and the rotation keeps using them
	 * until they are replaced.
	 */
	private Activity currSponsorActivity;
	private View currSponsorButton;

	/**
	 * Full-screen ads per item id, filled by getStaticAd; stays null until the first full-screen
	 * lookup.
	 */
	private Map<Integer, FullScreenAdInfo> fullScreenAds;

	/**
	 * Shown by setupCurrentSponsor when there is no banner to display.
	 */
	private Drawable defaultSponsorImage;

	private static final String CLICK_ACTION = "Clicked";
	private static final String VIEW_ACTION = "Viewed";
	private static final String SPONSOR_PLATFORM = "AndroidDevice";
	private static final String SUBMIT_URL = "SponsorService.svc/submit";
	private static final String PREFS_NAME = "AMP_Prefz";
	
	/** the following variable is to save and check the repeat interval */
	private static final String PREFS_NAME_SPLASH_SCREEN_REPEAT_INTERVAL = "PREFS_NAME_SPLASH_SCREEN_REPEAT_INTERVAL";
	private static final String ADS_SPLASH_SCREEN_REPEAT_INTERVAL = "SplashScreenRepeatInterval";

	/**
	 * Position in bannerList of the banner last stepped to. It is persisted under "imageIndex" so
	 * that rotation continues across launches.
	 */
	private int imageIndex;
	int currentDuration;
	/**
	 * Local offset appended to upload timestamps, formatted by init as a sign plus four digits.
	 */
	private String gmtOffset;

	private static final String TAG = "DFP-SponsorService";
	/**
	 * bannerList is the visible rotation, with hidden ids removed; bannerTempList keeps every
	 * loaded banner so that bannerList can be rebuilt when no ids are hidden.
	 */
	private ArrayList<AdItem> bannerList;
	private ArrayList<AdItem> bannerTempList;
	/**
	 * Created in SponsorInitializeTask.onPreExecute on the calling thread; mUpdateSponsorTask is
	 * posted to it, so the rotation runs on that thread's looper.
	 */
	private Handler mHandler;

	// item extra property listing the banner ids to hide
	private static final String HIDE_SPONSOR_BANNERS_IEP = "HideSponsorBanners";
	/**
	 * Comma-separated ids taken from the item's extra property on each show call; it decides which
	 * banners updateBannerListBasedonHideSponsorIEP removes.
	 */
	private String hideSponsorBannerIds;

	/**
	 * initialized gates the one-time work in init. adsSupported records whether that work found
	 * sponsorship enabled. serverError, once set by a failed upload, stops every later upload
	 * until init runs again.
	 */
	private boolean initialized = false;
	private boolean showSponsorBar;
	private SharedPreferences settings;
	private boolean adsSupported = false;
	private boolean serverError;
	/**
	 * Tries per single click or view post before the upload gives up and sets serverError.
	 */
	private static final int MAX_POST_ATTEMPTS = 3;

	/**
	 * Preferences key holding the offline banner as Base64-encoded PNG text.
	 */
	final String BANNERADOFFLINE_IMAGE = "BannedAdOffline_image";
	/**
	 * FullScreenAdInfo.getNextAd returns an ad only when its view count is a multiple of this
	 * value, so with 1 every call returns the next ad.
	 */
	private static final int INTERVAL_BETWEEN_FULL_ADS = 1;

	@Inject
	HostProvider hostProvider;

	@Inject
	NavigationManager navManager;

	@Inject
	protected Provider<ImageLoader> providerForImageLoader;

	protected AnalyticsManager analyticsManager;

	/**
	 * Fields are injected before the analytics manager is fetched; both depend on
	 * LibraryApplication.context being an application that has a component.
	 */
	@Inject
	public SponsorService() {
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
	}

	/**
	 * first check if ads are supported, then load banner ad info, get the
	 * previous image index and the GMT offset
	 */
	private void init() {

		// Only the first call after construction or setReinitialize does any work. The flag is set
		// even when sponsorship is disabled, so a disabled app is not checked again until
		// setReinitialize.
		if (!initialized) {
			showSponsorBar = LibraryApplication.getAppDomainSettingBoolean(
					"sponsorshipEnabled", false);

			if (showSponsorBar) {
				adsSupported = true;
				serverError = false;
				// settings must be assigned before getBannerAds, which reads the stored view and
				// click counts from it.
				settings = LibraryApplication.context.getSharedPreferences(
						PREFS_NAME, 0);
				bannerList = new ArrayList<AdItem>();
				bannerTempList = new ArrayList<AdItem>();
				fullScreenAds = null;

				getBannerAds();

				defaultSponsorImage = LibraryApplication.context.getResources()
						.getDrawable(R.drawable.default_sponsor_banner);
				// Clamps a stored index that no longer fits the list: a stored 5 with 3 banners
				// becomes 0. An empty list leaves the stored value untouched.
				imageIndex = settings.getInt("imageIndex", 0);

				if (bannerList.size() != 0) {
					if (imageIndex >= bannerList.size())
						imageIndex = 0;
					saveToSharedPreferences("imageIndex", imageIndex);
				}			

				String timezone = Time.getCurrentTimezone();

				// getRawOffset is in milliseconds, and dividing by 10, 60 and 60 gives hours times
				// 100. For example, +2 h is 7200000 / 36000 = 200, which is formatted as "+0200",
				// and -5 h gives -500, which is formatted as "-0500" because the sign comes from
				// DecimalFormat.
				int time = TimeZone.getTimeZone(timezone).getRawOffset() / 10 / 60 / 60;

				DecimalFormat nf = new DecimalFormat("0000");
				gmtOffset = (time >= 0 ? "+" : "") + nf.format(time);

			} else {
				adsSupported = false;
			}

			initialized = true;
		}
	}

	/**
	 * Forces the next show call to run init again, which reloads banners from the database and
	 * clears serverError.
	 */
	public void setReinitialize() {
		initialized = false;
	}

	/**
	 * Downloads the offline banner only while none is stored; once an image is saved, later calls
	 * skip the download. This method also assigns settings, which the offline branch of
	 * checkDFPBarAndShow reads right after it.
	 */
	public void handleOfflineImage(final Activity activity) {
		settings = LibraryApplication.context.getSharedPreferences(
				PREFS_NAME, 0);
		final String imageString = settings.getString(BANNERADOFFLINE_IMAGE,
				null);
		if (imageString == null) {
			String url = LibraryApplication
					.getAppDomainSetting("banneradofflineurl");
			boolean validURL = !Utils.isNullOrEmpty(url)
					&& url.trim().length() > 0;
			Log.d(TAG + "-checkDFPBarAndShow():", "offline url=" + url);
			if (url != null && validURL) {
				// The ImageView exists only as a display target for the loader; the bitmap is
				// captured in onLoadingComplete and the view is never attached to a layout.
				ImageView iv = new ImageView(activity);
				providerForImageLoader.get().displayImage(url, iv, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap image) {
								// Stores the image as PNG at quality 100, Base64-encoded, so the
								// offline path can rebuild it with BitmapFactory without network
								// access.
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								image.compress(Bitmap.CompressFormat.PNG, 100,
										baos);
								String imageEncoded = Base64.encodeToString(
										baos.toByteArray(), Base64.DEFAULT);

								SharedPreferences.Editor editor = settings.edit();
								editor.putString(BANNERADOFFLINE_IMAGE,
										imageEncoded);
								editor.commit();
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});

			}
		}
	}

	/**
	 * shows a DFP banner when connected, otherwise the cached offline banner
	 * image
	 * 
	 * @param _adUnitId
	 * 
	 */
	public void checkDFPBarAndShow(LinearLayout ll, final Activity activity,
			String _adUnitId) {

		if (getSponsorType() == SPONSOR_TYPE.NONE) {
			determineSponsorType();
		}

		// Runs before the connection check, so the offline image is fetched while connected and is
		// available later when offline.
		handleOfflineImage(activity);
		SponsorService.SPONSOR_TYPE type = getSponsorType();

		if (type == SPONSOR_TYPE.DFP) {

			if (ConnectionModeService.isConnectedMode()) {

				String AD_UNIT_ID = _adUnitId;

				ll.removeAllViews();
				// A fresh ad view replaces whatever the layout held, so each call shows exactly
				// one banner.
				PublisherAdView mAdView = new PublisherAdView(activity);
				mAdView.setAdSizes(AdSize.SMART_BANNER);

				Log.d(TAG + "-checkDFPBarAndShow():", "setAdUnitId="
						+ AD_UNIT_ID);
				mAdView.setAdUnitId(AD_UNIT_ID);

				mAdView.setVisibility(View.VISIBLE);
				ll.setVisibility(View.VISIBLE);

				ll.addView(mAdView);
				ll.invalidate();

				PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
						.build();

				// Start loading the ad in the background.
				mAdView.loadAd(adRequest);
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}
				});

			} else {
				// Offline: shows the stored image stretched to the layout's width at a height of
				// 50 dp. If decoding fails, the exception is printed and the cleared layout stays
				// empty.
				ll.removeAllViews();
				ImageView imageView = new ImageView(activity);
				String storedImage = settings.getString(BANNERADOFFLINE_IMAGE,
						null);
				try {
					byte[] decodedByte = Base64.decode(storedImage,
							Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte,
							0, decodedByte.length);
					imageView.setImageBitmap(bitmap);
					float dp = PxConverter.convertDpToPixel(50);
					int heightPx = (int) dp;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, heightPx);
					ll.setVisibility(View.VISIBLE);
					ll.addView(imageView, lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * removes the item from the banner list if its id is listed in the
	 * HideSponsorBanners property, otherwise restores the full banner list
	 * 
	 * @return whether the item was removed
	 */
	private boolean updateBannerListBasedonHideSponsorIEP(AdItem aditem) {
		// Called once per banner as it loads and again before each banner is shown. With hide ids
		// set, the matching banner is removed. Without them, bannerList is rebuilt from
		// bannerTempList, so banners hidden for an earlier item return.
		boolean isDeleted = false;
		if(hideSponsorBannerIds != null && !hideSponsorBannerIds.trim().equalsIgnoreCase("")) {
			// Each id is trimmed before comparison, so "3, 5" hides the banners with ids 3 and 5.
			String[] hideSponsorIds = hideSponsorBannerIds.split(",");
			for (int i = 0; i <hideSponsorIds.length; i++) {
				if(hideSponsorIds[i].trim().equalsIgnoreCase(aditem.getId() + "")) {
					bannerList.remove(aditem); 
					isDeleted = true;
					break; 
				}
			}
		} else {
			bannerList.clear();
			bannerList.addAll(bannerTempList);
		}
		return isDeleted;
	}

	/**
	 * shows the rotating sponsor bar for the given item
	 * 
	 * @param itemId
	 * 
	 */
	public void checkSponsorBarAndShow(View sponsorButton,
			final Activity activity, int itemId) {

		if (getSponsorType() == SPONSOR_TYPE.NONE) {
			determineSponsorType();
		}

		if (sponsorType == SPONSOR_TYPE.AMP) {

			// Refreshed for each item before anything is shown, because setupCurrentSponsor
			// filters banners by it.
			hideSponsorBannerIds = ItemManager.getItemForId(itemId).getItemExtraProperty(
					HIDE_SPONSOR_BANNERS_IEP);

			// First call: init runs in the background, and the task then calls this method again,
			// where initialized is true. If init finds sponsorship disabled, adsSupported is false
			// and nothing is shown.
			if (!initialized) {
				SponsorInitializeTask task = new SponsorInitializeTask(
						sponsorButton, activity, itemId, false);
				task.execute();
			} else if (adsSupported) {
				// Allows one full-screen ad per show call; UpdateSponsorImageTask sets the flag
				// after publishing one.
				isFullScreenCalled = false;
				handleSponsorBar(sponsorButton, activity, itemId);
			}

		} else if (sponsorType == SPONSOR_TYPE.DFP) {

		}

	}

	/**
	 * shows a single sponsor banner for the given item without rotation
	 * 
	 * @param itemId
	 * 
	 */
	public void checkSponsorBarAndShowOnce(View sponsorButton,
			final Activity activity, int itemId) {

		if (getSponsorType() == SPONSOR_TYPE.NONE) {
			determineSponsorType();
		}

		if (sponsorType == SPONSOR_TYPE.AMP) {

			hideSponsorBannerIds = ItemManager.getItemForId(itemId).getItemExtraProperty(
					HIDE_SPONSOR_BANNERS_IEP);

			if (!initialized) {
				SponsorInitializeTask task = new SponsorInitializeTask(
						sponsorButton, activity, itemId, true);
				task.execute();
			} else if (adsSupported) {
				isFullScreenCalled = false;
				currSponsorButton = sponsorButton;
				currSponsorActivity = activity;
				// A static banner tied to the item comes first; otherwise the rotation steps once
				// and its banner is shown, with no timer started.
				AdItem adItem = checkStaticBannerAd(itemId);
				if (adItem == null) {
					adItem = getCurBanner();
				}
				if (adItem != null) {
					setupCurrentSponsor(adItem);
				}
			}

		} else if (sponsorType == SPONSOR_TYPE.DFP) {

		}

	}

	/**
	 * this is always called at the end, after all requirements are met to
	 * update the information in the banner ad
	 */
	public void handleSponsorBar(View sponsorButton, Activity activity, int itemId) {
		Log.d(TAG + "-handleSponsorBar():", "Entered");
		// The task does the database lookups off the main thread and publishes the results back to
		// it.
		UpdateSponsorImageTask task = new UpdateSponsorImageTask(sponsorButton, activity, itemId);
		task.execute();
	}

	/**
	 * a stop call when an application is being interrupted
	 */
	public void pauseSponsorBar() {
		// Removes the pending rotation step along with every other message on mHandler, which
		// stops the loop until resumeSponsorBar.
		if (mHandler != null && mUpdateSponsorTask != null) {
			mHandler.removeCallbacks(mUpdateSponsorTask);
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * retrieve the banner (add) info from the sqlite DB
	 */
	private void getBannerAds() {
		// The database is locked around the query and unlocked in finally, so an exception while
		// reading rows still releases it.
		DatabaseService database = DatabaseManager.getMainDatabase();

		try {
			database.lock();
			String query = "SELECT * FROM SponsorOrder INNER JOIN "
					+ "Sponsor ON SponsorOrder.BannerId = Sponsor._id WHERE AdType='banner' ORDER BY [Order]";
			int width = LibraryApplication.getScreenWidth();
			Cursor cursor = database.rawQuery(query);
			Log.i(TAG, "cursor count: " + cursor.getCount());
			while (cursor.moveToNext()) {
				int id = cursor
						.getInt(cursor.getColumnIndex("_id"));
				String imageUrl = cursor.getString(cursor
						.getColumnIndex("ImageUrl"));
				String navigateUrl = cursor.getString(cursor
						.getColumnIndex("NavigateUrl"));
				int order = cursor.getInt(cursor.getColumnIndex("Order"));
				int time = cursor.getInt(cursor.getColumnIndex("DisplayTime"));

				String adName = cursor.getString(cursor.getColumnIndex("adName"));
				String sponsorName = cursor.getString(cursor.getColumnIndex("sponsorName"));
				// The file name is the text after the last "/" and is taken before backslashes are
				// replaced, so a path that uses only backslashes yields the whole path as the
				// name.
				String[] s = imageUrl.split("/");
				String imageName = s[s.length - 1];
				imageUrl = imageUrl.replace("\\", "/");

				Drawable d = ImageFinder.getDrawable(imageName, imageUrl, width);

				Log.d(TAG + "-getBannerAds():",
						"imageName=" + imageName + " imageUrl=" + imageUrl);

				AdItem aditem = new AdItem(id, 0, d, imageUrl, imageName,
						navigateUrl, adName, sponsorName);
				aditem.setDisplayOrder(order);
				aditem.setDisplayTime(time);

				// Counts are kept per image URL, so banners that share an image share counts.
				// Reading them and writing them back creates the keys with 0 when absent.
				int views = settings.getInt(imageUrl + "_views", 0);
				int clicks = settings.getInt(imageUrl + "_clicks", 0);
				aditem.setViewCount(views);
				aditem.setClickCount(clicks);

				// Each banner goes into both lists and is then filtered, so bannerTempList always
				// holds the full set.
				bannerList.add(aditem);
				bannerTempList.add(aditem);
				updateBannerListBasedonHideSponsorIEP(aditem);
				saveToSharedPreferences(imageUrl + "_views", views);
				saveToSharedPreferences(imageUrl + "_clicks", clicks);
			}

			cursor.close();
		} finally {
			database.unlock();
		}
	}

	private void saveToSharedPreferences(String key, int val) {
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putInt(key, val);
		settingsEditor.commit();
	}

	/**
	 * Once an item's full-screen ads are cached, the next one rotates from the cache without a
	 * database query; otherwise getStaticAd queries and fills the cache.
	 */
	private AdItem checkStaticFullScreenAd(int itemId) {
		if (fullScreenAds != null) {
			FullScreenAdInfo info = fullScreenAds.get(itemId);
			if (info != null) {
				return info.getNextAd();
			}
		}
		return getStaticAd(itemId, AdType.FULL_SCREEN);
	}

	private AdItem checkStaticBannerAd(int itemId) {
		return getStaticAd(itemId, AdType.BANNER);
	}

	private AdItem getStaticAd(int itemId, AdType adType) {
		String adTypeString;
		if (adType == AdType.FULL_SCREEN) {
			adTypeString = "fullscreen";
		} else {
			adTypeString = "banner";
		}
		AdItem item = null;
		// With no sub-item ids, the query is skipped and null is returned; no full-screen entry is
		// created for the item.
		List<Integer> ids = ItemManager.getItemSubItemIdsForItem(itemId);
		if (ids.size() > 0) {
			// Builds the IN list: ids 4 and 7 give "(4,7," and, after the trailing comma is
			// dropped, "(4,7)".
			String idString = "(";
			for (int id : ids) {
				idString += id + ",";
			}
			idString = idString.substring(0, idString.length() - 1);
			idString += ")";
			String query = "SELECT Sponsor."
					+ "_id"
					+ ", Sponsor.ImageUrl, Sponsor.NavigateUrl, Sponsor.AdType, Sponsor.ImageSizingMode, Sponsor.Timer, Sponsor.adName, " +
					"Sponsor.sponsorName" +
					" FROM StaticSponsor JOIN Sponsor ON StaticSponsor.AdId = "
					+ "Sponsor._id WHERE AdType = '"
					+ adTypeString
					+ "' AND ItemSubItemId IN "
					+ idString
					+ " AND Deleted = '0'";
			Log.d(TAG, "query:" + query);
			DatabaseService database = DatabaseManager.getMainDatabase();
			try {
				database.lock();
				Cursor cursor = database.rawQuery(query);
				FullScreenAdInfo info = null;

				
				// A new FullScreenAdInfo replaces any earlier one for this item, so each query
				// rebuilds that item's rotation from scratch.
				if (adType.equals(AdType.FULL_SCREEN)) {
					info = new FullScreenAdInfo();
					if(fullScreenAds == null) {
						fullScreenAds = new HashMap<Integer, FullScreenAdInfo>();
					}
					fullScreenAds.put(itemId, info);
				}

				while (cursor.moveToNext()) {
					int id = cursor
							.getInt(cursor.getColumnIndex("_id"));
					String imageUrl = cursor.getString(cursor
							.getColumnIndex("ImageUrl"));
					String navigateUrl = cursor.getString(cursor
							.getColumnIndex("NavigateUrl"));
					String[] s = imageUrl.split("/");
					String imageName = s[s.length - 1];
					imageUrl = imageUrl.replace("\\", "/");

					String imageSizingMode = cursor.getString(cursor
							.getColumnIndex("ImageSizingMode"));
					String adName = cursor.getString(cursor.getColumnIndex("adName"));
					String sponsorName = cursor.getString(cursor.getColumnIndex("sponsorName"));
					Drawable adDrawable;
					if (adType == AdType.FULL_SCREEN) {
						adDrawable = getFullScreenDrawable(imageName,
								imageUrl, imageSizingMode);
					} else {
						adDrawable = ImageFinder.getDrawable(imageName, imageUrl);
					}
					// item is overwritten on each row, so the method returns the ad from the last
					// row.
					item = new AdItem(id, itemId, adDrawable, imageUrl,
							imageName, navigateUrl, adName, sponsorName);
					item.setAdType(cursor.getString(cursor.getColumnIndex("AdType")));
					item.setSizingMode(imageSizingMode);
					item.setDisplayTime(cursor.getInt(cursor
							.getColumnIndex("Timer")));
					if(adType.equals(AdType.FULL_SCREEN)) {
						Log.d(TAG, "adding item for full screen ad");
						info.addAd(item);
					}
				}
				cursor.close();
			} finally {
				database.unlock();
			}
		}
		return item;
	}

	private Drawable getFullScreenDrawable(String imageName, String imageUrl, String imageSizingMode) {
		int maxWidth = LibraryApplication.getScreenWidth();
		int maxHeight = LibraryApplication.getScreenHeight();
		boolean crop = false;
		// Only the exact value "scaleandcrop" enables cropping; every other mode scales within the
		// screen size.
		if(imageSizingMode.equals("scaleandcrop")){
			crop = true;
		}
		Drawable d = ImageFinder.getDrawable(imageName, imageUrl, maxWidth, maxHeight, crop);
		return d;
	}

	/**
	 * resume the current looping sponsor bar
	 */
	public void resumeSponsorBar() {
		// Clears pending messages first so that only one rotation loop runs, then starts it at
		// once.
		if (mHandler != null && mUpdateSponsorTask != null) {
			mHandler.removeCallbacks(mUpdateSponsorTask);
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(mUpdateSponsorTask, 0);
		}
	}

	/**
	 * Steps the rotation by one banner, counting a view for the banner being left and saving the
	 * new index, without changing what is on screen.
	 */
	public void addDelayToSponsorBar() {
		if (mHandler != null && mUpdateSponsorTask != null) {
			getCurBanner();
		}

	}

	/**
	 * One rotation step: it shows the next banner and schedules itself again after that banner's
	 * display time. A display time of 8 gives 8000 ms. When no banner is available, no step is
	 * scheduled and the loop ends.
	 */
	private Runnable mUpdateSponsorTask = new Runnable() {
		public void run() {
			mHandler.removeCallbacksAndMessages(null);
			AdItem item = getCurBanner();

			setupCurrentSponsor(item);

			if (item != null && mHandler != null) {
				long delay = item.getDisplayTime() * 1000;
				mHandler.postDelayed(this, delay);
			}
		}
	};

	/**
	 * Steps first and then reads, so it returns the banner after the current one. With index 2 of
	 * 3, a view is counted for banner 2, the index becomes 0, and banner 0 is returned.
	 */
	private AdItem getCurBanner() {
		if (bannerList == null || bannerList.size() == 0) {
			return null;
		} else {
			cycleImage();
			if (imageIndex < bannerList.size()) {
				return bannerList.get(imageIndex);
			} else {
				return null;
			}
		}

	}

	private void cycleImage() {

		if (bannerList.size() != 0) {
			incrementViewCount();
			try {
				// Wraps around the list and persists the new index so that the next launch
				// continues from it.
				imageIndex = (imageIndex + 1) % bannerList.size();
				saveToSharedPreferences("imageIndex", imageIndex);
			} catch (ArithmeticException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts a view for the banner at the current index, which is the one being stepped away from.
	 */
	private void incrementViewCount() {
		if (imageIndex < bannerList.size()) {
			AdItem item = bannerList.get(imageIndex);
			String url = item.getImageUrl();
			item.incrementViewCount();
			saveToSharedPreferences(url + "_views", item.getViewCount());
		}
	}

	private void incrementClickCount(AdItem item) {
		String url = item.getImageUrl();
		item.incrementClickCount();
		saveToSharedPreferences(url + "_clicks", item.getClickCount());
	}

	/**
	 * Does nothing until a show call has set currSponsorActivity.
	 */
	private void showFullScreenAd(AdItem item) {
		if (currSponsorActivity != null) {

			// the splash screen only repeats after the specified seconds,
			// based upon the android device local time
			SharedPreferences sharedPreferences = LibraryApplication.context
					.getSharedPreferences(
							PREFS_NAME_SPLASH_SCREEN_REPEAT_INTERVAL,
							Context.MODE_PRIVATE);
			// The last display time is stored per item id; 0 means the ad has never been shown for
			// that item.
			long prevTime = sharedPreferences.getLong(item.getItemId() + "", 0);
			int splashScreenRepeatInterval = LibraryApplication
					.getAppDomainSettingInt(ADS_SPLASH_SCREEN_REPEAT_INTERVAL,
							0);
			// show only if the elapsed timer that is set in the
			// menu
			// SplashScreenRepeatInterval has been reached.
			// NOTE: -- if the date time returned is ZERO then
			// always show it as the
			// SplashScreen is not yet shown.
			if (prevTime <= 0
					|| getDifferenceInSeconds(prevTime,
							new Date().getTime()) >= splashScreenRepeatInterval) {


				/* Save to shared prefereces */
				sharedPreferences.edit()
						.putLong(item.getItemId() + "", new Date().getTime())
						.commit();

				// The time is saved before the activity starts, so an immediate repeat call within
				// the interval is skipped. For example, with an interval of 300 s, a call 200 s
				// after the last display shows nothing.
				analyticsManager.logAdView(item);

				item.incrementViewCount();
				postAnalytic(item);

				Log.d(TAG, "show sponsor!!!");
				Intent intent = new Intent(currSponsorActivity,
						FullScreenSponsorActivity.class);
				intent.putExtra("AdItemId", item.getItemId());
				intent.putExtra("AdNavUrl", item.getNavigateUrl());
				intent.putExtra("AdTimeout", item.getDisplayTime());
				intent.putExtra("AD_IMAGE_URL", item.getImageUrl());
				intent.putExtra("AD_NAME", item.getAdName());
				// Request code 101 lets the calling activity recognise the result coming back from
				// the full-screen ad.
				currSponsorActivity.startActivityForResult(intent, 101);

				currSponsorActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}

	/**
	 * Get a diff between two dates
	 * 
	 * @param startDate
	 *            the old date in milliseconds
	 * @param endDate
	 *            the new date in milliseconds
	 * @return the elapsed seconds
	 */
	public long getDifferenceInSeconds(long startDate, long endDate) {
		// Integer division drops partial seconds: 2500 ms gives 2.
		long different = endDate - startDate;

		long secondsInMilli = 1000;

		long elapsedSeconds = different / secondsInMilli;

		return elapsedSeconds;
	}

	/**
	 * Runs the full-screen query only while no item has a cache yet, then returns the image of the
	 * ad at the item's current position.
	 */
	public Drawable getFullScreenAdDrawable(int itemId) {
		if (fullScreenAds == null) {
			getStaticAd(itemId, AdType.FULL_SCREEN);
		}
		if (fullScreenAds != null) {
			FullScreenAdInfo info = fullScreenAds.get(itemId);
			if (info != null) {
				return info.getCurrentDrawable();
			}
		}
		return null;
	}

	/**
	 * Counts the click for whichever ad is at the item's current position, which is the one most
	 * recently returned by getNextAd.
	 */
	public void logClick(int itemId) {
		FullScreenAdInfo info = fullScreenAds.get(itemId);
		info.logClick();
	}

	/**
	 * Load the current sponsor into the UI
	 * 
	 * @param item
	 */
	private void setupCurrentSponsor(final AdItem item) {

		// A banner whose id is in the hide list is removed from the rotation here and not drawn,
		// so the screen keeps its previous image.
		if (item != null) {
			Log.d(TAG + "-setupCurrentSponsor", "item.getId=" + item.getId());
			if (updateBannerListBasedonHideSponsorIEP(item) == true) {
				Log.d(TAG + "-setupCurrentSponsor",
						"true deleted item.getId=" + item.getId());
				return;
			}
		}

		if (currSponsorButton != null && currSponsorActivity != null) {
			// A null item falls back to the default image, so an empty rotation still fills the
			// button.
			if (item == null && defaultSponsorImage != null) {
				loadSponsorImage(defaultSponsorImage);
			} else {

				Drawable sponsorImage = item.getBannerImage();
				loadSponsorImage(sponsorImage);

				currSponsorButton
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								String navigateUrl = item.getNavigateUrl();
								// An empty URL or "none" makes the banner not clickable: nothing
								// is counted and nothing opens.
								if (!Utils.isNullOrEmpty(navigateUrl)
										&& !navigateUrl.equalsIgnoreCase("none")) {
									incrementClickCount(item);
									postAnalytic(item);
									// check for click, if there are any from
									// the current session, then post them
									postAnalytics();
									analyticsManager.logAdClick(item);

									if (navigateUrl.startsWith("internal")) {
										String rowId = navigateUrl.replaceFirst(
												"internal://", "");
										if (rowId.endsWith("/"))
											rowId = rowId.substring(0,
													rowId.length() - 1);
										int itemId = ItemManager
												.getItemIdForItemSubItem(Integer
														.parseInt(rowId));
										Item linkedItem = ItemManager
												.getItemForId(itemId);
										if (linkedItem != null
												&& linkedItem.getId() > 0) {
											navManager.handleItemClickAndLoadActivity(
													currSponsorActivity, 0,
													linkedItem);
										} else {
											Toast.makeText(
													currSponsorActivity,
													R.string.page_not_found,
													Toast.LENGTH_LONG).show();
										}
									} else {
										// Any other URL is handed to the system to open with
										// ACTION_VIEW.
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										i.setData(Uri.parse(navigateUrl));
										currSponsorActivity.startActivity(i);
									}
								}
							}
						});
				if (item != null) {
					Log.d(TAG, "logAdView name=" + item.getAdName());
					analyticsManager.logAdView(item);
				}
				// Every display also tries to upload all pending banner counts.
				postAnalytics();
			}
		}
	}

	/**
	 * show the given image on the sponsor button
	 * 
	 * @param drawable
	 */
	private void loadSponsorImage(final Drawable drawable) {
		// The button must be an ImageButton for the cast to succeed.
		currSponsorButton.setVisibility(View.VISIBLE);
		((ImageButton) currSponsorButton).setImageDrawable(drawable);

		final String backgroundColor = LibraryApplication
				.getAppDomainSetting("sponsorbackgroundcolor", null);

		// The background colour is applied only when the setting exists; otherwise the button
		// keeps its current background.
		if (backgroundColor != null) {
			int color = ColorService.getColorInt(backgroundColor);
			currSponsorButton.setBackgroundColor(color);
		}
	}

	/**
	 * if there are any click actions registered in the current data queue, then
	 * send them across the data service to the cloud server
	 */
	private void postAnalytics() {
		// Uploads are attempted only while connected; counts stay in preferences until a later
		// connected call.
		if (ConnectionModeService.isConnectedMode()) {
			AdItem[] bannerArray = new AdItem[bannerList.size()];
			postAnalytic(bannerList.toArray(bannerArray));
		}
	}

	/**
	 * uploads the pending view and click counts of the given items to the
	 * server
	 * 
	 * @param items
	 */
	private void postAnalytic(AdItem... items) {
		try {
			// After a failed upload nothing more is sent until init clears serverError. The
			// executor may refuse new tasks, and that refusal is logged rather than thrown.
			if (!serverError) {
				UploadSponsorDataTask task = new UploadSponsorDataTask();
				task.execute(items);
			}
		} catch (RejectedExecutionException e) {
			Log.e(TAG, "Rejected execution", e);
		}
	}

	private void determineSponsorType() {
		String type = LibraryApplication
				.getAppDomainSetting("SponsorshipSystemSupport");
		Log.d(TAG + "-determineSponsorType()():", "type=" + type);
		// The newer setting wins when present. The legacy flag can only switch the type to AMP;
		// when it is false, the type is left unchanged.
		if (type != null) {
			SponsorService.SPONSOR_TYPE st = SponsorService.SPONSOR_TYPE
					.parse(type);
			setSponsorType(st);
			Log.d(TAG + "-determineSponsorType():",
					"getSponsorType()=" + getSponsorType());
		}
		// fall back to the older setting
		else if (LibraryApplication.getAppDomainSetting("Sponsorshipenabled") != null) {
			boolean b = LibraryApplication.getAppDomainSettingBoolean("Sponsorshipenabled", false);
			if (b) {
				setSponsorType(SponsorService.SPONSOR_TYPE.AMP);
			}
		} else {
			setSponsorType(SponsorService.SPONSOR_TYPE.NONE);
		}
	}

	/**
	 * Reset by the show methods and set once a full-screen ad is published, so a task shows at
	 * most one per show call.
	 */
	private boolean isFullScreenCalled = false;

	private class UpdateSponsorImageTask extends
			AsyncTask<Void, AdItem, Boolean> {

		private View sponsorButton;
		private Activity activity;
		private int itemId;
		private Handler handler;

		public UpdateSponsorImageTask(View sponsorButton, Activity activity,
				int itemId) {
			this.sponsorButton = sponsorButton;
			this.activity = activity;
			this.itemId = itemId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created in onPreExecute so that it is bound to the thread that started the task, and
			// the posts from doInBackground run there.
			handler= new Handler();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean b;

			if (adsSupported) {
				currSponsorButton = sponsorButton;
				currSponsorActivity = activity;
				AdItem aditem = null;

				// An itemId of 0 skips the static-banner lookup and goes straight to the rotation.
				if (itemId != 0) {
					aditem = checkStaticBannerAd(itemId);

					if (aditem != null) {
						publishProgress(aditem);
					}
				}

				// Starting or pausing the rotation is posted to the handler's thread. It is paused
				// instead when the activity is finishing, so no steps run for a closing screen.
				if(aditem == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (currSponsorActivity.isFinishing()) {
								pauseSponsorBar();
							} else {
								resumeSponsorBar();
							}

						}
					});
				} else {
					// A static banner replaces the rotation, so any running loop is stopped.
					pauseSponsorBar();
				}

				if(!isFullScreenCalled) {
					AdItem fullScreen = checkStaticFullScreenAd(itemId);
					if(fullScreen != null) {
						isFullScreenCalled = true;
						publishProgress(fullScreen);
					}
				}

				b = true;
			} else {
				// false means sponsorship was disabled at init; onPostExecute then hides the
				// button.
				b = false;
			}
			return b;
		}

		@Override
		protected void onProgressUpdate(AdItem... values) {
			super.onProgressUpdate(values);
			final AdItem item = values[0];
			// Full-screen ads open their own activity; banners are drawn into the button, and one
			// view is counted and uploaded.
			if (item.getAdType() == AdType.FULL_SCREEN) {
				showFullScreenAd(item);
			} else {
				setupCurrentSponsor(item);
				item.incrementViewCount();

				postAnalytic(item);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d(TAG + "-onPostExecute():", "Entered");
			super.onPostExecute(result);
			if (!result) {
				sponsorButton.setVisibility(View.GONE);
			}
		}
	}

	private class SponsorInitializeTask extends AsyncTask<Void, Void, Void> {

		private View sponsorButton;
		private Activity activity;
		private int itemId;
		private boolean check;

		public SponsorInitializeTask(View sponsorButton, Activity activity,
				int itemId, boolean check) {

			this.sponsorButton = sponsorButton;
			this.activity = activity;
			this.itemId = itemId;
			this.check = check;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the rotation handler on the thread that starts the task, before init runs in
			// the background.
			mHandler = new Handler();
		}

		@Override
		protected Void doInBackground(Void... params) {
			init();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// check tells which show method to call again once init is done: true for the single
			// banner, false for the rotation.
			if (check) {
				checkSponsorBarAndShowOnce(sponsorButton, activity, itemId);
			} else {
				checkSponsorBarAndShow(sponsorButton, activity, itemId);
			}
		}

	}

	private class UploadSponsorDataTask extends
			AsyncTask<AdItem, JSONObject, Boolean> {


		/**
		 * Sends one action per request, as a single object wrapped in a JSON array. Submitted
		 * takes the form "/Date(<millis>+0200)/" using the offset computed in init.
		 */
		private String getJsonBody(AdItem item, String sponsorAction) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("PlatformName", SPONSOR_PLATFORM);
				obj.put("SponsorActionName", sponsorAction);
				obj.put("SponsorId", item.getId());
				String datetime = "/Date(" + System.currentTimeMillis()
						+ gmtOffset + ")/";
				obj.put("Submitted", datetime);
				String appDomain = AppDomain.getAppDomainID();
				obj.put("AppDomainId", appDomain);
				obj.put("adName", item.getAdName());
				obj.put("sponsorName", item.getSponsorName());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			String body = obj.toString();
			body = "[" + body + "]";
			return body;
		}


		/**
		 * Success depends only on the "Success" field of the response body. Network or parse
		 * errors, a missing field or a response with no content all count as failure.
		 */
		private boolean sendAnalytic(AdItem item, String sponsorAction) {
			boolean success = false;
			String url = hostProvider.getDataServiceUrl() + SUBMIT_URL;
			String body = getJsonBody(item, sponsorAction);


			HttpPost httpPost;
			httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "application/json");
			// Turning off expect-continue sends the body in the same request without waiting for
			// an interim response.
			httpPost.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			try {
				httpPost.setEntity(new StringEntity(body, "UTF-8"));
				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity httpEntity = response.getEntity();
				InputStream is;
				is = httpEntity.getContent();
				if (is != null) {
					StringBuilder sb = new StringBuilder();
					String line;
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"), 8192);
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
					is.close();

					JSONObject object = null;
					try {
						object = new JSONObject(sb.toString());
					} catch (JSONException e) {
						Log.e(TAG,
								"Error: Unable to convert downloaded data to JSON",
								e);
						return false;
					}
					try {
						success = object.getBoolean("Success");
					} catch (JSONException e) {
						Log.e(TAG,
								"Error: Unable to convert downloaded data to JSON",
								e);
						return false;
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return success;
		}


		@Override
		protected Boolean doInBackground(AdItem... items) {
			// true only if every pending click and view of every item was sent.
			boolean allSuccess = true;
			for (AdItem item : items) {

				if (serverError) {
					return false;
				}

				boolean success;
				String uri = item.getImageUrl();

				int clickCount = item.getClickCount();
				int viewCount = item.getViewCount();
				int i = 0, attempts;

				// One request per pending click, each tried up to MAX_POST_ATTEMPTS times, and the
				// count drops on each success. For example, with 2 clicks where the first succeeds
				// and the second fails three times, serverError is set and 1 click is saved for
				// later.
				while (i < clickCount) {
					success = false;
					attempts = MAX_POST_ATTEMPTS;

					while (!success && attempts > 0) {
						if (serverError) {
							return false;
						}
						success = sendAnalytic(item, CLICK_ACTION);
						if (success) {
							item.decrementClickCount();
						} else {
							attempts--;
						}
					}
					if (!success) {
						serverError = true;
						break;
					}
					i++;
				}
				if (item.getClickCount() > 0) {
					allSuccess = false;
				}
				// The remaining count is saved even after a failure, so unsent clicks survive for
				// a later upload.
				saveToSharedPreferences(uri + "_clicks",
						item.getClickCount());

				i = 0;
				// Same scheme for views. After a click failure, the serverError check in this loop
				// returns false at its first attempt.
				while (i < viewCount) {
					success = false;
					attempts = MAX_POST_ATTEMPTS;

					while (!success && attempts > 0) {
						if (serverError) {
							return false;
						}
						success = sendAnalytic(item, VIEW_ACTION);
						if (success) {
							item.decrementViewCount();
						} else {
							attempts--;
						}
					}

					if (!success) {
						serverError = true;
						break;
					}
					i++;
				}

				if (item.getViewCount() > 0) {
					allSuccess = false;
				}

				saveToSharedPreferences(uri + "_views",
						item.getViewCount());
			}
			return allSuccess;

		}

		@Override
		protected void onProgressUpdate(JSONObject... progress) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	/**
	 * Rotation state for one item's full-screen ads. currentPosition is the ad last returned, and
	 * viewCount counts getNextAd calls against INTERVAL_BETWEEN_FULL_ADS.
	 */
	private class FullScreenAdInfo {
		private int currentPosition = 0;
		private int viewCount = 1;
		private List<AdItem> ads = new ArrayList<AdItem>();

		public void addAd(AdItem item) {
			this.ads.add(item);
			// Leaves the position on the last ad added, so that the first getNextAd wraps to the
			// first ad: with 3 ads the position is 2, and (2 + 1) % 3 gives 0.
			currentPosition = this.ads.size() - 1;
		}

		/**
		 * Returns null when the item has no ads or when the interval skips this call; the skipped
		 * call still counts toward the next one.
		 */
		public AdItem getNextAd() {
			if (ads.size() > 0) {
				if ((viewCount % INTERVAL_BETWEEN_FULL_ADS) == 0) {
					currentPosition = (currentPosition + 1) % ads.size();
					viewCount++;
					return ads.get(currentPosition);
				} else {
					viewCount++;
				}
			}
			return null;
		}

		public Drawable getCurrentDrawable() {
			return ads.size() == 0 ? null : ads.get(currentPosition)
					.getBannerImage();
		}

		/**
		 * Counts and uploads a click for the ad at the current position and reports it to
		 * analytics.
		 */
		public void logClick() {
			AdItem item = ads.get(currentPosition);
			item.incrementClickCount();
			postAnalytic(item);
			analyticsManager.logAdClick(item);
		}
	}
}
