package com.youku.ups.common;

/**
 * Where a UPS request failed: on this device, in HTTP, or in the UPS answer.
 */
public enum ErrorCodeType {
    LOCAL_ERROR,
    HTTP_ERROR,
    UPS_ERROR
}
