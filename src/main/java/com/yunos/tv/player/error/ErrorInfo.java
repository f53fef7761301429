/*
 * Read-only view of a player error, except that callers may replace the message and the
 * environment info after creation.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.media.MediaType;

public interface ErrorInfo {
    public MediaType getMediaType();
    public ErrorType getErrorType();
    public int getCode();
    public int getExtra();
    public String getErrorMsg();
    public void setErrorMsg(String errMsg);
    public String getErrorReason();
    public MediaEnvInfo getMediaEnvInfo();
    public void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo);
}
