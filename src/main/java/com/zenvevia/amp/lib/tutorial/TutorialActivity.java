/*
 * Shows a full-screen pager of tutorial images whose comma-separated URLs come from the launch
 * intent's extras. Each page is decoded from a bundled asset when one can be read, or else handed
 * to the image loader. A single button either skips or starts, and then routes to a subscription
 * item, a pending launch item or the home activity. The pager's selected page can also trigger a
 * location permission request at a configured page. When no image setting is present, the activity
 * forwards straight to home and finishes.
 */
package com.zenvevia.amp.lib.tutorial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.button.AmpButton;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class TutorialActivity extends AMPActivity
{
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;
	@Inject
	protected NavigationManager navManager;
	private static final String TAG = "TutorialFragment";
	/**
	 * Caps the number of pages, however many URLs are configured.
	 */
	private static final int MAX_IMAGES = 10;
	protected static final String TUTORIAL_IMAGE_SETTING = "AndroidTutorialImages";
	protected static final String START_TEXT_SETTING = "StartButtonText";
	protected static final String SKIP_TEXT_SETTING = "SkipButtonText";
	protected static final String LOCATION_PERMISSION_REQUEST_TIME = "locationpermissionrequesttime";
	private TutorialPagerAdapter adapter;
	private boolean mShowLocationPermissionsOnLaunch;
	/**
	 * -1 means no permission prompt. Only values above 0 ever trigger one.
	 */
	private int mLocationPermissionPromptIndex = -1;
	private CirclePageIndicator indicator;
	/**
	 * The 1-based number of the selected page. It stays 0 until a page is first selected.
	 */
	protected int mPagerIndex = 0;
	protected ViewPager pager;
	protected List<String> images;

	private class TutorialPagerAdapter extends PagerAdapter
	{
		@Override
		public float getPageWidth(int position)
		{
			// Each page takes the full pager width; the base result is not used.
			super.getPageWidth(position);
			return 1;
		}

		@Override
		public int getCount()
		{
			// Returns the smaller of the list size and MAX_IMAGES: 12 URLs give 10 pages and 3
			// give 3.
			return images.size() <= MAX_IMAGES ? images.size() : MAX_IMAGES;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position)
		{
			final ImageView imageView = new ImageView(TutorialActivity.this);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			// Every page is sized to the whole screen, and the sample size below is based on this
			// width.
			params.width = DeviceInfo.getScreenWidth();

			params.height = DeviceInfo.getScreenHeight(TutorialActivity.this);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			String url = images.get(position);
			Bitmap bitmap = null;
			try
			{
				// Prefer a bundled asset copy of the image; fall back to the image loader below
				String filename = AbstractWebviewManager.getMD5ImagePath(url);
				InputStream stream = LibraryApplication.context.getAssets().open(filename);

				// The first pass reads only the image dimensions. That consumes the stream, so the
				// asset is opened again for the real decode.
				BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
				boundsOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, boundsOptions);
				stream.close();
				stream = LibraryApplication.context.getAssets().open(filename);

				int scale = 1;
				// Doubles the sample size while half the scaled width still covers the screen. A
				// 2160-pixel-wide asset on a 1080-pixel screen gives scale 2, and a 1000-pixel
				// asset keeps scale 1.
				while (boundsOptions.outWidth / scale / 2 >= params.width)
					scale *= 2;

				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				// Turning off density scaling keeps the bitmap at the sampled size.
				decodeOptions.inScaled = false;
				decodeOptions.inSampleSize = scale;

				bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
				stream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Any failure above, such as an asset that does not exist, leaves bitmap null and
			// sends the URL to the image loader.
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}
			else
			{
				providerForImageLoader.get().displayImage(url, imageView);
			}
			// The new view is added to the pager and also returned, because isViewFromObject
			// treats the view itself as the page key.
			collection.addView(imageView, 0);

			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == ((View) object);
		}

		@Override
		public Parcelable saveState()
		{
			// Saves no adapter state, so pages are rebuilt from the images list.
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection has to run before navManager or providerForImageLoader are used later in the
		// activity.
		getComponent().inject(this);
		setContentView(R.layout.tutorial);

		String imageString = SettingsManager.getStringSetting(getIntent().getExtras(), TUTORIAL_IMAGE_SETTING);

		if (imageString == null)
		{
			// With no tutorial images, goes straight to the home activity and passes on
			// ItemIdToLoad (default 0) and JustLaunched.
			Intent intent = ((LibraryApplication) LibraryApplication.context).getHomeActivity();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int startId = getIntent().getIntExtra("ItemIdToLoad", 0);
			intent.putExtra("ItemIdToLoad", startId);
			intent.putExtra("JustLaunched", true);
			startActivity(intent);

			finish();
		}
		else
		{
			// Splits on bare commas without trimming, so "a.png,b.png" gives two URLs and any
			// spaces stay part of a URL.
			String[] stringArray = imageString.split(",");
			images = Arrays.asList(stringArray);

			pager = (ViewPager) findViewById(R.id.pager);
			pager.setPageMargin(0);
			adapter = new TutorialPagerAdapter();
			pager.setAdapter(adapter);
			pager.measure(0, 0);
			indicator = (CirclePageIndicator) findViewById(R.id.indicator);
			indicator.setFillColor(Color.argb(100, 100, 100, 100));
			indicator.setViewPager(pager);

			if (images.size() == 1)
			{
				indicator.setVisibility(View.INVISIBLE);
			}

			// Marks the tutorial seen only when the intent carries a positive Id.
			if (getIntent().getIntExtra("Id", 0) > 0)
			{
				TutorialManager.setTutorialSeen(getIntent().getIntExtra("Id", 0));
			}

			// setupButtons needs images, adapter and indicator, so it must run after they are
			// assigned above.
			setupButtons();
			mShowLocationPermissionsOnLaunch = getResources().getBoolean(R.bool.show_location_permissions_onlaunch);

			// A missing Id extra falls back to -1, which skips the permission setup below.
			int tutorialId = getIntent().getIntExtra("Id", mLocationPermissionPromptIndex);

			if (!mShowLocationPermissionsOnLaunch && tutorialId > 0)
			{
				try
				{
					// A value of "TutorialScreen-N" asks for location permission when page N is shown
					String permissionRequestTimeString = LibraryApplication.getAppDomainSetting(LOCATION_PERMISSION_REQUEST_TIME, "");
					if (!Utils.isNullOrEmpty(permissionRequestTimeString))
					{
						if (permissionRequestTimeString.contains("TutorialScreen-"))
						{
							// Removes every "TutorialScreen-" from the value and parses the rest.
							// "TutorialScreen-3" sets index 3, so the prompt comes when the third
							// page (position 2) is selected.
							final int index = Integer.parseInt(permissionRequestTimeString.replace("TutorialScreen-", ""));
							mLocationPermissionPromptIndex = index;
						}
					}
				}
				catch (NumberFormatException e)
				{
					// A suffix that is not a number, such as "TutorialScreen-x", leaves the prompt
					// turned off.
					mLocationPermissionPromptIndex = -1;
				}

			}
		}
	}

	protected void setupButtons()
	{
		final AmpButton button = (AmpButton) findViewById(R.id.tutorialButton);

		// With one image the button starts at once. Otherwise it shows the skip text, defaulting
		// to R.string.skip, until the last page is reached.
		if (images.size() == 1)
		{
			button.setText(getStartNowText());
		}
		else
		{
			button.setText(SettingsManager.getStringSetting(getIntent().getExtras(), SKIP_TEXT_SETTING, getString(R.string.skip)));
		}

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The first route opens the primary subscription item, but only on first launch
				// and when topic subscription is enabled. If navManager returns no intent, the
				// click does nothing.
				int subsId = LibraryApplication.getAppDomainSettingInt("primarysubscriptionmanagementitemid", 0);
				LoadingActivity.gpsBehaviorParams mLaunchItems = LoadingActivity.getLaunchItem();
				boolean enableTopicSubscription = LibraryApplication.getAppDomainSettingBoolean("enabletopicsubscription", false);
				if (subsId > 0 && LibraryApplication.IS_FIRST_LAUNCH && enableTopicSubscription)
				{
					Intent ii = navManager.getIntentForItemId(subsId);

					if (ii != null)
					{
						ii.putExtra("fromTutorial", true);
						startActivity(ii);
						finish();
					}
				}
				else if (mLaunchItems != null && mLaunchItems.showItem)
				{
					// Calls setLaunchItem(false) before opening gpsBehaviorItemId.
					LoadingActivity.setLaunchItem(false);
					Intent intent = navManager.getIntentForItemId(mLaunchItems.gpsBehaviorItemId);
					startActivity(intent);
					finish();
				}
				else
				{
					// The fallback route matches the no-images path in onCreate: home with
					// ItemIdToLoad and JustLaunched.
					Intent intent = ((LibraryApplication) LibraryApplication.context).getHomeActivity();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					int startId = getIntent().getIntExtra("ItemIdToLoad", 0);
					intent.putExtra("ItemIdToLoad", startId);
					intent.putExtra("JustLaunched", true);
					startActivity(intent);
					finish();
				}
			}
		});

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			public void onPageSelected(int position)
			{
				// Reaching the last page changes the button to the start text.
				if (position == adapter.getCount() - 1)
					button.setText(getStartNowText());
				// Stored as position + 1 so that it matches the 1-based page number parsed from
				// the setting.
				mPagerIndex = position + 1;
				checkForLocationPermissionPrompt();
			}

			public void onPageScrollStateChanged(int state)
			{
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
		});
	}

	protected String getStartNowText()
	{
		return SettingsManager.getStringSetting(getIntent().getExtras(), START_TEXT_SETTING, getString(R.string.start_now));
	}

	public void checkForLocationPermissionPrompt()
	{
		// Requests permission only on the configured page, only while fine location is denied, and
		// only on API 23 or later, where requestPermissions exists. Both fine and coarse location
		// are asked for with request code 101.
		if (mLocationPermissionPromptIndex > 0 && mLocationPermissionPromptIndex == mPagerIndex)
		{
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= 23)
			{
				requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 101);
			}
		}
	}
}
