/*
 * Checks the analytics path end to end against the Backend rule. Events tracked through
 * EventTracker are kept in shared preferences, uploaded to the server's Collector, and removed
 * once they are sent, while events whose upload fails stay stored. A second test drives
 * StatisticsUploader's daily counter directly through its preferences file.
 */
package com.zhuge.analysis.cache;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tracked events through the analytics SDK stand-in and the project's own uploader.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public final Backend backend = new Backend();

    private static int stored() {
        String events = RuntimeEnvironment.getApplication()
                .getSharedPreferences("zhuge_events_rallarix-travel-study", Context.MODE_PRIVATE).getString("events", "");
        // The stored value joins events with ===, so counting the pieces counts the events. The
        // isEmpty check is needed because splitting an empty string still gives one piece.
        return events.isEmpty() ? 0 : events.split("===").length;
    }

    private static void trackFive() {
        EventTracker.trackShare();
        EventTracker.trackFeedback();
        EventTracker.trackCheckUpdate();
        EventTracker.trackMarketComment();
        EventTracker.trackFindTeacher();
    }

    @Test
    public void trackedEventsReachCollectorInOneBatchAndLeaveStoreAndFailedUploadKeepsThem() throws Exception {
        trackFive();
        // All five events arriving as one batch shows they are sent together, not as one upload
        // each.
        until(() -> backend.server.collector.batches.size() == 1);
        JsonArray data = backend.server.collector.batches.get(0).getAsJsonArray("data");
        assertEquals(5, data.size());
        assertEquals("rallarix-travel-study", backend.server.collector.batches.get(0).get("ak").getAsString());
        // Events leave the store only after their upload; waiting here means the five events below
        // are counted on their own.
        until(() -> stored() == 0);

        // With the server stopped, uploads fail, and the next five events must stay in the store.
        backend.stop();
        trackFive();
        until(() -> stored() == 5);
        // Half a second more gives any retry time to run; afterwards the store must still hold 5
        // events and the collector must still hold 1 batch.
        Thread.sleep(500);
        assertEquals(5, stored());
        assertEquals(1, backend.server.collector.batches.size());
    }

    @Test
    public void dailyCountResetsOnNewDay() {
        Context app = RuntimeEnvironment.getApplication();
        // Whole days since the epoch in UTC. The stored value has the form day|count, so
        // "yesterday|120" must read as 0 and "today|120" as 120.
        long today = System.currentTimeMillis() / 1000 / 86400;
        SharedPreferences yesterday = app.getSharedPreferences("counted_yesterday", Context.MODE_PRIVATE);
        yesterday.edit().putString("total", (today - 1) + "|120").commit();
        assertEquals(0, new StatisticsUploader(app, "zhuge", "counted_yesterday").getDailyUploadCount());

        SharedPreferences sameDay = app.getSharedPreferences("counted_today", Context.MODE_PRIVATE);
        sameDay.edit().putString("total", today + "|120").commit();
        assertEquals(120, new StatisticsUploader(app, "zhuge", "counted_today").getDailyUploadCount());
    }
}
