/*
 * Reads a menu item's tile style settings from its extra properties, converting sizes from dp to
 * pixels and color strings to color ints. Subclasses supply only the setting names, the defaults
 * and the fixed-height flag through the abstract hooks. The getters here do the lookup, fall back
 * to the defaults and convert. AbstractTileAdapter reads these values once in init and again for
 * each row.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.PxConverter;

public abstract class AbstractTileFormatter {

	private Item menuItem;

	public AbstractTileFormatter(Item menuItem) {
		this.menuItem = menuItem;
	}

	public Item getMenuItem() {
		return this.menuItem;
	}

	/**
	 * The default is used when the setting is missing, blank or not an integer, and the result is
	 * converted from dp to px. The blank check trims but parseInt does not, so a value like " 40"
	 * with a space fails to parse and falls back to the default.
	 */
	public int getTitleHeight() {
		String titleHeightString = SettingsManager.getStringSetting(menuItem.getItemExtraProps(), getTitleHeightSettingName());

		int textHeight = getTitleHeightDefault();
		if(titleHeightString != null && titleHeightString.trim().length() > 0) {
			try {
				textHeight = Integer.parseInt(titleHeightString);

			} catch (NumberFormatException e) {
			}
		}
		int height = (int) PxConverter.convertDpToPixel(textHeight);
		return height;		
	}

	/**
	 * True only when the setting matches the subclass's top value, ignoring case. A missing value
	 * or any other value means false.
	 */
	public boolean alignTitleTop() {
		String titleLocation = SettingsManager.getStringSetting(this.menuItem.getItemExtraProps(), getAlignTitleTopSettingName());

		if(titleLocation != null && titleLocation.equalsIgnoreCase(getTitleLocationTopSetting())) {
			return true;
		}
		return false;
	}

	/**
	 * The setting key is the same for every subclass; only the default comes from the caller.
	 */
	public String getChildrenTitleJustification(String defaultSetting) {
		String childrenTitleJustification = SettingsManager.getStringSetting(this.menuItem.getItemExtraProps(), "ChildrenTitleJustification", defaultSetting);
		return childrenTitleJustification;
	}

	/**
	 * The setting, or the subclass default, is passed unchanged to ColorService.getColorInt.
	 */
	public int getTitleBackgroundColor() {
		String titleBackgroundColor = SettingsManager.getStringSetting(this.menuItem.getItemExtraProps(), getTitleBackgroundColorSettingName(), getTitleBackgroundColorDefault());
		int itemTitleBgColor = ColorService.getColorInt(titleBackgroundColor);

		return itemTitleBgColor;
	}

	public int getTitleColor() {
		String titleColorString = SettingsManager.getStringSetting(this.menuItem.getItemExtraProps(), getTitleColorSettingName(), getTitleColorDefault());
		int titleColor = ColorService.getColorInt(titleColorString);

		return titleColor;
	}

	/**
	 * Reads the property directly from the item rather than through SettingsManager. A missing,
	 * blank or non-numeric value gives the subclass default, which is then converted from dp to
	 * px.
	 */
	public int getTileSpacing() {
		String tileSpacingString = this.menuItem.getItemExtraProperty(getTileSpacingSettingName());

		int tileSpacing = getTileSpacingDefault();
		if(tileSpacingString != null && tileSpacingString.trim().length() > 0) {
			try {
				tileSpacing = Integer.parseInt(tileSpacingString);
			} catch (NumberFormatException e) {
			}
		}
		int spacing = (int) PxConverter.convertDpToPixel(tileSpacing);
		return spacing;
	}

	/**
	 * The integer setting, with its subclass default, is converted from dp to px.
	 */
	public int getTileHeight() {
        int height = SettingsManager.getIntegerSetting(menuItem.getItemExtraProps(), getTileHeightSettingName(), getTileHeightDefault());
        height = (int) PxConverter.convertDpToPixel(height);
        return height;
	}

	/**
	 * Hooks each subclass implements: setting names, defaults in dp or color strings, and whether
	 * tile heights stay fixed.
	 */
	public abstract int getTitleHeightDefault();	
	public abstract String getTitleHeightSettingName();	
	public abstract String getAlignTitleTopSettingName();
	public abstract String getTitleLocationTopSetting();
	public abstract String getTitleBackgroundColorSettingName();
	public abstract String getTitleBackgroundColorDefault();	
	public abstract String getTitleColorSettingName();
	public abstract String getTitleColorDefault();	
	public abstract int getTileSpacingDefault();
	public abstract String getTileSpacingSettingName();
	public abstract int getTileHeightDefault();
	public abstract String getTileHeightSettingName();
	public abstract boolean useFixedHeight();
}
