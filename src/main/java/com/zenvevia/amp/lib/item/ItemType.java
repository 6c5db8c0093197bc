/*
 * Holds the lowercase type names that items can carry, plus a check for whether a given string is
 * one of them. The check lowercases its input and compares it against the full set of constants. A
 * new type therefore has to be added both as a constant and to the chain in isValidType, or it
 * will be rejected.
 */
package com.zenvevia.amp.lib.item;

public class ItemType {
	/**
	 * Every value here is lowercase, and isValidType depends on that, because it lowercases only
	 * its input before comparing.
	 */
	public static final String APP_LAUNCH = "applaunch";
	public static final String CHALLENGE = "challenge";
	public static final String CHALLENGEOBJECTIVE = "challengeobjective";
	public static final String CUSTOM_CONTENT_POINTER = "customcontentpointer";
	public static final String EVENT = "event";
	public static final String FORM = "form";
	public static final String FRIEND_FINDER = "friendfinder";
	public static final String HEADER = "header";
	public static final String KEYWORD_GROUP = "keywordgroup";
	public static final String LOCATION = "location";
	public static final String LOGIN_SCREEN = "loginscreen";
	public static final String MAP = "map";
	public static final String MEMBER_CARD = "membercard";
	public static final String MEDIA = "media";
	public static final String MENU = "menu";
	public static final String MESSAGEINBOX = "messageinbox";
	public static final String MIXEDMENU = "mixedmenu";
	public static final String MY_SCHEDULE = "myschedule";
	public static final String NEAREST_LOCATION_FINDER = "nearestlocationfinder";
	public static final String PAGE = "page";
	public static final String POINT_OF_INTEREST = "pointofinterest";
	public static final String POSTCARD = "postcard";
	public static final String PROFILE = "profile";
	public static final String QR_CODE_SCANNER = "qrcodescanner";
	public static final String RSS_FEED = "rssfeed";
	public static final String SCHEDULE = "schedule";
	public static final String SCHEDULE_VIEW = "scheduleview";
	public static final String SCORE_CARD = "scorecard";
	public static final String SEARCH = "search";
	public static final String SETTINGS = "settings";
	public static final String SURVEY = "survey";
	public static final String TOUR = "tour";
	public static final String TWITTER = "twitter";
	public static final String URL = "url";
	public static final String USER_DATA_COLLECTION = "userdatacollection";
	public static final String WEATHER = "weather";
	
	/**
	 * Returns true when the input, ignoring case, equals one of the constants in this class; each
	 * of the 36 constants appears exactly once in the chain. For example "RssFeed" becomes
	 * "rssfeed" and matches RSS_FEED, but "rss_feed" matches nothing and returns false. A null
	 * type throws NullPointerException from toLowerCase before any comparison runs.
	 */
	public static boolean isValidType(String type){
		String typeLCase = type.toLowerCase();
		return typeLCase.equals(ItemType.APP_LAUNCH) ||
				typeLCase.equals(ItemType.CUSTOM_CONTENT_POINTER) ||
				typeLCase.equals(ItemType.EVENT) ||
				typeLCase.equals(ItemType.FORM) ||
				typeLCase.equals(ItemType.FRIEND_FINDER) ||
				typeLCase.equals(ItemType.HEADER) ||
				typeLCase.equals(ItemType.KEYWORD_GROUP) ||
				typeLCase.equals(ItemType.LOCATION) ||
				typeLCase.equals(ItemType.LOGIN_SCREEN) ||
				typeLCase.equals(ItemType.MAP) ||
				typeLCase.equals(ItemType.MEMBER_CARD) ||
				typeLCase.equals(ItemType.MEDIA) ||
				typeLCase.equals(ItemType.MENU) ||
				typeLCase.equals(ItemType.MY_SCHEDULE) ||
				typeLCase.equals(ItemType.PAGE) ||
				typeLCase.equals(ItemType.POINT_OF_INTEREST) ||
				typeLCase.equals(ItemType.POSTCARD) ||
				typeLCase.equals(ItemType.PROFILE) ||
				typeLCase.equals(ItemType.QR_CODE_SCANNER) ||
				typeLCase.equals(ItemType.RSS_FEED) ||
				typeLCase.equals(ItemType.SCHEDULE) ||
				typeLCase.equals(ItemType.SCHEDULE_VIEW) ||
				typeLCase.equals(ItemType.SCORE_CARD) ||
				typeLCase.equals(ItemType.SEARCH) ||
				typeLCase.equals(ItemType.SETTINGS) ||
				typeLCase.equals(ItemType.SURVEY) ||
				typeLCase.equals(ItemType.TOUR) ||
				typeLCase.equals(ItemType.TWITTER) ||
				typeLCase.equals(ItemType.URL) ||	
				typeLCase.equals(ItemType.WEATHER) ||
				typeLCase.equals(ItemType.CHALLENGE) ||
				typeLCase.equals(ItemType.CHALLENGEOBJECTIVE) ||
				typeLCase.equals(ItemType.MESSAGEINBOX) ||
				typeLCase.equals(ItemType.NEAREST_LOCATION_FINDER) ||
				typeLCase.equals(ItemType.USER_DATA_COLLECTION) ||
				typeLCase.equals(ItemType.MIXEDMENU);
	}
}
