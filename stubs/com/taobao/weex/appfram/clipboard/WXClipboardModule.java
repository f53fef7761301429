/* Stand-in for the Weex SDK's clipboard module: the device's clipboard text. */
package com.taobao.weex.appfram.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the system clipboard through the page's context; getString answers failed with
 * empty data when there is no context, clip or text.
 */
public class WXClipboardModule extends WXModule {

    private ClipboardManager clipboard() {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void setString(String text) {
        ClipboardManager clipboard = clipboard();
        if (clipboard != null && text != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("WEEX_CLIP_KEY_MAIN", text));
        }
    }

    public void getString(JSCallback callback) {
        ClipboardManager clipboard = clipboard();
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        Map<String, Object> result = new HashMap<>();
        result.put("result", text != null ? "success" : "failed");
        result.put("data", text != null ? text.toString() : "");
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
