package com.youku.tv.catalog.adapter.listener;

/**
 * Told when a catalog load has ended, whatever its outcome.
 */
public interface CatalogLoadCallback {
    void onFinish();
}
