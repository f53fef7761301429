/* Stand-in for the crash report adapter's business error: a message, b short text, c SDK
 * version, g properties, h extra, i and j more texts, l the error type, m how to aggregate. */
package com.alibaba.motu.crashreportadapter;

import com.alibaba.motu.crashreportadapter.module.AggregationType;

import java.util.Map;

public class a_2 {

    public String a;
    public String b;
    public String c;
    public Map<String, Object> g;
    public String h;
    public String i;
    public String j;
    public String l;
    public AggregationType m;
}
