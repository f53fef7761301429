package com.youku.tv.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The playback report of an event marked as a start or an end. */
public class StatEventTest {

    /** markStart records the program's start time and markEnd its end time, each in seconds. */
    @Test
    public void markStartAndMarkEndFillTheirOwnFields() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        StatEvent start = StatEvent.create(1, 2400, "山海", "7", "1");
        start.markStart();
        JSONObject started = new JSONObject(start.toString());
        assertTrue(started.getLong("programStart") >= before);
        assertEquals(0, started.getLong("programEnd"));

        StatEvent end = StatEvent.create(1, 2400, "山海", "7", "1");
        end.markEnd();
        JSONObject ended = new JSONObject(end.toString());
        assertEquals(0, ended.getLong("programStart"));
        assertTrue(ended.getLong("programEnd") >= before);
    }
}
