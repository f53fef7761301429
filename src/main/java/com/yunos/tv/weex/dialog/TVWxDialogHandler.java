/*
 * Relays the dialog's lifecycle, render results, errors and key events to an optional
 * DialogController, and also serves as the Weex module that JavaScript calls through the binding
 * class. Each lifecycle hook does nothing until setCallbackProxy has supplied a controller.
 * Results from JavaScript reach the controller as an event with code 100. A separate path hands a
 * result to the host activity's onWeexResult by reflection, and only when the dialog's base
 * context is one specific activity class.
 */
package com.yunos.tv.weex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXResponse;
import com.yunos.tv.weex.dialog2.DialogController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class TVWxDialogHandler extends TVWxDialogModuleBase {

    /**
     * Set from the object cached under the bundle URL; it stays null when no controller was
     * cached, which turns every hook into a no-op.
     */
    private DialogController mCallbackProxy;

    private TvWxDialog mWxDialog;
    /**
     * Looked up once and cached; stays null if the host activity is not the expected class or
     * lacks the method.
     */
    private Method mOnWeexResultMethod;

    public TVWxDialogHandler(TvWxDialog dialog) {
        mWxDialog = dialog;
    }

    public void setCallbackProxy(DialogController proxy) {
        mCallbackProxy = proxy;
    }

    /**
     * Hands the controller the dialog instance before it receives any of the later lifecycle
     * calls.
     */
    public void doOnCreate(Dialog dialog) {
        if (mCallbackProxy != null) {
            mCallbackProxy.setDialog(dialog);
        }
    }

    public void doOnStart() {
        if (mCallbackProxy != null) {
            mCallbackProxy.onStart();
        }
    }

    public void doOnStop() {
        if (mCallbackProxy != null) {
            mCallbackProxy.onStop();
        }
    }

    public void doOnViewCreated() {
        if (mCallbackProxy != null) {
            mCallbackProxy.onInit();
        }
    }

    public void doOnRenderSuccess(int width, int height) {
        if (mCallbackProxy != null) {
            mCallbackProxy.onSizeChanged(width, height);
        }
    }

    /**
     * The controller gets event 101 with result -1 and no data; the response itself is not passed
     * on.
     */
    public void doOnNetworkFail(WXResponse wxResponse) {
        if (mCallbackProxy != null) {
            mCallbackProxy.onEvent(101, -1, null);
        }
    }

    /**
     * Same shape as the network failure, with event 102; the error code and message are dropped.
     */
    public void doOnException(WXSDKInstance wxSdkInstance, String errCode, String msg) {
        if (mCallbackProxy != null) {
            mCallbackProxy.onEvent(102, -1, null);
        }
    }

    /**
     * Returns true only when a controller exists and consumes the key, so the dialog then skips
     * its default key handling.
     */
    public boolean doOnKeyEvent(@NonNull KeyEvent event) {
        return mCallbackProxy != null && mCallbackProxy.onKeyEvent(event);
    }

    /**
     * Runs off the UI thread; the binding parses the third argument from JSON into the map.
     */
    @JSMethod(uiThread = false)
    public void callbackOnResult(int requestCode, int resultCode, Map<String, Object> data) {
        if (mCallbackProxy != null) {
            // A null map fails this check, so it is passed on as null without the request code;
            // otherwise the request code is added to the caller's map.
            if (data instanceof Map) {
                data.put("weex_request_code", requestCode);
            }
            mCallbackProxy.onEvent(100, resultCode, data);
        }
    }

    /**
     * Resolves onWeexResult(int, int, Object) only while the field is still null, so the lookup
     * cost is paid once per handler.
     */
    private void initMethod() {
        if (mOnWeexResultMethod == null) {
            Context context = ((ContextWrapper) mWxDialog.getContext()).getBaseContext();
            if (context instanceof Activity && ((Activity) context).getLocalClassName().equals("com.yunos.tv.yingshi.boutique.bundle.detail.activity.YingshiDetailActivity")) {
                try {
                    // getMethod finds public methods only, so a non-public onWeexResult leaves the
                    // field null.
                    mOnWeexResultMethod = context.getClass().getMethod("onWeexResult", int.class, int.class, Object.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delivers a result to the host activity rather than to the controller; errors thrown by the
     * lookup or the call are printed and swallowed.
     */
    public void handleCallback(int requestCode, int resultCode, Object data) {
        if (mWxDialog != null) {
            Context context = mWxDialog.getContext();
            // Only one wrapper layer is removed, so the activity must be the wrapper's direct base
            // context.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof Activity && ((Activity) context).getLocalClassName().equals("com.yunos.tv.yingshi.boutique.bundle.detail.activity.YingshiDetailActivity")) {
                    // 通过反射回调详情页的onWeexResult
                    try {
                        initMethod();
                        // Still null if initMethod found no matching method, in which case the
                        // result is silently dropped.
                        if (mOnWeexResultMethod != null) {
                            mOnWeexResultMethod.invoke(context, requestCode, resultCode, data);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
