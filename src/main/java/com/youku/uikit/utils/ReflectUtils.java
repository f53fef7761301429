package com.youku.uikit.utils;

import java.lang.reflect.Field;

/** Sets a field of an object by its name, looked up in the object's class and its superclasses. */
public class ReflectUtils {

    public static void setField(Object target, String name, Object value) throws Exception {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
