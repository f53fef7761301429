/*
 * Routes calls from the Weex JS bridge to an audio module by method name and converts raw JSON
 * array arguments into typed Java parameters. The bridge can read the exported names from
 * getMethods and ask isRunOnUIThread which thread to use for a name. invoke first maps the name to
 * an index and then calls the matching module method. Only canPlayType hands a value back; every
 * other path returns null.
 */
package com.yunos.tv.weexsdk.module.audio;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXAudioModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String methodName) {
        // Every exported method except canPlayType keeps true, and unknown names get false.
        boolean isRunOnUIThread = true;
        switch (methodName) {
            case "play":
            case "load":
            case "stop":
            case "removeAllEventListeners":
            case "setVolume":
            case "seek":
            case "pause":
            case "addEventListener":
                break;
            default:
                isRunOnUIThread = false;
                break;
        }
        return isRunOnUIThread;
    }

    @Override
    public String[] getMethods() {
        return new String[]{"play", "load", "stop", "removeAllEventListeners", "setVolume", "canPlayType", "seek", "pause", "addEventListener"};
    }

    @Override
    public Object invoke(Object module, String methodName, JSONArray args) {
        try {
            WXAudioModule moduleObj = (WXAudioModule) module;
            // Map the method name to a dispatch index.
            int index0;
            // Each index is the name's position in the getMethods array, so "seek" maps to 6 and
            // "canPlayType" to 5.
            switch (methodName) {
                case "removeAllEventListeners":
                    index0 = 3;
                    break;
                case "addEventListener":
                    index0 = 8;
                    break;
                case "load":
                    index0 = 1;
                    break;
                case "play":
                    index0 = 0;
                    break;
                case "seek":
                    index0 = 6;
                    break;
                case "stop":
                    index0 = 2;
                    break;
                case "pause":
                    index0 = 7;
                    break;
                case "setVolume":
                    index0 = 4;
                    break;
                case "canPlayType":
                    index0 = 5;
                    break;
                default:
                    index0 = -1;
                    break;
            }
            switch (index0) {
                case 0:
                    // An argument slot is read only when args is long enough; otherwise null goes
                    // to the WXUtils converter. The int result is widened to long for the module.
                    moduleObj.play((long) WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
                    break;
                case 1:
                    // The first argument is a JSON string parsed into an options map. The second
                    // is a callback id that defaults to "" and is paired with the module's
                    // instance id, so the module can reply to the JS side.
                    moduleObj.load(JSON.parseObject((args.size() > 0 ? args.getString(0) : null), new TypeReference<Map<String, Object>>() {}), new SimpleJSCallback(moduleObj.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
                    break;
                case 2:
                    moduleObj.stop((long) WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
                    break;
                case 3:
                    moduleObj.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case 4:
                    moduleObj.setVolume(WXUtils.getFloat(args.size() > 0 ? args.get(0) : null));
                    break;
                case 5:
                    // This is the only case that returns the module's result instead of falling
                    // through to null.
                    return moduleObj.canPlayType(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                case 6:
                    // The id is widened to long, while the second value stays an int.
                    moduleObj.seek((long) WXUtils.getInt(args.size() > 0 ? args.get(0) : null), WXUtils.getInt(args.size() > 1 ? args.get(1) : null));
                    break;
                case 7:
                    moduleObj.pause((long) WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
                    break;
                case 8:
                    // The first two string arguments default to null when missing. The third is
                    // parsed from a JSON string into a map.
                    moduleObj.addEventListener(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String, Object>>() {}));
                    break;
                default:
                    // Nothing to do.
                    break;
            }
        } catch (Throwable e) {
            // Any failure ends here and is logged, including a module that is not a WXAudioModule
            // or unparsable JSON. invoke then returns null.
            Log.w("JSMethod", "invoke method " + module + "(" + methodName + ") exception.", e);
        }
        return null;
    }
}
