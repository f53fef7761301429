/*
 * Keeps the process's single registry of bundles: an ordered list of entries and a per-asset state
 * map. Each entry pairs a LegoBundle with its asset, its class name and a lifecycle state.
 * loadAsset first creates every bundle an asset lists for this process, then advances each through
 * onBundleCreate and onBundleStart in list order. getBundle does the same for one bundle on
 * demand. advanceBundleState is the shared path: within one asset, bundles earlier in the list are
 * created and started no later than the requested one.
 */
package com.yunos.lego;

import android.support.annotation.NonNull;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogExDef;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.TimeUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 插件Bundle管理类.
 * 通过{@link LegoBundleLoader}创建{@link LegoBundle}, 并管理生命周期及维护资源{@link LegoBundles.BundleEntry}
 */

class LegoBundles {
    private String getTag() {
        return LogEx.tag(this);
    }

    /**
     * 初始化{@link LegoBundles}单例
     */
    static void init() {
        // Asserts a single initialisation; LegoApp.setAppInfo is the caller that runs it.
        AssertEx.check(null == instance);
        instance = new LegoBundles();
    }
    /**
     * 获取{@link LegoBundles}单例
     */
    static LegoBundles getInstance() {
        // Asserts that init has run, so calls made before setAppInfo fail the assertion.
        AssertEx.check(null != instance);
        return instance;
    }

    /**
     * 加载{@code asset}文件中的bundle
     * @param assetName asset文件名
     */
    void loadAsset(String assetName) {
        AssertEx.check(StrUtil.isValidStr(assetName));

        addBundlesFromAsset(assetName);
        loadBundlesFromAsset(assetName);
    }

    /**
     * 根据名称获取{@link LegoBundle}
     * @param bundleName bundle名
     * @return {@link LegoBundle}
     */
    LegoBundle getBundle(String bundleName) {
        // Names match case-insensitively and the first matching entry wins; the bundle is started
        // before it is returned, so a caller never receives one still IDLE or CREATED.
        BundleEntry bundleEntry = null;
        for (BundleEntry entry : bundles) {
            if (entry.bundleName.equalsIgnoreCase(bundleName)) {
                bundleEntry = entry;
                break;
            }
        }

        AssertEx.checkMsg("bundle not existed: " + bundleName, null != bundleEntry);

        advanceBundleState(bundleEntry);
        AssertEx.check(bundleEntry.stat.isStarted());

        return bundleEntry.bundle;
    }

    /**
     * 检查bundle是否存在
     * @param bundleName bundle名
     * @return 是否存在
     */
    boolean hasBundle(String bundleName) {
        // Only looks; unlike getBundle it neither creates nor starts anything.
        boolean has = false;
        for (BundleEntry entry : bundles) {
            if (entry.bundleName.equalsIgnoreCase(bundleName)) {
                has = true;
                break;
            }
        }
        return has;
    }

    private LegoBundles() {
        if (LogEx.isLoggable(LogExDef.LogLvl.INFO)) {
            LogEx.i(getTag(), "hit");
        }
    }

    /**
     * 加载{@code assets}文件夹中的bundle
     * @param assetName asset文件名
     */
    private void addBundlesFromAsset(String assetName) {
        AssertEx.check(StrUtil.isValidStr(assetName));

        // An asset seen before, in any state, is ignored with a warning, so loading the same asset
        // twice adds no duplicate entries.
        AssetStat assetStat = (assetStats.containsKey(assetName)) ? assetStats.get(assetName) : AssetStat.NONE;
        if (assetStat != AssetStat.NONE) {
            LogEx.w(getTag(), "asset: " + assetName + ", unexpected stat: " + assetStat);
        } else {
            assetStats.put(assetName, AssetStat.ADDED);
            LogEx.i(getTag(), "hit, add bundle from asset: " + assetName);

            // Entries are appended in the order the asset lists them, and that order later decides
            // lifecycle order; names whose creation fails are skipped.
            for (String bundleName : LegoBundleLoader.getBundleNames(assetName)) {
                LegoBundle bundle = LegoBundleLoader.createBundle(bundleName);
                if (null != bundle) {
                    bundles.add(new BundleEntry(assetName, bundleName, bundle));
                }
            }

            LogEx.i(getTag(), "done, asset: " + assetName);
        }
    }

    /**
     * 从{@code assets}文件夹中创建Bundle
     * @param assetName asset文件名
     */
    private void loadBundlesFromAsset(String assetName) {
        AssertEx.check(StrUtil.isValidStr(assetName));

        AssetStat assetStat = (assetStats.containsKey(assetName)) ? assetStats.get(assetName) : AssetStat.NONE;
        // Proceeds only right after addBundlesFromAsset marked the asset ADDED; a repeat call
        // finds LOADED and only warns.
        if (assetStat != AssetStat.ADDED) {
            LogEx.w(getTag(), "asset: " + assetName + ", unexpected stat: " + assetStat);
        } else {
            assetStats.put(assetName, AssetStat.LOADED);
            LogEx.i(getTag(), "hit, load bundle from asset: " + assetName);

            // Iterates a snapshot array so that entries added to the list during bundle callbacks
            // do not disturb this loop.
            Object arr[] = bundles.toArray();
            for (int i = 0, max = arr.length; i < max; ++i) {
                BundleEntry entry = (BundleEntry) arr[i];
                if (entry.assetName.equalsIgnoreCase(assetName)) {
                    // Entries already advanced by an earlier getBundle pass through unchanged,
                    // since advanceBundleState skips finished phases.
                    advanceBundleState(entry);
                }
            }

            LogEx.i(getTag(), "done, asset: " + assetName);
        }
    }

    /**
     * 启动{@link LegoBundle}的生命周期
     * @param bundleEntry bundleEntry {@link BundleEntry}
     */
    private void advanceBundleState(BundleEntry bundleEntry) {
        AssertEx.check(null != bundleEntry);

        // Create phase walks the asset's entries from the head of the list up to and including the
        // target, creating each IDLE one; e.g. for asset list [A, B, C] all IDLE, advancing B
        // creates A then B and leaves C IDLE.
        if (!bundleEntry.stat.isCreated()) {
            TimeUtil.Stopwatch stopWatch = new TimeUtil.Stopwatch();
            for (Object entry : bundles.toArray()) {
                BundleEntry e = (BundleEntry) entry;
                if (e.assetName.equalsIgnoreCase(bundleEntry.assetName)) {
                    if (BundleStat.IDLE == e.stat) {
                        stopWatch.start();
                        // State is set before the callback, so a re-entrant getBundle for this
                        // bundle during onBundleCreate does not create it again.
                        e.stat = BundleStat.CREATED;
                        e.bundle.onBundleCreate();
                        LogEx.i(getTag(), "bundle created: " + e.toString() + ", elapsed: " + stopWatch.elapsed());
                    }

                    if (e.bundleName.equals(bundleEntry.bundleName)) {
                        break;
                    }
                }
            }

            AssertEx.check(bundleEntry.stat.isCreated());
        }
        // Start phase repeats the walk for CREATED entries, so in that example A starts before B;
        // under loadAsset the order is A created, A started, B created, B started, because each
        // earlier entry is already done.
        if (!bundleEntry.stat.isStarted()) {
            TimeUtil.Stopwatch stopWatch = new TimeUtil.Stopwatch();
            for (Object entry : bundles.toArray()) {
                final BundleEntry e = (BundleEntry) entry;
                if (e.assetName.equalsIgnoreCase(bundleEntry.assetName)) {
                    if (BundleStat.CREATED == e.stat) {
                        stopWatch.start();
                        e.stat = BundleStat.STARTED;
                        e.bundle.onBundleStart();
                        LogEx.i(getTag(), "bundle started: " + e.toString() + ", elapsed: " + stopWatch.elapsed());
                    }

                    if (e.bundleName.equals(bundleEntry.bundleName)) {
                        break;
                    }
                }
            }

            AssertEx.check(bundleEntry.stat.isStarted());
        }
    }

    /**
     * {@code assets}文件夹中的Bundle加载/创建情况
     */
    private enum AssetStat {
        /**
         * 未加载
         */
        NONE,
        /**
         * 资源加载成功
         */
        ADDED,
        /**
         * 完成创建Bundle实例
         */
        LOADED,
    }

    private static LegoBundles instance = null;

    private Map<String,AssetStat> assetStats = new HashMap<>();
    private List<BundleEntry> bundles = new LinkedList<>();

    private enum BundleStat {
        /**
         * 初始状态
         */
        IDLE,
        /**
         * 已创建
         */
        CREATED,
        /**
         * 已启动
         */
        STARTED;

        /**
         * 是否已经完成创建
         * @return 已经完成创建
         */
        boolean isCreated() {
            // Ordinal comparison makes STARTED count as created too, which relies on the constant
            // order IDLE, CREATED, STARTED.
            return ordinal() >= CREATED.ordinal();
        }

        /**
         * 是否已经启动
         * @return 是否启动
         */
        boolean isStarted() {
            return ordinal() >= STARTED.ordinal();
        }
    }

    /**
     * 组合assetName, bundleName和bundle
     */
    private class BundleEntry{
        final String assetName;
        final String bundleName;
        final LegoBundle bundle;

        /**
         * Advanced only by advanceBundleState, one step per phase and never backwards.
         */
        BundleStat stat = BundleStat.IDLE;

        BundleEntry(String assetName, String bundleName, LegoBundle bundle) {
            this.assetName = assetName;
            this.bundleName = bundleName;
            this.bundle = bundle;
        }

        @NonNull
        @Override
        public String toString() {
            return '[' + bundleName + '@' + assetName + ", " + stat + ']';
        }
    }
}
