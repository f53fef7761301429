package com.youku.tv.iot.entity;

import java.io.Serializable;

/**
 * A poll of the devices' status: the device list as it stands now.
 */
public class EIoTStatus implements Serializable {

    public EIoTDeviceList deviceList;

    public boolean isValid() {
        return deviceList != null;
    }
}
