package com.zenvevia.amp.lib.weather;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpClientHelper;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A helper class for methods related to getting weather alerts.
 */
public class WeatherHelper
{
	/**
	 * Pattern gives local time with a numeric offset and no colon, such as +0000 or -0500.
	 */
	public static final DateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	public static final String ACTION_WEATHER_ALERT = "com.zenvevia.amp.lib.weather.ALERT";
	public static final String WEATHER_ALERT_SCHEME = "alert";
	public static final String EXTRA_PHENOMENA = "com.zenvevia.amp.lib.weather.ALERT_PHENOMENA";
	public static final String EXTRA_DETAILS = "com.zenvevia.amp.lib.weather.ALERT_DETAILS";

	public static final String NDFD_PARAM_BEGIN = "begin=";
	public static final String NDFD_PARAM_END = "end=";
	public static final String NOAA_WEBSITE = "http://www.weather.gov/";
	public static final String NOAA_FORECAST = "http://forecast.weather.gov/MapClick.php?";
	public static final String NDFD_PARAM_LATITUTDE = "lat=";
	public static final String NDFD_PARAM_LONGITUDE = "lon=";
	public static final String NDFD_BASE_URL = "http://www.weather.gov/forecasts/xml/sample_products/browser_interface/ndfdXMLclient.php?product=time-series&wwa=wwa&";
	private static final String TAG = "WeatherHelper";

	private Intent currentAlert; // active alert
	private Uri lastAlertData; // for matching against new alerts to see if they should be completely ignored if shown once
	private String lastAlertDetails; // for matching against new alert details to see if they should be completely ignored if shown once

	@Inject
	public WeatherHelper(){}

	/**
	 * build the URL for the weather forecast
	 *
	 * @param mLat latitude
	 * @param mLon longitude
	 * @return URL to the ndfd interface
	 */
	public String buildNdfdUrl(String mLat, String mLon)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(NDFD_BASE_URL);
		sb.append(NDFD_PARAM_LATITUTDE);
		sb.append(mLat);
		sb.append("&");
		sb.append(NDFD_PARAM_LONGITUDE);
		sb.append(mLon);
		sb.append("&");
		sb.append(NDFD_PARAM_BEGIN);
		sb.append(getStartDate());
		sb.append("&");
		sb.append(NDFD_PARAM_END);
		sb.append(getEndDate());

		return sb.toString();
	}

	/**
	 * build the URL for the weather forecast
	 *
	 * @param mLat latitude
	 * @param mLon longitude
	 * @return URL to the ndfd interface
	 */
	public String buildNdfdUrl(double mLat, double mLon)
	{
		return buildNdfdUrl(String.valueOf(mLat), String.valueOf(mLon));
	}

	/**
	 * build the URL for the weather forecast
	 *
	 * @param temp location
	 * @return URL to the ndfd interface
	 */
	public String buildNdfdUrl(Location temp)
	{
		return buildNdfdUrl(String.valueOf(temp.getLatitude()), String.valueOf(temp.getLongitude()));
	}

	/**
	 * @return the URL to the site to get the weather forecast
	 */
	public String getWeatherUrlForLocation(Location location)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(NOAA_FORECAST);
		sb.append(NDFD_PARAM_LATITUTDE);
		sb.append(location.getLatitude());
		sb.append("&");
		sb.append(NDFD_PARAM_LONGITUDE);
		sb.append(location.getLongitude());
		return sb.toString();
	}

	/**
	 * @return the start date based off the current date
	 */
	public String getStartDate()
	{
		return DATE_FORMATTER.format(new Date());
	}

	/**
	 * @return the end date based off the current date
	 */
	public String getEndDate()
	{
		Calendar c = Calendar.getInstance();
		// Reads the static application context, so the application must be set up before this
		// runs.
		int numHours = LibraryApplication.context.getResources().getInteger(R.integer.hours_of_alerts_to_display);
		// With a resource value of 48, the end time is 48 hours after the current time.
		c.add(Calendar.HOUR, numHours);
		return DATE_FORMATTER.format(c.getTime());
	}

	/**
	 * look for a weather alert in XML weather data
	 *
	 * @param ndfdData weather data
	 * @return alert as an Intent or null if no alert
	 */
	public Intent findAlert(String ndfdData) throws IOException
	{
		Intent alert = null;
		// This substring test skips parsing altogether when there is no hazard URL, and null is
		// then returned.
		if (ndfdData.contains("<hazardTextURL>"))
		{
			//parse out alert data
			XmlPullParser xpp = createParser(ndfdData);
			// A null parser means the factory failed, which is treated the same as no alert.
			if (xpp == null)
				return null;

			int eventType = XmlPullParser.START_DOCUMENT;
			try
			{
				// If this fails, eventType stays START_DOCUMENT and the loop still moves on with
				// next().
				eventType = xpp.getEventType();
			}
			catch (XmlPullParserException xppe)
			{
				Log.w(TAG, "Problem parsing weather data: " + xppe.getMessage());
			}

			StringBuilder details = new StringBuilder();
			List<String> foundUrls = new ArrayList<String>();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					// Only the first hazard carrying a significance attribute builds the alert.
					// buildAlert returns null otherwise, so later hazard tags get another try.
					if (alert == null && xpp.getName().equals("hazard"))
						alert = buildAlert(xpp);
					else if (xpp.getName().equals("hazardTextURL"))
					{
						try
						{
							String url = xpp.nextText(); //get hazardTextURL value
							// Each distinct URL is fetched once. Bodies are joined in document
							// order with no separator, and an IOException from the fetch leaves
							// this method.
							if (!foundUrls.contains(url))
							{
								// fetch the details of each distinct URL only once
								details.append(buildDetails(url));
								foundUrls.add(url);
							}
						}
						catch (XmlPullParserException xppe)
						{
							Log.w(TAG, "Error getting URL: " + xppe.getMessage());
						}
					} // ignore other tags
				}

				// go to next tag
				boolean gotData = false;
				// Runs exactly once. A parse error ends the outer loop but keeps the details
				// collected so far.
				while (!gotData)
				{
					try
					{
						eventType = xpp.next();
						gotData = true;
					}
					catch (XmlPullParserException xppe)
					{
						Log.w(TAG, "Error parsing weather data: " + xppe.getMessage());
						eventType = XmlPullParser.END_DOCUMENT;
						gotData = true;
					}
				}
			}
			String detailsStr = details.toString();
			// Details fetched while no alert was built are dropped.
			if (alert != null)
				alert.putExtra(EXTRA_DETAILS, detailsStr);
		}
		return alert;
	}

	/**
	 * Not namespace-aware, so getName() returns the raw tag names compared above.
	 */
	private XmlPullParser createParser(String ndfdData)
	{
		XmlPullParser xpp = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			xpp = factory.newPullParser();
			xpp.setInput(new StringReader(ndfdData));
		}
		catch (XmlPullParserException xppe)
		{
			Log.e(TAG, "Could not create parser for XML", xppe);
		}
		return xpp;
	}

	private Intent buildAlert(XmlPullParser xpp)
	{
		Intent alert = null;
		String sig = xpp.getAttributeValue(null, "significance");
		if (sig != null)
		{
			// A significance of "Y" gives the data Uri "alert:Y", which isNewWeatherAlert
			// compares.
			Uri data = Uri.parse(WEATHER_ALERT_SCHEME + ":" + sig);
			alert = new Intent(ACTION_WEATHER_ALERT, data);
			String phen = xpp.getAttributeValue(null, "phenomena");
			if (phen != null)
				alert.putExtra(EXTRA_PHENOMENA, phen);
		}
		return alert;
	}

	/**
	 * build details for alert
	 *
	 * @param url URL to details
	 * @return details
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String buildDetails(String url) throws ClientProtocolException, IOException
	{
		// Only text between matching pre tags is kept; everything else in the page is dropped.
		String detailData = HttpClientHelper.callHttpGET(url);
		StringBuilder sb = new StringBuilder();
		// collect the text of every <pre/> block in the page
		int startIndex = detailData.indexOf("<pre>");
		while (startIndex >= 0)
		{
			int endIndex = detailData.indexOf("</pre>", startIndex);
			// An unclosed pre block ends the scan, and its text is not included.
			if (endIndex < 0)
				break;
			// Adding 5 skips the "<pre>" tag itself. The next search starts at the closing tag, so
			// blocks are never read twice.
			sb.append(detailData.substring(startIndex + 5, endIndex));
			startIndex = detailData.indexOf("<pre>", endIndex);
		}
		return sb.toString();
	}

	/**
	 * get the current alert details for the device
	 *
	 * @return alert details
	 */
	public String getCurrentAlertDetails(Location location)
	{
		String url = buildNdfdUrl(location);
		Intent alert = null;
		String details = null;
		try
		{
			// Null data, network errors and pages with no alert all make this method return null.
			String ndfdData = HttpClientHelper.callHttpGET(url);
			if (ndfdData != null)
				alert = findAlert(ndfdData);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (alert != null)
			details = alert.getStringExtra(EXTRA_DETAILS);

		return details;
	}

	/** set the weather alert that was just launched so it can be tracked */
	public void setLastAlert(Uri lastAlertData, String lastAlertDetails, Intent currentAlert)
	{
		// Replaces all three values together; passing null for one turns off that match.
		this.lastAlertData = lastAlertData;
		this.lastAlertDetails = lastAlertDetails;
		this.currentAlert = currentAlert;
	}

	/**
	 * The alert must carry data. Any stored currentAlert must carry data as well.
	 */
	public boolean isNewWeatherAlert(Intent alert)
	{
		// 1) if alert matches current alert, ignore
		boolean matchCurrentAlert = currentAlert != null && currentAlert.getData().equals(alert.getData());

		// 2) if (relative) URL matches URL of last alert and
		boolean matchLastAlert = lastAlertData != null && lastAlertData.equals(alert.getData());

		// content is same as last content, ignore
		String alertDetails = alert.getStringExtra(WeatherHelper.EXTRA_DETAILS);
		// Suppression on the last alert needs both the data and the details to be equal. A match
		// on the current alert suppresses regardless of details.
		boolean detailsMatch = lastAlertDetails != null && lastAlertDetails.equals(alertDetails);

		// show alert if neither of the above is true
		return !(matchCurrentAlert || (matchLastAlert && detailsMatch));
		
	}

}
