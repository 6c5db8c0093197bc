package com.zenvevia.amp.lib.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.zenvevia.amp.lib.LibraryApplication;

public class DeviceInfo {

	private static final String TAG = "ScreenInfo";

	/**
	 * Retrieve the device's unique identifier (mobile device IMEI/MEID)
	 * 
	 * @return the device id reported by the telephony service
	 */
	public static String getDeviceId(){
		
		// Reads through the static LibraryApplication.context, which must already be set; the
		// telephony service's answer is returned unchanged.
		final TelephonyManager tm = (TelephonyManager) LibraryApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
		
	}
	
	/**
	 * 
	 * @param activity
	 * @return the height of the content view
	 */

	public static int getScreenHeight(Activity activity)

	{

		Rect rectgle= new Rect();

		Window window= activity.getWindow();

		// The top edge of the visible frame is taken as the status bar height.
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

		int StatusBarHeight= rectgle.top;

		int contentViewTop=

		window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		int TitleBarHeight= contentViewTop - StatusBarHeight;

		// Height comes from the default display via the application context, not from the
		// activity's window.
		Display display = ((WindowManager) LibraryApplication.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		 int height = display.getHeight();  // deprecated

		 // Since TitleBarHeight is contentViewTop minus StatusBarHeight, this reduces to display
		 // height minus contentViewTop, e.g. 1920 - 243 = 1677.
		 int contentHeight = height - TitleBarHeight - StatusBarHeight;

		return contentHeight;
	}
	
	/**
	 * 
	 * @return the width of the default display
	 */	
	public static int getScreenWidth(){
		Display display = ((WindowManager) LibraryApplication.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();  // deprecated
	}
	/**
	 * return the logical display density of the activity's default display.
	 * @param activity
	 * @return the display density
	 */
	public static float getScaledDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	/**
	 *  Google map libraries
	 * @return true if the Google maps library is available
	 */
	public static boolean hasGoogleLibraries() {
		boolean found = false;
		try {
			// Found only if the class loads; ClassNotFoundException leaves false.
			// ActivityModule.getMapController uses the same test.
			Class.forName("com.google.android.maps.MapActivity");
			found = true;
		} catch (ClassNotFoundException e) {
			
		}
		return found;
	}


    
}
