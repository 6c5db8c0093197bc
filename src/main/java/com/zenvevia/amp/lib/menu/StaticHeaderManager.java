package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Holds the one header built for the screen, together with the timer and config list that the
 * rotating banner keeps using after setup returns.
 */
public class StaticHeaderManager{
	/**
	 * Log tag; the rotating builders append a method suffix to it.
	 */
	public static final String TAG = "Head-StaticHeaderManager";

	
	 /**
	  * Raw JSON text read from the "imageconfiguration" extra property by the last rotating-header
	  * call.
	  */
	 String imageConfiguration;
		/**
		 * Configs of the current rotating banner, index-aligned with the flipper's children. Each
		 * rotating setup call replaces this list, and the click handlers, rotator and adapter all
		 * read whichever list is current.
		 */
		List<ImageConfig> list_ic = new ArrayList<ImageConfig>();
		@Inject
		protected Provider<ImageLoader> providerForImageLoader;
		/**
		 * Read only by rotateImage.
		 */
		private LoopViewPager viewPager;
		
		/**
		 * Seconds used as both the initial delay and the period of automatic advances. Starts at 1
		 * and is replaced by the absolute value of "rotationtime", so "-5" becomes 5.
		 */
		private          int		mImageRotationSeconds = 1;
	    /**
	     * One worker thread runs rotatorRunnable. The rotator shuts this executor down once the
	     * activity is destroyed.
	     */
	    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	    /**
	     * Handle of the pending rotation, which the arrow handlers cancel and replace so the
	     * interval restarts from zero after a manual step.
	     */
	    ScheduledFuture scheduledFuture;
	    public Runnable timerRunnable;
		/**
		 * Rebuilt by each rotating setup call and bound to that call's flipper and label views.
		 */
		Runnable		rotatorRunnable;
	    /**
	     * Set by the static image, countdown and web branches; a non-null value stops every
	     * builder here from making another header.
	     */
	    private View headerLayout;
	    @Inject NavigationManager navManager;
		@Inject
		public StaticHeaderManager() {
			((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);
		}

	    
	    /**
	     * Dispatches on "headertype", compared case-insensitively, so "IMAGE" and "image" pick the
	     * same branch. It does nothing if a header already exists or the item has no extra
	     * properties. A missing or unrecognised type falls through to the WebView header.
	     */
	    public void setupStaticHeader(final Activity act, ViewGroup addViewToHere, Item item)
	    {
	    	if(headerLayout==null){
	    		if(item.getItemExtraProps()==null){return;}
	    		String type=item.getItemExtraProps().get("headertype");
	    		if(type!=null && type.equalsIgnoreCase("image")){
	    			setupStaticImageHeader(addViewToHere, act, item);
	    			
	    		}else if(type!=null && type.equalsIgnoreCase("RotatingImage")){
	    			setupRotatingImageHeader2(addViewToHere, act, item);
	    			
	    		}else if(type!=null && type.equalsIgnoreCase("countdown")){
	    			setupCountdownTimerStaticImageHeader(addViewToHere, act, item);
	    			
	    		}else{
		    		// else we use the web type
				    LayoutInflater inflator = LayoutInflater.from(act);
				    // The inflated layout's root must be a WebView for this cast to succeed.
				    headerLayout = (WebView)inflator.inflate(R.layout.cell_header, null);
				    WebView webview = (WebView)headerLayout;
					webview.setHorizontalScrollBarEnabled(false);
					// Color 0 is fully transparent, so the container's background shows behind the
					// page.
					webview.setBackgroundColor(0);
					String height = item.getItemExtraProps().get("headerheight");
					// Integer.valueOf throws NumberFormatException on a non-numeric height; a
					// missing height defaults to 80.
					int intHeight = height!=null ? Integer.valueOf(height) : 80;
					int screenWidth = LibraryApplication.getScreenWidth();
					// Scales a height given for a 320-unit-wide screen to the real width and adds
					// 0.5 so the int cast rounds. Example: 80 on a 1080 px screen gives 80 × 3.375
					// + 0.5 = 270.5, cast to 270.
					double heightInPixels = intHeight * (screenWidth /320.0) + 0.5;
					Log.d(TAG, "setting header height:"+ heightInPixels);
				    webview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) heightInPixels));
								
					// disable scroll on touch
					webview.setOnTouchListener(new OnTouchListener() {
					    @Override
					    public boolean onTouch(View v, MotionEvent event) {
					      return true;
					    }
					});
					
					String htmldata = item.getContent();
					WebViewManager wvman = new WebViewManager(-1);
					htmldata = wvman.reformatHtml(htmldata, item.getItemType());
		            // The android_res base URL lets relative image references in the HTML resolve
		            // against the app's drawable resources.
		            webview.loadDataWithBaseURL("file:///android_res/drawable/", htmldata, "text/html", "UTF8", null);
				    // Index 0 places the header above whatever the container already holds.
				    addViewToHere.addView(headerLayout, 0);
	    		}
			}
	    }
	    
	    /**
	     * Builds the rotating banner, adds it at the top of the container and starts the timer. It
	     * returns early when a header already exists or the JSON yields no configs, and it leaves
	     * headerLayout unchanged.
	     */
	    public void setupRotatingImageHeader2(final ViewGroup addViewToHere, final Activity activity, Item item){
			Log.d(TAG+"-setupRotatingImageHeader2():", "item="+item);
	    	Log.d(TAG+"-setupRotatingImageHeader2():", "itemType="+item.getItemType());

	    	if(headerLayout!=null){return;}
			Log.d(TAG+"-setupRotatingImageHeader():", "item.getItemExtraProps()="+item.getItemExtraProps());
			Map<String,String> mapIEP = item.getItemExtraProps();
			Log.d(TAG+"-setupRotatingImageHeader():", "mapIEP="+mapIEP);
			imageConfiguration = mapIEP.get("imageconfiguration");
			Log.d(TAG+"-setupRotatingImageHeader():", "imageConfiguration="+imageConfiguration);
			
			// Keys are looked up in lowercase, e.g. "bannertitlebackgroundcolor", so the
			// extra-property map must store them that way.
			String color_back_str = mapIEP.get("BannerTitleBackgroundColor".toLowerCase()) ;
			final int color_back = ColorService.getColorInt(color_back_str);
			String color_title_str = mapIEP.get("BannerTitleColor".toLowerCase());
			final int color1 = ColorService.getColorInt(color_title_str);
			String color_subtitle_str = mapIEP.get("BannerSubtitleColor".toLowerCase());
			final int color2 = ColorService.getColorInt(color_subtitle_str);
			String imageRotationSecondsString = mapIEP.get("rotationtime");
			// A non-numeric value is printed and ignored, keeping the previous interval.
			if (imageRotationSecondsString != null) {
				try {
					mImageRotationSeconds = Math.abs(Integer
							.valueOf(imageRotationSecondsString));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			GsonBuilder builder = new GsonBuilder();
			// UPPER_CAMEL_CASE maps ImageConfig's field names to JSON keys starting with a
			// capital, e.g. "Title", "ImageUrl", "TargetPath".
			builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
			Gson gson = builder.create();
	    	
			// Gson returns null for a null JSON string, hence the null check before copying.
			ImageConfig[] imageconfigs = gson.fromJson(imageConfiguration,ImageConfig[].class);
			list_ic = new ArrayList<ImageConfig>();
			if (imageconfigs != null) list_ic.addAll(Arrays.asList(imageconfigs));
			if (list_ic.isEmpty()) {return;}
			// Every config gets the same banner colours: title and subtitle as hex strings,
			// background as an int.
			for (ImageConfig image_config : list_ic) {
				image_config.color1 = ColorService.getColorHex(color_title_str,false);
				image_config.color2 = ColorService.getColorHex(color_subtitle_str,false);
				image_config.color_back = color_back;
			}
			LayoutInflater inflator = LayoutInflater.from(activity);
					
			//cell_header_rotating_image2.xml
			final View rl_header = inflator.inflate(R.layout.cell_header_rotating_image2, null);
			final ViewFlipper viewFlipper = (ViewFlipper)rl_header.findViewById(R.id.view_flipper);
			String hh = item.getItemExtraProps().get("bannerheight");			
			// Unlike the web header, an empty string also falls back to 80.
			int intHeight = hh!=null && hh.length()>0 ? Integer.valueOf(hh) : 80;
			int screenWidth = LibraryApplication.getScreenWidth();
			double heightInPixels = intHeight * (screenWidth /320.0) + 0.5;
			PxConverter.convertPixelsToDp(intHeight);
			RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) heightInPixels);
			rl_header.setLayoutParams(lp0);
			 addViewToHere.addView(rl_header, 0);
	
				LinearLayout ll_label = (LinearLayout)rl_header.findViewById(R.id.ll_label);
				// The label background comes from the first config; all configs share it anyway.
				ll_label.setBackgroundColor(list_ic.get(0).color_back);
				LinearLayout ll_text = (LinearLayout)rl_header.findViewById(R.id.ll_text);
				
				// add text labels					
				TextView tv = new TextView(activity);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setTextSize(14);
				tv.setSingleLine();
				tv.setId(R.id.tv_title);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setTextColor(color1);
				TextView tv2 = new TextView(activity);
				tv2.setEllipsize(TextUtils.TruncateAt.END);
				tv2.setTextSize(12);
				tv2.setSingleLine();
				tv2.setId(R.id.tv_subtitle);
				tv2.setTextColor(color2);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				ImageConfig ic = list_ic.get(0);
				int just=0;
				
				// getJustification returns lowercase text and "" for null, so "Left" matches. Any
				// other value leaves just at 0, which keeps CENTER below.
				if(ic.getJustification().equals("left".toLowerCase()))
					{just=Gravity.LEFT;}
				else if(ic.getJustification().equals("right".toLowerCase()))
					{just=Gravity.RIGHT;}
				
				lp.gravity=Gravity.CENTER;
				if (just == Gravity.LEFT) {lp.gravity=Gravity.LEFT;}
				else if (just == Gravity.RIGHT) {lp.gravity=Gravity.RIGHT;}
				
			ll_text.addView(tv, lp);
			ll_text.addView(tv2, lp);
				View iv_back = rl_header.findViewById(R.id.iv_back);
			
			// Slides back one page; ViewFlipper wraps from the first child to the last. The labels
			// are read from list_ic at the new child's index, which works because pages were added
			// in list order.
			iv_back.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					viewFlipper.setInAnimation(activity, R.anim.slide_in_left);
					viewFlipper.setOutAnimation(activity, R.anim.slide_out_right);
					viewFlipper.showPrevious();
					final View v2 = viewFlipper.getCurrentView();
					final int index = viewFlipper.indexOfChild(v2);
					
					TextView t1 = (TextView)rl_header.findViewById(R.id.tv_title);
					t1.setText(list_ic.get(index).getTitle());
					TextView t2 = (TextView)rl_header.findViewById(R.id.tv_subtitle);
					t2.setText(list_ic.get(index).getSubtitle());
				//end all scheduled stuff first
				scheduledFuture.cancel(true);
				//let timer start over
				scheduledFuture = scheduler.scheduleAtFixedRate
						(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
			}});
			
			View iv_forward = rl_header.findViewById(R.id.iv_forward);
			// Mirrors the back arrow, sliding the other way and wrapping from the last child to
			// the first.
			iv_forward.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					viewFlipper.setInAnimation(activity, R.anim.slide_in_right);
					viewFlipper.setOutAnimation(activity, R.anim.slide_out_left);
					viewFlipper.showNext();
					final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
					
					TextView t1 = (TextView)rl_header.findViewById(R.id.tv_title);
					t1.setText(list_ic.get(index).getTitle());
					TextView t2 = (TextView)rl_header.findViewById(R.id.tv_subtitle);
					t2.setText(list_ic.get(index).getSubtitle());
				//end all scheduled stuff first
				scheduledFuture.cancel(true);
				//let timer start over
				scheduledFuture = scheduler.scheduleAtFixedRate
						(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
			}});
			
			// Opens the target of the page currently shown. isOpenableTarget rejects internal
			// targets whose id is not an integer, so the parseInt below does not throw.
			viewFlipper.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
				String target = list_ic.get(index).getTargetPath();
				if (target == null || !isOpenableTarget(target)) return;
                
                // The "http" test matches anywhere in the string and runs before the "internal"
                // test, so a target containing both is opened externally.
                if (target.contains("http")) { //It is an external link
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(target));
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "No activity to view " + target, e);
                    }
                }
                else if (target.startsWith("internal")) { // It is internal pointer
                    target = target.replaceFirst("internal://", "");
                    if (target.endsWith("/"))
                        target = target.substring(0, target.length() - 1);
                    String itemString = target.toString();
                    int item_subitem_id = Integer.parseInt(itemString);
                    
                    int item_id = ItemManager.getItemIdForItemSubItem(item_subitem_id);
                    Item item = ItemManager.getItemForId(item_id);
                    navManager.handleItemClickAndLoadActivity(activity, 0, item);
					
				}
				}});
			
			// Runs on the scheduler thread. Once the activity is destroyed it stops the executor,
			// so no further ticks run. Otherwise it posts the page change to the UI thread,
			// because views may only be changed there.
			rotatorRunnable = new Runnable() {
				public void run() {
					if (activity.isDestroyed()) {
						scheduler.shutdown();
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							viewFlipper.setInAnimation(activity, R.anim.slide_in_right);
							viewFlipper.setOutAnimation(activity, R.anim.slide_out_left);
							viewFlipper.showNext();
							final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
							
							TextView t1 = (TextView)rl_header.findViewById(R.id.tv_title);
							t1.setText(list_ic.get(index).getTitle());
							TextView t2 = (TextView)rl_header.findViewById(R.id.tv_subtitle);
							t2.setText(list_ic.get(index).getSubtitle());
						}
					});					
				}
			};
			// Images are requested at screen width.
			ImageParams customParams = new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
			// Adds one page per config in list order. The displayed child stays the first one
			// while pages are added, so the labels end up showing the first config's title and
			// subtitle.
			for(ImageConfig config : list_ic){
				String imagePath = config.getImageUrl();
				RelativeLayout rl2 = (RelativeLayout) inflator.inflate(R.layout.rotating_header, null);	
				ImageView imageView = (ImageView)rl2.findViewById(R.id.image);
				providerForImageLoader.get().displayImage(imagePath, imageView, customParams.createNewOptions(), new AnimateFirstDisplayListener());
				viewFlipper.addView(rl2);					
				final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
				TextView t1 = (TextView)rl_header.findViewById(R.id.tv_title);
				t1.setText(list_ic.get(index).getTitle());
				TextView t2 = (TextView)rl_header.findViewById(R.id.tv_subtitle);
				t2.setText(list_ic.get(index).getSubtitle());
	        }
			// The first automatic advance comes one full interval after setup.
			scheduledFuture = scheduler.scheduleAtFixedRate
			        (rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
								
        }
	    
	    /**
	     * Same banner as setupRotatingImageHeader2, but returned for the caller to attach rather
	     * than added here. It returns null if a header already exists. A parse failure, including
	     * a missing "imageconfiguration", is caught and leaves list_ic empty. The banner is then
	     * still built with no pages, and the size checks keep the label updates from indexing an
	     * empty list.
	     */
	    public View setupRotatingImageHeader3(final ViewGroup addViewToHere, final Activity activity, Item item){
			Log.d(TAG+"-setupRotatingImageHeader2():", "item="+item);
	    	Log.d(TAG+"-setupRotatingImageHeader2():", "itemType="+item.getItemType());

			View rl_header = null;
			if(headerLayout!=null){return rl_header;}
			Log.d(TAG+"-setupRotatingImageHeader():", "item.getItemExtraProps()="+item.getItemExtraProps());
			Map<String,String> mapIEP = item.getItemExtraProps();
			Log.d(TAG+"-setupRotatingImageHeader():", "mapIEP="+mapIEP);
			imageConfiguration = mapIEP.get("imageconfiguration");
			Log.d(TAG+"-setupRotatingImageHeader():", "imageConfiguration="+imageConfiguration);
			
			String color_back_str = mapIEP.get("BannerTitleBackgroundColor".toLowerCase()) ;
			final int color_back = ColorService.getColorInt(color_back_str);
			String color_title_str = mapIEP.get("BannerTitleColor".toLowerCase());
			final int color1 = ColorService.getColorInt(color_title_str);
			String color_subtitle_str = mapIEP.get("BannerSubtitleColor".toLowerCase());
			final int color2 = ColorService.getColorInt(color_subtitle_str);
			String imageRotationSecondsString = mapIEP.get("rotationtime");
			if (imageRotationSecondsString != null) {
				try {
					mImageRotationSeconds = Math.abs(Integer
							.valueOf(imageRotationSecondsString));
					Log.d(TAG+"-setupRotatingImageHeader():", "mImageRotationSeconds="+mImageRotationSeconds);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			try {
				// The list is reset before parsing, so a failure below leaves it empty instead of
				// holding the previous banner's configs.
				list_ic = new ArrayList<ImageConfig>();
				GsonBuilder builder = new GsonBuilder();
				builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
				Gson gson = builder.create();	    	
				ImageConfig[] imageconfigs = gson.fromJson(imageConfiguration,ImageConfig[].class);
				// A null array from Gson makes Arrays.asList throw, which the catch below absorbs.
				list_ic.addAll(Arrays.asList(imageconfigs));
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "list_ic=" + list_ic);
			
			for (ImageConfig image_config : list_ic) {
				image_config.color1 = ColorService.getColorHex(color_title_str,false);
				image_config.color2 = ColorService.getColorHex(color_subtitle_str,false);
				image_config.color_back = color_back;
			}
			LayoutInflater inflator = LayoutInflater.from(activity);
					
			//cell_header_rotating_image2.xml
			rl_header = inflator.inflate(R.layout.cell_header_rotating_image2, null);
			// rl_header is assigned twice and cannot be captured by the anonymous listeners, so
			// this final alias is used inside them.
			final View view = rl_header;
			final ViewFlipper viewFlipper = (ViewFlipper)rl_header.findViewById(R.id.view_flipper);
			String hh = item.getItemExtraProps().get("bannerheight");	
			Log.d(TAG+"-setupRotatingImageHeader2():", "hh="+hh);
			int intHeight = hh!=null && hh.length()>0 ? Integer.valueOf(hh) : 80;
			int screenWidth = LibraryApplication.getScreenWidth();
			Log.d(TAG+"-setupRotatingImageHeader2():", "height="+intHeight);
			Log.d(TAG+"-setupRotatingImageHeader2():", "width="+screenWidth);
			double heightInPixels = intHeight * (screenWidth /320.0) + 0.5;
			float hpx_convert = PxConverter.convertPixelsToDp(intHeight);
			Log.d(TAG+"-setupRotatingImageHeader2():", "hpx="+hpx_convert);		
			int hpx = (int) hpx_convert;
			Log.d(TAG+"-setupRotatingImageHeader2():", " int hpx="+hpx);
			Log.d(TAG+"-setupRotatingImageHeader2():", "height="+intHeight);
			Log.d(TAG+"-setupRotatingImageHeader2():", "heightPx="+heightInPixels);
			int heightPxInt =(int) heightInPixels;
			Log.d(TAG+"-setupRotatingImageHeader2():", "heightPxInt=" + heightPxInt);
			
			// The banner's height is the width-scaled value; for example, 100 on a 720 px screen
			// gives 100 × 2.25 + 0.5 = 225.5, cast to 225.
			RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,heightPxInt);
			rl_header.setLayoutParams(lp0);
	
				LinearLayout ll_label = (LinearLayout)rl_header.findViewById(R.id.ll_label);
				// Guards the case where parsing produced no configs.
				if(list_ic.size()>0){
					ll_label.setBackgroundColor(list_ic.get(0).color_back);
				}
				LinearLayout ll_text = (LinearLayout)rl_header.findViewById(R.id.ll_text);
				
				// add text labels					
				TextView tv = new TextView(activity);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setTextSize(14);
				tv.setSingleLine();
				tv.setId(R.id.tv_title);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setTextColor(color1);
				TextView tv2 = new TextView(activity);
				tv2.setEllipsize(TextUtils.TruncateAt.END);
				tv2.setTextSize(12);
				tv2.setSingleLine();
				tv2.setId(R.id.tv_subtitle);
				tv2.setTextColor(color2);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				
				int just=0;
				if(list_ic.size()>0){
					ImageConfig ic = list_ic.get(0);
					if(ic.getJustification().equals("left".toLowerCase()))
						{just=Gravity.LEFT;}
					else if(ic.getJustification().equals("right".toLowerCase()))
						{just=Gravity.RIGHT;}
				}
				
				lp.gravity=Gravity.CENTER;
				if (just == Gravity.LEFT) {lp.gravity=Gravity.LEFT;}
				else if (just == Gravity.RIGHT) {lp.gravity=Gravity.RIGHT;}
				
			ll_text.addView(tv, lp);
			ll_text.addView(tv2, lp);
				ImageView iv_back = (ImageView)rl_header.findViewById(R.id.iv_back);
				// SRC_IN recolours the arrow icon's opaque pixels with the title colour; the
				// forward arrow gets the same tint.
				iv_back.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_IN);
			
			iv_back.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View vv) {
					Log.d(TAG+"-onClick():", "back v.id="+vv.getId());
					viewFlipper.setInAnimation(activity, R.anim.slide_in_left);
					viewFlipper.setOutAnimation(activity, R.anim.slide_out_right);
					viewFlipper.showPrevious();
					final View v2 = viewFlipper.getCurrentView();
					final int index = viewFlipper.indexOfChild(v2);
					
					TextView t1 = (TextView)view.findViewById(R.id.tv_title);
					TextView t2 = (TextView)view.findViewById(R.id.tv_subtitle);
					if(list_ic.size()>0){
						t1.setText(list_ic.get(index).getTitle());
						t2.setText(list_ic.get(index).getSubtitle());
					}
				//end all scheduled stuff first
				scheduledFuture.cancel(true);
				//let timer start over
				scheduledFuture = scheduler.scheduleAtFixedRate
						(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
			}});
			
			ImageView iv_forward =(ImageView)rl_header.findViewById(R.id.iv_forward);
			iv_forward.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_IN);
			iv_forward.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Log.d(TAG+"-onClick():", "forward");
					viewFlipper.setInAnimation(activity, R.anim.slide_in_right);
					viewFlipper.setOutAnimation(activity, R.anim.slide_out_left);
					viewFlipper.showNext();
					final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
					
					TextView t1 = (TextView)view.findViewById(R.id.tv_title);
					TextView t2 = (TextView)view.findViewById(R.id.tv_subtitle);
					if(list_ic.size()>0){
						t1.setText(list_ic.get(index).getTitle());
						t2.setText(list_ic.get(index).getSubtitle());
					}
				//end all scheduled stuff first
				scheduledFuture.cancel(true);
				//let timer start over
				scheduledFuture = scheduler.scheduleAtFixedRate
						(rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);
			}});
			
			viewFlipper.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
				Log.d(TAG+"-setupRotatingImageHeader2():", "index="+index);
				// indexOfChild returns -1 when the flipper has no children, which happens when
				// list_ic is empty.
				if (index < 0) return;
				
				String target = list_ic.get(index).getTargetPath();
				Log.d(TAG+"-onTouch():", "target="+target);
				if (target == null || !isOpenableTarget(target)) return;

                if (target.contains("http")) { //It is an external link
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(target));
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "No activity to view " + target, e);
                    }
                }
                else if (target.startsWith("internal")) { // It is internal pointer
                    target = target.replaceFirst("internal://", "");
                    if (target.endsWith("/"))
                        target = target.substring(0, target.length() - 1);
                    String itemString = target.toString();
                    int item_subitem_id = Integer.parseInt(itemString);
                    
                    int item_id = ItemManager.getItemIdForItemSubItem(item_subitem_id);
                    Item item = ItemManager.getItemForId(item_id);
                    navManager.handleItemClickAndLoadActivity(activity, 0, item);
					
				}
				}});
			
			// Same rotation logic as the other builder. It is guarded for an empty list, where
			// getCurrentView is null and the index is -1.
			rotatorRunnable = new Runnable() {
				public void run() {
					if (activity.isDestroyed()) {
						scheduler.shutdown();
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							viewFlipper.setInAnimation(activity, R.anim.slide_in_right);
							viewFlipper.setOutAnimation(activity, R.anim.slide_out_left);
							viewFlipper.showNext();
							final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
							
							TextView t1 = (TextView)view.findViewById(R.id.tv_title);
							TextView t2 = (TextView)view.findViewById(R.id.tv_subtitle);
							if(list_ic.size()>0){
								t1.setText(list_ic.get(index).getTitle());
								t2.setText(list_ic.get(index).getSubtitle());
							}
						}
					});					
				}
			};
			ImageParams customParams = new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
			for(ImageConfig ic : list_ic){
				String imagePath = ic.getImageUrl();
				RelativeLayout rl2 = (RelativeLayout) inflator.inflate(R.layout.rotating_header, null);	
				ImageView imageView = (ImageView)rl2.findViewById(R.id.image);
				providerForImageLoader.get().displayImage(imagePath, imageView, customParams.createNewOptions(), new AnimateFirstDisplayListener());
				viewFlipper.addView(rl2);					
				// As in the other builder, this stays on the first child, so the labels show the
				// first config.
				final int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
				TextView t1 = (TextView)rl_header.findViewById(R.id.tv_title);
				TextView t2 = (TextView)rl_header.findViewById(R.id.tv_subtitle);
				if(list_ic.size()>0){
					t1.setText(list_ic.get(index).getTitle());
					t2.setText(list_ic.get(index).getSubtitle());
				}
	        }
			// The timer starts even when there are no pages; each tick then only calls showNext on
			// an empty flipper.
			scheduledFuture = scheduler.scheduleAtFixedRate
			        (rotatorRunnable, mImageRotationSeconds, mImageRotationSeconds, TimeUnit.SECONDS);

			// The caller must add this view to a hierarchy for it to appear.
			return rl_header;					
        }
	    
	    /**
	     * Shows the image named by the item's content, loaded by ImageFinder with its largest side
	     * capped at the screen width. The click behaviour is delegated to HeaderFactory. It sets
	     * headerLayout so later calls build nothing.
	     */
	    private void setupStaticImageHeader(ViewGroup addViewToHere,
				final Activity act, Item item) {
			if(headerLayout==null){
			    LayoutInflater inflator = LayoutInflater.from(act);
			    FrameLayout fl = (FrameLayout)inflator.inflate(R.layout.cell_image_header, null);
			    ImageView imageView = (ImageView)fl.findViewById(R.id.imageView);
	
				String height = item.getItemExtraProps().get("headerheight");
				int intHeight = height!=null ? Integer.valueOf(height) : 80;
				int screenWidth = LibraryApplication.getScreenWidth();
				double heightInPixels = intHeight * (screenWidth /320.0) + 0.5;
				 
			    String imagePath = item.getContent();
			    
			    // Full width and content height, so the image's own proportions set the header's
			    // height.
			    imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			    Drawable d = ImageFinder.getDrawableMaxDimension(imagePath, screenWidth);
			    imageView.setImageDrawable(d);
			    
			    HeaderFactory hf = new HeaderFactory();
			    hf.addOnClickListener(item, imageView, act);
			    this.headerLayout = fl; 
			    addViewToHere.addView(headerLayout, 0);
			}
		
		}
	    
	    /**
	     * Has no headerLayout check of its own; setupStaticHeader only reaches it when no header
	     * exists. The countdown content is filled in by HeaderFactory.
	     */
	    private void setupCountdownTimerStaticImageHeader(ViewGroup addViewToHere,
				final Activity act, Item item) {

			    LayoutInflater inflator = LayoutInflater.from(act);
			    FrameLayout ll = (FrameLayout)inflator.inflate(R.layout.countdown_header, null);
			    HeaderFactory hf = new HeaderFactory();
			    hf.setupCountdownHeader(act, ll, item);
			    
			    headerLayout = ll; 
			    addViewToHere.addView(headerLayout, 0);
		}
	    
	    private static boolean isOpenableTarget(String target){
	    	if (target.contains("http") || !target.startsWith("internal")) return true;
	    	String id = target.replaceFirst("internal://", "");
	    	if (id.endsWith("/")) id = id.substring(0, id.length() - 1);
	    	try { Integer.parseInt(id); return true; } catch (NumberFormatException e) { return false; }
	    }

	    private void rotateImage(int ii){
		    // Moves the pager by ii pages; stepping back from the first page jumps to the last one without animation.
			int count = viewPager.getAdapter().getCount();
			// Only the wrap from the first page to the last skips animation; forward steps pass
			// current + ii to the pager unchanged. Example: with 5 pages at page 0 and ii = -1,
			// the target is 4.
			boolean animate = true;
			int current = viewPager.getCurrentItem();
			int nextItemIndex = current + ii;
			if ((ii < 0)&&(current == 0)) {
				nextItemIndex = count - 1;
				animate = false;
			}
			viewPager.setCurrentItem(nextItemIndex, animate);
		}

	    
	    /**
	     * Gson target for one banner page. The capitalised private fields match the JSON keys
	     * under UPPER_CAMEL_CASE. The three public colour fields are filled in by the rotating
	     * builders after parsing.
	     */
	    public class ImageConfig{
			private String Title;
			private String Subtitle;
			private String ImageUrl;
			private String TargetPath;
			private String Justification;
			
			public String color1;
			public String color2;
			public int color_back;
			
			public ImageConfig(){}
			public String getTitle(){return Title;}
			public void setTitle(String title){ Title=title; }
			
			public String getSubtitle(){return Subtitle;}
			public void setSubtitle(String subtitle){ Subtitle=subtitle; }
			
			public String getImageUrl(){return ImageUrl;}
			public void setImageUrl(String imageUrl){ ImageUrl=imageUrl; }
			
			/**
			 * Null-safe and lowercased, so callers can compare against lowercase literals without
			 * a null check.
			 */
			public String getJustification(){return Justification == null ? "" : Justification.toLowerCase();}
			public void setJustification(String justification){ Justification=justification; }
			
			public String getTargetPath(){return TargetPath;}
			public void setTargetPath(String targetPath){ TargetPath=targetPath; }
					
		}
	    
	    /**
	     * Pages over list_ic with one fragment per config, each built by
	     * RotatingHeaderFragment.newInstance.
	     */
	    protected class RotatingImageAdapter extends FragmentPagerAdapter {
			Context context;
			public RotatingImageAdapter(FragmentManager fragmentManager,
					Context context) {
				super(fragmentManager);
				this.context = context;
			}
	
			@Override
			public Fragment getItem(int position) {
				// Converts the pager position with LoopViewPager.toRealPosition before indexing
				// list_ic.
				int pp = LoopViewPager.toRealPosition(position, this.getCount());
				Log.d(TAG+"-getItem():", "position ="+pp+" getCount="+ this.getCount());
	
					ImageConfig ic = list_ic.get(pp);
					Fragment f = getFragmentForItem(ic);
				return f;
			}
				
			@Override
			public int getCount() {
				// Reads the list live, so the count follows whichever list the latest rotating
				// setup call stored.
				return list_ic.size();
			}
	
			public Fragment getFragmentForItem(ImageConfig ic) {
					Fragment f = RotatingHeaderFragment.newInstance(ic, context);
				return f;
			}		
		}
}
