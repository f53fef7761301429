/*
 * Makes sure a cloud UUID exists and is registered for the current pid, then schedules a one-time
 * server query for an extra device id. If no UUID exists, generation is submitted to TaskExecutor,
 * and its callback records the pid in preferences when the result code counts as usable. If a UUID
 * exists but no system UUID does, a check 10 s later regenerates when the recorded pid differs
 * from the current one, or sends a pid_error event when the pid is empty. Both paths reach
 * startQueryUtdid2, whose static flag lets it schedule the query only once per process.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ut.device.UTDevice;
import com.yunos.tv.common.log.Logger2;
import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.android.mws.provider.mtop.MtopRequest2;
import com.youku.android.mws.provider.threadpool.ThreadProvider;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.StringUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.platform.BootFlags;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tvtaobao.uuid.CloudUUID;
import com.yunos.tvtaobao.uuid.IUUIDListener;
import com.yunos.tvtaobao.uuid.TVAppUUIDImpl;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UUIDInitJob extends BooterPublic.BootTask {
    private static final String TAG = "init.uuid";
    private static final String PREF_NAME = "uuid_active_record";
    private static final String PREF_UUID_PID = "active_uuid_pid";
    private volatile int mRetryCnt = 0;

    /**
     * Process-wide. Once it is true, startQueryUtdid2 does nothing.
     */
    private static boolean UtdidRequested = false;

    public UUIDInitJob() {
    }

    public void run() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "execute: start");
        }
        // Set before any other work, so it reads true even if something later in run() throws.
        BootFlags.uuidJobStarted = true;
        String ttid = com.taobao.a.a.a.b(BusinessConfig.getAppContext());
        Log.d(TAG, "ttid:=" + ttid);
        // Wifi changes are turned off for two listed ttids, or when the system property is the
        // string "false". Otherwise the CloudUUID default is left unchanged.
        if (this.isDisableChangeWifi(ttid)) {
            CloudUUID.setCanChangeWifi(false);
        }
        // NONE means no UUID from any source. Any other value takes the else branch.
        if (CloudUUID.isUUIDExist() == TVAppUUIDImpl.UUID_FORM_WHERE.NONE) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "init uuid not exist");
            }
            // The outer UuidGenerateTask does the logging, onUUIDReady and the utdid query. It
            // then forwards the result code to this listener.
            TaskExecutor.execute(new UuidGenerateTask(new IUUIDListener() {
                public void onCompleted(int error, float gentime) {
                    // The pid is read at completion time. When it is empty, nothing is recorded.
                    final String ykpid = BusinessConfig.getYkPid();
                    if (!TextUtils.isEmpty(ykpid)) {
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.debug(TAG, "init uuid error=" + error);
                        }
                        // besides 0, the codes 17 and 14 also count as a usable uuid
                        if (error == 0 || error == 17 || error == 14) {
                            if (Logger2.isLoggable(Log.DEBUG)) {
                                Logger2.debug(TAG, "init uuid pid appended");
                            }
                            // Records which pid the UUID was generated for. The exist path
                            // compares against this value on later runs.
                            writeUUIDActivePid(BusinessConfig.getApplication(), ykpid);
                        }
                    }
                }
            }));
        } else {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "init uuid exist");
            }
            // Runs 10 seconds later. All work inside happens only when isSystemUUIDExist() is
            // false.
            TaskExecutor.schedule(new Callable<Object>() {
                public Object call() throws Exception {
                    if (!CloudUUID.isSystemUUIDExist()) {
                        final String ykpid = BusinessConfig.getYkPid();
                        if (!TextUtils.isEmpty(ykpid)) {
                            // Returns "" when nothing has been recorded. That never equals a
                            // non-empty ykpid, so it triggers generation.
                            String pid = UUIDInitJob.readUUIDActivePid(BusinessConfig.getApplication());
                            if (Logger2.isLoggable(Log.DEBUG)) {
                                Logger2.debug(UUIDInitJob.TAG, "init uuid exist activedPid=" + pid);
                            }
                            // Example: recorded "A" and current "B" triggers generation with B,
                            // and B is stored on a usable code. Recorded "b" and current "B" are
                            // equal ignoring case, so nothing is done.
                            if (!ykpid.equalsIgnoreCase(pid)) {
                                // run() is called directly, so generateUUIDAsyn starts on the
                                // scheduled task's thread instead of being submitted to
                                // TaskExecutor again.
                                new UuidGenerateTask(new IUUIDListener() {
                                    public void onCompleted(int error, float gentime) {
                                        if (Logger2.isLoggable(Log.DEBUG)) {
                                            Logger2.debug(UUIDInitJob.TAG, "init uuid append pid error=" + error);
                                        }
                                        if (error == 0 || error == 17 || error == 14) {
                                            if (Logger2.isLoggable(Log.DEBUG)) {
                                                Logger2.debug(UUIDInitJob.TAG, "init uuid append pid success");
                                            }
                                            writeUUIDActivePid(BusinessConfig.getApplication(), ykpid);
                                        }
                                    }
                                }).run();
                            }
                        } else {
                            if (Logger2.isLoggable(Log.ERROR)) {
                                Logger2.error(UUIDInitJob.TAG, "init uuid pid empty");
                            }
                            // An empty pid is reported as a UT event carrying the ttid and device
                            // model, and no generation is attempted.
                            final UtEvent event = new UtEvent("pid_error");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("ttid", BusinessConfig.getYkTtid());
                            map.put("device_model", DeviceInfo.getDeviceModel());
                            event.setProperties(map);
                            UtManager.getInstance().dispatchEvent(event, false);
                        }
                    }
                    return null;
                }
            }, 10 * 1000, TimeUnit.MILLISECONDS);
            // Called right away on this path. The not-exist path calls it from onCompleted
            // instead.
            UUIDInitJob.startQueryUtdid2();
        }
    }

    private boolean isDisableChangeWifi(String ttid) {
        return StringUtils.isEqual(ttid, "10026767") || StringUtils.isEqual(ttid, "10032422") || "false".equals(DeviceInfo.getSystemProperty("yingshi_uuid_wifi"));
    }

    /**
     * Only notifies TagMapConverter when isYoukuApp() is true.
     */
    private void onUUIDReady(Application app) {
        if (AccountManager.getInstance().isYoukuApp()) {
            TagMapConverter.getInstance().notifyUuidReady();
        }
    }

    private static String readUUIDActivePid(Context context) {
        // Returns "" when no pid has been recorded.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_UUID_PID, "");
    }

    private static void writeUUIDActivePid(Context context, String pid) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in this process sees the new pid.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_UUID_PID, pid);
        editor.apply();
    }

    /**
     * Passes itself to generateUUIDAsyn as the callback, so its own onCompleted always runs first
     * and then chains to the wrapped listener, which may be null.
     */
    private class UuidGenerateTask implements IUUIDListener, Runnable {
        IUUIDListener listener;

        UuidGenerateTask(IUUIDListener listener) {
            this.listener = listener;
        }

        public void run() {
            if (AccountManager.getInstance().isYoukuApp()) {
                String appName = AccountManager.getInstance().uuidAppName;
                // Falls back to the fixed name when AccountManager has no uuidAppName.
                if (TextUtils.isEmpty(appName)) {
                    appName = "TVYoukuApp";
                }
                // When isKonkaPlatform() is true and the ttid matches one of the four listed
                // values, appName is overridden from Build.MODEL. The first matching substring
                // wins, in the order shown. Example: model "X2982Y" gets the second name, and a
                // model matching none keeps the previous name.
                if (AccountManager.getInstance().isKonkaPlatform()) {
                    try {
                        String ttid = com.taobao.a.a.a.b(BusinessConfig.getAppContext());
                        Log.d(TAG, "ttid:=" + ttid);
                        if (StringUtils.isEqual(ttid, "10012594") || StringUtils.isEqual(ttid, "10032422") || StringUtils.isEqual(ttid, "10008848") || StringUtils.isEqual(ttid, "1552568653097")) {
                            Log.d(TAG, "ttidkonka:=" + ttid);
                            String model = android.os.Build.MODEL;
                            if (!TextUtils.isEmpty(model)) {
                                if (model.contains("2984")) {
                                    appName = "KONKA_RTK2984";
                                } else if (model.contains("2982")) {
                                    appName = "KONKA_RTK2982";
                                } else if (model.contains("818")) {
                                    appName = "KONKA_MS818";
                                } else if (model.contains("638")) {
                                    appName = "KONKA_MS638";
                                }
                                Log.d(TAG, "konka modle:=" + appName);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error: ", e);
                    }
                }
                CloudUUID.generateUUIDAsyn(this, appName, BusinessConfig.getYkPid(), AccountManager.getInstance().getUuidOptions());
            } else {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "generateUUIDAsyn");
                }
                // When isYoukuApp() is false, a fixed app name is used and the model logic is
                // skipped.
                CloudUUID.generateUUIDAsyn(this, "AliTvYingshi", BusinessConfig.getYkPid(), AccountManager.getInstance().getUuidOptions());
            }
        }

        /**
         * Only code 0 marks the UUID ready and resets mRetryCnt, and every other code is logged as
         * a failure. The wrapped listener is still called for any code, and it also accepts 17 and
         * 14.
         */
        public void onCompleted(int error, float gentime) {
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.info(TAG, "uuid generate onCompleted: error=" + error + " time:" + gentime);
            }
            if (error == 0) {
                UUIDInitJob.this.onUUIDReady(BusinessConfig.getApplication());
                UUIDInitJob.this.mRetryCnt = 0;
            } else if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error(TAG, "uuid generate failed:" + error);
            }
            if (this.listener != null) {
                this.listener.onCompleted(error, gentime);
            }
            // Every completion, successful or not, requests the utdid query. The static flag turns
            // repeats into no-ops.
            startQueryUtdid2();
        }
    }

    /**
     * Schedules a task 15 seconds later that queues a lowest-priority idle job. That job asks the
     * server for an id and caches the reply in preferences under ott.accs.ottaccsdid.
     */
    private static void startQueryUtdid2() {
        if (!UtdidRequested) {
            UtdidRequested = true;
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "startQueryUtdid2");
            }
            TaskExecutor.schedule(new Callable<Void>() {
                public Void call() throws Exception {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug(UUIDInitJob.TAG, "startQueryUtdid2 do");
                    }
                    ThreadProviderProxy.getInstance().runInIdle(new ThreadProvider.Task() {
                        public void run() {
                            if (Logger2.isLoggable(Log.DEBUG)) {
                                Logger2.debug(UUIDInitJob.TAG, "startQueryUtdid2 do in idle");
                            }
                            try {
                                Context ctx = BusinessConfig.getAppContext();
                                SharedPreferences pre = ctx.getSharedPreferences("ott.accs.ottaccsdid", Context.MODE_PRIVATE);
                                String localdid = pre.getString("ott.accs.ottaccsdid", "");
                                // Remote switch that defaults to "1". "0" disables the query and
                                // clears any cached id.
                                String enableStr = ConfigManager.getInstance().getValue("ott.accs.ottaccsdid", "1");
                                if ("0".equals(enableStr)) {
                                    if (Logger2.isLoggable(Log.WARN)) {
                                        Logger2.warn(UUIDInitJob.TAG, "ott.accs.ottaccsdid is disabled.");
                                    }
                                    if (!TextUtils.isEmpty(localdid)) {
                                        // commit() writes synchronously, on the idle thread.
                                        pre.edit().putString("ott.accs.ottaccsdid", "").commit();
                                    }
                                    return;
                                }
                                JSONObject param = new JSONObject();
                                // The cached id, or "" if there is none, is sent as ottAccsDid.
                                param.put("ottAccsDid", localdid);

                                MtopProvider mtopProvider = MtopProvider.getInstance();
                                // POST request, version 1.0, with the params under
                                // propertyMapJson, sent to the host chosen by getYoukuDomain().
                                String resultStr = mtopProvider.request(new MtopRequest2.MtopRequestBuilder("mtop.ali.tv.mbsts.ottaccsdid.generate")
                                        .setParams(param).setPost(true).setVersion("1.0").setParamName("propertyMapJson").setDomain(UUIDInitJob.getYoukuDomain()).build());

                                // optJSONObject returns null when "data" is absent. The next line
                                // then throws, and the catch below logs it at debug level.
                                JSONObject json = new JSONObject(resultStr).optJSONObject("data");
                                String data = json.optString("data");
                                // An empty reply leaves the cached value unchanged.
                                if (!TextUtils.isEmpty(data)) {
                                    // an id equal to the local utdid is not stored
                                    if (data.equals(UTDevice.getUtdid(ctx))) {
                                        // Example: the server returns the same string as
                                        // UTDevice.getUtdid, so the cache is set to "".
                                        data = "";
                                    }
                                    pre.edit().putString("ott.accs.ottaccsdid", data).commit();
                                }
                                if (Logger2.isLoggable(Log.DEBUG)) {
                                    Logger2.debug(UUIDInitJob.TAG, "startQueryUtdid2 ottaccsdid=" + data);
                                    Logger2.debug(UUIDInitJob.TAG, "startQueryUtdid2 resultStr=" + resultStr);
                                }
                            } catch (Throwable e) {
                                if (Logger2.isLoggable(Log.DEBUG)) {
                                    Logger2.logThrowable(UUIDInitJob.TAG, "startQueryUtdid2 error", e);
                                }
                            }
                        }

                        public String taskName() {
                            return "QueryOttUtdid";
                        }

                        public ThreadProvider.Priority getPriority() {
                            return ThreadProvider.Priority.LOWEST;
                        }
                    });
                    return null;
                }
            }, 15 * 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Picks the request host from BusinessConfig.serverType. Type 0 chooses among three hosts by
     * chip id: "1", "7" or anything else. Types 1 and 2 each map to their own host, and any other
     * type falls back to the same host as type 0 with an unlisted chip id.
     */
    public static String getYoukuDomain() {
        String serverUrl;
        int serverType = com.yunos.tv.config.BusinessConfig.serverType;
        String chipId = DeviceInfo.getChipId();
        switch (serverType) {
            case 0:
                if ("1".equals(chipId)) {
                    serverUrl = "partner-one-acs.example";
                } else if ("7".equals(chipId)) {
                    serverUrl = "partner-two-acs.example";
                } else {
                    serverUrl = "acs.example";
                }
                break;
            case 1:
                serverUrl = "pre-acs.example";
                break;
            case 2:
                serverUrl = "daily-acs.example";
                break;
            default:
                serverUrl = "acs.example";
                break;
        }
        return serverUrl;
    }
}
