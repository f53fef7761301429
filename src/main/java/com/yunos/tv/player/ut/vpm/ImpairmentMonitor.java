package com.yunos.tv.player.ut.vpm;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Turns the buffering starts and ends of an ad play into impairments (stalls): how long each
 * stall lasted and how long the play ran since the previous one (or since start), in
 * milliseconds. The listener hears of each one through the given handler.
 */
public class ImpairmentMonitor {

    public interface ImpairmentListener {
        void onImpairment(int duration, int interval, int startPos, int endPos);
    }

    private final Handler handler;
    private ImpairmentListener listener;
    /** elapsedRealtime of the open stall's start, 0 when none is open. */
    private long bufferingStartTime;
    private int bufferingStartPos;
    /** elapsedRealtime from which the next interval counts: the last stall's end or the start. */
    private long lastEndTime;

    public ImpairmentMonitor(Handler handler) {
        this.handler = handler;
    }

    public void setListener(ImpairmentListener listener) {
        this.listener = listener;
    }

    public void start() {
        reset();
        lastEndTime = SystemClock.elapsedRealtime();
    }

    /** The open stall, if any, is dropped: a play that stops while buffering has no stall end. */
    public void stop() {
        bufferingStartTime = 0;
    }

    public void reset() {
        bufferingStartTime = 0;
        bufferingStartPos = 0;
        lastEndTime = 0;
    }

    public void onBufferingStart(int position) {
        if (bufferingStartTime == 0) {
            bufferingStartTime = SystemClock.elapsedRealtime();
            bufferingStartPos = position;
            if (lastEndTime == 0) {
                lastEndTime = bufferingStartTime;
            }
        }
    }

    public void onBufferingEnd(final int position) {
        if (bufferingStartTime == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        final int duration = (int) (now - bufferingStartTime);
        final int interval = (int) (bufferingStartTime - lastEndTime);
        final int startPos = bufferingStartPos;
        bufferingStartTime = 0;
        lastEndTime = now;
        final ImpairmentListener target = listener;
        if (target == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                target.onImpairment(duration, interval, startPos, position);
            }
        };
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
