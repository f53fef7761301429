/*
 * A d-pad driven grid built on the leanback HorizontalGridView, running in either orientation. Key
 * events go first to an optional key listener, then to normal dispatch, then to a fallback that
 * pulls focus into a child, and finally to an unhandled-key listener. Selected and activated
 * states are copied onto children as they are added, removed or focused. For layered drawing,
 * attaching finds the nearest FocusLayerParent or FocusRoot and registers the view under parent
 * layer plus own layer. The root then draws it through drawLayer instead of draw.
 */
package com.yunos.tv.weexsdk.component.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.weex.ui.component.ILayer;
import com.youku.tv.view.focusengine.FocusLayerParent;
import com.youku.tv.view.focusengine.FocusRoot;
import com.youku.tv.view.focusengine.LayeredView;
import com.youku.tv.view.focusengine.LayerManager;
import com.youku.tv.widget.leanback.HorizontalGridView;
import com.yunos.tv.weexsdk.component.list.adpater.RecyclerViewBaseAdapter;
import com.yunos.tv.weexsdk.input.KeyInterceptor;

public class WXGridView extends HorizontalGridView implements ILayer,FocusLayerParent {
    /**
     * This is the same object passed to setAdapter, kept so getRecyclerViewBaseAdapter can return
     * it.
     */
    private RecyclerView.Adapter<?> mAdapter = null;
    private KeyInterceptor.OnKeyListener mKeyListener;
    private KeyInterceptor.OnUnhandledKeyListener mUnhandledKeyListener;
    /**
     * When false, requestFocus tries only descendants, so the grid itself never takes focus.
     */
    private boolean mCanRequestFocus = true;
    /**
     * 0 means not layered. The key used with the focus root is always mParentLayer + mLayer.
     */
    private int mLayer = 0;
    private int mParentLayer = 0;

    private FocusRoot mFocusRoot;

    public WXGridView(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
        // Focusable for d-pad but not for touch. FOCUS_AFTER_DESCENDANTS offers focus to children
        // before the grid itself.
        setFocusableInTouchMode(false);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
    }

    /**
     * 设置填充几行
     * @param numRows
     */
    @Override
    public void setNumRows(int numRows){
        super.setNumRows(numRows);
        // Cached for getNumRows, which turns 0 or a negative value into 1.
        mNumRows = numRows;
    }

    public int mNumRows = 1;

    public int getNumRows(){
        return mNumRows > 0?mNumRows:1;
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children brought in while the grid is focused or selected show as selected straight
        // away.
        if(isFocused() || isSelected()) {
            child.setSelected(true);
        }

        if(isActivated()) {
            child.setActivated(true);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Clears the copied states so a removed view does not keep them when reused.
        child.setSelected(false);
        child.setActivated(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //自身持有焦点且已有子视图时，重新请求焦点
        if(isFocused() && getChildCount() > 0 && getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            requestFocus();
        }
    }

    public void setRecyclerViewBaseAdapter(RecyclerViewBaseAdapter adapter) {
        setAdapter(adapter);
        mAdapter = adapter;
    }

    public RecyclerView.Adapter<?> getRecyclerViewBaseAdapter() {
        return mAdapter;
    }

    /**
     * Offers the key to the key listener, the view itself and the d-pad fallback,
     * then to the unhandled-key listener if nobody consumed it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener gets the first chance. Normal dispatch and the d-pad fallback run only if
        // it returns false.
        boolean isHandled = onKey(event);
        if(!isHandled) {
            isHandled = super.dispatchKeyEvent(event);
            if (!isHandled) {
                isHandled = executeKeyEvent(event);
            }
        }

        if(!isHandled && mUnhandledKeyListener != null) {
            // The unhandled listener's result becomes the return value.
            return mUnhandledKeyListener.onUnhandledKey(event);
        }

        return isHandled;
    }

    /**
     * Returns true when a d-pad key press moves the focus from this view into a child.
     */
    protected boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;

        // Acts only on ACTION_DOWN while the grid itself holds focus. Other actions and non-d-pad
        // keys return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isFocused()) {
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:

                        //关键,先强制view获取焦点,防止view未获取到焦点,但实际可以滚动
                        requestFocus();
                        //已经获取焦点,但是focusfinder还是已经获取不到可以滑动的目标view的
                        if(findFocus() != this) {
                            handled = true;
                        }
                        break;
                }
            }
        }
        return handled;
    }

    private boolean onKey(KeyEvent event) {
        if (mKeyListener == null) {
            return false;
        }
        return mKeyListener.onKey(event);
    }

    public void setKeyListener(KeyInterceptor.OnKeyListener listener) {
        mKeyListener = listener;
    }

    public void setUnhandledKeyListener(KeyInterceptor.OnUnhandledKeyListener listener) {
        mUnhandledKeyListener = listener;
    }

    @Override
    public void dispatchSetActivated(boolean activated) {
        if(activated) {
            super.dispatchSetActivated(activated);
            return;
        }

        //only the item at the selected position stays activated
        int position = getSelectedPosition();
        for(int idx = 0; idx < getChildCount(); idx++) {
            View child = getChildAt(idx);
            RecyclerView.ViewHolder holderChild = getChildViewHolder(child);
            if(holderChild.getAdapterPosition() != position) {
                holderChild.itemView.setActivated(false);
            }else {
                holderChild.itemView.setActivated(true);
            }
        }
        return;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selection follows the grid's own focus. A gain that lands on a descendant leaves the
        // state unchanged.
        if(gainFocus && isFocused()) {
            setSelected(true);
        }else if (!gainFocus){
            setSelected(false);
        }
    }

    public void setCanRequestFocus(boolean can) {
        mCanRequestFocus = can;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The flag is consulted only under FOCUS_AFTER_DESCENDANTS. Other descendant modes ignore
        // it.
        if(getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            if(mCanRequestFocus) {
                return super.requestFocus(direction, previouslyFocusedRect);
            }
            return onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void draw(Canvas canvas) {
        // A layered view with the root's layer feature on is skipped here, because the root draws
        // it through drawLayer.
        if (mLayer != 0 && mFocusRoot != null && mFocusRoot.isLayerFeatureEnabled()) {
            // layered views are drawn by the focus root through drawLayer()
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void drawLayer(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setLayer(int layer) {
        if (mLayer == layer) return;

        FocusRoot root = mFocusRoot;
        boolean layerFeatureEnabled = root != null && root.isLayerFeatureEnabled();
        // Moving into or out of layer 0 changes who draws the view, so it is invalidated. The old
        // combined key is removed before mLayer changes and the new key is appended after, because
        // the key depends on mLayer.
        if (mLayer == 0 || layer == 0) invalidate();
        if (mLayer != 0 && layerFeatureEnabled) {
            root.removeLayerChild(mParentLayer + mLayer, this, false);
        }
        mLayer = layer;
        if (mLayer != 0 && layerFeatureEnabled) {
            root.appendLayerChild(mParentLayer + mLayer, this);
        }
        // Children receive the new combined layer only while the view is attached.
        if (getWindowToken() != null) {
            dispatchSetParentLayer(this, mParentLayer + mLayer);
        }
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        // Every request, including one from the superclass, becomes false, so draw() is always
        // called.
        super.setWillNotDraw(false);
    }

    @Override
    public int getLayer() {
        return mLayer;
    }

    @Override
    public void setParentLayer(int layer) {
        if (mParentLayer == layer) return;

        FocusRoot root = mFocusRoot;
        boolean layerFeatureEnabled = root != null && root.isLayerFeatureEnabled();
        // Only a layered view is registered with the root, so only then does the key need moving.
        if (mLayer != 0) invalidate();
        if (mLayer != 0 && layerFeatureEnabled) {
            root.removeLayerChild(mParentLayer + mLayer, this, false);
        }
        mParentLayer = layer;
        if (mLayer != 0 && layerFeatureEnabled) {
            root.appendLayerChild(mParentLayer + mLayer, this);
        }
        dispatchSetParentLayer(this, mParentLayer + mLayer);
    }

    /**
     * LayeredView children are handed the layer and not searched further here. Plain ViewGroups
     * are searched recursively.
     */
    private void dispatchSetParentLayer(ViewGroup parent, int layer) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof LayeredView) {
                ((LayeredView) child).setParentLayer(layer);
            } else if (child instanceof ViewGroup) {
                dispatchSetParentLayer((ViewGroup) child, layer);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset before walking up, so a view reattached elsewhere keeps no old values. The walk
        // stops at the nearest FocusLayerParent, which supplies both layer and root, or at a
        // FocusRoot, where the parent layer stays 0.
        mParentLayer = 0;
        mFocusRoot = null;
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof FocusLayerParent) {
                mParentLayer = ((FocusLayerParent) parent).getParentLayer();
                mFocusRoot = ((FocusLayerParent) parent).getFocusRoot();
                break;
            } else if (parent instanceof FocusRoot) {
                mFocusRoot = (FocusRoot) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (mLayer != 0 && mFocusRoot != null && mFocusRoot.isLayerFeatureEnabled()) {
            mFocusRoot.appendLayerChild(mParentLayer + mLayer, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLayer != 0 && mFocusRoot != null && mFocusRoot.isLayerFeatureEnabled()) {
            // Removes the same combined key that was registered, before mFocusRoot is cleared.
            mFocusRoot.removeLayerChild(mParentLayer + mLayer, this, true);
        }
        mFocusRoot = null;
    }

    @Override
    public int getParentLayer() {
        // Returns the combined layer, so nested layered views register above this one.
        return mParentLayer + mLayer;
    }

    public LayerManager getLayerRenderer() {
        return mFocusRoot;
    }

    @Override
    public FocusRoot getFocusRoot() {
        return mFocusRoot;
    }

}
