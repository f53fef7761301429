/*
 * Reads a stream to its end into a byte array and closes it.
 */
package com.yunos.tv.weexsdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

    /** All the bytes of the stream, which is closed afterwards. */
    public static byte[] readBytes(InputStream in) throws IOException {
        // A null stream gives null rather than an exception.
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read fails; the read's IOException still reaches the
            // caller.
            in.close();
        }
    }
}
