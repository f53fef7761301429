package com.yunos.tv.player.error;

import java.util.HashMap;
import java.util.Map;

/**
 * What the player core reports of a failed segment download (info type 1) or of segment timing
 * (type 0): error code and index, retries, the CDN address and the bandwidth at the failure. It
 * goes with the next play error to the error listeners and the reports.
 */
public class MediaEnvInfo {
    private final int mInfoType;
    private final int mErrorCode;
    private final String mErrorIndex;
    private final int mRetryCount;
    private final String mCdnIp;
    private final String mErrorBandwidth;

    public MediaEnvInfo(int infoType, int errorCode, String errorIndex, int retryCount, String cdnIp, String errorBandwidth) {
        mInfoType = infoType;
        mErrorCode = errorCode;
        mErrorIndex = errorIndex;
        mRetryCount = retryCount;
        mCdnIp = cdnIp;
        mErrorBandwidth = errorBandwidth;
    }

    public int getInfoType() {
        return mInfoType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorIndex() {
        return mErrorIndex;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public String getCdnIp() {
        return mCdnIp;
    }

    public String getIp() {
        return mCdnIp;
    }

    public String getErrorBandwidth() {
        return mErrorBandwidth;
    }

    /** The reason reported with a failure: the download error code and the failing segment. */
    public String getErrorReason() {
        return mInfoType == 1 ? "ts_download_error:" + mErrorCode + "@" + mErrorIndex : "";
    }

    /** The core reports no response header with a download failure. */
    public String getHttpHeader() {
        return "";
    }

    /** A value by the key the reports use for it (ts_d_error_code, ts_d_ip...). */
    public String getValue(String key) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("ts_d_info_type", String.valueOf(mInfoType));
        values.put("ts_d_error_code", String.valueOf(mErrorCode));
        values.put("ts_d_error_index", mErrorIndex);
        values.put("ts_d_retry_count", String.valueOf(mRetryCount));
        values.put("ts_d_ip", mCdnIp);
        values.put("ts_d_error_bw", mErrorBandwidth);
        return values.get(key);
    }
}
