package com.youku.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The get-code button: after a code was sent it counts down COUNT_SECONDS before a new one may
 * be asked for, then shows its own text again and tells the finish listener.
 */
public class CountingText extends TextView {
    private static final int COUNT_SECONDS = 60;

    public interface IFinishListener {
        void onFinishCount();
    }

    private IFinishListener mFinishListener;
    private CharSequence mNormalText;
    private int mRemaining;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining--;
            if (mRemaining > 0) {
                showRemaining();
                postDelayed(this, 1000);
            } else {
                reset();
                if (mFinishListener != null) {
                    mFinishListener.onFinishCount();
                }
            }
        }
    };

    public CountingText(Context context) {
        super(context);
    }

    public CountingText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishListener(IFinishListener listener) {
        mFinishListener = listener;
    }

    public boolean isCounting() {
        return mRemaining > 0;
    }

    public void startCounting() {
        if (mNormalText == null) {
            mNormalText = getText();
        }
        removeCallbacks(mTick);
        mRemaining = COUNT_SECONDS;
        showRemaining();
        postDelayed(mTick, 1000);
    }

    private void showRemaining() {
        setText(getContext().getString(R.string.passport_login_sms_countdown, mRemaining));
    }

    /** Stops a countdown and shows the button's own text. */
    public void reset() {
        removeCallbacks(mTick);
        mRemaining = 0;
        if (mNormalText != null) {
            setText(mNormalText);
        }
    }

    public void onDestroy() {
        removeCallbacks(mTick);
        mFinishListener = null;
    }
}
