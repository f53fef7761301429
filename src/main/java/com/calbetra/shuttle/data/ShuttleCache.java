/*
 * Process-wide singleton that owns the directory for a cached brand video. The first getInstance
 * call resolves a cache subfolder through getCacheDir, stores its shuttle child in the static
 * PRELOAD_FILE_DIR and creates it; getCachePath, getCacheFile and isCacheExist all build on that
 * field. copyConfigFiles fills a directory from the video asset folder through copyFile.
 */
package com.calbetra.shuttle.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.utils.FileUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.log.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ShuttleCache {
    private static final String TAG = "ShuttleCache";
    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed object.
     */
    private static volatile ShuttleCache instance = null;
    /**
     * Null until the constructor's init runs; paths built before that contain the text null.
     */
    public static String PRELOAD_FILE_DIR;

    public static ShuttleCache getInstance() {
        if (instance == null) {
            synchronized (ShuttleCache.class) {
                if (instance == null) {
                    instance = new ShuttleCache();
                }
            }
        }
        return instance;
    }

    private ShuttleCache() {
        init();
    }

    public static String getCacheDir(Context context) {
        String path = null;
        try {
            String dir = context.getCacheDir().getAbsoluteFile()
                    + File.separator + "proxy_video";
            File file = new File(dir);
            // An existing proxy_video folder is used as is; otherwise mkdirs is tried, and on
            // failure or any exception the bare cache directory is returned.
            if ((file.exists() == true ? !file.exists() :
                    !file.mkdirs())) {
                path = context.getCacheDir().getAbsolutePath();
            } else {
                path = dir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = context.getCacheDir().getAbsolutePath();
        }
        return path;
    }

    private void init() {
        String path = getCacheDir(BusinessConfig.getAppContext());
        if (!TextUtils.isEmpty(path)) {
            // Avoids a doubled separator: /x/ gives /x/shuttle and /x gives /x/shuttle. An empty
            // path leaves PRELOAD_FILE_DIR unchanged.
            if (path.endsWith("/")) {
                PRELOAD_FILE_DIR = path + "shuttle";
            } else {
                PRELOAD_FILE_DIR = path + File.separator + "shuttle";
            }
        }
        SLog.d(TAG, "ShuttleCache init path " + PRELOAD_FILE_DIR);
        FileUtils.createDir(PRELOAD_FILE_DIR);
    }

    public void copyConfigFiles(Context context, String destFilePath) {
        String[] files = null;
        try {
            // A failed listing is ignored and leaves files null, so nothing is copied.
            files = context.getAssets().list("video");
        } catch (Exception e) {
        }
        if (files != null) {
            for (String fileName : files) {
                String assetFilePath = "video" + "/" + fileName;
                // Copies are flat and keep each asset's name; destFilePath must already exist, and
                // an entry that cannot be opened fails inside copyFile and is only logged.
                String destFile = destFilePath + "/" + fileName;
                SLog.e(TAG, "assetFilePath " + assetFilePath + " destFilePath " + destFile);
                copyFile(context, assetFilePath, destFile);
            }
        }
    }

    public void copyFile(Context context, String assetFileName, String destFile) {
        Log.d("utility", "copy file " + assetFileName + " to " + destFile);
        InputStream input = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[4096];
            int readLen = 0;
            input = context.getAssets().open(assetFileName);
            out = new FileOutputStream(destFile);
            // Writes only readLen bytes per pass, since the last read usually fills less than the
            // 4096-byte buffer.
            while ((readLen = input.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even after a failed copy, which can leave a partial
            // destination file.
            close(input);
            close(out);
        }
    }

    public void close(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void close(OutputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getCacheFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("file://");
        sb.append("/");
        sb.append(PRELOAD_FILE_DIR).append(File.separator).append("brandvideo.mp4");
        return sb.toString();
    }

    public String getCachePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(PRELOAD_FILE_DIR).append(File.separator).append("brandvideo.mp4");
        return sb.toString();
    }

    /**
     * Checks only that the file exists, not that it is complete.
     */
    public boolean isCacheExist(){
        String file = getCachePath();
        boolean isExisted = false;
        if(!TextUtils.isEmpty(file)){
            File videoFile = new File(file);
            if(videoFile != null){
                isExisted = videoFile.exists();
            }
        }
        return isExisted;
    }
}
