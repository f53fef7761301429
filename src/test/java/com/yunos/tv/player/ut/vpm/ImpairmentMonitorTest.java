package com.yunos.tv.player.ut.vpm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** An ad's buffering becomes a stall report: how long it lasted and how long it played before. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImpairmentMonitorTest {

    private final List<int[]> stalls = new ArrayList<int[]>();

    private ImpairmentMonitor monitor() {
        ImpairmentMonitor monitor = new ImpairmentMonitor(new Handler(Looper.getMainLooper()));
        monitor.setListener(new ImpairmentMonitor.ImpairmentListener() {
            @Override
            public void onImpairment(int duration, int interval, int startPos, int endPos) {
                stalls.add(new int[] {duration, interval, startPos, endPos});
            }
        });
        monitor.start();
        return monitor;
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void eachStallTellsItsLengthAndThePlaySinceThePreviousOne() {
        ImpairmentMonitor monitor = monitor();
        pass(4000);
        monitor.onBufferingStart(4000);
        pass(300);
        monitor.onBufferingEnd(4000);
        pass(2000);
        monitor.onBufferingStart(6000);
        pass(500);
        monitor.onBufferingEnd(6000);
        pass(1);
        assertEquals(2, stalls.size());
        assertEquals(300, stalls.get(0)[0]);
        assertEquals(4000, stalls.get(0)[1]);
        assertEquals(500, stalls.get(1)[0]);
        assertEquals(2000, stalls.get(1)[1]);
        assertEquals(6000, stalls.get(1)[2]);
    }

    @Test
    public void aStallOpenWhenTheAdStopsIsNotReported() {
        ImpairmentMonitor monitor = monitor();
        monitor.onBufferingStart(1000);
        pass(300);
        monitor.stop();
        monitor.onBufferingEnd(1000);
        pass(1);
        assertEquals(0, stalls.size());
    }
}
