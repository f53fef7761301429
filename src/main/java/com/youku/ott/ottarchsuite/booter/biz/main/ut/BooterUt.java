/*
 * Gathers boot statistics into a Properties bag: the first activity, per-group info and a
 * per-version boot count. It sends them as one "arch_boot_complete" event when the job from
 * createInitJob runs. The class is a singleton with an explicit init/destroy lifecycle.
 */
package com.youku.ott.ottarchsuite.booter.biz.main.ut;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AppVersionUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.SpUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.ott.ottarchsuite.booter.biz.main.BooterDef;
import com.youku.ott.ottarchsuite.support.api.SupportApiBu;
import com.youku.ott.ottarchsuite.support.api.UtPublic;
import com.yunos.lego.LegoApp;

import java.util.Properties;

public class BooterUt {

    private static BooterUt instance;
    public static void init() {
        // init may run only once before each destroy; a second call trips the assertion.
        AssertEx.logic(instance == null);
        instance = new BooterUt();
    }
    public static void destroy() {
        if (null != instance) {
            // The instance is cleared before release runs, so isCreated already reports false
            // while releasing.
            BooterUt temp = instance;
            instance = null;
            temp.release();
        }
    }
    public static BooterUt getInstance() {
        AssertEx.logic(instance != null);
        return instance;
    }
    public static boolean isCreated() {
        return instance != null;
    }

    private String tag() {
        return LogEx.tag(this);
    }
    private BooterUt() {
        LogEx.i(tag(), "hit");
    }
    private void release() {
        LogEx.i(tag(), "hit");
    }


    /**
     * Entries build up here from the record methods until reportBootComplete sends and clears
     * them.
     */
    private Properties props = new Properties();
    public void recordFirstActivity(String clsName) {
        AssertEx.logic(StrUtil.isValidStr(clsName));
        PropUtil.put(props, "boot_first_activity", clsName);
    }
    /**
     * The key is derived from the group name, so recording the same name twice targets the same
     * key.
     */
    public void recordGroupInfo(String name, BooterDef.BooterGroupUtDo booterGroupUtDo) {
        PropUtil.put(props, "boot_group_info_" + name, booterGroupUtDo.toString());
    }

    private class BooterUtInitJob extends BooterPublic.BootTask {
        @Override
        public void run() {
            reportBootComplete();
        }
    }
    /**
     * Each call returns a new job; running it triggers reportBootComplete.
     */
    public BooterPublic.BootTask createInitJob() {
        return new BooterUtInitJob();
    }


    /**
     * Returns the count stored before this boot and stores count+1 in a preference file keyed by
     * version name, so the count restarts for a new version name. For example, the first boot of a
     * version returns 0 and stores 1. If the version info is invalid, it returns -1 and stores
     * nothing.
     */
    private int incrementBootCount() {
        int boot_cnt = -1;
        if (AppVersionUtil.isValid()) {
            SpUtil pref = new SpUtil("boot_cnt_" + AppVersionUtil.getVersionName(), LegoApp.getVersionCode());
            boot_cnt = pref.getInt("boot_cnt", 0);
            LogEx.i(tag(), "boot cnt: " + boot_cnt);
            pref.edit().putInt("boot_cnt", boot_cnt+1).apply();
        }
        return boot_cnt;
    }

    private void reportBootComplete() {
        LogEx.i(tag(), "hit");
        // The counter is read and advanced only when props has no boot_cnt yet, so an existing
        // entry is kept.
        if (!props.containsKey("boot_cnt")) {
            PropUtil.put(props, "boot_cnt", String.valueOf(incrementBootCount()));
        }

        UtPublic.UtEvent evt = new UtPublic.UtEvent().setName("arch_boot_complete").mergeProps(props);
        SupportApiBu.api().ut().send(evt);
        // Clearing makes the next report start from an empty batch.
        props.clear();
    }
}
