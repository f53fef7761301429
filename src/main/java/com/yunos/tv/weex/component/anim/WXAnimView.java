/*
 * Weex component that loads the "source" uri into a WXImageView and, when the loaded drawable is
 * an animated type, keeps it in mAnimtedDrawable for playback control. The loader callback applies
 * loopTimes and autoPlay through updateProp and fires a "load" event, so those props only act on a
 * load that finishes after they are set. Script methods start, pause and stop the held drawable,
 * and recycled or destroy hand it back and clear the reference. onLoopCompleted answers true while
 * the loop count is unlimited or not yet reached.
 */
package com.yunos.tv.weex.component.anim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageRequestBuilder;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weexsdk.component.image.WXImage;
import com.yunos.tv.weexsdk.component.image.WXImageView;

import java.util.HashMap;
import java.util.Map;

public class WXAnimView extends WXComponent<WXImageView> implements com.taobao.phenix.animate.c {

    private final static String TAG = "WXAnimView";

    private long mInterval = 100;   /// 间隔
    private boolean mAutoPlay = false;  /// 自动播放
    private int mLoopTimes = 0;  /// 循环次数

    /**
     * Last animated drawable delivered by the loader; null before the first animated load and
     * after recycled or destroy.
     */
    private com.taobao.phenix.animate.b mAnimtedDrawable = null;

    public WXAnimView(WXSDKInstance instance, WXDomObject dom,
                      WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXAnimView(WXSDKInstance instance, WXDomObject node,
                          WXVContainer parent, int priority) {
        super(instance, node, parent, priority);
    }

    @Override
    protected WXImageView initComponentHostView(@NonNull Context context) {
        return new WXImageView(context);
    }

    @WXComponentProp(name = "source")
    public void setImage(final JSONObject source) {

        if (source != null) {
            try {

                // -1 means no size is known; layout params may also hold negative constants such
                // as MATCH_PARENT (-1) or WRAP_CONTENT (-2), which the check below treats as
                // unknown.
                int w = -1;
                int h = -1;
                WXImageView view = getHostView();
                if (view != null && view.getLayoutParams() != null) {
                    w = view.getLayoutParams().width;
                    h = view.getLayoutParams().height;
                }
                WXLogUtils.d(TAG, "w:"+w+";h:"+h);

                String src = source.getString("uri");
                // The uri is rewritten by the instance's URI adapter under the "image" type before
                // loading; any Throwable here or in the builder calls is caught and logged below.
                String url = getInstance().getURIAdapter().rewrite(getInstance(), "image", Uri.parse(src)).toString();

                ImageRequestBuilder builder = ImageLoader.create(BusinessConfig.getAppContext()).load(url);
                // Resizes only when both sides are positive, e.g. 200x100 is applied while a -1
                // width keeps the source size.
                if(w > 0 && h > 0){
                    builder.resize(w, h);
                }
                builder.setListener(new ImageLoadListener() {
                    @Override
                    public void onImageReady(Drawable drawable) {
                        // Non-animated results are only logged: the view stays unchanged and no
                        // load event fires.
                        if(drawable instanceof com.taobao.phenix.animate.b){
                            WXLogUtils.d(TAG, "is AnimatedImageDrawable");
                            // A different earlier drawable gets g() before being replaced; the
                            // same instance delivered again is kept without that call.
                            if (mAnimtedDrawable != null && mAnimtedDrawable != drawable) {
                                mAnimtedDrawable.g();
                            }
                            mAnimtedDrawable = (com.taobao.phenix.animate.b)drawable;
                            mAnimtedDrawable.a(WXAnimView.this);
                            // Applies the loop count and, if autoPlay is already true, puts the
                            // drawable on the view.
                            updateProp();
                            if (getDomObject() != null && getDomObject().getEvents().contains("load")) {
                                Map<String, Object> event = new HashMap<>();
                                Map<String, Object> loadSizeInfo = new HashMap(2);
                                // The natural size comes from the view only when it implements
                                // WXImage.Measurable; otherwise both values are reported as 0.
                                if(view != null && view instanceof WXImage.Measurable) {
                                    loadSizeInfo.put("naturalWidth", view.getNaturalWidth());
                                    loadSizeInfo.put("naturalHeight", view.getNaturalHeight());
                                } else {
                                    loadSizeInfo.put("naturalWidth", 0);
                                    loadSizeInfo.put("naturalHeight", 0);
                                }
                                event.put("success", true);
                                event.put("size", loadSizeInfo);
                                fireEvent("load", event);
                            }
                        }else{
                            WXLogUtils.d(TAG, "is not AnimatedImageDrawable");
                        }
                    }

                    @Override
                    public void onLoadFail(Exception e, Drawable drawable) {

                        // Failure sends the same event shape with success false, and only when the
                        // page listens for load.
                        if (getDomObject() != null && getDomObject().getEvents().contains("load")) {
                            Map<String, Object> event = new HashMap<>();
                            Map<String, Object> loadSizeInfo = new HashMap(2);
                            if(view != null && view instanceof WXImage.Measurable) {
                                loadSizeInfo.put("naturalWidth", view.getNaturalWidth());
                                loadSizeInfo.put("naturalHeight", view.getNaturalHeight());
                            } else {
                                loadSizeInfo.put("naturalWidth", 0);
                                loadSizeInfo.put("naturalHeight", 0);
                            }
                            event.put("success", false);
                            event.put("size", loadSizeInfo);
                            fireEvent("load", event);
                        }
                    }
                }).start();


            }catch (Throwable ignored){
                // The previous drawable, if any, stays in place when setup fails.
                WXLogUtils.e(TAG, "setImage error: " + ignored);
            }

        }
    }

    @WXComponentProp(name = "autoPlay")
    public void setAutoPlay(boolean autoPlay) {
        // Only stores the flag; it is read in updateProp after the next image load.
        mAutoPlay = autoPlay;
    }

    @WXComponentProp(name = "loopTimes")
    public void setLoopTimes(int loopTimes) {
        mLoopTimes = loopTimes;
    }

    private void updateProp(){
        if (mAnimtedDrawable != null) {
            // Negative counts are clamped, e.g. -2 becomes 0, and onLoopCompleted treats 0 as
            // unlimited.
            mAnimtedDrawable.a(mLoopTimes > 0 ? mLoopTimes : 0);
        }

        if(mAutoPlay){
            startAnim();
        }
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);
        bindData(component);
    }

    @JSMethod
    public void startAnim(){
        // The drawable reaches the host view only here, so without autoPlay nothing is shown until
        // script calls startAnim.
        if(mAnimtedDrawable != null){
            WXImageView view = getHostView();
            if(view != null){
                view.setImage(mAnimtedDrawable);
            }
        }
    }
    @JSMethod
    public void pauseAnim(){
        if(mAnimtedDrawable != null){
            mAnimtedDrawable.d();
        }
    }
    @JSMethod
    public void stopAnim(){
        if(mAnimtedDrawable != null){
            mAnimtedDrawable.e();
        }
    }

    @Override
    public void recycled() {
        super.recycled();
        // Gives the drawable g() and drops the reference, so the script methods do nothing until a
        // new load.
        if (mAnimtedDrawable != null) {
            mAnimtedDrawable.g();
        }
        mAnimtedDrawable =  null;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAnimtedDrawable != null) {
            mAnimtedDrawable.g();
        }
        mAnimtedDrawable =  null;
    }

    @Override
    public boolean onLoopCompleted(int nr, int loopTimes) {
        // With loopTimes 3, nr 1 and 2 give true and nr 3 gives false; with loopTimes 0 every nr
        // gives true.
        boolean isInfinitely = loopTimes == 0 || nr != loopTimes;
        return isInfinitely;
    }

}
