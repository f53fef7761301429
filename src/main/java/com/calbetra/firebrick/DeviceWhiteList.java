package com.calbetra.firebrick;

import java.util.HashSet;
import java.util.Set;

/**
 * Device models (Build.MODEL) on which the push channel's flag is cleared (GlobalConfigInitJob).
 * No model is listed.
 */
public class DeviceWhiteList {
    public static final Set<String> models = new HashSet<String>();
}
