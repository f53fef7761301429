/*
 * Holds the media type, error type and environment info of a player error itself, and hands the
 * code, extra, message and reason on to an attached ErrorDetail. The four detail getters fall back
 * to 0, 0 and empty strings while no detail is attached.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.media.MediaType;

public class DefaultErrorInfo implements ErrorInfo {
    protected MediaType mediaType;
    protected ErrorType errorType;
    protected ErrorDetail errorDetail;
    protected MediaEnvInfo mediaEnvInfo;

    @Override
    public MediaType getMediaType() {
        return mediaType;
    }
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public ErrorType getErrorType() {
        return errorType;
    }
    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }
    
    public void setErrorDetail(ErrorDetail errorDetail) {
        this.errorDetail = errorDetail;
    }
    @Override
    public int getCode() {
        return errorDetail != null ? errorDetail.getCode() : 0;
    }
    @Override
    public int getExtra() {
        // 0 only when no detail is attached; an attached detail made without an extra reports -1
        // instead.
        return errorDetail != null ? errorDetail.getExtra() : 0;
    }
    @Override
    public String getErrorMsg() {
        return errorDetail != null ? errorDetail.getErrorMessage() : "";
    }
    @Override
    public void setErrorMsg(String errMsg) {
        // With no detail attached the message is dropped, so a later getErrorMsg still returns an
        // empty string.
        if (errorDetail != null) {
            errorDetail.setErrorMessage(errMsg);
        }
    }
    @Override
    public String getErrorReason() {
        return errorDetail != null ? errorDetail.getErrorReason() : "";
    }

    @Override
    public MediaEnvInfo getMediaEnvInfo() {
        return mediaEnvInfo;
    }

    @Override
    public void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo) {
        this.mediaEnvInfo = mediaEnvInfo;
    }
}
