/*
 * Decides whether the app has a network connection good enough to count as online.
 * networkAvailable reads the active network from the system ConnectivityManager through
 * LibraryApplication.context. It needs that network to be connected and judged fast by
 * isConnectionFast. For Wi-Fi it also logs the link speed. wifiActive separately reports whether
 * the active network is Wi-Fi.
 */
package com.zenvevia.amp.lib.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;

public class ConnectivityService
{	
	/**
	 * @return true if this app has an acceptable Internet connection
	 */
	public static boolean networkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) LibraryApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// The && chain short-circuits: when there is no active network (null), the result is false
		// and isConnected and getType are never called on it.
		boolean networkAvailable = activeNetworkInfo != null
				&& activeNetworkInfo.isConnected()
				&& isConnectionFast(
						activeNetworkInfo.getType(),
						activeNetworkInfo.getSubtype()
				);
		
		//check the link speed
		if(networkAvailable)
		{
			//for wifi
			if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				// The Wi-Fi lookup only logs the link speed; networkAvailable was already settled
				// above and this block never changes it.
				WifiManager wifiManager = (WifiManager) LibraryApplication.context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
				if(wifiInfo != null)
				{
					Integer linkSpeed = wifiInfo.getLinkSpeed();
					
					//log
					Log.d("ConnectionModeService", "linkSpeed="+linkSpeed);
				}
			}
		}
		
		return networkAvailable;
	}

	/**
	 * Wi-Fi always counts as fast. Mobile counts as fast only for the subtypes listed as fast
	 * enough. Any other connection type matches neither case, so it keeps the starting false. For
	 * example, TYPE_MOBILE with NETWORK_TYPE_EDGE gives false, and with NETWORK_TYPE_LTE gives
	 * true.
	 */
	public static boolean isConnectionFast(int type, int subType)
	{
		boolean fastEnough = false;
		switch(type)
		{
			case ConnectivityManager.TYPE_WIFI:
				fastEnough = true;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				switch(subType)
				{
					//too slow
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						fastEnough = false;
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						fastEnough = false;
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						fastEnough = false;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						fastEnough = false;
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						fastEnough = false;
						break;
					
					//fast enough
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						fastEnough = true;
						break;					
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						fastEnough = true;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						fastEnough = true;
						break;
					//Unknown
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					// Unknown subtypes, and any mobile subtype not listed above, are treated as
					// too slow.
					default:
						fastEnough = false;
						break;
                }
		}
		return fastEnough;
	}
	
	/**
	 * @return true if the active Internet connection is wifi
	 */
	public static boolean wifiActive()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) LibraryApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only the network type is checked here, not isConnected, so an active Wi-Fi network
		// returns true whatever its connection state.
		return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
