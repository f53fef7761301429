/*
 * Measures per-package storage for installed apps, either the cache size alone or a combined data
 * size, and reports cache-scan progress one package at a time. Below Android O, each package is
 * measured through the hidden getPackageSizeInfo method, found by reflection. Its observer
 * callback fills the record on another thread while the scanning thread blocks on a Signal for up
 * to 3 seconds. From O on, the class asks StorageStatsManager directly. The cache scan skips some
 * packages, passes each result through notifyStep to OnScanOne, and stops early once that hook
 * returns false.
 */
package com.yunos.tv.yingshi.tvmgr.space;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.storage.StorageManager;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.tvmgr.model.CacheInfo2;
import com.yunos.tv.yingshi.tvmgr.sync.Signal;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CacheInfoCollector {

    private PackageManager mPm;

    private Handler mHandler;
    private String mThisPackage;

    /**
     * Set from OnScanOne's result and checked before each package. Only notifyStep writes it, so
     * once it is false, a later cache scan on this object breaks at the first index and returns an
     * empty list.
     */
    private boolean mContinue = true;

    /**
     * Replaced with a new list at the start of each cache scan and then returned by that scan.
     */
    private List<CacheInfo2> mCacheInfos = new ArrayList<CacheInfo2>();

    /**
     * A null handler makes notifyStep call OnScanOne on the scanning thread instead of posting it.
     */
    public CacheInfoCollector(Handler handler) {
        mHandler = handler;
        mPm = BusinessConfig.getAppContext().getPackageManager();
        mThisPackage = BusinessConfig.getAppContext().getPackageName();
    }

    /**
     * //获取所有安装包data信息
     */
    public List<CacheInfo2> GetAllApkDataInfo() throws RemoteException {
        // Every installed package gets a record and none are skipped. The data size starts at 0,
        // so a measurement that fails or times out leaves it at 0.
        List<PackageInfo> packageInfos = mPm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<CacheInfo2> CacheInfos = new ArrayList<CacheInfo2>();
        for (int i = 0; i < packageInfos.size(); i++) {
            CacheInfo2 info = new CacheInfo2();
            PackageInfo packageInfo = packageInfos.get(i);

            info.setDataSize(0L);
            info.setPackageName(packageInfo.packageName);
            GetDataSizeEx(info);
            CacheInfos.add(info);
        }
        return CacheInfos;
    }

    /**
     * //获取所有安装包缓存信息
     */
    public List<CacheInfo2> GetAllApkCacheInfo() throws RemoteException {
        final List<PackageInfo> packageInfos = mPm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        mCacheInfos = new ArrayList<CacheInfo2>();

        for (int i = 0; i != packageInfos.size(); i++) {
            if (mContinue == false)
                break;

            PackageInfo packageInfo = packageInfos.get(i);

            // Skips this app and every package whose name contains com.yunos.tv. The index still
            // advances over skipped packages, so reported steps are indices into the full list.
            // For example, with 10 packages and this app at index 0, the first reported step is 1
            // of 10.
            if (mThisPackage.equals(packageInfo.packageName)) {
                continue;
            }
            
            if (packageInfo.packageName.contains("com.yunos.tv")) {
                continue;
            }

            final CacheInfo2 info = new CacheInfo2();
            info.setPackageName(packageInfo.packageName);
            GetCacheSizeEx(info);
            mCacheInfos.add(info);
            notifyStep(info, i, packageInfos.size());
        }

        return mCacheInfos;
    }

    private void GetCacheSizeEx(final CacheInfo2 info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                final Signal event = new Signal(false); // auto-reset, default non-signaled
                Method getPackageSizeInfo = null;
                getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(mPm, info.getPackageName(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        try {
                            info.setCacheSize(pStats.cacheSize);
                            event.signal();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // The result of await is ignored. If no callback arrives within 3000 ms, the cache
                // size is not set and the scan moves on. The Signal keeps its flag, so a callback
                // that fires before this await still lets it return at once.
                event.await(3000);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                long CacheByte = getCacheSizeByAndroidO(
                        BusinessConfig.getAppContext(), info.getPackageName());
                info.setCacheSize(CacheByte);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private void GetDataSizeEx(final CacheInfo2 info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                final Signal event = new Signal(false); // auto-reset, default non-signaled
                Method getPackageSizeInfo = null;
                getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class );
                getPackageSizeInfo.invoke(mPm, info.getPackageName(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        try {
                            // Below O the data size is the sum of internal and external cache,
                            // data and media bytes, while the O path reports getDataBytes alone.
                            info.setDataSize(pStats.cacheSize + pStats.dataSize + pStats.externalCacheSize + pStats.externalDataSize + pStats.externalMediaSize);
                            event.signal();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                event.await(3000);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                long DataByte = getDataSizeByAndroidO(
                        BusinessConfig.getAppContext(), info.getPackageName());
                info.setDataSize(DataByte);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public static long getCacheSizeByAndroidO(Context context, String packageName) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        long CacheByte = 0;
        try {
            // Queries the default storage volume for the calling user. Any failure is printed and
            // yields 0.
            StorageStats storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, android.os.Process.myUserHandle());
            CacheByte = storageStats.getCacheBytes();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Throwable ex) {
            ex.printStackTrace();
        }
        return CacheByte;
    }

    public static long getDataSizeByAndroidO(Context context, String packageName) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        long dataSize = 0;
        try {
            // get the stats for given package for specified user
            StorageStats storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, android.os.Process.myUserHandle());
            // On failure this returns 0, the same way the cache variant does.
            dataSize = storageStats.getDataBytes();
        } catch (PackageManager.NameNotFoundException e) {
            // Package Name is not found
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
        return dataSize;
    }

    private void notifyStep(final CacheInfo2 info, final int step, final int total) throws RemoteException {
        // With a handler, OnScanOne runs later on the handler's thread, so a false result stops
        // the loop only at some later iteration. Without one, it runs inline and stops the very
        // next iteration.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mContinue = OnScanOne(info, step, total);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            mContinue = OnScanOne(info, step, total);
        }
    }

    /**
     * Subclasses can override this progress hook; returning false ends the cache scan, and the
     * default keeps scanning every package.
     */
    public boolean OnScanOne(CacheInfo2 info, int nStep, int nTotal) throws RemoteException {
        return true;
    }

}
