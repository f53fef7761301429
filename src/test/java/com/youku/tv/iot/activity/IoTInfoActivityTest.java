/*
 * Hands the device manager a one-device list, opens the IoT page, and checks the list view is
 * visible and, once given a TV-sized layout, shows the device's name.
 */
package com.youku.tv.iot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.youku.tv.iot.entity.EIoTDevice;
import com.youku.tv.iot.entity.EIoTDeviceList;
import com.youku.tv.iot.manager.IoTDeviceManager;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The IoT page lists the account's devices that the device manager holds. */
@RunWith(RobolectricTestRunner.class)
public class IoTInfoActivityTest {

    @After
    public void tearDown() {
        // Passes null in place of this test's list, since the manager is a shared singleton.
        IoTDeviceManager.getInstance().updateDevices(null);
    }

    @Test
    public void devicesShowInTheList() {
        EIoTDevice lamp = new EIoTDevice();
        lamp.deviceId = "d1";
        lamp.deviceName = "Lamp";
        EIoTDeviceList list = new EIoTDeviceList();
        // One, matching the single device in the list.
        list.totalDevices = 1;
        list.iotDeviceDOList = Collections.singletonList(lamp);
        // Set before the page opens, so the page finds the device when it starts.
        IoTDeviceManager.getInstance().updateDevices(list);

        Activity activity = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), IoTInfoActivity.class));

        View devices = activity.findViewById(R.id.iot_device_list);
        assertEquals(View.VISIBLE, devices.getVisibility());
        // Measured and laid out at 1280 by 720 so the list has room to lay out its rows before
        // their text is looked for.
        devices.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 1280, 720);
        assertTrue(StartApp.shows(devices, "Lamp"));
    }
}
