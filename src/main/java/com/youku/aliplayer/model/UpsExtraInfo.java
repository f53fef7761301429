package com.youku.aliplayer.model;

import com.youku.ups.UpsResponse;

/**
 * Extra info of a video that carries the UPS answer it was made from.
 */
public interface UpsExtraInfo {

    UpsResponse getUpsResponse();
}
