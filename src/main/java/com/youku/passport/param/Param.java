package com.youku.passport.param;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Parameters of a passport server request. The public fields of a subclass are sent; the flags
 * below say which blocks of common information RequestUtil adds.
 */
public abstract class Param {
    public boolean withBaseInfo = true;
    public boolean withDeviceInfo;
    public boolean withExtraInfo;

    public boolean isValid() {
        return true;
    }

    public boolean needSession() {
        return false;
    }

    /**
     * The non-null public fields of the subclasses, by name.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Class<?> c = getClass(); c != Param.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
                    try {
                        Object value = field.get(this);
                        if (value != null && !json.containsKey(field.getName())) {
                            json.put(field.getName(), value);
                        }
                    } catch (IllegalAccessException ignored) {
                        // public fields are readable
                    }
                }
            }
        }
        return json;
    }
}
