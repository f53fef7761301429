/* Stand-in for the crash report adapter's aggregation kinds. */
package com.alibaba.motu.crashreportadapter.module;

public enum AggregationType {
    STACK, CONTENT
}
