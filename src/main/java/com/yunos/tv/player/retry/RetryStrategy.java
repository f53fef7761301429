package com.yunos.tv.player.retry;

import android.content.Context;

import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.OttUtManager;

public class RetryStrategy {

    private int mLastContextHash = 0;

    private String mLastPlayFileId = "";

    private int mLastErrorCode = 0;

    private boolean mLastProxy = false;

    private boolean switchProxy = false;
    
    public void switchProxy(Context context, PlaybackInfo playbackInfo) {
        if (context == null || playbackInfo == null) {
            return;
        }

        //check if proxy url in switched
        if (SLog.isEnable()) SLog.d("RetryStrategy", "switch proxy enable=" + CloudPlayerConfig.getInstance().isRetryProxySwitchEnabled());

        int playContextHash = context.hashCode();
        String fileId = playbackInfo.getFiledId();
        boolean useProxy = CloudPlayerConfig.getInstance().isTsProxyEnabledForId(String.valueOf(playbackInfo.getVideoType()), playContextHash);

        switchProxy = false;
        if (mLastContextHash == playContextHash && fileId != null && fileId.equals(mLastPlayFileId)) {
            if (mLastErrorCode == 110000001 || mLastErrorCode == 101001004 || mLastErrorCode / 10000000 == 99) {
                boolean receiveProxy = !mLastProxy; //switch mLastProxy
                if (SLog.isEnable()) SLog.d("RetryStrategy", "switch proxy, mLastPlayFileId=" + mLastPlayFileId + " mLastErrorCode=" + mLastErrorCode + " mLastProxy=" + mLastProxy);
                if (CloudPlayerConfig.getInstance().isRetryProxySwitchEnabled()) {
                    if (SLog.isEnable()) SLog.d("RetryStrategy", "switch proxy, use_proxy=" + receiveProxy);
                    CloudPlayerConfig.getInstance().setProxyContext(mLastProxy ? playContextHash : 0);
                    switchProxy = true;
                    OttUtManager.getInstance().reportProxySwitch(mLastPlayFileId, mLastErrorCode, mLastProxy, true);
                } else {
                    if (SLog.isEnable()) SLog.d("RetryStrategy", "switch proxy disabled");
                    OttUtManager.getInstance().reportProxySwitch(mLastPlayFileId, mLastErrorCode, mLastProxy, false);
                }
                useProxy = receiveProxy;
            }
        } else {
            mLastErrorCode = 0;
        }
        mLastContextHash = playContextHash;
        mLastPlayFileId = fileId;
        mLastProxy = useProxy;
    }

    public void onPlayError(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            mLastErrorCode = errorInfo.getCode();
            if (switchProxy) {
                if (SLog.isEnable()) SLog.d("RetryStrategy", "onError after switch proxy");
                OttUtManager.getInstance().reportProxySwitchError(mLastPlayFileId, mLastErrorCode, mLastProxy);
            }
        }
    }
}
