/*
 * Loads the booter's configuration once, in the constructor, from an asset chosen by the Booter's
 * start parameters. It fills four ordered task lists and a map of per-activity settings. The
 * Booter must already exist with its parameters set before this class is constructed. Callers
 * check isReady to learn whether parsing succeeded, then take the phase lists, ask getActivityCfg
 * for an activity's flags, and turn each task class name into a fresh instance with findBootTask.
 */
package com.youku.ott.ottarchsuite.booter.biz.main.cfg;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.ott.ottarchsuite.booter.biz.main.Booter;
import com.youku.ott.ottarchsuite.booter.biz.main.BooterDef;
import com.yunos.lego.LegoApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The booter's configuration, the asset booter_cfg.json (booter_cfg_{suffix}.json with the start
 * parameters' suffix): the boot tasks of each phase by class name ("app_start",
 * "pre_first_activity", "first_activity_ready", "idle") and how the booter treats each activity
 * ("activities": {class: {"manual_pre_activity", "manual_activity_ready", "ignore"}}).
 */
public class BooterCfg {
    private final List<BooterDef.BootTaskDefDo> appStartTasks = new ArrayList<>();
    private final List<BooterDef.BootTaskDefDo> preFirstActivityTasks = new ArrayList<>();
    private final List<BooterDef.BootTaskDefDo> firstActivityReadyTasks = new ArrayList<>();
    private final List<BooterDef.BootTaskDefDo> idleTasks = new ArrayList<>();
    private final Map<String, BooterDef.BooterActivityCfgDo> activities = new HashMap<>();
    private boolean ready;

    private String tag() {
        return LogEx.tag(this);
    }

    public BooterCfg() {
        String suffix = Booter.get().getParams().mCfgFileSuffix;
        // For example, a suffix of "tv" reads booter_cfg_tv.json. Without a valid suffix,
        // booter_cfg.json is read.
        String asset = StrUtil.isValidStr(suffix) ? "booter_cfg_" + suffix + ".json" : "booter_cfg.json";
        String json = StrUtil.readAsset(LegoApp.getApplication(), asset);
        if (!StrUtil.isValidStr(json)) {
            LogEx.e(tag(), "no booter cfg: " + asset);
            // A missing or empty asset leaves every list and the activity map empty, and ready
            // stays false.
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            readTasks(root.optJSONArray("app_start"), appStartTasks);
            readTasks(root.optJSONArray("pre_first_activity"), preFirstActivityTasks);
            readTasks(root.optJSONArray("first_activity_ready"), firstActivityReadyTasks);
            readTasks(root.optJSONArray("idle"), idleTasks);
            JSONObject acts = root.optJSONObject("activities");
            if (acts != null) {
                for (Iterator<String> it = acts.keys(); it.hasNext(); ) {
                    String name = it.next();
                    // getJSONObject throws when a value is not an object, and that stops the
                    // parsing of everything after it. Lists filled before the failure stay filled,
                    // while ready stays false.
                    JSONObject act = acts.getJSONObject(name);
                    BooterDef.BooterActivityCfgDo cfg = new BooterDef.BooterActivityCfgDo();
                    cfg.activity = name;
                    // optBoolean gives false for a missing key, so an omitted flag means automatic
                    // and not ignored.
                    cfg.manualPreActivity = act.optBoolean("manual_pre_activity");
                    cfg.manualActivityReady = act.optBoolean("manual_activity_ready");
                    cfg.ignore = act.optBoolean("ignore");
                    activities.put(name, cfg);
                }
            }
            // This is reached only when every section parsed without a JSONException.
            ready = true;
        } catch (JSONException e) {
            LogEx.e(tag(), "invalid booter cfg " + asset + ": " + e);
        }
    }

    private static void readTasks(JSONArray array, List<BooterDef.BootTaskDefDo> tasks) throws JSONException {
        // A missing or non-array section arrives as null and adds no tasks. The array's order is
        // kept, and that is the order in which a NORMAL group runs the tasks.
        for (int i = 0; array != null && i < array.length(); i++) {
            tasks.add(new BooterDef.BootTaskDefDo(array.getString(i)));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public List<BooterDef.BootTaskDefDo> getAppStartTasks() {
        return appStartTasks;
    }

    public List<BooterDef.BootTaskDefDo> getPreFirstActivityTasks() {
        return preFirstActivityTasks;
    }

    public List<BooterDef.BootTaskDefDo> getFirstActivityReadyTasks() {
        return firstActivityReadyTasks;
    }

    public List<BooterDef.BootTaskDefDo> getIdleTasks() {
        return idleTasks;
    }

    /** The activity's settings; an activity that the configuration doesn't name is automatic. */
    @NonNull
    public BooterDef.BooterActivityCfgDo getActivityCfg(String activity) {
        BooterDef.BooterActivityCfgDo cfg = activities.get(activity);
        if (cfg == null) {
            // An activity the configuration doesn't name gets a new object on each call, with
            // every flag false. Changing that object doesn't change the map.
            cfg = new BooterDef.BooterActivityCfgDo();
            cfg.activity = activity;
        }
        return cfg;
    }

    /** A new instance of the boot task class; null when the class is not in the app. */
    @Nullable
    public BooterPublic.BootTask findBootTask(String cls) {
        try {
            // a task may be package-private (OttProphetBootTask): its constructor is made reachable
            java.lang.reflect.Constructor<? extends BooterPublic.BootTask> ctor =
                    Class.forName(cls).asSubclass(BooterPublic.BootTask.class).getDeclaredConstructor();
            // Each call builds a new instance through the no-argument constructor. A class that
            // isn't a BootTask (asSubclass throws ClassCastException), that lacks such a
            // constructor, or that fails to load or initialise (LinkageError) is logged, and the
            // method returns null.
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception | LinkageError e) {
            LogEx.e(tag(), "no boot task " + cls + ": " + e);
            return null;
        }
    }
}
