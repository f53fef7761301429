package com.youku.android.mws.provider.mtop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an mtop request: the API and version asked, whether it succeeded, the answer's
 * data (its text, or what it was read as) and headers, or the error.
 */
public class MTopResult<T> {
    public String api;
    public String v;
    public boolean success;
    public T data;
    public MTopException error;
    public final Map<String, List<String>> headers = new HashMap<String, List<String>>();

    @Override
    public String toString() {
        return "MTopResult{api=" + api + ", v=" + v + ", success=" + success + ", data=" + data + "}";
    }
}
