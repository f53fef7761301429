package com.calbetra.firebrick.safemode;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The logcat kept from the app's last abnormal exit (files/abnormal_exit.log), for the feedback
 * upload.
 */
public class LogcatReader {

    public static final String ABNORMAL_EXIT_LOG = "abnormal_exit.log";

    /** The kept log, or null when the last exit left none. */
    public static InputStream openAbnormalExitLog(Context context) {
        File file = new File(context.getFilesDir(), ABNORMAL_EXIT_LOG);
        try {
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
