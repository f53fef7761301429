/*
 * Each tick runs on the main looper. It shows remainSeconds, decrements it and posts itself again
 * one second later. The tick that finds zero shows 00:00:00, clears running and calls the listener
 * once. startCountDown runs the first tick at once, and stopCountDown, onDestory and detaching all
 * cancel the pending tick.
 */
package com.youku.uikit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youku.uikit.utils.CountDownListener;

import java.util.Locale;

/**
 * A text that counts a time down each second as HH:MM:SS and tells its listener at zero.
 */
public class SingleCountDownView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainSeconds;
    private CountDownListener finishListener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // For setTime(3), start shows 00:00:03, then 02 and 01 a second apart, and at the
            // third second this branch shows 00:00:00 and notifies. A time of 0 notifies at start.
            if (remainSeconds <= 0) {
                running = false;
                showTime();
                if (finishListener != null) {
                    finishListener.onCountDownFinish();
                }
                return;
            }
            showTime();
            // Because the decrement comes after the display, getTime is one less than the shown
            // text while running.
            remainSeconds--;
            handler.postDelayed(this, 1000);
        }
    };

    public SingleCountDownView(Context context) {
        this(context, null);
    }

    public SingleCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The time left, in seconds. */
    public SingleCountDownView setTime(long seconds) {
        remainSeconds = Math.max(0, seconds);
        return this;
    }

    public long getTime() {
        return remainSeconds;
    }

    public void setCountDownFinishListener(CountDownListener listener) {
        this.finishListener = listener;
    }

    public void startCountDown() {
        // Removing a pending tick first stops a restart from running two tick chains at once.
        handler.removeCallbacks(tick);
        running = true;
        tick.run();
    }

    public void stopCountDown() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isCountingDown() {
        return running;
    }

    private void showTime() {
        long s = remainSeconds;
        // Hours are not wrapped: 3725 s gives 01:02:05, and 100 hours shows three hour digits.
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60));
    }

    public void onDestory() {
        stopCountDown();
        finishListener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
