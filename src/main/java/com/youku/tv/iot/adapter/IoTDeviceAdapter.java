/*
 * A RecyclerView adapter for the IoT device list, one row per device. setData swaps the list and
 * redraws everything, and each row's view holder binds its device and is told when the row is
 * recycled.
 */
package com.youku.tv.iot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.iot.entity.EIoTDevice;
import com.youku.tv.iot.ui.DeviceViewHolder;
import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The IoT page's device list: one row a device.
 */
public class IoTDeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

    private RaptorContext raptorContext;
    private RecyclerView recyclerView;
    /**
     * Never null: setData replaces null with an empty list, so getItemCount and onBindViewHolder
     * need no null checks.
     */
    private List<EIoTDevice> devices = new ArrayList<EIoTDevice>();

    public IoTDeviceAdapter(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The list given is kept as it is, not copied. Changing it later without calling setData again
     * leaves the rows out of step with it.
     */
    public void setData(List<EIoTDevice> devices) {
        this.devices = devices != null ? devices : new ArrayList<EIoTDevice>();
        // A full refresh: every visible row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent supplies the layout parameters while
        // RecyclerView itself adds the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_device, parent, false);
        // Rows must be focusable so that remote-control focus can move through the list.
        view.setFocusable(true);
        return new DeviceViewHolder(raptorContext, view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        holder.bindDevice(devices.get(position));
    }

    @Override
    public void onViewRecycled(DeviceViewHolder holder) {
        // Lets the holder release whatever it held for its device before the view is reused for
        // another row.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
