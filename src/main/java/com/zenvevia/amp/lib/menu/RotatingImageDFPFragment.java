/*
 * Shows one ad page whose slot is filled by a PublisherAdView created at runtime. newInstance
 * stores an ad unit id under the IMAGE_PATH_ARG key. onCreateView inflates the page layout, finds
 * the LinearLayout that hosts the ad and calls setupImage. setupImage picks a fixed custom ad size
 * from the screen's density bucket, sets the ad unit, adds the view to the layout and requests an
 * ad, logging the result.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * A simple implementation of a Fragment for a rotating image
 */
public class RotatingImageDFPFragment extends AmpFragment{
	
	private static String TAG = "DFP-RotatingImageDFPFragment";	

	/**
	 * Argument key for passing the image url
	 */
	public static final String IMAGE_PATH_ARG = "ImagePath";	
	/**
	 * Read back from the IMAGE_PATH_ARG key, which here carries an ad unit id rather than an image
	 * path.
	 */
	private String adUnitId;
	
	/**
	 * Creates a new instance of a {@link RotatingImageDFPFragment}
	 * @param adUnitId the ad unit id to show
	 * @return the {@link RotatingImageDFPFragment}
	 */
	public static final RotatingImageDFPFragment newInstance(String adUnitId)
	{
		RotatingImageDFPFragment rotatingImageFragment = new RotatingImageDFPFragment();
		Bundle bundle = new Bundle(1);
		bundle.putSerializable(IMAGE_PATH_ARG, adUnitId);
		rotatingImageFragment.setArguments(bundle);
		return rotatingImageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
        View rootView = inflater.inflate(R.layout.rotating_image_dfp_menu_page, container, false);	
		adUnitId = getArguments().getString(IMAGE_PATH_ARG);
		
        final LinearLayout ll = ((LinearLayout) rootView.findViewById(R.id.ll_adview));

        ViewTreeObserver obs = ll.getViewTreeObserver();
        // Runs before each draw of the container. Returning true lets that draw go ahead.
        obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int llh = ll.getHeight();
                int llw =ll.getWidth();

                return true;
            }
        });

        setupImage(ll, adUnitId);		
		
		return rootView;
	}
	
	
	private void setupImage(LinearLayout ll, String adUnitId)
	{
		// Clears the container first, so calling this again replaces the old ad view instead of
		// adding a second one.
		ll.removeAllViews();
		
		PublisherAdView mAdView = new PublisherAdView(getActivity());
		
		// AdSize takes width and height in density-independent pixels. The switch below picks one
		// of these sizes per density bucket.
		final AdSize customAdSize_m = new AdSize(336, 384);
		final AdSize customAdSize_h = new AdSize(294, 276);
		final AdSize customAdSize_x = new AdSize(336, 336);
		final AdSize customAdSize_xx = new AdSize(336, 336);
		
		int ww = getResources().getDisplayMetrics().widthPixels;
		int hh = getResources().getDisplayMetrics().heightPixels;

		Log.d(TAG+"-setupImage():", "displaytMetrics="+getResources().getDisplayMetrics());
		Log.d(TAG+"-setupImage():", "densityDpi="+getResources().getDisplayMetrics().densityDpi);
		Log.d(TAG+"-setupImage():", "ww="+ww+" hh="+hh);
		// For example, a 320 dpi screen is DENSITY_XHIGH and gets 336x336. DENSITY_XXXHIGH reuses
		// that size, and any bucket not listed, such as DENSITY_LOW, falls to the default of
		// 294x276.
		switch (getResources().getDisplayMetrics().densityDpi) {
		    case DisplayMetrics.DENSITY_MEDIUM:
				Log.d(TAG+"-setupImage():", "DENSITY_MEDIUM");
				mAdView.setAdSizes(customAdSize_m);
		    	break;
		    case DisplayMetrics.DENSITY_HIGH:
				Log.d(TAG+"-setupImage():", "DENSITY_HIGH");
				mAdView.setAdSizes(customAdSize_h);
		        break;
		    case DisplayMetrics.DENSITY_XHIGH:
				Log.d(TAG+"-setupImage():", "DENSITY_X_HIGH");
				mAdView.setAdSizes(customAdSize_x);
		        break;
		    case DisplayMetrics.DENSITY_XXHIGH:
				Log.d(TAG+"-setupImage():", "DENSITY_XX_HIGH");
				mAdView.setAdSizes(customAdSize_xx);
		        break;
		    case DisplayMetrics.DENSITY_XXXHIGH:
				Log.d(TAG+"-setupImage():", "DENSITY_XXX_HIGH");
				mAdView.setAdSizes(customAdSize_x);
		        break;
		    default:
				Log.d(TAG+"-setupImage():", "DENSITY_DEFAULT");
				mAdView.setAdSizes(customAdSize_h);
		        break;
		}
		
		String AD_UNIT_ID = adUnitId;
		
		Log.d(TAG+"-setupImage():", "mAdView.getAdSize()="+mAdView.getAdSize());
		Log.d(TAG+"-setupImage():", "setAdUnitId="+AD_UNIT_ID);

		// The ad size and the ad unit id are both set before loadAd is called, as the ad view
		// requires.
		mAdView.setAdUnitId(AD_UNIT_ID);

        Log.d(TAG+"-setupImage():", "adding mAdView="+mAdView);
		ll.addView(mAdView);
		ll.invalidate();

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        Log.d(TAG+"-setupImage():", "LoadAd adRequest");
		mAdView.loadAd(adRequest);
		
		// The listener only logs success or the numeric error code, and neither result changes the
		// layout.
		mAdView.setAdListener(new AdListener() {
			/**
			 * Called when an ad is loaded.
			 */
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d(TAG+"-onAdLoaded():", "Entered");
			}

			/**
			 * Called when an ad request failed.
			 */
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d(TAG+"-onAdFailedToLoad():", "Entered errorCode="+errorCode);
			}
		});
	}
}
