package com.youku.passport.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.yingshi.boutique.R;

import java.util.regex.Pattern;

/**
 * Rules of the mobile code login.
 */
public final class MiscUtil {
    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** After this many text messages the next request offers a voice call. */
    private static final int VOICE_SMS_AFTER = 2;

    private MiscUtil() {
    }

    /**
     * True for a usable number; otherwise the reason is shown as a toast. region null means the
     * mainland.
     */
    public static boolean validatePhoneNumber(Context context, String phone, String region) {
        int error = 0;
        if (TextUtils.isEmpty(phone)) {
            error = R.string.passport_msg_phone_empty;
        } else if ((region == null || "CN".equals(region)) && !MOBILE.matcher(phone).matches()) {
            error = R.string.passport_msg_phone_invalid;
        }
        if (error != 0) {
            SysUtil.showQuickToast(context, context.getString(error));
            return false;
        }
        return true;
    }

    public static boolean showVoiceSMS(int smsCount) {
        return smsCount >= VOICE_SMS_AFTER;
    }
}
