/*
 * Shows a single event page on top of PageFragment and adds a My Schedule toggle to both the
 * options menu and the interaction bar. Once the activity exists, it reads the event id from the
 * arguments and runs a background task that asks EventService whether the event is scheduled. It
 * then invalidates the options menu so onPrepareOptionsMenu can relabel the item. The menu item
 * and toggleLeftButton both go through updateSchedule, which saves the flipped state, may add a
 * native calendar entry, flips inMySchedule and patches the matching row of the schedule list held
 * by AbstractScheduleFragment.
 */
package com.zenvevia.amp.lib.schedule;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.web.PageFragment;

import java.util.List;

import javax.inject.Inject;

public class EventFragment extends PageFragment {
	
	// Keys
	final static private int SCHEDULE 		= 4;
	
	final static private String TAG = EventFragment.class.getSimpleName();
	
	private int eventId;
	@Inject EventService eventSvc;
	
	private boolean inMySchedule;
	private Event event;
	/**
	 * Set from the "Expired" argument in onCreateView; when true, no schedule item is added to the
	 * menu.
	 */
	private boolean expired = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		
		// The cast throws ClassCastException if the item is not an Event; a null event is guarded
		// in getHeaderDetail and getShareUrl.
		event = (Event) getItem();
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// Expired
		expired = getArguments().getBoolean("Expired", false);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupEvent();
	}

	private void setupEvent() {
		
		// Defaults to 0 when the argument is missing.
		eventId = getArguments().getInt("EventId", 0);
		
		CheckMyScheduleTask task = new CheckMyScheduleTask();
		
		task.execute();
		
	}
	
	private class CheckMyScheduleTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {					
			
			// Runs off the UI thread; until it returns inMySchedule stays false, so the menu first
			// reads "Add to My Schedule".
			inMySchedule = eventSvc.getMySchedule(eventId);
			
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			if (getActivity() != null) {
			
				// Makes onPrepareOptionsMenu run again with the loaded flag; it is skipped when
				// the fragment is no longer attached.
				getActivity().supportInvalidateOptionsMenu();
			
			}
			
		}
			
	}
	
	@Override
	public void setupLandmarkId() {
		
		// The event-specific lookup runs first; a result of 0 or less falls back to the general
		// location lookup for the same rootId.
		int landmarkId = LocationInfoManager.getLocationIdForEventId(rootId);
		
		if (landmarkId <= 0)
			landmarkId = LocationInfoManager.getLocationIdForId(rootId);
		
		setLandmarkId(landmarkId);
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		if (!expired) {
			
			// Removing before re-adding keeps a single schedule item each time the menu is
			// prepared.
			menu.removeItem(SCHEDULE);
			
			String scheduleText;
			
			if (inMySchedule)
				scheduleText = "Remove from My Schedule";
			else
				scheduleText = "Add to My Schedule";
			
			menu	.add(Menu.NONE, SCHEDULE, 2, scheduleText)
					.setIcon(R.drawable.icon_schedule);
			
		}
		
		super.onPrepareOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True only for the schedule item; other items are passed to the superclass, but this
		// method returns false for them.
		boolean valueOut = false;

		switch (item.getItemId()) {
		case SCHEDULE:
			// Row position of this event in the launching list, or -1 when the intent lacks it, in
			// which case updateSchedule leaves the list alone.
			int position = getActivity().getIntent().getIntExtra("EventPosition", -1);
			updateSchedule(position);
			valueOut = true;
			break;
		default:
			super.onOptionsItemSelected(item);
			break;
		}

		return valueOut;
		
	}
	
	@Override
	protected String getHeaderDetail() {
		
		return event != null ? "Time- " + event.getStartTimeString() : null;

	}

	@Override
	protected String getAlternateTitle() {
		
		return getResources().getString(R.string.page_title_event);

	}
	
	@Override
	protected void setupInteractionBar(View rootView) {
		
		super.setupInteractionBar(rootView);
		
		interactionBar.setUseScheduleOption(true);
		
	}

	@Override
	public boolean isLeftButtonSelected() {

		return inMySchedule;
		
	}

	@Override
	public void toggleLeftButton() {

		int position = getActivity().getIntent().getIntExtra("EventPosition", -1);

		updateSchedule(position);
		
	}
	
	public void updateSchedule(int position) {
		
		// The service gets the target state, the negation of the current flag, before the flag
		// itself is flipped below.
		eventSvc.updateMySchedule(event, !inMySchedule);
		
		// Add event to local calendar if setting for local native calendar exists
		final String reminderType = LibraryApplication.getAppDomainSetting("scheduledremindertype");
		boolean isNativeReminderType = false;
		// Native reminders apply only when the setting is non-blank and equals "localnative",
		// ignoring case.
		if (reminderType != null && reminderType.trim().length() > 0){
			isNativeReminderType = reminderType.equalsIgnoreCase("localnative");
		}

		// Add event to calendar if not currently scheduled + api >= 14
        if(!inMySchedule
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isNativeReminderType) {
			eventSvc.handleExternalCalendarAdd(getActivity(), event);
		}

		// The flip comes after the service call and the calendar check, because both read the old
		// value.
		inMySchedule = !inMySchedule;
		
		if (position != -1) {
			
			ListView eventList = AbstractScheduleFragment.getEventListView();
			int firstVisiblePosition = eventList.getFirstVisiblePosition();
			// getChildAt indexes visible children only, so the adapter position is offset by the
			// first visible one; for example, position 12 with first visible 10 gives child 2.
			// Rows scrolled off screen return null and are skipped.
			View eventCell = eventList.getChildAt(position - firstVisiblePosition);
			if (eventCell != null) {
											
				ToggleButton nextarrow = (ToggleButton) eventCell.findViewById(R.id.nextarrow);
				nextarrow.setChecked(inMySchedule);
				Log.d(TAG,"nextarrow checked?: "+nextarrow.isChecked());
				try{
					//get the new lists of event rows
					List<Event> eventItems = ((ScheduleAdapter) eventList.getAdapter()).menuItems;
					//find the changed row and update its schedule state
					for (int i=0; i < eventItems.size(); i++)
					{
						// Rows are matched on rootId.
						if(eventItems.get(i).getId() == rootId)
						{
							((ScheduleAdapter) eventList.getAdapter()).menuItems.get(i).setMySchedule(inMySchedule);
							// In a My Schedule listing the matching row is removed; the break
							// right after keeps the index shift from affecting the loop.
							if(getActivity().getIntent().getBooleanExtra("MySchedule", false))
								((ScheduleAdapter) eventList.getAdapter()).menuItems.remove(i);
							break;
						}
					}
				}
				catch(ClassCastException e){
					e.printStackTrace();
				}
				
			}
			
			//Only refresh the adapter if the adapter was being built by the myschedule events 
			if(getActivity().getIntent().getBooleanExtra("MySchedule", false))
				((ScheduleAdapter) eventList.getAdapter()).notifyDataSetChanged();
			
		}
		
	}

	@Override
	protected String getShareUrl() {
		
		// Returns an empty string rather than null when there is no event.
		return event != null ? 
				"http://s.share.example/e/" + event.getItemId() : 
					"";

	}

}
