/* Stand-in for the native media core's own player (a renderer/device that cannot be had here):
 * made only when the native library loaded, which it never does here; it plays as the
 * AndroidPlayer stand-in does. */
package com.youku.aliplayercore.player;

import android.content.Context;

public class AliPlayerCoreImpl extends AndroidPlayer {

    public AliPlayerCoreImpl(Context context) {
    }

    public AliPlayerCoreImpl(Context context, boolean lowLatencyHls) {
    }
}
