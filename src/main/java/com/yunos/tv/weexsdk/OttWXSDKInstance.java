/*
 * Extends the Weex SDK instance with an optional weak link to an IWXPage and an FPSUtils keyed to
 * this instance. When verbose logging is on for the FPS tag, setting the render container also
 * adds a full-size FrameLayout to the root view, holding a 150x100 ViewMonitor overlay.
 */
package com.yunos.tv.weexsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.yunos.tv.weexsdk.monitor.ViewMonitor;

import java.lang.ref.WeakReference;

public class OttWXSDKInstance extends WXSDKInstance
{
    FPSUtils fpsUtils = new FPSUtils(this);

    /**
     * Weak so this instance does not keep the page alive; stays null with the one-argument
     * constructor.
     */
    private WeakReference<IWXPage> mPage;

    public OttWXSDKInstance(Context context)
    {
        super(context);
    }

    public OttWXSDKInstance(Context context, IWXPage page)
    {
        super(context);
        mPage = new WeakReference<IWXPage>(page);
    }

    public IWXPage getPage()
    {
        // Returns null both when no page was given and when the page has already been collected.
        return mPage != null ? mPage.get() : null;
    }

    @Override
    public void setRenderContainer(RenderContainer container) {
        super.setRenderContainer(container);

        if (FPSUtils.LOGGABLE) {
            View root = container.getRootView();
            if (null != root && root instanceof ViewGroup) {
                Context context = container.getContext();
                final ViewMonitor view = new ViewMonitor(context);
                FrameLayout contentView = new FrameLayout(context);
                // LayoutParams sizes are raw pixels, and with no gravity set the monitor sits at
                // the FrameLayout's top-left corner.
                contentView.addView(view, new FrameLayout.LayoutParams(150, 100));
                ((ViewGroup) root).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
