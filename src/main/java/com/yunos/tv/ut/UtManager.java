/*
 * Collects app analytics events, adds shared device and account fields, and hands them to the
 * AnalyticsManager singleton through one of three send paths. initAnalytics must run first. Until
 * the underlying SDK reports ready, sendInternal keeps rescheduling events. After that it adds the
 * common fields and routes by event name: click names go to sendEvent, exposure names to
 * sendPageEvent, and everything else to mapPageName. The class also serves as the CacheCountable
 * that flushes queued CachedEvents in batches. The flush is re-armed through the SDK handler when
 * events remain.
 */
package com.yunos.tv.ut;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.AnalyticsMgr;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.DeviceIdUtils;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.youku.tv.stats.StatEvent;
import com.yunos.tv.yingshi.analytics.AnalyticsManager;
import com.yunos.tv.yingshi.analytics.UtEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Eager singleton: the private constructor means every caller shares this one instance and its
 * extPid, reportCount and cachedEvents state.
 */
public class UtManager implements AnalyticsManager.CacheCountable {

    public static final int DEFAULT_UT_REPORT_COUNT = 10;

    public static final int Optimize_Memory_Count = 5;

    public static String controlNameKey = "controlname";

    /**
     * Batch size returned by getCount; setReportCount can change it at runtime.
     */
    protected int reportCount = DEFAULT_UT_REPORT_COUNT;

    private static String tclProductId = "YOUR_TCL_PID";

    protected static UtManager instance = new UtManager();

    private AtomicInteger eventCounter = new AtomicInteger(100);
    private ConcurrentHashMap<String, Integer> keyCounts = new ConcurrentHashMap<>(100);
    private ConcurrentHashMap<Integer, String> idNames = new ConcurrentHashMap<>(100);

    /**
     * Pending events drained by setCount; the field is reassigned on each flush, so read it only
     * through this instance.
     */
    protected List<CachedEvent> cachedEvents = new LinkedList<CachedEvent>();

    public static UtManager getInstance() {
        return instance;
    }

    private UtManager() {
    }

    /**
     * 初始化统计模块
     */
    public void initAnalytics(String authCode, String homeActivityPath, long onCreateTime) {
        // The order matters: SDK init first, then the platform-specific setup and upload flag,
        // then host overrides, and finally the user ids. Each later step checks
        // AnalyticsManager.getInstance() because init may have thrown.
        String versionName = BusinessConfig.getAppVersionName();

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(
                    "UtManager",
                    "homeActivityPath=" + homeActivityPath + ",onCreateTime=" + onCreateTime
                            + ",versionName=" + versionName);
        }

        try {
            AnalyticsManager.init(BusinessConfig.getApplication(), AppConfig.UT_APP_KEY, authCode, versionName,
                    BusinessConfig.getPid(), AppConfig.UT_CHANNEL, homeActivityPath, onCreateTime);

            if (AccountManager.getInstance().isXiaoMiPlatform) {
                initXiaoMiUtSdk();
            }

            // Real-time upload is turned on only when both the build debug flag and the debug
            // system property are set.
            setUploadEnabled(BusinessConfig.debugEnabled && SystemPropertyUtil.isDebugUtEnabled());
        } catch (Exception e) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.logException("UtManager", "Analytics init error.", e);
            }
        }

        // This is the exact negation of the upload condition above, so host overrides are applied
        // only when real-time debug upload is off. Each host falls back to the literal default
        // passed to getDomain.
        if (!BusinessConfig.debugEnabled || !SystemPropertyUtil.isDebugUtEnabled()) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("UtManager", "setHost4TimeAdjustService and  setHostPort4Http");
            }

            String domain = DeviceInfo.getDomain("api.m.taobao.com");
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("UtManager", "UTsetHost4TimeAdjustService " + "domain=" + domain + ", default=api.m.taobao.com");
            }

            String adashdomain = DeviceInfo.getDomain("adash.m.taobao.com");
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("UtManager", "UTsetHostPort4Http " + "adashdomain=" + adashdomain + ", default=adash.m.taobao.com");
            }

            if (AnalyticsManager.getInstance() != null) {
                AnalyticsManager.getInstance().setHosts(domain, adashdomain);
            }
        }

        // Runs even when init failed; refreshSession is a no-op while AnalyticsManager has no
        // instance.
        refreshSession();
    }

    protected void initXiaoMiUtSdk() {
        // 小米平台下的设置
        Log.d("UtManager", "initXiaoMiUtSdk");
        if (AnalyticsManager.getInstance() != null) {
            AnalyticsManager.getInstance().initXiaoMiUtSdk(BusinessConfig.getApplication(),
                    BusinessConfig.getPid());
        }
    }

    /**
     * Call again after login or logout so the SDK reports the current account id and name.
     */
    public void refreshSession() {
        if (AnalyticsManager.getInstance() != null) {
            AnalyticsManager.getInstance().updateUserIds(LoginManager.instance().getYoukuID(), LoginManager.instance().getYoukuName());
        }
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        if (AnalyticsManager.getInstance() != null) {
            AnalyticsManager.getInstance().enableRealTimeLog(uploadEnabled, DeviceInfo.getUUID());
        }
    }

    /**
     * Decides AV data upload in priority order: a forced flag from AccountManager wins, then the
     * config switch with D-mode sampling, then a debug-only system property override.
     */
    public void enableAvDataUpload() {
        if (AnalyticsManager.getInstance() != null) {
            boolean enable;
            AccountManager accountManager = AccountManager.getInstance();

            if (accountManager.isAvUploadForced()) {
                enable = true;
            } else {
                // The default depends on mode: with no config value, upload is on normally and off
                // in D mode.
                enable = "true".equalsIgnoreCase(DeviceInfo.getConfigValue("yingshi_av_upload", accountManager.isInDMode() ? "false" : "true"));
                if (enable && accountManager.isInDMode()) {
                    // D模式下根据配置进行采样上传
                    String sample = DeviceInfo.getConfigValue("yingshi_av_upload_sample_rate", "10");
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug("UtManager", "DMode type enabled yingshi_av_upload, try calc sampleRate. sample=" + sample);
                    }
                    // A non-numeric config value keeps the default of 10; the result is then
                    // clamped to 0..100 percent.
                    int sampleRate = 10;
                    try {
                        sampleRate = Integer.valueOf(sample);
                    } catch (NumberFormatException e) {
                    }
                    if (sampleRate < 0) sampleRate = 0;
                    if (sampleRate > 100) sampleRate = 100;
                    // 千分比
                    final int max = 1000;
                    // Converts the percent into per-mille and keeps upload only when the draw from
                    // 0..999 is at most this value. For sampleRate 10, random is 100, so draws
                    // 0..100 keep upload, about 10.1% of devices. For sampleRate 0, only a draw of
                    // 0 keeps it.
                    int random = sampleRate * 10;
                    Random rand = new Random();
                    if (random < rand.nextInt(max)) {
                        // 所有数据都不上传
                        enable = false;
                        if (Logger2.isLoggable(Log.WARN)) {
                            Logger2.warn("UtManager", "disableAvDataUpload because of sampleRate");
                        }
                    }
                }

                // Only reached in the non-forced branch; a debug build can re-enable upload that
                // config or sampling turned off.
                if (!enable && BusinessConfig.debugEnabled) {
                    // 调测模式下，可强制打开
                    enable = "true".equalsIgnoreCase(DeviceInfo.getSystemProperty("debug.av.upload"));
                }
            }
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("UtManager", "enableAvDataUpload enable=" + enable);
            }
            AnalyticsManager.getInstance().setAvEnable(enable);
        } else {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("UtManager", "enableAvDataUpload enable faile");
            }
        }
    }

    private final String extPidKey = "ext_pid";
    private String extPid = "";

    /**
     * Stores the id for addCommonFields, which adds it to every later event, and also pushes it
     * into the player's public properties. A null id is stored as an empty string.
     */
    public void setExtPid(String y520Pid) {
        this.extPid = y520Pid == null ? "" : y520Pid;

        // set into player
        HashMap<String, String> map = new HashMap<>();
        map.put(extPidKey, extPid);
        OTTPlayerProxy.getInstance().addPublicUTProp(map);
    }

    /**
     * 组装UT发送字段
     *
     * @param utArgs
     */
    public void sendEvent(UTArgs utArgs) {
        // Unlike dispatchEvent, a null argument here throws instead of being logged.
        if (utArgs == null) {
            throw new IllegalArgumentException("utArgs=null");
        }

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("UtManager", "utArgs:" + utArgs);
        }

        UtEvent utEvent = new UtEvent(utArgs.getEventId());
        utEvent.setPageName(utArgs.getPageName());
        // Formatting happens after the page name is read and before the args are attached, so the
        // event carries the formatted data.
        utArgs.formatUtargsData();
        utEvent.setUtArgs(utArgs);

        // Goes through sendInternal, so the event waits for SDK init and is routed by its name.
        sendAsync(utEvent);
    }

    public void sendEvent2201(UTArgs utArgs) {
        if (utArgs == null) {
            throw new IllegalArgumentException("utArgs=null");
        }

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("UtManager", "send2201 utArgs:" + utArgs);
        }

        UtEvent utEvent = new UtEvent(utArgs.getEventId());
        utEvent.setPageName(utArgs.getPageName());
        utArgs.formatUtargsData();
        utEvent.setUtArgs(utArgs);

        // Bypasses the init wait and name-based routing: common fields are added with isLogin true
        // and the event is sent straight to the page-event path.
        forwardEvent2201(addCommonFields(utEvent));
    }

    public void sendEvent2101(UTArgs utArgs) {
        if (utArgs == null) {
            throw new IllegalArgumentException("utArgs=null");
        }

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("UtManager", "send2101 utArgs:" + utArgs);
        }

        UtEvent utEvent = new UtEvent(utArgs.getEventId());
        utEvent.setPageName(utArgs.getPageName());
        utArgs.formatUtargsData();
        utEvent.setUtArgs(utArgs);

        // Same as sendEvent2201 but always sent through the click-event path, whatever the event
        // name.
        forwardEvent2101(addCommonFields(utEvent));
    }

    /**
     *
     * Tbs事件发送（Ut）
     *
     * @param eventId 事件Id
     * @param pageName Page名称
     * @param properties 事件属性
     *
     * 此接口只用于Tbs事件，pageName可以不设置
     * 对于应用内部事件，请使用 {@link #sendEvent(UTArgs)}
     *
     * @see UtEvent
     */
    @Deprecated
    public void sendTbsEvent(String eventId, String pageName, Map<String, String> properties) {
        sendTbsEventFull(eventId, pageName, properties, null);
    }

    /**
     * 只用于Tbs事件，建议使用{@link #dispatchEvent(UtEvent,boolean)}/{@link #sendAnalyticsEvent(UtEvent)}
     */
    @Deprecated
    public void sendTbsEventFull(String eventId, String pageName, Map<String, String> properties, TBSInfo tbsInfo) {
        // An empty pageName falls back to the tbsInfo internal source when one is present.
        if (TextUtils.isEmpty(pageName) && tbsInfo != null && !TextUtils.isEmpty(tbsInfo.tbsFromInternal)) {
            pageName = tbsInfo.tbsFromInternal;
        }

        Map<String, String> prop = TBSInfo.getUTFromMap(properties, tbsInfo);

        UtEvent utEvent = new UtEvent(eventId);
        utEvent.setPageName(pageName);
        utEvent.setProperties(prop);

        sendAsync(utEvent);
    }

    /**
     * 应用内部事件发送
     *
     * @param event
     */
    public void sendAnalyticsEvent(UtEvent event) {
        // Equivalent to dispatchEvent(event, true), so login fields are added when the user is
        // logged in.
        dispatchEvent(event, true);
    }

    /**
     * 应用内部事件发送
     *
     * @param event
     * @param isLogin
     */
    public void dispatchEvent(UtEvent event, boolean isLogin) {
        // A null event is only logged at error level; nothing is sent or scheduled.
        if (event == null) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("UtManager", "args=" + event);
            }
        } else {
            sendInternal(event, isLogin);
        }
    }

    /**
     * 只用于Tbs事件
     *
     * @param eventId
     * @param properties
     * @param tbsInfo
     */
    @Deprecated
    public void sendTbsEventWithInfo(String eventId, Map<String, String> properties, TBSInfo tbsInfo) {
        sendTbsEventFull(eventId, null, properties, tbsInfo);
    }

    /**
     * Despite its name, this passes the listener to the SDK's sendAvEvent; it does nothing before
     * init.
     */
    public void setListener(StatEvent listener) {
        if (AnalyticsManager.getInstance() != null) {
            AnalyticsManager.getInstance().sendAvEvent(listener);
        }
    }

    protected UtEvent addCommonFields(UtEvent utEvent) {
        return addCommonFields(utEvent, true);
    }

    /**
     * Fills the event's property map in place and returns the same event, or null for a null
     * event. Values already set by the caller for yt_id, yt_name and is_login are kept. Every
     * other key is written without a containsKey check.
     */
    protected UtEvent addCommonFields(UtEvent event, boolean isLogin) {
        if (event == null) {
            return null;
        }

        if (event.properties == null) {
            event.properties = new HashMap<>();
        }
        Map<String, String> map = event.properties;

        try {
            // is_login is "true" only when the caller allows login fields and LoginManager reports
            // a UT login. Passing isLogin false records "false" and omits the id and name.
            boolean loggedIn = isLogin && LoginManager.instance().isLoginUT();
            if (loggedIn) {
                if (!map.containsKey("yt_id")) {
                    MapUtils.putValue(map, "yt_id", LoginManager.instance().getYoukuID());
                }
                if (!map.containsKey("yt_name")) {
                    MapUtils.putValue(map, "yt_name", LoginManager.instance().getYoukuName());
                }
            }

            if (!map.containsKey("is_login")) {
                MapUtils.putValue(map, "is_login", String.valueOf(loggedIn));
            }
            MapUtils.putValue(map, "uuid", DeviceInfo.getUUID());
            MapUtils.putValue(map, "product_name", DeviceInfo.getProductName());

            MapUtils.putValue(map, "pid", BusinessConfig.getYkPid());
            MapUtils.putValue(map, "guid", DeviceIdUtils.getGuid(BusinessConfig.getAppContext()));
            MapUtils.putValue(map, "device_model", Build.MODEL);
            MapUtils.putValue(map, "version_code", BusinessConfig.getVersionCode(BusinessConfig.getAppContext()));
            MapUtils.putValue(map, "package_name", BusinessConfig.getAppContext().getPackageName());

            MapUtils.putValue(map, extPidKey, extPid);

            // 机型字段名为bi_device_model
            String biModel = null;
            // Which system property supplies the model depends on whether the configured pid
            // equals tclProductId.
            if (tclProductId.equals(BusinessConfig.getYkPid()))
                biModel = DeviceInfo.getSystemProperty("persist.sys.tcl.model");
            else
                biModel = DeviceInfo.getSystemProperty("persist.product.device.model");

            // 预防为空
            if (TextUtils.isEmpty(biModel)) {
                // An empty model is reported as the literal string "null" so the key is always
                // present.
                MapUtils.putValue(map, "bi_device_model", "null");
            } else {
                MapUtils.putValue(map, "bi_device_model", biModel);
            }
            Log.d("UtManager", "device bi_model=" + biModel);

            String sn = Build.SERIAL;
            if (TextUtils.isEmpty(sn)) {
                // An empty serial is reported as "unknow".
                sn = "unknow";
            }
            if (BusinessConfig.debugEnabled) {
                Log.d("UtManager", "device sn=" + sn);
            }

            MapUtils.putValue(map, "sn", sn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event;
    }

    /**
     * Plain holder for a queued event; setCount rebuilds each one into a UtEvent.
     */
    public static class CachedEvent {
        public String eventId;
        public String pageName;
        public Map<String, String> args;
    }

    /**
     * Every async caller here sends with isLogin true; only dispatchEvent can pass false.
     */
    private void sendAsync(final UtEvent event) {
        sendInternal(event, true);
    }

    private void sendInternal(final UtEvent event, final boolean isLogin) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("UtManager", "mSendProxy utSend " + " args:" + event);
        }

        // Checked after the debug log so a null event is still logged, then dropped.
        if (event == null) {
            return;
        }

        // While init is incomplete, the event is rescheduled every 5 s with no retry limit. The
        // retry keeps the isLogin value that this call was given.
        if (!AnalyticsMgr.c || AnalyticsManager.getInstance() == null) {
            //阿里的统计初始化未完成，5s后再重试
            //初始化未完成数据不需要共通字段，在数据真正上报时填充
            TaskExecutor.schedule(new Callable() {
                @Override
                public Object call() throws Exception {
                    sendInternal(event, isLogin);
                    return null;
                }
            }, 5000, TimeUnit.MILLISECONDS);
        } else {
            try {
                // Common fields are added only once the SDK is ready, so a rescheduled event picks
                // up the account state at the moment it is actually sent.
                UtEvent analyticsEvent = addCommonFields(event, isLogin);
                String eventName = analyticsEvent.getEventName();

                //点击事件走2101接口
                if (!TextUtils.isEmpty(eventName)
                        && eventName.toLowerCase().startsWith("click")) {
                    forwardEvent2101(analyticsEvent);
                    return;
                }

                //曝光事件走2201接口
                if (isExposureEvent(eventName)) {
                    forwardEvent2201(analyticsEvent);
                    return;
                }

                // Events that are neither clicks nor exposures go through mapPageName.
                if (AnalyticsManager.getInstance() != null) {
                    AnalyticsManager.getInstance().mapPageName(analyticsEvent);
                    return;
                }

                if (AnalyticsManager.getInstance() == null) {
                    if (Logger2.isLoggable(Log.ERROR)) {
                        Logger2.error("UtManager", "UT error. Analytics.getInstance()=null");
                    }
                }

            } catch (Exception e) {
                if (Logger2.isLoggable(Log.ERROR)) {
                    Logger2.logException("UtManager", "_utSend exception=", e);
                }
            }

            // Reached only when a branch did not return, that is after a caught exception or a
            // missing instance.
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("UtManager", "UT error. Analytics.getInstance()=null");
            }
        }
    }

    /**
     * The contains check already covers the "exposure_" prefix. "item_exposure" and "EXP_card"
     * match, while "expand" does not, because "exp_" must be a prefix with the underscore.
     */
    protected boolean isExposureEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            String event = eventName.toLowerCase();
            return event.startsWith("exp_") || event.startsWith("exposure_") || event.contains("exposure");
        }
        return false;
    }

    /**
     * Sends through sendPageEvent and returns. The trailing error log runs only when the instance
     * is missing or the send threw.
     */
    protected void forwardEvent2201(final UtEvent args) {

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("UtManager", "mSendProxy utSend2201 " + " args=" + args);
        }

        try {
            if (AnalyticsManager.getInstance() != null) {
                AnalyticsManager.getInstance().sendPageEvent(args);
                return;
            }

            if (AnalyticsManager.getInstance() == null) {
                if (Logger2.isLoggable(Log.ERROR)) {
                    Logger2.error("UtManager", "UT error. Analytics.getInstance()=null");
                }
            }
        } catch (Exception e) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.logException("UtManager", "_utSend2201 exception e", e);
            }
        }

        if (Logger2.isLoggable(Log.ERROR)) {
            Logger2.error("UtManager", "UT error. _utSend2201Exception");
        }
    }

    /**
     * Same structure as forwardEvent2201 but uses the SDK's sendEvent.
     */
    private void forwardEvent2101(final UtEvent args) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("UtManager", "mSendProxy utSend2101 " + " args=" + args);
        }

        try {
            if (AnalyticsManager.getInstance() != null) {
                AnalyticsManager.getInstance().sendEvent(args);
                return;
            }

            if (AnalyticsManager.getInstance() == null) {
                if (Logger2.isLoggable(Log.ERROR)) {
                    Logger2.error("UtManager", "UT error. Analytics.getInstance()=null");
                }
            }
        } catch (Exception e) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.logException("UtManager", "_utSend2101 exception e", e);
            }
        }

        if (Logger2.isLoggable(Log.ERROR)) {
            Logger2.error("UtManager", "UT error. _utSend2101Exception");
        }
    }

    public void setReportCount(int count) {
        this.reportCount = count;
    }

    @Override
    public int getCount() {
        return reportCount;
    }

    /**
     * Flushes up to number queued events through sendAsync. A number of -1, or one at least the
     * queue size, sends everything and starts a fresh list. Otherwise the first number are sent
     * and the rest stay queued. For example, with 25 queued and number 10, events 0..9 are sent
     * and 15 remain.
     */
    @Override
    public void setCount(int number) {
        List<CachedEvent> cachedList;
        int size = cachedEvents.size();
        if (size > 0) {
            //number为-1时，全部发送
            if (-1 == number
                    || size <= number) {
                //直接使用全部发送
                cachedList = cachedEvents;
                cachedEvents = new LinkedList<CachedEvent>();
            } else {
                //按照配置拆分
                cachedList = cachedEvents.subList(0, number);
                cachedEvents = cachedEvents.subList(number, size);
            }

            if (cachedList != null) {
                for (int i = 0; i < cachedList.size(); i++) {
                    CachedEvent event = cachedList.get(i);
                    UtEvent args = new UtEvent(event.eventId);
                    args.setPageName(event.pageName);
                    args.setProperties(event.args);
                    sendAsync(args);
                }
            }

            // When events remain, any pending flush message is replaced by one that fires 3 s
            // later carrying this instance, so only one delayed flush is outstanding. Without a
            // handler, the remainder waits for the next call.
            if (getUtHandler() == null) {
                if (Logger2.isLoggable(Log.ERROR)) {
                    Logger2.error("UtManager", "reportCacheUtEvent Analytics init error getUtHandler()=null.");
                }
            } else {
                // 剩余的UT会根据间隔重复发送
                if (cachedEvents != null && cachedEvents.size() > 0) {
                    // 34835: 缓存UT上报消息
                    getUtHandler().removeMessages(34835);
                    Message message = getUtHandler().obtainMessage(34835);
                    message.obj = this;
                    getUtHandler().sendMessageDelayed(message, 3000);
                }
            }
        }
    }

    /**
     * Returns null until AnalyticsManager has an instance.
     */
    public Handler getUtHandler() {
        if (AnalyticsManager.getInstance() != null) {
            return AnalyticsManager.getInstance().getHandler();
        }

        return null;
    }
}
