package com.yunos.tv.yingshi.boutique.init;

/**
 * Told when a bundle that was asked for is loaded.
 */
public interface BundleLoadCallback {
    void onLoaded(String bundleName);
}
