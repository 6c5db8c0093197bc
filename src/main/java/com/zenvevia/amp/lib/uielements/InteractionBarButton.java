/*
 * Wraps an inflated layout holding a text Button and an ImageButton, and shows one of them
 * according to a button type. The preset types favorite, map, schedule and share take an icon and
 * a label from resources, pick on/off variants from the selected flag and the enabled state, and
 * tint the icon with mColor. The image-only, text-only and image-above-text types only change
 * where a given drawable is placed. Changing the selection or enabled state, or setting a
 * different type, reruns doSetup so the icon and label follow the new state. XML attributes set
 * the initial type, image, title, text colour and size.
 */
package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.util.PxConverter;

public class InteractionBarButton extends FrameLayout {
	public static final int BTN_TYPE_FAVORITE = 0;
	public static final int BTN_TYPE_MAP = 1;
	public static final int BTN_TYPE_SCHEDULE = 2;
	public static final int BTN_TYPE_SHARE = 3;
	public static final int BTN_TYPE_IMAGE_ONLY = 4;
	public static final int BTN_TYPE_TEXT_ONLY = 5;
	public static final int BTN_TYPE_IMAGE_ABOVE_TEXT = 6;

	/**
	 * -1 means no type, and doSetup then sets neither an image nor a label.
	 */
	private int mType = -1;
	private boolean mSelected = false;
	private Button mButton;
	private ImageButton mImageButton;
	/**
	 * Tint for the preset icons, read from the "buttontextcolor" setting.
	 */
	int mColor;
	
	public InteractionBarButton(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.interaction_bar_button, this);
		mButton = (Button) findViewById(R.id.ib_button);
		mImageButton = (ImageButton) findViewById(R.id.ib_image_button);
		// Set before the attributes are read, because doSetup, which may run from the button_type
		// attribute, tints the icons with it.
		mColor = parseColor("buttontextcolor", R.color.interaction_bar_text);

		TypedArray ta = ctx.getTheme().obtainStyledAttributes(attrs,
				R.styleable.InteractionBarButton, 0, 0);
		try {
			int buttonType = ta.getInteger(
					R.styleable.InteractionBarButton_button_type, -1);

			// The type is applied before the image attribute so setDrawable knows where to place
			// it; an image or title given in XML then replaces the one doSetup chose.
			if (isButtonTypeValid(buttonType)) {
				mType = buttonType;
				doSetup();
			}

			Drawable drawable = ta.getDrawable(R.styleable.InteractionBarButton_button_image);
			if (drawable != null) {
				setDrawable(drawable);
			}
			
			String title = ta.getString(R.styleable.InteractionBarButton_button_title);
			if (title != null) {
				setText(title);
			}

			// The default text colour comes from the interaction_bar_text resource, not from the
			// setting used for the icon tint.
			int textColor = ta.getColor(R.styleable.InteractionBarButton_textColor,
					ctx.getResources().getColor(R.color.interaction_bar_text));
			setTextColor(textColor);

			// The size is read in pixels (15 dp converted by default) and later applied in pixels,
			// so it is not scaled twice.
			float textSize = ta.getDimension(
					R.styleable.InteractionBarButton_textSize,
					PxConverter.convertDpToPixel(15));
			setTextSize(textSize);

		} finally {
			ta.recycle();
		}
	    mColor = parseColor("buttontextcolor", R.color.interaction_bar_text);
	}
	
	/**
	 * Same "r,g,b,alpha" format as InteractionBar.parseColor, so "0,0,255,1" gives 0xFF0000FF;
	 * only the packed colour is returned, and a missing setting falls back to resource id.
	 */
	public int parseColor(String ads, int id){
	    String tem = LibraryApplication.getAppDomainSetting(ads);
	    int lColor = -1;
	    int[] rgb=new int[3];
	    if(tem != null){
        	String[] nums=tem.split(",");
			for (int i=0; i<3; i++){
				rgb[i]=Integer.parseInt(nums[i]);
			}
			float alpha = Float.parseFloat(nums[3]);
			int alfa = (int)(alpha*255f);
        	lColor = Color.argb(alfa, rgb[0], rgb[1], rgb[2]);
	    } else {
	    	lColor = LibraryApplication.context.getResources().getColor(id);
	    }
	    return lColor;		
	}
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes to whichever inner view is visible at the time of the call, so the
		// type must be set first: a listener set while the text button shows stays on it after an
		// image-only type swaps to the ImageButton.
		if (mButton.getVisibility() == View.VISIBLE) {
			mButton.setOnClickListener(l);
		} else if (mImageButton.getVisibility() == View.VISIBLE) {
			mImageButton.setOnClickListener(l);
		}
	}

	private boolean isButtonTypeValid(int buttonType) {
		if (buttonType == BTN_TYPE_FAVORITE || buttonType == BTN_TYPE_MAP
				|| buttonType == BTN_TYPE_SCHEDULE
				|| buttonType == BTN_TYPE_SHARE
				|| buttonType == BTN_TYPE_IMAGE_ONLY
				|| buttonType == BTN_TYPE_TEXT_ONLY
				|| buttonType == BTN_TYPE_IMAGE_ABOVE_TEXT) {
			return true;
		}
		return false;
	}

	public int getButtonType() {
		return mType;
	}

	public void setButtonType(int buttonType) {
		// Setting the current type again does not rerun doSetup.
		if (isButtonTypeValid(buttonType) && mType != buttonType) {
			mType = buttonType;
			doSetup();
		}
	}

	public void setText(String text) {
		mButton.setText(text);
	}

	public void setText(int text) {
		mButton.setText(text);
	}

	public void setTextSize(float size) {
		// Applied in pixels, not scaled pixels.
		mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setTextColor(int color) {
		mButton.setTextColor(color);
	}

	private void doSetup() {
		// A resource id of 0 means none, so the image-only, text-only and image-above-text types
		// and -1 leave the current image and text as they are. For example, a selected but
		// disabled schedule button shows the "schedule on" label with the disabled check icon.
		int drawableId = 0;
		int textId = 0;
		switch (mType) {
		case BTN_TYPE_FAVORITE:
			if (mSelected) {
				drawableId = R.drawable.btn_star_on_normal_holo_dark;
				textId = R.string.ib_btn_label_favorite_on;
			} else {
				drawableId = R.drawable.btn_star_off_normal_holo_dark;
				textId = R.string.ib_btn_label_favorite_off;
			}
			Log.d("mDebug", Integer.toString(mType)+"  Favorite"); 
			break;
		case BTN_TYPE_MAP:
			drawableId = R.drawable.perm_group_location;
			textId = R.string.ib_btn_label_map;
        	Log.d("mDebug", Integer.toString(mType)+"  Map  "+Integer.toHexString(mColor)); 
			break;
		case BTN_TYPE_SCHEDULE:
			if (mSelected) {
				drawableId = R.drawable.btn_check_on_holo_dark;
				textId = R.string.ib_btn_label_schedule_on;
			} else {
				drawableId = R.drawable.btn_check_off_holo_dark;
				textId = R.string.ib_btn_label_schedule_off;
			}

			// The disabled state overrides the icon but not the label.
			if (!mButton.isEnabled()) {
				drawableId = R.drawable.btn_check_off_disable_holo_dark;
			}
        	Log.d("mDebug", Integer.toString(mType)+"  Schedule  "+Integer.toHexString(mColor)); 
			break;
		case BTN_TYPE_SHARE:
			drawableId = R.drawable.ic_menu_share_holo_dark;
			textId = R.string.ib_btn_label_share;
        	Log.d("mDebug", Integer.toString(mType)+"  Share  "+Integer.toHexString(mColor)); 
			break;
		default:
			break;
		}
		Context ctx = LibraryApplication.context;
		
		if (drawableId != 0) {
			Drawable d = ctx.getResources().getDrawable(drawableId);
			// SRC_IN keeps the icon's alpha shape and fills it with mColor.
			d.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
			setDrawable(d);
		}

		if (textId != 0) {
			setText(ctx.getResources().getString(textId));
		}
	}

	public void setDrawable(Drawable d) {
		// Image-only hides the text button and shows the drawable in the ImageButton instead.
		if (mType == BTN_TYPE_IMAGE_ONLY) {
			mButton.setVisibility(GONE);
			mImageButton.setVisibility(VISIBLE);

			mImageButton.setImageDrawable(d);
		} else if (mType == BTN_TYPE_IMAGE_ABOVE_TEXT) {
			Resources res = LibraryApplication.context.getResources();
			mButton.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			
			// drawable padding from the image-above-text dimension
			mButton.setCompoundDrawablePadding(res
					.getDimensionPixelSize(R.dimen.interaction_button_image_above_text_drawable_padding));
			
			// only the top padding is changed; the other sides keep their
			// current padding
			mButton.setPadding(mButton.getPaddingLeft(), res
					.getDimensionPixelSize(R.dimen.interaction_button_image_above_text_top_padding),
					mButton.getPaddingRight(), mButton.getPaddingBottom());
		} else {
			// Every other type, the presets included, puts the drawable to the left of the text.
			mButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		}
	}

	public void setSelected(boolean selected) {
		// Reruns doSetup so favorite and schedule swap their on/off icon and label.
		mSelected = selected;
		doSetup();
	}

	public boolean isSelected() {
		return mSelected;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the text button is disabled; doSetup then picks the disabled check icon for the
		// schedule type.
		mButton.setEnabled(enabled);
		doSetup();
	}

}
