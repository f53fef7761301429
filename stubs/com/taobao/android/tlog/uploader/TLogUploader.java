/* Stand-in for the TLog uploader plug-in (uploads nothing; see LogFileUploadManager). */
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
