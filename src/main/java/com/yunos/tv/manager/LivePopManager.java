/*
 * Keeps a list of live items, each with a live id, a timestamp and a visit count, and mirrors it
 * as a JSON array in SharedPreferences under LIST_KEY. The constructor posts a task that reads the
 * stored array and merges it with anything already recorded in memory. saveLiveId records each
 * visit, raises the count for a repeated id and posts a rewrite of the stored array. Before that
 * rewrite, the oldest entry's day is compared with today, and a mismatch wipes both memory and
 * storage. A non-empty switch value from getOpenShowSpaceType makes saving and loading clear the
 * data instead, and the posted tasks and saves synchronize on the class monitor around liveList.
 */
package com.yunos.tv.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.entity.LivePopItem;
import com.yunos.tv.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

import org.json.JSONObject;

public class LivePopManager {
    /**
     * Created lazily by getInstance; constructing it starts the background load of the stored
     * list.
     */
    private static LivePopManager instance;
    private static String SHOW_DETAIL_KEY = "open_msg_show_detail_live";// 详情
    private static String PREFS_NAME = "liveid_key";// sp默认的
    private static String LIST_KEY = "detail_live_sp";
    private static String DATA_KEY = "liveid_data";
    /**
     * Filled by loadSaveJson from DATA_KEY; keeps its previous value when the stored string is
     * empty or cannot be parsed.
     */
    private static JSONObject saveJson;
    /**
     * Replaced wholesale by the load task and serialized by the save task, so those accesses
     * synchronize on LivePopManager.class.
     */
    private static List<LivePopItem> liveList = new ArrayList<>();
    /**
     * Added to an item's count on every save; a new item starts at this value.
     */
    private static int status = 1;
    volatile boolean loaded = false;

    public LivePopManager() {
        loadLiveList();
    }

    public static LivePopManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new LivePopManager();
        return instance;
    }

    /**
     * Returns liveList as it is when post returns, which can be before the posted task has merged
     * the stored data.
     */
    private List<LivePopItem> loadLiveList() {
        try {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sharedPreferences = BusinessConfig.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    String jsonStr = sharedPreferences.getString(LIST_KEY, "");
                    if (BusinessConfig.debugEnabled) {
                        Log.d("LivePopManagerProxy", "==getLiveList==" + jsonStr);
                    }
                    List<LivePopItem> list = com.alibaba.fastjson.JSONObject.parseArray(jsonStr, LivePopItem.class);
                    // Items recorded in memory before this task ran are merged into the parsed
                    // list: an equal item replaces its stored copy, otherwise it is appended, so
                    // saves made before loading finished survive the swap.
                    synchronized (LivePopManager.class) {
                        // If parsing gives null, the in-memory list is kept unchanged.
                        if (list != null) {
                            for (LivePopItem cur : liveList) {
                                int i = list.indexOf(cur);
                                if (i >= 0) {
                                    list.set(i, cur);
                                } else {
                                    list.add(cur);
                                }
                            }
                            liveList = list;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveList;
    }

    public void saveLiveId(final String liveId) {
        try {
            String showType = getOpenShowSpaceType();
            // A non-empty switch value wipes the data and this id is not recorded.
            if (!TextUtils.isEmpty(showType)) {//服务器配置
                Log.e("LivePopManagerProxy", "saveLiveId server close:");
                clearData();
            } else {
                // Debug builds with this system property set to "2" skip recording.
                if (BusinessConfig.debugEnabled && "2".equals(DeviceInfo.getSystemProperty("debug.detail.live"))) {
                    Log.e("LivePopManagerProxy", "saveLiveId debug return:");
                    return;
                }

                LivePopItem item = new LivePopItem();
                item.liveId = liveId;
                // formatDate multiplies this value by 1000, so it is treated as seconds.
                item.date = SDKUtils.getCorrectionTime();
                boolean valid;
                synchronized (LivePopManager.class) {
                // indexOf goes through LivePopItem's equals, which decides whether this fresh item
                // counts as a repeat.
                int index = liveList.indexOf(item);
                if (index >= 0) {
                    LivePopItem temp = liveList.get(index);
                    if (temp != null) {
                        // A stored count of zero or less is first raised to status. Example:
                        // stored 3 gives 4; stored 0 becomes 1, then 2.
                        if (temp.liveStatus <= 0) {
                            temp.liveStatus = status;
                        }
                        item.liveStatus = temp.liveStatus + status;
                    }
                    // Replacing at the same index keeps the item's position while updating its
                    // date and count.
                    liveList.remove(index);
                    liveList.add(index, item);
                } else {
                    item.liveStatus = status;
                    liveList.add(item);
                }

                // Runs under the lock because it sorts liveList in place and may clear it;
                // clearData re-enters the same monitor. After a day change this wipes everything,
                // including the item just recorded.
                valid = isTimeValid();
                }
                // When the day changed, isTimeValid has already posted an empty store, so the
                // write is skipped.
                if (valid) {
                    TaskExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences sharedPreferences = BusinessConfig.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            String listStr;
                            // Serialized under the lock, so this writes the list as it is when the
                            // task runs, not when it was posted.
                            synchronized (LivePopManager.class) {
                                listStr = JSON.toJSONString(liveList);
                            }
                            if (BusinessConfig.debugEnabled) {
                                Log.d("LivePopManagerProxy", "saveNetId==" + listStr);
                            }
                            sharedPreferences.edit().putString(LIST_KEY, listStr).apply();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by ascending date, then compares the oldest item's day with today's. Example: oldest
     * at 86400 and now at 172800 seconds fall on different days, so all data is cleared and false
     * is returned. Returns true for an empty list, unset dates or any exception.
     */
    private boolean isTimeValid() {
        Log.d("LivePopManagerProxy", "checkTimeVaild");
        try {
            if (liveList != null && liveList.size() > 0) {
                Collections.sort(liveList, new LivePopDateComparator());
                LivePopItem item = liveList.get(0);
                long today = SDKUtils.getCorrectionTime();
                if (item != null && item.date > 0 && today > 0) {
                    String itemDate = formatDate(item.date);
                    String nowDate = formatDate(today);
                    if (!itemDate.equals(nowDate)) {
                        Log.e("LivePopManagerProxy", "checkTimeVaild need clear");
                        clearData();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Orders items by ascending date: compare(a, b) is -1 when b is later. Example: dates 100 and
     * 200 give nFlag 100, result -1, so the item with 100 comes first.
     */
    public static class LivePopDateComparator implements Comparator {
        public int compare(Object o, Object o2) {
            LivePopItem item = (LivePopItem) o;
            LivePopItem item2 = (LivePopItem) o2;
            return compareDate(item, item2);
        }

        public int compareDate(LivePopItem item, LivePopItem item2) {
            long nFlag = 0;
            try {
                long temp1 = item.date;
                long temp2 = item2.date;
                nFlag = temp2 - temp1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The long difference is reduced to its sign because compare must return an int.
            return nFlag > 0 ? -1 : (nFlag == 0) ? 0 : 1;
        }
    }

    /**
     * Empties memory at once but posts the storage reset, so storage may still hold the old array
     * briefly; DATA_KEY is left untouched.
     */
    private void clearData() {
        try {
            synchronized (LivePopManager.class) {
                Log.d("LivePopManagerProxy", "clearData==" + liveList.size());
                liveList.clear();
            }
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sharedPreferences = BusinessConfig.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString(LIST_KEY, "").apply();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the switch empty, posts a read of DATA_KEY into saveJson; otherwise clears the live
     * list instead.
     */
    public void loadSaveJson() {
        try {
            String showType = getOpenShowSpaceType();
            if (!TextUtils.isEmpty(showType)) { //服务器配置
                Log.e("LivePopManagerProxy", "saveLiveId server close:");
                clearData();
            } else {
                TaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (BusinessConfig.debugEnabled) {
                            Log.d("LivePopManagerProxy", "setSaveJson==");
                        }
                        SharedPreferences sharedPreferences = BusinessConfig.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        String jsonString = sharedPreferences.getString(DATA_KEY, "");
                        if (!TextUtils.isEmpty(jsonString)) {
                            try {
                                saveJson = new JSONObject(jsonString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks device properties first and falls back to ConfigManager; returns "" when both are
     * empty or a lookup throws.
     */
    public static String getOpenShowSpaceType() {
        String space = "";
        try {
            if (BusinessConfig.debugEnabled) {
                Log.d("LivePopManagerProxy", "openShowSpaceType() debug==");
            }
            space = DeviceInfo.getProperty(SHOW_DETAIL_KEY, "");
            if (TextUtils.isEmpty(space)) {
                space = ConfigManager.getInstance().getValue(SHOW_DETAIL_KEY, "");
            }

            if (!TextUtils.isEmpty(space)) {
                return space;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats seconds as a yyyy-MM-dd day in the default time zone, returning "" on failure; a new
     * SimpleDateFormat is made per call since instances are not thread-safe.
     */
    private String formatDate(long num) {
        String dateStr = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = format.format(new Date(1000L * num));
            if (BusinessConfig.debugEnabled) {
                Log.d("LivePopManagerProxy", "getDateString:" + dateStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

}
