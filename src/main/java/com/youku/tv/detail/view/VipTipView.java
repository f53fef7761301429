package com.youku.tv.detail.view;

import android.app.Activity;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The "VIP members skip ads" tip shown over the page (while the video is paused) for a while:
 * added to the activity's content and taken away after the given time.
 */
public class VipTipView extends TextView {
    private final Activity activity;

    public VipTipView(Activity activity) {
        super(activity);
        this.activity = activity;
        setText(R.string.yingshi_vip_skip_ad_tip);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        setTextColor(ResUtil.getColor(R.color.detail_btn_vip));
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesWithIntrinsicBounds(ResUtil.getDrawable(R.drawable.vip_skip_ad_logo), null, null, null);
        setCompoundDrawablePadding(DetailHelper.dpToPx(12.0f));
        int pad = DetailHelper.dpToPx(16.0f);
        setPadding(pad, 0, pad, 0);
        setBackgroundResource(R.drawable.vip_skip_ad_tips_bg);
    }

    /** Shows the tip at the top right of the page for durationMillis. */
    public void show(long durationMillis, Handler handler) {
        View content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DetailHelper.dpToPx(60.0f), Gravity.TOP | Gravity.RIGHT);
        lp.topMargin = DetailHelper.dpToPx(40.0f);
        lp.rightMargin = DetailHelper.dpToPx(40.0f);
        ((ViewGroup) content).addView(this, lp);
        Handler h = handler != null ? handler : new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, durationMillis);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
