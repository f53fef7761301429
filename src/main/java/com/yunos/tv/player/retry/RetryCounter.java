package com.yunos.tv.player.retry;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;

public class RetryCounter {

	int tryTimes = 0;
	
	private static int maxRetryTimes = 1;
	private static int totalRetryCount = 0;
	
	public int getTryTimes() {
		return tryTimes;
	}
	
	public boolean canRetry() {
		return tryTimes<maxRetryTimes;
	}
	public int getTotalRetryCount() {
		return totalRetryCount;
	}
	
	public void incrementTotalRetryCount() {
		totalRetryCount++;
	}
	
	public void incrementTryTimes() {
		tryTimes++;
	}
	
	public void resetTryTimes() {
		tryTimes = 0;
		
	}
	
	public int getRetryDelay() {
		int delay = 500;
		
		if (tryTimes>=1) {
			delay = (int)(Math.pow(2, tryTimes-1)*5000);
		} else {
			delay = 500;
		}
		return delay;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("RetryCounter: tryTimes=").append(tryTimes).append(" max=").append(maxRetryTimes);
		return sb.toString();
	}

    public void setMaxRetryTimes(String retryTimes) {
        if (SLog.isEnable()) {
            SLog.i("RetryCounter", "setMaxRetryTimes " + retryTimes);
        }
        if (TextUtils.isEmpty(retryTimes) || !TextUtils.isDigitsOnly(retryTimes)) {
            maxRetryTimes = 1;
        } else {
            try {
                int times = Integer.parseInt(retryTimes);
                if (times < 0) {
                    times = 0;
                }
                maxRetryTimes = times;
            } catch (Exception e) {
                maxRetryTimes = 1;
            }
        }
    }
}
