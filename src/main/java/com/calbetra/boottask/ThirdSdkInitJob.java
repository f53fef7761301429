/*
 * Binds a service class inside this app's own package during boot and, once connected, calls the
 * service's init entry with the current pid. Nothing happens unless isYoukuApp() is true, the
 * Application is available, and usePlatform equals the one platform name checked in run(). run()
 * posts the bind onto a one-shot HandlerThread, then blocks the boot task on a shared lock until
 * that thread reports that bindService returned, or until 3 seconds pass. The init call is made
 * from the connection callback rather than from run(), so it can happen after the job has
 * finished.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.bundle.aliyingshithirdsdk.IThirdSdkInterface;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;

public class ThirdSdkInitJob extends BooterPublic.BootTask {
    /**
     * Key for the pid. It is used both for the bind Intent's extra and for the Bundle passed to
     * invoke().
     */
    private static String SERVICE_FLAG_CHANNEL = "3";
    /**
     * Command string passed to invoke(). It is also set as the bind Intent's type.
     */
    private static String SERVICE_FLAG_INIT = "0";
    /**
     * Used as the component class name in setClassName, paired with the app's own package name.
     */
    private static final String SERVICE_ACTION = "com.yunos.tv.bundle.aliyingshithirdsdk.ThirdSdkService";
    private static final String SERVICE_CLASSNAME = "com.yunos.tv.bundle.aliyingshithirdsdk.ThirdSdkService";
    private static String TAG = "ThirdSdkInitJob";
    /**
     * Static, so every instance shares this lock. It guards mBindDone and carries the
     * wait/notifyAll handshake between run() and the handler thread.
     */
    private static final Object mSyncObject = new Object();
    private Application mApp;
    private String mChannel;
    private ThirdSdkServiceConnection mServiceConnect;
    /**
     * Set to true by the handler thread right after bindService returns. run() checks it before
     * waiting, so a notifyAll that fires before the wait starts is not missed.
     */
    private boolean mBindDone = false;

    /**
     * mChannel is only used in a log line. The Intent extra and the invoke Bundle each read
     * BusinessConfig.getPid() again when they are built.
     */
    public ThirdSdkInitJob() {
        this.mApp = null;
        this.mChannel = null;
        this.mServiceConnect = null;
        this.mApp = LegoApp.getApplication();
        this.mChannel = BusinessConfig.getPid();
        this.mServiceConnect = new ThirdSdkServiceConnection();
    }

    /**
     * Receives the bind result. The service's initialization call is made here, so it depends on
     * the system actually connecting the service.
     */
    public class ThirdSdkServiceConnection implements ServiceConnection {
        ThirdSdkServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(ThirdSdkInitJob.TAG, "onServiceConnected name:" + name.toString() + " service:"+service + " tid:"+android.os.Process.myTid());
            }
            // The pid is read again at connect time and sent under the channel key.
            Bundle bundle = new Bundle();
            bundle.putString(ThirdSdkInitJob.SERVICE_FLAG_CHANNEL, BusinessConfig.getPid());
            try {
                // Wraps the raw binder in the AIDL proxy before calling it. Any exception from the
                // wrapping or from the remote call is only logged at debug level.
                IThirdSdkInterface.Stub.asInterface(service).invoke(ThirdSdkInitJob.SERVICE_FLAG_INIT, bundle);
            } catch (Exception e) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(ThirdSdkInitJob.TAG, "onServiceConnected e:" + e.toString());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(ThirdSdkInitJob.TAG, "onServiceDisconnected name:" + name.toString());
            }
        }
    }

    @Override
    public void run() {
        // The whole job is skipped unless isYoukuApp() is true. When mApp is null, both branches
        // below return, whatever the log level.
        if (AccountManager.getInstance().isYoukuApp()) {
            if (this.mApp == null) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "ThirdSdkInitJob context null,fail!");
                    return;
                }
                return;
            } else {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "ThirdSdkInitJob, mChannel:"+this.mChannel+" SERVICE_ACTION:com.yunos.tv.bundle.aliyingshithirdsdk.ThirdSdkService");
                }
                // The bind path runs only for this one platform name, compared ignoring case. Any
                // other platform ends the job without binding.
                if ("xiaomi".equalsIgnoreCase(AccountManager.getInstance().usePlatform)) {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug(TAG, "ThirdSdkInitJob usePlatform:"+AccountManager.getInstance().usePlatform);
                    }
                    // A dedicated looper thread keeps bindService off the boot thread. It quits
                    // itself at the end of the posted runnable, so it serves this single bind.
                    final HandlerThread handlerThread = new HandlerThread("ThirdSdkInitJob");
                    handlerThread.start();
                    new Handler(handlerThread.getLooper()).post(new Runnable() {
                        public void run() {
                            // The lock is held for the whole bind. If this thread takes it first,
                            // run() blocks on entering its own synchronized block until the bind
                            // finishes, then finds mBindDone true and skips the wait.
                            synchronized (ThirdSdkInitJob.mSyncObject) {
                                boolean ret = false;
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName(ThirdSdkInitJob.this.mApp.getPackageName(), ThirdSdkInitJob.SERVICE_ACTION);
                                    intent.setType(ThirdSdkInitJob.SERVICE_FLAG_INIT);
                                    intent.putExtra(ThirdSdkInitJob.SERVICE_FLAG_CHANNEL, BusinessConfig.getPid());
                                    // Flag 1 is Context.BIND_AUTO_CREATE, so the service is
                                    // created if it is not already running. ret is false when the
                                    // system could not bind.
                                    ret = ThirdSdkInitJob.this.mApp.bindService(intent, ThirdSdkInitJob.this.mServiceConnect, 1);
                                    // Re-entering a monitor this thread already holds is allowed.
                                    // A waiting run() wakes only after the outer block exits and
                                    // releases the lock.
                                    synchronized (ThirdSdkInitJob.mSyncObject) {
                                        ThirdSdkInitJob.this.mBindDone = true;
                                        ThirdSdkInitJob.mSyncObject.notifyAll();
                                    }
                                    if (Logger2.isLoggable(Log.DEBUG)) {
                                        Logger2.debug(ThirdSdkInitJob.TAG, "bindService ret:" + ret + " tid:"+android.os.Process.myTid());
                                    }
                                } catch (Throwable e) {
                                    if (Logger2.isLoggable(Log.ERROR)) {
                                        Logger2.error(ThirdSdkInitJob.TAG, "execute e:" + e.toString());
                                    }
                                }
                            }
                            // Runs after the lock is released, whether or not the bind succeeded,
                            // so the thread ends after this one task.
                            handlerThread.quit();
                        }
                    });
                    // block the boot job for at most 3s while the service is being bound
                    synchronized (mSyncObject) {
                        try {
                            if (Logger2.isLoggable(Log.DEBUG)) {
                                Logger2.debug(TAG, "wait start tid:"+android.os.Process.myTid());
                            }
                            // Skipped if the bind has already finished; otherwise returns on the
                            // handler thread's notifyAll or after 3000 ms, whichever comes first.
                            // An interrupt is logged and the job simply ends.
                            if (!mBindDone) {
                                mSyncObject.wait(3000);
                            }
                            if (Logger2.isLoggable(Log.DEBUG)) {
                                Logger2.debug(TAG, "wait end");
                            }
                        } catch (Exception e2) {
                            if (Logger2.isLoggable(Log.ERROR)) {
                                Logger2.error(TAG, "execute e:" + e2.toString());
                            }
                        }
                    }
                }
            }
        }
    }
}
