/*
 * Declares one factory method that builds a full player view for a context.
 */
package com.yunos.tv.player.proxy;

import android.content.Context;

import com.yunos.tv.player.media.FullPlayerApi;

public interface IVideoViewFactory {
    public FullPlayerApi createVideoView(Context context);
}
