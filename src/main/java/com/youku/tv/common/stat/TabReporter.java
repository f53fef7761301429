package com.youku.tv.common.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.raptor.foundation.ut.UTReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how long each tab was shown: a tab entered is remembered with its properties and the
 * time, and when it is left one "tab_stay" event goes out with its spm and the time stayed (ms).
 */
public class TabReporter {

    public static final String EVENT_TAB_STAY = "tab_stay";

    private String currentSpm;
    private Map<String, String> currentProperties;
    private long enterTime;

    public void onTabEnter(String spm, Map<String, String> properties) {
        currentSpm = spm;
        currentProperties = properties != null ? new HashMap<String, String>(properties) : new HashMap<String, String>();
        enterTime = SystemClock.uptimeMillis();
    }

    public void onTabExit(String spm) {
        if (TextUtils.isEmpty(spm) || !spm.equals(currentSpm)) {
            return;
        }
        Map<String, String> properties = currentProperties;
        properties.put("spm", spm);
        properties.put("duration", String.valueOf(SystemClock.uptimeMillis() - enterTime));
        UTReporter.getInstance().sendCustomEvent(EVENT_TAB_STAY, properties, null, null);
        currentSpm = null;
        currentProperties = null;
    }
}
