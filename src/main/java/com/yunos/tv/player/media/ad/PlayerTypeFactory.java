/*
 * Maps a definition code to a UrlLoader: 0 and 1 give TaotvUrlProvider, 7 and 9 give
 * UpsUrlProvider, and every other code returns null, which callers must handle.
 */
package com.yunos.tv.player.media.ad;

import android.content.Context;

import com.yunos.tv.player.media.impl.TaotvUrlProvider;
import com.yunos.tv.player.media.impl.UpsUrlProvider;

public class PlayerTypeFactory {

    public static UrlLoader create(Context context, int definition) {
        UrlLoader loader = null;
        switch (definition) {
            case 0:       // 播放器为老的数据源
            case 1:
                loader = new TaotvUrlProvider(context);
                break;
            case 7:     // 播放器为ups数据源
            case 9:      // 播放器为ups数据源
                loader = new UpsUrlProvider(context);
                break;
            default:
                break;
        }

        return loader;
    }
}
