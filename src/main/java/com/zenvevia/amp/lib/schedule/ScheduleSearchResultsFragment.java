/*
 * Runs an event search from filters passed in the fragment arguments and shows at most 100
 * results. setupSearchFilters reads the query, keywords, optional date range and optional distance
 * limit, and asks for location updates when a distance limit is set. queryEvents fetches matches
 * from the event service and, with a distance limit, keeps only events whose location is within
 * that many miles of the device's last known location. The first location fix refreshes the
 * schedule and then stops the updates.
 */
package com.zenvevia.amp.lib.schedule;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.DistanceConverter;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

public class ScheduleSearchResultsFragment extends ScheduleFragment implements AmpLocationListener
{
	private static String TAG = "ScheduleSearchResultsFragment";

	protected int EVENTS_LIMIT = 101;

	int              maxDistance;
	String           searchQuery;
	String[]         keywords;
	Calendar         fromDate;
	Calendar         toDate;	
	
	@Inject AmpLocationManager locMan;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getActivity().getIntent().putExtra("Name", "Schedule Search Results");
	}

	@Override
	protected void setupSearchFilters()
	{
		// -1 is the "not set" value for every numeric argument here; it turns the distance filter
		// off.
		maxDistance = getArguments().getInt("DistanceFilter", -1);
		
		int fromYear = getArguments().getInt("FromYear", -1);
		int fromMonth = getArguments().getInt("FromMonth", -1);
		int fromDay = getArguments().getInt("FromDay", -1);
		Log.d(TAG, "from:" + fromMonth + "/" + fromDay + "/" + fromYear);
		// The date is built only when year, month and day are all given; otherwise fromDate stays
		// unset. Months are zero-based for GregorianCalendar, so FromMonth 0 with FromDay 5 gives
		// January 5 at 00:00:00.
		if (fromYear != -1 && fromMonth != -1 && fromDay != -1)
		{
			fromDate = new GregorianCalendar(fromYear, fromMonth, fromDay, 0, 0, 0);
		}
		int toYear = getArguments().getInt("ToYear", -1);
		int toMonth = getArguments().getInt("ToMonth", -1);
		int toDay = getArguments().getInt("ToDay", -1);
		Log.d(TAG, "to:" + toMonth + "/" + toDay + "/" + toYear);
		if (toYear != -1 && toMonth != -1 && toDay != -1)
		{
			// The end date is set to 23:59:59 so events on the last day still fall inside the
			// range.
			toDate = new GregorianCalendar(toYear, toMonth, toDay, 23, 59, 59);
		}
		
		keywords = getArguments().getStringArray("Keywords");
		
		searchQuery = getArguments().getString("SearchQuery");
		
		
		// Get location once
		if (maxDistance != -1)
		{
			locMan.requestLocationUpdates(this);
		}
	}

	@Override
	public List<Event> queryEvents()
	{
		// Asks for EVENTS_LIMIT + 1, which is 102 events.
		List<Event> tempEvents = queryEvents(0, EVENTS_LIMIT + 1);
		List<Event> actualEvents = new ArrayList<Event>();
		if (maxDistance != -1)
		{
			Location myLocation = locMan.getLastLocation(getActivity());
			if (myLocation == null)
			{
				Log.d(TAG, "invalid user location");
				// Without a known location no distance can be checked, so the result is empty.
				return actualEvents;
			}
				
			Log.d(TAG, "user location:" + myLocation.getLatitude() + "," + myLocation.getLongitude());
			for (Event event : tempEvents)
			{
				AmpLocation ampLoc = event.getLocation();
				if (ampLoc != null)
				{
					// distanceTo gives metres; after conversion, an event 10 miles away passes a
					// maxDistance of 25.
					double distance = ampLoc.getLocation().distanceTo(myLocation);
					double distanceInMiles = DistanceConverter.toMiles(distance);
					Log.d(TAG, "location:" + ampLoc.getLatitude() + "," + ampLoc.getLongitude() + " distance:" + distance + " miles:" + distanceInMiles);
	
					if (distanceInMiles <= maxDistance)
					{
						actualEvents.add(event);
					}
					
					// Filtering stops once 100 events have passed.
					if (actualEvents.size() >= 100)
					{
						break;
					}
				}
			}
		}
		else
		{
			int end = tempEvents.size();
			if (end > 100) end = 100;
			// subList is a view of tempEvents; with 150 events it returns the first 100.
			actualEvents = tempEvents.subList(0, end);
		}
		
		return actualEvents;
	}

	@Override
	public ArrayList<Event> queryEvents(int start, int limit)
	{
		Log.d(TAG, "Getting events...");
		return getEventSvc().searchEvents(searchQuery, fromDate, toDate, false, keywords);
	}

	@Override
	public void onLocationSourceUnavailable()
	{
		
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Refreshing reruns the query now that a location is available. Removing updates
		// afterwards means only this first fix triggers a refresh.
		refreshSchedule();
		locMan.removeUpdates(this);
	}
}
