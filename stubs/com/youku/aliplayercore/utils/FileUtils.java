/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): its file helpers. */
package com.youku.aliplayercore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Copies src to dst; 0 on success, -1 on failure.
     */
    public static int copyFile(String dst, String src) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
