/*
 * Exposes one fixed flag; getDiamondFlag always returns false, since the constant is final.
 */
package com.yunos.tv.weex.interact;

/**
 * Interact配置
 */
public class InteractConfig {

    private static final boolean NOT_USE_DIAMOND = false;

    public static boolean getDiamondFlag() {
        return NOT_USE_DIAMOND;
    }

}
