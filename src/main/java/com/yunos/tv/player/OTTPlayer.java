/*
 * Holds the player library's single shared state, created lazily by getInstance. bindContext or
 * init supply the application and its context; init also swaps in the configuration that most
 * getters read, and sets the third-party and ready flags. The host app's callbacks and listeners
 * are stored here for the player to fetch later. Writes in init and the lazy creation of the
 * background handler are serialized on lock.
 */
package com.yunos.tv.player;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.yunos.tv.common.prefs.ValueStore;

import com.yunos.tv.player.callback.IBizCallback;
import com.yunos.tv.player.callback.ICommonBizCallback;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.callback.ITokenCallback;
import com.yunos.tv.player.callback.UserSettingCallback;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.entity.TokenInfo;
import com.yunos.tv.player.listener.InitListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.proxy.IOTTPlayer;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player library's singleton: holds the application context, the configuration handed to
 * {@link #init}, the callbacks of the host app and the flags read all over the player. It is the
 * implementation that PluginApplication installs behind OTTPlayerProxy.
 */
public class OTTPlayer implements IOTTPlayer {
    private static final String TAG = "OTTPlayer";

    /** Info codes of the media player (the values of android.media.MediaPlayer). */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_RENDERING_START = 3;
    /**
     * These start out equal to the constants above; being non-final, they can be reassigned at run
     * time.
     */
    public static int bufferingStartCode = MEDIA_INFO_BUFFERING_START;
    public static int bufferingEndCode = MEDIA_INFO_BUFFERING_END;
    public static int videoRenderingStartCode = MEDIA_INFO_RENDERING_START;
    public static int mediaPreparedCode = 1;
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * volatile is needed by getInstance's double-checked locking, so no thread sees a half-built
     * instance.
     */
    private static volatile OTTPlayer stInstance;

    public final Object lock = new Object();
    public Context appContext;
    public volatile boolean initialized = false;
    public volatile boolean ready = false;
    /**
     * Both flags get the same value in init.
     */
    public boolean thirdParty = false;
    public boolean isThirdParty = false;
    public boolean neteaseInited = false;
    public boolean neteaseBundleLoaded = false;
    public boolean dnsHostDebug = false;

    /** serverType of the configuration for the pre-release servers (0 is online). */
    private static final int SERVER_TYPE_PRE = 1;

    private Application mApp;
    private String mUpsDomain = "";
    private String mPreUpsDomain = "";
    private String mDolbyAbility = "";
    private com.yunos.tv.player.dns.HttpDns mHttpInterceptor;
    private boolean mNeed4K = true;
    private int mHistorySpeed = 0;
    private int mSupportDrmType = 0;
    private Context mPluginContext;
    /**
     * A default configuration means the getters that read mConfig work before init; init keeps it
     * when it is given a null config.
     */
    private OTTPlayerConfig mConfig = new OTTPlayerConfig();
    private AppInfo mAppInfo;
    private Handler mHandler;
    private Handler mUtHandler;
    private PlayerType mPlayerType;
    private boolean mCloseH265 = false;
    private boolean mDebugOpened = false;
    private String mYkTtid;
    private Object mMtopInstance;
    private IBizCallback mBizCallback;
    private ITVComplianceCallback mComplianceCallback;
    private ITokenCallback mTokenCallback;
    private UserSettingCallback mUserSettingCallback;
    private final HashMap<String, String> mPublicUTProp = new HashMap<String, String>();
    private final Set<OnPlayerUTListener> mUTListeners = new CopyOnWriteArraySet<OnPlayerUTListener>();
    private final ConcurrentHashMap<Integer, ICommonBizCallback> mCommonBizCallbacks = new ConcurrentHashMap<Integer, ICommonBizCallback>();

    /** What the host app reports of itself (package, version, names). */
    public static class AppInfo {
        public String packageName = "";
        public String apkName = "";
        public String appName = "";
        public String productName = "";
        public String appVersion = "";
        public String versionName = "";
        public String logVersion = "";
        public int versionCode = 0;
        public int sdkVersion = Build.VERSION.SDK_INT;
    }

    private OTTPlayer() {
    }

    public static OTTPlayer getInstance() {
        // The check runs again inside the class lock so that two threads racing here create only
        // one instance.
        if (stInstance == null) {
            synchronized (OTTPlayer.class) {
                if (stInstance == null) {
                    stInstance = new OTTPlayer();
                }
            }
        }
        return stInstance;
    }

    /** Called by the plug-in application: the app that runs the player and its own context. */
    public void bindContext(Application app, Context pluginContext) {
        mApp = app;
        mPluginContext = pluginContext;
        // The app wins over the plug-in context as the source of appContext; the plug-in context
        // is still kept for getContext.
        if (app != null) {
            initContext(app);
        } else if (pluginContext != null) {
            initContext(pluginContext);
        }
    }

    @Override
    public void initContext(Context context) {
        if (context == null) {
            return;
        }
        // The singleton keeps the application context rather than whatever context it was handed,
        // and falls back to the given one when that returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The cached AppInfo is dropped so getAppInfo rebuilds it from the new context.
        mAppInfo = null;
    }

    @Override
    public void init(Application app, OTTPlayerConfig config, boolean isThird, InitListener listener) {
        synchronized (lock) {
            mApp = app;
            if (app != null) {
                initContext(app);
            }
            // A null config keeps the one already held, which is the default one on a first init.
            if (config != null) {
                mConfig = config;
            }
            thirdParty = isThird;
            isThirdParty = isThird;
            initialized = true;
            ready = true;
        }
        if (SLog.isEnable()) {
            SLog.i(TAG, "init third=" + isThird + " ccode=" + mConfig.ccode);
        }
        // The listener is called after the lock is released, and always hears success.
        if (listener != null) {
            listener.onInitComplete(true);
        }
    }

    /** Makes sure that the player has a context and a configuration before it plays. */
    public void ensureInit() {
        if (appContext == null && mApp != null) {
            initContext(mApp);
        }
        // ready means only that a context is present; it is also false when neither mApp nor
        // appContext is set.
        ready = appContext != null;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Context getContext() {
        // The plug-in's own context is preferred; appContext is the fallback.
        return mPluginContext != null ? mPluginContext : appContext;
    }

    public Application getApplication() {
        return mApp;
    }

    public AppInfo getAppInfo() {
        if (mAppInfo == null) {
            AppInfo info = new AppInfo();
            // Without a context every field keeps its default ("" or 0), and that empty info stays
            // cached until initContext clears it.
            if (appContext != null) {
                info.packageName = appContext.getPackageName();
                try {
                    PackageInfo pi = appContext.getPackageManager().getPackageInfo(info.packageName, 0);
                    info.versionName = pi.versionName == null ? "" : pi.versionName;
                    info.versionCode = pi.versionCode;
                    CharSequence label = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
                    info.appName = label == null ? "" : label.toString();
                } catch (Exception e) {
                    SLog.w(TAG, "getAppInfo " + e);
                }
                // apkName, productName, appVersion and logVersion are copies of the package name,
                // app label and version name.
                info.apkName = info.packageName;
                info.productName = info.appName;
                info.appVersion = info.versionName;
                info.logVersion = info.versionName;
            }
            mAppInfo = info;
        }
        return mAppInfo;
    }

    /** A handler on a background thread for the player's timers and reports. */
    public Handler getHandler() {
        // The background thread is created and started only once, under lock, on the first call;
        // later calls return the same handler.
        if (mHandler == null) {
            synchronized (lock) {
                if (mHandler == null) {
                    HandlerThread thread = new HandlerThread("OTTPlayer");
                    thread.start();
                    mHandler = new Handler(thread.getLooper());
                }
            }
        }
        return mHandler;
    }

    public Handler getUtHandler() {
        // Reports go to the background handler until setUtHandler supplies another one.
        return mUtHandler != null ? mUtHandler : getHandler();
    }

    @Override
    public void setUtHandler(Handler utHandler) {
        mUtHandler = utHandler;
    }

    @Override
    public OTTPlayerConfig getPlayerConfig() {
        return mConfig;
    }

    public boolean isDebug() {
        // Debug is on if openDebug was called or the configuration asks for it; the other debug
        // checks below all return this.
        return mDebugOpened || (mConfig != null && mConfig.isDebug);
    }

    public boolean isDebugMode() {
        return isDebug();
    }

    public boolean isDetailLogEnabled() {
        return isDebug();
    }

    public boolean isSurfaceDebug() {
        return isDebug();
    }

    @Override
    public void openDebug() {
        mDebugOpened = true;
    }

    public String getCcode() {
        return mConfig.ccode;
    }

    public String getCode() {
        return mConfig.ccode;
    }

    public String getLiveCcode() {
        return mConfig.liveCcode;
    }

    public String getPid() {
        return mConfig.pid;
    }

    public String getAppId() {
        return mConfig.appId;
    }

    public String getAppKey() {
        // The app key is the configuration's appId, the same value getAppId and getUtAppKey
        // return.
        return mConfig.appId;
    }

    public String getAppSecret() {
        // This comes from the configuration's drmAuthCode field.
        return mConfig.drmAuthCode;
    }

    public String getAccsAppKey() {
        return mConfig.accsAppKey;
    }

    public String getUtAppKey() {
        return mConfig.appId;
    }

    public int getLicense() {
        return mConfig.license;
    }

    public int getServerType() {
        return mConfig.serverType;
    }

    /** The UPS host of the server the app points at (online or pre-release). */
    public String getUpsDomain() {
        return mUpsDomain;
    }

    public String getPreUpsDomain() {
        return mPreUpsDomain;
    }

    public boolean isPreEnv() {
        // A serverType of 1 is pre-release; 0 (online) or any other value gives false.
        return mConfig.serverType == SERVER_TYPE_PRE;
    }

    public String getOsName() {
        return "Android";
    }

    public String getProductName() {
        return getAppInfo().productName;
    }

    public String getUserAgent() {
        AppInfo info = getAppInfo();
        // Example: package pkg.name at version 2.0 on Android 9 with model ModelX gives
        // "pkg.name/2.0 (Android 9; ModelX)".
        return info.packageName + "/" + info.versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public String getYkTtid() {
        return mYkTtid;
    }

    @Override
    public void setYkTtid(String ykTtid) {
        mYkTtid = ykTtid;
    }

    /** The user's token, asked of the host app through its token callback. */
    public String getSToken() {
        // The token is asked for on each call; without a token callback the result is an empty
        // string.
        return mTokenCallback != null ? mTokenCallback.getSToken() : "";
    }

    public String getStoken() {
        return getSToken();
    }

    public TokenInfo getTokenInfo() {
        // Only sToken is filled; the other fields of TokenInfo keep their defaults.
        TokenInfo info = new TokenInfo();
        info.sToken = getSToken();
        return info;
    }

    public String getDolbyAbility() {
        return mDolbyAbility;
    }

    public com.yunos.tv.player.dns.HttpDns getHttpInterceptor() {
        return mHttpInterceptor;
    }

    public boolean isDefinitionSmoothSwitch() {
        return mConfig.isDefinitionSmoothSwitch;
    }

    public boolean isEnableTsProxy() {
        return mConfig.enableTsProxy;
    }

    @Override
    public void setEnableTsProxy(boolean enable) {
        mConfig.enableTsProxy = enable;
    }

    public boolean isNeedConfigCenter() {
        return mConfig.isNeedConfigCenter;
    }

    public boolean isP2POpen() {
        return mConfig.isOpenP2P;
    }

    public boolean isP2pEnabled() {
        return mConfig.isOpenP2P;
    }

    public boolean isNeed4K() {
        return mNeed4K;
    }

    /**
     * Both the ad UI and the Yingshi configuration are switched off for a third-party host.
     */
    public boolean isShowAdUI() {
        return !thirdParty;
    }

    public boolean isYingshiConfig() {
        return !thirdParty;
    }

    public boolean isLifecycleManageEnabled() {
        return mConfig.enableAsyncStop;
    }

    @Override
    public boolean isThirdParty() {
        return thirdParty;
    }

    @Override
    public void setBizCallback(IBizCallback callback) {
        mBizCallback = callback;
    }

    public IBizCallback getBizCallback() {
        return mBizCallback;
    }

    @Override
    public void setComplianceCallback(ITVComplianceCallback callback) {
        mComplianceCallback = callback;
    }

    public ITVComplianceCallback getComplianceCallback() {
        return mComplianceCallback;
    }

    @Override
    public void setTokenCallback(ITokenCallback callback) {
        mTokenCallback = callback;
    }

    @Override
    public void setUserSettingCallback(UserSettingCallback callback) {
        mUserSettingCallback = callback;
    }

    public UserSettingCallback getUserSettingCallback() {
        return mUserSettingCallback;
    }

    @Override
    public void updateAbility() {
        // This recomputes only the ready flag, from whether a context is present.
        ready = appContext != null;
    }

    @Override
    public boolean needUseH265() {
        // H.265 stays allowed until closeH265(true) is called.
        return !mCloseH265;
    }

    @Override
    public void closeH265(boolean close) {
        mCloseH265 = close;
    }

    @Override
    public int getHistorySpeed() {
        return mHistorySpeed;
    }

    @Override
    public void addPublicUTProp(HashMap<String, String> publicUTProp) {
        // Entries are merged into the held map, so a key sent again overwrites the old value;
        // getPublicUTProp returns this same map.
        if (publicUTProp != null) {
            mPublicUTProp.putAll(publicUTProp);
        }
    }

    public HashMap<String, String> getPublicUTProp() {
        return mPublicUTProp;
    }

    @Override
    public void setMTopInstance(Object mtopInstance, String appkey, String authCode) {
        mMtopInstance = mtopInstance;
        // A null app key or auth code leaves the configuration as it was; a new app key becomes
        // appId, which getAppKey and getUtAppKey then return.
        if (appkey != null) {
            mConfig.appId = appkey;
        }
        if (authCode != null) {
            mConfig.mtopAuthCode = authCode;
        }
    }

    public Object getMTopInstance() {
        return mMtopInstance;
    }

    @Override
    public PlayerType getCurPlayerType() {
        // AUTO is reported until a type has been set.
        return mPlayerType != null ? mPlayerType : PlayerType.AUTO;
    }

    @Override
    public void setPlayerType(PlayerType type) {
        // The user setting callback is the app's, told by the player when it changes the type
        // itself (OTTVideoView); the app sets the type here, so it isn't told back.
        mPlayerType = type;
    }

    @Override
    public PlayerType getAliPlayerType() {
        return getCurPlayerType();
    }

    /** The DRM kinds the device offers, as the bit flags of DefinitionDetail's drm types. */
    @Override
    public int getSupportDrmType() {
        return mSupportDrmType;
    }

    @Override
    public void addPlayerUTListener(OnPlayerUTListener listener) {
        if (listener != null) {
            // The set ignores a listener added twice, and its copy-on-write behavior lets callers
            // iterate getPlayerUTListeners while listeners are added or removed.
            mUTListeners.add(listener);
        }
    }

    @Override
    public void removePlayerUTListener(OnPlayerUTListener listener) {
        mUTListeners.remove(listener);
    }

    public Set<OnPlayerUTListener> getPlayerUTListeners() {
        return mUTListeners;
    }

    @Override
    public void addCommonBizCallback(int type, ICommonBizCallback callback) {
        if (callback != null) {
            // There is one callback per type, so adding another for the same type replaces the
            // first.
            mCommonBizCallbacks.put(type, callback);
        }
    }

    @Override
    public void removeCommonBizCallback(int type, ICommonBizCallback callback) {
        // A null callback removes whatever is registered for the type; otherwise the entry is
        // removed only if it still maps to that callback.
        if (callback == null) {
            mCommonBizCallbacks.remove(type);
        } else {
            mCommonBizCallbacks.remove(type, callback);
        }
    }

    public ICommonBizCallback getCommonBizCallback(int type) {
        // Returns null when no callback is registered for the type.
        return mCommonBizCallbacks.get(type);
    }

    @Override
    public ValueStore getAbilityAdapter(Context context) {
        return AbilityManager.getAbilityAdapter(context);
    }

    public boolean isMainThread() {
        // True only on the thread that runs the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
