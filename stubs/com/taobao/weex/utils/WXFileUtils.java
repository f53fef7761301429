/* Stand-in for the Weex SDK's file reader: a file of the app's files folder, else an asset. */
package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXFileUtils {

    public static String loadFileOrAsset(String path, Context context) {
        if (path == null || context == null) {
            return "";
        }
        File file = new File(path);
        // This stub looks up a relative path under the app's files folder, whereas the SDK tries
        // the path as given and then falls back to assets.
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            WXLogUtils.e("WXFileUtils loadFileOrAsset: " + path, e);
            return "";
        }
    }
}
