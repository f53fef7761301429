/*
 * Shows one frame at a time in a FocusImageView, loading each frame's URL on demand through the
 * Weex image loader adapter. Frames advance through a callback chain: setDisplayIndex starts a
 * load, onImageFinish schedules MSG_BLINK after mInterval when mAnimating is set, and
 * handleMessage moves to the next index and loads it. Because of this chain, the delay counts from
 * the end of each load, not from fixed ticks. With looping off, the chain stops on the last frame
 * and fires "end".
 */
package com.yunos.tv.weexsdk.component.blink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.youku.tv.view.focusengine.FocusImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXImageFrame extends WXComponent<FocusImageView> implements Handler.Callback, WXImageStrategy.ImageListener {
    private static final int MSG_BLINK = 100;
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private long mInterval = 200;
    private boolean mAutoPlay = false;
    private boolean mLoop = true;
    /**
     * The only flag that lets onImageFinish schedule the next frame. Clearing it breaks the chain
     * after the current load.
     */
    private boolean mAnimating = false;
    /**
     * Holds the rewritten URLs in frame order.
     */
    List<String> mImages = new ArrayList<String>();
    int mCurrentFrame = 0;
    /**
     * One strategy object is reused for every load. The listener is reattached on each load.
     */
    WXImageStrategy imageStrategy = new WXImageStrategy();

    public WXImageFrame(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXImageFrame(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }

    @Override
    protected FocusImageView initComponentHostView(@NonNull Context context) {
        return new FocusImageView(context);
    }

    @WXComponentProp(name = "images")
    public void setImages(String value) {
        try {
            // Stops the current run before the list is cleared, so no pending tick indexes the
            // list while it is being replaced.
            stopBlink();
            mImages.clear();
            mCurrentFrame = 0;
            List<String> images = JSONArray.parseArray(value, String.class);
            if (images != null && images.size()>0) {
                for(int i=0; i< images.size(); i++) {
                    String url = getInstance().getURIAdapter().rewrite(getInstance(),
                            "image", Uri.parse(images.get(i))).toString();
                    mImages.add(url);
                }
                // Sets the flag directly instead of calling startBlink. The load of frame 0 below
                // then starts the chain through onImageFinish.
                if (mAutoPlay && mImages.size() > 1) {
                    mAnimating = true;
                }
                setDisplayIndex(mCurrentFrame);
            }
        } catch (Throwable e) {
            Log.e("WXImageFrame", "setImages failed", e);
        }
    }

    private void setDisplayIndex(int index) {
        // An index at or beyond the list size is ignored, and no load starts.
        if (index < mImages.size()) {
            mCurrentFrame = index;
            String uri = mImages.get(mCurrentFrame);
            ImageView view = getHostView();
            if (view != null) {
                imageStrategy.setImageListener(this);
                WXSDKEngine.getIWXImgLoaderAdapter().setImage(uri, view, null, imageStrategy);
            }
        }
    }

    @Override
    public void onImageFinish(String url, ImageView view, boolean succeed, Map extra) {
        // Schedules the next frame whether or not the load succeeded, so a failed image still
        // advances the sequence.
        if (mAnimating) {
            mHandler.removeMessages(MSG_BLINK);
            mHandler.sendEmptyMessageDelayed(MSG_BLINK, mInterval);
        }
    }

    @WXComponentProp(name = "autoPlay")
    public void setAutoPlay(boolean value) {
        mAutoPlay = value;
        if (value) {
            // Does nothing until more than one image is loaded. When autoPlay arrives first,
            // setImages starts the animation instead.
            startBlink();
        }
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean value) {
        mLoop = value;
    }

    @WXComponentProp(name = "interval")
    public void setInterval(long value) {
        // A value of zero or less is ignored, and the previous delay is kept.
        if (value > 0) {
            mInterval = value;
        }
    }

    @JSMethod
    public void startBlink() {
        // Already running or fewer than two frames means no change. Otherwise playback restarts
        // from frame 0.
        if (!mAnimating && mImages.size() > 1) {
            mAnimating = true;
            mHandler.removeMessages(MSG_BLINK);
            mCurrentFrame = 0;
            setDisplayIndex(mCurrentFrame);
        }
    }

    @JSMethod
    public void stopBlink() {
        if (mAnimating) {
            mAnimating = false;
            mHandler.removeMessages(MSG_BLINK);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (MSG_BLINK == msg.what) {
            boolean end = false;
            // With 3 images and loop off, the run stops while frame 2 is showing. No new load
            // starts, so onImageFinish schedules nothing further.
            if (mCurrentFrame >= (mImages.size() - 1) && !mLoop) {
                end = true;
                if (getDomObject().getEvents().contains("end")) {
                    fireEvent("end");
                }
            }
            if (!end) {
                // Wraps around: frame 2 of 3 goes to 0, and that load's completion schedules the
                // following tick.
                setDisplayIndex((mCurrentFrame + 1) % mImages.size());
            }
        }
        return true;
    }
}
