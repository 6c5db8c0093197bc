package com.rallelio.sdk.internal.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallelio.sdk.internal.api.ButtonApi;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackerTest {

    @Test
    public void eventsStayQueuedUntilTheApiTakesThem() throws Exception {
        // Held in a one-element array so the handler lambda sees the value the test changes later.
        // Starting at 503 makes the first send fail.
        final int[] status = {503};
        final List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. The API URL is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/app/events", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            bodies.add(body.toString("UTF-8"));
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            EventQueue queue = new EventQueue(null, "events");
            EventTracker tracker = new EventTracker(queue,
                    new ButtonApi("http://127.0.0.1:" + server.getAddress().getPort(), null), executor);

            tracker.trackEventWithProperties("btn:app-install-referrer-received", "referrer", "partner");
            // On a single-thread executor this empty task only runs after the tracker's earlier
            // work there, so waiting on it waits for the first send.
            executor.submit(() -> { }).get();
            assertEquals(1, bodies.size());
            // The server got the body but answered 503, so the event must still be queued.
            assertEquals(1, queue.size());

            status[0] = 200;
            // Run on the same executor as the tracker's own work. With status now 200, the retried
            // body is the second one received.
            executor.submit(tracker::flush).get();
            assertEquals(0, queue.size());
            assertTrue(bodies.get(1), bodies.get(1).contains("\"referrer\":\"partner\""));
        } finally {
            executor.shutdown();
            server.stop(0);
        }
    }
}
