/* Stand-in for the Weex SDK's "image": an image view loaded by the app's image adapter. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.net.Uri;
import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXImageStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Its save always reports failure without writing anything, whereas the SDK's image saves the
 * picture to the device gallery.
 */
public class WXImage extends WXComponent<ImageView> {

    public WXImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        return new ImageView(context);
    }

    public void setSrc(String src) {
        IWXImgLoaderAdapter adapter = getInstance().getImgLoaderAdapter();
        if (adapter != null && src != null && getHostView() != null) {
            adapter.setImage(getInstance().rewriteUri(Uri.parse(src), "image").toString(), getHostView(),
                    getDomObject().getAttrs().getImageQuality(), new WXImageStrategy());
        }
    }

    public void setResize(String resize) {
        setResizeMode(resize);
    }

    public void setResizeMode(String resizeMode) {
        if (getHostView() != null) {
            getHostView().setScaleType("contain".equals(resizeMode) ? ImageView.ScaleType.FIT_CENTER
                    : "cover".equals(resizeMode) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
        }
    }

    /** A TV page has no photo album to save to. */
    public void save(JSCallback callback) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", false);
            result.put("errorDesc", "no album");
            callback.invoke(result);
        }
    }
}
