package com.zenvevia.amp.lib.host;

import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

import javax.inject.Inject;

/**
 * Exposes different facilities related to the host of the application, such as different URL's for the data service, etc
 * 
 */
public class HostProvider {
	
	private static String TAG = "HostProvider";
	
	private static final String UAT_PREFIX = "uat";
	private static final String STAGING_PREFIX = "staging";
	private static final String STAGING_PREFIX_ALT = "stg";
	private static final String DEV_PREFIX = "dev";
	
	private static final String DATA_PREFIX = "data";
	private static final String FF_PREFIX = "ff";
	private static final String SCORING_PREFIX = "scoring";
	private static final String TOPICS_PUSH = "PushNotifications.svc/topic/";
	private static final String TOPICS_SUBSCRIBE_PREFIX = "subscribe";
	private static final String TOPICS_UNSUBSCRIBE_PREFIX = "unsubscribe";
	
	private String baseHostName;
	private String currEnviroPrefix;
	private Environment currentEnvironment = Environment.PRODUCTION;

	@Inject
	public HostProvider() {
		// The environment is set before the base host name. Both read LibraryApplication.context,
		// which must be ready before construction.
		setupDefaultEnvironment();
		setupBaseHostName();
	}
	
	/**
	 * Sets up the default environment from the resource
	 */
	public void setupDefaultEnvironment()
	{	
		setEnvironment(LibraryApplication.context.getString(R.string.host_environment_prefix));
	}
	
	/**
	 * Sets the current environment
	 * @param prefix The environment prefix to set
	 */
	public void setEnvironment(String prefix)
	{				
		Log.d(TAG+ "-setEnvironment():", "prefix=" + prefix);
		
		currEnviroPrefix = prefix;
		
		// A null, empty or whitespace-only prefix means production. The prefix is not trimmed
		// before matching, so " uat" also falls through to production.
		if(currEnviroPrefix != null && currEnviroPrefix.trim().length()!=0)
		{
			if(currEnviroPrefix.equals(UAT_PREFIX))
			{
				currentEnvironment = Environment.UAT;
			}
			else if(currEnviroPrefix.equals(STAGING_PREFIX) || currEnviroPrefix.equals(STAGING_PREFIX_ALT))
			{
				currentEnvironment = Environment.STAGING;
				// "stg" is stored as "staging", so URLs always use the long form.
				currEnviroPrefix = STAGING_PREFIX;
			}
			else if(currEnviroPrefix.equals(DEV_PREFIX))
			{
				currentEnvironment = Environment.DEVELOPMENT;
			}
			else
			{
				currentEnvironment = Environment.PRODUCTION;
				// Any unknown prefix is treated as production with no prefix.
				currEnviroPrefix = "";
			}
		}
		else
		{
			currentEnvironment = Environment.PRODUCTION;
			currEnviroPrefix = "";
		}
		
		Log.d(TAG + "-setEnvironment():", "currEnviroPrefix=" + currEnviroPrefix);
		Log.d(TAG + "-setEnvironment():", "currentEnvironment=" + currentEnvironment);
	}

	public void setupBaseHostName()
	{
		baseHostName = LibraryApplication.context.getString(R.string.base_host_name);
	}

	/**
	 * Returns the proper host for the data service based on the current environment
	 */
	public String getDataServiceUrl()
	{
		return getUrl(DATA_PREFIX);
	}

	/**
	 * Returns the proper host for the ff service based on the current environment
	 */
	public String getFFServiceUrl()
	{
		return getUrl(FF_PREFIX);
	}

	public String getScoringServiceUrl()
	{
		return getUrl(SCORING_PREFIX);
	}

	/**
	 * Paths are appended straight after the base host name, so the base host name must end with
	 * its own "/" separator.
	 */
	public String getTopicSubscribe() { return getDataServiceUrl() + TOPICS_PUSH + TOPICS_SUBSCRIBE_PREFIX; }

	public String getTopicUnSubscribe() { return getDataServiceUrl() + TOPICS_PUSH + TOPICS_UNSUBSCRIBE_PREFIX; }
	
	public String getTopicRSSUrl() {
		// This uses the same scheme as getUrl with a fixed "rss" prefix. The trailing "?" leaves
		// the query string for the caller to fill in.
		String url = "rss." + baseHostName;
		
		if(currentEnvironment != Environment.PRODUCTION)
		{
			url = currEnviroPrefix + "." + url;
		}
		
		return "http://" + url + "app/" + AppDomain.getAppDomainID() + "/rss/feeds/?";
	}
	
	/**
	 * Returns the current environment
	 */
	public Environment getEnvironment()
	{
		return currentEnvironment;
	}
	
	/**
	 * Indicates whether we're using production environment or not
	 */
	public boolean isProduction()
	{
		return (currentEnvironment == Environment.PRODUCTION);
	}
	
	/**
	 * Builds up the url string given a prefix for an environment/production
	 */
	public String getUrl(String prefix)
	{
		String url = prefix + "." + baseHostName;
		if(currentEnvironment != Environment.PRODUCTION)
		{
			url = currEnviroPrefix + "." + url;
		}
		
		return "http://" + url;
	}
	
	private enum Environment
	{
		DEVELOPMENT, STAGING, UAT, PRODUCTION		
	}
}
