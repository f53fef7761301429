package com.yunos.tv.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * The time of day in the media controller's top bar (hours and minutes, 24-hour).
 */
public class HomeshellDigitalClock extends TextClock {

    public HomeshellDigitalClock(Context context) {
        this(context, null);
    }

    public HomeshellDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat24Hour("HH:mm");
        setFormat12Hour("HH:mm");
    }
}
