package com.yunos.tv.yingshi.vip.util.image;

/**
 * Told when an image target (or the skin that holds them) has loaded or failed; the argument is
 * the target or skin.
 */
public interface TargetCallback {
    void onSuccess(Object data);

    void onFailure(Object data);
}
