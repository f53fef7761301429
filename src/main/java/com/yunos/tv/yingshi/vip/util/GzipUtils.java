/*
 * Compresses a string into gzip bytes and returns them as single-line Base64 text.
 */
package com.yunos.tv.yingshi.vip.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Request data sent compressed: the text's UTF-8 bytes gzipped, as Base64 text.
 */
public class GzipUtils {

    public static String compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes("UTF-8"));
        } finally {
            // Closing finishes the gzip stream and writes its trailer, so the bytes are read only
            // after this.
            gzip.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
