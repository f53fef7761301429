/*
 * Checks RetryCounter's delay schedule and its retry limit, which is read from a string.
 * restoreDefault sets the limit back to "1" on a fresh counter after each test.
 */
package com.yunos.tv.player.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How often and after how long a failed play is tried again. */
@RunWith(RobolectricTestRunner.class)
public class RetryCounterTest {

    @After
    public void restoreDefault() {
        new RetryCounter().setMaxRetryTimes("1");
    }

    @Test
    public void waitsHalfASecondThenDoublesFromFiveSeconds() {
        RetryCounter counter = new RetryCounter();
        // Before any failure the delay is 500 ms; after the first it is 5000, then it doubles:
        // 10000, 20000.
        assertEquals(500, counter.getRetryDelay());
        int[] expected = {5000, 10000, 20000};
        for (int delay : expected) {
            counter.incrementTryTimes();
            assertEquals(delay, counter.getRetryDelay());
        }
        // Resetting the count brings the delay back to 500.
        counter.resetTryTimes();
        assertEquals(500, counter.getRetryDelay());
    }

    @Test
    public void triesAsOftenAsTheConfigSaysAndOnceForAnUnreadableValue() {
        RetryCounter counter = new RetryCounter();
        counter.setMaxRetryTimes("3");
        // With "3", canRetry is true at counts 0, 1 and 2 and false at 3.
        for (int i = 0; i < 3; i++) {
            assertTrue(counter.canRetry());
            counter.incrementTryTimes();
        }
        assertFalse(counter.canRetry());

        // Empty, non-numeric and negative values all fall back to one retry.
        for (String unreadable : new String[] {"", "abc", "-2"}) {
            counter.resetTryTimes();
            counter.setMaxRetryTimes(unreadable);
            assertTrue(unreadable, counter.canRetry());
            counter.incrementTryTimes();
            assertFalse(unreadable, counter.canRetry());
        }

        counter.resetTryTimes();
        // "0" allows no retry at all.
        counter.setMaxRetryTimes("0");
        assertFalse(counter.canRetry());
    }
}
