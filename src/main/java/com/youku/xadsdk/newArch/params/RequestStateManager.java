package com.youku.xadsdk.newArch.params;

/**
 * The state of the ad request that a set of request params belongs to.
 */
public class RequestStateManager {
}
