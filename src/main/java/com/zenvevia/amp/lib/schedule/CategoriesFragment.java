/*
 * Lists the event categories of a schedule item and opens the schedule of the clicked category.
 * populateMenuItems reads the fragment arguments and asks EventService for categories over one of
 * two ranges: the single "Date" argument, or schedule_num_days days from midnight today. It
 * records isOneDay and categoryDate, and handleItemClick passes both to the navigation manager, so
 * a populate call must come before a click. eventSvc is injected in onCreate.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Menu of the event categories of a schedule item, either for one day or for
 * the configured number of days starting today.
 */
public class CategoriesFragment extends AbstractMenuFragment {
    private final String TAG = "CategoriesFragment";

    @Inject
    EventService eventSvc;

    /**
     * The chosen day in one-day mode, or null in multi-day mode. It is forwarded unchanged to the
     * category schedule.
     */
    private Calendar categoryDate;
    private boolean isOneDay;

    public CategoriesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the event categories for the given item, or an empty list for id 0
     */
    @Override
    public List<Item> populateMenuItems(int itemId) {
        List<Item> data = null;

        if (itemId != 0) {
            // set isOneDay here
            isOneDay = getArguments().getBoolean("isOneDay", false);

            Calendar date = Calendar.getInstance();
            int numDays;
            if (isOneDay) {
                date = (Calendar) getArguments()
                        .getSerializable("Date");
                categoryDate = date;
                numDays = 1;
            } else {
                categoryDate = null;
                // Zeroes hour, minute and second so the range starts at today's midnight; e.g.
                // 14:35:12 becomes 00:00:00. Milliseconds keep their current value.
                date.set(Calendar.HOUR_OF_DAY, 0);
                date.set(Calendar.MINUTE, 0);
                date.set(Calendar.SECOND, 0);
                // The day count comes from a string resource. A non-numeric value throws
                // NumberFormatException.
                numDays = Integer.parseInt(getResources().getString(
                        R.string.schedule_num_days));
            }

            // One call serves both modes; only the start and the count differ. For example, one
            // day from the Date argument, or N days from today.
            data = this.eventSvc.getCategoriesForEvents(date, false,
                    numDays, itemId);
        } else {
            // Id 0 yields an empty, non-null list without calling the service.
            data = new ArrayList<Item>();
        }
        return data;
    }

    /**
     * Opens the schedule for the clicked category
     * 
     * @param id
     * @param position
     */
    @Override
    public void handleItemClick(long id, int position) {
        // The click id is used as a list index, so it must match the row position.
        Item selectedItem = this.getMenuItems().get((int) id);

        Intent intentToStart = null;
        intentToStart = navManager.getScheduleForCategory(this.getRootItem(), this.rootId, isOneDay, categoryDate,
                selectedItem.getId());

        Log.d(TAG, "putting name:" + selectedItem.getName());

        intentToStart.putExtra("Name", selectedItem.getName());
        if (intentToStart != null) {
            // The dialog title is read back from the extra just added, which is the category name.
            String title = intentToStart.getStringExtra("Name");
            showLoadingDialog(title);
            startActivity(intentToStart);
        }
    }

}
