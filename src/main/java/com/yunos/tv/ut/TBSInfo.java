package com.yunos.tv.ut;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the user came from to a page (the analytics' from-fields): handed from page to page in
 * the intent that opens the next one, and put into each analytics event of the page.
 */
public class TBSInfo implements Serializable {
    public static final String TBS_FROM = "yk_from";
    public static final String TBS_FROM_INTERNAL = "from_internal";
    public static final String TBS_FROM_OUT = "from_out";
    public static final String TBS_YK_SCM_INFO = "yk_scm_info";
    static final String EXTRA_TBS_INFO = "tbs_info";
    static final String EXTRA_SPM = "spm-url";

    public String tbsFrom;
    public String tbsFromInternal;
    public String tbsFromOut;
    public String tbsFromApp;
    public String tbsFromScm;
    public String tbsFromYkScmInfo;
    public String tbsChannelId;
    public String tbsClickName;
    public String tbsRecommendRuleId;
    public int tbsSubShowCategory;
    public Map<String, String> tbsExtra = new HashMap<String, String>();
    public SpmNode spmNode;

    public TBSInfo() {
    }

    /** A copy of the other's fields (its extras in a map of their own); null gives an empty one. */
    public TBSInfo(TBSInfo other) {
        if (other != null) {
            tbsFrom = other.tbsFrom;
            tbsFromInternal = other.tbsFromInternal;
            tbsFromOut = other.tbsFromOut;
            tbsFromApp = other.tbsFromApp;
            tbsFromScm = other.tbsFromScm;
            tbsFromYkScmInfo = other.tbsFromYkScmInfo;
            tbsChannelId = other.tbsChannelId;
            tbsClickName = other.tbsClickName;
            tbsRecommendRuleId = other.tbsRecommendRuleId;
            tbsSubShowCategory = other.tbsSubShowCategory;
            if (other.tbsExtra != null) {
                tbsExtra.putAll(other.tbsExtra);
            }
            spmNode = other.spmNode;
        }
    }

    /** The page's own spm (spm-cnt). */
    public void setSelfSpm(String spm) {
        if (spmNode == null) {
            spmNode = new SpmNode(null, spm);
        } else {
            spmNode.setSpmCnt(spm);
        }
    }

    /**
     * Hands the from-fields to the page that the intent opens; the page that opens it is its
     * from_internal (the given page name when there is one).
     */
    public static void addTbsInfo(Intent intent, TBSInfo tbsInfo, String pageManualUtName) {
        if (intent == null) return;
        TBSInfo next = new TBSInfo();
        if (tbsInfo != null) {
            next.tbsFrom = tbsInfo.tbsFrom;
            next.tbsFromApp = tbsInfo.tbsFromApp;
            next.tbsFromOut = tbsInfo.tbsFromOut;
            next.tbsFromInternal = tbsInfo.tbsFromInternal;
            next.tbsChannelId = tbsInfo.tbsChannelId;
            next.tbsExtra.putAll(tbsInfo.tbsExtra);
            if (tbsInfo.spmNode != null) {
                intent.putExtra(EXTRA_SPM, tbsInfo.spmNode.getSpmCnt());
            }
        }
        if (!TextUtils.isEmpty(pageManualUtName)) {
            next.tbsFromInternal = pageManualUtName;
        }
        intent.putExtra(EXTRA_TBS_INFO, next);
    }

    /**
     * The page's TBSInfo: the one given, else the one its intent brought (or a new one), with
     * the from-fields that the intent's URI or extras name and the page's own spm.
     */
    public static TBSInfo handleTbsInfo(Intent intent, TBSInfo tbsInfo, String pageName, String spm) {
        TBSInfo info = tbsInfo;
        if (info == null && intent != null) {
            Object extra = intent.getSerializableExtra(EXTRA_TBS_INFO);
            if (extra instanceof TBSInfo) info = (TBSInfo) extra;
        }
        if (info == null) info = new TBSInfo();
        if (intent != null) {
            String from = fromIntent(intent, TBS_FROM);
            if (!TextUtils.isEmpty(from)) info.tbsFrom = from;
            String out = fromIntent(intent, TBS_FROM_OUT);
            if (!TextUtils.isEmpty(out)) info.tbsFromOut = out;
            String internal = fromIntent(intent, TBS_FROM_INTERNAL);
            if (!TextUtils.isEmpty(internal)) info.tbsFromInternal = internal;
            info.spmNode = new SpmNode(fromIntent(intent, EXTRA_SPM), spm);
        } else {
            info.setSelfSpm(spm);
        }
        if (TextUtils.isEmpty(info.tbsFromInternal)) {
            info.tbsFromInternal = pageName;
        }
        return info;
    }

    private static String fromIntent(Intent intent, String key) {
        String v = intent.getStringExtra(key);
        if (TextUtils.isEmpty(v) && intent.getData() != null && intent.getData().isHierarchical()) {
            v = intent.getData().getQueryParameter(key);
        }
        return v;
    }

    public static Map<String, String> getUTFromMap(Map<String, String> map, TBSInfo tbsInfo) {
        return getUTFromMap(map, tbsInfo, false);
    }

    /** Puts the from-fields into the event's properties (also spm when withSpm) and returns them. */
    public static Map<String, String> getUTFromMap(Map<String, String> map, TBSInfo tbsInfo, boolean withSpm) {
        if (map == null) map = new HashMap<String, String>();
        if (tbsInfo == null) return map;
        putIfSet(map, TBS_FROM, tbsInfo.tbsFrom);
        putIfSet(map, TBS_FROM_INTERNAL, tbsInfo.tbsFromInternal);
        putIfSet(map, TBS_FROM_OUT, tbsInfo.tbsFromOut);
        putIfSet(map, "from_app", tbsInfo.tbsFromApp);
        putIfSet(map, "scm_id", tbsInfo.tbsFromScm);
        putIfSet(map, TBS_YK_SCM_INFO, tbsInfo.tbsFromYkScmInfo);
        putIfSet(map, "channel_id", tbsInfo.tbsChannelId);
        if (withSpm && tbsInfo.spmNode != null) {
            map.putAll(tbsInfo.spmNode.getSpmParams());
        }
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value) && !map.containsKey(key)) {
            map.put(key, value);
        }
    }
}
