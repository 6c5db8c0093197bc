/*
 * Builds one page of a rotating header: an image loaded from a URL with a progress bar, plus a
 * title and subtitle in a text strip. newInstance copies the URL, title, subtitle and a
 * justification code from a StaticHeaderManager.ImageConfig into the arguments Bundle, and keeps
 * the config object itself for its colour fields. onCreateView reads the Bundle back, then
 * setupImage builds the two TextViews with their alignment and colours and starts the image load.
 */
package com.zenvevia.amp.lib.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.AnimateWithBusyListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.util.Utils;

public class RotatingHeaderFragment extends AmpFragment{
	
	private static String TAG = "Head-RotatingHeaderFragment";	

	public static final String IMAGE_PATH_ARG = "ImagePath";	
	public static final String TEXT1 = "Text1";	
	public static final String TEXT2 = "Text2";	
	
	private String imagePath;
	private String t1;
	private String t2;
	
	/**
	 * Set only by newInstance and not stored in the Bundle. When it is null, the colour branches
	 * in setupImage are skipped and default colours are used.
	 */
	StaticHeaderManager.ImageConfig ic;
	
	int just;
	
	/**
	 * Static, so every instance shares the application context from the most recent newInstance
	 * call. It is null when that call passed null.
	 */
	static Context context;
	
	public static final RotatingHeaderFragment newInstance(StaticHeaderManager.ImageConfig _ic, Context _context)
	{
		
		RotatingHeaderFragment rotatingImageFragment = new RotatingHeaderFragment();
		rotatingImageFragment.ic = _ic;
		
		Bundle bundle = new Bundle(1);
		bundle.putSerializable(IMAGE_PATH_ARG, _ic.getImageUrl());
		bundle.putSerializable(TEXT1, _ic.getTitle());
		bundle.putSerializable(TEXT2, _ic.getSubtitle());
		
		// Justification is matched exactly against lowercase words, so "Left" or any other value
		// stores no JUST key; getInt then returns 0 and the text is centred. A null justification
		// throws NullPointerException here.
		if(_ic.getJustification().equals("left".toLowerCase()))
		{
			bundle.putInt("JUST", -1);	
		}
		else if(_ic.getJustification().equals("center".toLowerCase()))
		{
			bundle.putInt("JUST", 0);
		}
		else if(_ic.getJustification().equals("right".toLowerCase()))
		{
			bundle.putInt("JUST", 1);	
		}
		
		rotatingImageFragment.setArguments(bundle);
		context = _context != null ? _context.getApplicationContext() : null;
		return rotatingImageFragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
        View rootView = inflater.inflate(R.layout.rotating_header, container, false);	
		imagePath = getArguments().getString(IMAGE_PATH_ARG);
		t1 = getArguments().getString(TEXT1);
		t2 = getArguments().getString(TEXT2);

		just = getArguments().getInt("JUST");
		
		setupImage(rootView);		
		
		return rootView;
	}
	
	private void setupImage(View rootView)
	{
		ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
		LinearLayout ll_text =  (LinearLayout) rootView.findViewById(R.id.ll_text); 
		
		TextView tv1 = new TextView(rootView.getContext());
		tv1.setText(t1);
		tv1.setEllipsize(TextUtils.TruncateAt.END);
		tv1.setTextSize(14);
		tv1.setSingleLine();
		if((ic != null) && (!Utils.isNullOrEmpty( ic.color1)))
		{	
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for any string it cannot parse.
			int c1 = Color.parseColor(ic.color1);
			tv1.setTextColor(c1);
		}
		tv1.setTypeface(null, Typeface.BOLD);
		
		TextView tv2 = new TextView(rootView.getContext());
		tv2.setText(t2);
		tv2.setEllipsize(TextUtils.TruncateAt.END);
		tv2.setSingleLine();
		if((ic != null) && (!Utils.isNullOrEmpty( ic.color2)))
		{
			tv2.setTextColor(Color.parseColor(ic.color2) );
		}
		tv2.setTextSize(12);
		
		// Both text views share this one LayoutParams, so they always get the same alignment: -1
		// is left, 1 is right, and anything else is centred.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		if(just == -1)
		{
			lp.gravity = Gravity.LEFT;
		}
		else if(just == 1)
		{
			lp.gravity = Gravity.RIGHT;
		}
		
		ll_text.addView(tv1, lp);
		ll_text.addView(tv2, lp);
		
		if((ic != null) && (ic.color_back > 0))
		{
		
			ll_text.setBackgroundColor(ic.color_back);

		}
		
		
		ImageParams customParams = new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
		ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressBar);		

		Log.d(TAG+"-setupImage():", "imagePath="+imagePath);
		// The progress bar is made visible before the load starts and is handed to
		// AnimateWithBusyListener along with the load request.
		progress.setVisibility(View.VISIBLE);
		providerForImageLoader.get().displayImage(imagePath, imageView, customParams.createNewOptions(), new AnimateWithBusyListener(progress));

		
	}
	
}
