package com.zenvevia.amp.lib.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * This class contains utilities methods to manage a user's credentials after login.
 */
public class Credentials {

	private final static String TAG = "Credentials";
	/**
	 * All values live in one private preferences file; the clear methods overwrite single keys and
	 * never delete the file.
	 */
	private final static String PREFERENCES_NAME = "Credentials";
	
	// Keys used to look up values in the preferences storage
	private final static String PREFERENCE_KEY_MEMBER_ID = "memberId";
	private final static String PREFERENCE_KEY_LAST4_SSN = "last4Ssn";
	private final static String PREFERENCE_KEY_REMEMBER_LOGIN_INFO = "rememberLoginInfo";
	private final static String PREFERENCE_KEY_NAME = "name";
	private final static String PREFERENCE_KEY_ROLE = "role";
	
	/**
	 * Determines whether the active user is logged in.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLoggedIn(Context context) {
		// Role 0 is both the default for a missing key and the value written on logout, so any
		// positive role counts as logged in.
		return getLoggedInRole(context) > 0;
	}
	
	/**
	 * Set rememberLoginInfo boolean so we know whether to
	 * save username and password on the login screen.  This
	 * is called by the LoginScreenHelper on login and logout.
	 * 
	 * @param context
	 * @param rememberLoginInfo
	 */
	public static void setRememberLoginInfo(Context context, boolean rememberLoginInfo){
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putBoolean(PREFERENCE_KEY_REMEMBER_LOGIN_INFO, rememberLoginInfo);
		// commit() writes synchronously, so a later read in the same process sees the new value.
		editor.commit();
	}
	
	/**
	 * Get rememberLoginInfo boolean.
	 * 
	 * @param context
	 * @return remember login info
	 */
	public static boolean isRememberLoginInfo(Context context){
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return p.getBoolean(PREFERENCE_KEY_REMEMBER_LOGIN_INFO, false);
	}
	
	/**
	 * Gets the previously entered Member ID.  If values have not been set, returns null.
	 * 
	 * @param context
	 * @return Member ID
	 */
	public static String getMemberId(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return p.getString(PREFERENCE_KEY_MEMBER_ID, null);
	}
	
	/**
	 * Gets the previously entered Last 4 Ssn.  If values have not been set, returns null.
	 * 
	 * @param context
	 * @return Last 4 Ssn
	 */
	public static String getLast4Ssn(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return p.getString(PREFERENCE_KEY_LAST4_SSN, null);
	}
	
	/**
	 * Get the user name of the last user to log into the app
	 * 
	 * @param context
	 * @return Logged in username
	 */
	public static String getLoggedInUserName(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return p.getString(PREFERENCE_KEY_NAME, null);
	}
	
	/**
	 * Get the role of the last user to log into the app
	 * 
	 * @param context
	 * @return Logged in role
	 */
	public static int getLoggedInRole(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns 0 before the first login and after clearLoginCredentials.
		return p.getInt(PREFERENCE_KEY_ROLE, 0);
	}

	/**
	 * Store user name and role of the last user to log into the app
	 * 
	 * @param context
	 * @param userName
	 * @param role
	 */
	public static void storeLoginCredentials(Context context, String userName, int role) {
		Log.d(TAG, "Storing login credentials: " + userName + ", " + role);
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putString(PREFERENCE_KEY_NAME, userName);
		editor.putInt(PREFERENCE_KEY_ROLE, role);
		editor.commit();
	}
	
	/**
	 * Clear the user name and role of the last user to log into the app
	 * 
	 * @param context
	 */
	public static void clearLoginCredentials(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		// Only name and role are reset; the member ID and last four SSN stay stored so the login
		// screen can still prefill them when remember is on.
		editor.putString(PREFERENCE_KEY_NAME, null);
		editor.putInt(PREFERENCE_KEY_ROLE, 0);
		editor.commit();
	}
	
	/**
	 * Stores the Member ID and Last 4 SSN  of the last user to successfully logged in.
	 * @param memberId
	 * @param last4Ssn
	 */
	public static void storeLoginInfo(Context context, String memberId, String last4Ssn) {
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putString(PREFERENCE_KEY_MEMBER_ID, memberId);
		editor.putString(PREFERENCE_KEY_LAST4_SSN, last4Ssn);
		editor.commit();
	}
	
	/**
	 * Clears the Last 4 Ssn the last user entered.
	 */
	public static void clearLoginInfo(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		// Only the SSN value is dropped, so getLast4Ssn returns null afterwards while the member
		// ID stays stored.
		editor.putString(PREFERENCE_KEY_LAST4_SSN, null);
		editor.commit();
	}
}
