package com.zenvevia.amp.lib.schedule;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyScheduleTrackDBHelperTest
{
	/** An event added to My Schedule is stored; a later change of it is marked as updated, to be sent. */
	@Test
	public void addThenRemoveIsTrackedForSending()
	{
		MyScheduleTrackDBHelper helper = new MyScheduleTrackDBHelper(RuntimeEnvironment.getApplication());
		// Value "1" adds an event. A first add is stored but leaves nothing pending to send.
		helper.addOrUpdateTransaction(new MyScheduleTrackDBHelper.MyScheduleJSON("7", "1", "0"));
		helper.addOrUpdateTransaction(new MyScheduleTrackDBHelper.MyScheduleJSON("8", "1", "0"));
		assertEquals(Arrays.asList(7, 8), helper.getStoredEvents());
		assertEquals(0, helper.getMyScheduleTransactions().size());

		// Value "0" for an event already stored records one pending change with that value. The
		// event stays in the stored list.
		helper.addOrUpdateTransaction(new MyScheduleTrackDBHelper.MyScheduleJSON("7", "0", "0"));
		List<MyScheduleTrackDBHelper.JSONSync> sent = helper.getMyScheduleTransactions();
		assertEquals(1, sent.size());
		assertEquals("7", sent.get(0).id);
		assertEquals("0", sent.get(0).value);
		assertEquals(Arrays.asList(7, 8), helper.getStoredEvents());
	}
}
