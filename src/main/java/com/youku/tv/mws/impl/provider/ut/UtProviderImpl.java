package com.youku.tv.mws.impl.provider.ut;

/**
 * The app's UT provider, installed with the mws framework through UtProviderWrapper. No part of the
 * app asks the framework for it yet, so it offers nothing of its own.
 */
public class UtProviderImpl {
}
