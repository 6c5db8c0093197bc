/*
 * Horizontal bar of up to three InteractionBarButtons with thin dividers between them, which
 * slides out of view when a watched web view scrolls down and comes back when it scrolls up. It
 * stays GONE from construction until init registers it as the web view's scroll listener, makes it
 * visible and calls the setupButtons hook, where subclasses add buttons through addButton.
 * Background and text colours come from app domain settings holding "r,g,b,alpha" strings, with
 * colour resources as the fallback. The slide is a TranslateAnimation whose start and end
 * callbacks change the bar's bottom margin in its RelativeLayout params, so that the layout
 * matches where the bar appears.
 */
package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.PxConverter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class InteractionBar extends LinearLayout implements OnScrollChangedListener, Animation.AnimationListener {
	private InteractionBarButton leftButton;
	private InteractionBarButton middleButton;
	private InteractionBarButton rightButton;
	private Context context;

	public static final int MAP_ACTION_USE_AMP_MAP = 0;
	public static final int MAP_ACTION_USE_MAP_PROVIDER = 1;

	private static final float DIVIDER_MARGIN = 12;
	private static final String TAG = "InteractionBar";

	public static final int TEXT_COLOR_DEFAULT = Color.BLACK;
	public static final int BACKGROUND_COLOR_DEFAULT = Color.LTGRAY;
	public static final int DIVIDER_COLOR_DEFAULT = Color.DKGRAY;

	/**
	 * Flipped as soon as a slide starts, before the animation runs, so the animation callbacks
	 * read the new state.
	 */
	private boolean mIsHidden;
	private static final int SLIDE_ANIMATION_TIME = 375;
	private static final int SLIDE_ANIMATION_UNHIDE_DELAY = 1500;
	private Future<?> unhideTaskFuture;

	public int textColor;
	/**
	 * A colour parsed from a setting: the three channels, the alpha as a fraction that gets scaled
	 * by 255, and the packed ARGB int built from them.
	 */
	public class RgbAlpha
	{
	    int[] rgb=new int[3];
	    float alpha;
	    int mColor;
	}

	/**
	 * Holds the most recently added divider; removeLastDivider removes only this one.
	 */
	View view;

	public interface InteractionBarHost {
		boolean isLeftButtonSelected();

		void toggleLeftButton();

		void doShare();

		void doShowMap();
	}

	/**
	 * Hook called from init after the bar becomes visible; the base version adds nothing.
	 */
	protected void setupButtons() {
		// subclasses add buttons/dividers in the following order
		//
		// 1. leftButton button
		// 2. divider
		// 3. middleButton button
		// 4. divider
		// 5. rightButton button
	}

	/**
	 * Reads setting ads and packs it as ARGB: for "255,128,0,0.5" the alpha is 0.5*255 = 127.5,
	 * which truncates to 127, giving 0x7FFF8000. Fewer than four comma-separated parts throws
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. A missing
	 * setting falls back to the colour resource id.
	 */
	public RgbAlpha parseColor(String ads, int id){
		RgbAlpha rgba = new RgbAlpha();
	    String tem = LibraryApplication.getAppDomainSetting(ads);
	    if(tem!=null)
        {
        	String[] nums=tem.split(",");
			for (int i=0; i<3; i++){
				rgba.rgb[i]=Integer.parseInt(nums[i]);
			}
			rgba.alpha = Float.parseFloat(nums[3]);
			int alfa = (int)(rgba.alpha*255f);
        	rgba.mColor = Color.argb(alfa, rgba.rgb[0], rgba.rgb[1], rgba.rgb[2]);
        }else{
        	rgba.mColor = LibraryApplication.context.getResources().getColor(id);
        }
	    return rgba;
	}
	public InteractionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// used to hide the bar until the ObservableWebView is setup
		setVisibility(View.GONE);

		RgbAlpha mrgba = parseColor("buttoncolor", R.color.interaction_bar_bkgd);
		setBackgroundColor(mrgba.mColor);
		
		RgbAlpha mrgbt = parseColor("buttontextcolor", R.color.interaction_bar_text);	
		// Stored in a field so that buttons added later by addButton get the same colour.
		textColor = mrgbt.mColor;
	}

	/**
	 * The bar itself becomes the web view's scroll listener, so scrolling drives onScrollDown and
	 * onScrollUp below.
	 */
	public void init(final ObservableWebView webview) {
		webview.setOnScrollChangedListener(this);
		setVisibility(View.VISIBLE);

		setupButtons();
	}

	public void setTextColor(int color) {
		// Also stored, so buttons added after this call get the new colour too.
		textColor = color;
		if (leftButton != null)
			leftButton.setTextColor(color);
		if (middleButton != null)
			middleButton.setTextColor(color);
		if (rightButton != null)
			rightButton.setTextColor(color);
	}

	public void setDividerColor(int color) {
	}

	public void addButton(InteractionBarButton button) {

		Log.d(TAG, "add button");

		// Slots fill left, middle, right in call order, with a divider placed before every button
		// after the first. Each button gets zero width and weight 1, so they share the width
		// equally. A fourth call only logs an error.
		if (leftButton == null) {
			leftButton = button;
			leftButton.setTextColor(textColor);
        	Log.d("mDebug", "leftButton "+Integer.toHexString(textColor));
			addView(leftButton, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		} else if (middleButton == null) {
			middleButton = button;
			// The divider is drawn in the text colour.
			addDivider(textColor);
			middleButton.setTextColor(textColor);
        	Log.d("mDebug", "middleButton "+Integer.toHexString(textColor));
			addView(middleButton, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		} else if (rightButton == null) {
			rightButton = button;
			addDivider(textColor);
			rightButton.setTextColor(textColor);
        	Log.d("mDebug", "rightButton "+Integer.toHexString(textColor));
			addView(rightButton, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		} else {
			Log.e(TAG,
					"at this time the interaction bar supports a maximum of 3 buttons");
		}

		invalidate();
	}

	private void addDivider(int lineColor) {
		view = new View(context, null);

		// Dividers are 1 dp wide and span the full height minus a 12 dp margin at top and bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) PxConverter.convertDpToPixel(1),
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = (int) PxConverter.convertDpToPixel(DIVIDER_MARGIN);
		params.bottomMargin = (int) PxConverter.convertDpToPixel(DIVIDER_MARGIN);
		view.setLayoutParams(params);
		view.setBackgroundColor(lineColor);

		addView(view);
	}
	
	// removes the most recently added divider, for when the button
	// after it is hidden
	protected void removeLastDivider(){
		removeView(view);		
	}

	protected InteractionBarButton getLeftButton() {
		return leftButton;
	}


	protected InteractionBarButton getMiddleButton() {
		return middleButton;
	}

	protected InteractionBarButton getRightButton() {
		return rightButton;
	}

	@Override
	public void onScrollDown() {
		Log.d(TAG, "handle scroll down");
		animateSlide(true);
	}

	@Override
	public void onScrollUp() {
		Log.d(TAG, "handle scroll up");
		animateSlide(false);
	}

	private void animateSlide(boolean hide){
		// return out of method if already done
		if((hide && mIsHidden) || (!hide && !mIsHidden)){
			return;
		}
		float fromY = 0;
		float toY = 0;
		boolean runUnhideTask = false;
		if(hide){
			fromY = 0;
			toY = 1;
		} else {
			fromY = 1;
			toY = 0;
		}
		mIsHidden = !mIsHidden;		
		// The Y values are fractions of the bar's own height: hiding moves it from 0 to 1, one
		// full height down, and showing moves it back.
		TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, 
	            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY); 

		// fillAfter keeps the bar at the translated end position instead of returning it to the
		// start once the animation ends.
		anim.setFillAfter( true );

		anim.setDuration(SLIDE_ANIMATION_TIME);

		anim.setAnimationListener(this); 

		startAnimation(anim);

		if(runUnhideTask){
			// only start the task if not already running
			if(unhideTaskFuture == null || unhideTaskFuture.isDone()){
				ExecutorService executor = Executors.newSingleThreadExecutor();
				Runnable task = new Runnable() {
					public void run() {
						try {
							Thread.sleep(SLIDE_ANIMATION_UNHIDE_DELAY);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						animateSlide(false);
					}
				};

				unhideTaskFuture = executor.submit(task);
			} 
		}
	}

	@Override
	public void onAnimationStart(Animation arg0) {
        // reset the bottom margin before sliding back into view
		if(!mIsHidden){
			Log.d(TAG, "setting bottom margin to 0");
			// This cast requires the bar's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			layoutParams.bottomMargin = 0;
			setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
        // once hidden, move the bar below the bottom edge via its margin
		if(mIsHidden){
			Log.d(TAG, "setting bottom margin to -" + getMeasuredHeight());
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			// For a bar measured at 120 px, the margin becomes -120, the same distance the
			// animation moved it.
			layoutParams.bottomMargin = -getMeasuredHeight();
			setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
}
