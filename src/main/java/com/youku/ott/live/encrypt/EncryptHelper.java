/*
 * Encrypts strings through the security guard component's static encryption call and stores each
 * result per plaintext; it also offers Base64 helpers and a six-digit random number. encryptCached
 * passes the process-wide number from getRandomNumber as the rsaKey argument of
 * encryptWithSecurityGuard, so every call in one process uses the same value there.
 */
package com.youku.ott.live.encrypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.yunos.tv.common.log.Logger2;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class EncryptHelper {

    static Map<String, String> cache = new HashMap<>();

    /**
     * The lookup uses plainText alone, so the key given on the first call for a text decides the
     * stored result for every later call with that text. An empty result from a failed encryption
     * is stored the same way.
     */
    public static String encryptCached(Context ctx, String plainText, String key) {
        if (cache.containsKey(plainText)) {
            return cache.get(plainText);
        }
        String encrypted = encryptWithSecurityGuard(ctx, getRandomNumber(), plainText, key);
        cache.put(plainText, encrypted);
        return encrypted;
    }

    private static String cachedRandomNumber = "";

    /**
     * The number is created on the first call and kept in the static field, so later calls return
     * the same value.
     */
    public static String getRandomNumber() {
        if (TextUtils.isEmpty(cachedRandomNumber)) {
            cachedRandomNumber = generateRandomNumber();
        }
        return cachedRandomNumber;
    }

    /**
     * Base64解码
     */
    public static String decodeBase64(String jiajincode) {
        String inputs = "";
        if (!TextUtils.isEmpty(jiajincode)) {
            // Both Base64 helpers convert between String and bytes with the platform default
            // charset and use NO_WRAP. Null or empty input returns an empty string.
            byte[] bytes = jiajincode.getBytes();
            byte[] decode = Base64.decode(bytes, Base64.NO_WRAP);
            inputs = new String(decode);
        }
        return inputs;
    }

    public static String encodeBase64(String inputs) {
        String jiajincode = "";
        if (!TextUtils.isEmpty(inputs)) {
            byte[] bytes = inputs.getBytes();
            jiajincode = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return jiajincode;
    }

    /**
     * 使用静态加密接口
     */
    public static String encryptWithSecurityGuard(Context context, String rsaKey, String plainData, String inputContent) {
        String sg_encryptResult = "";

        try {
            // Any exception is logged and swallowed, and the caller gets the empty result.
            sg_encryptResult = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticSafeEncrypt(16, plainData, rsaKey, inputContent);
        } catch(Exception e) {
            Logger2.log("Encrypt", "encryptRSAByWsg fail:" + (e.getMessage()));
            e.printStackTrace();
        }
        return sg_encryptResult;
    }

    /**
     * 本地方式生成6位数随机数
     */
    public static String generateRandomNumber() {
        // nextInt(900000) yields 0..899999, so the sum spans 100000..999999 and always has six
        // digits. For example, 0 gives 100000 and 899999 gives 999999.
        int randomNumber = 100000 + new SecureRandom().nextInt(900000);
        return String.valueOf(randomNumber);
    }
}
