/*
 * The status bar's clock text. A broadcast receiver for minute ticks and for changes of time or
 * time zone calls udpate, and the receiver is registered while the view is attached. The bar can
 * also pause and resume it through the public register and unregister methods. Each refresh makes
 * the view visible and tells the bar's logo listener.
 */
package com.youku.tv.home.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

/**
 * The status bar's clock: the time of day, kept current by the system's time ticks while its
 * listener is registered (from attach to detach, or as the bar pauses and resumes it).
 */
public class DigitalClock extends TextView {

    private StatusBar.LogoVisibleListener logoVisibleListener;
    /**
     * Tracks whether the receiver is registered, so it is never registered twice and never
     * unregistered when it was not registered, which Android rejects with an exception.
     */
    private boolean registered = false;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            udpate();
        }
    };

    public DigitalClock(Context context) {
        super(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigitalClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setLogoVisibleChange(StatusBar.LogoVisibleListener listener) {
        logoVisibleListener = listener;
    }

    /** Shows the current time, 24 or 12 hours as the system is set. */
    public void udpate() {
        // The 12-hour pattern has no AM/PM marker, so 14:05 shows as 02:05.
        String pattern = DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "hh:mm";
        setText(DateFormat.format(pattern, new Date()));
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // The listener is called on every refresh, once a minute while ticking, not only when
        // visibility changes.
        if (logoVisibleListener != null) {
            logoVisibleListener.onLogoVisibleChanged(true);
        }
    }

    public void registerListener() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter);
            registered = true;
        }
        // Refreshes even when the receiver was already registered, so a resume shows the current
        // time at once instead of waiting for the next tick.
        udpate();
    }

    public void unRegisterListener() {
        if (registered) {
            getContext().unregisterReceiver(timeReceiver);
            registered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the view detaches, so the receiver does not outlive the view's
        // context.
        unRegisterListener();
        super.onDetachedFromWindow();
    }
}
