/*
 * Acts as one shared front for an IOTTPlayer implementation that can be installed later than
 * callers start configuring it. Until setOTTPlayerImpl installs the implementation, setters record
 * their values in fields and getters return fallbacks; setOTTPlayerImpl then replays each recorded
 * value onto it. init only stores the application, config, third-party flag and listener, and
 * checkInit starts the real init once those and the implementation are all present, at most once.
 * The implementation reports back through onInitComplete, which passes the result to the init
 * listener and to every registered listener.
 */
package com.yunos.tv.player.proxy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yunos.tv.common.prefs.ValueStore;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.player.callback.IBizCallback;
import com.yunos.tv.player.callback.ICommonBizCallback;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.callback.ITokenCallback;
import com.yunos.tv.player.callback.UserSettingCallback;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.listener.InitListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements InitListener so it can pass itself to the implementation's init and receive the
 * completion result in onInitComplete.
 */
public class OTTPlayerProxy implements InitListener, IOTTPlayer {
    private static final String TAG = "OTTPlayerProxy";

    public static final boolean IS_PLUGIN_MODE = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    static volatile OTTPlayerProxy stInstance;
    /**
     * The real implementation, null until setOTTPlayerImpl runs; it is static, so every caller of
     * getInstance shares it.
     */
    static IOTTPlayer stProxy;

    /**
     * Guarded by the class lock and set only once, by checkInit.
     */
    private boolean mHasInited = false;

    Context mContext = null;
    Application mApp = null;
    OTTPlayerConfig mCfg = null;
    boolean mIsThird = false;
    InitListener mInitListener = null;

    /**
     * Pending values for the period before stProxy exists; setOTTPlayerImpl forwards each one that
     * is non-null.
     */
    PlayerType mPrefPlayerType = null;

    /**
     * Boxed so null can mean "never set", which makes setOTTPlayerImpl skip the value instead of
     * forwarding false.
     */
    Boolean mTsEnable = null;
    /**
     * Kept even after stProxy is installed, because getYkTtid answers from this field.
     */
    String mYkTtid;

    Boolean mCloseH265 = null;

    HashMap<String, String> mUtPublicMap = null;

    Object mMtopObj = null;
    String mAppKey = null;
    String mMtopAuthCode = null;

    Handler mUTHandler = null;

    /**
     * Kept after forwarding, because getComplianceSystemProperties reads properties through it
     * directly.
     */
    ITVComplianceCallback mTVComplianceCallback;
    UserSettingCallback mUserSettingCallback = null;
    ITokenCallback mITokenCallback = null;

    IBizCallback mIBizCallback = null;
    /**
     * A set, so adding the same listener twice before replay forwards it only once.
     */
    HashSet<OnPlayerUTListener> mUTListeners = null;
    /**
     * Keyed by biz code, so a second callback added for the same code before replay replaces the
     * first one.
     */
    ConcurrentHashMap<Integer, ICommonBizCallback> mBizCallbacks = null;
    /**
     * Guarded by the class lock; it is only ever created, filled or read inside synchronized
     * blocks.
     */
    HashSet<InitListener> mInitListenerSet;

    private OTTPlayerProxy() {
    }

    public static OTTPlayerProxy getInstance() {
        if (stInstance == null) {
            synchronized (OTTPlayerProxy.class) {
                if (stInstance == null) {
                    stInstance = new OTTPlayerProxy();
                }
            }
        }

        return stInstance;
    }

    /**
     * Replays the pending state onto the new implementation. Context, ttid, compliance and biz
     * callbacks, player type and the TS and H265 flags stay in their fields, while the user
     * setting and token callbacks, UT props, MTop values, UT handler, UT listeners and biz
     * callbacks are cleared once handed over. proxy must be non-null whenever any of these values
     * is pending. It does not call checkInit, so if init ran first, the real init only starts on a
     * later call to checkInit.
     */
    public void setOTTPlayerImpl(IOTTPlayer proxy) {
        if (DebugUtils.isDebug())
            SLog.d(TAG, "setOTTPlayerImpl");
        stProxy = proxy;
        if (mContext != null)
            stProxy.initContext(mContext);
        if (mYkTtid != null)
            stProxy.setYkTtid(mYkTtid);
        if (mTVComplianceCallback != null) {
            stProxy.setComplianceCallback(mTVComplianceCallback);
        }
        if (mIBizCallback != null) {
            stProxy.setBizCallback(mIBizCallback);
        }
        if (mUserSettingCallback != null) {
            stProxy.setUserSettingCallback(mUserSettingCallback);
            mUserSettingCallback = null;
        }
        if (mITokenCallback != null) {
            stProxy.setTokenCallback(mITokenCallback);
            mITokenCallback = null;
        }
        if (mPrefPlayerType != null)
            stProxy.setPlayerType(mPrefPlayerType);
        if (mTsEnable != null)
            stProxy.setEnableTsProxy(mTsEnable);
        if (mCloseH265 != null)
            stProxy.closeH265(mCloseH265);
        if (mUtPublicMap != null) {
            stProxy.addPublicUTProp(mUtPublicMap);
            mUtPublicMap = null;
        }
        // The app key and auth code are forwarded and cleared only together with a non-null MTop
        // object.
        if (mMtopObj != null) {
            stProxy.setMTopInstance(mMtopObj, mAppKey, mMtopAuthCode);
            mMtopObj = null;
            mAppKey = null;
            mMtopAuthCode = null;
        }

        if (mUTHandler != null) {
            stProxy.setUtHandler(mUTHandler);
            mUTHandler = null;
        }

        if (mUTListeners != null) {
            for (OnPlayerUTListener item : mUTListeners)
                stProxy.addPlayerUTListener(item);

            mUTListeners.clear();
            mUTListeners = null;
        }

        if (mBizCallbacks != null) {
            for (Integer type : mBizCallbacks.keySet())
                stProxy.addCommonBizCallback(type, mBizCallbacks.get(type));

            mBizCallbacks.clear();
            mBizCallbacks = null;
        }
        if (DebugUtils.isDebug())
            SLog.d(TAG, "setOTTPlayerImpl end");
    }

    /**
     * Returns early if init has already been claimed, or if any of the application, config or
     * implementation is missing. Because the flag is never reset, a failed init is not retried by
     * later calls.
     */
    public void checkInit() {
        synchronized (OTTPlayerProxy.class) {
            if (mHasInited || mApp == null || mCfg == null || stProxy == null)
                return;
            // The flag is claimed before stProxy.init runs, so only one caller performs init.
            mHasInited = true;
        }

        if (DebugUtils.isDebug())
            SLog.d(TAG, "checkInit do init begin");
        // Runs outside the lock and passes this object as the listener, so completion comes back
        // through onInitComplete.
        stProxy.init(mApp, mCfg, mIsThird, this);
    }

    public boolean hasInitted() {
        synchronized (OTTPlayerProxy.class) {
            return mHasInited;
        }
    }

    @Override
    public PlayerType getCurPlayerType() {
        if (stProxy != null) {
            return stProxy.getCurPlayerType();
        } else {
            return null;
        }
    }

    @Override
    public PlayerType getAliPlayerType() {
        if (stProxy != null) {
            return stProxy.getAliPlayerType();
        } else {
            return null;
        }
    }

    @Override
    public void setPlayerType(PlayerType aPlayerType) {
        if (stProxy != null) {
            stProxy.setPlayerType(aPlayerType);
        } else {
            mPrefPlayerType = aPlayerType;
        }
    }

    @Override
    public boolean isThirdParty() {
        if (stProxy != null) {
            return stProxy.isThirdParty();
        } else {
            return false;
        }
    }

    @Override
    public int getHistorySpeed() {
        if (stProxy != null) {
            return stProxy.getHistorySpeed();
        } else {
            return 0;
        }
    }

    /**
     * Before an implementation exists, returns the config stored by init, or null if init has not
     * run.
     */
    @Override
    public OTTPlayerConfig getPlayerConfig() {
        if (stProxy != null) {
            return stProxy.getPlayerConfig();
        } else {
            return mCfg;
        }
    }

    @Override
    public void setEnableTsProxy(boolean aEnable) {
        if (stProxy != null) {
            stProxy.setEnableTsProxy(aEnable);
        } else {
            mTsEnable = aEnable;
        }
    }

    @Override
    public void openDebug() {
        if (stProxy != null) {
            stProxy.openDebug();
        }
    }

    @Override
    public void closeH265(boolean aClose) {
        if (stProxy != null) {
            stProxy.closeH265(aClose);
        } else {
            mCloseH265 = aClose;
        }
    }

    /**
     * With an implementation installed, it answers. Otherwise the result comes from compliance
     * properties: 1 when the server switch is off, else the configured type, defaulting to 7.
     */
    @Override
    public int getSupportDrmType() {
        if (stProxy != null) {
            return stProxy.getSupportDrmType();
        }

        boolean isServerEnable = true;
        String retStr = getComplianceSystemProperties("yingshi.ability.drm", "true");
        // Only the text "false", in any case, turns the switch off; a missing or empty property
        // falls back to "true".
        if ("false".equalsIgnoreCase(retStr)) {
            SLog.i(TAG, "server disable drm");
            isServerEnable = false;
        }

        if (isServerEnable) {
            String drmType = String.valueOf(7);
            String value = getComplianceSystemProperties("ottsdk_drm_type", drmType);

            if (SLog.isEnable())
                SLog.d(TAG, "getDrmType configValue=" + value);

            // In debug builds a system property can override the configured value, with the
            // configured value as its default.
            if (DebugUtils.isDebug())
                value = CommonUtils.getSystemProperties("debug.ottsdk.drm_type", value);

            // An empty or non-numeric value, such as "abc", fails the parse and falls through to
            // the final return of 7.
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.parseInt(value);
                } catch (Exception e) {
                }
            }
        } else {
            return 1;
        }

        return 7;
    }

    @Override
    public boolean needUseH265() {
        if (stProxy != null) {
            return stProxy.needUseH265();
        } else {
            return false;
        }
    }

    /**
     * Pending props are merged, so a key added twice keeps its last value until replay.
     */
    @Override
    public void addPublicUTProp(HashMap<String, String> aUtProp) {
        if (stProxy != null) {
            stProxy.addPublicUTProp(aUtProp);
        } else {
            if (mUtPublicMap == null)
                mUtPublicMap = new HashMap<String, String>();

            mUtPublicMap.putAll(aUtProp);
        }
    }

    /**
     * Stored whether or not the implementation exists, then forwarded if it does.
     */
    @Override
    public void setYkTtid(String aYkTtid) {
        this.mYkTtid = aYkTtid;
        if (stProxy != null)
            stProxy.setYkTtid(aYkTtid);
    }
    
    public String getYkTtid() {
        return mYkTtid;
    }

    @Override
    public void initContext(Context aContext) {
        mContext = aContext;
        if (stProxy != null)
            stProxy.initContext(aContext);

    }

    @Override
    public ValueStore getAbilityAdapter(Context aContext) {
        if (stProxy != null)
            return stProxy.getAbilityAdapter(aContext);

        return null;
    }

    @Override
    public void setComplianceCallback(ITVComplianceCallback aTVComplianceCallback) {
        mTVComplianceCallback = aTVComplianceCallback;
        if (stProxy != null) {
            stProxy.setComplianceCallback(aTVComplianceCallback);
        }
    }

    public ITVComplianceCallback getComplianceCallback() {
        return mTVComplianceCallback;
    }

    /**
     * Works with or without the implementation installed. The default is returned when no
     * compliance callback is set, when the callback gives null or an empty string, or when it
     * throws. For example, a callback returning "" for a key yields aDefault.
     */
    public String getComplianceSystemProperties(String aKey, String aDefault) {
        String retStr = aDefault;
        try {
            if (mTVComplianceCallback != null) {
                retStr = mTVComplianceCallback.getProperty(aKey);
            }
            if (TextUtils.isEmpty(retStr))
                retStr = aDefault;
        } catch (Exception e) {
        }

        return retStr;
    }

    @Override
    public void setMTopInstance(Object aMtopObj, String aAppKey, String aAuthCode) {
        if (stProxy != null)
            stProxy.setMTopInstance(aMtopObj, aAppKey, aAuthCode);
        else {
            mMtopObj = aMtopObj;
            mAppKey = aAppKey;
            mMtopAuthCode = aAuthCode;
        }
    }

    @Override
    public void setUtHandler(Handler aUtHandler) {
        mUTHandler = aUtHandler;
        if (stProxy != null)
            stProxy.setUtHandler(aUtHandler);
    }

    @Override
    public void setUserSettingCallback(UserSettingCallback aUserSettingCallback) {
        mUserSettingCallback = aUserSettingCallback;
        if (stProxy != null)
            stProxy.setUserSettingCallback(aUserSettingCallback);
    }

    @Override
    public void setTokenCallback(ITokenCallback aCallback) {
        mITokenCallback = aCallback;
        if (stProxy != null)
            stProxy.setTokenCallback(aCallback);
    }

    /**
     * Each call overwrites the earlier arguments. If the implementation is not installed yet,
     * nothing else happens until checkInit is called again.
     */
    @Override
    public void init(Application aApp, OTTPlayerConfig aConfig, final boolean aIsThird, InitListener aInitListener) {
        this.mApp = aApp;
        this.mCfg = aConfig;
        this.mIsThird = aIsThird;
        mInitListener = aInitListener;
        checkInit();
    }

    @Override
    public void setBizCallback(IBizCallback aBizCallback) {
        mIBizCallback = aBizCallback;
        if (stProxy != null)
            stProxy.setBizCallback(aBizCallback);
    }

    public IBizCallback getBizCallback() {
        return mIBizCallback;
    }

    @Override
    public void addPlayerUTListener(OnPlayerUTListener aUTListener) {
        if (stProxy != null)
            stProxy.addPlayerUTListener(aUTListener);
        else {
            if (mUTListeners == null)
                mUTListeners = new HashSet<OnPlayerUTListener>();
            mUTListeners.add(aUTListener);
        }
    }

    /**
     * Before replay, the listener is removed only from the pending set; if that set was never
     * created, the call does nothing.
     */
    @Override
    public void removePlayerUTListener(OnPlayerUTListener aUTListener) {
        if (stProxy != null)
            stProxy.removePlayerUTListener(aUTListener);
        else {
            if (mUTListeners != null && mUTListeners.contains(aUTListener))
                mUTListeners.remove(aUTListener);
        }
    }

    @Override
    public void updateAbility() {
        if (stProxy != null)
            stProxy.updateAbility();
    }

    @Override
    public void addCommonBizCallback(int aBizCode, ICommonBizCallback aBizCallback) {
        if (stProxy != null)
            stProxy.addCommonBizCallback(aBizCode, aBizCallback);
        else {
            if (mBizCallbacks == null)
                mBizCallbacks = new ConcurrentHashMap<Integer, ICommonBizCallback>();

            mBizCallbacks.put(aBizCode, aBizCallback);
        }
    }

    /**
     * Before replay, the pending entry is removed by code alone, whatever callback is passed in.
     */
    @Override
    public void removeCommonBizCallback(int aBizCode, ICommonBizCallback aBizCallback) {
        if (stProxy != null)
            stProxy.removeCommonBizCallback(aBizCode, aBizCallback);
        else {
            if (mBizCallbacks != null && mBizCallbacks.containsKey(aBizCode))
                mBizCallbacks.remove(aBizCode);
        }
    }

    /**
     * The init listener is called outside the lock. The registered set is then walked as a copy,
     * so a listener that registers or unregisters on this thread during its callback does not
     * disturb the loop.
     */
    @Override
    public void onInitComplete(boolean aSuccess) {
        if (DebugUtils.isDebug())
            SLog.d(TAG, "onInitComplete " + aSuccess);

        if (mInitListener != null)
            mInitListener.onInitComplete(aSuccess);

        synchronized (OTTPlayerProxy.class) {
            if (mInitListenerSet != null) {
                for (InitListener item : new HashSet<InitListener>(mInitListenerSet))
                    item.onInitComplete(aSuccess);
            }
        }
    }

    /**
     * Listeners registered after completion are not called for the result that has already been
     * delivered.
     */
    public void registerInitListener(InitListener aInitListener) {
        synchronized (OTTPlayerProxy.class) {
            if (mInitListenerSet == null)
                mInitListenerSet = new HashSet<InitListener>();

            mInitListenerSet.add(aInitListener);
        }
    }

    public void unregisterInitListener(InitListener aInitListener) {
        synchronized (OTTPlayerProxy.class) {
            if (mInitListenerSet != null) {
                mInitListenerSet.remove(aInitListener);
            }
        }
    }
}
