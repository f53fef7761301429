/*
 * A Weex-rendered dialog built on InteractBaseDialog that adds bookkeeping around rendering and
 * closing. show registers a local broadcast receiver that dismisses the dialog when the recommend
 * action arrives, and dismiss unregisters it and clears cached entries. The render callbacks set
 * three flags recording which outcome occurred, send numeric events through an optional
 * DialogController proxy, and commit tracking events when a tracker state is attached.
 * destroyInstance uses those flags to report a teardown before any outcome, then resets them so
 * the next render is tracked afresh.
 */
package com.yunos.tv.weex.interact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXResponse;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weex.dialog2.DialogController;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.weex.ut.WXUserTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 使用Weex技术渲染的弹窗，继承自InteractBaseDialog，开发人员可以继承该类，扩展实现自己的弹窗
 * </p>
 *
 */
public class InteractDibblingDialog extends InteractBaseDialog {
    private static final String TAG = "InteractDibblingDialog";
    /**
     * Optional; when it is null, every tracking block below is skipped, and its timestamps feed
     * each event that is committed.
     */
    private WXUserTracker.DialogUserTrackerState mUserTrackerState = null;

    /**
     * Local broadcast action that is listened for while the dialog is shown; receiving it closes
     * the dialog.
     */
    private static final String DETAIL_VIDEO_RECOMMOND_ACTION = "ACTION_RECOMMEND_DIALOG_SHOW";

    /**
     * Both are set together by setCallbackKeyProxy; the key names an ObjectCache entry removed on
     * dismiss, and the proxy receives numeric event codes.
     */
    private String mCallbackKey = null;
    private DialogController mCallbackProxy = null;

    /**
     * 收到推荐弹窗展示的广播时关闭当前弹窗
     */
    private BroadcastReceiver mVideoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Log.d(TAG, "receive dismiss action");
                // Checks the action again even though the filter registered in show already limits
                // delivery to it.
                if (DETAIL_VIDEO_RECOMMOND_ACTION.equals(intent.getAction())) {
                    Log.d(TAG, "dismiss dialog");
                    dismiss();
                }
            }
        }
    };

    /**
     * Outcome flags for success, network failure and exception. onNetworkFail clears success,
     * while onException leaves it set so it can pick the event name; destroyInstance resets all
     * three.
     */
    private boolean alreadyRenderSuccess = false;
    private boolean alreadyRenderNetworkFail = false;
    private boolean alreadyRenderException = false;

    public InteractDibblingDialog(@NonNull Context context) {
        // Passes theme 0 through to the two-argument constructor.
        this(context, 0);
    }

    public WXUserTracker.DialogUserTrackerState getUserTrackerState() {
        return mUserTrackerState;
    }

    public void setUserTrackerState(WXUserTracker.DialogUserTrackerState mUserTrackerState) {
        this.mUserTrackerState = mUserTrackerState;
    }

    @Override
    public void setCallbackKeyProxy(String key, DialogController proxy) {
        mCallbackKey = key;
        mCallbackProxy = proxy;
    }

    @Override
    public void setBundleUrl(String url) {
        super.setBundleUrl(url);
        // Assigns the field after the base setter has run, so it holds this url when the call
        // returns.
        mBundleUrl = url;
    }

    public InteractDibblingDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 给Window设置背景透明
        Window window = getWindow();
        // getWindow can return null, in which case the background step is skipped.
        if (null == window) {
            return;
        }

        // A ColorDrawable of 0 has zero alpha, which makes the window background transparent.
        window.setBackgroundDrawable(new ColorDrawable(0));

    }

    @Override
    public void show() {
        // The receiver is registered after the base show on every call, and dismiss unregisters
        // it, so it is active only between the two.
        super.show();
        // 监听Video页面的模块点击
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).registerReceiver(mVideoReceiver, new IntentFilter(DETAIL_VIDEO_RECOMMOND_ACTION));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d(TAG, "exitScaleDownMode from onStop");
        // Android calls onStop when a dialog is dismissed, so this command also runs on each
        // dismiss, with the owner activity as argument.
        WeexDialogProxy.startCommand(getOwnerActivity());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss; since the receiver itself calls dismiss, a close triggered
        // by the broadcast also ends here.
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).unregisterReceiver(mVideoReceiver);

        try {
            // The shared cache entry is removed on every dismiss, the per-dialog entry only when a
            // key was set; any failure is printed and swallowed so that dismiss still completes.
            ObjectCache.remove("weex_activity_cache");
            if (mCallbackKey != null) {
                ObjectCache.remove(mCallbackKey);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        super.onViewCreated(instance, view);
    }

    /**
     * 多窗口控制, 监听窗口的点击事件
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        //多窗口控制, 监听窗口的点击事件
        if (null != mCallbackProxy) {
            //只接收回退点击事件
            if (isShowing() && event.getAction() == KeyEvent.ACTION_UP) {
                // Only the key-up of BACK or ESCAPE while the dialog is showing sends event 1001
                // to the proxy; the event still goes on to the base class, so default back
                // handling runs too.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    mCallbackProxy.onEvent(1001, 0, null);
                }
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        // Set before the module lookup, so the flag is already true even if the lookup below
        // throws.
        alreadyRenderSuccess = true;

        // 注册WXModule, 必须要在weex渲染完成后才能拿到扩展接口并调用
        if (instance != null) {
            try {
                Log.i(TAG, "InteractModuleRegister try:" + hashCode());
                // The module is fetched by this instance's id; a failed cast or lookup is caught
                // and logged, and the tracking block below still runs.
                InteractDibblingModule iddm = (InteractDibblingModule) InteractModuleRegister.getRegisterModule(instance.getInstanceId(), "InteractDibblingModule");
                Log.i(TAG, "InteractModuleRegister get:" + iddm);
                if (iddm != null) {
                    iddm.registerAll();
                    iddm.onRenderComplete();
                    iddm.setCallbackProxy(mCallbackProxy);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "InteractModuleRegister ex:" +e.toString());
            }
        } else {
            Log.i(TAG, "wxsdkInstance = null");
        }

        if (mUserTrackerState != null) {
            // Overwritten with the current time on success, then sent as a string together with
            // the init and receive times.
            mUserTrackerState.renderSuccTime = System.currentTimeMillis();

            HashMap<String, String> properties = WXUserTracker.buildVPMProperties("render_success",
                  mUserTrackerState.bundleUrl, mUserTrackerState.from,
                    String.valueOf(mUserTrackerState.initStartTime), String.valueOf(mUserTrackerState.receiverTime),
                    String.valueOf(mUserTrackerState.renderSuccTime));

            WXUserTracker.commitWeexUT("event_render", getPageName(), properties);
        }
    }

    @Override
    protected void onNetworkFail(WXResponse response) {
        super.onNetworkFail(response);

        if (mCallbackProxy != null) {
            // A network failure reports code 101 with -1; exceptions below report 102.
            mCallbackProxy.onEvent(101, -1, null);
        }

        // Clearing success here means a later exception in this dialog is reported under
        // event_render rather than event_showdlg.
        alreadyRenderSuccess = false;
        alreadyRenderNetworkFail = true;
        if (mUserTrackerState != null) {
            mUserTrackerState.renderSuccTime = System.currentTimeMillis();

            HashMap<String, String> properties = WXUserTracker.buildVPMProperties("render_network_fail",
                    mUserTrackerState.bundleUrl,
                    mUserTrackerState.from,
                    String.valueOf(mUserTrackerState.initStartTime),
                    String.valueOf(mUserTrackerState.receiverTime),
                    String.valueOf(mUserTrackerState.renderSuccTime));

            WXUserTracker.commitWeexUT("event_render", getPageName(), properties);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);

        if (mCallbackProxy != null) {
            mCallbackProxy.onEvent(102, -1, null);
        }

        if (WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)) {
            // Only the instance-create-failed degrade code sets the owner activity's command state
            // to true.
            WeexDialogProxy.setCommandState(getOwnerActivity(), true);
        }

        alreadyRenderException = true;
        if (mUserTrackerState != null) {
            String eventName;
            // An exception after a successful render is reported under event_showdlg, otherwise
            // under event_render; for example success followed by an exception gives
            // event_showdlg.
            if (alreadyRenderSuccess) {
                eventName = "event_showdlg";
            } else {
                eventName = "event_render";
            }
            // Keeps an earlier timestamp from success or network failure and fills it only while
            // it is still 0.
            if (mUserTrackerState.renderSuccTime == 0) {
                mUserTrackerState.renderSuccTime = System.currentTimeMillis();
            }

            JSONObject json = new JSONObject();
            try {
                // If put throws, the object stays partial; its string, not the bundle url, is sent
                // in the second slot.
                json.put("code", errCode);
                json.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, String> properties = WXUserTracker.buildVPMProperties("render_exception",
                    json.toString(), mUserTrackerState.from,
                    String.valueOf(mUserTrackerState.initStartTime),
                    String.valueOf(mUserTrackerState.receiverTime),
                    String.valueOf(mUserTrackerState.renderSuccTime));

            WXUserTracker.commitWeexUT(eventName, getPageName(), properties);
            // For instance-create failures a second event is committed under the same name with a
            // different label.
            if (WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)) {
                HashMap<String, String> ambProperties = WXUserTracker.buildVPMProperties("render_instance_error",
                        json.toString(), mUserTrackerState.from,
                        String.valueOf(mUserTrackerState.initStartTime),
                        String.valueOf(mUserTrackerState.receiverTime),
                        String.valueOf(mUserTrackerState.renderSuccTime));

                WXUserTracker.commitWeexUT(eventName, getPageName(), ambProperties);
            }
        }
    }

    @Override
    public void destroyInstance() {
        super.destroyInstance();
        if (mUserTrackerState != null) {
            // Reported only when none of the three outcomes has happened, for example when the
            // dialog is destroyed while still loading; the second slot is empty.
            if (!alreadyRenderSuccess && !alreadyRenderNetworkFail && !alreadyRenderException) {
                HashMap<String, String> properties = WXUserTracker.buildVPMProperties("destroy_before_render",
                        "",
                        mUserTrackerState.from,
                        String.valueOf(mUserTrackerState.initStartTime),
                        String.valueOf(mUserTrackerState.receiverTime),
                        String.valueOf(mUserTrackerState.renderSuccTime));

                WXUserTracker.commitWeexUT("event_render", getPageName(), properties);
            }

            // The reset happens only when tracker state is attached; without it the flags keep
            // their values.
            alreadyRenderSuccess = false;
            alreadyRenderNetworkFail = false;
            alreadyRenderException = false;
        }
    }
}
