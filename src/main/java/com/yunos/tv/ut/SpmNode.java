/*
 * Serializable, so it can travel inside an intent extra. getSpmParams turns the two codes into a
 * new map keyed spm-url and spm-cnt.
 */
package com.yunos.tv.ut;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where a page was reached from (spm-url) and the page's own position code (spm-cnt).
 */
public class SpmNode implements Serializable {
    private String spmUrl;
    private String spmCnt;

    public SpmNode(String spmUrl, String spmCnt) {
        this.spmUrl = spmUrl;
        this.spmCnt = spmCnt;
    }

    public String getSpmUrl() {
        return spmUrl;
    }

    public String getSpmCnt() {
        return spmCnt;
    }

    /**
     * Package-private, so only code in this package can change spm-cnt, and spm-url stays as
     * constructed.
     */
    void setSpmCnt(String spmCnt) {
        this.spmCnt = spmCnt;
    }

    public Map<String, String> getSpmParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Only null is skipped, so an empty code still goes into the map.
        if (spmUrl != null) map.put("spm-url", spmUrl);
        if (spmCnt != null) map.put("spm-cnt", spmCnt);
        return map;
    }
}
