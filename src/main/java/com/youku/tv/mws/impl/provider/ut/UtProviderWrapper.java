package com.youku.tv.mws.impl.provider.ut;

/**
 * The UT provider the mws framework holds: it hands on to the provider set as its delegate.
 */
public class UtProviderWrapper {
    private UtProviderImpl delegate;

    public void setDelegate(UtProviderImpl delegate) {
        this.delegate = delegate;
    }
}
