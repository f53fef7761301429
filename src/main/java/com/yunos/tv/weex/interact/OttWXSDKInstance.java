/*
 * Extends the Weex SDK instance to carry its host, either a `WXFragment` or an
 * `InteractBaseDialog`, plus an `Intent` that can be replaced later. The constructor used decides
 * which of these getters can return non-null.
 */
package com.yunos.tv.weex.interact;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.WXSDKInstance;
import com.yunos.tv.weexsdk.WXFragment;

import java.lang.ref.WeakReference;

public class OttWXSDKInstance extends WXSDKInstance {

    /**
     * Weak references let the instance avoid keeping its host alive, so the getters return null
     * once the host is collected or if this constructor did not set it.
     */
    private WeakReference<WXFragment> mFragment;

    private WeakReference<InteractBaseDialog> mDialog;

    /**
     * Held strongly. It is set only by the dialog constructor or by `updateIntent`, and is
     * otherwise null.
     */
    private Intent mIntent;

    public OttWXSDKInstance(Context context) {
        super(context);
    }

    public OttWXSDKInstance(Context context, WXFragment fragment) {
        super(context);
        mFragment = new WeakReference<WXFragment>(fragment);
    }

    public OttWXSDKInstance(Context context, InteractBaseDialog dialog, Intent mIntent) {
        super(context);
        mDialog = new WeakReference<>(dialog);
        this.mIntent = mIntent;
    }

    public WXFragment getFragment() {
        return null == mFragment ? null : mFragment.get();
    }

    public InteractBaseDialog getDialog() {
        return null == mDialog ? null : mDialog.get();
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void updateIntent(Intent mIntent) {
        this.mIntent = mIntent;
    }
}
