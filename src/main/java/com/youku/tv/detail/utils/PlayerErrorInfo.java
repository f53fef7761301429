/*
 * An ErrorInfo that carries only the integer code given to its constructor. Every other getter
 * returns null or 0, and both setters discard their argument, so callers reading message, type,
 * reason or media details get nothing back.
 */
package com.youku.tv.detail.utils;

import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.media.MediaType;

public class PlayerErrorInfo implements ErrorInfo {
    private int code;

    public PlayerErrorInfo(int code) {
        this.code = code;
    }

    @Override
    public MediaType getMediaType() {
        return null;
    }

    @Override
    public ErrorType getErrorType() {
        return null;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public int getExtra() {
        return 0;
    }

    @Override
    public String getErrorMsg() {
        return null;
    }

    @Override
    public void setErrorMsg(String msg) {

    }

    @Override
    public String getErrorReason() {
        return null;
    }

    @Override
    public MediaEnvInfo getMediaEnvInfo() {
        return null;
    }

    @Override
    public void setMediaEnvInfo(MediaEnvInfo mediaInfo) {

    }
}
