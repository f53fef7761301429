/*
 * Abstract base for the pause-screen overlay that subclasses draw into a parent ViewGroup. It
 * holds the context, the parent and a list of pause callbacks, and subclasses supply the view,
 * show and hide logic. Call release last: it drops the context and parent references.
 */
package com.yunos.tv.player.ad.paused;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yunos.tv.common.log.Logger2;

import java.util.ArrayList;

public abstract class PausePlugin {
    /**
     * Uses the runtime subclass name, so log lines show the concrete plugin.
     */
    public final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected ViewGroup mFocusPositionManager;
    protected ArrayList<IPauseCallback> mCallbacks = new ArrayList<IPauseCallback>();

    protected PausePlugin(Context context, ViewGroup parent) {
        mContext = context;
        mFocusPositionManager = parent;
    }

    public abstract void clearCurrFocus();

    public abstract boolean isPauseShowing();

    public abstract boolean hasAction();

    public abstract void onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    public abstract void showPause(boolean isChange);

    public abstract void hidePause();

    /**
     * Skips duplicates by equals() through contains(), so adding the same callback again only logs
     * a message.
     */
    public void addCallback(IPauseCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        } else {
            if (Logger2.isEnabled()) Logger2.log(TAG, "callback is already exits");
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect what the plugin
     * sees.
     */
    public ArrayList<IPauseCallback> getCallbacks() {
        return mCallbacks;
    }

    /**
     * After this call mContext and mFocusPositionManager are null, and subclasses must not touch
     * them.
     */
    public void release() {
        mContext = null;
        mFocusPositionManager = null;
        if (mCallbacks != null) {
            mCallbacks.clear();
        }
    }
}
