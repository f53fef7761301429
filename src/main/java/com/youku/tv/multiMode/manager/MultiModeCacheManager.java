/*
 * Reads and writes whole text files in a private app directory named appdata. The directory is
 * resolved lazily and resolved again if it disappears. readString returns null when the file is
 * missing or reading fails. writeString creates the file when needed and replaces its content.
 * Failures are logged rather than thrown.
 */
package com.youku.tv.multiMode.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.ExceptionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MultiModeCacheManager {
    private String cacheDirName = "appdata";
    private File cacheDir = null;

    public String readString(String path) {
        String result = null;

        try {
            File file = new File(getCacheDir(), path);

            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Every line, including the last, gets a trailing newline, so a file
                        // holding "a\nb" reads back as "a\nb\n".
                        builder.append(line).append('\n');
                    }
                    result = builder.toString();
                } finally {
                    // Closing the underlying stream in finally releases the file even if readLine
                    // throws.
                    is.close();
                }
            } else {
                if (BusinessCommonConfig.debugMode) {
                    Logger2.warn("MultiModeCacheManager", "readString, file doesn't exist , " + file.getPath());
                }

            }
        } catch (Throwable e) {
            Logger2.error("MultiModeCacheManager","failed to read string from asset file " + path + " " + ExceptionUtils.getStackTrace(e));
        }

        return result;
    }

    public String writeString(String path, String content) {
        String result = null;

        try {
            File file = new File(getCacheDir(), path);

            if (!file.exists()) {
                boolean createSuc = file.createNewFile();
                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug("MultiModeCacheManager", "writeString, file doesn't exist , path: " + file.getPath() + ", success: " + createSuc);
                }
            }

            // FileWriter without append truncates, so afterwards the file holds only the new
            // content.
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (Throwable e) {
            Logger2.error("MultiModeCacheManager","failed to read string from asset file " + path + " " + ExceptionUtils.getStackTrace(e));
        }

        return result;
    }

    private File getCacheDir() {
        // The directory is resolved again when the cached one has been deleted, not only on first
        // use.
        if (cacheDir == null || !cacheDir.exists()) {
            // getDir points into the app's private data area; mkdirs below creates the directory
            // if it is still missing.
            File dir = UIKitConfig.getContext().getDir(cacheDirName, Context.MODE_PRIVATE);
            String path = dir.getAbsolutePath();

            dir = new File(path);
            if(!dir.exists()){
                dir.mkdirs();
            }

            cacheDir = dir;
        }

        return cacheDir;
    }
}
