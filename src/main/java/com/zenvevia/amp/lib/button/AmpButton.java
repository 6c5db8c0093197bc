/*
 * Builds a button whose background and text colors come from app domain settings or from colors
 * the caller passes in. Each constructor lets Button apply its style first. It then replaces the
 * background with a state list of recolored, layered drawables and the text color with a per-state
 * color list. Background layers are mutated copies of two drawable resources, recolored through
 * setColors. A blank or missing color leaves the inherited background or text color in place.
 */
package com.zenvevia.amp.lib.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;

public class AmpButton extends Button {
	
	public static final String BUTTON_COLOR_ADS = "buttoncolor";
	public static final String BUTTON_PRESSED_COLOR_ADS = "buttonpressedcolor";
	public static final String BUTTON_DISABLED_TEXT_COLOR_ADS = "buttondisabledtextcolor";
	public static final String BUTTON_TEXT_COLOR_ADS = "buttontextcolor";
	public static final String BUTTON_PRESSED_TEXT_COLOR_ADS = "buttonpressedtextcolor";
	
	/**
	 * Alpha strings passed to ColorService with the base color, for the stroke and the pressed
	 * glow.
	 */
	private static final String BUTTON_SHADOW_ALPHA = "136";
	private static final String PRESSED_GLOW_ALPHA = "144";
	private static final int STROKE_WIDTH = 2;
	/**
	 * Disabled text color used when no disabled color is given, in the string form ColorService
	 * parses.
	 */
	private static final String BUTTON_DISABLED_TEXT_COLOR_DEFAULT = "100,100,100,1.0";
	
	public AmpButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupButtonBackground();
		setupTextColor();
	}

	public AmpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupButtonBackground();
		setupTextColor();
	}

	public AmpButton(Context context) {
		super(context);
		setupButtonBackground();
		setupTextColor();
	}
	
	@SuppressWarnings("deprecation")
	private void setupButtonBackground() {
		Drawable regularDrawable = getRegularBackground();
		Drawable pressedDrawable = getPressedBackground();
		setBackground(regularDrawable, pressedDrawable);
	}

	@SuppressWarnings("deprecation")
	public void setBackground(Drawable regularDrawable, Drawable pressedDrawable) {
		// A null regular drawable, which comes from a blank color, skips the change, so the button
		// keeps the background from its style.
		if (regularDrawable != null) {
            Drawable activeDrawable;
            // With no pressed drawable, the pressed state reuses the regular one, so pressing
            // shows no change.
            if (pressedDrawable == null) {
            	activeDrawable = regularDrawable;
            }
            else {
            	activeDrawable = pressedDrawable;
            }
            // StateListDrawable uses the first entry that matches, so pressed must be added first;
            // enabled and disabled both map to the regular drawable.
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[] { android.R.attr.state_pressed }, 
            					   activeDrawable);
            stateDrawable.addState(new int[] { android.R.attr.state_enabled }, 
                                   regularDrawable);
            stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, 
                                    regularDrawable);
            setBackgroundDrawable(stateDrawable);
        }
	}

	/**
	 * Runs the same pipeline as the settings-driven setup but with caller-supplied color strings;
	 * a blank string skips that drawable.
	 */
	public void setBackground(String regularColor, String pressedColor) {
		setBackground(getRegularBackground(regularColor), getPressedBackground(pressedColor));
	}

	private Drawable getRegularBackground() {
		String colorString = LibraryApplication.getAppDomainSetting(BUTTON_COLOR_ADS);
		return getRegularBackground(colorString);
	}

	private Drawable getRegularBackground(String colorString) {
		LayerDrawable button = null;
		if (colorString != null && colorString.trim().length() != 0) {
			// mutate() gives this button its own drawable state, so recoloring does not change
			// other buttons loaded from the same resource. In this layout, layers 2 and 3 are the
			// sides and the main face.
			button = (LayerDrawable) LibraryApplication.context.getResources().getDrawable(R.drawable.amp_button_background).mutate();
			GradientDrawable sides = (GradientDrawable) button.getDrawable(2);
			GradientDrawable mainButton = (GradientDrawable) button.getDrawable(3);
			setColors(colorString, sides, mainButton);
		}
		return button;
	}

	private Drawable getPressedBackground() {
		String pressedColorString = LibraryApplication.getAppDomainSetting(BUTTON_PRESSED_COLOR_ADS);
		return getPressedBackground(pressedColorString);
	}

	private Drawable getPressedBackground(String pressedColor) {
		LayerDrawable pressed = null;
		if (pressedColor != null && pressedColor.trim().length() != 0) {
			// The pressed layout adds a glow at layer 0, which moves the sides and main face to
			// layers 3 and 4.
			pressed = (LayerDrawable) LibraryApplication.context.getResources().getDrawable(R.drawable.amp_button_background_pressed).mutate();
			
			// manually handle the glow because its thickness and alpha changes
			int pressedColorGlow = ColorService.getColorInt(pressedColor, PRESSED_GLOW_ALPHA);
			GradientDrawable glow = (GradientDrawable) pressed.getDrawable(0);
			glow.setColor(pressedColorGlow);
			
			GradientDrawable sides = (GradientDrawable) pressed.getDrawable(3);
			GradientDrawable mainButton = (GradientDrawable) pressed.getDrawable(4);
			setColors(pressedColor, sides, mainButton);
		}
		return pressed;
	}
	
	/**
	 * Sides and face get the opaque color; the face stroke uses the same color with the shadow
	 * alpha, STROKE_WIDTH dp wide, converted to pixels.
	 */
	private void setColors(String colorString, GradientDrawable sides, GradientDrawable mainButton) {
		// get the colors from the parsed string
		int solidPressedColor = ColorService.getColorInt(colorString);
		int pressedStrokeColor = ColorService.getColorInt(colorString, BUTTON_SHADOW_ALPHA);

		// set our colors to the drawables. Do this here because those drawables are different for pressed/unpressed
		sides.setColor(solidPressedColor);
		mainButton.setColor(solidPressedColor);
		mainButton.setStroke((int) PxConverter.convertDpToPixel(STROKE_WIDTH), pressedStrokeColor);
	}
	
	private void setupTextColor() {
		String textColorString = LibraryApplication.getAppDomainSetting(BUTTON_TEXT_COLOR_ADS);
		String pressedTextColorString = LibraryApplication.getAppDomainSetting(BUTTON_PRESSED_TEXT_COLOR_ADS);
		String disabledTextColorString = LibraryApplication.getAppDomainSetting(BUTTON_DISABLED_TEXT_COLOR_ADS);
		setTextColor(textColorString, pressedTextColorString, disabledTextColorString);
	}

	public void setTextColor(String textColorString, String pressedTextColorString) {
		setTextColor(textColorString, pressedTextColorString, null);
	}
	
	public void setTextColor(String textColorString, String pressedTextColorString, String disabledTextColorString) {
		// A missing pressed color falls back to the normal text color. A null normal color leaves
		// the inherited text color unchanged, whatever the other two are.
		if (pressedTextColorString == null) {
			pressedTextColorString = textColorString;
		}
		if (textColorString != null) {
			int buttonTextColor = ColorService.getColorInt(textColorString);
			int buttonPressedTextColor = ColorService.getColorInt(pressedTextColorString);
			int disabledTextColor = Utils.isNullOrEmpty(disabledTextColorString) ?  ColorService.getColorInt(BUTTON_DISABLED_TEXT_COLOR_DEFAULT) : ColorService.getColorInt(disabledTextColorString);
			
			// ColorStateList takes the first state set that matches: pressed and focused share the
			// pressed color, disabled comes next, and the empty set catches every other state with
			// the normal color. For example, with a null pressed color, a focused button shows the
			// normal color.
			ColorStateList textColor = new ColorStateList(
					new int[][]{
						new int[]{android.R.attr.state_pressed},
						new int[]{android.R.attr.state_focused},
						new int[]{-android.R.attr.state_enabled},
						new int[]{}
					},
					new int[]{buttonPressedTextColor, buttonPressedTextColor, disabledTextColor, buttonTextColor});
			setTextColor(textColor);
		}
	}
}
