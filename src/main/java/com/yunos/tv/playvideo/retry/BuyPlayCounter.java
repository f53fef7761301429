package com.yunos.tv.playvideo.retry;

/**
 * The retries of a play started again after a purchase.
 */
public class BuyPlayCounter extends RetryCounter {
}
