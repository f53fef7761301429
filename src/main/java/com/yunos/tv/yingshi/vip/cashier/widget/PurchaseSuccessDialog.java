/*
 * Shows a full-screen purchase confirmation whose title, watch-time and message texts are handed
 * in through setTexts. onCreate inflates the layout and copies in only the non-empty texts, so any
 * that are left empty keep the layout's own text.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 购买成功
 */
public class PurchaseSuccessDialog extends AlertDialog2 {

    // 标题
    private String title;

    // 可以看的时间
    private String watchTime;

    // 文案2
    private String message;

    public PurchaseSuccessDialog(Context context) {
        // Public callers always get the xuanji_style theme; the protected constructor lets
        // subclasses pick another.
        this(context, R.style.xuanji_style);
    }

    protected PurchaseSuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window's own attributes, set to fill the screen, are reused below as the layout
        // params of the added content view.
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.gravity = Gravity.CENTER;
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_buy_success, null);
        // If inflation yields nothing, the dialog stays empty and the texts are never applied.
        if (view == null) {
            Logger2.e("PurchaseDialog", "===view null==");
            return;
        }
        view.setVisibility(View.VISIBLE);
        this.addContentView(view, winParams);

        TextView titleView = (TextView) findViewById(R.id.order_title_top);
        TextView messageView = (TextView) findViewById(R.id.order_success_message);
        TextView watchTimeView = (TextView) findViewById(R.id.order_success_can_watch_time_long);

        // A null or empty value keeps whatever text the layout defines for that view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(watchTime)) {
            watchTimeView.setText(watchTime);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * onCreate reads these fields once, when the dialog is first created, so call this before the
     * first show; later calls do not update views that are already shown.
     */
    public void setTexts(String title, String watchTime, String message) {
        this.title = title;
        this.watchTime = watchTime;
        this.message = message;
    }
}
