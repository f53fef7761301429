/*
 * Holds the state of the native player library that the Core player depends on, as flags read by
 * AbilityManager. ISoLoadListener callbacks update those flags: onLoaded enables both flags and
 * asks OTTPlayerProxy to refresh abilities, while onError, when it counts, leaves aliDnaEnabled
 * false. setRemoteSoEnabled(true) before a successful load clears all flags until onLoaded, and
 * false sets them back.
 */
package com.yunos.tv.player.manager;

import com.yunos.tv.player.listener.ISoLoadListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.proxy.OTTPlayerProxy;

public class SoLoadManager {
    /**
     * Created lazily on the first getInstance call.
     */
    static SoLoadManager instance = null;

    private boolean initialized = false;
    public boolean aliCoreEnabled = true;
    public boolean aliDnaEnabled = true;
    public boolean soLoadAllowed = true;
    private boolean remoteSoEnabled = false;
    /** Whether the native library has loaded, whether its loading has ended (loaded or failed),
     * and whether the player was rebuilt on it since (MediaPlayerWrapper.recycle). */
    public boolean hasLoadSuccess = false;
    public boolean hasLoadFinish = false;
    public boolean hasRecycleAfterLoad = false;
    /**
     * Callbacks that move the flags through init, loaded and error states.
     */
    ISoLoadListener soLoadListener = new ISoLoadListener() {
        @Override
        public void onInit() {
            if (SLog.isEnable()) {
                SLog.d("SoLoadManager", "onInit");
            }
            initialized = true;
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadFinish(boolean success) {
        }

        @Override
        public void onLoaded() {
            if (SLog.isEnable()) {
                SLog.d("SoLoadManager", "onLoaded");
            }
            hasLoadSuccess = true;
            hasLoadFinish = true;
            initialized = true;
            aliDnaEnabled = true;
            aliCoreEnabled = true;
            // Abilities are refreshed so the player type and ability string see the newly enabled
            // library.
            OTTPlayerProxy.getInstance().updateAbility();
        }

        @Override
        public void onError(int errorCode) {
            if (SLog.isEnable()) {
                SLog.d("SoLoadManager", "onError " + errorCode);
            }
            // Errors count only while remote loading is enabled.
            if (!remoteSoEnabled) {
                if (SLog.isEnable()) {
                    SLog.d("SoLoadManager", "onError when enableRemoteSo=false, ignore");
                }
                return;
            }
            // setRemoteSoEnabled(true) clears both enable flags before a load, so an error counts
            // only in that state and before any success.
            if (hasLoadSuccess || aliDnaEnabled || aliCoreEnabled) {
                if (SLog.isEnable()) {
                    SLog.d("SoLoadManager", "onError when already success, ignore");
                }
                return;
            }
            initialized = true;
            hasLoadFinish = true;
            // Leaving aliDnaEnabled false makes every AbilityManager check that needs both flags
            // choose Android.
            aliDnaEnabled = false;
            aliCoreEnabled = true;
        }
    };

    private SoLoadManager() {
    }

    public static SoLoadManager getInstance() {
        if (instance == null) {
            instance = new SoLoadManager();
        }
        return instance;
    }

    /**
     * true clears the flags unless a load already succeeded; false restores all three, whatever
     * loading did.
     */
    public void setRemoteSoEnabled(boolean enabled) {
        if (SLog.isEnable()) {
            SLog.d("SoLoadManager", "setRemoteSoEnable " + enabled);
        }
        remoteSoEnabled = enabled;
        if (enabled) {
            if (hasLoadSuccess) {
                if (SLog.isEnable()) {
                    SLog.d("SoLoadManager", "setRemoteSoEnable when already loaded, ignore");
                }
            } else {
                aliCoreEnabled = false;
                aliDnaEnabled = false;
                soLoadAllowed = false;
            }
        } else {
            aliCoreEnabled = true;
            aliDnaEnabled = true;
            soLoadAllowed = true;
        }
    }
}
