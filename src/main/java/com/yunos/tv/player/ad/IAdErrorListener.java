package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.ErrorInfo;

/**
 * Return true when this listener has handled the error itself.
 */
public interface IAdErrorListener {
    /**
     * 如果在广告插播中播放器底层出现错误
     * @param errorInfo  错误信息 {@link ErrorInfo}
     * @return 是否处理该错误
     */
    public boolean onAdError(ErrorInfo errorInfo);
}
