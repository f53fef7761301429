package com.youku.tv.detail.widget.buy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.entity.Charge;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The coupon dialog of a paid program: it offers to watch the program with a coupon (the action
 * it was shown for, e.g. "make_coupon"); its button tells the listener. Frosted: the page behind
 * is dimmed.
 */
public class BuyButtonView extends Dialog {
    private final TextView titleView;
    private final TextView nameView;
    private final Button button;
    private CouponDialogListener listener;
    private String action;
    private Charge charge;

    public interface CouponDialogListener {
        void onCouponClick(View view);
    }

    public BuyButtonView(Activity activity, int theme) {
        super(activity, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DetailHelper.dpToPx(40.0f);
        column.setPadding(pad, pad, pad, pad);
        column.setBackgroundColor(0xF02A2F3A);
        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(R.string.dialog_tbo_order_coupon_title);
        column.addView(titleView);
        nameView = new TextView(activity);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        nameView.setTextColor(0xB3FFFFFF);
        column.addView(nameView);
        button = new Button(activity);
        button.setText(R.string.dialog_tbo_order_make_coupon);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick(v);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DetailHelper.dpToPx(24.0f);
        column.addView(button, lp);
        setContentView(column);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setCouponDialogListener(CouponDialogListener listener) {
        this.listener = listener;
    }

    /** Dims the page behind the dialog (frosted look). */
    public void setFrosted(boolean frosted) {
        if (getWindow() != null) {
            getWindow().setDimAmount(frosted ? 0.8f : 0.5f);
        }
    }

    /** Shows the dialog for the action (e.g. "make_coupon") and the program of this name and charge. */
    public void showCoupon(String action, String showName, Charge charge) {
        this.action = action;
        this.charge = charge;
        nameView.setText(showName);
        show();
        button.requestFocus();
    }

    /** The action the dialog was last shown for. */
    public String getAction() {
        return action;
    }

    public Charge getCharge() {
        return charge;
    }
}
