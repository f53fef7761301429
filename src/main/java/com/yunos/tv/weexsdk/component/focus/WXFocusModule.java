/*
 * Exposes to JavaScript calls that register and drop named FocusEffects in the FocusEffectCache of
 * the module's Weex instance.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectCache;
import com.yunos.tv.weexsdk.component.focus.effect.FocusEffectParser;

public class WXFocusModule extends WXModule {

    /**
     * A name that is already cached keeps its first effect, and later calls with that name skip
     * parsing. A parse error is logged and leaves nothing cached under the name.
     */
    @JSMethod(uiThread = false)
    public void addFocusEffect(String name, JSONObject json) {
        FocusEffectCache cache = FocusEffectCache.get(mWXSDKInstance);
        if (!cache.contains(name)) {
            FocusEffects effects = null;
            try {
                effects = new FocusEffectParser(mWXSDKInstance).parse(json);
            } catch (Throwable t) {
                Log.w(WXFocusModule.class.getSimpleName(), "json exception ", t);
            }
            if (effects != null) {
                cache.put(name, effects);
            }
        }
    }

    
    @JSMethod(uiThread = false)
    public void removeFocusEffect(String name) {
        FocusEffectCache cache = FocusEffectCache.get(mWXSDKInstance);
        cache.remove(name);
    }
}
