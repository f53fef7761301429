package com.youku.aliplayer.error.ups;

import com.youku.aliplayer.meta.VideoMeta;

/**
 * A UPS request that failed: its error code and message, and the video meta of the answer when
 * the UPS answered with an error of its own (null for a failed request).
 */
public class UpsError {

    public final int errorCode;
    public final String errorMsg;
    public final VideoMeta videoMeta;

    public UpsError(int errorCode, String errorMsg, VideoMeta videoMeta) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.videoMeta = videoMeta;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public VideoMeta getVideoMeta() {
        return videoMeta;
    }
}
