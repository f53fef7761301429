/*
 * Carries a numeric error code, an extra sub-code, a message and a reason as a checked exception,
 * optionally wrapping a cause. Callers get instances from the static createErrorDetail overloads,
 * which forward to the matching protected constructor. Values that are not given stay at code 0,
 * extra -1 and empty strings.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.media.MediaType;

public class ErrorDetail extends Exception {
    protected int code;
    /**
     * Any constructor or factory without an extra argument leaves -1 here.
     */
    protected int extra = -1;
    protected String errorMessage = "";
    protected String errorReason = "";

    protected ErrorDetail() {

    }

    /**
     * No overload reads the mediaType argument; each one builds a plain ErrorDetail.
     */
    public static ErrorDetail createErrorDetail(MediaType mediaType, int code) {
        // TODO 处理不同的 MediaType，但是现在都是由一个 ErrorDetail 来处理
        return new ErrorDetail(code);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra) {
        return new ErrorDetail(code, extra);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType) {
        return new ErrorDetail();
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, String errorMessage) {
        return new ErrorDetail(code, errorMessage);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra, String errorMessage) {
        return new ErrorDetail(code, extra, errorMessage);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra, String errorMessage, Throwable cause) {
        return new ErrorDetail(code, extra, errorMessage, cause);
    }

    public static ErrorDetail createErrorDetail(MediaType mediaType, int code, int extra, String errorMessage, Throwable cause, String errorReason) {
        return new ErrorDetail(code, extra, errorMessage, cause, errorReason);
    }

    protected ErrorDetail(int code) {
        // Chains to the three-argument constructor, so the extra becomes -1 and the message empty.
        this(code, -1, "");
    }

    protected ErrorDetail(int code, int extra) {
        this(code, extra, "");
    }

    protected ErrorDetail(int code, String errorMessage) {
        this(code, -1, errorMessage);
    }

    protected ErrorDetail(int code, int extra, String errorMessage) {
        super();
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    protected ErrorDetail(int code, int extra, String errorMessage, Throwable cause) {
        // Exception(Throwable) takes cause.toString() as its own message when cause is non-null,
        // and getErrorMessage shows that only if errorMessage is null.
        super(cause);
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    protected ErrorDetail(int code, int extra, String errorMessage, Throwable cause, String errorReason) {
        super(cause);
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
        this.errorReason = errorReason;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getExtra() {
        return this.extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getErrorMessage() {
        // Falls back to the Exception message only when errorMessage was set to null; the default
        // empty string is returned as it is.
        return this.errorMessage != null ? this.errorMessage : super.getMessage();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorReason() {
        // Unlike getErrorMessage, a null reason becomes an empty string, so callers never get null
        // here.
        return errorReason != null ? errorReason : "";
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }
}
