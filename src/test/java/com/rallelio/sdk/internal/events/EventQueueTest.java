package com.rallelio.sdk.internal.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallelio.sdk.internal.api.models.ClientEventDTO;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventQueueTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eventsOutliveTheQueueAndLeaveFromTheHead() throws Exception {
        EventQueue queue = new EventQueue(folder.getRoot(), "events");
        queue.add(new ClientEventDTO("first", 1L, new JSONObject().put("referrer", "partner")));
        queue.add(new ClientEventDTO("second", 2L, null));
        assertTrue(queue.isPersistent());
        // Closing and reopening on the same folder and name checks that events survive on disk.
        queue.test_close();

        EventQueue reopened = new EventQueue(folder.getRoot(), "events");
        // peek(5) with two stored events returns just those two, in insertion order.
        List<ClientEventDTO> events = reopened.peek(5);
        assertEquals(2, events.size());
        assertEquals("first", events.get(0).getName());
        // Properties round-trip as nested JSON; the second event was added with null properties.
        assertEquals("partner", events.get(0).toJsonObject().getJSONObject("properties").getString("referrer"));

        // remove takes from the head, so first goes and second becomes next.
        reopened.remove();
        assertEquals(1, reopened.size());
        assertEquals("second", reopened.peek(5).get(0).getName());
    }
}
