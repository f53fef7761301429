/*
 * Base for an image holder that may be filled at construction time. The constructors store the
 * source and the key. An empty key marks the target loaded at once; otherwise the subclass's
 * load() runs and its return value becomes loaded. Subclasses set drawable and report through
 * onSuccess and onFailure, which pass this target, not the raw object, on to the listener.
 */
package com.yunos.tv.yingshi.vip.util.image;

import android.text.TextUtils;
import android.util.Log;

public abstract class BaseImageTarget<T> implements TargetCallback {

    T source;
    T drawable;
    String resourceKey;
    boolean loaded = false;
    TargetCallback listener;

    public BaseImageTarget(T source, String resourceKey) {
        this.source = source;
        this.resourceKey = resourceKey;
        if (TextUtils.isEmpty(resourceKey)) {
            loaded = true;
        } else {
            // load() runs inside this constructor, before any subclass field initializers, so
            // subclass implementations can rely only on the fields set here.
            loaded = load();
        }
    }


    public BaseImageTarget(T source, String resourceKey, TargetCallback listener) {
        this.source = source;
        this.resourceKey = resourceKey;
        // The listener is set before load() so that a callback made during load can already reach
        // it.
        this.listener = listener;
        if (TextUtils.isEmpty(resourceKey)) {
            loaded = true;
            Log.i("vipdev", this.getClass().getName() +"res:" + resourceKey);
        } else {
            loaded = load();
            Log.i("vipdev", this.getClass().getName() +"res:" + resourceKey);
        }
    }

    public void setListener(TargetCallback listener) {
        this.listener = listener;
    }

    public abstract boolean load();

    public boolean getLoaded() {
        return loaded;
    }

    @Override
    public void onSuccess(Object object) {
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    @Override
    public void onFailure(Object object) {
        if (listener != null) {
            listener.onFailure(this);
        }
    }
}
