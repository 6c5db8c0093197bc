/*
 * Shows the user's personal schedule on top of AbstractScheduleFragment, tagging its type as
 * "myschedule" and taking its day count from resources. onCreate fetches the analytics manager
 * from the application, and onViewCreated reads the item id and item from the arguments bundle.
 * The options menu leaves only the share action; selecting it turns myEvents into plain text,
 * opens the system chooser, and logs an analytics event when an item is known.
 */
package com.zenvevia.amp.lib.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyScheduleFragment extends AbstractScheduleFragment {
	
	private static String TAG = MyScheduleFragment.class.getName();
	
	private Item scheduleItem;
	private int scheduleItemId;
	private View rootView;
	
	protected AnalyticsManager analyticsManager;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Delegates to the two-argument version with the parent's EVENTS_LIMIT as the limit.
		onActivityCreated(savedInstanceState, EVENTS_LIMIT);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState, int limit) {
		super.onActivityCreated(savedInstanceState, limit);
		Intent intent = getActivity().getIntent();
	}
	
	@Override
	public void setScheduleType() {
		setScheduleType("myschedule");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LibraryApplication.context is cast to LibraryApplication, so it must hold the
		// application object.
		analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
	}
	
	@Override
	public int getNumDays(){
		// Returns -1 when hide_old_events is true. Otherwise schedule_num_days is parsed, so that
		// string must be a decimal integer or parseInt throws NumberFormatException; for example
		// "7" yields 7.
		int numDays = -1;
		boolean hideOldEvents = getResources().getBoolean(R.bool.hide_old_events);
		if (!hideOldEvents) {
			 numDays = Integer.parseInt(getResources().getString(
					R.string.schedule_num_days));
		}
		return numDays;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		// getArguments() must be non-null here; a missing Id defaults to -1 and a missing Item
		// leaves scheduleItem null.
		scheduleItemId = getArguments().getInt("Id", -1);
		scheduleItem = (Item) getArguments().get("Item");
		Log.d(TAG, "itemId=" + scheduleItemId);
		Log.d(TAG, "item=" + scheduleItem);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.menu_calendar, menu);
	    MenuItem menuitem_share = menu.findItem(R.id.menuitem_share);
	    MenuItem menuitem_mysched = menu.findItem(R.id.menuitem_mysched);
	    MenuItem menuitem_filter = menu.findItem(R.id.menuitem_filter);
	    MenuItem menuitem_locations = menu.findItem(R.id.menuitem_locations);
	    
	    if(!isInCalendarView){
	    }
	    
	    // Share is the only action left visible and enabled; the other three from menu_calendar
	    // are hidden and disabled whatever isInCalendarView holds.
	    menuitem_share.setVisible(true);
	    menuitem_share.setEnabled(true);
	    menuitem_mysched.setVisible(false);
	    menuitem_mysched.setEnabled(false);
	    menuitem_filter.setVisible(false);
	    menuitem_filter.setEnabled(false);
	    menuitem_locations.setVisible(false);
	    menuitem_locations.setEnabled(false);
	  }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  // After sharing, control falls through to the superclass, whose return value decides whether
	  // the selection counts as handled.
	  if(item.getItemId() == R.id.menuitem_share) {
		  share();
		  
		  if (scheduleItem != null) {
				// The analytics event is sent only when an Item came in with the arguments.
				analyticsManager.logEvent(scheduleItem.getName(), "Schedule_Share");
			}
	  }

	  // let the parent activity handle all the others
      return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Appends one block per event in myEvents: weekday abbreviation, date as MM/dd/yyyy and start
	 * time on the first line, the name on the second, and the location after a leading space on
	 * the third, followed by a blank line.
	 */
	public void share(){
		Calendar c = Calendar.getInstance();
		
		// Go through each event and put it in formatted text into the body
		String text = "";
		
		for(Event e : myEvents){
			Date day = e.getStartDate();
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			String startDate;
			
			// If formatting a start date throws, share returns at once: the chooser never opens
			// and the text built so far is dropped.
			try {
				startDate = format.format(day);
			} catch(Exception ex){
				return;
			}
			
			c.setTime(day);
			SimpleDateFormat dayFormat = new SimpleDateFormat("EE");
			String dayofWeek = dayFormat.format(day);
			
			String t0 = dayofWeek + " ";
			String t1 = startDate;
			// Fields flagged by Utils.isNullOrEmpty become empty strings, so a null field never
			// adds the text "null".
			if(Utils.isNullOrEmpty(t1)) t1 = "";
			String t2 = e.getStartTimeString();
			if(Utils.isNullOrEmpty(t2)) t2 = "";
			String t3 = e.getName();
			if(Utils.isNullOrEmpty(t3)) t3 = "";
			String t4 = e.getLocationName();
			if(Utils.isNullOrEmpty(t4)) t4 = "";
			
			// With no events the loop never runs and the shared text is empty.
			text = text + t0 + t1 + " " + t2 + "\n" + t3 + "\n " + t4 + "\n \n";
		}
		
		// Set up share Intent 
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK is added to the intent, and createChooser with a null title lets the system
        // pick its default chooser heading.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent mailer = Intent.createChooser(intent, null);

        // start Intent
        startActivity(mailer);
	}
}
