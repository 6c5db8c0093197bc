package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.ImageParams;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * A simple implementation of a Fragment for a rotating image
 */
public class RotatingDFPFragment extends AmpFragment{
	
	private static String TAG = "DFP2-RotatingDFPFragment";	

	/**
	 * Argument key for passing the image path
	 */
	public static final String IMAGE_PATH_ARG = "ImagePath";	
	private String imagePath;
	
	/**
	 * Creates a new instance of a {@link RotatingDFPFragment}
	 * @param imagePath the image path to use
	 * @return the {@link RotatingDFPFragment}
	 */
	public static final RotatingDFPFragment newInstance(String imagePath)
	{
		// Logged before the arguments bundle is built.
		Log.d(TAG+"-newInstance():", "imagePath="+imagePath);
		RotatingDFPFragment rotatingImageFragment = new RotatingDFPFragment();
		Bundle bundle = new Bundle(1);
		// Stored as Serializable but read back with getString, which works because the value is a
		// String.
		bundle.putSerializable(IMAGE_PATH_ARG, imagePath);
		rotatingImageFragment.setArguments(bundle);
		return rotatingImageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG+"-onCreateView():", "Entered");
		super.onCreateView(inflater, container, savedInstanceState);
		
        View rootView = inflater.inflate(R.layout.rotating_dfp_menu_page, container, false);	
		// Needs the arguments set by newInstance; a fragment built without them makes
		// getArguments() null here.
		imagePath = getArguments().getString(IMAGE_PATH_ARG);
		
		setupImage(rootView);	
			
		return rootView;
	}
	
	
	private void setupImage(View rootView)
	{
		PublisherAdView padView = (PublisherAdView) rootView.findViewById(R.id.pad);
		
		ImageParams customParams = new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
		
		
	}
	
}
