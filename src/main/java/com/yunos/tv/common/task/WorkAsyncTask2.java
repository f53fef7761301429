package com.yunos.tv.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.yunos.tv.common.log.Logger2;

/**
 * A background task of a screen: onPre on the main thread, doProgress in the background, then
 * onPost(success, result) on the main thread; an exception goes to onError, cancelling to onCancel.
 */
public abstract class WorkAsyncTask2<T> extends AsyncTask<Object, Object, T> {
    private static final String TAG = "WorkAsyncTask2";
    protected final Context mContext;
    private volatile Exception mError;

    public WorkAsyncTask2(Context context) {
        mContext = context;
    }

    /** The flag of the callers that ask for a loading hint; this task shows none. */
    public WorkAsyncTask2(Context context, boolean showLoading) {
        this(context);
    }

    public abstract T doProgress() throws Exception;

    public void onPre() throws Exception {
    }

    public void onPost(boolean success, T result) throws Exception {
    }

    /** The exception doProgress threw, or null. */
    public Exception getmException() {
        return mError;
    }

    public void onError(Exception e) {
        Logger2.w(TAG, "task failed", e);
    }

    public void onCancel(boolean interrupted) {
    }

    @Override
    protected final void onPreExecute() {
        try {
            onPre();
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    protected final T doInBackground(Object... params) {
        try {
            return doProgress();
        } catch (Exception e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(T result) {
        if (mError != null) {
            onError(mError);
        }
        try {
            onPost(mError == null, result);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    protected final void onCancelled() {
        onCancel(true);
    }
}
