package com.yunos.tv.yingshi.vip.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /** Shows the text as a short toast; an empty text shows nothing. */
    public static void showToastIfNotEmpty(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
