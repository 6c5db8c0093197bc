/*
 * Holds the ZennoTia settings read from a string map. Domain and app are required; show, psg,
 * region, splash mode and GCM sender id are optional. It also holds a JSON map of the last status
 * seen per zennotia_id and the notification registration. sharedInstance lazily creates one
 * instance that ZennoTiaActivity, ZennoTiaMonitor and the GCM code all share. isReady reports true
 * only after a setup call has stored non-null domain and app.
 */
package com.zennotia.android.lib;

import java.util.Map;

import org.json.JSONObject;

public class ZennoTiaConfig {
	public static final String CONF_DOMAIN = "domain";
	public static final String CONF_APP = "app";
	public static final String CONF_SHOW = "show";
	public static final String CONF_PSG = "psg";
	public static final String CONF_REGION = "region";
	public static final String CONF_SPLASH = "splash";
	public static final String CONF_GCM_SENDER_ID = "gcmSenderId";
	private String os;

	/* config info for the ipowows iapi */
	private String domain;
	private String app;
	private String show;
	private String psg;
	private String region;
	/**
	 * Splash counts as enabled only when this is exactly "enabled", so it is off by default.
	 */
	private String splash = "disabled";
	/**
	 * A null or empty sender id means push notifications are not integrated.
	 */
	private String gcmSenderId = null;

	/**
	 * ZennoTiaMonitor keys this by zennotia_id and stores each entry's latest status in it, so
	 * stage changes can be detected on the next poll.
	 */
	private JSONObject ipowows = new JSONObject();
	private NotificationRegistration notificationRegistration;

	private static ZennoTiaConfig instance = null;

	protected ZennoTiaConfig() {
	}

	public static ZennoTiaConfig sharedInstance() {
		if (instance == null) {
			instance = new ZennoTiaConfig();
		}

		return instance;
	}

	/**
	 * Sets up the config without a notification registration.
	 * 
	 * @param configData
	 *            must contain at least the domain and the app
	 */
	public Boolean setup(Map<String, String> configData) {
		return setup(configData, null);
	}

	public Boolean setup(Map<String, String> configData, NotificationRegistration nr) {
		Boolean setupSuccessful;

		// The registration is replaced even when setup fails, and passing null clears it.
		notificationRegistration = nr; // can be null

		// containsKey passes even if a key maps to null. The domain or app is then stored as null
		// and isReady stays false.
		if (configData != null && configData.containsKey(CONF_DOMAIN) && configData.containsKey(CONF_APP)) {
			os = "android"; // default
			domain = configData.get(CONF_DOMAIN);
			app = configData.get(CONF_APP);

			// Optional keys overwrite only when present, so values from an earlier setup survive a
			// later map that omits them.
			if (configData.containsKey(CONF_SHOW)) {
				show = configData.get(CONF_SHOW);
			}
			if (configData.containsKey(CONF_PSG)) {
				psg = configData.get(CONF_PSG);
			}
			if (configData.containsKey(CONF_REGION)) {
				region = configData.get(CONF_REGION);
			}
			if (configData.containsKey(CONF_SPLASH)) {
				splash = configData.get(CONF_SPLASH);
			}
			if (configData.containsKey(CONF_GCM_SENDER_ID)) {
				gcmSenderId = configData.get(CONF_GCM_SENDER_ID);
			}
			setupSuccessful = true;
		} else {
			setupSuccessful = false;
		}
		return setupSuccessful;
	}

	public Boolean isReady() {
		// Returns true once domain and app are both non-null.
		return (domain != null && app != null) ? true : false;
	}

	public boolean isZennoTiaIntegratedWithPushNotification() {
		return isZennoTiaIntegratedWithPushNotification(gcmSenderId);
	}

	public static boolean isZennoTiaIntegratedWithPushNotification(String gcmSenderId) {
		// The static form lets a sender id be checked before the config is set up. Example: ""
		// gives false.
		return (gcmSenderId != null && !gcmSenderId.isEmpty());
	}
	
	public String getGcmSenderId() {
		return gcmSenderId;
	}

	public String getOs() {
		return this.os;
	}

	public String getDomain() {
		return this.domain;
	}

	public String getApp() {
		return this.app;
	}

	public String getShow() {
		return this.show;
	}

	public String getPsg() {
		return this.psg;
	}

	public String getRegion() {
		return this.region;
	}

	/**
	 * 
	 * @param region
	 *            may come from different sources, set it to override previous
	 *            set region
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	public JSONObject getIPowows() {
		return ipowows;
	}

	public void setIPowows(JSONObject ipowows) {
		this.ipowows = ipowows;
	}

	public NotificationRegistration getNotificationRegistration() {
		return notificationRegistration;
	}

	public void setNotificationRegistration(NotificationRegistration nr) {
		notificationRegistration = nr;
	}

	public boolean isSplashEnabled() {
		return ("enabled".equals(splash)) ? true : false;
	}
}
