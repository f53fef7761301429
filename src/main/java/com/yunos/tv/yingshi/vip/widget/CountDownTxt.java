package com.yunos.tv.yingshi.vip.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * The time left until a promotion ends, as HH:mm:ss, counting down each second; the listener is
 * told when it reaches zero.
 */
public class CountDownTxt extends TextView {

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnCountDownListener extends OnFinishListener {
    }

    private CountDownTimer timer;

    public CountDownTxt(Context context) {
        super(context);
    }

    public CountDownTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * endSeconds is the end in seconds since the epoch. Returns true while time is left (the
     * countdown runs), false when the end has passed.
     */
    public boolean setEndTime(long endSeconds, final OnFinishListener listener) {
        if (timer != null) {
            timer.cancel();
        }
        long left = endSeconds * 1000 - System.currentTimeMillis();
        if (left <= 0) {
            return false;
        }
        show(left);
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
        return true;
    }

    private void show(long millis) {
        long seconds = millis / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
