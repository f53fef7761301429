/*
 * A Weex container that shows one child at a time inside a WXSwitcherLayout, with optional in and
 * out animators loaded from property strings. The index property and setIndex choose the displayed
 * child. An index that cannot be shown yet is held in mInitIndex and applied by addSubView once
 * enough children exist. The layout calls recycleChild when it hides a child and rebindChild when
 * it shows one, and indexes listed in the keep property skip both.
 */
package com.yunos.tv.weexsdk.component.switcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.youku.tv.view.animation.Animator2;
import com.yunos.tv.weexsdk.animation.AnimatorInflater;

public class WXSwitcher extends WXVContainer<WXSwitcherLayout> {

    private static final String TAG = "WXSwitcher";

    /**
     * Pending index; it starts at 0 so the first added child is shown, and -1 means nothing is
     * pending.
     */
    private int mInitIndex;

    /**
     * Used as a set of kept child indexes, with each key stored as its own value.
     */
    SparseIntArray mKeepArray;
    public WXSwitcher(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXSwitcherLayout initComponentHostView(@NonNull Context context) {
        WXSwitcherLayout layout = new WXSwitcherLayout(context);
        // The layout holds this component so it can call recycleChild and rebindChild.
        layout.holdComponent(this);
        return layout;
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height, int left, int top, int right, int bottom) {

        // Existing params are reused with the new size, while left, top, right and bottom are
        // ignored and margins are cleared, so every child fills the same area.
        ViewGroup.MarginLayoutParams lp = view == null ? null : (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        lp.setMargins(0, 0, 0, 0);
        return lp;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "index":
                // A value that is not an integer is ignored, but the key still counts as handled.
                Integer index = WXUtils.getInteger(param, null);
                if (index != null) {
                    setIndex(index);
                }
                return true;
            case "inAnimator": {
                if (getHostView() != null) {
                    Animator2 animator = AnimatorInflater.loadAnimator(WXUtils.getString(param, null));
                    getHostView().setInAnimator(animator);
                }
                return true;
            }
            case "outAnimator": {
                if (getHostView() != null) {
                    Animator2 animator = AnimatorInflater.loadAnimator(WXUtils.getString(param, null));
                    getHostView().setOutAnimator(animator);
                }
                return true;
            }
            case "keep":
                // A null or empty array leaves any earlier keep set in place; a non-empty one
                // replaces it.
                JSONArray array = (JSONArray) param;
                if (array != null && array.size() > 0) {
                    int size = array.size();
                    if (mKeepArray == null) {
                        mKeepArray = new SparseIntArray();
                    } else {
                        mKeepArray.clear();
                    }
                    for (int i = 0; i < size; ++i) {
                        int data = array.getInteger(i);
                        mKeepArray.put(data, data);
                    }
                }
                return true;
            default:
               return super.setProperty(key, param);
        }
    }

    @JSMethod
    public void setIndex(int index) {
        // Non-negative indexes that are out of range are kept for addSubView, and negative ones
        // are dropped; setIndex(2) with one child stores 2, and the third addSubView shows it.
        if (getHostView() != null && getHostView().getChildCount() > index && index >= 0) {
            if (getHostView().getDisplayedChild() != index) {
                Log.d(TAG, "setDisplayedChild in setIndex=" + index);
                getHostView().setDisplayedChild(index);
            }
        } else if (index >= 0) {
            mInitIndex = index;
        }
    }

    @JSMethod
    public void removeKeep(int index) {
        if (mKeepArray != null) {
            // Once removed, that child is recycled and rebound like any other.
            int i = mKeepArray.indexOfKey(index);
            if (i >= 0) {
                mKeepArray.removeAt(i);
            }
        }
    }

    @Override
    @JSMethod
    public void setVisibility(String visibility) {
        // The body only delegates; the annotation exposes it to JS.
        super.setVisibility(visibility);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void addSubView(View child, int index) {
        // The child starts hidden so that only the displayed one is visible.
        child.setVisibility(View.INVISIBLE);
        super.addSubView(child, index);
        // After the pending index is applied it is set to -1, so later additions leave the
        // displayed child alone.
        if (mInitIndex != -1 && getHostView() != null && getHostView().getChildCount() > mInitIndex) {
            Log.d(TAG, "setDisplayedChild in addSubView=" + mInitIndex);
            getHostView().setDisplayedChild(mInitIndex);
            mInitIndex = -1;
        }
    }

    public void recycleChild(int index) {
        if (index >= 0 && index < getChildCount()) {
            int data = -1;
            if (mKeepArray != null) {
                data = mKeepArray.get(index, -1);
            }
            // The lookup falls back to -1, so only indexes absent from the keep set are recycled.
            if (data == -1) {
                getChild(index).recycled();
            }
        }
    }

    public void rebindChild(int index) {
        if (index >= 0 && index < getChildCount()) {
            int data = -1;
            if (mKeepArray != null) {
                data = mKeepArray.get(index, -1);
            }
            // Uses the same keep check as recycleChild before calling refreshData on the child.
            if (data == -1) {
                WXComponent child = getChild(index);
                child.refreshData(child);
            }
        }
    }
}
