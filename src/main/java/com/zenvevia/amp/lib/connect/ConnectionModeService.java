package com.zenvevia.amp.lib.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

/**
 * Holds one process-wide connection mode in static state. currentMode starts at -1 until the first
 * check, then is always one of the three constants below.
 */
public class ConnectionModeService
{
	private static final String TAG = "ConnectionModeService";
	
	/**
	 * Constants
	 */
	public static final int CONNECTED_MODE = 1;
	public static final int LOCAL_MODE = 2;
	public static final int OFFLINE_MODE = 3;
	
	/**
	 * The current mode
	 */
	private static int currentMode = -1;
	
	/**
	 * Determines the connection mode based on the results of networkAvailable()
	 * and stores it in currentMode
	 */
	public static void determineConnectionMode()
	{	
		//if local mode is already set dont keep checking
		if(currentMode != LOCAL_MODE)
		{
			// Local mode is sticky. Once handleTimeout sets it, later checks leave it alone, and
			// nothing in this class sets it back.
			boolean haveConnection = ConnectivityService.networkAvailable();
			
			if(!haveConnection)
			{				
				currentMode = OFFLINE_MODE;
				Log.d(TAG,"Setting connection mode: Offline Mode");
			}
			else
			{
				currentMode = CONNECTED_MODE;		
				Log.d(TAG,"Setting connection mode: Connected Mode");
			}
		}
	}
	
	/**
	 * Returns the current mode
	 * 
	 * @return
	 */
	public static int getCurrentMode()
	{
		//Calculate and store the mode
		determineConnectionMode();
		
		// Every read re-runs the network check unless local mode is set, so two calls in a row can
		// return different modes.
		return currentMode;
	}
	
	/**
	 * Check if mode is connected mode
	 * @return
	 */
	public static boolean isConnectedMode()
	{
		return getCurrentMode() == CONNECTED_MODE;
	}
	
	/**
	 * Forces local mode. From here on, getCurrentMode no longer looks at the network.
	 */
	public static void handleTimeout()
	{
		currentMode = LOCAL_MODE;
		Log.d(TAG,"Setting connection mode: Local Mode");
	}
	
	/**
	 * loads an alert about the operation mode
	 * 
	 * @param activity
	 */
	private static void showOperationModeAlert(Activity activity, String feature)
	{
		//create an alert box
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		//set the title
		builder.setTitle(getFeatureTitleString());
		
		//set the message
		builder.setMessage(
				getFeatureMessageString(
						activity,
						feature
				)
		);
		
		//add onClick method
		builder.setPositiveButton(
				R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}

				}
		);
		
		//show the alert
		builder.show();
	}
	
	/**
	 * used to determine if the feature can be done and to show an alert if it can't
	 * 
	 * @return boolean
	 */
	public static boolean isOperationAllowedAndShowAlert(Activity activity, String feature)
	{
		//set flag
		boolean isOperationAllowed = true;
		
		//log
		Log.d(TAG, "Reached IsOperationAllowedAndShowAlert method.");

		//if the mode is not connected then show the alert and set the operation is not allowed
		if(ConnectionModeService.getCurrentMode() != ConnectionModeService.CONNECTED_MODE)
		{
			//show the alert
			showOperationModeAlert(activity, feature);

			//set the flag
			isOperationAllowed = false;
		}

		// False means the alert has already been shown, so callers only need to skip the
		// operation.
		return isOperationAllowed;
	}
	
	/**
	 * Gets the title for the alert
	 * 
	 * @return
	 */
	private static String getFeatureTitleString()
	{
		//set the modeName based on the currentMode
		String modeName = null;
		// The mode is read again here, separately from the message. Connected mode matches neither
		// case, so the title stays null.
		switch(getCurrentMode())
		{
			case LOCAL_MODE:
				modeName = LibraryApplication.context.getString(R.string.local_mode);
				break;
			case OFFLINE_MODE:
				modeName = LibraryApplication.context.getString(R.string.offline_mode);
				break;
		}
		
		//make the message
		String title = null;
		if(modeName != null)
		{
			title = String.format(
					LibraryApplication.context.getString(R.string.mode_feature_title),
					modeName
			);
		}
		
		// Null when the mode is connected.
		return title;
	}
	
	/**
	 * Gets the message explaining why this feature is unavailable in the current mode
	 * 
	 * @return
	 */
	private static String getFeatureMessageString(Activity activity, String feature)
	{
		//initialize the message variables
		String modeName = null;
		String modeCause = null;
		String modeRemedy = null;
		
		//set the modeName based on the currentMode
		switch(getCurrentMode())
		{
			case LOCAL_MODE:
				modeName = LibraryApplication.context.getString(R.string.local_mode);
				modeCause = LibraryApplication.context.getString(R.string.local_mode_cause);
				modeRemedy = LibraryApplication.context.getString(R.string.local_mode_remedy);
				break;
			case OFFLINE_MODE:
				modeName = LibraryApplication.context.getString(R.string.offline_mode);
				modeCause = LibraryApplication.context.getString(R.string.offline_mode_cause);
				modeRemedy = LibraryApplication.context.getString(R.string.offline_mode_remedy);
				break;
		}
		
		//make the message
		String message = null;
		// The arguments must stay in this order to match the mode_feature_message placeholders:
		// feature, mode name, cause, remedy. In connected mode the last three are null.
		message = String.format(
				activity.getString(R.string.mode_feature_message), 
				feature,
				modeName,
				modeCause,
				modeRemedy
		);
		
		return message;
	}
	
	/**
	 * get the message for entering the mode
	 * 
	 * @return
	 */
	public static String getStartupMessage()
	{
		//get the message
		String message = null;
		// Null in connected mode, so callers get a message only for local or offline mode.
		switch(getCurrentMode())
		{
			case LOCAL_MODE:
				// The remedy text fills the single placeholder of the entering message.
				message = String.format(LibraryApplication.context.getString(R.string.entering_local_mode_message), LibraryApplication.context.getString(R.string.local_mode_remedy));
				break;
			case OFFLINE_MODE:
				message = String.format(LibraryApplication.context.getString(R.string.entering_offline_mode_message), LibraryApplication.context.getString(R.string.offline_mode_remedy));
				break;
		}
		
		return message;
	}
	
	/**
	 * Gets the title for the entering message
	 * 
	 * @return
	 */
	public static String getStartupMessageTitle()
	{
		//set the modeName based on the currentMode
		String modeName = null;
		switch(getCurrentMode())
		{
			case LOCAL_MODE:
				modeName = LibraryApplication.context.getString(R.string.local_mode);
				break;
			case OFFLINE_MODE:
				modeName = LibraryApplication.context.getString(R.string.offline_mode);
				break;
		}
		
		//make the message
		String title = null;
		if(modeName != null)
		{
			title = String.format(
					LibraryApplication.context.getString(R.string.entering_mode_title),
					modeName
			);
		}
		
		return title;
	}
}
