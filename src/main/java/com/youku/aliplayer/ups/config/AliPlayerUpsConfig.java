/*
 * A UPS config type that holds no fields or methods.
 */
package com.youku.aliplayer.ups.config;

public class AliPlayerUpsConfig {
}
