package com.zenvevia.amp.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.LibraryApplication;

/**
 * Writes single preference values to the named file off the calling thread.
 */
public class AsyncPreferenceUtil 
{		

	
	private String prefFileName;
	
	public AsyncPreferenceUtil(String preferenceFileName)
	{
		this.prefFileName = preferenceFileName;
	}
	
	/*	Save value to shared prefs asynchronously 
	 * 
	 * 		name    -- the name of the preference value we will be saving
	 * 		mValue  -- the value to be saved to preferences, can be a boolean, float, int, long, or String value
	 */
	public void saveValue(String name, Object mValue)
	{
		// create the asynchronous task handler object
		AsyncPreferenceUtil.SavePrefsTask saveTask = new AsyncPreferenceUtil.SavePrefsTask(name,mValue);  
        
        // now execute the async task 
        saveTask.execute();
	}
	
	
	/**
	 * The unsupported-type exception is thrown inside doInBackground, on the background thread,
	 * not in saveValue. A null value also reaches it, because instanceof is false for null.
	 */
	private class SavePrefsTask extends AsyncTask<Void, Void, Void> 
	{
		private Object prefValue;
		private String prefName;
		
		
		public SavePrefsTask(String pName, Object pValue)
		{
			prefName = pName;
			prefValue = pValue;
			
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			// save the value to the preferences file
			SharedPreferences myPrefs = LibraryApplication.context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
			Editor prefEditor = myPrefs.edit();
			
			// cast the pref value to the correct type and set the shared pref
			if (prefValue instanceof Boolean) 
			{
				prefEditor.putBoolean(prefName, (Boolean)prefValue);
			} 
			else if (prefValue instanceof Float) 
			{
				prefEditor.putFloat(prefName, (Float)prefValue);
			} 
			else if (prefValue instanceof Integer) 
			{
				prefEditor.putInt(prefName, (Integer)prefValue);
			} 
			else if (prefValue instanceof Long) 
			{
				prefEditor.putLong(prefName, (Long)prefValue);
			} 
			else if (prefValue instanceof String) 
			{
				prefEditor.putString(prefName, (String)prefValue);
			} 
			else 
			{
			   throw new RuntimeException("Trying to set invalid SharedPref:" + prefValue);
			}
			
			// now commit the changes
			prefEditor.commit();
			
			return null;
		}
	}
}
