/*
 * A schedule event built on Item. It holds plain fields for timing, location, source, grouping,
 * expiry and whether the event is in the user's own schedule. Every field has a getter and setter,
 * and no field is computed from another. startDate, startDateString, shortStartDateString and
 * epoch are stored separately, so callers must keep them consistent. The copy constructor passes
 * an Item to Item's own copy constructor and leaves the Event fields at their defaults.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.item.Item;

import java.util.Date;

public  class Event extends Item {
    
    /**
     * Pins the Java serialization version, so instances written with this value can be read back
     * only while it stays the same.
     */
    private static final long serialVersionUID = 7788606204208581443L;
    /**
     * False until setMySchedule is called. It is exposed through getMySchedule rather than an
     * is-prefixed getter.
     */
    private boolean mySchedule = false;
    /**
     * Held separately from the inherited Item id; nothing here links the two.
     */
    private int itemId;
    /**
     * Stored as given; nothing here converts it to or from startDate.
     */
    private long epoch;
    private String startDateString;
    private String endDateString;
    private String endTimeString;
    private String startTimeString;
    private int eventId;

    public String getShortStartDateString() {
        return shortStartDateString;
    }

    public void setShortStartDateString(String shortStartDateString) {
        this.shortStartDateString = shortStartDateString;
    }

    /**
     * Declared after its accessors, which Java allows. It is set independently of startDateString.
     */
    private String shortStartDateString;
    private String locationName;
    private int locationId;
    private int scheduleSourceId;
    /**
     * A long stored exactly as passed to setEventLength; no unit is applied here.
     */
    private long eventLength;
    private boolean isGrouped;

    private Date startDate;
    private Date endDate;
    /**
     * Set only by setExpired; nothing here compares endDate with the current time.
     */
    private boolean expiredEvent;

    public Event() {
    }

    /**
     * Only Item's fields come from old. The Event fields stay false, 0 or null.
     */
    public Event(Item old) {
        super(old);
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setItemId(int id) {
        this.itemId = id;
    }

    public long getEpoch() {
        return this.epoch;
    }

    public void setEpoch(long epoch) {
        this.epoch = epoch;
    }

    public String getStartDateString() {
        return this.startDateString;
    }
    public void setEndDateString(String endString) {
    	this.endDateString = endString;
    }

    public String getEndDateString() {
        return this.endDateString;
    }

    public void setStartDateString(String date) {
        this.startDateString = date;
    }

    public String getStartTimeString() {
        return this.startTimeString;
    }

    public void setStartTimeString(String time) {
        this.startTimeString = time;
    }

    public String getEndTimeString() {
        return this.endTimeString;
    }

    public void setEndTimeString(String endtime) {
        this.endTimeString = endtime;
    }

    public int getEventId() {
        return this.eventId;
    }

    public void setEventId(int id) {
        this.eventId = id;
    }

    public boolean getMySchedule() {
        return this.mySchedule;
    }

    public void setMySchedule(boolean mysched) {
        this.mySchedule = mysched;
    }

    public void setLocationName(String locationName) {
    	this.locationName = locationName;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public void setLocationId(int id) {
    	this.locationId = id;
    }

    public int getLocationId() {
        return this.locationId;
    }

    public void setEventLength(long time) {
    	this.eventLength = time;
    }

    public long getEventLength() {
        return this.eventLength;
    }

    public int getScheduleSourceId() {
        return this.scheduleSourceId;
    }

    public void setScheduleSourceId(int ScheduleSourceId) {
        this.scheduleSourceId = ScheduleSourceId;
    }

    public void setGrouped(boolean isGrouped) {
        this.isGrouped = isGrouped;
    }

    public boolean isGrouped() {
        return this.isGrouped;
    }

    public void setStartDate(Date date) {
        this.startDate = date;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setEndDate(Date date) {
        this.endDate = date;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setExpired(boolean exp) {
        expiredEvent = exp;
    }

    public boolean isExpired() {
        return expiredEvent;
    }
}
