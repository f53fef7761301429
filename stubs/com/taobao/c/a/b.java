/* Stand-in for the TLog adapter SDK's upload entry: keeps the app's uploader. */
package com.taobao.c.a;

public class b {

    private static c uploader;

    public static void a(c logUploader) {
        uploader = logUploader;
    }
}
