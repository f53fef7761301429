/*
 * A Weex dialog that hands its lifecycle, rendering, errors and keys to a TVWxDialogHandler and
 * runs two automatic dismiss timers. setBundleUrl must be called before the dialog is created: it
 * takes the one-time DialogController cached under the URL and reads the appid that names the
 * module registered in onCreate and unregistered in onStop. onStart starts a 15-second dismiss
 * timer; a successful render cancels it and, if a positive duration was set, starts that one
 * instead. Dismissal is skipped while the owning activity is finishing or destroyed.
 */
package com.yunos.tv.weex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXResponse;
import com.yunos.tv.weex.dialog2.DialogController;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.weex.init.TvWxModuleExtension;
import com.yunos.tv.weexsdk.WXDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import com.yunos.tv.yingshi.boutique.R;

public class TvWxDialog extends WXDialog {

    private String mId;
    private String mBundleUrl;
    private String mAppId;
    /**
     * The default of -1 means no timer is armed after a successful render, so the dialog stays
     * until dismissed elsewhere.
     */
    private int mDurationInMs = -1;
    private Handler mHandler;
    private static final int MSG_DELAY_TO_DISMISS_DIALOG = 1;

    private TVWxDialogHandler mWxDialogHandler;

    public TvWxDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
        // started the timer.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DELAY_TO_DISMISS_DIALOG) {
                    // The timer can fire after the dialog was closed by other means; this check
                    // turns that into a no-op.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        };
        // Created last, so the handler exists before any lifecycle callback can reach it.
        mWxDialogHandler = new TVWxDialogHandler(this);
    }

    public TvWxDialog(@NonNull Context context) {
        this(context, 0);
    }

    public void setDataIntent(Intent intent) {
        if (mWxDialogHandler != null) {
            mWxDialogHandler.setDataIntent(intent);
        }
    }

    @Override
    public void setBundleUrl(String url) {
        super.setBundleUrl(url);
        mBundleUrl = url;
        // The controller is found by the exact URL string, so the caller must cache it under the
        // same URL it passes here.
        Object object = ObjectCache.get(mBundleUrl);
        if (object instanceof DialogController) {
            mWxDialogHandler.setCallbackProxy((DialogController) object);
        }
        Uri uri = Uri.parse(mBundleUrl);
        // Null when the URL has no appid parameter; the module name then ends in "null" through
        // string concatenation.
        mAppId = uri.getQueryParameter("appid");
        // The entry is removed after the lookup, so a controller is used by one dialog only.
        ObjectCache.remove(mBundleUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(ResUtil.getDrawable(R.drawable.transparent_drawable));
        }
        mWxDialogHandler.doOnCreate(this);
        try {
            // The name includes the appid so that dialogs for different apps register separately;
            // registration errors are printed and do not stop creation.
            TvWxModuleExtension.registerModule("ott-wxdialog-app#" + mAppId, mWxDialogHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWxDialogHandler.doOnStart();
        // If rendering never succeeds, the dialog closes itself after 15000 ms.
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_TO_DISMISS_DIALOG, 15000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWxDialogHandler.doOnStop();
        // The same key as in onCreate; it is rebuilt from mAppId, so mAppId must not change while
        // the dialog is shown.
        TvWxModuleExtension.unRegisterModule("ott-wxdialog-app#" + mAppId);
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        super.onViewCreated(wxsdkInstance, view);
        mWxDialogHandler.doOnViewCreated();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, final int width, final int height) {
        super.onRenderSuccess(wxsdkInstance, width, height);

        mWxDialogHandler.doOnRenderSuccess(width, height);

        // Clears the 15-second timer first; for example, setDuration(5000) then closes the dialog
        // 5000 ms after rendering.
        mHandler.removeMessages(MSG_DELAY_TO_DISMISS_DIALOG);
        if (mDurationInMs > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_TO_DISMISS_DIALOG, mDurationInMs);
        }
    }

    @Override
    protected void onNetworkFail(WXResponse response) {
        super.onNetworkFail(response);
        mWxDialogHandler.doOnNetworkFail(response);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        mWxDialogHandler.doOnException(instance, errCode, msg);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The controller goes first; the normal dialog handling runs only when it does not consume
        // the key.
        return mWxDialogHandler.doOnKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        try {
            // A false result skips the dismiss, and exceptions from the window are printed instead
            // of thrown.
            if (checkContextIsValid()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测所属Activity是否仍有效（未销毁且未结束）
     */
    private boolean checkContextIsValid() {
        // A context that is not an Activity after unwrapping returns false, so dismiss never
        // closes such a dialog.
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            boolean isDestroyed = false;
            // isDestroyed exists only from API 17 on and is called by reflection; on older
            // systems, or if the call fails, only isFinishing is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Method method = context.getClass().getMethod("isDestroyed");
                    if (method != null) {
                        isDestroyed = (Boolean) method.invoke(context);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            if (!isDestroyed && !((Activity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * Milliseconds measured from render success; zero or a negative value disables the post-render
     * timer.
     */
    public void setDuration(int durationInMs) {
        mDurationInMs = durationInMs;
    }
}
