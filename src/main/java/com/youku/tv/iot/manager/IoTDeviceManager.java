/*
 * Tracks login and account binding state for IoT features, loads the user's device list and
 * notifies listeners when it changes. setEnabled(true) subscribes to network changes, login
 * changes and local bind-refresh broadcasts, then starts a forced query. startQuery walks a chain
 * of steps: check login, fetch the partner tuid through AccountBindFetcher (which answers in
 * bindedPartnerData), then request the device list on a TaskExecutor thread. Responses set the
 * status through updateIoTStatus, which clears devices and notifies only when the status crosses
 * between bound and unbound. A step skipped while offline is flagged and resumed by
 * onNetworkChanged.
 */
package com.youku.tv.iot.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.youku.passport.data.PartnerData;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.account.AccountBindFetcher;
import com.youku.tv.iot.IoTConfig;
import com.youku.tv.iot.entity.EIoTDevice;
import com.youku.tv.iot.entity.EIoTDeviceList;
import com.youku.tv.iot.entity.ENodeIoTDevice;
import com.youku.tv.iot.listener.OnDeviceChangeListener;
import com.youku.tv.iot.network.MtopDeviceApi;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.manager.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class IoTDeviceManager implements AccountBindFetcher.BindCallback, LoginManager.LoginChangedListener, NetworkMonitor.NetworkChangeListener {
    private static IoTDeviceManager instance = null;
    /**
     * Current step in the query chain. Some methods assign it directly, bypassing updateIoTStatus,
     * and those assignments fire no transition handling.
     */
    private IoTStatus currentStatus = IoTStatus.DEFAULT;
    /**
     * Last status passed through updateIoTStatus; compared with the new status to detect a
     * bound/unbound crossing.
     */
    private IoTStatus lastStatus = IoTStatus.DEFAULT;
          /**
           * LinkedHashMap keyed by deviceId keeps server order. A repeated deviceId keeps its
           * first position but holds the later device.
           */
          private HashMap<String, EIoTDevice> devices = new LinkedHashMap<>();
    /**
     * Both counts are copied from the server payload, not derived from the map, so they can differ
     * from getDeviceCount.
     */
    private int activeDeviceCount;
    private int totalDeviceCount;
          private Set<OnDeviceChangeListener> listeners = new HashSet<>();

    /**
     * Read and set together under the instance lock in queryIotDevices, so only one device list
     * request is in flight at a time.
     */
    private volatile boolean deviceQueryInProgress = false;
    /**
     * Set when a step was attempted offline; onNetworkChanged reruns that step on reconnect.
     */
    private boolean waitingNetForQueryTuid = false;
    private boolean waitingNetForQueryDevice = false;
          /**
           * Time of the last network tuid fetch; 0 makes the next queryTuid go to the network.
           */
          private long lastTuidQueryTime = 0;
          private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IoTDeviceManager.this.handleBroadcast(intent);
        }
    };

    private IoTDeviceManager() {}

    public static IoTDeviceManager getInstance() {
        if (instance == null) {
            instance = new IoTDeviceManager();
        }
        return instance;
    }

    /**
     * 开始、停止
     * @param isStart
     */
    public void setEnabled(boolean isStart){
        // Enabling always forces a fresh query. Disabling only removes the listeners and leaves
        // the current status and devices as they are.
        if(isStart) {
            //添加监听
            NetworkMonitor.getInstance().addListener(this);
            LoginManager.instance().registerLoginChangedListener(this);
            registerLocalBroadcast();
            //开启查询
            startQuery(true);
        }else{
            //移除监听
            NetworkMonitor.getInstance().removeListener(this);
            LoginManager.instance().unregisterLoginChangedListener(this);
            unregisterLocalBroadcast();
        }
    }

    private void registerLocalBroadcast() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.account.bind.action.refresh_state");
            // Listens only for the bind refresh action; handleBroadcast then filters by the
            // command extra.
            LocalBroadcastHelper.getInstance(UIKitConfig.getContext()).registerReceiver(localReceiver, filter);
        } catch (Exception e) {
            Logger2.debug("IoTDeviceManager", "initLocalBroadcast error", e);
        }
    }

    private void unregisterLocalBroadcast() {
        try {
            LocalBroadcastHelper.getInstance(UIKitConfig.getContext()).unregisterReceiver(localReceiver);
        } catch (Exception e) {
            Logger2.debug("IoTDeviceManager", "unInitLocalBroadcast error", e);
        }
    }

    private void updateIoTStatus(IoTStatus status) {
        currentStatus = status;
        // Example: NOT_BIND_TAOBAO to DEVICE_EMPTY enters the bound side, so listeners are
        // notified and nothing is cleared. DEVICE_EXIST to NOT_LOGIN_YOUKU clears devices and
        // notifies. DEVICE_EMPTY to DEVICE_EXIST stays bound, so the status is only recorded.
        if (lastStatus != status) {//不同的状态，各自处理
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("IoTDeviceManager", "updateIoTStatus: status = " + status + ", lastIoTStatus = " + lastStatus);
            }

            if (isBoundStatus(lastStatus) != isBoundStatus(status)) {
                if (!isBoundStatus(status)) {//清空
                    clearDevices();
                }
                notifyIotDeviceChanged();
            }
            lastStatus = status;
        }
    }

    /**
     * 开始刷新数据
     * @param force
     */
    public void startQuery(boolean force) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTDeviceManager", "startQuery: forceStart = " + force + ", curState = " + currentStatus);
        }
        if (force) {
            // Resetting the tuid time sends the next tuid fetch to the network. Resetting the
            // status to DEFAULT restarts the chain at the login check.
            lastTuidQueryTime = 0;
            currentStatus = IoTStatus.DEFAULT;
        }

        // Resumes the chain at the step the current status implies. Any bound or NOT_BIND_YUNAPP
        // state goes straight to the device list.
        if (currentStatus == IoTStatus.NOT_LOGIN_YOUKU || currentStatus == IoTStatus.DEFAULT) {
            queryYoukuId();
        } else if (currentStatus == IoTStatus.NOT_BIND_TAOBAO) {
            queryTuid();
        } else {
            queryIotDevicesAsync();
        }
    }

    private void queryYoukuId() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTDeviceManager", "queryYkid: curState = " + currentStatus);
        }
        if (LoginManager.instance().isLogin()) {//已经登录
            // Sets the status directly rather than through updateIoTStatus, so lastStatus is
            // unchanged and no listener is notified yet.
            currentStatus = IoTStatus.NOT_BIND_TAOBAO;   //设定当前状态是未绑定
            queryTuid();
        } else {//没有登录不需要请求
            updateIoTStatus(IoTStatus.NOT_LOGIN_YOUKU);
        }
    }

    private void queryTuid() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTDeviceManager", "queryTuid: curState = " + currentStatus);
        }
        //未登陆优酷，不去查tuid
        if(currentStatus == IoTStatus.NOT_LOGIN_YOUKU){
            return;
        }

        if (!NetworkMonitor.getInstance().isConnected()) {
            Logger2.error("IoTDeviceManager", "queryTuid: network not connected");
            // Flagged so that a reconnect calls queryTuid again.
            waitingNetForQueryTuid = true;
        } else {
            waitingNetForQueryTuid = false;
            final long curTime = System.currentTimeMillis();
            // Example: with queryTuidMs at 60000, a fetch 90 s after the last one goes to the
            // network and restarts the window. A fetch 30 s after uses the cache path, with the
            // third argument false.
            if (curTime - lastTuidQueryTime > IoTConfig.queryTuidMs) { //超过间隔重新请求网络
                lastTuidQueryTime = curTime;
                Logger2.debug("IoTDeviceManager", "queryTuid: from mtop");
                AccountBindFetcher.getInstance().fetchPartnerData(LoginManager.instance().getYoukuID(), "taobao", true, this);
            } else {
                Logger2.debug("IoTDeviceManager", "queryTuid: from mem cache");
                AccountBindFetcher.getInstance().fetchPartnerData(LoginManager.instance().getYoukuID(), "taobao", false, this);
            }
        }
    }

    /**
     * A null result is ignored. A non-empty tuid moves straight to NOT_BIND_YUNAPP, again without
     * updateIoTStatus, and starts the device query. An empty tuid records NOT_BIND_TAOBAO.
     */
    @Override public void bindedPartnerData(PartnerData data) { //处理绑定结果
        if (data != null) {
            if(BusinessCommonConfig.debugMode) {
                Logger2.debug("IoTDeviceManager", "bindedPartnerData: tuid = " + data.tuid);
            }
            if (!TextUtils.isEmpty(data.tuid)) {
                currentStatus = IoTStatus.NOT_BIND_YUNAPP;
                queryIotDevicesAsync();
            } else {
                updateIoTStatus(IoTStatus.NOT_BIND_TAOBAO);
            }
        }
    }

    /**
     * 异步查询设备列表
     */
    public void queryIotDevicesAsync() {
        if(BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTDeviceManager", "queryIotDevicesAsync: curState = " + currentStatus);
        }
        // Device lists are only requested once login and Taobao binding are past. DEFAULT is not
        // blocked here.
        if(currentStatus == IoTStatus.NOT_LOGIN_YOUKU ||currentStatus == IoTStatus.NOT_BIND_TAOBAO){
            return;
        }

        // Runs on the executor because queryIotDevices waits for the network response.
        TaskExecutor.execute(new Runnable() {
            @Override public void run() {
                queryIotDevices();
            }
        });
    }

    /**
     * 查询设备列表
     *
     * @return 是否获取到有效的设备列表
     */
    private boolean queryIotDevices() {
        boolean parseJsonSuccess = false;
        if (!NetworkMonitor.getInstance().isConnected()) {
            Logger2.error("IoTDeviceManager", "queryIotDevices: network not connected");
            waitingNetForQueryDevice = true;
        } else {
            waitingNetForQueryDevice = false;

            boolean busy;
            // The flag is read and set in one locked step, so a concurrent caller sees busy and
            // leaves the flag to the thread that set it.
            synchronized (this) {
                busy = deviceQueryInProgress;
                deviceQueryInProgress = true;
            }
            if (busy) {
                Logger2.error("IoTDeviceManager", "queryIotDevices: is requesting now");
            } else {
                PartnerData data = AccountBindFetcher.getInstance().getCachedPartnerData(LoginManager.instance().getYoukuID(), "taobao");
                final String responseJson = MtopDeviceApi.requestDeviceList(LoginManager.instance().getYoukuID(), data != null ? data.tuid : "");
                // Cleared once any response string arrives, so the next query can proceed.
                deviceQueryInProgress = false;
                if(BusinessCommonConfig.debugMode) {
                    Logger2.debug("IoTDeviceManager", "queryIotDevices: result = " + responseJson);
                }
                // An empty response changes neither status nor devices.
                if (!TextUtils.isEmpty(responseJson)) {
                    // Any other non-empty response maps to NOT_BIND_YUNAPP.
                    if (responseJson.contains("SUCCESS::")) {
                        updateIoTStatus(IoTStatus.DEVICE_EXIST);
                    } else if (responseJson.contains("DEVICE_IS_EMPTY::")) {
                        updateIoTStatus(IoTStatus.DEVICE_EMPTY);
                    } else {
                        updateIoTStatus(IoTStatus.NOT_BIND_YUNAPP);
                    }
                    // The list is parsed and applied whatever the marker. A null parse empties the
                    // map and zeroes both counts. Listeners are notified here even if
                    // updateIoTStatus already notified them, so they can get two calls.
                    // queryIotDevicesAsync discards the return value.
                    EIoTDeviceList deviceList = MtopDeviceApi.parseDeviceList(responseJson);
                    parseJsonSuccess = deviceList != null && deviceList.isValid();//是否有设备
                    updateDevices(deviceList);
                    notifyIotDeviceChanged();
                }
            }
        }
        return parseJsonSuccess;
    }

    @Override public void onAccountStateChanged() {
        if(BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTDeviceManager", "onAccountStateChanged: isLogin = "
                    + LoginManager.instance().isLogin());
        }
        // Any login change restarts the chain from the login check.
        startQuery(true);
    }

    private void handleBroadcast(Intent intent) {
        final String command = intent.getStringExtra("command");

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTDeviceManager", "handleBroadcastReceiver command " + command);
        }

        // Only these two commands trigger a forced requery; other commands are ignored.
        if (TextUtils.equals("bind_taobao", command)
                || TextUtils.equals("bind_yun_app", command)) {
            startQuery(true);
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean networkChanged) {
        if (isConnected) {
            if(BusinessCommonConfig.debugMode) {
                Logger2.debug("IoTDeviceManager", "onNetworkChanged: isConnected = " + isConnected
                        + ", isWaitingNetForQueryTuid = " + waitingNetForQueryTuid
                        + ", isWaitingNetForQueryDevice = " + waitingNetForQueryDevice);
            }

            // At most one pending step is retried per event, with the tuid step taking priority.
            // Each method clears its own flag when it finds the network connected.
            if (waitingNetForQueryTuid) {
                queryTuid();
            } else if (waitingNetForQueryDevice) {
                queryIotDevicesAsync();
            }
        }
    }

    /**
     * 设备状态
     *
     * @return
     */
    public boolean isIotActive() {
        // True only for DEVICE_EMPTY and DEVICE_EXIST.
        return isBoundStatus(currentStatus);
    }

    /**
     * 认为是已经绑定
     *
     * @param status
     * @return
     */
    private boolean isBoundStatus(IoTStatus status) {
        //NOT_BIND_YUNAPP 认为是绑定了淘宝账战、但是没有绑定yun
        return status != IoTStatus.DEFAULT
                && status != IoTStatus.NOT_LOGIN_YOUKU
                && status != IoTStatus.NOT_BIND_TAOBAO
                && status != IoTStatus.NOT_BIND_YUNAPP;
    }

    public void notifyIotDeviceChanged() {
        if(BusinessCommonConfig.debugMode) {
            Logger2.debug("IoTDeviceManager", "notifyIotDeviceChanged, mListeners.size = " + listeners.size());
        }
        // Iterates a copy taken under the lock, so a listener can add or remove listeners during
        // its callback. Callbacks run on the caller's thread, which is the executor thread when
        // called from queryIotDevices.
        if (listeners != null && listeners.size() > 0) {
            Set<OnDeviceChangeListener> clone;
            synchronized (listeners) {
                clone = new HashSet<>(listeners);
            }
            for (OnDeviceChangeListener listener : clone) {
                if (listener != null) {
                    listener.onDeviceChanged();
                }
            }
        }
    }

    public void updateDevices(EIoTDeviceList devicesList) {
        // Replaces the map contents under its lock and drops invalid devices. Example: 3 devices
        // with one invalid leaves 2 entries, while the counts still come from the payload.
        synchronized (devices) {
            devices.clear();
            activeDeviceCount = devicesList != null ? devicesList.activeDevices : 0;
            totalDeviceCount = devicesList != null ? devicesList.totalDevices : 0;

            if (devicesList != null && devicesList.iotDeviceDOList != null && devicesList.iotDeviceDOList.size() != 0) {
                for (int i = 0; i < devicesList.iotDeviceDOList.size(); i++) {
                    EIoTDevice display = devicesList.iotDeviceDOList.get(i);
                    if (display.isValid()) {
                        devices.put(display.deviceId, display);
                    }
                }
            }
        }
    }

    public void clearDevices() {
        synchronized (devices) {
            devices.clear();
        }
    }

    /**
     * Returns a copy, so callers can hold or iterate it while the map is being updated.
     */
    public List<EIoTDevice> getDeviceList() {
        List<EIoTDevice> list;
        synchronized (devices) {
            list = new ArrayList<EIoTDevice>(devices.values());
        }
        return list;
    }

    /**
     * 获得设备列表，设备列表放在ENODE里面了
     *
     * @return
     */
    public List<ENodeIoTDevice> getNodeDeviceList() {
        // Never returns null: with no devices the result is an empty list.
        List<ENodeIoTDevice> nodeDevices = new ArrayList<ENodeIoTDevice>();
        List<EIoTDevice> devices = getDeviceList();
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                nodeDevices.add(new ENodeIoTDevice(devices.get(i)));
            }
        }
        return nodeDevices;
    }

    public int getDeviceCount() {
        // Counts only valid devices with distinct ids, unlike getTotalDeviceCount.
        return devices.size();
    }

    public int getActiveDeviceCount() {
        return activeDeviceCount;
    }

    public int getTotalDeviceCount() {
        return totalDeviceCount;
    }

    public void addOnDeviceChangeListener(OnDeviceChangeListener listener) {
        // Adding an already registered listener does nothing, so each one is notified once per
        // change.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                if(BusinessCommonConfig.debugMode) {
                    Logger2.debug("IoTDeviceManager", "addOnDeviceChangeListener, size:" + listeners.size());
                }
            }
        }
    }

    public void removeOnDeviceChangeListener(OnDeviceChangeListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                if(BusinessCommonConfig.debugMode) {
                    Logger2.debug("IoTDeviceManager", "unregisterOnDeviceChangeListener, size:" + listeners.size());
                }
            }
        }
    }

    /**
     * Declared in the order of the query chain. Only DEVICE_EMPTY and DEVICE_EXIST count as bound.
     */
    public enum IoTStatus {
        DEFAULT,
        NOT_LOGIN_YOUKU,         //未登录优酷
        NOT_BIND_TAOBAO,         //未绑定淘宝
        NOT_BIND_YUNAPP,         //未绑定云wifi
        DEVICE_EMPTY,            //设备为空
        DEVICE_EXIST,            //设备存在
    }

}
