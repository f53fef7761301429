/* Stand-in for the Weex SDK's locale module: the device's language tags. */
package com.taobao.weex.ui.module;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Collections;
import java.util.Locale;

public class WXLocaleModule extends WXModule {

    public void getLanguage(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Locale.getDefault().toLanguageTag());
        }
    }

    public void getLanguages(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Collections.singletonList(Locale.getDefault().toLanguageTag()));
        }
    }
}
