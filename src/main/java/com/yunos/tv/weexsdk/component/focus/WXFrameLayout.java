/*
 * A focus-engine frame layout that hosts a WXFocusDirector. It disables child and padding clipping
 * so content can draw past its bounds, and clips back to its own rectangle at draw time only when
 * overflow is turned off. Touch events go through normal view dispatch first and are then offered
 * to any registered Weex gesture. The director is held only through a weak reference.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.taobao.weex.ui.view.IRenderResult;
import com.taobao.weex.ui.view.IRenderStatus;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.taobao.weex.utils.WXViewUtils;
import com.youku.tv.view.focusengine.FocusFrameLayout;
import com.youku.tv.view.focusengine.OverflowCapable;

import java.lang.ref.WeakReference;

public class WXFrameLayout extends FocusFrameLayout
        implements IRenderResult<WXFocusDirector>,
                   IRenderStatus<WXFocusDirector>,
                   WXGestureObservable,
                   OverflowCapable {

    private WeakReference<WXFocusDirector> mWeakReference;
    private WXGesture wxGesture;
    private boolean mOverflowVisible = true;

    public WXFrameLayout(Context context) {
        super(context);
        // With these two calls off, children can draw beyond this view and its padding, for
        // example when scaled on focus. Overflow control therefore relies on the clip in
        // dispatchDraw.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setOverflowVisible(boolean visible) {
        if (mOverflowVisible != visible) {
            mOverflowVisible = visible;
            invalidate();
        }
    }

    @Override
    public boolean isOverflowVisible() {
        return mOverflowVisible;
    }

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        this.wxGesture = wxGesture;
    }

    @Override
    public WXGesture getGestureListener() {
        return this.wxGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        if (wxGesture != null){
            // Because the OR here does not short-circuit, the gesture still sees the event even
            // when a child already consumed it, and either side returning true reports it handled.
            result = result | wxGesture.onTouch(this, event);
        }

        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean clipOverflow = !mOverflowVisible;
        int restore = -1;
        if (clipOverflow) {
            restore = canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }

        try {
            // Any failure of the border-box clip is ignored, so children are still drawn even if
            // that clip cannot be applied.
            WXViewUtils.clipCanvasWithinBorderBox(this, canvas);
        } catch (Throwable e) {
            //swallow
        }

        super.dispatchDraw(canvas);
        // restore stays -1 when overflow is visible, so the canvas is restored only when it was
        // saved above.
        if (restore >= 0) {
            canvas.restoreToCount(restore);
        }
    }

    @Override
    public void holdComponent(WXFocusDirector director) {
        // Because the reference is weak, this view does not keep the director alive. getComponent
        // returns null before this call and after the director is collected.
        mWeakReference = new WeakReference<WXFocusDirector>(director);
    }
    @Override
    public @Nullable
    WXFocusDirector getComponent() {
        return  mWeakReference != null ? mWeakReference.get() : null;
    }
}
