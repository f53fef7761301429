/*
 * Builds DefaultErrorInfo objects: each method sets the media and error type, then attaches an
 * ErrorDetail built from whichever of code, extra, message, cause and reason it receives. Values a
 * method does not take keep ErrorDetail's defaults, which are extra -1 and an empty message or
 * reason.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.media.MediaType;

public class ErrorInfoFactory {
	/**
	 * ErrorInfo 创建器
	 */
	public static ErrorInfo createErrorInfo(MediaType mediaType,
			ErrorType errorType, ErrorCodes errorCodes) {
		DefaultErrorInfo error = new DefaultErrorInfo();
		error.setMediaType(mediaType);
		error.setErrorType(errorType);
		// Code and message come from the ErrorCodes value; with no extra given, getExtra on the
		// result reports -1.
		error.setErrorDetail(ErrorDetail.createErrorDetail(mediaType, errorCodes.getCode(), errorCodes.getMessage()));
		return error;
	}

	/**
	 * ErrorInfo 创建器
	 */
	public static ErrorInfo createErrorInfoWithExtra(MediaType mediaType,
			ErrorType errorType, ErrorCodes errorCodes, int extra) {
		DefaultErrorInfo error = new DefaultErrorInfo();
		error.setMediaType(mediaType);
		error.setErrorType(errorType);
		error.setErrorDetail(ErrorDetail.createErrorDetail(mediaType, errorCodes.getCode(), extra, errorCodes.getMessage()));
		return error;
	}

	/**
	 * ErrorInfo 创建器
	 */
	public static ErrorInfo createErrorInfoWithCodes(MediaType mediaType,
			ErrorType errorType, int code, int extra) {
		DefaultErrorInfo error = new DefaultErrorInfo();
		error.setMediaType(mediaType);
		error.setErrorType(errorType);
		// No message is passed, so getErrorMsg on the result returns an empty string.
		error.setErrorDetail(ErrorDetail.createErrorDetail(mediaType, code, extra));
		return error;
	}

	/**
	 * ErrorInfo 创建器
	 */
	public static ErrorInfo createErrorInfoWithMessage(MediaType mediaType,
			ErrorType errorType, int code, int extra, String errorMessage) {
		DefaultErrorInfo error = new DefaultErrorInfo();
		error.setMediaType(mediaType);
		error.setErrorType(errorType);
		error.setErrorDetail(ErrorDetail.createErrorDetail(mediaType, code, extra, errorMessage));
		return error;
	}

	/**
	 * ErrorInfo 创建器
	 */
	public static ErrorInfo createErrorInfoWithCause(MediaType mediaType,
			ErrorType errorType, int code, int extra, String errorMessage,
			Throwable cause, String errorReason) {
		DefaultErrorInfo error = new DefaultErrorInfo();
		error.setMediaType(mediaType);
		error.setErrorType(errorType);
		// This is the only builder that sets a reason and a cause; the others leave getErrorReason
		// empty.
		error.setErrorDetail(ErrorDetail.createErrorDetail(mediaType, code, extra, errorMessage, cause, errorReason));
		return error;
	}
}
