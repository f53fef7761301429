package com.yunos.lego;

/**
 * A bundle of the app frame, named in an asset and made by its class name (LegoBundleLoader):
 * LegoBundles creates it (onBundleCreate) and then starts it (onBundleStart), the bundles of an
 * asset in their order.
 */
public abstract class LegoBundle {

    public abstract void onBundleCreate();

    public abstract void onBundleStart();
}
