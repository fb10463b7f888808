/*
 * Checks in the Crashlytics log that ShadowLog captured that debug, warning and error messages are
 * all logged, while only the error's throwable is reported.
 */
package com.tickaroo.common.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tickaroo.TikAppTestCase;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

public class CrashlyticsTreeTest extends TikAppTestCase {

    @Test
    public void everyMessageReachesTheCrashLogAndOnlyAnErrorsThrowableIsRecorded() {
        // The application class planted the tree at start.
        Timber.d("debug line");
        Timber.w(new IllegalStateException("warned"), "warning line");
        Timber.e(new IllegalStateException("failed"), "error line");

        List<String> log = log("FirebaseCrashlytics");
        assertTrue(log.contains("log: debug line"));
        // Only the start of the line is matched, since the line can carry more after the message.
        assertTrue(log.stream().anyMatch(l -> l.startsWith("log: warning line")));
        assertTrue(log.stream().anyMatch(l -> l.startsWith("log: error line")));
        List<String> reports = log.stream().filter(l -> l.startsWith("report: ")).collect(Collectors.toList());
        // Exactly one report: the error's throwable is reported and the warning's is not.
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("failed"));
    }
}
