package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * A beacon notification. The service sends them as a bare array without ids, so the syncer numbers them in xid.
 * Deleted and Enabled stay strings ("true"/"false") as AmpBeaconManager reads them back.
 */
public class BeaconTO implements ObjectTO
{
	/**
	 * Public so the code that numbers the beacons can set it. It also serves as getId and the
	 * row's _id.
	 */
	public int xid;
	private String beaconIdentifier;
	private String beaconName;
	private String deleted;
	private String enabled;
	private String manufacturer;
	private String messageContent;
	private String proximity;
	private int revision;
	private String targetPath;
	private String triggerFrequency;

	@Override
	public long getId()
	{
		return xid;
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
		// The row key is xid, not anything the service sends. Numbering the same beacons
		// differently gives them different rows.
		values.put("[_id]", this.xid);
		values.put("[BeaconIdentifier]", this.beaconIdentifier);
		values.put("[BeaconName]", this.beaconName);
		values.put("[Deleted]", this.deleted);
		values.put("[Enabled]", this.enabled);
		values.put("[Manufacturer]", this.manufacturer);
		values.put("[MessageContent]", this.messageContent);
		values.put("[Proximity]", this.proximity);
		// Revision is the only number here apart from xid. The rest are stored as the strings
		// received.
		values.put("[Revision]", this.revision);
		values.put("[TargetPath]", this.targetPath);
		values.put("[TriggerFrequency]", this.triggerFrequency);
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
