package com.zalmefen.ad.api;

/**
 * Settings of an ad client, made when it is initialised.
 */
public class AdSettings {
}
