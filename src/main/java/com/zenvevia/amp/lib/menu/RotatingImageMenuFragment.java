/*
 * Builds a menu screen with a header image, an auto-advancing pager of pages, and up to twelve
 * image buttons bound to menu items, all configured from the fragment's argument bundle.
 * onCreateView parses the JSON "items" array from the arguments into list_items, which the pager
 * adapter reads to create one child fragment per entry, then sets up the pager, its rotation timer
 * and the header. Buttons are wired in setupMenuButtons once menu items exist, from both
 * onFinishedLoading and onResume. The shared timerHandler and timerRunnable are started in
 * onResume, stopped in onPause and restarted whenever the pager scrolls.
 */
package com.zenvevia.amp.lib.menu;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Menu fragment whose layout is rotating_image_menu unless a subclass passes another layout id to
 * the four-argument onCreateView.
 */
public class RotatingImageMenuFragment extends AbstractMenuFragment {
	
    /**
     * Default sizes below are in dp; they are converted to pixels with getPixelsFromDpValue before
     * being applied to views.
     */
    public static final int MENU_ICON_WIDTH_DEFAULT = 100;
    public static final int HEADER_IMAGE_WIDTH_DEFAULT = 200;
    public static final int IMAGE_ROTATION_SECONDS_DEFAULT = 10;
    /**
     * Upper bound on the button ids probed in setupMenuButtons, "button0" through "button11";
     * buttons beyond this index are never wired.
     */
    public static final int MAX_MENU_ITEM_COUNT = 12;

    private static final String TAG = "DFP-RotatingImageMenuFragment";
    private ViewPager	mImagePager;
    private List<String> mRotatingImagePaths;
    private int mImageRotationSeconds;
    
    /**
     * Keys read from the fragment's argument bundle; each value is a string, and numeric ones are
     * parsed with a fallback to the matching default.
     */
    public static final String MENU_ICON_WIDTH_IEP = "menuiconwidth";
    public static final String HEADER_IMAGE_PATH_IEP = "headerimagepath";
    public static final String HEADER_IMAGE_WIDTH_IEP = "headerimagewidth";
    public static final String IMAGE_ROTATION_SECONDS_IEP = "imagerotationseconds";
    public static final String ROTATING_IMAGE_PATHS_IEP = "rotatingimagepaths";
    public static final String ICON_DISPLAY_TYPE_IEP = "icondisplaytype";
    public static final String ICON_DISPLAY_TYPE_ICON_TEXT = "icontext";
    public static final String ICON_DISPLAY_TYPE_ICON_ONLY = "icon";
    
    private Handler timerHandler;
    private Runnable timerRunnable;
    
    @Inject
    Provider<ImageLoader> providerForImageLoader;
	
    /**
     * Pager entries parsed from the configuration JSON; stays null when no configuration argument
     * is given, so the pager, timer and header are then never set up.
     */
    List<Items> list_items;
    
    @Override
	public void onCreate(Bundle savedInstanceState){
    	((HasActivityComponent) getActivity()).getComponent().inject(this);
    	super.onCreate(savedInstanceState);
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.onCreateView(inflater, container, savedInstanceState, R.layout.rotating_image_menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
        View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);

        Log.d(TAG+"-onCreateView():", "getArguments()="+getArguments());
        // The whole rotating part of the screen depends on this argument; without it the view is
        // returned with only what the superclass set up.
        String config = getArguments().getString("rotatingimagemenuconfiguration");
        Log.d(TAG+"-onCreateView():", "config="+config);
        if(config!=null){
	        GsonBuilder builder = new GsonBuilder();
	        Gson gson = builder.create();
	        
	        JsonElement dataElem = new JsonParser().parse(config);
	        // Only the "items" member of the top-level JSON object is used; each element is mapped
	        // onto an Items object by Gson field names such as type, data and navigationUrl.
	        JsonElement je = dataElem.getAsJsonObject().get("items");
	        
	        Log.d(TAG+"-onCreateView():", "je.getAsString()="+je.toString());
	        
	        Items[] arr = gson.fromJson(je, Items[].class);
	        Log.d(TAG+"-onCreateView():", "arr.length="+arr.length);
	        
	        for(int i=0; i<arr.length; i++){
	        	Log.d(TAG+"-onCreateView():", "arr[i]="+arr[i]);
	        }
	        
	        // list_items must be assigned before setupImagePager, because the adapter created
	        // there reads its size and entries.
	        list_items = new ArrayList<Items>();
	        list_items.addAll(Arrays.asList(arr));
	        
	        Log.d(TAG+"-onCreateView():", "list_items="+list_items);
	        
	        // Setup the view pager
	        setupImagePager(view);
	        // Setup the header
	        setupHeader(view);
        }
        return view;
    }

	public int getMaxMenuItemCount() {
		return MAX_MENU_ITEM_COUNT;
	}

	public int getMenuIconWidthDefault() {
		return MENU_ICON_WIDTH_DEFAULT;
	}

	public int getImageRotationSecondsDefault() {
		return IMAGE_ROTATION_SECONDS_DEFAULT;
	}

	public int getHeaderImageWidthDefault() {
		return HEADER_IMAGE_WIDTH_DEFAULT;
	}

	@Override
	public List<Item> populateMenuItems(int id) {
		Log.d(TAG, "populate menu items with id "+id);
		return ItemManager.getMenuItemsNoHeaders(id);
	}

	@Override
	public void onFinishedLoading() {
		// Menu items are loaded asynchronously by the superclass, so buttons are wired here when
		// loading ends and again in onResume if the items were already present.
		if(getMenuItems()!=null) {
            View view = getView();
            setupMenuButtons(view);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only do the rest of the setup once we have populated menu items
        if(getMenuItems()!=null) {
            // setup button uris and image resources
            setupMenuButtons(getView());
        }

        // Animate
        if (timerHandler != null) {
        	timerHandler.postDelayed(timerRunnable, mImageRotationSeconds*1000);
        }
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops the self-reposting rotation loop while the fragment
        // is not visible.
        if(timerHandler!=null) {
        	timerHandler.removeCallbacks(timerRunnable);
        }
	}
	
	public ViewPager getImagePager() {
		return mImagePager;
	}

	public void setImagePager(ViewPager mImagePager) {
		this.mImagePager = mImagePager;
	}

	public List<String> getRotatingImagePaths() {
		return mRotatingImagePaths;
	}

	public void setRotatingImagePaths(List<String> mRotatingImagePaths) {
		this.mRotatingImagePaths = mRotatingImagePaths;
	}

	public int getImageRotationSeconds() {
		return mImageRotationSeconds;
	}

	public void setImageRotationSeconds(int mImageRotationSeconds) {
		this.mImageRotationSeconds = mImageRotationSeconds;
	}

	public Handler getTimerHandler() {
		return timerHandler;
	}

	public void setTimerHandler(Handler timerHandler) {
		this.timerHandler = timerHandler;
	}

	public Runnable getTimerRunnable() {
		return timerRunnable;
	}

	public void setTimerRunnable(Runnable timerRunnable) {
		this.timerRunnable = timerRunnable;
	}

	public Provider<ImageLoader> getProviderForImageLoader() {
		return providerForImageLoader;
	}

	/**
	 * Splits a comma-separated argument into a fixed-size list, for example "a.png,b.png" gives
	 * two paths; a null or empty argument leaves mRotatingImagePaths unchanged.
	 */
	protected void setupRotatingImages() {
		String imagePaths = getArguments().getString(ROTATING_IMAGE_PATHS_IEP);
		Log.d(TAG+"-setupRotatingImages():", "imagePaths="+imagePaths);
		if(imagePaths!=null && !imagePaths.equals("")) {
			String[] imagePathsArray = imagePaths.split(",");
			mRotatingImagePaths = Arrays.asList(imagePathsArray);
		}
		Log.d(TAG+"-setupRotatingImages():", "mRotatingImagePaths="+mRotatingImagePaths);
	}

	protected void setupImagePager(View rootView) {
		setupRotatingImages();
		
		mImagePager = (ViewPager) rootView.findViewById(R.id.view_pager);
		mImagePager.setAdapter(new RotatingImageAdapter(getChildFragmentManager()));
	    CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.view_pager_indicator);
	    indicator.setViewPager(mImagePager);
	    
	    // Interval resolution: a parsable argument wins, with its sign dropped by Math.abs (so
	    // "-5" becomes 5); an unparsable one leaves the default of 10 seconds.
	    mImageRotationSeconds = getImageRotationSecondsDefault();
	    String imageRotationSecondsString = getArguments().getString(IMAGE_ROTATION_SECONDS_IEP);
	    if(imageRotationSecondsString!=null) {
	    	try {
	    		mImageRotationSeconds = Math.abs(Integer.valueOf(imageRotationSecondsString));
	    	}
	    	catch(NumberFormatException e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    timerHandler = new Handler();
	    // The runnable reposts itself after each rotation, turning one postDelayed into a
	    // repeating timer that runs until removeCallbacks.
	    timerRunnable = new Runnable() {
            @Override
            public void run() {
                rotateImage();
                timerHandler.postDelayed(this, mImageRotationSeconds*1000);
            }
	    };
	    
	    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				timerHandler.removeCallbacks(timerRunnable);
                timerHandler.postDelayed(timerRunnable, mImageRotationSeconds*1000);
			}
			@Override
			public void onPageSelected(int arg0) {
			}
	    });
	    
	    mImagePager.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // On ACTION_DOWN the pager's ancestors are asked not to intercept the rest of the
		        // gesture, so horizontal swipes reach the pager; returning false still lets the
		        // pager process the event itself.
		        int action = event.getAction(); 
		        switch (action) { 
		           case MotionEvent.ACTION_DOWN:
		               if(v instanceof ViewGroup){
		                 ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);                              
		               }
		               break; 
		           default: 
		               break; 
		        } 
		        // Indicate event was not handled.
		        return false; 
		    }
		});
	}

	protected void setupHeader(View rootView) {
        // The header is only shown when a non-empty path is given; a missing or unparsable width
        // falls back to 200 dp.
        String headerImagePath = getArguments().getString(HEADER_IMAGE_PATH_IEP);
        String headerWidthString = getArguments().getString(HEADER_IMAGE_WIDTH_IEP);
		int headerWidth = getHeaderImageWidthDefault();
        if(headerImagePath!=null && !headerImagePath.equals("")) {
        	// If path not null or empty, display
            if(headerWidthString!=null && !headerWidthString.equals("")) {
	            try {
	            	headerWidth = Integer.valueOf(headerWidthString);
	            }
	            catch(NumberFormatException e) {
	            	e.printStackTrace();
	            }
            }
            
            headerWidth = getPixelsFromDpValue(headerWidth);
            
            ImageView headerImage = (ImageView) rootView.findViewById(R.id.header_image);
            ViewGroup.LayoutParams lp = headerImage.getLayoutParams();
        	// Width and height are both set to the same value, so the header image is laid out as
        	// a square.
        	lp.width = headerWidth;
        	lp.height = headerWidth;

            ImageLoader loader = providerForImageLoader.get();
            loader.displayImage(headerImagePath, headerImage, getOptions(headerWidth));
        }
	}
	
	/**
	 * Builds image-loader display options from an ImageParams carrying the target pixel width, so
	 * the loader can size decoded bitmaps for that width.
	 */
	protected DisplayImageOptions getOptions(int width) {
    	ImageParams customParams = new ImageParams(width, -1, false);
        DisplayImageOptions customOptions = customParams.createNewOptions();

        return customOptions;
    }
	
	protected void setupMenuButtons(View rootView) {
        if(getMenuItems()!=null) {
            // For an icon and text display, the labels are shown too
            boolean showLabels = false;
            // Any value other than "icontext", including "icon" or no value at all, hides the
            // labels.
            String iconDisplayType = getArguments().getString(ICON_DISPLAY_TYPE_IEP);
            if (iconDisplayType != null) {
            	if (iconDisplayType.equals(ICON_DISPLAY_TYPE_ICON_TEXT)){
            		showLabels = true;
            	}
            }
            
            // Try to grab the width and height for these images from the arguments
        	int iconWidth = getMenuIconWidthDefault();
    		String iconWidthString = getArguments().getString(MENU_ICON_WIDTH_IEP);
            // The app-wide "menuiconwidth" setting is consulted only when the argument is absent;
            // an empty argument skips it and keeps the 100 dp default.
            if(iconWidthString==null) {
            	iconWidthString = LibraryApplication.getAppDomainSetting("menuiconwidth");
            }
            if(iconWidthString!=null && !iconWidthString.equals("")) {
	            try {
	            	iconWidth = Integer.valueOf(iconWidthString);
	            }
	            catch(NumberFormatException e) {
	            	e.printStackTrace();
	            }
            }
            
            iconWidth = getPixelsFromDpValue(iconWidth);
            
            DisplayImageOptions options = getOptions(iconWidth);
            ImageLoader loader = providerForImageLoader.get();
            
            int loopLimit = getMaxMenuItemCount();
            for(int i=0; i<loopLimit; i++) {
                // Buttons are looked up by resource name, for example index 3 resolves the id
                // named "button3"; a layout without that id yields null and the index is skipped.
                int buttonId = getResources().getIdentifier("button"+i, "id", LibraryApplication.context.getPackageName());
                //find the button on the page
                ImageButton btn = (ImageButton) rootView.findViewById(buttonId);
                if(btn!=null) {
                	// The button was found, make the adjustments here (sizing, loading image, clickhandlers)
                	
                	// Set the icon width for this button
                	ViewGroup.LayoutParams lp = btn.getLayoutParams();
                	// Every button found is sized, even one beyond the number of menu items, which
                	// then keeps its layout image and gets no click handler.
                	lp.width = iconWidth;
                	lp.height = iconWidth;
                	
                    // if the current index into the menuItems array is within the array's length then connect the button
                    if(i<getMenuItems().size()) {
                        Item item = getMenuItems().get(i);

                        // Items with an empty image URL get no image, tag or click listener, so
                        // their button does nothing when pressed.
                        if (!item.getImageUrl().equals("")) {
                        	loader.displayImage(item.getImageUrl(), btn, options);

                        	// Now load the label if necessary
                        	if (showLabels) {
                        		int labelId = getResources().getIdentifier("btn_label"+i, "id", LibraryApplication.context.getPackageName());
                        		TextView label = (TextView) rootView.findViewById(labelId);
                        		label.setText(item.getName());

                        		// Determine if these labels are too long at this icon width, and will need to extend
                        		//   the left or right container widths
                        		label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        		int labelWidth = label.getMeasuredWidth();
                        		LinearLayout leftContainer = (LinearLayout) rootView.findViewById(R.id.left_button_area);
                        		LinearLayout rightContainer = (LinearLayout) rootView.findViewById(R.id.right_button_area);
                        		leftContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        		rightContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        		// If the label is wider than either side container, both are
                        		// widened to the label width so the two columns stay equal; for
                        		// example a 180 px label against 150 px containers sets both to
                        		// 180 px.
                        		if(labelWidth>leftContainer.getMeasuredWidth() || labelWidth>rightContainer.getMeasuredWidth()) {
                        			// Label too long, need to expand the containers
                        			leftContainer.getLayoutParams().width = labelWidth;
                        			rightContainer.getLayoutParams().width = labelWidth;
                        			leftContainer.requestLayout();
                        			rightContainer.requestLayout();
                        		}
                        	}
                        	
                            // save the item in the tag
                            btn.setTag(item);
                            
                            btn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    navManager.handleItemClickAndLoadActivity(getActivity(), 0, (Item)v.getTag());
                                }

                            });
                        }
                    }
                }
            }
        }
    }

	protected void rotateImage() {
        if (list_items != null && !list_items.isEmpty()){
        	// Advances one page and wraps at the end; with three items and the pager on page 2,
        	// (2+1)%3 gives 0 and it returns to the first page.
        	int nextItemIndex = (mImagePager.getCurrentItem()+1)%list_items.size();
        	mImagePager.setCurrentItem(nextItemIndex, true);
        }
    }
	
	@Override
	public void handleItemClick(long id, int position) {
		// Button clicks are handled by their own listeners.
	}
	
	private int getPixelsFromDpValue(int dp) {
		Resources resources = getResources();
		// Converts using the device density; at density 1.5, 100 dp becomes 150 px, and any
		// fractional pixel is truncated by the int cast.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()); 
		return (int)px;		
	}

	/**
	 * Adapter over list_items; it is only created in setupImagePager after list_items is assigned,
	 * so getCount never sees a null list.
	 */
	protected class RotatingImageAdapter extends FragmentPagerAdapter {

        public RotatingImageAdapter(FragmentManager fm) {
            super(fm);
        }

    @Override
    public int getCount() {
		return list_items.size();
	}

    @Override
    public Fragment getItem(int position) {
    	Fragment fragment = null;
        Items item = list_items.get(position);
    	// The type check ignores case, so "AdUnit" and "adunit" both create a
    	// RotatingImageDFPFragment from the item's data; any other type yields a
    	// RotatingImageFragment that also receives the item's navigationUrl.
    	if (item.type.toLowerCase().equals("adunit")){
    		fragment = RotatingImageDFPFragment.newInstance(item.data);
		} else {
			fragment = RotatingImageFragment.newInstance(item.data, item.navigationUrl);
		}
        return fragment;
    }
    }
}
