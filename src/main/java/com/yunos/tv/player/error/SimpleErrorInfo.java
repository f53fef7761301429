/*
 * Stores every error value in its own fields instead of an ErrorDetail, so the code and extra are
 * exactly what the constructor got, with no -1 default.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.media.MediaType;

public class SimpleErrorInfo implements ErrorInfo {
	MediaType mediaType = MediaType.FROM_YOUKU;
	ErrorType errorType = ErrorType.OTHER_ERROR;
	int code = 0;
	int extra = 0;
	String errorMsg = "";
	/**
	 * Stays null until setMediaEnvInfo is called, because the constructor does not set it.
	 */
	MediaEnvInfo mediaEnvInfo = null;

	public SimpleErrorInfo(MediaType mediaType, ErrorType errorType,
			int code, int extra, String errorMsg) {
		this.mediaType = mediaType;
		this.errorType = errorType;
		this.code = code;
		this.extra = extra;
		this.errorMsg = errorMsg;
	}

	@Override
	public MediaType getMediaType() {
		return mediaType;
	}

	@Override
	public ErrorType getErrorType() {
		return errorType;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public int getExtra() {
		return extra;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public void setErrorMsg(String errMsg) {
		errorMsg = errMsg;
	}

	@Override
	public String getErrorReason() {
		// Always null here, unlike DefaultErrorInfo's empty string, so callers must check for
		// null.
		return null;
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
