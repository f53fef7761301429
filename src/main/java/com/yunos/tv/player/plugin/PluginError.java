/*
 * Wraps a plugin failure as an ErrorInfo. The code is fixed at -9000, while the extra code and
 * message come from the caller. The media type and error type are constant, so plugin errors go
 * through the same reporting path as other player errors.
 */
package com.yunos.tv.player.plugin;

import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.media.MediaType;

public class PluginError implements ErrorInfo {

    public static final int E_SUCCESS_ERROR = -1;
    public static final int E_INSTALL_ERROR_UNKOWN = -2;

    private int code = -9000;
    private int extra;
    private String msg;

    public PluginError(int extra, String msg) {
        super();
        this.extra = extra;
        this.msg = msg;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.FROM_YOUKU;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.PLUGIN_ERROR;
    }

    @Override
    public MediaEnvInfo getMediaEnvInfo() {
        return null;
    }

    @Override
    public void setMediaEnvInfo(MediaEnvInfo env) {

    }

    /**
     * Builds a new detail on each call from the fixed code, the extra value and the current
     * message, so a message changed through setErrorMsg shows up here.
     */
    public ErrorDetail getErrorDetail() {
        ErrorDetail error = ErrorDetail.createErrorDetail(MediaType.FROM_YOUKU, code, extra, msg);

        return error;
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
        return msg;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        msg = errorMsg;

    }

    @Override
    public String getErrorReason() {
        return msg;
    }
}
