package com.youku.live.sdk.callback.base;

/** The callback that the host app gives the SDK's config; the SDK tells it nothing yet. */
public abstract class BaseCallback {
}
