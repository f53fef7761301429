/* Stand-in for fastjson's com.alibaba.fastjson.util.TypeUtils: the lenient value casts behind
 * JSONObject's and JSONArray's typed getters (numbers from strings, booleans from 0/1...). */
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSONException;

import java.math.BigDecimal;

public class TypeUtils {

    private static String text(Object value) {
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        return s.indexOf(',') >= 0 ? s.replace(",", "") : s;
    }

    private static Number number(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            String s = text(value);
            if (s == null) {
                return null;
            }
            try {
                return new BigDecimal(s);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to number, value : " + value);
            }
        }
        throw new JSONException("can not cast to number, value : " + value);
    }

    public static Integer castToInt(Object value) {
        Number n = number(value);
        return n == null ? null : n.intValue();
    }

    public static Long castToLong(Object value) {
        Number n = number(value);
        return n == null ? null : n.longValue();
    }

    public static Double castToDouble(Object value) {
        Number n = number(value);
        return n == null ? null : n.doubleValue();
    }

    public static Float castToFloat(Object value) {
        Number n = number(value);
        return n == null ? null : n.floatValue();
    }

    public static BigDecimal castToBigDecimal(Object value) {
        Number n = number(value);
        if (n == null || n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        return new BigDecimal(n.toString());
    }

    public static Boolean castToBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String s = text(value);
            if (s == null) {
                return null;
            }
            if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s)) {
                return Boolean.FALSE;
            }
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }
}
