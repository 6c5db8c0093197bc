package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

import java.util.List;

public class EventTO implements ObjectTO
{
	private int id;
	private int itemId;
	private List<Integer> locationIds;
	private DateTimeOffsetTO startTimeWithOffset;
	private DateTimeOffsetTO endTimeWithOffset;
	private int revision;

	// the service sends dates as {"DateTime":"/Date(millis)/","OffsetMinutes":n}
	public static class DateTimeOffsetTO
	{
		private String dateTime;
		private int offsetMinutes;
	}

	@Override
	public long getId()
	{
		return id;
	}

	@Override
	public int getRevision()
	{
		return revision;
	}

	@Override
	public String getRevisionName()
	{
		return "Revision";
	}

	@Override
	public ContentValues asContentValues()
	{
		final ContentValues values = new ContentValues();
		values.put("[_id]", this.id);
		values.put("[ItemId]", this.itemId);
		// comma separated ids, read back with trim(LocationIds, '[]') or Integer.parseInt
		StringBuilder ids = new StringBuilder();
		// A null locationIds list throws here. An empty list gives "", and [3, 7, 12] gives
		// "3,7,12".
		for (Integer locationId : locationIds)
		{
			if (ids.length() > 0)
			{
				ids.append(',');
			}
			ids.append(locationId);
		}
		values.put("[LocationIds]", ids.toString());
		// Both time objects must be non-null. DateTime is stored as the raw string, unparsed.
		values.put("[StartTimeWithOffsetDateTime]", startTimeWithOffset.dateTime);
		values.put("[StartTimeWithOffsetOffsetMinutes]", startTimeWithOffset.offsetMinutes);
		values.put("[EndTimeWithOffsetDateTime]", endTimeWithOffset.dateTime);
		values.put("[EndTimeWithOffsetOffsetMinutes]", endTimeWithOffset.offsetMinutes);
		values.put("[Revision]", this.revision);
		return values;
	}

	@Override
	public void canonicalize()
	{
	}

	@Override
	public void doExtraDbWork()
	{
	}
}
