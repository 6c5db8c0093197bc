/*
 * Holds one recorded GPS track: an ordered list of TrackPoint, start and end times, and running
 * totals of distance, average speed and maximum speed. addNewPoint updates those totals as each
 * point arrives. addPoint and setPoints change the list without touching them, so totals can also
 * be set directly from stored values. Elapsed time comes from the calendars, while the duration
 * text uses a separately set seconds count.
 */
package com.zenvevia.amp.lib.map.gps_map.track;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressWarnings("unused")
public class Track {
	private final String TAG = "Track";
	private int id;
	private String name;
	private Calendar startTime;
	private Calendar endTime;
	private String timezoneId;
	private List<TrackPoint> points;
	private double distance;
	private double avgSpeed;
	private double maxSpeed;
	private boolean visible;
	private boolean hasPhotos;
	private String notes;
    private int durationSeconds;
    
    private final int SECONDS_IN_DAY = 86400;
    private final int SECONDS_IN_HOUR = 3600;
    private final int SECONDS_IN_MINUTE = 60;
	
	public Track() {
		// Start time defaults to now in the device's default time zone, whose ID is also stored,
		// and endTime stays null until set.
		this.points = new ArrayList<TrackPoint>();
		this.name = "";
		this.startTime = new GregorianCalendar();
		startTime.getTimeZone().getID();
		this.timezoneId = startTime.getTimeZone().getID();
		this.notes = "";
		this.id = 0;
		this.distance = 0;
		this.avgSpeed = 0;
		this.maxSpeed = 0;
		visible = true;
		hasPhotos = false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar date) {
		this.startTime = date;
	}
	
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public List<TrackPoint> getPoints() {
		return points;
	}

	public boolean isValid() {
		return points.size() > 0;
	}

	public TrackPoint getStartPoint() {
		// With no points this returns a new point at 0,0 stamped with the current time, so use
		// isValid() to tell that apart from a real point.
		return points.size() > 0 ? points.get(0) : new TrackPoint(new LatLngPair(0,
				0), new Date(), 0, 0, 0, 0);
	}

	public TrackPoint getEndPoint() {
		return points.size() > 0 ? points.get(points.size() - 1)
				: new TrackPoint(new LatLngPair(0, 0), new Date(), 0, 0, 0, 0);
	}

	public void setPoints(List<TrackPoint> points) {
		this.points = points;
	}

	public void addNewPoint(TrackPoint point) {
		// Since maxSpeed starts at 0, negative speeds never raise it.
		if (point.getSpeed() > maxSpeed) {
			maxSpeed = point.getSpeed();
		}
		// points.size() is the count before this point is added, so the mean skips the first
		// point. With speeds 4, 6, 8, the first call is skipped, the second gives (0*0+6)/1 = 6,
		// and the third gives (6*1+8)/2 = 7. Negative speeds leave the average unchanged.
		if ((points.size() > 0) && point.getSpeed() >= 0) {
			avgSpeed = ((avgSpeed * (points.size() - 1)) + point.getSpeed())
					/ points.size();
		}
		// Each point carries its distance from the previous one, so the sum is the total path
		// length.
		distance += point.getDistance();
		this.points.add(point);
	}
	
	public void addPoint(TrackPoint point){
		this.points.add(point);
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public void setTimezoneId(String tzId) {
		this.timezoneId = tzId;
	}

	public String getTimezoneId() {
		return timezoneId;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setHasPhotos(boolean hasPhotos) {
		this.hasPhotos = hasPhotos;
	}

	public boolean hasPhotos() {
		return hasPhotos;
	}

	public long getElapsedTime() {
		// Result is in milliseconds. While endTime is null the track counts as still running, and
		// elapsed time is measured up to now.
		return (endTime != null) ? endTime.getTimeInMillis()
				- startTime.getTimeInMillis() : new Date().getTime()
				- startTime.getTimeInMillis();
	}
	
	public void setDurationSeconds(int seconds){
		durationSeconds = seconds;
	}
	
	/*
	 * Output is formatted with up to two values (days, hours, minutes);
	 * seconds are not shown.
	 */
	public String getDurationString(){
		// Works from durationSeconds, not the calendars. For 90061 s it takes 1 day and leaves
		// 3661 s, then 1 hour and leaves 61 s; with two values in, it returns "1 day 1  hour ".
		// 3700 s gives "1  hour 1  minute ", and anything under 60 s gives an empty string.
		int remainingSeconds = durationSeconds;
		StringBuilder durationString = new StringBuilder();
		int attributeCount = 0;
		if (remainingSeconds >= SECONDS_IN_DAY){
			int days = remainingSeconds / SECONDS_IN_DAY;
			remainingSeconds = remainingSeconds % SECONDS_IN_DAY;
			durationString.append(days + " day ");
			attributeCount++;
		}
		if (remainingSeconds >= SECONDS_IN_HOUR){
			int hours = remainingSeconds / SECONDS_IN_HOUR;
			remainingSeconds = remainingSeconds % SECONDS_IN_HOUR;
			durationString.append(hours + "  hour ");
			attributeCount++;
		}
		if (attributeCount >= 2){
			return durationString.toString();
		}
		if (remainingSeconds >= SECONDS_IN_MINUTE){
			int minutes = remainingSeconds / SECONDS_IN_MINUTE;
			remainingSeconds = remainingSeconds % SECONDS_IN_MINUTE;
			durationString.append(minutes + "  minute ");
			attributeCount++;
		}
		
		return durationString.toString();
	}

	@Override
	public String toString() {
		return "Track [TAG=" + TAG + ", id=" + id + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", points=" + points + ", distance="
				+ distance + ", avgSpeed=" + avgSpeed + ", maxSpeed="
				+ maxSpeed + "]";
	}

}
