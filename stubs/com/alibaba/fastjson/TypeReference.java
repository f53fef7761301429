/* Stand-in for fastjson's com.alibaba.fastjson.TypeReference: captures the generic type given
 * as the type argument of an anonymous subclass; type variables in it may be filled in. */
package com.alibaba.fastjson;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class TypeReference<T> {

    protected final Type type;

    protected TypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /** The type variables of the captured type are replaced, in order, by the given types. */
    protected TypeReference(Type... actualTypeArguments) {
        Type captured = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        type = fill(captured, actualTypeArguments, new int[1]);
    }

    private static Type fill(Type t, Type[] args, int[] next) {
        if (t instanceof TypeVariable) {
            return next[0] < args.length ? args[next[0]++] : t;
        }
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Type[] inner = p.getActualTypeArguments().clone();
            for (int i = 0; i < inner.length; i++) {
                inner[i] = fill(inner[i], args, next);
            }
            return TypeToken.getParameterized(p.getRawType(), inner).getType();
        }
        return t;
    }

    public Type getType() {
        return type;
    }
}
