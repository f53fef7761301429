/*
 * Looks up a public setter by property name once, through reflection, and later applies the stored
 * value to any object passed in.
 */
package com.youku.tv.view.focusengine.effect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertySetter {
    private Method setterMethod;
    private Object value;

    public PropertySetter(Class<?> cls, String property, Object value, Class<?> type) {
        // The setter name is "set" plus the capitalised property, so alpha becomes setAlpha. An
        // empty property name throws here.
        char first = property.charAt(0);
        property = Character.toUpperCase(first) + property.substring(1);
        String setter = "set" + property;

        // Without an explicit type, the value's runtime class is used, so a null value needs a
        // type.
        Class<?> paramType = type == null ? value.getClass() : type;
        try {
            setterMethod = cls.getMethod(setter, paramType);
        } catch (NoSuchMethodException e) {
            // retry with the primitive parameter type
            if (paramType == Integer.class) {
                paramType = int.class;
            } else if (paramType == Float.class) {
                paramType = float.class;
            } else if (paramType == Boolean.class) {
                paramType = boolean.class;
            } else if (paramType == Double.class) {
                paramType = double.class;
            } else if (paramType == Long.class) {
                paramType = long.class;
            }
            // Types without a primitive form repeat the same lookup. If it fails again,
            // setterMethod stays null and applyTo does nothing.
            try {
                setterMethod = cls.getMethod(setter, paramType);
            } catch (NoSuchMethodException ignored) {
            }
        }
        this.value = value;
    }

    public void applyTo(Object obj) {
        if (setterMethod != null) {
            try {
                // Errors from access checks or thrown by the setter itself are swallowed.
                setterMethod.invoke(obj, value);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
}
