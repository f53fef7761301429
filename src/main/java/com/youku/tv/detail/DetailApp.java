/*
 * Sets up the detail module. At class load it fills a shared view-creator registry. init() warms a
 * CDN, then on a background task it restores the saved VIP-display time, applies a one-time
 * definition override from remote config and deletes an old cache folder. Last, it starts an idle
 * heartbeat on the main looper. sShowVipTime is loaded from storage in init(); saveShowVipTime()
 * updates it in memory at once and persists it on a background task.
 */
package com.youku.tv.detail;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import com.youku.tv.detail.creater.DetailExtraViewCreater;
import com.youku.tv.detail.creater.DetailHeadViewCreater;
import com.youku.tv.detail.creater.DetailNewViewCreater;
import com.youku.tv.detail.creater.DetailSequenceViewCreater;
import com.youku.tv.detail.creater.EpisodeItemViewCreater;
import com.youku.tv.detail.creater.ImageTextItemViewCreater;
import com.youku.tv.detail.creater.PlayerMenuViewCreater;
import com.youku.tv.detail.creater.TabItemViewCreater;
import com.youku.tv.detail.creater.XuanjiNormalItemViewCreater;
import com.youku.tv.detail.manager.CompetitionViewHolder;
import com.youku.tv.detail.utils.DetailStateHelper;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.FileUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.util.CreaterRegistry;

import java.io.File;

public class DetailApp {

    /**
     * Registry shared across the module: the static block below registers the creators, and
     * AroundAdapter later asks it for pre-built views by id. Preloading is enabled
     * unconditionally.
     */
    public static CreaterRegistry sInitTasks = new CreaterRegistry() {

        @Override
        protected boolean isPreloadEnabled() {
            return true;
        }
    };

    /**
     * Bound to the main looper, so it is created correctly at class load whatever thread loads the
     * class.
     */
    public static Handler sMainHandler = new Handler(Looper.getMainLooper());


    //记录播放器的首次显示vip解锁时间
    public static long sShowVipTime = 0;

    static {

        // Runs once when the class is loaded. init() is called on the registry before any creator
        // is added, and the creators are added in this fixed order.
        Logger2.d("DetailApplication", "DetailApplication static invoke...");

        //添加所有的初始化任务
        sInitTasks.init();

        sInitTasks.add(new DetailNewViewCreater());
        sInitTasks.add(new DetailHeadViewCreater());
        sInitTasks.add(new DetailExtraViewCreater());
        sInitTasks.add(new CompetitionViewHolder.CompetitionViewCreator());
        sInitTasks.add(new ImageTextItemViewCreater());
        sInitTasks.add(new XuanjiNormalItemViewCreater());
        sInitTasks.add(new EpisodeItemViewCreater());
        sInitTasks.add(new TabItemViewCreater());
        sInitTasks.add(new DetailSequenceViewCreater());
        sInitTasks.add(new PlayerMenuViewCreater());
    }

    /**
     * Key under which the first field of detail_set_definition is saved, so that a given config
     * value is applied only once.
     */
    public static final String DETAIL_SET_DEF_KEY = "DETAIL_SET_DEF_KEY";


    /**
     * Deletes the detail_cache folder that getOldDiskCacheDir returns. Any exception is swallowed,
     * so init's background task keeps going.
     */
    private static void clearOldDiskCache() {
        try {
            File file = getOldDiskCacheDir(BusinessConfig.getAppContext());
            if (file != null && file.exists()) {
                FileUtils.delete(file);
            }
        } catch (Exception e) {
            //do nothing;
        }
    }

    /**
     * Uses the external cache dir when external storage is mounted or not removable and that dir
     * is non-null. Otherwise it falls back to the internal cache dir, then appends detail_cache.
     */
    private static File getOldDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            }
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getPath();
        }
        if (com.yunos.tv.common.log.Logger2.isLoggable(Log.INFO)) {
            com.yunos.tv.common.log.Logger2.i("DetailApplication", "getOldDiskCacheDir:" + cachePath);
        }
        return new File(cachePath + File.separator + "detail_cache");
    }

    /**
     * The storage and config work runs on TaskExecutor, so the caller only waits for the CDN
     * warm-up call and the heartbeat setup.
     */
    public static void init() {
        Log.i("DetailApplication", "=========DetailApplication init=========");

        FeiBenDataManager.getInstance().warmUpCdn();

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //show vip time
                sShowVipTime = DetailStateHelper.getInstance(BusinessConfig.getAppContext()).getLong("TIME_SHOW_VIP");

                // Expected form is three comma-separated fields: a marker, a target index and a
                // new index. For example, with "m1,3,2", if the stored marker is not "m1" it is
                // saved, and if the current huazhi index is 3 it becomes 2. A later run with the
                // same "m1" skips all of this. Any other field count is ignored.
                String detailSetDef = ConfigManager.getInstance().getConfig("detail_set_definition", "");
                if (TextUtils.isEmpty(detailSetDef) == false) {
                    Log.i("DetailApplication", "get detail_set_definition:"+detailSetDef);
                    try {
                        String[] deltailSetDefStrs = detailSetDef.split(",");
                        if (deltailSetDefStrs != null && deltailSetDefStrs.length == 3) {
                            String deltailSetDefStr = deltailSetDefStrs[0];
                            if (!TextUtils.isEmpty(deltailSetDefStr)) {
                                String lootValueStr = DetailStateHelper.getInstance(BusinessConfig.getAppContext()).getString(DETAIL_SET_DEF_KEY);
                                if (!deltailSetDefStr.equals(lootValueStr)) {
                                    // The marker is saved before the numbers are parsed. If
                                    // parsing throws, the catch below logs it and the same marker
                                    // is not tried again.
                                    DetailStateHelper.getInstance(BusinessConfig.getAppContext()).putString(DETAIL_SET_DEF_KEY, deltailSetDefStr);

                                    int targetDef = Integer.parseInt(deltailSetDefStrs[1]);
                                    int def = Integer.parseInt(deltailSetDefStrs[2]);
                                    if (targetDef == QualityUtils.getHuazhiIndex()) {
                                        QualityUtils.setHuazhiIndex(def);
                                        Log.w("DetailApplication", "set detail_set_definition:"+def);
                                    }
                                }
                            }
                        }
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Runs after the definition step, still on the background task.
                DetailApp.clearOldDiskCache();
            }
        });

        DetailApp.startIdleHeartbeat(BusinessConfig.getAppContext().getMainLooper());
    }

    /**
     * The in-memory value changes at once so readers see it immediately; the disk write happens
     * later on a background task.
     */
    static public void saveShowVipTime(final long time) {
        sShowVipTime = time;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DetailStateHelper.getInstance(BusinessConfig.getAppContext()).putLong("TIME_SHOW_VIP", time);
            }
        });
    }

    /**
     * Posting first makes Looper.myQueue() run on the given looper's thread, so the idle handler
     * lands on that queue. Because queueIdle returns true, the handler stays registered. Each time
     * the queue goes idle it sends an empty message due in 1000 ms, which wakes the queue; the
     * queue then goes idle and sends another, giving about one message per second.
     */
    static void startIdleHeartbeat(Looper looper) {
        final Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        handler.sendMessageDelayed(handler.obtainMessage(), 1000);
                        return true;
                    }
                });
            }
        });
    }
}
