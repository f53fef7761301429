/* Stand-in for the aliyun base library's AsyncTask: onPre, doProgress in the background, onUpdate
 * for published progress, and onPost with whether doProgress succeeded (its exceptions are
 * caught and logged). */
package com.aliyun.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public abstract class WorkAsyncTask<T> extends AsyncTask<Object, Object, T> {

    protected Context mContext;
    private boolean success;

    public WorkAsyncTask(Context context) {
        mContext = context;
    }

    public void onPre() throws Exception {
    }

    public abstract T doProgress() throws Exception;

    public void onUpdate(Object... values) throws Exception {
    }

    public void onPost(boolean isSuccess, T result) throws Exception {
    }

    @Override
    protected void onPreExecute() {
        try {
            onPre();
        } catch (Exception e) {
            Log.w("WorkAsyncTask", "onPre", e);
        }
    }

    @Override
    protected T doInBackground(Object... params) {
        try {
            T result = doProgress();
            success = true;
            return result;
        } catch (Exception e) {
            Log.w("WorkAsyncTask", "doProgress", e);
            success = false;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        try {
            onUpdate(values);
        } catch (Exception e) {
            Log.w("WorkAsyncTask", "onUpdate", e);
        }
    }

    @Override
    protected void onPostExecute(T result) {
        try {
            onPost(success, result);
        } catch (Exception e) {
            Log.w("WorkAsyncTask", "onPost", e);
        }
    }
}
