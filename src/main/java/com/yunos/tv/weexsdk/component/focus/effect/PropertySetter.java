/*
 * Resolves a public "set" method on a class from a property name and value type, then invokes it
 * later with a fixed value. When no method takes the boxed type, the matching primitive type is
 * tried, so an Integer value can reach setFoo(int). Failures in lookup and in invocation are
 * swallowed, and an unresolved setter makes set do nothing.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertySetter {

    private Method mSetter;

    private Object mValue;

    /**
     * Example: "textColor" with Integer gives "setTextColor", tried first with Integer and then
     * with int. propertyName must be non-empty, and a null valueType is taken from the value's
     * class. getMethod finds only public methods, including inherited ones.
     */
    public PropertySetter(Class<?> targetClass, String propertyName, Object value, Class<?> valueType) {
        char ch = Character.toUpperCase(propertyName.charAt(0));
        final String str = ch + propertyName.substring(1);
        final String name = PREFIX_SET + str;
        if(valueType == null) {
            valueType = value.getClass();
        }
        try {
            mSetter = targetClass.getMethod(name, valueType);
        } catch (NoSuchMethodException e) {
            if(valueType == Integer.class) {
                valueType = int.class;
            } else if(valueType == Float.class) {
                valueType = float.class;
            } else if(valueType == Boolean.class) {
                valueType = boolean.class;
            } else if(valueType == Double.class) {
                valueType = double.class;
            } else if(valueType == Long.class) {
                valueType = long.class;
            }
            try {
                mSetter = targetClass.getMethod(name, valueType);
            } catch (NoSuchMethodException e0) {
            }
        }
        mValue = value;
    }

    /**
     * Access failures and exceptions thrown by the setter itself are swallowed.
     */
    public void set(Object target) {
        if (mSetter != null) {
            try {
                mSetter.invoke(target, mValue);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * These constants are the "propertyType" strings that the effect JSON uses.
     */
    public static final String PROPERTY_TYPE_FLOAT = "float";

    public static final String PROPERTY_TYPE_INT = "int";

    public static final String PROPERTY_TYPE_COLOR = "color";

    public static final String PROPERTY_TYPE_STRING = "string";

    public static final String PROPERTY_TYPE_BOOLEAN = "bool";

    public static final String PROPERTY_TYPE_DRAWABLE = "drawable";

    private static final String PREFIX_SET = "set";

}
