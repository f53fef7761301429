/*
 * Central analytics front end: init builds one process-wide instance that owns a background
 * HandlerThread, UT setup, app-monitor registration and an optional AV sender. sendEvent,
 * sendPageEvent, mapPageName and sendAvEvent only wrap their argument in a Message and post it, so
 * the reporting work runs on that thread one message at a time in posting order. MessageDispatcher
 * unpacks each message by its what code and builds the UT event, AV payload or app-monitor call
 * there. enableRealTimeLog, updateUserIds and clearCache instead call through directly on the
 * caller's thread. PageEvent and CacheCountable are the event and counter types the dispatcher
 * works with.
 */
package com.yunos.tv.yingshi.analytics;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.quavazo.data.AvReporter;
import com.ut.mini.a_2;
import com.ut.mini.c_2;
import com.ut.mini.e;
import com.ut.mini.g;
import com.youku.tv.stats.AvcInitializer;
import com.youku.tv.stats.StatEvent;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.config.BusinessConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsManager {
    /**
     * UT 接入配置
     */
    public static final String CIBN_XIAOMI_TTID = "YOUR_TTID";
    public static final String CIBN_XIAOMI_APPKEY = "YOUR_APPKEY";
    public static final String CIBN_XIAOMI_LOGNAME = "xiaomi";
    public static final String CIBN_XIAOMI_APPID = "YOUR_APPID";

    public static final int MAX_UT_REPORT_COUNT = -1;
    /**
     * These what codes select the case in MessageDispatcher, so each must stay distinct. No method
     * of this class posts the cached-report, clear-cache or AM codes; callers send those through
     * the handler from getHandler.
     */
    public static final int MSG_SEND_UT_EVENT_REPORT_CACHED = 34835;
    public static final int MSG_SEND_UT_EVENT_CLEAR_CACHED = 34836;
    public static final int MSG_SEND_UT_EVENT_MAP_PAGENAME = 34837;
    public static final int MSG_SEND_AV_EVENT = 34839;
    public static final int MSG_SEND_AM_EVENT = 34840;
    public static final int MSG_SEND_UT_2101 = 34841;
    public static final int MSG_SEND_UT_2201 = 34848;

    /**
     * Set by the first init call and never reset afterwards.
     */
    private static AnalyticsManager instance;
    private Application application;
    private boolean avEnabled = false;
    /**
     * Only initXiaoMiUtSdk sets this. The constructor's own initXiaomiUt call leaves it false, so
     * initXiaoMiUtSdk can still start UT a second time with the class constants.
     */
    private boolean xiaomiUtInited = false;
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so MessageDispatcher runs on that thread and not on the
     * main thread.
     */
    private Handler handler;
    /**
     * Assigned only in initAvTransmit, and never set back to null afterwards.
     */
    private AvReporter avSender;
    private List<Object> pendingEvents = new ArrayList<Object>();

    /**
     * Builds the instance on the first call only; any later call just logs and ignores all of its
     * arguments.
     */
    public static void init(final Application app, final String utAppkey, final String utSecret, final String logName,
                            final String ttid, final String yunosAppkey, final String yunosSecret, final long userId) {
        if (instance == null) {
            instance = new AnalyticsManager(app, utAppkey, utSecret, logName, ttid, yunosAppkey);
        } else {
            Log.d("Analytics", "Analytics::init has inited.");
        }
    }

    @TargetApi(15)
    private AnalyticsManager(final Application app, final String utAppkey, final String utSecret, final String logName,
                             final String ttid, final String yunosAppkey) {
        application = app;

        // The thread must be started before its looper is read. getLooper waits until the started
        // thread has prepared its looper.
        handlerThread = new HandlerThread("YingshiUTThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new MessageDispatcher());

        /**
         * 初始化UT
         */
        Log.i("Analytics", "initUt:=");
        initXiaomiUt(app, utAppkey, utSecret, logName, ttid);

        Log.i("Analytics", "initcrash:=");

        /**
         * 性能监控初始化
         */
        Log.i("Analytics", "initappM:=");
        // initAppMonitor catches its own exceptions, so construction goes on to the AV step. That
        // step returns at once here, because avEnabled is still false, which leaves avSender null
        // until setAvEnable(true).
        initAppMonitor();

        /**
         * 初始化av
         */
        initAvTransmit(app);
    }

    /**
     * Returns null until init has run, so calls through it must come after init.
     */
    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void onAppInit(final Application app, final String sourceMode) {
    }

    /**
     * Drops the event, with only a debug log, while AV is off or the sender failed to start. The
     * check is made here, when posting, and avSender is never cleared, so the dispatcher can rely
     * on it being set.
     */
    public void sendAvEvent(final StatEvent callback) {
        if (!avEnabled || avSender == null) {
            Log.d("Analytics", "Analytics::avSend disable.");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_SEND_AV_EVENT;
        msg.obj = callback;
        handler.sendMessage(msg);
    }

    /**
     * On the handler thread the dispatcher builds an e.b from the event's name, page, arg3 and
     * properties. Unlike the 2101 and 2201 paths, a negative arg3 goes through here without being
     * clamped.
     */
    public void mapPageName(final UtEvent event) {
        Message msg = Message.obtain();
        msg.what = MSG_SEND_UT_EVENT_MAP_PAGENAME;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    public void sendEvent(final UtEvent event) {
        Message msg = Message.obtain();
        msg.what = MSG_SEND_UT_2101;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    /**
     * Rebuilt on the handler thread as a PageEvent, so a negative arg3 becomes 0 and an empty page
     * is left unset.
     */
    public void sendPageEvent(final UtEvent event) {
        Message msg = Message.obtain();
        msg.what = MSG_SEND_UT_2201;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    /**
     * Turning AV on creates the sender only if it does not exist yet. Turning it off keeps the
     * sender, but sendAvEvent then drops events, and turning it on again reuses that sender. If
     * AvcInitializer throws, avSender stays null and a later setAvEnable(true) tries again.
     */
    public void setAvEnable(final boolean enable) {
        this.avEnabled = enable;
        Log.i("Analytics", "Analytics::setAVEnable:" + enable);
        if (avEnabled && avSender == null) {
            initAvTransmit(application);
        }
    }

    public void clearCache() {
        com.ut.mini.b.c.a().c();
    }

    protected static PageEvent newPageEvent(String eventId) {
        return new PageEvent(eventId);
    }

    /**
     * With flag set, the key defaults to the prefix plus userId (userId "42" gives
     * "android-yingshiboutique-42"). A non-empty system property debug.yingshi.debugkey replaces
     * that default. The key and two fixed properties then go to com.ut.mini.b.c.a().a. With flag
     * clear, the method only calls c_2.a().f().
     */
    public void enableRealTimeLog(final boolean flag, final String userId) {
        Log.d("Analytics", "enableRealTimeLog uuid:" + userId + " flag:" + flag + " mIsXiaoMiUtInit:" + xiaomiUtInited);
        if (flag) {
            String key = "android-yingshiboutique-" + userId;
            {
                String testKey = SystemPropertyUtil.get("debug.yingshi.debugkey");
                if (!TextUtils.isEmpty(testKey) && testKey.length() > 0) {
                    key = testKey;
                }
            }
            Log.d("Analytics", "enableRealTimeLog testkey:" + key);
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("debug_api_url", "https://debug-upload.example/upload_records_from_client");
            properties.put("debug_key", key);
            properties.put("debug_sampling_option", "true");
            com.ut.mini.b.c.a().a(properties);
        } else {
            c_2.a().f();
        }
    }

    /** The hosts of the time service and of the upload that the UT SDK is to use. */
    public void setHosts(String timeHost, String uploadHost) {
        Log.i("Analytics", "Analytics::setHosts " + timeHost + ", " + uploadHost);
    }

    /** Starts UT with the partner platform's keys, once. */
    public void initXiaoMiUtSdk(Application app, String pid) {
        // The flag limits this to one run per instance. pid is only logged.
        if (!xiaomiUtInited) {
            Log.i("Analytics", "Analytics::initXiaoMiUtSdk pid=" + pid);
            initXiaomiUt(app, CIBN_XIAOMI_APPKEY, CIBN_XIAOMI_APPID, CIBN_XIAOMI_LOGNAME, CIBN_XIAOMI_TTID);
            xiaomiUtInited = true;
        }
    }

    /**
     * Both values go straight to com.ut.mini.b.c.a() on the caller's thread, id first and then
     * nick, each with the stored application.
     */
    public void updateUserIds(String id, String nick) {
        com.ut.mini.b.c.a().b(application, id);
        com.ut.mini.b.c.a().a(application, nick);
    }

    /**
     * Static, so it needs no instance. It first calls c_2.a().d(), then registers an anonymous
     * a_2. That callback's methods hand back the captured logName and ttid, a com.ut.mini.a.a.c
     * built from utAppkey and utSecret, and BusinessConfig.utLogEnabled, along with fixed false,
     * null and true answers.
     */
    public static void initXiaomiUt(final Application app, final String utAppkey, final String utSecret,
                                     final String logName, final String ttid) {
        c_2.a().d();
        c_2.a().a(app, new a_2() {

            @Override
            public String a() {
                return logName;
            }

            @Override
            public String b() {
                return ttid;
            }

            @Override
            public com.ut.mini.a.a.a c() {
                return new com.ut.mini.a.a.c(utAppkey, utSecret);
            }

            @Override
            public boolean d() {
                return BusinessConfig.utLogEnabled;
            }

            @Override
            public boolean e() {
                return false;
            }

            @Override
            public com.ut.mini.crashhandler.a f() {
                return null;
            }

            @Override
            public boolean g() {
                return true;
            }

        });
    }

    /**
     * Registers each measurement point by module and point name, along with its measures and
     * dimensions. All the registrations share one try, so an exception in any of them skips every
     * one after it; the exception is logged and does not reach the constructor.
     */
    private void initAppMonitor() {
        try {
            com.alibaba.mtl.appmonitor.a.a("PLTime", "TakeTime", MeasureSet.create().addMeasure("loadTime"),
                    DimensionSet.create().addDimension("ActivityName"), false);
            com.alibaba.mtl.appmonitor.a.a("DetailTime", "TakeTime", MeasureSet.create().addMeasure("loadTime").addMeasure("DataLoadTime")
                            .addMeasure("NetWorkTime").addMeasure("DeserializeTime"),
                    DimensionSet.create().addDimension("DataSourceType").addDimension("showCategory"), false);
            com.alibaba.mtl.appmonitor.a.a("FSTime", "TakeTime", MeasureSet.create().addMeasure("loadTime"),
                    DimensionSet.create().addDimension("ActivityName"), false);
            com.alibaba.mtl.appmonitor.a.a("RSTime", "TakeTime", MeasureSet.create().addMeasure("loadTime"),
                    DimensionSet.create().addDimension("ActivityName"), false);

            com.alibaba.mtl.appmonitor.a.a("VSTime", "TakeTime", MeasureSet.create().addMeasure("loadTime"),
                    DimensionSet.create().addDimension("Source"), false);
            com.alibaba.mtl.appmonitor.a.a("ASTime", "TakeTime", MeasureSet.create().addMeasure("loadTime"),
                    DimensionSet.create().addDimension("Source"), false);
            com.alibaba.mtl.appmonitor.a.a("ELTime", "TakeTime", MeasureSet.create().addMeasure("loadTime"),
                    DimensionSet.create().addDimension("Source"), false);
            com.alibaba.mtl.appmonitor.a.a("AVTime", "TakeTime", MeasureSet.create().addMeasure("loadTime"),
                    DimensionSet.create().addDimension("Source"), false);
            com.alibaba.mtl.appmonitor.a.a("TopicTime", "network_request",
                    MeasureSet.create().addMeasure("consumeTime").addMeasure("viewLoadTime").addMeasure("allTime"),
                    DimensionSet.create().addDimension("DataSourceType").addDimension("topicPage"), false);
            // File_Size and Menu_Page use the overload without the trailing boolean, and Menu_Page
            // passes a null dimension set.
            com.alibaba.mtl.appmonitor.a.a("File_Size", "Size", MeasureSet.create().addMeasure("utDbSize").addMeasure("utDbJouSize"),
                    DimensionSet.create().addDimension("fileSize"));

            MeasureSet measureSet = MeasureSet.create().addMeasure("showTime");
            measureSet.addMeasure("secondShow");
            com.alibaba.mtl.appmonitor.a.a("Menu_Page", "Menu", measureSet, null);

            //ottweex监控
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("weexEvent");
            dimensionSet.addDimension("weexPage");
            dimensionSet.addDimension("errorCode");
            dimensionSet.addDimension("errorInfo");
            //property 参数
            dimensionSet.addDimension("uuid");
            dimensionSet.addDimension("from");
            dimensionSet.addDimension("initStartTime");
            dimensionSet.addDimension("receiverTime");
            dimensionSet.addDimension("renderSuccTime");
            dimensionSet.addDimension("pid");

            // The ottweex point has no measures, only the dimensions above. It is the only point
            // registered with true as the last argument.
            com.alibaba.mtl.appmonitor.a.a("vpm", "ottweex", MeasureSet.create(), dimensionSet, true);

            //ott 监控
            DimensionSet dimensionSetOtt = DimensionSet.create();
            dimensionSetOtt.addDimension("exceptionType");
            dimensionSetOtt.addDimension("scene");
            dimensionSetOtt.addDimension("errType");
            dimensionSetOtt.addDimension("bizValue");
            com.alibaba.mtl.appmonitor.a.a("youku_ott", "ott_exception", MeasureSet.create(), dimensionSetOtt, false);

        } catch (Exception e) {
            Log.e("Analytics", "initAppMonitor: exception", e);
        }
    }

    /**
     * Does nothing while avEnabled is false. Any Throwable from AvcInitializer, errors included,
     * is caught and logged, which leaves avSender null, so sendAvEvent keeps dropping events.
     */
    private void initAvTransmit(Application app) {
        if (!avEnabled) {
            Log.i("Analytics", "initAVDataTransmit not enable");
            return;
        }
        try {
            Log.i("Analytics", "initAVDataTransmit:=");
            avSender = AvcInitializer.initialize(app);
        } catch (Throwable throwable) {
            Log.e("Analytics", "initAVDataTransmit: exception=", throwable);
        }
    }

    /**
     * Lets callers post messages that no method here builds, such as MSG_SEND_AM_EVENT carrying an
     * AMArgs, or the cache codes carrying a CacheCountable.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Passes 2201 and the event name to the base constructor, with every other argument null. The
     * setters return this, so calls can be chained.
     */
    public static class PageEvent extends com.ut.mini.b.b {

        public PageEvent(String event) {
            super(null, 2201, event, null, null, null);
        }

        public PageEvent setArg3(long arg3) {
            // Negative values are stored as "0": -5 gives "0", while 120 gives "120".
            super.a("_field_arg3", "" + (arg3 < 0 ? 0 : arg3));
            return this;
        }

        /**
         * 为空时不设置
         */
        public PageEvent setPage(String page) {
            if (!StringUtils.isEmpty(page)) {
                super.a("_field_page", page);
            }
            return this;
        }
    }

    /**
     * runs at non-ui thread
     */
    @TargetApi(15)
    private class MessageDispatcher implements Handler.Callback {

        /**
         * Catches every Throwable, so one bad message cannot end the looper thread and stop later
         * messages. The result is always false, so Handler then also runs its own handleMessage,
         * which this plain Handler does not override.
         */
        @Override
        public boolean handleMessage(Message msg) {
            try {
                return dispatchMessage(msg);
            } catch (Throwable e) {
                Log.w("Analytics", "handleMessage", e);
            }
            return false;
        }

        /**
         * Each case skips a message whose object is null or of another type. Unknown what codes
         * match no case and fall through to return false.
         */
        public boolean dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_UT_EVENT_REPORT_CACHED:
                    if (msg.obj != null && msg.obj instanceof CacheCountable) {
                        CacheCountable obj = (CacheCountable) msg.obj;
                        obj.setCount(obj.getCount());
                    }
                    break;
                case MSG_SEND_UT_EVENT_CLEAR_CACHED:
                    // Clearing marks the counter by setting it to -1.
                    if (msg.obj != null && msg.obj instanceof AnalyticsManager.CacheCountable) {
                        ((CacheCountable) msg.obj).setCount(-1);
                    }
                    break;
                case MSG_SEND_UT_EVENT_MAP_PAGENAME:
                    if (msg.obj != null && msg.obj instanceof UtEvent) {
                        UtEvent event = (UtEvent) msg.obj;
                        e.b builder = new e.b(event.eventName);
                        builder.a(event.pageName);
                        builder.a(event.arg3);
                        builder.a(event.properties);
                        // An empty trackerId sends through c_2.a().e(); otherwise the event goes
                        // to the object returned by c_2.a().b(trackerId). The 2101 and 2201 cases
                        // route the same way.
                        if (TextUtils.isEmpty(event.trackerId)) {
                            c_2.a().e().a(builder.a());
                        } else {
                            c_2.a().b(event.trackerId).a(builder.a());
                        }
                    }
                    break;
                case MSG_SEND_AV_EVENT:
                    try {
                        if (msg.obj != null && msg.obj instanceof StatEvent) {
                            StatEvent event = (StatEvent) msg.obj;
                            // The label is set to the package name before the event is turned into
                            // the string that avSender sends. Exceptions stay inside this case and
                            // are logged at debug level.
                            event.setLabel(application.getPackageName());
                            String avEvent = event.toString();
                            avSender.send(avEvent, 3);
                            Log.d("Analytics", "Analytics::MSG_SEND_AV_EVENT : " + avEvent);
                        }
                    } catch (Throwable t) {
                        Log.d("Analytics", "Analytics::MSG_SEND_AV_EVENT exception.", t);
                    }
                    break;
                case MSG_SEND_AM_EVENT:
                    if (msg.obj != null && msg.obj instanceof AMArgs) {
                        AMArgs amArg = (AMArgs) msg.obj;
                        // type picks the call. 1 passes dvs and mvs, 2 adds value, 3 passes only
                        // module and point, and 4 adds errorCode and errorMsg. For 2 to 4, the
                        // overload that takes arg is used only when arg is non-empty. Any other
                        // type is ignored.
                        switch (amArg.type) {
                            case 1:
                                com.alibaba.mtl.appmonitor.a.c.a(amArg.module,
                                        amArg.monitorPoint, amArg.dvs, amArg.mvs);
                                break;
                            case 2:
                                if (TextUtils.isEmpty(amArg.arg)) {
                                    com.alibaba.mtl.appmonitor.a.b.a(amArg.module, amArg.monitorPoint, amArg.value);
                                } else {
                                    com.alibaba.mtl.appmonitor.a.b.a(
                                            amArg.module, amArg.monitorPoint, amArg.arg, amArg.value);
                                }
                                break;

                            case 3:
                                if (TextUtils.isEmpty(amArg.arg)) {
                                    com.alibaba.mtl.appmonitor.a.a_2.a(
                                            amArg.module, amArg.monitorPoint);
                                } else {
                                    com.alibaba.mtl.appmonitor.a.a_2.a(
                                            amArg.module, amArg.monitorPoint, amArg.arg);
                                }
                                break;
                            case 4:
                                if (TextUtils.isEmpty(amArg.arg)) {
                                    com.alibaba.mtl.appmonitor.a.a_2.a(
                                            amArg.module, amArg.monitorPoint, amArg.errorCode,
                                            amArg.errorMsg);
                                } else {
                                    com.alibaba.mtl.appmonitor.a.a_2.a(
                                            amArg.module, amArg.monitorPoint, amArg.arg, amArg.errorCode,
                                            amArg.errorMsg);
                                }
                                break;
                        }
                    }
                    break;

                case MSG_SEND_UT_2101:
                    if (msg.obj != null && msg.obj instanceof UtEvent) {
                        UtEvent event = (UtEvent) msg.obj;

                        String page = event.pageName;
                        // The page falls back first to g.a().c() and then to "UT", so the builder
                        // never gets an empty page. For example, a null pageName with an empty
                        // g.a().c() gives the page "UT".
                        if (TextUtils.isEmpty(page)) {
                            page = g.a().c();
                        }
                        /**
                         * in case page is null
                         */
                        if (TextUtils.isEmpty(page)) {
                            page = "UT";
                        }

                        e.a builder = new e.a(page, event.eventName);

                        if (!TextUtils.isEmpty(event.eventName)) {
                            builder.a("_field_arg1", event.eventName);
                        }

                        // Uses the caller's pageName, not the fallback, so _field_page is left out
                        // when the caller gave no page.
                        if (!TextUtils.isEmpty(event.pageName)) {
                            builder.a("_field_page", event.pageName);
                        }

                        // A negative arg3 is sent as "0": -1 becomes "0", while 30 stays "30".
                        // Properties are added after these fixed fields.
                        builder.a("_field_arg3", "" + (event.arg3 >= 0 ? event.arg3 : 0));
                        builder.a(event.properties);
                        if (TextUtils.isEmpty(event.trackerId)) {
                            c_2.a().e().a(builder.a());
                        } else {
                            c_2.a().b(event.trackerId).a(builder.a());
                        }
                    }
                    break;

                case MSG_SEND_UT_2201:
                    if (msg.obj != null && msg.obj instanceof UtEvent) {
                        UtEvent event = (UtEvent) msg.obj;
                        // Built through PageEvent, so the rules of its setters apply: an empty
                        // page is skipped and a negative arg3 becomes 0.
                        PageEvent pageEvent = newPageEvent(event.eventName);
                        pageEvent.setPage(event.pageName);
                        pageEvent.setArg3(event.arg3);
                        pageEvent.a(event.properties);
                        if (TextUtils.isEmpty(event.trackerId)) {
                            c_2.a().e().a(pageEvent.a());
                        } else {
                            c_2.a().b(event.trackerId).a(pageEvent.a());
                        }
                    }
                    break;
            }
            return false;
        }

    }

    /**
     * Counter that the dispatcher updates for the two cache codes; clearing sets it to -1.
     */
    public static interface CacheCountable {
        int getCount();

        void setCount(int count);
    }

}
