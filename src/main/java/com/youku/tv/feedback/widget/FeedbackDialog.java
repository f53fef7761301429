/*
 * Dialog that turns a URL into a QR code image and sends an exposure event when shown. show first
 * checks the owning Activity, so a finishing or destroyed Activity never gets a window. Views are
 * looked up in onCreate, which Dialog runs on the first show, so the code after super.show can use
 * them. Two payment icons can be hidden by device config values, and the QR bitmap is generated
 * again on each show with a non-empty url.
 */
package com.youku.tv.feedback.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.foundation.ut.UTReporter;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.yingshi.vip.util.VipUtils;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;

import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Dialog to display the QR code.
 */
public class FeedbackDialog extends Dialog {
    protected ImageView dialogImage;
    protected LinearLayout dialogLayout;
    protected String url;
    protected TBSInfo tbsInfo;
    protected ImageView airpayIcon;
    protected ImageView taobaoIcon;
    /**
     * Optional; show refreshes it only when something has assigned it.
     */
    ImageLoadTicket tipHelper;

    private Bitmap qrBitmap = null;

    public FeedbackDialog(Activity activity, TBSInfo tbsInfo, String url) {
        super(activity);
        this.activity = activity;
        this.tbsInfo = tbsInfo;
        this.url = url;
        if (BusinessConfig.debugEnabled) {
            Log.d("UserFeedBackDiaYLog", "mUrl:" + this.url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_feedback);

        Drawable background = ResUtil.getDrawable(R.color.color_black_20);
        if (background != null) {
            getWindow().setBackgroundDrawable(background);
        }

        dialogLayout = (LinearLayout)findViewById(R.id.feedback_dialog);
        dialogImage = (ImageView)findViewById(R.id.dialog_imageview);
        airpayIcon = (ImageView)findViewById(R.id.image_airpay);
        taobaoIcon = (ImageView)findViewById(R.id.image_taobao);

        dialogLayout.requestFocus();
    }

    private boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on the
        // isFinishing check alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : false;
    }

    private Activity activity;
    @Override
    public void show() {
        if (isActivityInvalid(activity)) {
            return;
        }

        // super.show triggers onCreate on the first call, so the image views used below are set up
        // by this point.
        super.show();

        if(tipHelper!=null){
            tipHelper.refresh();
        }
        try{
            // Any non-empty value for icon_airpay or icon_taobao hides that icon; if either lookup
            // throws, the rest of this block is skipped.
            if(!TextUtils.isEmpty(DeviceInfo.getValue("icon_airpay",""))){
                airpayIcon.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(DeviceInfo.getValue("icon_taobao",""))){
                taobaoIcon.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(url)) {
                // The QR code is sized to the dp_340 dimension. If creating it throws,
                // reportExposure below is skipped too, while an empty url skips only the image.
                dialogImage.setImageBitmap(VipUtils.createQrCode(url, ResUtil.getDimension(R.dimen.dp_340)));
            }
            reportExposure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reportExposure() {
        try {
            Log.d("UserFeedBackDiaYLog", "tbsExp:name==");
            ConcurrentHashMap<String, String> clickProps =
                    new ConcurrentHashMap<String, String>();
            // is_login records the login state at show time, and the UT properties carried by
            // tbsInfo are then merged into the same map before sending.
            MapUtils.put(clickProps, "is_login",String.valueOf(LoginManager.instance().isLogin()));
            TBSInfo.getUTFromMap(clickProps, tbsInfo);
            UTReporter.getInstance().sendExposureEvent("exp_feed_qrcode", clickProps, "UserFeedback", tbsInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismiss still runs while the activity is finishing or destroyed, so the window is removed.
        if (activity == null) {
            return;
        }

        super.dismiss();

        // Clearing the window background and dropping the reference let the QR bitmap be collected
        // once the dialog is gone.
        if (qrBitmap != null) {          //释放掉释放二维码大图片
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.e("UserFeedBackDiaYLog", "dismiss bitmap null");
            }
            getWindow().setBackgroundDrawable(null);
            qrBitmap = null;
        }
    }
}
