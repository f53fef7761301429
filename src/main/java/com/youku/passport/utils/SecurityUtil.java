/*
 * Keeps the login data in two places: one string in a private preference file, and extra entries
 * as files in a passport folder of the app's files directory, one file per key. It also hashes
 * text and the app's signing certificate with MD5 as lowercase hex, upper case on request.
 */
package com.youku.passport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The two local stores of the login data (a private preference and a private file), and the
 * digests the passport signs with.
 */
public final class SecurityUtil {
    private static final String TAG = "SecurityUtil";
    private static final String PREFS = "passport_login";
    private static final String KEY_LOGIN_DATA = "loginData";
    private static final String EX_DIR = "passport";

    private SecurityUtil() {
    }

    /** MD5 of the text's UTF-8 bytes in hex, upper case when asked. */
    public static String encryptMD5(String text, boolean upperCase) {
        String hex = md5(text.getBytes(StandardCharsets.UTF_8));
        return upperCase ? hex.toUpperCase() : hex;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two hex digits; %02x formats a Byte as unsigned, so -1 gives ff
            // and 10 gives 0a, and a digest gives 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e(TAG, e);
            // If the MD5 algorithm can't be had, the result is null.
            return null;
        }
    }

    /** MD5 of the app's signing certificate, null when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getApkPublicKeyDigest(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signature is hashed.
                return md5(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
        return null;
    }

    /** No security SDK runs here, so there is no umid token: empty. */
    public static String getUMID(Context context) {
        return "";
    }

    public static String loadLoginData(Context context) {
        // Null when nothing has been saved yet.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOGIN_DATA, null);
    }

    public static void saveLoginData(Context context, String content) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply writes to disk in the background; a read right after still sees the new value in
        // memory.
        prefs.edit().putString(KEY_LOGIN_DATA, content).apply();
    }

    public static String readEx(Context context, String key) {
        File file = new File(new File(context.getFilesDir(), EX_DIR), key);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized by the file's length, and read may return fewer bytes than
            // asked, so the loop keeps reading until the buffer is full or the stream ends; if the
            // file shrank meanwhile, only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.w(TAG, e);
            return null;
        }
    }

    public static void saveEx(Context context, String key, String content) {
        File dir = new File(context.getFilesDir(), EX_DIR);
        // When the folder can't be made, nothing is written and no error is reported.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // An existing file for the key is replaced.
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.w(TAG, e);
        }
    }
}
