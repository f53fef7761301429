/*
 * Implements c by uploading the log files that match a given prefix. Each call builds a new
 * LogFileUploadManager for the passed context and gives uploadWithFilePrefix the subdirectory, us
 * and upload parameters. The listener only writes a warning line on success or error, so the
 * outcome never reaches the caller.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.tlog;

import android.util.Log;

import com.taobao.c.a.c;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;

public class TlogUploadAdapter implements c {
    static c instance = null;
    /**
     * Created on the first call and reused after that.
     */
    public static c getInstance() {
        if (instance == null) {
            instance = new TlogUploadAdapter();
        }
        return instance;
    }

    @Override
    public void a(android.content.Context context, String subDirectory, String us, java.util.Map<String, String> uploadParams) {
        // A fresh manager is built on every call, and none is kept between uploads.
        LogFileUploadManager logFileUploadManager =new LogFileUploadManager(context);

        logFileUploadManager.uploadWithFilePrefix(subDirectory, us, uploadParams,new FileUploadListener() {

            @Override
            public void onSucessed(String file, String subdir) {
                Log.w("TlogAdapter","uploadWithFilePrefix success!" );
            }

            @Override
            public void onError(String file,String subdir , String errMsg) {
                // Only subdir and errMsg go into the failure line; file is not logged on either
                // path.
                Log.w("TlogAdapter","uploadWithFilePrefix failure!"+subdir+" msg:"+errMsg);
            }
        });

    }

}
