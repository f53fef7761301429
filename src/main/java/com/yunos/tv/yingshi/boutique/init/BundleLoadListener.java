package com.yunos.tv.yingshi.boutique.init;

/**
 * Listens to the start-up load of the app's bundles.
 */
public interface BundleLoadListener {
}
