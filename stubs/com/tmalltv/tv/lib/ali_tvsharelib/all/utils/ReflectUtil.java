/* Stand-in for the TV share library's reflection helper. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Field;

public class ReflectUtil {

    /** The value of the field of that name declared by the class (static or of obj). */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object obj, Class<?> cls, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(obj);
    }
}
