package com.yunos.tv.image.stat;

import com.taobao.phenix.i.b;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.yunos.tv.image.stats.ImageLoadStats;

import java.io.IOException;

/**
 * Hears each image load's outcome and counts it in ImageLoadStats, a failure by its kind.
 */
public class ImageStatsListener implements b.StatsListener {

    public void onSuccess(boolean fromNetwork) {
        ImageLoadStats.onSuccess(fromNetwork);
    }

    public void onFail(Exception e, boolean fromNetwork) {
        ImageLoadStats.onFail(codeOf(e), fromNetwork);
    }

    /** 101 an error status, 100 another network failure, 102 no image decoded, 103 the rest. */
    static int codeOf(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof HttpCodeResponseException) {
                return 101;
            }
            if (t instanceof IOException) {
                return 100;
            }
        }
        return e == null ? 102 : 103;
    }
}
