/* Stand-in for the TLog library's log upload. There is no upload server: every upload fails
 * with that message. */
package com.taobao.tao.log.upload;

import android.content.Context;

import java.util.Map;

public class LogFileUploadManager {

    public LogFileUploadManager(Context context) {
    }

    public void uploadWithFilePrefix(String subDirectory, String prefix, Map<String, String> params, FileUploadListener listener) {
        if (listener != null) {
            listener.onError(prefix, subDirectory, "no log upload server");
        }
    }
}
