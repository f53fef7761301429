package com.yunos.tv.media.view;

/**
 * A MediaRetryInterface whose retry goes to onRetry.
 */
public abstract class RetryListener implements MediaRetryInterface {

    public abstract void onRetry();

    @Override
    public void retry() {
        onRetry();
    }
}
