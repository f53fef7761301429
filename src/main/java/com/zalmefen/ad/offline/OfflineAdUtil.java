/*
 * Holds the process-wide folder for cached ad files in a lazily created singleton, along with name
 * pieces and key strings. setPath checks and normalizes a folder before storing it, and getPath
 * returns what was stored.
 */
package com.zalmefen.ad.offline;

import android.text.TextUtils;

import com.alimm.xadsdk.base.log.AdSdkLog;

import java.io.File;

public class OfflineAdUtil {

    public final static String RECOMMEND = "/recommend";
    public final static String DEVICE_START = "/device_start";

    public final static String DEVICE_CLOSE = "/device_close";

    public static final String postfix = ".json";

    private String path = "";
    private static OfflineAdUtil instance;

    public synchronized static OfflineAdUtil getInstance() {
        if (instance == null) {
            instance = new OfflineAdUtil();
        }
        return instance;
    }

    private OfflineAdUtil() {

    }


    public void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            AdSdkLog.error("OfflineAdUtil", "The input path is null");
            return;
        }
        File tempPath = new File(path);
        // mkdir creates only the last directory, so a path whose parent is missing is rejected and
        // the old path is kept.
        if (!tempPath.exists() && !tempPath.mkdir()) {
            AdSdkLog.error("OfflineAdUtil", "Permission denied for writing on disk");
            return;
        }
        //remove separator at the end of path
        if (path.charAt(path.length() - 1) == File.separatorChar) {
            // Strips one trailing separator, e.g. "/data/ads/" becomes "/data/ads". Appending a
            // name such as RECOMMEND, which starts with a slash, then gives a single separator.
            path = path.substring(0, path.length() - 1);
        }
        AdSdkLog.error("OfflineAdUtil", "offline utils path == " + path);
        this.path = path;
    }


    /** The folder of the cached ads, "" until setPath. */
    public String getPath() {
        return path;
    }

    public final static String JSON_ADINFO = "adinfo";
    public final static String JSON_PARAMS = "params";
    public final static String JSON_EXPOSED = "exposed";

}
