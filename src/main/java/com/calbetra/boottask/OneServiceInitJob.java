/*
 * Wires the app's service layer at boot. It sets the provider application and the log proxy,
 * registers each provider implementation with its proxy, and builds TaskExecutor's pools from the
 * thread provider. It then redirects RxJava schedulers and AsyncTask's executors onto the thread
 * provider's pools. The thread provider is installed before every later step that reads
 * ThreadProviderProxy.getProxy(). The Rx and AsyncTask redirections each sit in a try block that
 * only logs a failure.
 */
package com.calbetra.boottask;

import android.os.AsyncTask;
import android.util.Log;

import com.youku.android.mws.provider.ProviderContext;
import com.youku.android.mws.provider.account.AccountProviderProxy;
import com.youku.android.mws.provider.cache.CacheProviderProxy;
import com.youku.android.mws.provider.data.ServiceProviderProxy;
import com.youku.android.mws.provider.data.StorageProviderProxy;
import com.youku.android.mws.provider.device.DeviceProviderProxy;
import com.youku.android.mws.provider.log.LogDispatcher;
import com.yunos.tv.common.log.Logger2;
import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.android.mws.provider.network.NetworkProviderProxy;
import com.youku.android.mws.provider.report.ReportProviderProxy;
import com.youku.android.mws.provider.security.SecurityProviderProxy;
import com.youku.android.mws.provider.threadpool.ThreadProvider;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.android.mws.provider.ut.UtProviderProxy;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.mws.impl.provider.account.AccountProvider;
import com.youku.tv.mws.impl.provider.cache.CacheProvider;
import com.youku.tv.mws.impl.provider.data.ServiceProvider;
import com.youku.tv.mws.impl.provider.data.StorageProvider;
import com.youku.tv.mws.impl.provider.device.DeviceProvider;
import com.youku.tv.mws.impl.provider.logging.LogProvider;
import com.youku.tv.mws.impl.provider.mtop.BusinessMTopProvider;
import com.youku.tv.mws.impl.provider.network.NetworkProvider;
import com.youku.tv.mws.impl.provider.report.ReportProvider;
import com.youku.tv.mws.impl.provider.security.SecurityProvider;
import com.youku.tv.mws.impl.provider.threadpool.ThreadPoolProvider;
import com.youku.tv.mws.impl.provider.ut.UtProviderImpl;
import com.youku.tv.mws.impl.provider.ut.UtProviderWrapper;
import com.yunos.lego.LegoApp;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;

public class OneServiceInitJob extends BooterPublic.BootTask {
    @Override
    public void run() {
        ProviderContext.application = LegoApp.getApplication();
        Logger2.setProxy(new LogProvider());
        // LogDispatcher gets the same LogProvider instance that was just set on Logger2.
        LogDispatcher.setLogger(Logger2.getProxy());

        DeviceProviderProxy.register(DeviceProvider.class);
        MtopProvider.register(BusinessMTopProvider.class);
        StorageProviderProxy.register(StorageProvider.class);
        SecurityProviderProxy.register(SecurityProvider.class);
        ServiceProviderProxy.register(ServiceProvider.class);
        NetworkProviderProxy.register(NetworkProvider.class);
        // A thread provider set earlier is kept. Only when none exists is a ThreadPoolProvider
        // installed, and the executor, Rx and AsyncTask steps below all read it.
        if (ThreadProviderProxy.getProxy() == null) {
            ThreadProviderProxy.setProxy(new ThreadPoolProvider());
        }
        AccountProviderProxy.register(AccountProvider.class);
        // The UT provider is installed as a wrapper instance delegating to UtProviderImpl, not
        // registered by class like the others.
        UtProviderWrapper utWrapper = new UtProviderWrapper();
        utWrapper.setDelegate(new UtProviderImpl());
        UtProviderProxy.setProxy(utWrapper);
        CacheProviderProxy.register(CacheProvider.class);
        ReportProviderProxy.register(ReportProvider.class);

        // TaskExecutor receives a new executor created with "OTTPool", 5 and MEDIA priority,
        // followed by the provider's default executor.
        TaskExecutor.setExecutors(
                ThreadProviderProxy.getProxy().createExecutor("OTTPool", 5, ThreadProvider.Priority.MEDIA),
                ThreadProviderProxy.getProxy().getDefaultExecutor());

        // The Rx hook runs unless the device value yingshi_disable_rx_hook equals "true" in any
        // letter case; a missing key defaults to "false".
        if (!"true".equalsIgnoreCase(DeviceInfo.getString("yingshi_disable_rx_hook", "false"))) {
            Log.d("OneService", "begin hook rx threadpool");
            try {
                // RxJava passes each handler its default scheduler and uses the returned one
                // instead. Here the argument is ignored and replaced by a scheduler over the
                // provider's MEDIA executor.
                RxJavaPlugins.setIoSchedulerHandler(new Function() {
                    @Override
                    public Object apply(Object t) throws Exception {
                        return this.createMediaScheduler((Scheduler) t);
                    }

                    public Scheduler createMediaScheduler(Scheduler real) {
                        return Schedulers.from(ThreadProviderProxy.getProxy()
                                .getExecutor(ThreadProvider.Priority.MEDIA));
                    }
                });
                RxJavaPlugins.setComputationSchedulerHandler(new Function() {
                    @Override
                    public Object apply(Object t) throws Exception {
                        return this.createMediaScheduler((Scheduler) t);
                    }

                    public Scheduler createMediaScheduler(Scheduler real) {
                        return Schedulers.from(ThreadProviderProxy.getProxy()
                                .getExecutor(ThreadProvider.Priority.MEDIA));
                    }
                });
                RxJavaPlugins.setNewThreadSchedulerHandler(new Function() {
                    @Override
                    public Object apply(Object t) throws Exception {
                        return this.createMediaScheduler((Scheduler) t);
                    }

                    public Scheduler createMediaScheduler(Scheduler real) {
                        return Schedulers.from(ThreadProviderProxy.getProxy()
                                .getExecutor(ThreadProvider.Priority.MEDIA));
                    }
                });
                // The single scheduler is mapped to the provider's default executor rather than
                // the MEDIA one.
                RxJavaPlugins.setSingleSchedulerHandler(new Function() {
                    @Override
                    public Object apply(Object t) throws Exception {
                        return this.createMediaScheduler((Scheduler) t);
                    }

                    public Scheduler createMediaScheduler(Scheduler real) {
                        return Schedulers.from(ThreadProviderProxy.getProxy().getDefaultExecutor());
                    }
                });

                // RxJavaPlugins setters throw once lockdown is on. The scheduler setters above run
                // without this check, so under lockdown the first of them throws and the catch
                // below logs it.
                if (!RxJavaPlugins.isLockdown()) {
                    RxJavaPlugins.setErrorHandler(new Consumer() {
                        @Override
                        public void accept(Object t) throws Exception {
                            // Once set, errors RxJava reports to the plugin error handler are only
                            // logged, under the tag "RxJavaPlugins".
                            logRxError((Throwable) t);
                        }

                        public void logRxError(Throwable t) {
                            Log.e("RxJavaPlugins", "ErrorHandler err!", t);
                        }
                    });
                }
            } catch (Throwable t) {
                Log.d("DEBUG", "rx hook failed", t);
            }
        }

        try {
            // Reflection replaces AsyncTask's static default executor with the provider's LOW
            // executor, so execute() calls made without an explicit executor run there. Any
            // failure is only logged.
            Field field = AsyncTask.class.getDeclaredField("sDefaultExecutor");
            field.setAccessible(true);
            field.set(null, ThreadProviderProxy.getProxy().getExecutor(ThreadProvider.Priority.LOW));
        } catch (Throwable t) {
            Log.d("DEBUG", "AsyncTask hook sDefaultExecutor failed", t);
        }

        try {
            // This hook has its own try block, so a failure of the first hook does not skip it; it
            // assigns the same LOW executor.
            Field field = AsyncTask.class.getDeclaredField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            field.set(null, ThreadProviderProxy.getProxy().getExecutor(ThreadProvider.Priority.LOW));
        } catch (Throwable t) {
            Log.d("DEBUG", "AsyncTask hook THREAD_POOL_EXECUTOR failed", t);
        }

        // Only when BusinessConfig.debugEnabled is true, and only if a log proxy exists, is its
        // level set to 2.
        if (BusinessConfig.debugEnabled) {
            if (Logger2.getProxy() != null) {
                Logger2.getProxy().setLogLevel(2);
            }
        }
    }
}
