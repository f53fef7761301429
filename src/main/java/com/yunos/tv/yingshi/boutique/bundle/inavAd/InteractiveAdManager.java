/*
 * Process-wide singleton that starts the interactive-ad push stack on first use. It starts the
 * ACCS/Agoo binding and initialises the push message handler on a background thread. Unless ACCS
 * is disabled, it also prepares an auto-boot handler and listens for a native event that requests
 * another binding. Binding goes through initAccsTask, which posts background work guarded by the
 * static agooState: -1 means idle or failed, 1 binding, 0 bound. A new ACCS job starts only at -1.
 * onStartCommand and startAgooService request another attempt; onTrigger starts the auto-boot
 * handler.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.callback.AccsBindCallback;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.ACCSInitJob;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.autoboot.AutoBootSystemHandler;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.tlog.TlogInitJob;
import com.yunos.tv.yingshi.powermsg.MKTHandler;

import java.util.List;

public class InteractiveAdManager {
    public static String TAG = "InteractiveAdInit";
    private boolean initialized;
    /**
     * Set after the first successful bind, so tlog is initialised once per process.
     */
    private static boolean tlogInitialized = false;
    private static int agooState = -1;



	private AutoBootSystemHandler autoBootHandler;
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile InteractiveAdManager instance = null;

	private InteractiveAdManager() {

		initialized = false;
        // Must be set before init, because initAccsTask reads it to find the process name in debug
        // builds.
        InterAdApplication.application = BusinessConfig.getApplication();

		if (!BoutiqueConfig.accsDisabled) {
			EventBus.getInstance().register("native_call_agoo_task", new EventListener() {
				@Override
				public void onReceive(Object object) {
					// Code 2 marks a request from the native event; the background task reports it
					// as 102.
					InteractiveAdManager.getInstance().initAccsTask(2);
				}
			});
		}
		init();
	}

	public static InteractiveAdManager getInstance() {
		if(instance == null) {
			synchronized (InteractiveAdManager.class) {
				if(InteractiveAdManager.instance == null) {
					instance = new InteractiveAdManager();
				}
			}
		}
		return instance;
	}


    /**
     * Returns the empty string when the list is null or holds no entry for this pid. In that case
     * initAccsTask applies neither debug skip.
     */
    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (processes == null) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return "";
    }


    private void initAccsTask(int from) {
        // In debug builds a system property can switch binding off per process. The main process
        // checks debug.accs.main and the :background process checks debug.accs.bg. Any value other
        // than the default "1" skips the attempt.
        if (BusinessConfig.debugEnabled) {
            String process = getProcessName(InterAdApplication.application);
            String packageName = InterAdApplication.application.getPackageName();
            if (packageName.equals(process)) {
                String property = CommonUtils.getSystemProperty("debug.accs.main", "1");
                if (!"1".equals(property)) {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.d(TAG, "accsInitJob ,initAccsTaskTh, skip due to main process");
                    }
                    return;
                }
            } else if ((packageName + ":background").equals(process)) {
                String property = CommonUtils.getSystemProperty("debug.accs.bg", "1");
                if (!"1".equals(property)) {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.d(TAG, "accsInitJob ,initAccsTaskTh, skip due to bg process");
                    }
                    return;
                }
            }
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "accsInitJob ,initAccsTaskTh, from = " + from);
        }
        BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                long startTime = System.currentTimeMillis();
                // Caller codes 0, 1 and 2 are reported as 100, 101 and 102.
                AccsUtReporter.reportAgooTaskInit(from + 100, startTime);
                int reasonType = 200;
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d(TAG, "accsInitJob start agoo init, state = " + agooState);
                }
                // While binding (1) or after success (0), the task only reports 200.
                if (agooState == -1) {
                    reasonType = 201;
                    // Marked busy before the job starts, so a later task sees 1 and does not
                    // launch a second job.
                    agooState = 1;
                    ACCSInitJob job = new ACCSInitJob(BusinessConfig.getAppContext());
                    job.initAccs(new AccsBindCallback() {
                        @Override
                        public void onResult(int code, Object msg) {
                            if (Logger2.isLoggable(Log.DEBUG)) {
                                Logger2.d(TAG, "accsInitJob onResult " + code);
                            }
                            // Result code 200 counts as a successful bind.
                            if (code == 200 && !tlogInitialized) {
                                TlogInitJob tlogInitJob = new TlogInitJob(BusinessConfig.getAppContext());
                                tlogInitJob.initTlog();
                                tlogInitialized = true;
                            }
                            if (code == 200) {

                                agooState = 0;
                            } else {     // 绑定失败
                                // Resetting to -1 lets the next initAccsTask call start a fresh
                                // job.
                                agooState = -1;
                            }
                        }
                    });
                    job.initYoukuAccs();
                    job.initP2pAccs();
                }
                AccsUtReporter.reportAgooTaskInit(reasonType, startTime);
            }

        });
    }


	private void init() {
		// Called only from the constructor, so this runs once per process and begins binding with
		// code 0.
		if (initialized) {
			return;
		}
		initialized = true;
        initAccsTask(0);

		BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
			@Override
			public void execute() {
				// 初始化push sdk
				try {
					// Errors from the push handler are printed and ignored.
					MKTHandler.getInstance().init(BusinessConfig.getApplication());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Without this handler onTrigger does nothing, which is the case whenever ACCS is
		// disabled.
		if (!BoutiqueConfig.accsDisabled) {
			autoBootHandler = new AutoBootSystemHandler(BusinessConfig.getAppContext());
		}
	}


	/** The agoo task's start when no native handler took it: as the service's start command. */
	public void startAgooService() {
		onStartCommand();
	}

	public void onStartCommand() {
		InteractiveAdLogger.log(TAG,"onStartCommand start accs task init.");
		initAccsTask(1);
	}

	public void onTrigger(String scene) {
		if (!BoutiqueConfig.accsDisabled && autoBootHandler != null) {
			autoBootHandler.start();
		}
	}
}
