package com.yunos.tv.yingshi.vip.cashier.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.yingshi.vip.util.image.ColorTarget;
import com.yunos.tv.yingshi.vip.util.image.ImageTarget;
import com.yunos.tv.yingshi.vip.util.image.NetworkImageTarget;
import com.yunos.tv.yingshi.vip.util.image.TargetCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cashier desk's skin: a JSON object of names to colors ("#RRGGBB", or two joined by a comma
 * for a gradient) or image URLs. Each value is loaded into a target; once all have loaded, the
 * registered callbacks are told (with this skin). A skin that isn't such an object loads nothing.
 */
public class SkinNetResource implements TargetCallback {
    private final Drawable defaultDrawable;
    private final Map<String, ImageTarget> targets = new HashMap<String, ImageTarget>();
    private final List<TargetCallback> callbacks = new ArrayList<TargetCallback>();
    private boolean loaded;

    public SkinNetResource(Drawable defaultDrawable, Context context) {
        this.defaultDrawable = defaultDrawable;
    }

    public void loadSkin(String skin, Context context) {
        targets.clear();
        loaded = false;
        JSONObject values;
        try {
            values = JSON.parseObject(skin);
        } catch (RuntimeException e) {
            values = null;
        }
        if (values == null) {
            return;
        }
        for (String name : values.keySet()) {
            String value = values.getString(name);
            ImageTarget target = value != null && value.startsWith("http")
                    ? new NetworkImageTarget(defaultDrawable, value, this)
                    : new ColorTarget(defaultDrawable, value);
            targets.put(name, target);
        }
        onSuccess(null);
    }

    /** The drawable of a name of the skin, else null. */
    public Drawable getDrawable(String name) {
        ImageTarget target = targets.get(name);
        return target != null ? target.getDrawable() : null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** With notifyNow, a callback registered after the skin has loaded is told at once. */
    public void register(TargetCallback callback, boolean notifyNow) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (notifyNow && loaded) {
            callback.onSuccess(this);
        }
    }

    public void unregister(TargetCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSuccess(Object data) {
        if (loaded || targets.isEmpty()) {
            return;
        }
        for (ImageTarget target : targets.values()) {
            if (!target.getLoaded()) {
                return;
            }
        }
        loaded = true;
        for (TargetCallback callback : new ArrayList<TargetCallback>(callbacks)) {
            callback.onSuccess(this);
        }
    }

    @Override
    public void onFailure(Object data) {
        for (TargetCallback callback : new ArrayList<TargetCallback>(callbacks)) {
            callback.onFailure(this);
        }
    }
}
