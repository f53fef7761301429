/* Stand-in for the TV share library's string helpers. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StrUtil {

    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The asset's text (UTF-8), or null when it can't be read. */
    public static String readAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogEx.e("StrUtil", "failed to read asset " + assetName + ": " + e);
            return null;
        }
    }
}
