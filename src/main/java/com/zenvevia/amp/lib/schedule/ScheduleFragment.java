/*
 * Configures a schedule fragment from its argument bundle. onCreate reads the calendar-view flag,
 * the add-to-schedule flag, a background colour string and the day count. In calendar view,
 * onCreateView hides the toggle view and setupBackground paints the layout with that colour
 * instead of the parent's background. onResume shows and enables the locations menu item when the
 * root item's allowlocationfilter property equals "true", ignoring case. onPause hides and
 * disables it again, and both act only once localMenu is set.
 */
package com.zenvevia.amp.lib.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.util.Utils;

public class ScheduleFragment extends AbstractScheduleFragment
{
	private static final String TAG = "Menu-ScheduleFragment";

	Menu localMenu;
	String unselecteddatebackground;
	
	// change the background underneath the date
	@Override
	public void setupBackground(View layout)
	{
		if (isInCalendarView)
		{	
			layout.setBackgroundColor(ColorService.getColorInt(unselecteddatebackground));
		}
		else
		{
			super.setupBackground(layout);
		}		
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here. Missing boolean keys read as false and a missing
		// colour string as null.
		isInCalendarView = getArguments().getBoolean("sameView");
		displayaddtoschedulebutton = getArguments().getBoolean("displayaddtoschedulebutton1");
		unselecteddatebackground = getArguments().getString("unselecteddatebackgroundString");		
		numDays = getNumDays();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);			
		
		if (isInCalendarView)
		{
			root.findViewById(R.id.toggle).setVisibility(View.GONE);
		}
		return root;
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState, int limit)
	{
		super.onActivityCreated(savedInstanceState, limit);		
	}	

	/**
	 * -1 means not yet loaded, so getNumDays reads the arguments only once.
	 */
	private int numDays = -1;	
	@Override
	public int getNumDays()
	{
		if (numDays < 0)
		{
			// A NumDays argument that is 0 or absent falls back to the schedule_num_days string
			// resource. That string must parse as an int, or NumberFormatException is thrown.
			numDays = getArguments().getInt("NumDays", 0);
			if (numDays == 0)
			{
				numDays = Integer.parseInt(getResources().getString(R.string.schedule_num_days));
			}
		}
		return numDays;
	}
	
	private int lastSelectedLocation = 0;
	@Override
	public void onResume()
	{
		super.onResume();
		boolean allowlocationfilter=false;
		String allowlocationfilterIEPString = rootItem.getItemExtraProperty("allowlocationfilter");  
		// A missing or empty property leaves the location filter off.
		if (!Utils.isNullOrEmpty(allowlocationfilterIEPString))
		{
			allowlocationfilter = allowlocationfilterIEPString.equalsIgnoreCase("true");
		}
		
		if (localMenu != null && allowlocationfilter)
		{
			localMenu.findItem(R.id.menuitem_locations).setVisible(true);
			localMenu.findItem(R.id.menuitem_locations).setEnabled(true);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (localMenu != null)
		{
			localMenu.findItem(R.id.menuitem_locations).setVisible(false);
			localMenu.findItem(R.id.menuitem_locations).setEnabled(false);
		}
	}

}
