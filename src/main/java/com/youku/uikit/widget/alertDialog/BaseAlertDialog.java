package com.youku.uikit.widget.alertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The base of the app's own full-screen dialogs, which add their content themselves: the alert
 * dialogs' theme unless one is given, and a window that fills the screen.
 */
public class BaseAlertDialog extends Dialog {

    public BaseAlertDialog(Context context) {
        this(context, 0);
    }

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme != 0 ? theme : R.style.Theme_DialogAlert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
