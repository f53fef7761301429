/* Stand-in for the Weex SDK's parser of one CSS-like function call, e.g. "blur(3)" or
 * "cubic-bezier(0.1, 0.2, 0.3, 0.4)": the mapped arguments of the named function. */
package com.taobao.weex.utils;

import java.util.ArrayList;
import java.util.List;

public class SingleFunctionParser<V> {

    public interface FlatMapper<V> {
        V map(String raw);
    }

    private final String mSource;
    private final FlatMapper<V> mMapper;

    public SingleFunctionParser(String source, FlatMapper<V> mapper) {
        mSource = source;
        mMapper = mapper;
    }

    /** The arguments of functionName(...); throws when the text is not that function. */
    public List<V> parse(String functionName) {
        String text = mSource.trim();
        if (!text.startsWith(functionName) || !text.endsWith(")")) {
            throw new IllegalArgumentException("not " + functionName + ": " + mSource);
        }
        String inner = text.substring(functionName.length()).trim();
        if (!inner.startsWith("(")) {
            throw new IllegalArgumentException("not " + functionName + ": " + mSource);
        }
        inner = inner.substring(1, inner.length() - 1);
        List<V> result = new ArrayList<>();
        for (String part : inner.split(",")) {
            result.add(mMapper.map(part.trim()));
        }
        return result;
    }
}
