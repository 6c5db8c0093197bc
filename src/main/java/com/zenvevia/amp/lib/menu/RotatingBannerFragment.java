/*
 * Shows a horizontally paged banner that moves to the next page by itself on a timer. A JSON array
 * passed in the "imageconfiguration" argument is parsed with Gson into ImageConfig objects, and
 * their image URLs become the page list. The pager adapter turns each URL into a
 * RotatingImageFragment page. A Handler and a Runnable that reposts itself drive the rotation:
 * onResume starts it and onPause removes it, so pages advance only while the fragment is resumed.
 * The "rotationtime" argument sets the interval in seconds.
 */
package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RotatingBannerFragment extends AmpFragment{

	private static String TAG = "RotatingBannerFragment";	
	/**
	 * Interval between automatic page changes, in seconds. It stays 1 unless "rotationtime" parses
	 * to an integer, and it is multiplied by 1000 wherever it is posted.
	 */
	private int mImageRotationSeconds = 1;
	/**
	 * Image URLs in configuration order. The adapter reads both its page count and each page's URL
	 * from this list, so the list must be filled before the adapter is attached.
	 */
	private List<String> mRotatingImagePaths;
	private ViewPager mImagePager;
	private Handler timerHandler;
	private Runnable timerRunnable;

	
	
	String imageConfiguration;
	
	public RotatingBannerFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG+"-onCreateView():", "savedInstanceState="+savedInstanceState);
		
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.rotatingbanner);
		
		setupBackground(view);
		
		Bundle args = getArguments();
		Log.d(TAG+"-onCreateView():", "args="+args);
		
		// getArguments() is used directly, so the fragment expects to be created with an arguments
		// Bundle.
		imageConfiguration = args.getString("imageconfiguration");

		Log.d(TAG+"-onCreateView():", "imageConfiguration="+imageConfiguration);
		String imageRotationSecondsString = getArguments().getString("rotationtime");
		if(imageRotationSecondsString != null)
		{
			try{
				// Negative values are made positive, so "-5" gives 5 seconds. A non-numeric value
				// such as "abc" throws NumberFormatException, which is printed and leaves the
				// previous interval in place.
				mImageRotationSeconds = Math.abs(Integer.valueOf(imageRotationSecondsString));
			} 
			catch(NumberFormatException exception)
			{
				exception.printStackTrace();
			}
		}
		// The URL list is built from imageConfiguration before setupImagePager creates the adapter
		// that reads its size.
		setupRotatingImages();
		setupImagePager(view);
		
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG+"-onResume():", "Entered");
		
		GsonBuilder gsonb = new GsonBuilder();
        // UPPER_CAMEL_CASE maps each Java field to a JSON key with a capital first letter, so the
        // ImageUrl field reads the "ImageUrl" key.
        gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        Gson gson = gsonb.create();
        
        
        ImageConfig[] b = gson.fromJson(imageConfiguration, ImageConfig[].class);
        List<ImageConfig> list = new ArrayList<ImageConfig>();
        list.addAll(Arrays.asList(b));
		
        Log.i(TAG, "list="+list);
	    // The handler exists only after setupImagePager has run. One post is enough because the
	    // runnable reposts itself on each tick, for example every 3000 ms for a 3-second interval.
	    if(this.timerHandler != null){
	    	this.timerHandler.postDelayed(this.timerRunnable, mImageRotationSeconds * 1000);
	    }
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG+"-onPause():", "Entered");
		
		 // Removing the pending callback breaks the chain of reposts, so rotation stops until the
		 // next onResume.
		 timerHandler.removeCallbacks(timerRunnable);
	}
	
	protected void setupImagePager(View rootView)
	{
		mImagePager = (ViewPager) rootView.findViewById(R.id.view_pager);
		mImagePager.setAdapter(new RotatingImageAdapter(getChildFragmentManager()));
		
		// Created during onCreateView, so the Handler is bound to the main thread's Looper and the
		// runnable can change the pager.
		timerHandler = new Handler();
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				rotateImage();
				timerHandler.postDelayed(this, mImageRotationSeconds * 1000);
			}
		};
		//keep parent views from intercepting touches while the user interacts with the pager
		mImagePager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN && v instanceof ViewGroup)
				{
					((ViewGroup)v).requestDisallowInterceptTouchEvent(true);
		        }
		        // Returning false leaves the event unconsumed, so the ViewPager still handles the
		        // swipe itself.
		        return false;
			}
		});
	}
	
	protected void rotateImage()
	{
		if(mRotatingImagePaths.isEmpty())
		{
			return;
		}
		// Wraps to the first page after the last one: with 4 images and page 3 showing, (3 + 1) %
		// 4 gives 0. The empty check above prevents a modulo by zero.
		int nextItemIndex = (mImagePager.getCurrentItem() + 1) % mRotatingImagePaths.size();
		mImagePager.setCurrentItem(nextItemIndex, true);
	}
	
	protected void setupRotatingImages()
	{
		GsonBuilder gsonb = new GsonBuilder();
        gsonb.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        Gson gson = gsonb.create();
        
        
        ImageConfig[] b = gson.fromJson(imageConfiguration, ImageConfig[].class);
        List<ImageConfig> list = new ArrayList<ImageConfig>();
        list.addAll(Arrays.asList(b));
        mRotatingImagePaths = new ArrayList<String>();
		for(ImageConfig ic : list)
		{
			mRotatingImagePaths.add(ic.getImageUrl());
		}
	}
	/**
	 * Built with the child fragment manager passed in by setupImagePager, because the pages live
	 * inside this fragment.
	 */
	protected class RotatingImageAdapter extends FragmentPagerAdapter {
		
		public RotatingImageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return mRotatingImagePaths.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			// Pages get a null target, so tapping a banner image navigates nowhere.
			Fragment fragment = RotatingImageFragment.newInstance(mRotatingImagePaths.get(position), null);
			return fragment;
		}
		
	}
	
	/**
	 * JSON shape of one banner entry. Only ImageUrl is read by this fragment.
	 */
	public class ImageConfig
	{
		private String ImageUrl;

		private String Justification;

		private String Subtitle;

		private String TargetPath;

		private String Title;
		
		public String getImageUrl() {
			return ImageUrl;
		}
		
		public void setImageUrl(String ImageUrl) {
			this.ImageUrl = ImageUrl;
		}

		public String getJustification() {
			return Justification;
		}

		public void setJustification(String Justification) {
			this.Justification = Justification;
		}

		public String getSubtitle() {
			return Subtitle;
		}

		public void setSubtitle(String Subtitle) {
			this.Subtitle = Subtitle;
		}

		public String getTargetPath() {
			return TargetPath;
		}

		public void setTargetPath(String TargetPath) {
			this.TargetPath = TargetPath;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

	}
	
	
}
