package com.pelraria.business.logcache;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageLogManagerTest {

    @Test
    public void logsAreReadAndTrimmedOldestFirst() throws Exception {
        PageLogManager logs = PageLogManager.getInstance(RuntimeEnvironment.getApplication());
        // Deleting getCount() entries empties the shared log, so the counts below start from zero.
        logs.deleteLogs(logs.getCount());
        logs.insertLog("first");
        logs.insertLog("second");
        logs.insertLog("third");

        JSONArray read = logs.getLogs(2);
        assertEquals(2, read.length());
        assertEquals("first", read.getString(0));
        assertEquals("second", read.getString(1));

        // deleteLogs(n) drops the n oldest entries, so only "third" is left.
        logs.deleteLogs(2);
        assertEquals(1, logs.getCount());
        assertEquals("third", logs.getLogs(10).getString(0));
    }
}
