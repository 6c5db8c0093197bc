/*
 * Looks up configuration values by name through a chain of fallbacks and converts them to strings,
 * colours, booleans, integers, doubles and floats. The Bundle and Map overloads lower-case the
 * name and check the given arguments or properties, plus a parent map in two overloads. Then they
 * fall back to LibraryApplication's app-domain settings, treating null or empty as missing. The
 * item-id overloads read per-item extra properties from a database, then app-domain settings. They
 * lock the main database around the lookup unless the caller passes a database. The typed getters
 * delegate to a string getter and parse its result.
 */
package com.zenvevia.amp.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.util.Utils;

import java.util.Map;

public class SettingsManager
{
	public static final String IEP_SHOWLOCATIONS = "showlocations";

	/**
	 * Returns null when no source has a non-empty value.
	 */
	public static String getStringSetting(Bundle arguments, String settingName)
	{
		return SettingsManager.getStringSetting(arguments, settingName, null);
	}
	
	public static String getStringSetting(Bundle arguments, String settingName, String defaultString)
	{
		String setting = null;
		
		// Because the name is lower-cased first, keys in the Bundle must be lower case to match;
		// asking for "TextSize" looks up "textsize".
		settingName = settingName.toLowerCase();
		setting = arguments.getString(settingName);
		
		if (Utils.isNullOrEmpty(setting))
		{
			setting = LibraryApplication.getAppDomainSetting(settingName); 
		}
		
		// An empty string from every source yields defaultString, so callers never receive "".
		return (!Utils.isNullOrEmpty(setting) ? setting : defaultString);
	}
	
	public static String getStringSetting(Map<String, String> properties, String settingName)
	{
		return SettingsManager.getStringSetting(properties, settingName, null);
	}
	
	public static String getStringSetting(Map<String, String> properties, String settingName, String defaultString)
	{
		String setting = null;
		
		settingName = settingName.toLowerCase();
		setting = properties.get(settingName);
		
		if (Utils.isNullOrEmpty(setting))
		{
			setting = LibraryApplication.getAppDomainSetting(settingName); 
		}
		
		return (!Utils.isNullOrEmpty(setting) ? setting : defaultString);
	}
	
	/**
	 * Checks three levels, stopping at the first non-empty value: properties, then
	 * parentProperties, then app-domain settings. Both maps must be non-null.
	 */
	public static String getStringSetting(Map<String, String> properties, Map<String, String> parentProperties, String settingName, String defaultString)
	{
		String setting = null;
		
		settingName = settingName.toLowerCase();
		setting = properties.get(settingName);
		
		if (Utils.isNullOrEmpty(setting))
		{
			setting = parentProperties.get(settingName);
			
			if (Utils.isNullOrEmpty(setting))
			{
				setting = LibraryApplication.getAppDomainSetting(settingName); 
			}
		}
		
		return (!Utils.isNullOrEmpty(setting) ? setting : defaultString);
	}
	
	/**
	 * The default -1 has every bit set, which Color reads as opaque white.
	 */
	public static int getColorSetting(Bundle arguments, String key)
	{
		return getColorSetting(arguments, key, -1);
	}
	
	public static int getColorSetting(Bundle arguments, String key, int defaultColor)
	{
		int color = defaultColor;
		String value = SettingsManager.getStringSetting(arguments, key, null);
		
		if (value != null)
		{
			try
			{
				// Expects "red,green,blue,alpha" with integer channels and alpha as a fraction.
				// For example "255,0,0,0.5" gives alpha (int)127.5 = 127, a half-transparent red.
				// Fewer than four parts or non-numeric text throws, and the catch below keeps
				// defaultColor.
				String[] comps = value.split(",");
				
				int alpha = (int)(Float.parseFloat(comps[3]) * 255);
				int red = Integer.parseInt(comps[0]);
				int green = Integer.parseInt(comps[1]);
				int blue = Integer.parseInt(comps[2]);
				
				color = Color.argb(alpha, red, green, blue);
			}
			catch (Exception e) { }  // if the parsing fails, do nothing, just return the defaultColor
		}
		
		return color;
	}
	
	public static boolean getBooleanSetting(Map<String, String> properties, String settingName, boolean defaultSetting)
	{		
		String settingString = getStringSetting(properties, settingName, null);
		
		boolean setting = defaultSetting;
		
		if (!Utils.isNullOrEmpty(settingString))
		{
			// parseBoolean gives true only for "true" in any case. Any other non-empty text, such
			// as "yes" or "1", gives false rather than defaultSetting.
			setting = Boolean.parseBoolean(settingString);
		}
				
		return setting;
	}
	
	public static boolean getBooleanSetting(Bundle arguments, String settingName, boolean defaultSetting)
	{		
		String settingString = getStringSetting(arguments, settingName, null);
		
		boolean setting = defaultSetting;
		
		if (!Utils.isNullOrEmpty(settingString))
		{
			setting = Boolean.parseBoolean(settingString);
		}
				
		return setting;
	}
	
	public static int getIntegerSetting(Map<String, String> properties, String settingName, int defaultSetting)
	{	
		String settingString = getStringSetting(properties, settingName, null);
		
		int setting = defaultSetting;
		
		if (!Utils.isNullOrEmpty(settingString))
		{
			// This overload has no try block, so a non-numeric value throws NumberFormatException
			// to the caller.
			setting = Integer.parseInt(settingString);
		}
					
		return setting;
	}
	
	public static int getIntegerSetting(Map<String, String> properties, Map<String, String> parentProperties, String settingName, int defaultSetting)
	{	
		String settingString = getStringSetting(properties, parentProperties, settingName, null);
		
		int setting = defaultSetting;
		
		if (!Utils.isNullOrEmpty(settingString))
		{
			setting = Integer.parseInt(settingString);
		}
					
		return setting;
	}
	
	public static int getIntegerSetting(Bundle arguments, String settingName)
	{
		return getIntegerSetting(arguments, settingName, 0);
	}
	
	public static int getIntegerSetting(Bundle arguments, String settingName, int defaultSetting)
	{
		int setting = 0;
		
		String settingString = null;
		
		settingName = settingName.toLowerCase();
		settingString = arguments.getString(settingName);
		
		if (Utils.isNullOrEmpty(settingString))
		{
			settingString = LibraryApplication.getAppDomainSetting(settingName); 
		}
		
		if (!Utils.isNullOrEmpty(settingString))
		{
			try
			{
				// A value that is present but not a number leaves setting at 0 and returns 0, not
				// defaultSetting. For example "abc" gives 0, while a missing value gives
				// defaultSetting.
				setting = Integer.parseInt(settingString);
			}
			catch (NumberFormatException e)
			{
			}
			
			return setting;
		}
		else
		{
			return defaultSetting;
		}
	}
	
	
	public static double getDoubleSetting(Bundle arguments, String settingName, double defaultSetting)
	{
		double setting = 0.0;
		
		String settingString = null;
		
		settingName = settingName.toLowerCase();
		settingString = arguments.getString(settingName);
		
		if (Utils.isNullOrEmpty(settingString))
		{
			settingString = LibraryApplication.getAppDomainSetting(settingName); 
		}
		
		if (!Utils.isNullOrEmpty(settingString))
		{
			try
			{
				// Same rule as the integer version: unparseable text returns 0.0, and only a
				// missing value returns defaultSetting.
				setting = Double.parseDouble(settingString);
			}
			catch (NumberFormatException e)
			{
			}
			
			return setting;
		}
		else
		{
			return defaultSetting;
		}
	}

	/********************************************* CMS Value Overrides ************************************************/
	public static String getStringSetting(Integer itemId, String cmsSettingName, String defaultSetting)
	{
		String valString = "";
		
		// A null or blank name returns "" without touching the database, ignoring defaultSetting.
		if (cmsSettingName == null || cmsSettingName.trim().length() <= 0)
		{
			return valString;
		}

		final DatabaseService database = DatabaseManager.getMainDatabase();
		
		try
		{
			// The unlock is in finally, so the lock is released even if the lookup throws.
			database.lock();
			valString = SettingsManager.getSetting(itemId, cmsSettingName, defaultSetting, database);
		}
		finally
		{
			database.unlock();
		}
		return valString;
	}
	
	/**
	 * Looks up the item's extra property first, but only when itemId is non-null. Next it tries
	 * the app-domain setting under the lower-cased name. If that returns null, it asks the
	 * database's app-domain setting under the original name. The result is trimmed, and a blank
	 * value becomes defaultSetting.
	 */
	private static String getSetting(Integer itemId, String cmsSettingName, String defaultSetting, DatabaseService database)
	{
		String valString = "";
		
		if (itemId != null)
		{
			valString = database.getItemExtraProperty(itemId.intValue(), cmsSettingName, "");
		}
		
		if (valString.equals(""))
		{
			valString = LibraryApplication.getAppDomainSetting(cmsSettingName.toLowerCase());
		}
		
		if (valString == null) {
			valString = database.getAppDomainSetting(cmsSettingName);
		}
		
		valString = (valString.trim().length() > 0) ? valString.trim() : defaultSetting;
		
		return valString;
	}
	
	/**
	 * A supplied database is used as given, without locking it. Passing null routes through the
	 * overload that locks the main database.
	 */
	public static String getStringSetting(Integer itemId, String cmsSettingName, String defaultSetting, DatabaseService database)
	{
		if (database != null)
		{
			return getSetting(itemId, cmsSettingName, defaultSetting, database);
		}
		else
		{
			return getStringSetting(itemId, cmsSettingName, defaultSetting);
		}
	}
	
	public static boolean getBooleanSetting(Integer itemId, String cmsSettingName, boolean defaultSetting)
	{
		return getBooleanSetting(itemId.intValue(), cmsSettingName, defaultSetting, null);
	}
	
	public static boolean getBooleanSetting(String cmsSettingName, boolean defaultSetting)
	{
		// Passes item id 0, so the item lookup queries item 0 before falling back to app-domain
		// settings.
		return getBooleanSetting(0, cmsSettingName, defaultSetting, null);
	}
	
	public static boolean getBooleanSetting(int itemId, String cmsSettingName, boolean defaultSetting, DatabaseService database)
	{
		String valString = "";
		// The default is "" so a missing value can be recognised below. Only "true" or "false" in
		// any case changes the result; anything else keeps defaultSetting.
		valString = getStringSetting(Integer.valueOf(itemId), cmsSettingName, "", database);
		
		boolean valBool = defaultSetting;
		valString = valString.trim();
		
		if (valString.equalsIgnoreCase("true"))
		{
			valBool = true;
		}
		else if (valString.equalsIgnoreCase("false"))
		{
			valBool = false;
		}
				
		return valBool;
	}
	
	public static int getIntegerSetting(Integer itemId, String cmsSettingName, Integer defaultSetting, DatabaseService db)
	{
		String valString = "";
		valString = getStringSetting(itemId, cmsSettingName, "", db);
		
		Integer valInteger = defaultSetting;
		valString = valString.trim();
		
		try
		{
			// A blank or non-numeric value is logged and defaultSetting is kept.
			valInteger = Integer.parseInt(valString);
		}
		catch(NumberFormatException ex)
		{
			Log.d("SettingsManager", "No valid data found for CMS setting: " + cmsSettingName);
		}

		return valInteger;
	}
	
	public static Integer getIntegerSetting(Integer itemId, String cmsSettingName, Integer defaultSetting)
	{
		return getIntegerSetting(itemId, cmsSettingName, defaultSetting, null);
	}
	
	public static Float getFloatSetting(Integer itemId, String cmsSettingName, Float defaultSetting)
	{
		String valString = "";
		// There is no database parameter, so this always goes through the overload that locks the
		// main database.
		valString = getStringSetting(itemId, cmsSettingName, "");
		
		Float valFloat = defaultSetting;
		valString = valString.trim();
		
		try
		{
			valFloat = Float.parseFloat(valString);
		}
		catch(NumberFormatException ex)
		{
			Log.d("SettingsManager", "No valid data found for CMS setting: " + cmsSettingName);
		}

		return valFloat;
	}
}
