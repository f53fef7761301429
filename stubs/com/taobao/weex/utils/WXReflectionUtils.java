/* Stand-in for the Weex SDK's argument conversion of module and component calls. */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class WXReflectionUtils {

    public static Object parseArgument(Type paramClazz, Object value) {
        if (paramClazz == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        } else if (paramClazz == int.class || paramClazz == Integer.class) {
            return WXUtils.getInt(value);
        } else if (paramClazz == long.class || paramClazz == Long.class) {
            return WXUtils.getLong(value);
        } else if (paramClazz == double.class || paramClazz == Double.class) {
            return WXUtils.getDouble(value);
        } else if (paramClazz == float.class || paramClazz == Float.class) {
            return WXUtils.getFloat(value);
        } else if (paramClazz == boolean.class || paramClazz == Boolean.class) {
            return WXUtils.getBoolean(value, false);
        } else if (value != null && paramClazz instanceof Class && ((Class<?>) paramClazz).isInstance(value)) {
            return value;
        }
        return value == null ? null : JSON.parseObject(value instanceof String ? (String) value
                : JSON.toJSONString(value), paramClazz);
    }
}
