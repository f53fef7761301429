package com.youku.tv.mws.impl.provider.data;

/**
 * The app's service data provider, registered with the mws framework at the start (OneServiceInitJob).
 * No part of the app asks the framework for it yet, so it offers nothing of its own.
 */
public class ServiceProvider {
}
