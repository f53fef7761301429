/*
 * Builds the MediaPlayerCore for a playback. A debug flag selects SystemMediaPlayer. Otherwise an
 * AliPlayerWrapper is taken from the MediaPreloader when multi-player is on, or when both a
 * preloader and a player object are supplied; in all other cases the wrapper is built directly. A
 * player taken from the preloader is linked to the preloader's next player and has its injector
 * tag reset. The definition and smoothChangeDataSource arguments are not read.
 */
package com.yunos.tv.player.media.ad;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.impl.AliPlayerWrapper;
import com.yunos.tv.player.media.impl.MediaPreloader;
import com.yunos.tv.player.media.impl.SystemMediaPlayer;

public class PlayerFactory {

    public static MediaPlayerCore create(Context context,
                                         int definition,
                                         boolean smoothChangeDataSource,
                                         Object objPlayer,
                                         int injectTag,
                                         MediaPreloader preloader,
                                         AliPlayerType playerType) {

        MediaPlayerCore player = null;

        // The flag defaults to false, so the platform player is used only when the debug flag is
        // set.
        boolean sys_player = DebugConfig.getDebugFlag("debug.ottsdk.sys_player", false);

        if (sys_player) {
            player = new SystemMediaPlayer(context, objPlayer);
        } else {
            // 播放器实例创建逻辑
            try {
                if (preloader != null && preloader.isMultiPlayerEnabled()) {
                    // 多播放器框架初始化
                    preloader.setPlayerType(playerType);
                    player = preloader.takePlayer(context, (objPlayer instanceof AliPlayer) ?
                            (AliPlayer) objPlayer : null);
                    preloader.updateNextPlayer();
                    if (player instanceof AliPlayerWrapper) {
                        ((AliPlayerWrapper) player).resetPlayerInjecter(injectTag);
                    }
                } else {
                    // A non-AliPlayer object is passed on as null, which makes takePlayer rebuild
                    // both preloaded players.
                    if (null != objPlayer && null != preloader) {
                        AliPlayer sdkPlayer = null;
                        if (objPlayer instanceof AliPlayer) {
                            sdkPlayer = (AliPlayer) objPlayer;
                        }
                        preloader.setPlayerType(playerType);
                        player = preloader.takePlayer(context, sdkPlayer);
                        preloader.updateNextPlayer();
                        if (player instanceof AliPlayerWrapper) {
                            ((AliPlayerWrapper) player).resetPlayerInjecter(injectTag);
                        }
                    }
                    if (player == null) {
                        player = new AliPlayerWrapper(context, objPlayer, injectTag, playerType);
                    }
                }
            } catch (Throwable e) {
                // Any throwable from the preloader path, including one from updateNextPlayer, is
                // replaced by a directly built wrapper.
                player = new AliPlayerWrapper(context, objPlayer, injectTag, playerType);
                e.printStackTrace();
            }
        }

        return player;
    }
}
