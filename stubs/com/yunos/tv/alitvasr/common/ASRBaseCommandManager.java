/* Stand-in for the TV voice assistant (ASR) SDK's command handler base: an app's handler of the
 * voice commands (play, pause, seek, episode...) the assistant sends while it is registered. No
 * assistant runs here, so no command arrives; the handler only knows whether it is registered. */
package com.yunos.tv.alitvasr.common;

import android.content.Context;

public class ASRBaseCommandManager {
    private final Context context;
    private boolean active;

    public ASRBaseCommandManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Whether the handler is registered with the assistant. */
    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
