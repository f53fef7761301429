package com.yunos.tv.common.tools;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;

import java.util.Map;

/**
 * Uploads the app's log files of a kind (the feedback's type) under a name, with the feedback's
 * parameters, through the log service; the outcome is logged.
 */
public class TLogUploader {

    public static void upload(Context context, String type, String name, Map<String, String> params) {
        new LogFileUploadManager(context).uploadWithFilePrefix(type, name, params, new FileUploadListener() {
            @Override
            public void onSucessed(String file, String subDirectory) {
                Log.i("TLogUploader", "uploaded " + subDirectory + "/" + file);
            }

            @Override
            public void onError(String file, String subDirectory, String errorMessage) {
                Log.w("TLogUploader", "upload of " + subDirectory + "/" + file + " failed: " + errorMessage);
            }
        });
    }
}
