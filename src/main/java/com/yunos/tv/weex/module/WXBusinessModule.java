/*
 * Exposes device details, system parameters and account helpers to Weex JavaScript. Most methods
 * that take a JSCallback build a JSONObject with one key, turn it into a string and pass it to the
 * callback. If any step throws, the callback gets null instead. getTotalMemorySync and
 * getWifiMacAddress return their value directly. The keyboard and soft-input methods are marked to
 * run on the UI thread and pass the instance's Context to InputHelper. refreshBindState saves
 * family account data and then sends a local broadcast carrying the caller's command.
 */
package com.yunos.tv.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youku.tv.common.account.FamilyAccountFetcher;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.weex.util.InputHelper;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBusinessModule extends WXModule {

    private static final String TAG = "WXBusinessModule";

    //get the tag property info
    @JSMethod(uiThread = false)
    public void getPropertyInfo(JSCallback callback) {
        // The property object is nested under "property", so JS receives {"property": {...}}. If
        // propertyInfo is null, org.json's put removes the key, and the callback gets "{}".
        JSONObject propertyInfo = TagPropertyManager.getTagProperty(true);
        JSONObject callbackInfo = new JSONObject();
        try {
            callbackInfo.put("property", propertyInfo);

            if (callback != null) {
                callback.invoke(callbackInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //get the system params info of the device
    @JSMethod(uiThread = false)
    public void getSystemInfo(JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The whole parameter object from BusinessConfig.buildParams is nested under
            // "systemInfo", giving {"systemInfo": {...}}.
            JSONObject systemInfoparams = BusinessConfig.buildParams(true);
            params.put("systemInfo", systemInfoparams);

            if (callback != null) {
                callback.invoke(params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //return whether support gif ani
    @JSMethod(uiThread = false)
    public void isSupportGif(JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The result has the form {"isSupportGif":true}. The catch mainly covers getDeviceInfo
            // failing, since putting a boolean does not fail.
            params.put("isSupportGif", MiscUtils.getDeviceInfo().isSupportGif());
            if (callback != null) {
                callback.invoke(params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //return cpu_abi, for example,like arm64-v8a,armeabi-v7a
    @JSMethod(uiThread = false)
    public void getDeviceCpuABI(JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // Build.CPU_ABI is the device's primary native ABI, for example
            // {"cpu_abi":"arm64-v8a"}.
            params.put("cpu_abi", Build.CPU_ABI);
            if (callback != null) {
                callback.invoke(params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //return cpu_abi2, for example,like arm64-v8a,armeabi-v7a
    @JSMethod(uiThread = false)
    public void getDeviceCpuABI2(JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The secondary ABI is returned under the same key "cpu_abi" as getDeviceCpuABI, so JS
            // reads the same field name from both methods.
            params.put("cpu_abi", Build.CPU_ABI2);
            if (callback != null) {
                callback.invoke(params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //return the level of device
    @JSMethod(uiThread = false)
    public void getDeviceLevel(JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("device_level", MiscUtils.getDeviceLevel());
            if (callback != null) {
                callback.invoke(params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //get all memory of device
    @JSMethod(uiThread = false)
    public void getTotalMemory(JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("meminfo", NetworkUtil.getTotalMemory());
            if (callback != null) {
                callback.invoke(params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //get all memory of device with sync call
    @JSMethod(uiThread = false)
    public String getTotalMemorySync(JSCallback callback) {
        // meminfo stays null when the lookup throws, so the synchronous caller gets null rather
        // than an error. Catching Throwable extends this fallback to Errors as well.
        String meminfo = null;
        try {
            meminfo = String.valueOf(NetworkUtil.getTotalMemory());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return meminfo;
    }

    //show sematic keyboard
    @JSMethod(uiThread = true)
    public void showKeyboard() {
        // Runs on the UI thread (uiThread = true) because InputHelper works with the input method
        // through the instance's Context.
        InputHelper.forceShowInputKeyboardImplicit(mWXSDKInstance.getContext());
    }

    //hide sematic keyboard
    @JSMethod(uiThread = true)
    public void hideKeyboard() {
        InputHelper.forceHideInputKeyboardImplicit(mWXSDKInstance.getContext());
    }

    //show or hide keyboard
    @JSMethod(uiThread = true)
    public void showOrHideInputKeyboard() {
        InputHelper.showOrHideInputKeyboard(mWXSDKInstance.getContext());
    }

    //when the keyboard shows, adjust window as resize mode
    @JSMethod(uiThread = true)
    public void adjustResizeSoftInput() {
        // The Activity check only decides whether to log. InputHelper is called whatever the
        // context type.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Log.i(TAG, "adjustResizeSoftInput!!!");
        }
        InputHelper.adjustResizeSoftInput(mWXSDKInstance.getContext());
    }

    //when the keyboard shows, adjust window as pan mode
    @JSMethod(uiThread = true)
    public void adjustPanSoftInput() {
        // As in adjustResizeSoftInput, the instanceof test gates only the log line, not the call
        // below.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Log.i(TAG, "adjustPanSoftInput!!!");
        }
        InputHelper.adjustPanSoftInput(mWXSDKInstance.getContext());
    }


    //refresh user bind state by bind results
    @JSMethod(uiThread = true)
    public void refreshBindState(String ytid, String jsonObject, final String command) {
        Log.i(TAG, "refreshBindState:command:" + command + ";ytid:" + ytid + ";jsonObject:" + jsonObject);

        // An empty or null ytid falls back to the logged-in user's "ykID". If nobody is logged in,
        // ytid stays empty.
        if (TextUtils.isEmpty(ytid) && LoginManager.instance().isLogin()) {
            ytid = LoginManager.instance().getYoukuLoginInfo().getString("ykID");
        }

        // Without a ytid, nothing is saved and no broadcast is sent.
        if (!TextUtils.isEmpty(ytid)) {
            JSONObject familyDataJson = null;
            try {
                // A null jsonObject passes null family data on. Malformed JSON throws before
                // saveFamilyAccount runs, so neither the save nor the broadcast happens.
                familyDataJson = jsonObject != null ? new JSONObject(jsonObject) : null;
                // The broadcast is sent from the save callback, after saving finishes, and the
                // result string is not inspected.
                FamilyAccountFetcher.getInstance().saveFamilyAccount(ytid, familyDataJson, new FamilyAccountFetcher.ResultCallback() {
                    @Override
                    public void getResult(String result) {
                        Intent intent = new Intent("com.yunos.family.account.action.change");
                        intent.putExtra("command", command);
                        LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //get the device token
    @JSMethod(uiThread = false)
    public void getUmToken(JSCallback callback) {

        // With no instance or context this returns without calling the callback, so JS gets no
        // reply at all. The exception path, by contrast, answers null.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The token comes from the SecurityGuardManager UMID component and is returned as
            // {"umtoken": "..."}.
            String umtoken = SecurityGuardManager.getInstance(mWXSDKInstance.getContext()).getUMIDComp().getSecurityToken(0);
            params.put("umtoken", umtoken);
            if (callback != null) {
                callback.invoke(params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    //return the wifi mac address, or an empty string on failure
    @JSMethod(uiThread = false)
    public String getWifiMacAddress() {
        // Starts as an empty string, so a failure below gives the synchronous caller "" rather
        // than null.
        String wifiMacAddress = "";
        try {
            wifiMacAddress = SystemUtil.getWifiMacAddress2();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return wifiMacAddress;
    }

}
