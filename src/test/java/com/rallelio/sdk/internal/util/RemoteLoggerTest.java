package com.rallelio.sdk.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallelio.sdk.internal.api.ButtonApi;
import com.rallelio.sdk.internal.core.Storage;
import com.rallelio.sdk.internal.models.Configuration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteLoggerTest {

    @Test
    public void crashesAreKeptAndReportedOnlyAsOftenAsTheConfigurationAllows() throws Exception {
        Storage storage = new Storage(RuntimeEnvironment.getApplication());
        RemoteLogger logger = new RemoteLogger(storage, new ButtonApi("http://127.0.0.1:9", null));

        // No configuration has enabled the crash reporter yet, so the exception must not be kept.
        logger.onException(new IllegalStateException("before configuration"));
        assertNull(storage.getException());

        // Enables crash reporting with an interval of 3600 s, that is one hour between reports.
        storage.setConfiguration(Configuration.fromJson(new JSONObject(
                "{\"parameters\":{\"crash_reporter_enabled\":true,\"crash_reporting_interval_seconds\":3600}}")));
        logger.onException(new IllegalStateException("boom"));
        assertTrue(storage.getException().contains("IllegalStateException: boom"));

        // Handling the pending crash clears the stored exception and stamps its time. Within the
        // next 3600 s shouldRemoteLog stays false.
        logger.checkPendingCrashes();
        assertNull(storage.getException());
        assertTrue(storage.getExceptionTime() > 0);
        assertFalse(logger.shouldRemoteLog());
        assertEquals(3600, storage.getConfiguration().getParameters().getCrashReportingIntervalSeconds());
    }
}
