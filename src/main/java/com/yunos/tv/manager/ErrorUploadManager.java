/*
 * Reports player errors to a backend through SourceMTopDao, only for whitelisted codes and only
 * one upload at a time. A static map holds, for each code, the last value uploaded successfully,
 * starting at "". A call is dropped if its code is unlisted, its value is empty, or the value
 * equals the stored one. A load flag under its own lock makes calls return while an AsyncTask
 * runs; those reports are discarded, not queued. The task clears the flag and, on success, stores
 * the value.
 */
package com.yunos.tv.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.detail.source.SourceMTopDao;
import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ErrorUploadManager {

    /**
     * Created lazily under mapLock. Keys are the whitelisted codes, and values are the last value
     * uploaded for each.
     */
    private static Map<String, String> errorMap;
    private static Object loadLock = new Object();
    /**
     * Guarded by loadLock. It stays true from task start until onPostExecute or onCancelled.
     */
    private static boolean isLoading = false;
    private static Object mapLock = new Object();
    private static boolean mapReady = false;

    /**
     * The caller must hold mapLock and have created the map. Keys are never removed, so the fill
     * runs only once.
     */
    private static void initErrorMap() {
        if (errorMap.size() <= 0) {
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.debug("ErrorUploadManager", "errorMap put");
            }
            errorMap.put("700001", "");
            errorMap.put("700002", "");
            errorMap.put("700005", "");
            errorMap.put("700006", "");
            errorMap.put("700007", "");

            errorMap.put("700101", "");
            errorMap.put("700102", "");
            errorMap.put("700104", "");
            errorMap.put("700105", "");
            errorMap.put("700106", "");
            errorMap.put("700107", "");

            errorMap.put("700202", "");
            errorMap.put("700203", "");
            errorMap.put("700204", "");
            errorMap.put("700206", "");
            errorMap.put("700207", "");
            errorMap.put("700208", "");

            errorMap.put("-1007", "");
            errorMap.put("-1010", "");

            errorMap.put("20", "");
            errorMap.put("21", "");
            errorMap.put("28", "");
            errorMap.put("29", "");
            errorMap.put("30", "");
            errorMap.put("31", "");
            errorMap.put("33", "");

            errorMap.put("600", "");
        }
    }

    public static void uploadPlayError(final String errorCode, final String errorValue, final String showId) {
        synchronized (mapLock) {
        if (errorMap == null) {
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.debug("ErrorUploadManager", "init errorMap");
            }
            errorMap = new HashMap<String, String>();
        }
        initErrorMap();
        // Suppose the first call is ("700001","abc"). It passes, because the stored "" differs.
        // After a successful upload, a repeat of ("700001","abc") returns here, while
        // ("700001","xyz") proceeds.
        if (!errorMap.containsKey(errorCode) || TextUtils.isEmpty(errorValue) || errorMap.get(errorCode).equals(errorValue)) {
            if(Logger2.isLoggable(Log.WARN)){
                Logger2.warn("ErrorUploadManager", "no uploadPlayError errorcode="+errorCode);
            }
            return;
        }
        }
        // The check and the set happen under one lock, so only one caller starts a task.
        synchronized (loadLock) {
            if (isLoading) {
                if(Logger2.isLoggable(Log.DEBUG)){
                    Logger2.debug("ErrorUploadManager", "uploadPlayError -- mIsLoading return");
                }
                return;
            }
            isLoading = true;
        }

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return upload(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResult((JSONObject)o);
            }

            // 后台
            protected JSONObject upload(Object... params) {
                // An exception or a null result yields null. That leaves the map unchanged, so the
                // same value can be retried.
                try {
                    JSONObject result = SourceMTopDao.uploadMtopPlayError(showId, errorValue, errorCode);
                    if (result != null) {
                        return result;
                    }
                } catch (Exception e) {
                }
                return null;
            }

            // 取消
            @Override
            protected void onCancelled() {
                // Cancellation skips onPostExecute, so the flag is cleared here instead.
                synchronized (loadLock) {
                    isLoading = false;
                }
            }

            // 执行结果
            protected void handleResult(JSONObject result) {
                synchronized (loadLock) {
                    isLoading = false;
                }
                // Success requires a "result" field that reads true. optBoolean also accepts the
                // string "true".
                if (result!=null && result.has("result") && result.optBoolean("result")) {//upload success
                    if(Logger2.isLoggable(Log.ERROR)){
                        Logger2.error("ErrorUploadManager", "uploadPlayError reslut="+errorValue);
                    }
                    synchronized (mapLock) {
                        errorMap.put(errorCode, errorValue);
                    }
                } else {
                    if(Logger2.isLoggable(Log.ERROR)){
                        Logger2.error("ErrorUploadManager", "uploadPlayError reslut null=");
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
