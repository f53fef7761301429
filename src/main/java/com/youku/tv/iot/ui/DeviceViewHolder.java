/*
 * RecyclerView holder for one device in the device list. bindDevice shows the name, a status text,
 * a full or faint icon and, for online devices, a power on/off badge. recycle cancels the icon
 * load and clears the views.
 */
package com.youku.tv.iot.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.iot.entity.EIoTDevice;
import com.youku.tv.iot.entity.EIoTProperty;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 设备列表View Holder
 */
public class DeviceViewHolder extends RecyclerView.ViewHolder {
    private RaptorContext raptorContext;

    private ImageView iconView;
    private TextView nameView;
    private ImageView powerView;
    private TextView statusView;

    /**
     * Ticket of the latest icon load, cancelled in recycle.
     */
    private ImageLoadTicket iconTicket;

    public DeviceViewHolder(RaptorContext raptorContext, View convertView) {
        super(convertView);
        this.raptorContext = raptorContext;
        nameView = (TextView) convertView.findViewById(R.id.device_info_name);
        statusView = (TextView) convertView.findViewById(R.id.device_info_status);
        iconView = (ImageView) convertView.findViewById(R.id.device_info_icon);
        powerView = (ImageView) convertView.findViewById(R.id.device_info_power);
    }

    public void bindDevice(Object deviceObj) {
        // Objects that are not an EIoTDevice leave the holder as it was.
        if (deviceObj instanceof EIoTDevice) {

            EIoTDevice iotDevice = (EIoTDevice) deviceObj;
            nameView.setText(iotDevice.deviceName);

            EIoTProperty statusPro = iotDevice.getNewStatusProperty();
            EIoTProperty onlinePro = iotDevice.getProperty("onlinestate");
            // A newest status property wins for the text, with the online state as fallback. With
            // neither property, the status text keeps its current content.
            if (statusPro != null) {
                statusView.setText(statusPro.getPropertyDescribe());
            } else if (onlinePro != null) {
                statusView.setText("online".equals(onlinePro.value) ? "在线" : "离线");
            }
            if (onlinePro != null && "online".equals(onlinePro.value)) {
                nameView.setTextColor(raptorContext.getResourceKit().getColor(R.color.white));
                statusView.setTextColor(raptorContext.getResourceKit().getColor(R.color.white_opt60));
                iconView.setAlpha(1.0f);

                // The power badge appears only for online devices that report powerstate. Any
                // value other than "on" shows the off icon.
                EIoTProperty poweProp = iotDevice.getProperty("powerstate");
                if (poweProp != null) {
                    powerView.setVisibility(View.VISIBLE);
                    if ("on".equals(poweProp.value)) {
                        powerView.setImageResource(R.drawable.iot_power_on);
                    } else {
                        powerView.setImageResource(R.drawable.iot_power_off);
                    }
                } else {
                    powerView.setVisibility(View.INVISIBLE);
                }
            } else { // 设备离线
                nameView.setTextColor(raptorContext.getResourceKit().getColor(R.color.white_opt40));
                statusView.setTextColor(raptorContext.getResourceKit().getColor(R.color.white_opt20));
                // Offline devices get a faint icon at alpha 0.1 and no power badge.
                iconView.setAlpha(0.1f);
                powerView.setVisibility(View.INVISIBLE);
            }

            // The old icon is cleared first so a reused holder does not show the previous device's
            // picture. Without an iconUrl, the icon stays blank.
            iconView.setImageDrawable(null);
            if (!TextUtils.isEmpty(iotDevice.iconUrl)) {
                iconTicket = ImageLoader.with(raptorContext).load(iotDevice.iconUrl).into(iconView).start();
            }
        }
    }

    /**
     * Resets the views for reuse. Text colours and icon alpha are left for the next bindDevice to
     * set.
     */
    public void recycle() {
        if (iconTicket != null) {
            iconTicket.cancel();
        }

        powerView.setVisibility(View.INVISIBLE);
        iconView.setImageDrawable(null);
        nameView.setText("");
        statusView.setText("");
    }
}
