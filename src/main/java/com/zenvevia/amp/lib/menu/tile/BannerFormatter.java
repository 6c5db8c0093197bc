/*
 * Configures tile formatting for banner menus. Each hook returns a "Banner"-prefixed setting name
 * or a fixed default: a 48 dp title band, 4 dp spacing and 200 dp tiles. useFixedHeight returns
 * true, so AbstractTileAdapter does not resize tile images to their aspect ratio, and
 * StaggeredTileAdapter can shorten the first tile by its offset.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.item.Item;

public class BannerFormatter extends AbstractTileFormatter {
	
	public static final int DEFAULT_TITLE_HEIGHT = 48;
	public static final String TITLE_HEIGHT_SETTING = "BannerTitleBackgroundHeight";
	public static final String TITLE_LOCATION_SETTING = "BannerTitleLocation";
	/**
	 * alignTitleTop compares the setting to this value, ignoring case. Any other value, including
	 * TITLE_LOCATION_BOTTOM, leaves the title at the bottom.
	 */
	public static final String TITLE_LOCATION_TOP = "TopOfImage";
	public static final String TITLE_LOCATION_BOTTOM = "BottomOfImage";	
	public static final String TITLE_BACKGROUND_COLOR = "BannerTitleBackgroundColor";
	/**
	 * Passed unchanged to ColorService.getColorInt when BannerTitleBackgroundColor is not set.
	 */
	public static final String DEFAULT_TITLE_BACKGROUND_COLOR = "255,255,255,0.8";
	public static final String TITLE_COLOR_SETTING = "BannerTitleColor";
	public static final String DEFAULT_TITLE_COLOR = "0,0,0,1.0";
	public static final int DEFAULT_TILE_SPACING = 4;
	public static final String TILE_SPACING_SETTING = "BannerSpacing";
	/**
	 * Given in dp; getTileHeight converts it to pixels.
	 */
	public static final int DEFAULT_TILE_HEIGHT = 200;
	public static final String TILE_HEIGHT_SETTING = "BannerHeight";
	
	/**
	 * A fixed height means image loading never changes the tile's height, and the first-tile
	 * offset adjustment can apply.
	 */
	@Override
	public boolean useFixedHeight() {
		return true;
	}
	
	public BannerFormatter(Item menuItem) {
		super(menuItem);
	}	
	@Override
	public int getTitleHeightDefault() {
		return DEFAULT_TITLE_HEIGHT;
	}
	@Override
	public String getTitleHeightSettingName() {
		return TITLE_HEIGHT_SETTING;
	}
	
	@Override
	public String getAlignTitleTopSettingName() {
		return TITLE_LOCATION_SETTING;
	}
	@Override
	public String getTitleLocationTopSetting() {
		return TITLE_LOCATION_TOP;
	}
	@Override
	public String getTitleBackgroundColorSettingName() {
		return TITLE_BACKGROUND_COLOR;
	}
	@Override
	public String getTitleBackgroundColorDefault() {
		return DEFAULT_TITLE_BACKGROUND_COLOR;
	}
	@Override
	public String getTitleColorSettingName() {
		return TITLE_COLOR_SETTING;
	}
	@Override
	public String getTitleColorDefault() {
		return DEFAULT_TITLE_COLOR;
	}	
	@Override
	public int getTileSpacingDefault() {
		return DEFAULT_TILE_SPACING;
	}
	@Override
	public String getTileSpacingSettingName() {
		return TILE_SPACING_SETTING;
	}
	@Override
	public int getTileHeightDefault() {
		return DEFAULT_TILE_HEIGHT;
	}
	@Override
	public String getTileHeightSettingName() {
		return TILE_HEIGHT_SETTING;
	}
}
