/*
 * Shows a two-button dialog whose texts and click handlers come from a DialogParams read once in
 * onCreate, so changing the params after the first show has no effect.
 */
package com.youku.passport.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

/**
 * A passport question: a title, an optional sub title and two buttons.
 */
public class PassportOTTDialog extends Dialog {
    private final DialogParams mParams;

    /**
     * A plain holder filled by the caller; any field may be left null.
     */
    public static class DialogParams {
        public String mTitle;
        public String mSubTitle;
        public String mNegativeText;
        public String mPositiveText;
        public View.OnClickListener mNegativeClick;
        public View.OnClickListener mPositiveClick;
    }

    public PassportOTTDialog(Activity activity, DialogParams params) {
        super(activity);
        mParams = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_ott_dialog);
        ((TextView) findViewById(R.id.passport_ott_popup_title)).setText(mParams.mTitle);
        TextView subTitle = (TextView) findViewById(R.id.passport_ott_popup_sub_title);
        subTitle.setText(mParams.mSubTitle);
        // An empty or null sub title hides its line entirely.
        subTitle.setVisibility(TextUtils.isEmpty(mParams.mSubTitle) ? View.GONE : View.VISIBLE);
        TextView negative = (TextView) findViewById(R.id.passport_ott_popup_negative_btn);
        negative.setText(mParams.mNegativeText);
        // Nothing here dismisses the dialog on a click, so a handler that should close it has to
        // do so itself; a null handler leaves the button doing nothing.
        negative.setOnClickListener(mParams.mNegativeClick);
        TextView positive = (TextView) findViewById(R.id.passport_ott_popup_positive_btn);
        positive.setText(mParams.mPositiveText);
        positive.setOnClickListener(mParams.mPositiveClick);
        // Focus starts on the negative button, so the remote's confirm key picks it by default.
        negative.requestFocus();
    }
}
