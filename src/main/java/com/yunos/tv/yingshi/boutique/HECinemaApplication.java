/*
 * Drives app startup across two lifecycle callbacks: attachBaseContext records timing, diverts the
 * daemon process and installs multidex, and onCreate then runs the real initialisation once the
 * dex files are ready. That initialisation is done by an ApplicationInitAgent class loaded
 * reflectively through ClassLoaderHolder, whose instance is cached in static fields and reused by
 * the callInit methods. BoutiqueConfig flags (asynInit, taitanMode), which a subclass must set
 * before this class's attachBaseContext runs, choose between the multidex and the RuntimeVariables
 * paths. Static helpers expose the instance, base context, package name and a cached process name,
 * and StartupTracer brackets each phase.
 */
package com.yunos.tv.yingshi.boutique;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.SafeMode;
import com.calbetra.asynmultidex.AsynMultiDex;
import com.marswin89.marsdaemon.DaemonClient;
import com.youku.ott.monitor.SmoothMonitor;
import com.youku.ott.monitor.StartupTracer;
import com.yunos.tv.yingshi.ClassLoaderHolder;
import com.yunos.tv.yingshi.daemon.DaemonUtils;
import com.yunos.tv.yingshi.safemode.SafeModeHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class HECinemaApplication extends Application {
	private static String TAG = HECinemaApplication.class.getSimpleName();

	private static boolean smoothMonitorEnabled = false;
	static {
		try {
			if ("1".equalsIgnoreCase(getSystemProperty("debug.open.smooth.monitor"))) {
				Log.e("Firebrick", "debug.open.smooth.monitor");
				smoothMonitorEnabled = true;
			} else {
				smoothMonitorEnabled = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during static initialisation and bound to the main looper, so posts from any thread
	 * run on the main thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stays null until initApplication first runs; the callInit methods depend on it.
	 */
	private static Class<?> initAgentClass = null;
	private static Object initAgentInstance = null;

	public static final String SUB_PROCESS_DAEMON = ":assistant";

	private static String packageName;
	private static String processName;
	public static long startUptime = 0L;
	/**
	 * Set when the object is constructed, before attachBaseContext is called.
	 */
	private long createTime = System.currentTimeMillis();

	@Override
	protected void attachBaseContext(Context base) {

		// The timer starts before super.attachBaseContext so the tracer measures the whole attach
		// phase.
		startUptime = SystemClock.uptimeMillis();
		StartupTracer.instance = new StartupTracer();
		StartupTracer.instance.attachStart();

		super.attachBaseContext(base);
		instance = this;
		baseContext = base;

		// The package name is cached once in a static, so later calls keep the first value.
		if (packageName == null) {
			packageName = base.getPackageName();
		}

		// The daemon check runs only when the package name lacks "taitan" and asynInit is false;
		// the daemon process attaches DaemonClient and returns before multidex install and
		// attachEnd.
		if (!packageName.contains("taitan") && !BoutiqueConfig.asynInit) {
			// Compares against e.g. "com.yunos.tv.yingshi.boutique:assistant"; if the process name
			// cannot be resolved it is null and the check fails.
			if ((packageName + SUB_PROCESS_DAEMON).equals(getProcessName(base))) {
				Log.i(TAG, "daemon process. return");
				new DaemonClient(DaemonUtils.createConfigurations(base)).onAttachBaseContext(base);
				return;
			}
		} else {
			Log.i(TAG, "skip DaemonClient");
		}

		String processName = getProcessName(baseContext);
		Log.i(TAG, "attachBaseContext, process: " + processName);

		// asyn-init
		if (BoutiqueConfig.asynInit) {
			// When safe mode is chosen, multidex is not installed and onCreate also returns early
			// through runSafeMode.
			runSafeMode = SafeMode.checkRunSafeMode(baseContext);
			if (runSafeMode) {
				return;
			}

			// AsynMultiDex installs in the background, so onCreate must wait for its callback;
			// MultiDex.install finishes before returning.
			if (AsynMultiDex.asynEnabled) {
				Log.e("asyn-init", "start AsynMultiDex, context = " + baseContext + " classloader = "
						+ baseContext.getClassLoader());
				AsynMultiDex.install(baseContext);
			} else {
				Log.e("asyn-init", "start SyncMultiDex, context = " + baseContext + " classloader = "
						+ baseContext.getClassLoader());
				MultiDex.install(baseContext);
			}
		}

		StartupTracer.instance.attachEnd();
	}

	@Override
	public void onCreate() {
		StartupTracer.instance.createStart();

		// Started before super.onCreate so the monitor covers the rest of startup.
		if (smoothMonitorEnabled) {
			SmoothMonitor.getInstance().init(this);
		}

		super.onCreate();

		// asyn-init
		if (BoutiqueConfig.asynInit) {
			if (runSafeMode) {
				return;
			}

			// On the async path, initApplication is deferred to the install callback, which may
			// arrive on a worker thread.
			if (AsynMultiDex.asynEnabled) {
				Log.e("asyn-init", "asynInit Application");

				StartupTracer.instance.multiDexWaitStart();

				AsynMultiDex.addInstallCallback(new AsynMultiDex.InstallCallback() {
					@Override
					public void onInstallFinished(boolean ok) {
						Log.e("asyn-init", "MultidexInstall Completed");

						StartupTracer.instance.multiDexWaitEnd();

						initApplication();
					}
				});

			} else {
				initApplication();
			}
		}

		// The taitan path uses RuntimeVariables for its safe-mode and multidex-completion checks
		// instead of AsynMultiDex.
		if (BoutiqueConfig.taitanMode) {
			if (RuntimeVariables.isSafeMode()) {
				return;
			}

			if (RuntimeVariables.OPEN_ASYN_INIT) {
				Log.e("asyn-init", "asynInit Application");

				// If multidex is still installing, init is deferred to its callback; otherwise it
				// runs right away.
				if (!RuntimeVariables.checkMultidexInstallComplate()) {
					Log.e("asyn-init", "MultidexInstall Not Completed");

					StartupTracer.instance.multiDexWaitStart();

					RuntimeVariables.addMultiDexInstallCallback(new RuntimeVariables.MultiDexInstallCallback() {

						@Override
						public void multiDexInstallFinish() {
							initApplication();
						}
					});
				} else {
					initApplication();
				}
			} else {
				initApplication();
			}
		}

		StartupTracer.instance.createEnd();
	}

	/**
	 * Builds the init work as a Runnable and always runs it on the main thread: directly when
	 * already there, otherwise posted through mainHandler.
	 */
	private static void initApplication() {
		Runnable initRunnable = new Runnable() {

			@Override
			public void run() {
				long beginTime = System.currentTimeMillis();
				Log.e("asyn-init", "start do application init...");

				StartupTracer.instance.initStart();

				try {
					// The agent is created and given the application only once; later calls reuse
					// it and just call onCreate again.
					if (initAgentInstance == null) {
						Log.e("asyn-init", "classloader0 = " + ClassLoaderHolder.getClassLoader());
						initAgentClass = ClassLoaderHolder.getClassLoader().loadClass("com.yunos.tv.yingshi.ApplicationInitAgent");
						initAgentInstance = initAgentClass.newInstance();
						initAgentClass.getMethod("setApplication", HECinemaApplication.class).invoke(
								initAgentInstance, instance);
					}
					initAgentClass.getMethod("onCreate").invoke(initAgentInstance);
				} catch (Exception e) {
					e.printStackTrace();

					// Any reflection or agent failure clears the multidex data and rethrows as a
					// RuntimeException, failing startup.
					SafeModeHandler.clearMultidexData(instance);
					throw new RuntimeException(e);
				} finally {

					// initEnd is recorded in finally so the tracer closes the phase even when init
					// throws.
					StartupTracer.instance.initEnd();
				}

				Log.e("asyn-init", "do application init complate, cost = " + (System.currentTimeMillis() - beginTime)
						+ "ms");

				// Marks init complete on whichever startup mechanism is active; the async flag
				// takes precedence.
				if (BoutiqueConfig.asynInit) {
					AsynMultiDex.setApplicationInitComplete(true);
				} else if (BoutiqueConfig.taitanMode) {
					RuntimeVariables.setApplicationInitComplate(true);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			initRunnable.run();
		} else {
			Handler mainHandler = getMainHandler();
			mainHandler.post(initRunnable);
		}
	}

	public HECinemaApplication() {
	}

	public long getCreateTime() {
		return createTime;
	}

	public static String getAppPackageName() {
		return packageName;
	}

	/**
	 * Needs the agent from initApplication; called earlier, initAgentClass is null and the
	 * resulting exception is caught and printed, so nothing runs.
	 */
	public void callInitBuilderConfig() {
		try {
			initAgentClass.getMethod("initBuilderConfig").invoke(initAgentInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void callInitThirdChannelConfig() {
		try {
			initAgentClass.getMethod("initThirdChannelConfig").invoke(initAgentInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * the handler to loop the main thread
	 */
	public static Handler getMainHandler() {
		return mainHandler;
	}

	private static Context baseContext = null;

	public static boolean enableStartupLog = false;
	public static boolean runSafeMode = false;

	/**
	 * Calls the hidden android.os.SystemProperties.get by reflection; every failure is printed and
	 * yields null.
	 */
	private static String getSystemProperty(String property) {
		String property_value = null;
		try {
			Class spClass = Class.forName("android.os.SystemProperties");
			Method method = spClass.getMethod("get", String.class);
			property_value = (String) method.invoke(null, property);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return property_value;
	}

	private static HECinemaApplication instance = null;

	/**
	 * 请尽量不要使用!
	 */
	public static Application getInstance() {
		return instance;
	}

	public static String getProcessName(Context context) {
		return getCurrentProcessName(context);
	}

	/**
	 * Double-checked caching under the class lock: the pid is looked up among running processes
	 * only while processName is empty.
	 */
	public static String getCurrentProcessName(Context context) {
		if (TextUtils.isEmpty(processName)) {

			synchronized (HECinemaApplication.class) {
				if (TextUtils.isEmpty(processName)) {
					// 获取当前进程的pid
					int pid = android.os.Process.myPid();
					// 获取ActivityManager
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> processList = null;
					if (activityManager != null) {
						processList = activityManager.getRunningAppProcesses();
					}
					// If the list is null or holds no entry with this pid, processName stays null
					// and the next call searches again.
					if (processList != null) {
						for (ActivityManager.RunningAppProcessInfo appProcess : processList) {
							if (appProcess.pid == pid) {
								processName = appProcess.processName;
								break;
							}
						}
					}
				}
			}
		}
		return processName;
	}

	public static Context getAppContext() {
		return baseContext;
	}

}
