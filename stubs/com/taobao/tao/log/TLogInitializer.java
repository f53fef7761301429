/* Stand-in for the TLog library's set-up: its settings and the log folder; no file logging or
 * upload happens. */
package com.taobao.tao.log;

import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;

import java.io.File;

/**
 * Only the level handed to builder takes effect here: its name goes to TLogController.setLogLevel,
 * which keeps the first letter; the other settings are just stored, and init() does nothing.
 */
public class TLogInitializer {

    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;
    public String accsTag;
    private String rsaPublicKey;
    private boolean dataStoreLog;
    private Context context;
    private String logDir = "logs";
    private String authCode;
    private boolean debug;
    private String securityKey;
    private String utdid;
    private TLogUploader uploader;
    private TLogMessage messageSender;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublicKey = key;
    }

    public TLogInitializer useDataStoreLog(boolean use) {
        dataStoreLog = use;
        return this;
    }

    public TLogInitializer builder(Context ctx, LogLevel level, String dir, String prefix, String appKey, String appVersion) {
        context = ctx;
        logDir = dir;
        TLogController.getInstance().setLogLevel(level.name());
        return this;
    }

    public TLogInitializer setAuthCode(String code) {
        authCode = code;
        return this;
    }

    public TLogInitializer setDebugMode(boolean debugMode) {
        debug = debugMode;
        return this;
    }

    public TLogInitializer setSecurityKey(String key) {
        securityKey = key;
        return this;
    }

    public TLogInitializer setUtdid(String id) {
        utdid = id;
        return this;
    }

    public void init() {
    }

    public void setLogUploader(TLogUploader logUploader) {
        uploader = logUploader;
    }

    public void setMessageSender(TLogMessage sender) {
        messageSender = sender;
    }

    /** The folder the logs would be written to. */
    public String getFileDir() {
        if (context == null) {
            return null;
        }
        File base = dataStoreLog || context.getExternalFilesDir(null) == null ? context.getFilesDir() : context.getExternalFilesDir(null);
        return new File(base, logDir).getAbsolutePath();
    }
}
