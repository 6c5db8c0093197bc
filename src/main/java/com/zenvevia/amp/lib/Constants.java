/*
 * Shared string keys for item types, ads and the ads settings screen; interface fields are
 * implicitly public, static and final.
 */
package com.zenvevia.amp.lib;

public interface Constants {
    public static String ITEM_TYPE = "itemtype";

    //Ads constants
    public static String BANNER_AD_UNIT_ID = "BannerAdUnitId";
    public static String BANNER_AD_UNIT_INHERITANCE = "BannerAdUnitInheritance";
    public static String SPONSORSHIP_SYSTEM_SUPPORT = "SponsorshipSystemSupport";
    public static String BANNER_AD_OFFLINE_URL = "BannerAdOfflineUrl";
	public static String FLOATING_BUTTON_DISPLAY = "ShowFloatingButton";
	public static String FLOATING_BUTTON_ITEM_ID = "FloatingButtonItemId";

    //Ads settings screen constants
    String ADS_APP_SETTINGS_FUNCTIONS = "AppSettingsFunctions".toLowerCase();
    String ADS_APP_SETTINGS_SCREEN_ENABLED = "AppSettingsScreenEnabled".toLowerCase();
    String ADS_INCLUDE_SYNC_NOW = "IncludeSyncNow".toLowerCase();
}
