package com.yunos.tv.weex.dialog2;

import android.content.Context;
import android.content.Intent;

import com.yunos.tv.yingshi.boutique.R;

/**
 * What a WeexDialog is built from: the context that sends it, the show intent, the page url with
 * its id, duration and theme, and the controller that the shown dialog reports to.
 */
public class DialogParams {
    Context context;
    Intent intent;
    DialogController controller;
    String url;
    String dialogId;
    int duration = -1;
    int theme = R.style.WXFloatDialog;

    DialogParams(Context context) {
        this.context = context;
    }
}
