package com.youku.tv.iot.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * An IoT device bound to the account: its id, name, icon and properties.
 */
public class EIoTDevice implements Serializable {
    public static final String PROPERTY_STATUS = "status";

    public String deviceId;

    public String deviceName;

    public String iconUrl;

    public List<EIoTProperty> properties;

    public boolean isValid() {
        return !TextUtils.isEmpty(deviceId);
    }

    /** The property of that name, or null. */
    public EIoTProperty getProperty(String name) {
        if (properties != null && name != null) {
            for (EIoTProperty property : properties) {
                if (property != null && name.equals(property.name)) {
                    return property;
                }
            }
        }
        return null;
    }

    /** The device's current status, when it reports one. */
    public EIoTProperty getNewStatusProperty() {
        return getProperty(PROPERTY_STATUS);
    }
}
