/*
 * Root container that moves focus for D-pad and Tab keys through DirectionalFocusFinder and draws
 * registered LayeredView descendants outside their normal draw order. Key events that no child
 * consumes become focus directions. Focus changes are posted through a Handler to the attached
 * FocusChangeListener objects. Layered views are kept in a SparseArray keyed by layer: negative
 * layers are drawn before the normal children and non-negative ones after, each with a matrix,
 * alpha and clip composed from its ancestors. Invalidation hooks repaint the areas of all layered
 * views whenever something below invalidates, at most once until the next dispatchDraw.
 */
package com.youku.tv.view.focusengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import com.yunos.tv.yingshi.boutique.R;

public class FocusEngine extends FrameLayout implements Handler.Callback, ViewTreeObserver.OnPreDrawListener, FocusRoot {
    private static final String TAG = "FocusEngine";
    private static final boolean DEBUG = false;

    /**
     * Reflective handle to ViewGroup's mGroupFlags. It is looked up only below API 18, where
     * getClipChildren is unavailable, and stays null otherwise or if the lookup fails.
     */
    private static Field sGroupFlags;
    static {
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 > Build.VERSION.SDK_INT) {
            try {
                sGroupFlags = ViewGroup.class.getDeclaredField("mGroupFlags");
                sGroupFlags.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    /**
     * When false, appendLayerChild and removeLayerChild return early and dispatchDraw skips both
     * layer passes.
     */
    private boolean mIsLayerFeatureEnabled = true;
    /**
     * SparseArray keeps its keys sorted ascending, and drawLayers relies on that order to split
     * negative layers from non-negative ones.
     */
    private SparseArray<ArrayList<LayeredView>> mLayerChildren = new SparseArray<ArrayList<LayeredView>>();
    /**
     * Total number of registrations across all lists; the invalidation hooks only call
     * invalidateLayers while it is above zero.
     */
    private int mLayerChildrenCount = 0;
    /**
     * Scratch ancestor chain shared by save and calculateDirtyRect, so neither may be called while
     * the other is using it.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    private RectF mTempRectF = new RectF();
    /**
     * Set by invalidate() and cleared at the start of dispatchDraw; while set, invalidateLayers
     * does nothing.
     */
    private boolean mInvalidated = true;

    /**
     * mTempRect is the rectangle returned by calculateDirtyRect, and mTempRect2 collects the union
     * in invalidateLayers.
     */
    final Rect mTempRect = new Rect();
    final Rect mTempRect2 = new Rect();

    /**
     * Holds at most 20 SparseArray indexes of empty layers to remove in one trim pass.
     */
    private int[] mTempIndex = new int[20];
    public FocusEngine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Children get the first chance to take focus; the engine itself is focusable so it can
        // still receive keys when no child does.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.setFocusable(true);
        // Messages sent here are delivered to handleMessage on the looper of the constructing
        // thread.
        mHandler = new Handler(this);
    }

    public FocusEngine(Context context) {
        this(context, null);
    }

    public FocusEngine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Handler mHandler;
    /**
     * Reused by calculateDirtyRect so that no Matrix is allocated per call.
     */
    private Matrix matrix = new Matrix();


    /**
     * A HashSet, so attaching the same listener twice registers it only once.
     */
    private Set<FocusChangeListener> mFocusParents = new HashSet<FocusChangeListener>();


    @Override
    public void attachFocusParent(FocusChangeListener cp) {
        mFocusParents.add(cp);
    }

    @Override
    public void detachFocusParent(FocusChangeListener cp) {
        mFocusParents.remove(cp);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused child path gets the event first; executeKeyEvent runs only when nothing
        // below consumed it.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    /**
     * Only ACTION_DOWN of the four arrows and Tab counts. An arrow with any modifier held is
     * ignored, Tab with Shift alone maps to FOCUS_BACKWARD, and everything else returns false.
     */
    protected boolean executeKeyEvent(KeyEvent event) {
        boolean bIsHandled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final int keyCode = event.getKeyCode();
            int direction = 0;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_LEFT;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_UP;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_RIGHT;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_DOWN;
                        }
                        break;
                    case KeyEvent.KEYCODE_TAB:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_FORWARD;
                        } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                            direction = View.FOCUS_BACKWARD;
                        }
                        break;
                    default:
                }

                if (direction != 0) {
                    {
                        View current = findFocus();
                        // With no focused descendant, the search starts with a null focused view,
                        // so the finder picks the first candidate in that direction from the root.
                        if (current == null || current == this) {
                            View newFocus = focusSearch(null, direction);
                            if (newFocus != null && newFocus.requestFocus(direction)) {
                                 bIsHandled = true;
                            }
                        } else {
                            // View.focusSearch bubbles up through the parents and, unless an
                            // ancestor intercepts it, reaches this class's focusSearch override.
                            View nextFocus = current.focusSearch(direction);
                            if (null != nextFocus) {
                                // The focused rectangle goes from current's coordinates into the
                                // engine's and then into nextFocus's. For example, a rect at x 0
                                // in a view at left 100 becomes x 100 here, then 100 minus
                                // nextFocus's offset, so nextFocus can choose the inner target
                                // nearest to where focus left.
                                Rect focusedRect = new Rect();
                                current.getFocusedRect(focusedRect);
                                offsetDescendantRectToMyCoords(current, focusedRect);
                                offsetRectIntoDescendantCoords(nextFocus, focusedRect);
                                if (nextFocus.requestFocus(direction, focusedRect)) {
                                    // Only this path plays the navigation sound; moving initial
                                    // focus from nothing is silent.
                                    playSoundEffect(SoundEffectConstants
                                            .getContantForFocusDirection(direction));
                                    bIsHandled = true;
                                }
                            }
                        }
                    }
                }
            }
        return bIsHandled;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Every search, including those bubbled up from descendants, is answered by the
        // DirectionalFocusFinder singleton with this view as root.
        return DirectionalFocusFinder.getInstance().findNextFocus(this, focused, direction);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Cleared before drawing, so an invalidation arriving after this frame triggers
        // invalidateLayers again.
        mInvalidated = false;
        boolean handleLayer = mIsLayerFeatureEnabled;
        if (handleLayer) {
            // Negative layers are painted under the normal children and non-negative layers over
            // them.
            drawLayers(canvas, true);
        }
        super.dispatchDraw(canvas);
        if (handleLayer) {
            drawLayers(canvas, false);
        }
    }

    /**
     * Walks keys in ascending order. The before pass stops at the first non-negative key and the
     * after pass skips negative keys. Each visible view is drawn after clipping in engine
     * coordinates, concatenating its composed matrix and, for partial alpha, pushing an offscreen
     * layer.
     */
    private void drawLayers(Canvas canvas, boolean beforeDraw) {
        for (int i = 0; i < mLayerChildren.size(); i++) {
            int layer = mLayerChildren.keyAt(i);
            if (!beforeDraw && layer < 0) {
                continue;
            }

            if (beforeDraw && layer >= 0) {
                break;
            }

            ArrayList<LayeredView> children = mLayerChildren.valueAt(i);
            if (null == children || children.isEmpty()) {
                continue;
            }

            for (LayeredView layered : children) {
                View v = (View) layered;
                if (v.getVisibility() != View.VISIBLE) {
                    continue;
                }

                // Skips views hidden through an ancestor, fully transparent, or clipped to an
                // empty area.
                LayerSnapshot snapshot = save(v);
                if (!snapshot.visible || snapshot.alpha <= 0 || (snapshot.clipped && snapshot.clipRect.isEmpty())) {
                    continue;
                }

                int count = canvas.save();
                if (snapshot.clipped) {
                    canvas.clipRect(snapshot.clipRect);
                }
                canvas.concat(snapshot.matrix);
                if (snapshot.alpha < 1f) {
                    // An accumulated alpha of 0.5 gives 127 after truncation.
                    int alpha = (int)(snapshot.alpha * 255);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The bounds are in the view's local space because the matrix has already
                        // been concatenated.
                        canvas.saveLayerAlpha(0, 0, v.getWidth(), v.getHeight(), alpha);
                    } else {
                        canvas.saveLayerAlpha(0, 0, v.getWidth(), v.getHeight(), alpha, Canvas.ALL_SAVE_FLAG);
                    }
                }
                layered.drawLayer(canvas);
                // A single restore pops the clip, matrix and alpha layer together.
                canvas.restoreToCount(count);
            }
        }
    }

    /**
     * set layer feature enable
     */
    public void setLayerFeatureEnable(boolean enable) {
        // Enabling and disabling both drop every registration and zero the count, so views
        // registered earlier stop being drawn as layers until they register again.
        mIsLayerFeatureEnabled = enable;
        if (enable && mLayerChildren == null) {
            mLayerChildren = new SparseArray<ArrayList<LayeredView>>();
        } else if (mLayerChildren != null) {
            mLayerChildren.clear();
            mLayerChildrenCount = 0;
        }
    }

    @Override
    public boolean isLayerFeatureEnabled() {
        return mIsLayerFeatureEnabled;
    }

    @Override
    public void appendLayerChild(int layer, LayeredView child) {
        if (!mIsLayerFeatureEnabled) {
            return;
        }

        // No duplicate check is made: adding the same view twice lists it and counts it twice.
        ArrayList<LayeredView> children = mLayerChildren.get(layer);
        if (null == children) {
            children = new ArrayList<LayeredView>();
            mLayerChildren.append(layer, children);
        }

        children.add(child);
        mLayerChildrenCount++;
        // Only the view's mapped rectangle is repainted, not the whole engine.
        invalidateLayer(child);
    }

    @Override
    public void removeLayerChild(int layer, LayeredView child, boolean immediately) {
        if (!mIsLayerFeatureEnabled) {
            return;
        }

        ArrayList<LayeredView> children = mLayerChildren.get(layer);
        // The count changes only if the view was really in that layer's list.
        if (null != children && children.remove(child)) {
            if (immediately) {
                // Immediate removal repaints the whole engine; otherwise only the view's mapped
                // rectangle is invalidated.
                this.invalidate();
            } else {
                invalidateLayer(child);
            }

            mLayerChildrenCount--;
            // Empty lists stay in place. Once more than 30 keys exist, a trim is scheduled 500 ms
            // later, and each further removal restarts the delay.
            if (children.isEmpty() && mLayerChildren.size() > 30) {
                mHandler.removeMessages(MSG_TRIM_LAYERS);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TRIM_LAYERS), 500);
            }
        }
    }

    private static final int MSG_TRIM_LAYERS = 3;
    private static final int MSG_HANDLE_FOCUS = 4;

    @Override
    public boolean handleMessage(Message msg) {
        // Layers between -20 and 20 are never trimmed, even when empty. Indexes are collected from
        // the highest down, so removing them in collection order never shifts an index still
        // waiting to be removed.
        if (MSG_TRIM_LAYERS == msg.what) {
            int size = mLayerChildren.size();
            int capacity = mTempIndex.length;
            if (size > 30) {
                int c = 0;
                for (int i = size - 1; i >= 0 && c < capacity; i--) {
                    int layer = mLayerChildren.keyAt(i);
                    if (layer > 20 || layer < -20) {
                        ArrayList<LayeredView> children = mLayerChildren.valueAt(i);
                        if (children.isEmpty()) {
                            mTempIndex[c++] = i;
                        }
                    }
                }

                for (int i = 0; i < c; i++) {
                    int index = mTempIndex[i];
                    mLayerChildren.removeAt(index);
                }
            }
        } else if (MSG_HANDLE_FOCUS == msg.what) {
            // Runs after the focus change has been dispatched; because pending messages are
            // removed before each post, a burst of changes produces one notification.
            for (FocusChangeListener cp : mFocusParents) {
                if (null != cp) {
                    cp.handleFocusChange();
                }
            }
        }
        return true;
    }

    /**
     * Resets the snapshot cached on the child, then collects the ancestor chain up to the engine.
     * From the outermost view down, it composes each view's position, transform and scroll into a
     * matrix that maps child-local coordinates to engine coordinates, multiplies the alphas, and
     * narrows clipRect. A hidden ancestor returns early with visible set to false.
     */
    private LayerSnapshot save(View child) {
        LayerSnapshot snapshot = getSavedSnapshot(child);
        snapshot.visible = true;
        snapshot.matrix.reset();
        snapshot.alpha = 1f;
        snapshot.clipRect.set(0, 0, getWidth(), getHeight());
        snapshot.clipped = false;

        ViewParent parent = child.getParent();
        mViews.clear();
        mViews.add(child);
        while (parent instanceof ViewGroup && parent != this) {
            ViewGroup vg = (ViewGroup) parent;
            if (vg.getVisibility() != VISIBLE) {
                snapshot.visible = false;
                return snapshot;
            }
            mViews.add(vg);
            parent = vg.getParent();
        }

        for (int i = mViews.size() - 1; i >= 0; i--) {
            View v = mViews.get(i);
            ViewGroup vg = null;
            ViewParent vp = v.getParent();
            if (vp instanceof ViewGroup) {
                vg = (ViewGroup) vp;
            }

            // A parent that is OverflowCapable and hides overflow clips to its own bounds, mapped
            // through the matrix built so far.
            if (vg instanceof OverflowCapable && !((OverflowCapable) vg).isOverflowVisible()) {
                snapshot.clipped = true;
                mTempRectF.set(0, 0, vg.getWidth(), vg.getHeight());
                snapshot.matrix.mapRect(mTempRectF);
                if (!snapshot.clipRect.intersect(mTempRectF)) {
                    snapshot.clipRect.setEmpty();
                }
            }

            // Position, then transform, then scroll are applied in the same order View uses when
            // drawing. A parent at left 10 holding a child at left 5, with no transforms or
            // scroll, gives a translation of 15.
            int deltaX = v.getLeft();
            int deltaY = v.getTop();
            if (deltaX != 0 || deltaY != 0) {
                snapshot.matrix.preTranslate(deltaX, deltaY);
            }
            Matrix cur = v.getMatrix();
            if (!cur.isIdentity()) {
                snapshot.matrix.preConcat(cur);
            }
            // A parent that clips its children limits drawing to v's bounds after v's own
            // transform.
            if (vg != null && isClipped(vg)) {
                snapshot.clipped = true;
                mTempRectF.set(0, 0, v.getWidth(), v.getHeight());
                snapshot.matrix.mapRect(mTempRectF);
                if (!snapshot.clipRect.intersect(mTempRectF)) {
                    snapshot.clipRect.setEmpty();
                }
            }

            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();

            if (scrollX != 0 || scrollY != 0) {
                snapshot.matrix.preTranslate(-scrollX, -scrollY);
            }

            // Alphas multiply down the chain: 0.5 under 0.8 gives 0.4.
            snapshot.alpha *= v.getAlpha();
        }

        return snapshot;
    }

    /**
     * Uses getClipChildren on API 18 and later. Otherwise it tests the flag bit through reflection
     * and reports false when the field is missing or the read fails.
     */
    private boolean isClipped(ViewGroup vg) {
        boolean isClipped = false;
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
            isClipped = vg.getClipChildren();
        } else if (null != sGroupFlags) {
            try {
                int groupFlags = sGroupFlags.getInt(vg);
                // 0x1 is ViewGroup's FLAG_CLIP_CHILDREN bit
                isClipped = (groupFlags & 0x1) != 0;
            } catch (Throwable ignored) {
            }
        }

        return isClipped;
    }

    /**
     * The snapshot is cached in a view tag so each layered view reuses one object across frames;
     * save overwrites every field before use.
     */
    private LayerSnapshot getSavedSnapshot(View v) {
        LayerSnapshot snapshot = (LayerSnapshot)v.getTag(R.id.fe_view_tag_layer_snapshot);
        if (null == snapshot) {
            snapshot = new LayerSnapshot();
            v.setTag(R.id.fe_view_tag_layer_snapshot, snapshot);
        }

        return snapshot;
    }

    private static class LayerSnapshot {
        Matrix matrix = new Matrix();
        float alpha = 1f;
        RectF clipRect = new RectF();
        boolean clipped = false;
        boolean visible = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        // While the view is attached, the pre-draw listener lets invalidateLayers run before every
        // draw.
        this.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        this.getViewTreeObserver().removeOnPreDrawListener(this);
        // The registry is emptied on detach; FocusFrameLayout views register again in their own
        // onAttachedToWindow.
        if (mIsLayerFeatureEnabled) {
            mLayerChildren.clear();
            mLayerChildrenCount = 0;
        }
    }
    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        // Both focus hooks lead to a single posted notification.
        this.handleFocusChanged();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        this.handleFocusChanged();
    }

    private void handleFocusChanged() {
        if (!mFocusParents.isEmpty()) {
            // A pending notification is removed before posting, so at most one is ever queued.
            mHandler.removeMessages(MSG_HANDLE_FOCUS);
            mHandler.sendEmptyMessage(MSG_HANDLE_FOCUS);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        mInvalidated = true;
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        // Layered views are painted at positions derived from their ancestors, so any descendant
        // invalidation also repaints their areas, once until the next draw.
        if (mLayerChildrenCount > 0 && !mInvalidated) {
            invalidateLayers();
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if (mLayerChildrenCount > 0 && !mInvalidated) {
            invalidateLayers();
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public boolean onPreDraw() {
        if (mLayerChildrenCount > 0 && !mInvalidated) {
            invalidateLayers();
        }
        return true;
    }

    void invalidateLayer(LayeredView l) {
        // A LayeredView that is not a View has no geometry to map and is ignored.
        if (!(l instanceof View)) {
            return;
        }

        Rect rect = calculateDirtyRect((View)l);
        if (!rect.isEmpty()) {
            this.invalidate(rect);
        }
    }

    /**
     * Unions the mapped rectangles of every registered view into mTempRect2 and issues one
     * invalidate for the result, which also sets mInvalidated.
     */
    void invalidateLayers() {
        if (mInvalidated) {
            return;
        }

        Rect dirty = mTempRect2;
        for (int i = 0; i < mLayerChildren.size(); i++) {
            int layer = mLayerChildren.keyAt(i);
            ArrayList<LayeredView> children = mLayerChildren.valueAt(i);
            if (null == children || children.isEmpty()) {
                continue;
            }

            for (LayeredView l : children) {
                Rect rect = calculateDirtyRect((View)l);
                if (!rect.isEmpty()) {
                    dirty.union(rect);
                }
            }
        }

        if (!dirty.isEmpty()) {
            this.invalidate(dirty);
            mInvalidated = true;
        }
    }

    /**
     * Maps v's bounds, possibly enlarged by DirtyRectLayer, through the same position, transform
     * and scroll composition as save, with no clipping, into engine coordinates. It rounds
     * outward, so 10.3 to 20.6 becomes 10 to 21. The result is the shared mTempRect and must be
     * used before the next call.
     */
    Rect calculateDirtyRect(View v) {
        Rect dirty = mTempRect;
        ViewParent parent = v.getParent();
        dirty.set(0, 0, v.getWidth(), v.getHeight());
        if (v instanceof DirtyRectLayer) {
            ((DirtyRectLayer) v).appendDirtyRect(dirty);
        }
        Matrix matrix = this.matrix;
        mViews.clear();
        mViews.add(v);
        while (parent instanceof ViewGroup && parent != this) {
            ViewGroup vg = (ViewGroup) parent;
            mViews.add(vg);
            parent = vg.getParent();
        }

        int size = mViews.size();
        matrix.reset();
        for (int i = size - 1; i >= 0; i--) {
            v = mViews.get(i);
            int deltaX = v.getLeft();
            int deltaY = v.getTop();
            if (deltaX != 0 || deltaY != 0) {
                matrix.preTranslate(deltaX, deltaY);
            }
            Matrix cur = v.getMatrix();
            if (!cur.isIdentity()) {
                matrix.preConcat(cur);
            }

            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            if (scrollX != 0 || scrollY != 0) {
                matrix.preTranslate(-scrollX, -scrollY);
            }
        }

        mTempRectF.set(dirty);
        if (!matrix.isIdentity()) {
            matrix.mapRect(mTempRectF);
        }
        dirty.set((int) Math.floor(mTempRectF.left), (int) Math.floor(mTempRectF.top),
                (int) Math.ceil(mTempRectF.right), (int) Math.ceil(mTempRectF.bottom));
        return dirty;
    }
}
