package com.youku.passport.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.callback.ICallback;
import com.youku.passport.result.Result;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.SPHelper;
import com.youku.passport.utils.ThreadPool;

/**
 * Polls the state of a shown QR code on a background thread until check() reports an outcome,
 * the code expires (SPHelper's QR code valid period, from execute) or stop() is called. While
 * the code is hidden it is not polled, but it still expires.
 */
public abstract class CheckQrCodeTask implements Runnable {
    private static final String TAG = "CheckQrCodeTask";
    /** Result code of a code that expired before its outcome. */
    public static final int QR_CODE_EXPIRED = 575;
    /** Poll answers of a code that is shown but not yet scanned, or scanned but not confirmed. */
    public static final int NOT_SCANNED = 571;
    public static final int SCANNED = 572;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final long mInterval;
    private long mStartTime;
    private volatile boolean mStopped;
    private volatile boolean mVisible = true;
    private volatile boolean mCancelled;

    protected CheckQrCodeTask(long interval) {
        mInterval = interval;
    }

    public void execute() {
        mStartTime = SystemClock.elapsedRealtime();
        ThreadPool.getInstance().executeParallel(this);
    }

    /** Ends the polling; no outcome is reported after this. */
    public void stop() {
        mCancelled = true;
        mStopped = true;
    }

    public void setQrCodeVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public void run() {
        long validPeriod = SPHelper.getInstance().getQrCodeValidPeriod();
        while (!mStopped) {
            if (SystemClock.elapsedRealtime() - mStartTime > validPeriod) {
                Logger.e(TAG, "qr code expired");
                mStopped = true;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        onExpired();
                    }
                });
                return;
            }
            if (mVisible) {
                final Runnable outcome = check();
                if (outcome != null) {
                    mStopped = true;
                    deliver(outcome);
                    return;
                }
            }
            try {
                Thread.sleep(mInterval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Reports on the main thread. */
    private void deliver(final Runnable outcome) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    outcome.run();
                }
            }
        });
    }

    /**
     * Asks the server once; returns what to report when the code reached an outcome, null to go
     * on polling.
     */
    protected abstract Runnable check();

    protected abstract void onExpired();

    /** The result code of a poll's answer; Result.NETWORK_ERROR when there is none. */
    protected static int codeOf(JSONObject data) {
        return data != null && data.containsKey("resultCode") ? data.getIntValue("resultCode") : Result.NETWORK_ERROR;
    }

    /** Whether a poll answer leaves the code waiting: not scanned, not confirmed or unanswered. */
    protected static boolean isPending(int code) {
        return code == NOT_SCANNED || code == SCANNED || code == Result.NETWORK_ERROR;
    }

    /** The report of an outcome: onSuccess for result code 0, else onFailure. */
    protected static <R extends Result> Runnable report(final ICallback<R> callback, final R result) {
        return new Runnable() {
            @Override
            public void run() {
                if (result.getResultCode() == Result.SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        };
    }
}
