/*
 * Exposes a Weex component that cycles through a list of images on a timer, with every frame
 * preloaded into the host view. The "images" property parses a JSON array of URLs, sizes the
 * view's slot list to match, and starts one asynchronous bitmap load per URL; each load fills its
 * own slot when it finishes. A main-looper Handler delivers MSG_BLINK every mInterval
 * milliseconds, and handleMessage advances the view one frame, then either schedules the next tick
 * or stops on the last frame when looping is off. release() runs on recycle and destroy: it stops
 * the timer, drops late loads and empties the view.
 */
package com.yunos.tv.weexsdk.component.blink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.yunos.tv.weexsdk.adapter.IWXImageAdapter;
import com.yunos.tv.weexsdk.bitmap.BitmapLoader;

import java.util.List;

public class WXImageBlink extends WXComponent<WXImageBlinkView> implements Handler.Callback {
    private static final int MSG_BLINK = 100;
    /**
     * Built on the main looper with this as the callback, so handleMessage and every view update
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Delay in milliseconds between frames. A value of zero or less makes startBlink schedule
     * nothing and stops handleMessage from rescheduling.
     */
    private long mInterval = 200;
    /**
     * Gates the load callbacks. setImages sets it to true and release sets it to false, so bitmaps
     * that arrive after release are dropped.
     */
    private boolean mVisible = false;
    private boolean mAutoPlay = false;
    private boolean mLoop = true;

    public WXImageBlink(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXImageBlink(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
    }

    @Override
    protected WXImageBlinkView initComponentHostView(@NonNull Context context) {
        return new WXImageBlinkView(context);
    }

    @WXComponentProp(name = "images")
    public void setImages(String value) {
        try {
            mVisible = true;
            // For example, a value of ["a.png","b.png"] gives two entries. Malformed JSON throws,
            // and the catch below logs it.
            List<String> images = JSONArray.parseArray(value, String.class);
            if (images != null && images.size()>0) {
                WXImageBlinkView view = getHostView();
                // Stays -1 for each dimension when there is no host view or no layout params.
                int width = -1, height = -1;
                if (view != null) {
                    // Sized before any load starts, so every index a callback later uses is in
                    // range. Shrinking from 3 slots to 2 drops slot 2.
                    view.resize(images.size());
                    if (view.getLayoutParams() != null) {
                        width = view.getLayoutParams().width;
                        height = view.getLayoutParams().height;
                    }
                }
                for(int i=0; i< images.size(); i++) {
                    final String src = images.get(i);
                    // The loop index is captured for the callback, so each bitmap lands in its own
                    // slot even when loads finish out of order.
                    final int index = i;
                    String uri = getInstance().getURIAdapter().rewrite(getInstance(),
                            "image", Uri.parse(src)).toString();
                    BitmapLoader.loadBitmap(getContext(), uri, width, height, 0, new IWXImageAdapter.BitmapListener() {
                        @Override
                        public void onLoaded(boolean loaded, Drawable drawable) {
                            if (mVisible && drawable != null) {
                                WXImageBlinkView view = getHostView();
                                if (view != null) {
                                    view.setImage(index, drawable);
                                }
                            }
                        }
                    });
                }
                if (mAutoPlay) {
                    startBlink();
                }
            }
        } catch (Throwable e) {
            Log.e("WXImageBlink", "setImages failed for value: " + value, e);
        }
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);
        bindData(component);
    }

    @WXComponentProp(name = "autoPlay")
    public void setAutoPlay(boolean value) {
        mAutoPlay = value;
        if (value) {
            // Passing false only records the flag; a timer that is already running keeps going
            // until stopBlink.
            startBlink();
        }
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean value) {
        mLoop = value;
    }

    @WXComponentProp(name = "interval")
    public void setInterval(long value) {
        // The new value applies from the next scheduling. A value of zero or less ends the chain
        // after the current tick.
        mInterval = value;
    }

    @JSMethod
    public void startBlink() {
        // Clearing any pending tick first keeps repeated starts from stacking up parallel timers.
        mHandler.removeMessages(MSG_BLINK);
        if (mInterval > 0) {
            WXImageBlinkView view = getHostView();
            if (view != null) {
                // Returns to frame 0, which then shows for one full interval before the first
                // advance.
                view.reset();
            }
            mHandler.sendEmptyMessageDelayed(MSG_BLINK, mInterval);
        }
    }

    @JSMethod
    public void stopBlink() {
        mHandler.removeMessages(MSG_BLINK);
    }

    @Override
    public void recycled() {
        super.recycled();
        release();
    }

    @Override
    public void destroy() {
        super.destroy();
        release();
    }

    private void release() {
        stopBlink();
        // Cleared after the timer stops, so load callbacks still in flight do not repopulate the
        // emptied view.
        mVisible = false;
        WXImageBlinkView view = getHostView();
        if (view != null) {
            view.resize(0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (MSG_BLINK == msg.what) {
            boolean end = false;
            WXImageBlinkView view = getHostView();
            if (view != null) {
                // With 3 images and loop off, the ticks show frames 1 and 2, then stop with frame
                // 2 on screen. isEnd is also true for zero or one slot, so in those cases the
                // timer stops at once when loop is off.
                if (view.isEnd() && !mLoop) {
                    end = true;
                } else {
                    view.blink();
                }
                // Fired only if the page registered an "end" listener.
                if (end && getDomObject().getEvents().contains("end")) {
                    fireEvent("end");
                }
            }
            // When looping with a single image, blink changes nothing, but ticks keep being
            // scheduled.
            if (!end && mInterval > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_BLINK, mInterval);
            }
        }
        return true;
    }
}
