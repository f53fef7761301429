/* Stand-in for the Weex SDK's "video": a platform video view. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.net.Uri;
import android.widget.VideoView;

public class WXVideo extends WXComponent<VideoView> {
    private boolean mAutoPlay;

    public WXVideo(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected VideoView initComponentHostView(@NonNull Context context) {
        return new VideoView(context);
    }

    public void setSrc(String src) {
        if (getHostView() != null && src != null) {
            getHostView().setVideoURI(getInstance().rewriteUri(Uri.parse(src), "video"));
            if (mAutoPlay) {
                getHostView().start();
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setPlaystatus(String status) {
        if (getHostView() == null) {
            return;
        }
        if ("play".equals(status)) {
            getHostView().start();
        } else if ("pause".equals(status)) {
            getHostView().pause();
        } else if ("stop".equals(status)) {
            getHostView().stopPlayback();
        }
    }
}
