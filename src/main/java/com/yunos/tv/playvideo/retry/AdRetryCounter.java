package com.yunos.tv.playvideo.retry;

/**
 * The retries of a failed ad play.
 */
public class AdRetryCounter extends RetryCounter {
}
