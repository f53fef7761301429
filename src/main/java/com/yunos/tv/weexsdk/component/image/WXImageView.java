/*
 * Adapts a focus-engine image view to a Weex image component, which it holds only weakly. Drawable
 * changes can be wrapped in fade transitions, and the layout requests they would trigger are
 * swallowed; the component is told when it is ready to render. Rounded corners are produced by
 * drawing normally and then erasing the corner areas. A pluggable focus effect is drawn below and
 * above the content and kept in sync with the drawable state. Selection and activation are
 * reported back to the component as ":focus" and ":active" pseudo-classes.
 */
package com.yunos.tv.weexsdk.component.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.weex.ui.component.ILayer;
import com.taobao.weex.ui.view.IRenderResult;
import com.taobao.weex.ui.view.IRenderStatus;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.youku.tv.view.focusengine.DirtyRectLayer;
import com.youku.tv.view.focusengine.FocusImageView;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.weexsdk.component.focus.effect.UrlCallbackDrawable;
import com.yunos.tv.weexsdk.component.focus.effect.UrlDrawable;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class WXImageView extends FocusImageView implements ILayer, IRenderResult<WXImage>, IRenderStatus<WXImage>, WXGestureObservable, DirtyRectLayer, UrlDrawable.UrlCallback, WXImage.Measurable {

    /**
     * When true, a non-null new drawable fades in from the current one.
     */
    private boolean fade = false;
    /**
     * When true, clearing the drawable fades out, but only while the view is attached to a window.
     */
    private boolean fadeOut = false;

    private WXGesture wxGesture;
    /**
     * True only while setImage is swapping the drawable, so requestLayout ignores the requests
     * ImageView makes during the swap.
     */
    private boolean mLayoutRequestEaten;
    private float[] borderRadius;
    private Paint cachePaint;
    protected FocusEffects mFocusEffect;
    private Rect mPaddings = new Rect();
    private RectF bounds = new RectF();
    private Path clipPath = null;
    /**
     * Set whenever the radii or the size change; onDraw then rebuilds clipPath and bounds once and
     * clears it.
     */
    private boolean clipDirty = false;
    private WeakReference<WXImage> mWeakReference;

    public WXImageView(Context context) {
        super(context);
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    @Override
    public void setImageResource(int resId) {
        // Goes through setImage, so resources skip the fade and the readyToRender notification.
        setImage(getResources().getDrawable(resId));
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable dr) {
        // Lets drawables owned by the focus effect invalidate and animate through this view.
        return super.verifyDrawable(dr) || (mFocusEffect != null && mFocusEffect.containsDrawable(dr));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Without layout params the view is not yet placed in a parent, and the drawable is
        // dropped rather than stored.
        if(layoutParams == null){
            return;
        }
        // Parsed as (drawable != null && fade) || (drawable == null && fadeOut && attached).
        if (drawable != null && fade || (drawable == null && fadeOut && getWindowToken() != null)) {
            Drawable previous = getDrawable();
            if (previous instanceof TransitionDrawable) {
                TransitionDrawable transitionDrawable = (TransitionDrawable) previous;
                // A finished transition, or one nested more than five deep, is flattened to its
                // current drawable so transitions do not chain without bound; a running shallow
                // one is kept so the new fade starts from its mid-state.
                if (!transitionDrawable.isRunning() || transitionDrawable.getStackDepth() > 5) {
                    previous = ((TransitionDrawable) previous).getCurrentDrawable();
                }
            }
            drawable = new TransitionDrawable(previous, drawable);
        }
        setImage(drawable);
        if (drawable instanceof TransitionDrawable) {
            ((TransitionDrawable) drawable).startTransition(300);
        }

        // Notifies the component only if it has not been collected.
        if(mWeakReference != null){
            WXImage image = mWeakReference.get();
            if (image != null) {
                image.readyToRender();
            }
        }
    }

    /***
     * Sets the drawable without triggering a layout request.
     */
    public void setImage(Drawable drawable){
        // The flag brackets the superclass call so any requestLayout it makes is dropped; callers
        // that want a layout pass must use super.setImageDrawable directly, as setScaleType and
        // onLoad do.
        mLayoutRequestEaten = true;
        super.setImageDrawable(drawable);
        mLayoutRequestEaten = false;
        // Registers this view so onLoad runs when the URL-backed drawable finishes loading.
        if(drawable instanceof UrlCallbackDrawable){
            ((UrlCallbackDrawable) drawable).setUrlCallback(this);
        }
    }

    @Override public void requestLayout() {
        if (!mLayoutRequestEaten) {
            super.requestLayout();
        }
    }

    @Override public void registerGestureListener(WXGesture wxGesture) {
        this.wxGesture = wxGesture;
    }

    @Override public WXGesture getGestureListener() {
        return this.wxGesture;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (wxGesture != null) {
            // The gesture sees every event, even ones the superclass consumed, and either side
            // consuming it makes the result true.
            result |= wxGesture.onTouch(this, event);
        }
        return result;
    }


    public void setBorderRadius(@NonNull float[] radius) {
        // Arrays.equals also treats two nulls as equal, so repeated identical radii cost nothing.
        if (Arrays.equals(this.borderRadius, radius)) {
            return;
        }
        this.borderRadius = radius;
        clipDirty = true;
        if (radius != null) {
            // A hardware layer gives the CLEAR-mode erase in onDraw a transparent backing to clear
            // into; with null radii the layer is dropped.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        invalidate();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed){
            // New size means the corner path must be rebuilt against the new bounds.
            clipDirty = true;
        }
    }

    public void destroyBitmapCache(){}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.destroyBitmapCache();
    }

    @Override protected void onDraw(Canvas canvas) {
        boolean layerChanged = false;
        int count = 0;
        // The component gets a chance to prepare before any drawing happens.
        if(mWeakReference != null){
            WXImage image = mWeakReference.get();
            if (image != null) {
                image.prepareDraw();
            }
        }
        // Corner clipping is skipped with no image, no radii or a zero-sized view.
        if (getDrawable() != null && borderRadius != null && getWidth() > 0 && getHeight() > 0) {
            if(clipPath == null){
                clipPath = new Path();
            }
            if(cachePaint == null){
                cachePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            if(clipDirty){
                clipDirty = false;
                bounds.set(0, 0, getWidth(), getHeight());
                clipPath.reset();
                clipPath.addRect(bounds, Path.Direction.CW);
                // The rectangle runs clockwise and the rounded rectangle counter-clockwise, so
                // under the default winding rule only the corner areas outside the rounded
                // rectangle are filled. Painting this path with CLEAR after the image erases
                // exactly those corners.
                clipPath.addRoundRect(bounds, borderRadius, Path.Direction.CCW);
            }
            // An offscreen layer is saved only when getLayer() is nonzero; otherwise the erase
            // acts on the view's own hardware layer.
            if (getLayer() != 0) {
                count = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            }
            layerChanged = true;
        }

        // The image is drawn first so the corner erase afterwards removes its pixels.
        super.onDraw(canvas);

        if (layerChanged) {
            canvas.drawPath(clipPath, cachePaint);
            // Restores only when a layer was actually saved, since count stays 0 otherwise.
            if (count > 0) {
                canvas.restoreToCount(count);
            }
        }
    }

    @Override public void holdComponent(WXImage component) {
        mWeakReference = new WeakReference<WXImage>(component);
    }

    @Nullable
    @Override
    public WXImage getComponent() {
        // Null both before holdComponent is called and after the component is collected.
        return mWeakReference == null ? null : mWeakReference.get();
    }

    /***
     * 获取Image固有大小
     */
    @Override
    public int getNaturalWidth() {
        // Returns -1 with no drawable. For a BitmapDrawable it prefers the bitmap's pixel width
        // over the density-scaled intrinsic width; a TransitionDrawable reports its own bitmap
        // width.
        Drawable drawable = getDrawable();
        int width = -1;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    width = bitmap.getWidth();
                } else {
                    width = drawable.getIntrinsicWidth();
                }
            } else if(drawable instanceof TransitionDrawable){
                width = ((TransitionDrawable)drawable).getBitmapWidth();
            } else {
                width = drawable.getIntrinsicWidth();
            }
        }
        return width;
    }

    @Override
    public int getNaturalHeight() {
        // Mirrors getNaturalWidth: -1 with no drawable, bitmap pixel height first, then the
        // transition's bitmap height, then the intrinsic height.
        Drawable drawable = getDrawable();
        int height = -1;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    height = bitmap.getHeight();
                } else {
                    height = drawable.getIntrinsicHeight();
                }
            } else if(drawable instanceof TransitionDrawable){
                height = ((TransitionDrawable)drawable).getBitmapHeight();
            } else {
                height = drawable.getIntrinsicHeight();
            }
        }
        return height;
    }

    /**
     * 设置焦点效果
     * @param effect 焦点效果
     */
    public void setFocusEffect(FocusEffects effect) {
        // The new effect is targeted before the old one is released, and re-setting the same
        // effect does nothing.
        if (mFocusEffect != effect) {
            if (effect != null) {
                effect.setTarget(this);
            }
            if (mFocusEffect != null) {
                mFocusEffect.setTarget(null);
            }
            mFocusEffect = effect;
            if (mFocusEffect != null) {
                // Sync state
                dispatchDrawableStateChanged();
            }
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        if (mFocusEffect != null) {
            // The effect paints behind the children first and over them afterwards.
            mFocusEffect.drawBelow(canvas);
        }
        super.dispatchDraw(canvas);
        if (mFocusEffect != null) {
            mFocusEffect.drawAbove(canvas);
        }
    }


    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        dispatchDrawableStateChanged();
    }


    protected void dispatchDrawableStateChanged() {
        if (mFocusEffect != null) {
            // Both this hook and setFocusEffect push the current drawable state, so a newly
            // attached effect starts in the right pressed, focused or selected state.
            mFocusEffect.setState(getDrawableState());
        }
    }


    @Override public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mFocusEffect != null) {
            mFocusEffect.jumpToCurrentState();
        }
    }

    public int getFocusAlpha() {
        return mFocusEffect != null ? mFocusEffect.getFocusAlpha() : 0;
    }

    public void setFocusAlpha(int alpha) {
        if (mFocusEffect != null) {
            mFocusEffect.setFocusAlpha(alpha);
            invalidate();
        }
    }

    public void setVisibility(String visibility)
    {
        // Any value other than "hidden", including null, makes the view visible.
        if ("hidden".equals(visibility))
        {
            setVisibility(View.INVISIBLE);
        }
        else
        {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Compared before the superclass call changes the scale type.
        boolean shout = scaleType != getScaleType();
        super.setScaleType(scaleType);
        if (shout) {
            // 重设 对应变化
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // ImageView ignores a set of the same drawable, so it is cleared first to force
                // the drawable to be reapplied under the new scale type.
                super.setImageDrawable(null);
                super.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onLoad() {
        Drawable drawable = getDrawable();
        // Reached through the callback registered in setImage; the same null-then-reset trick
        // makes the view pick up the loaded content.
        if(drawable instanceof UrlCallbackDrawable){
            super.setImageDrawable(null);
            super.setImageDrawable(drawable);
        }
    }

    @Override public void setSelected(boolean selected) {
        super.setSelected(selected);
        WXImage component = getComponent();
        if(component != null){
            component.setPseudoClassStatus(":focus", selected);
        }
    }

    @Override public void setActivated(boolean activated) {
        super.setActivated(activated);
        WXImage component = getComponent();
        if(component != null){
            component.setPseudoClassStatus(":active", activated);
        }
    }

    @Override public void appendDirtyRect(Rect dirtyRect) {
        // Widens the dirty rect by the focus effect's padding so its glow is repainted. For
        // example, (10,10,50,50) with 4 padding on every side becomes (6,6,54,54). An empty rect,
        // or no effect, leaves the rect unchanged.
        if (mFocusEffect == null || dirtyRect.isEmpty()) return;
        mPaddings.setEmpty();
        mFocusEffect.getPadding(mPaddings);
        dirtyRect.set(dirtyRect.left - mPaddings.left,
                dirtyRect.top - mPaddings.top,
                dirtyRect.right + mPaddings.right,
                dirtyRect.bottom + mPaddings.bottom);
    }
}
