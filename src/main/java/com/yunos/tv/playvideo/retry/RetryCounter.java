/*
 * Counts retry attempts in tenSecTryTimes and compares that count with two limits to decide
 * whether to retry now, retry later or stop. Callers raise the count with incTenSecTryTimes and
 * then ask canRetry or shouldRetryLater, and setMaxSecTryTimes can change the upper limit from a
 * string.
 */
package com.yunos.tv.playvideo.retry;

import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;

/**
 * Handle and retry times
 */
public class RetryCounter {

    private int maxTryTimes = 1;// 最大尝试次数
    private int maxSecTryTimes = 2;// 最大尝试次数

    int tryTimes = 0;
    int tenSecTryTimes = 0;

    /**
     * With the defaults 1 and 2, a count of 0 allows an immediate retry, 1 makes shouldRetryLater
     * true, and 2 makes both methods false.
     */
    public boolean canRetry(){
        return tenSecTryTimes < maxTryTimes && tenSecTryTimes < maxSecTryTimes;
    }

    public boolean shouldRetryLater() {
        return tenSecTryTimes >= maxTryTimes && tenSecTryTimes < maxSecTryTimes;
    }

    public int getTryTimes() {
        return this.tryTimes;
    }

    public int getTenSecTryTimes() {
        return this.tenSecTryTimes;
    }

    public void incTenSecTryTimes() {
        this.tenSecTryTimes++;
    }

    @Deprecated
    public void reset() {

    }

    /**
     * Compares tryTimes, not tenSecTryTimes, against a fixed limit of 3.
     */
    public boolean isMaxTryReached(){
        return getTryTimes()>= 3;
    }

    @Override
    public String toString(){
        return "RetryCounter: tryTimes="+tryTimes+",tenSecTryTimes:"+ tenSecTryTimes;
    }

    public void setMaxSecTryTimes(String retryCount) {
        if (Logger2.isDebugEnabled())
            Logger2.debug("RetryCountrt", "setMAX_SEC_TRY_TIMES_STR retryCount=" + retryCount);
        int retry = -1;
        // Empty or non-digit input, such as "-1" or "2a", restores both defaults; a digit string
        // changes only maxSecTryTimes.
        if (TextUtils.isEmpty(retryCount) || !TextUtils.isDigitsOnly(retryCount)) {
            maxTryTimes = 1;
            maxSecTryTimes = 2;
        } else {
            try {
                retry = Integer.parseInt(retryCount);
                retry = retry < 0 ? 0 : retry;
                maxSecTryTimes = retry;
            } catch (Exception e) {
                maxTryTimes = 1;
                maxSecTryTimes = 2;
            }
        }
    }

}
