/*
 * Shows a QR code for the given video so it can be scanned with a phone, and closes itself when
 * input is missing or no code can be drawn. onCreate reads qrcode_content and video_name from the
 * intent's URI query or, if there is no URI, from its extras, checks both are non-empty, then
 * inflates the layout and fills in the title. When the window attaches, showQrCode posts QR
 * generation onto the activity's handler, and when it detaches the bitmap is recycled. The video
 * name is also added to the tracking parameters.
 */
package com.youku.tv.detail.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.yunos.tv.util.MapUtils;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.utils.QrCodeUtils;
import com.youku.uikit.report.UikitComponent;
import com.yunos.tv.common.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public class WatchOnCellphoneActivity extends BaseActivity {
    /**
     * Both fields are set only by getIntentData; they stay null if the intent carries neither a
     * URI parameter nor an extra, or if reading throws.
     */
    private String qrCodeContent = null;
    private String videoName = null;

    private TextView videoNameView;
    private ImageView qrCodeView;
    private Bitmap qrBitmap;
    private Handler handler;

    public UikitComponent getUikitComponent() {
        return null;
    }

    @Override
    public String getPageSpm() {
        return "a2o4r.8527610.0.0";
    }

    @Override
    public String getPageName() {
        return "WatchOnCellphone";
    }

    /**
     * Returns the same map as getTbsParams, so it carries video_name too.
     */
    @Override
    public Map c() {
        return getTbsParams();
    }

    @Override
    public ConcurrentHashMap<String, String> getTbsParams() {
        // Starts from the parent's parameters and adds video_name on every call.
        ConcurrentHashMap<String, String> map = super.getTbsParams();
        MapUtils.put(map, "video_name", videoName);
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the intent is read before the check, and videoName must be set before
        // initViews formats it into the title.
        getIntentData();
        // finish() only schedules the close, so the layout below is still inflated even when the
        // check fails.
        checkIntentParam();

        this.setContentView(R.layout.activity_watch_on_cellphone);
        initViews();
    }

    private void getIntentData() {
        try {
            Intent intent = getIntent();
            Uri data = intent.getData();
            // A URI takes precedence; extras are read only when there is none, and the two sources
            // are never merged.
            if (data != null) {
                qrCodeContent = data.getQueryParameter("qrcode_content");
                videoName = data.getQueryParameter("video_name");
            } else {
                qrCodeContent = intent.getStringExtra("qrcode_content");
                videoName = intent.getStringExtra("video_name");
            }
        } catch (Exception e) {
            Logger2.warn("WatchOnCellphone", "getIntentData exception.");
        }
    }

    private void checkIntentParam() {
        Logger2.debug("WatchOnCellphone", "name=" + videoName + ",url=" + qrCodeContent);
        if (TextUtils.isEmpty(qrCodeContent) || TextUtils.isEmpty(videoName)) {
            Logger2.warn("WatchOnCellphone", "checkIntentParam param error, finish. QRCodeUrl=" + qrCodeContent + ",VideoName=" + videoName);
            finish();
        }
    }

    private void initViews() {
        // The handler is created here on the main thread, so runnables posted to it in showQrCode
        // run on that thread and may touch views.
        handler = new ActivityHandler(this);
        this.videoNameView = (TextView) findViewById(R.id.watch_on_cellphone_video_name);
        this.qrCodeView = (ImageView) findViewById(R.id.watch_on_cellphone_qrcode);

        // video name
        this.videoNameView.setText(String.format(getString(R.string.watch_on_cellphone_description), videoName));
    }

    private void showQrCode() {
        Logger2.debug("WatchOnCellphone", "showGenerateQRCodeImg mQRBitmap=" + qrBitmap);
        // Recreates the handler in case showQrCode runs before initViews has set it.
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.debug("WatchOnCellphone", "start create2DCode this=" + this + ",threadId=" + Thread.currentThread().getId());
                    // At most two attempts, stopping at the first non-null bitmap; a thrown
                    // exception skips any remaining attempt because the catch is outside the loop.
                    for (int i = 0; i < 2; i++) {
                        // generate QR code image
                        qrBitmap = QrCodeUtils.createQrCode(qrCodeContent, (int) getResources().getDimension(R.dimen.watch_on_cellphone_qrcode_height));
                        if(qrBitmap != null){
                            break;
                        }
                    }
                    Logger2.debug("WatchOnCellphone", "end create2DCode");
                } catch (WriterException e2) {
                    Logger2.warn("WatchOnCellphone", "generateQRCode exception=" + (e2 == null ? "" : e2.toString()));
                } catch (Exception e3) {
                    Logger2.warn("WatchOnCellphone", "generateQRCode exception=" + (e3 == null ? "" : e3.toString()));
                }

                // show QR code
                try {
                    // Without a bitmap or a view the activity closes instead of showing an empty
                    // screen, e.g. two null results in a row lead to finish() here.
                    if (qrCodeView != null && qrBitmap != null) {
                        qrCodeView.setImageDrawable(new BitmapDrawable(qrBitmap));
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    Logger2.warn("WatchOnCellphone", "showGenerateQRCodeImg exception, use default QR code image, e=" + (e == null ? "" : e.toString()));
                    finish();
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Generation starts only once the window is attached, so the view exists when the posted
        // runnable draws into it.
        showQrCode();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null and isRecycled guards make repeated detaches do nothing after the first.
        recycleBitmap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void recycleBitmap() {
        Logger2.debug("WatchOnCellphone", "recycleBitmap");
        if(qrBitmap != null && !qrBitmap.isRecycled()){
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed activity alive; messages
     * arriving after it is collected are dropped. Runnables sent with post() bypass handleMessage
     * and run directly.
     */
    protected static class ActivityHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity playUrlActivity) {
            activityRef = new WeakReference<BaseActivity>(playUrlActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
