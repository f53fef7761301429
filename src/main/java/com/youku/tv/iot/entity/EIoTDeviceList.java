package com.youku.tv.iot.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The account's IoT devices with the counts the server gives (active and all).
 */
public class EIoTDeviceList implements Serializable {

    public int activeDevices;

    public int totalDevices;

    public List<EIoTDevice> iotDeviceDOList;

    /** Whether the account has devices. */
    public boolean isValid() {
        return iotDeviceDOList != null && iotDeviceDOList.size() > 0;
    }
}
