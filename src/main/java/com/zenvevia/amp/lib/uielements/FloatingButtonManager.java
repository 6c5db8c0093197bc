/*
 * Styles and positions an existing ImageButton from app domain settings. setupButton runs three
 * steps in turn: it installs a pressed/normal icon pair, then a pressed/normal pair of oval
 * backgrounds, then a gravity read from a location setting. Icons come from URLs in the settings
 * when these are set, otherwise from a bundled drawable. Colours are turned into ints by
 * ColorService. Every step writes to the one button given to the constructor, and nothing is done
 * if that button is null.
 */
package com.zenvevia.amp.lib.uielements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.image.DrawableWrapper;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;

public class FloatingButtonManager {
	public static final String FLOATING_BUTTON_DISPLAY = "ShowFloatingButton";
	public static final String FLOATING_BUTTON_LOCATION = "FloatingButtonLocation";
	public static final String FLOATING_BUTTON_ITEM_ID = "FloatingButtonItemId";

	public static final String FLOATING_BUTTON_BACKGROUND = "FloatingButtonBackgroundColor";
	public static final String FLOATING_BUTTON_SELECTED_BACKGROUND = "FloatingButtonSelectedBackgroundColor";

	public static final String FLOATING_BUTTON_ICON = "FloatingButtonIcon";
	public static final String FLOATING_BUTTON_SELECTED_ICON = "FloatingButtonSelectedIcon";

	/**
	 * Icon edge length in dp, converted to pixels before any image is requested.
	 */
	private static final int ICON_SIZE = 60;

	/**
	 * Accepted location values, matched without regard to case; any other non-empty value falls
	 * back to bottom right.
	 */
	private static final String BOTTOM_LEFT = "bottom left";
	private static final String BOTTOM_CENTER = "bottom center";
	private static final String BOTTOM_RIGHT = "bottom right";
	private static final String TOP_LEFT = "top left";
	private static final String TOP_CENTER = "top center";
	private static final String TOP_RIGHT = "top right";

	private ImageButton button;

	public FloatingButtonManager(ImageButton button) {
		this.button = button;
	}

	public void setupButton() {
		// A null button skips all three steps.
		if (button != null) {
			setIcon();
			setBackground();
			setupLocation();
		}
	}

	private void setIcon() {
		int iconSize = (int) PxConverter.convertDpToPixel(ICON_SIZE);

		Drawable icon;
		String iconUrl = LibraryApplication
				.getAppDomainSetting(FLOATING_BUTTON_ICON);
		if (iconUrl != null) {
			// The file name is the text after the last slash, so ".../img/star.png" gives
			// "star.png"; with no slash, lastIndexOf returns -1 and the whole URL is used.
			String iconName = iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
			icon = ImageFinder.getDrawable(iconName, iconUrl, iconSize);
		} else {
			icon = LibraryApplication.context.getResources().getDrawable(
					R.drawable.button_floating);
		}

		Drawable selectedIcon;
		String selectedIconUrl = LibraryApplication
				.getAppDomainSetting(FLOATING_BUTTON_SELECTED_ICON);
		if (selectedIconUrl != null) {
			String iconName = selectedIconUrl.substring(selectedIconUrl
					.lastIndexOf("/") + 1);
			selectedIcon = ImageFinder.getDrawable(iconName, selectedIconUrl,
					iconSize);
		} else {
			// With no selected icon set, both states share one drawable, so pressing does not
			// change the icon.
			selectedIcon = icon;
		}

		// create state list drawable
		StateListDrawable stateIcon = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed entry must come
		// before the empty catch-all set, or the pressed icon would never show.
		stateIcon.addState(new int[] { android.R.attr.state_pressed },
				selectedIcon);
		stateIcon.addState(new int[] {}, icon);

		button.setImageDrawable(stateIcon);
	}

	@SuppressLint("NewApi")
	private void setBackground() {
		String backgroundColor = LibraryApplication
				.getAppDomainSetting(FLOATING_BUTTON_BACKGROUND);
		// The colour string is passed on as read, including null, so ColorService decides what a
		// missing setting becomes.
		int backgroundColorInt = ColorService.getColorInt(backgroundColor);

		String selectedBackgroundColor = LibraryApplication
				.getAppDomainSetting(FLOATING_BUTTON_SELECTED_BACKGROUND);
		int selectedBackgroundColorInt = ColorService
				.getColorInt(selectedBackgroundColor);

		android.graphics.drawable.StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				createDrawable(selectedBackgroundColorInt));
		// Same ordering rule as for the icon: the empty state set matches every state, so it goes
		// last.
		drawable.addState(new int[] {}, createDrawable(backgroundColorInt));

		DrawableWrapper.setBackgroundDrawable(button, drawable);
	}

	/**
	 * Builds a new oval filled with the given colour; each state gets its own instance because the
	 * colour lives in that drawable's paint.
	 */
	private Drawable createDrawable(int backgroundColor) {
		OvalShape ovalShape = new OvalShape();
		ShapeDrawable shapedrawable = new ShapeDrawable(ovalShape);
		shapedrawable.getPaint().setColor(backgroundColor);

		return shapedrawable;
	}

	private void setupLocation() {
		// The button's parent must be a FrameLayout, since its layout params are cast to
		// FrameLayout.LayoutParams.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) button
				.getLayoutParams();
		String buttonGravity = LibraryApplication
				.getAppDomainSetting(FLOATING_BUTTON_LOCATION);
		// With no layout params, or a missing or empty setting, the gravity declared in the layout
		// is kept.
		if (layoutParams != null && buttonGravity != null
				&& !buttonGravity.isEmpty()) {
			if (buttonGravity.equalsIgnoreCase(BOTTOM_LEFT)) {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			} else if (buttonGravity.equalsIgnoreCase(BOTTOM_CENTER)) {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
			} else if (buttonGravity.equalsIgnoreCase(BOTTOM_RIGHT)) {
				layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			} else if (buttonGravity.equalsIgnoreCase(TOP_LEFT)) {
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			} else if (buttonGravity.equalsIgnoreCase(TOP_CENTER)) {
				layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
			} else if (buttonGravity.equalsIgnoreCase(TOP_RIGHT)) {
				layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			} else {
				// Unrecognised values such as "middle" fall back to bottom right.
				layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			}
		}
	}

	public void setupButtonClick(final Item item, final Activity activity) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

}
