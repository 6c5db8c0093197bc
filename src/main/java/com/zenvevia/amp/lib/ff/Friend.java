/*
 * Holds one friend's name, position, pin and last log time, and turns a raw log-time string into a
 * Date and a short display string. The FriendStatusTo constructor copies the name and coordinates,
 * pulls the millisecond digits out of the status log time with getRealTimestamp, and passes them
 * to setTime. setTime fills logTimeSeconds, logDate and logTimeString together. setLogTime reruns
 * that parsing, while setLogDate and setLogTimeString change only their own field and leave the
 * other time fields as they were.
 */
package com.zenvevia.amp.lib.ff;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Friend
{
	//class names
	private static final String TAG = "Friend";

	//vars
	private String name;	
	private double latitude;
	private double longitude;
	private int pin;
	private boolean sessionTimedOut;

	private String logTimeSeconds;

	private String logTimeString;

	private String imageUrl;

	private Date logDate;
	public Friend(String pName)
	{
		name = pName;
	}

	public Friend(FriendStatusTo friendStatus, int pin)
	{
		super();
		name = friendStatus.getName();
		latitude = friendStatus.getLatitude();
		longitude = friendStatus.getLongitude();
		this.pin = pin;
		String timeMillis = getRealTimestamp(friendStatus.getLogTime());
		setTime(timeMillis);
	}

	/**
	 * Takes the text after the first "(" up to a "-" searched from index 7, else a "+", else a
	 * ")". For "/Date(1234567890000)/", start is 6, no "-" or "+" is found, and ")" is at 19,
	 * giving "1234567890000". If none of the three terminators is present, it returns null.
	 */
	private String getRealTimestamp(String timeString)
	{
		int startIndex = timeString.indexOf("(")+1;
		int endIndex = timeString.indexOf("-", 7);
		if(endIndex==-1)
			endIndex = timeString.indexOf("+");
		if(endIndex==-1)
			endIndex = timeString.indexOf(")");
		String mSecsOnly = null;
		if(startIndex>-1 && endIndex>-1)
		{
			mSecsOnly = timeString.substring(startIndex, endIndex);
		}
		return mSecsOnly;
	}

	/**
	 * Null or non-numeric input is logged and swallowed: logTimeSeconds is still replaced, but
	 * logDate and logTimeString keep their previous values. The pattern gives month/day, then
	 * 12-hour time with AM/PM, using the default locale and time zone.
	 */
	private void setTime(String timeMills)
	{
		try
		{
			DateFormat sdf = new SimpleDateFormat("MM/dd h:mm a");
			logTimeSeconds = timeMills;
			logDate = new Date(Long.parseLong(timeMills));
			logTimeString = sdf.format(logDate);
		}
		catch(NumberFormatException e)
		{
			Log.e(TAG, "unable to parse number:"+timeMills, e);
		}
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public int getPin()
	{
		return pin;
	}

	public void setPin(int pin)
	{
		this.pin = pin;
	}

	public boolean getSessionTimedOut()
	{
		return sessionTimedOut;
	}

	public void setSessionTimedOut(boolean sessionTimedOut)
	{
		this.sessionTimedOut = sessionTimedOut;
	}

	public String getLogTime()
	{
		return logTimeSeconds;
	}

	public void setLogTime(String logTime)
	{
		this.logTimeSeconds = logTime;
		setTime(logTimeSeconds);
	}


	public String getImageUrl()
	{
		return imageUrl;
	}


	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public Date getLogDate()
	{
		return logDate;
	}

	public void setLogDate(Date logDate)
	{
		this.logDate = logDate;
	}

	public String getLogTimeString()
	{
		return logTimeString;
	}

	public void setLogTimeString(String logTime)
	{
		logTimeString = logTime;
	}
	@Override
	public String toString()
	{
		return "Friend [name=" + name + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", pin=" + pin
				+ ", sessionTimedOut=" + sessionTimedOut + ", logTimeSeconds="
				+ logTimeSeconds + ", logTimeString=" + logTimeString
				+ ", imageUrl=" + imageUrl + ", logDate=" + logDate + "]";
	}
}
