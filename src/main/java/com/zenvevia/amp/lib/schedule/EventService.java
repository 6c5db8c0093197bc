/*
 * Declares the event data contract for the schedule screens: events listed by item, category,
 * location, schedule id and keywords, the matching query strings, date bounds and event days, and
 * My Schedule membership. Many operations come in pairs, one returning events and one returning a
 * String query for the same parameters. Overloads add keyword arrays or filter-option lists.
 * EventFragment calls getMySchedule, updateMySchedule and handleExternalCalendarAdd.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;
import android.content.Context;

import com.zenvevia.amp.lib.item.Item;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public interface EventService {

    /**
     * The tag used for logging
     */
    public static final String TAG = "EventManager";

    public List<Event> getEventsForItemId(int aItemId, Calendar aOrigDate, int numDays);

    public List<Event> getEventsForCategory(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int scheduleId, int widgetEventLimit);

    /**
     * Same parameters as the getEventsQuery with seven arguments, which returns the query string
     * instead of the events.
     */
    List<Event> getEvents(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook);

    /**
     * Shorter overload with no category or location arguments.
     */
    List<Event> getEvents(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int scheduleId, boolean activeBook);

    String getEventsQuery(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook);

    public ArrayList<Event> getEventsAtLocation(int locationId, int categoryId, Calendar aOrigDate, int numberOfDays);

    public ArrayList<Event> getEventsAtLocation(int  locationId, Calendar aOrigDate, int numberOfDays);

    public ArrayList<Item> getEventsAndItemsAtLocation(Integer locationId, String sectionKey);

    public List<Event> getEventsAtLocation(Integer locationId);

    /**
     * EventFragment calls this off the UI thread and stores the result as its schedule flag.
     */
    public boolean getMySchedule(int eventId);

    void updateMySchedule(Event event, boolean inSchedule, boolean onlyAppDB);

    /**
     * EventFragment passes the negation of its current flag, so each call asks for the opposite
     * state.
     */
    void updateMySchedule(Event event, boolean inSchedule);

    long getMinDate();

    long getMaxDate();

    Item getHeaderRow(int scheduleId);

    Calendar getCalendarStartDate(int scheduleId);

    Calendar getCalendarEndDate(int scheduleId);

    boolean changeMyScheduleState(Context ctx, Event event);

    List<Calendar> getEventDays(Calendar startDate, int numDays, int categoryId, boolean useUserPrefs, int scheduleId);

    Event getEvent(Item item);

    ArrayList<Event> getMyScheduleEvents();

    //Search
    ArrayList<Event> getKeywordEvents(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int massagedCategoryId, int scheduleId, int locationId, String[] keywords);

    ArrayList<Event> searchEvents(String termToSearch, Calendar aOrigDate, Calendar aEndDate, boolean isExpiredSchedule, String[] keywords);

    // Collapse methods
    List<Event> getEvents(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook, String[] keywords);

    /**
     * Takes several schedule ids and a filter-option list, unlike the single-id overload above.
     */
    List<Calendar> getEventDays(Calendar startDate, int numDays, int categoryId, boolean useUserPrefs, int[] scheduleIds, String[] keywords, List<String> filterOptions);

    List<Event> getEventsForScheduleId(int scheduleId, boolean isExpiredSchedule, int[] selectedCategoryIds, String[] keywords, List<String> filterOptions);

    String getEventsQuery(boolean isExpired, Calendar selectedDate, int numDays, int categoryId, int scheduleId, int locationId, boolean useUserPrefs, String[] keywords);

    /**
     * The overload without keywords follows on the next line.
     */
    String getCollapseEventsQuery(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, boolean activeBook, String[] keywords);

    String getCollapseEventsQuery(boolean isExpiredSchedule, Calendar aOrigDate, int numDays, int massagedCategoryId, boolean activeBook);

    /**
     * Query form of the getEventDays overload that takes several schedule ids.
     */
    String getEventDaysQuery(Calendar startDate, int numDays, int categoryId, boolean useUserPrefs, int[] scheduleIds, String[] keywords, List<String> filterOptions);

    ArrayList<Event> getEventsForSync();

    List<Item> getCategoriesForEvents(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int scheduleId);

    ArrayList<Event> getAlphabetEvents(Calendar aOrigDate, boolean isExpiredSchedule, int numDays, int massagedCategoryId, int scheduleId, int locationId, boolean activeBook);

    /**
     * EventFragment calls this only when adding an event, on API 14 or later, with the reminder
     * type setting equal to "localnative".
     */
    void handleExternalCalendarAdd(Activity thisActivity, Event event);
}
