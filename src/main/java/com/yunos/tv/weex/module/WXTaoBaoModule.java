/*
 * Connects Weex JavaScript to PassportManager partner binding and to LinkageEngine component
 * handling. queryPartnerInfo looks up a ytid's partners and stores the tuid of the first one whose
 * tlsite is "taobao" in mBindedTuid; getBindedTuid later reads that value, so it reflects the most
 * recent successful query. startBindTaoBaoAccount starts a QR-code binding flow.
 * SimpleScanBindListener sends QR-code data back through the JS callback and turns status codes
 * into named module events fired on the Weex instance. stopBindLoop and onActivityDestroy hide the
 * binding QR code. The linkage methods wrap LinkageEngine calls and report success or failure
 * through the callback.
 */
package com.yunos.tv.weex.module;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.component.linkage.LinkageEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youku.passport.PassportManager;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.PartnerData;
import com.youku.passport.listener.ScanBindListener;
import com.youku.passport.param.PartnerParam;
import com.youku.passport.result.TResult;
import com.youku.tv.common.account.AccountBindFetcher;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.weex.event.AccountUtil;

import java.util.List;

/**
 * taobao Module
 */
public class WXTaoBaoModule extends WXModule {

    /**
     * Written only in queryPartnerInfo's success handler and read by getBindedTuid. It is reset to
     * null before each scan of a successful response, so a response with no match clears an
     * earlier tuid.
     */
    private String mBindedTuid = null;

    // tuid comes from taobao, which corresponds to ytid in youku
    @JSMethod(uiThread = false)
    public void queryPartnerInfo(String ytid, final JSCallback callback) {
        // An empty or null ytid answers false at once, without contacting PassportManager.
        if (TextUtils.isEmpty(ytid)) {
            Log.i("WXTaoBaoModule", "ytid is null");
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }
        PassportManager.getInstance().queryPartnerInfo(generatePartnerParamByYtid(ytid), new ICallback<TResult<List<PartnerData>>>() {
            @Override
            public void onSuccess(@NonNull TResult<List<PartnerData>> tResult) {
                Log.i("WXTaoBaoModule", "checkBindSuccess");
                // The stored tuid is updated only when a callback was passed. With a null
                // callback, mBindedTuid keeps its earlier value.
                if (callback != null) {
                    // If tResult or its data is null, the callback is never invoked, so JS gets no
                    // reply.
                    if (tResult != null && tResult.data != null) {
                        boolean bindState = false;
                        mBindedTuid = null;
                        // The scan stops at the first match. Given partners [other, taobao/T1,
                        // taobao/T2], bindState becomes true and mBindedTuid becomes T1.
                        for (PartnerData partnerData : tResult.data) {
                            if (!TextUtils.isEmpty(partnerData.tlsite)
                                    && partnerData.tlsite.equals("taobao")) {
                                Log.i("WXTaoBaoModule", "ytid:" + partnerData.ytid + ";\n" +
                                        "tuid:" + partnerData.tuid + ";\n" +
                                        "tlsite:" + partnerData.tlsite + ";\n" +
                                        "thirdpartyNickname:" + partnerData.thirdpartyNickname);
                                bindState = true;
                                mBindedTuid = partnerData.tuid;
                                break;
                            }
                        }
                        callback.invoke(bindState);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull TResult<List<PartnerData>> listTResult) {
                Log.i("WXTaoBaoModule", "checkBindFailed");
                if (callback != null) {
                    // A failed query answers false but leaves mBindedTuid unchanged.
                    callback.invoke(false);
                }
            }
        });
    }

    /**
     * Only ytid is set on the parameter. Every other PartnerParam field keeps its default.
     */
    private PartnerParam generatePartnerParamByYtid(String ytid) {
        final PartnerParam param = new PartnerParam();
        param.ytid = ytid;
        return param;
    }

    @JSMethod(uiThread = false)
    public void startBindTaoBaoAccount(final JSCallback callback) {
        // The JS callback receives only QR-generation payloads. Progress states reach JS as module
        // events fired by notifyWeex, so the page must listen for those event names.
        PassportManager.getInstance().startQrBind(new SimpleScanBindListener(callback) {
            @Override
            public void invokeCallback(byte invokeCode) {
                Log.i("WXTaoBaoModule", "invokeCode:" + invokeCode);
                // The numbers here match SimpleScanBindListener's INVOKE_ constants. For example,
                // status 101 becomes INVOKE_BIND_SCANED (2), which fires "bind_scaned". Any code
                // outside 0–5, including INVOKE_BIND_REFRESH (6), fires "bind_refresh".
                if (invokeCode == 0) {
                    notifyWeex("regen_qrcode");
                } else if (invokeCode == 1) {
                    notifyWeex("bind_success");
                } else if (invokeCode == 2) {
                    notifyWeex("bind_scaned");
                } else if (invokeCode == 3) {
                    notifyWeex("bind_cancel");
                } else if (invokeCode == 4) {
                    notifyWeex("bind_expired");
                } else if (invokeCode == 5) {
                    notifyWeex("bind_start");
                } else {
                    notifyWeex("bind_refresh");
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public void stopBindLoop(final JSCallback callback) {
        // Stopping only hides the QR code through setBindQrCodeVisible(false), and the callback is
        // answered true regardless.
        stopBindTaoBaoAccount();
        if (callback != null) {
            callback.invoke(true);
        }
    }

    private void stopBindTaoBaoAccount() {
        PassportManager.getInstance().setBindQrCodeVisible(false);
    }

    /**
     * 提供给Weex发送事件的方法
     *
     * @param eventName 发送的事件名
     */
    private void notifyWeex(String eventName) {
        Log.i("WXTaoBaoModule", "notifyWeew--->eventName:" + eventName);
        // The event carries no parameters and is dropped when there is no Weex instance.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireModuleEvent(eventName, this, null);
        }
    }

    //refresh bind state of other side
    @JSMethod(uiThread = true)
    public void refreshBindState(final String command, String ytid) {
        // The arguments are ordered (command, ytid), unlike
        // WXBusinessModule.refreshBindState(ytid, json, command), so JS callers must pass them
        // differently.
        Log.i("WXTaobaoModule", "refreshBindState:command:" + command + ";ytid:" + ytid);

        if (TextUtils.isEmpty(ytid) && LoginManager.instance().isLogin()) {
            ytid = LoginManager.instance().getYoukuLoginInfo().getString("ykID");
        }

        if (!TextUtils.isEmpty(ytid)) {
            // The broadcast is sent only after the fetch calls back, and the returned PartnerData
            // is ignored.
            AccountBindFetcher.getInstance().fetchPartnerData(ytid, "taobao", true, new AccountBindFetcher.BindCallback() {
                @Override
                public void bindedPartnerData(PartnerData result) {
                    notifyOtherRefreshBindState(command);
                }
            });
        } else {
            Log.i("WXTaobaoModule", "refreshBindState ytid is null");
            // Without a ytid the broadcast is still sent immediately. WXBusinessModule's variant
            // sends nothing in that case.
            notifyOtherRefreshBindState(command);
        }
    }

    // tuid comes from taobao, which corresponds to ytid in youku
    @JSMethod(uiThread = false)
    public String getBindedTuid() {
        // Turns an empty tuid into null, so JS sees null both before any query and when no
        // matching partner was found.
        return !TextUtils.isEmpty(mBindedTuid) ? mBindedTuid : null;
    }

    private void notifyOtherRefreshBindState(final String command) {
        // This action string differs from the family-account action in WXBusinessModule, so
        // receivers of one do not get the other.
        Intent intent = new Intent("com.yunos.account.bind.action.refresh_state");
        intent.putExtra("command", command);
        LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Hides the binding QR code when the hosting activity is destroyed, even if a binding flow
        // is still running.
        PassportManager.getInstance().setBindQrCodeVisible(false);
    }

    /**
     * parse linkage package json data to be components
     *
     * @param data  : linkage package json data
     * @param callback<True, False>: return True means loading components successfully,
     *            else means loading components failed
     */
    @JSMethod(uiThread = false)
    public void parse(final String data, final JSCallback callback) {
        try {
            Log.i("WXTaoBaoModule", "parse");
            // Success means only that loadComponents returned without throwing. Any Throwable
            // answers false.
            LinkageEngine.getInstance().loadComponents(data);
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * select component for adjusting, the result is returned as {params: result}
     */
    @JSMethod(uiThread = false)
    public void adjustComponent(final String componentId, final String data, final JSCallback callback) {
        try {
            Log.i("WXTaoBaoModule", "adjustComponent");
            // The callback receives a fastjson JSONObject {"params": result}, not a serialised
            // string as in WXBusinessModule. On failure it receives false.
            String result = LinkageEngine.getInstance().dispatchComponent(componentId, data);
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("params", result);
                callback.invoke(jsonObject);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * get state which has been adjusted
     */
    @JSMethod(uiThread = false)
    public void getCreateOrderParams(final JSCallback callback) {
        try {
            Log.i("WXTaoBaoModule", "getCreateOrderParams");
            String result = LinkageEngine.getInstance().getState();
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("params", result);
                callback.invoke(jsonObject);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                // On failure this method answers null, whereas adjustComponent answers false.
                callback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void newInstance(final JSCallback callback) {
        try {
            Log.i("WXTaoBaoModule", "newInstance");
            // Calls the static LinkageEngine.newInstance, not the getInstance used by the other
            // linkage methods. Success answers true and failure answers null.
            LinkageEngine.newInstance();
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    /**
     * Subclasses supply invokeCallback. QR generation results go straight to mCallback as
     * {"generate_qrcode": qrCode} or {"generate_qrcode": false}. Status changes are posted to
     * AccountUtil's handler and mapped to the INVOKE_ constants.
     */
    public static abstract class SimpleScanBindListener implements ScanBindListener{
        // 重新生成二维码
        public static final byte INVOKE_REGEN_QRCODE = 0;
        // 绑定成功
        public static final byte INVOKE_BIND_SUCCESS = 1;
        // 二维码已被扫描
        public static final byte INVOKE_BIND_SCANED = 2;
        // 取消登录
        public static final byte INVOKE_BIND_CANCEL = 3;
        // 二维码失效
        public static final byte INVOKE_BIND_EXPIRED = 4;
        // Start
        public static final byte INVOKE_BIND_START = 5;
        // 其他状态
        public static final byte INVOKE_BIND_REFRESH = 6;

        /**
         * Can be null; each use below checks it before invoking.
         */
        private JSCallback mCallback = null;

        public SimpleScanBindListener(JSCallback mCallback) {
            this.mCallback = mCallback;
        }

        /**
         * Receives one of the INVOKE_ constants chosen in onStatusChanged.
         */
        public abstract void invokeCallback(byte invokeCode);

        /**
         * 当获取二维码成功时触发
         *
         * @param qrCode            二维码
         * @param description       二维码描述
         */
        @Override
        public void onGenerateQrCodeSuccess(String qrCode, String description) {
            Log.i("WXTaoBaoModule", "onGenerateQrCodeSuccess-->url:" + qrCode);
            if (mCallback != null) {
                JSONObject params = new JSONObject();
                params.put("generate_qrcode", qrCode);
                mCallback.invoke(params);
            }
        }

        /**
         * 展现二维码失败
         */
        @Override
        public void onGenerateQrCodeFail() {
            Log.i("WXTaoBaoModule", "onGenerateQrCodeFail");
            // The QR code is hidden before failure is reported, so the page is not left showing a
            // code that failed to generate.
            PassportManager.getInstance().setBindQrCodeVisible(false);
            if (mCallback != null) {
                JSONObject params = new JSONObject();
                params.put("generate_qrcode", false);
                mCallback.invoke(params);
            }
        }

        /**
         * 扫码状态发生变化时触发
         *
         * 状态值statue
         * 100：二维码刚生成
         * 101 : 二维码已被扫描
         * 102，二维码失效
         * 103，扫码绑定成功
         * 104，取消登录
         */
        @Override
        public void onStatusChanged(final int status) {
            // With no handler the status change is dropped silently. Otherwise the mapping runs on
            // that handler's thread, not the caller's.
            Handler handler = AccountUtil.instance().getHandler();
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("WXTaoBaoModule", "statue:" + status);
                        // Statuses 103, 104, 102 and any unknown value hide the QR code, since the
                        // flow has ended. Statuses 100 and 101 leave it visible while the user can
                        // still scan or confirm.
                        if (status == 103) { //扫码绑定成功
                            PassportManager.getInstance().setBindQrCodeVisible(false);
                            invokeCallback(INVOKE_BIND_SUCCESS);
                        } else if (status == 101) { // 二维码已被扫描
                            invokeCallback(INVOKE_BIND_SCANED);
                        } else if (status == 104) { // 取消登录
                            PassportManager.getInstance().setBindQrCodeVisible(false);
                            invokeCallback(INVOKE_BIND_CANCEL);
                        } else if (status == 102) { //二维码失效
                            PassportManager.getInstance().setBindQrCodeVisible(false);
                            invokeCallback(INVOKE_BIND_EXPIRED);
                        } else if (status == 100) { // Start
                            invokeCallback(INVOKE_BIND_START);
                        } else { // 其他状态
                            PassportManager.getInstance().setBindQrCodeVisible(false);
                            invokeCallback(INVOKE_BIND_REFRESH);
                        }
                    }
                });
            }
        }

    }
}
