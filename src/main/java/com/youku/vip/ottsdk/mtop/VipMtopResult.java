package com.youku.vip.ottsdk.mtop;

/**
 * An mtop answer of the VIP SDK: its api, the return codes (ret, e.g. "SUCCESS::ok") and the data.
 */
public class VipMtopResult<T> {
    public String api;
    public String v;
    public String[] ret;
    public T data;

    /** True when the first return code starts with SUCCESS and there is data. */
    public boolean isSuccess() {
        return ret != null && ret.length > 0 && ret[0] != null && ret[0].startsWith("SUCCESS") && data != null;
    }

    @Override
    public String toString() {
        return "VipMtopResult{api=" + api + ", ret=" + (ret != null ? java.util.Arrays.toString(ret) : null) + "}";
    }
}
