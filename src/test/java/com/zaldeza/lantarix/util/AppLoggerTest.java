/*
 * Robolectric tests of the app's logging. The first checks that lines logged through AppLogger,
 * with and without a tag, end up in the file FileLoggingTree names. The second checks that
 * ReleaseLogTree drops debug lines and splits a long message into several Android log entries.
 */
package com.zaldeza.lantarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.util.List;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {
    @After
    public void uproot() {
        // Removes every Timber tree planted during a test, so trees from init() or plant() cannot
        // log a second time in the next test.
        Timber.uprootAll();
    }

    @Test
    public void linesReachTheLogFile() throws Exception {
        AppLogger.init();
        AppLogger.i("Policy %s loaded", "P1");
        AppLogger.log(Log.WARN, "Claims", "upload failed", null);
        String log = new String(Files.readAllBytes(FileLoggingTree.getLogFile().toPath()));
        // An untagged line is expected with an empty tag, as " I/: ", and with its %s filled in.
        assertTrue(log, log.contains(" I/: Policy P1 loaded\n"));
        assertTrue(log, log.contains(" W/Claims: upload failed\n"));
    }

    @Test
    public void releaseTreeDropsDebugAndSplitsLongLines() {
        Timber.plant(new ReleaseLogTree());
        Timber.tag("Rel").d("debug line");
        // Timber's tag applies to the next call only, so it is set again here. The 5000 characters
        // are expected as two entries: the first 4000, then the last 1000. The debug line adds
        // none, hence the size of 2.
        Timber.tag("Rel").w("a".repeat(4000) + "b".repeat(1000));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Rel");
        assertEquals(2, logs.size());
        assertEquals("a".repeat(4000), logs.get(0).msg);
        assertEquals("b".repeat(1000), logs.get(1).msg);
        assertEquals(Log.WARN, logs.get(1).type);
    }
}
