package com.yunos.tv.yingshi.powermsg;

import android.app.Application;
import android.util.Log;

import com.taobao.tao.messagekit.base.model.BaseConnection;
import com.taobao.tao.messagekit.core.MsgEnvironment;

/**
 * The power-message channel of the push service: sets up the message kit and takes the messages
 * that arrive on it and the outcome of each send. No part of the app subscribes to power messages,
 * so they are logged.
 */
public class MKTHandler {
    private static final String TAG = "MKTHandler";
    private static final MKTHandler instance = new MKTHandler();

    private final BaseConnection connection = new BaseConnection() {
        @Override
        public void onReceive(Received<?> received) {
            Log.d(TAG, "received " + received.dataId + " tag " + received.tag);
        }

        @Override
        public void onSendData(String dataId, String serviceId, int errorCode, Object extra) {
            Log.d(TAG, "sent " + dataId + " to " + serviceId + ": " + errorCode);
        }
    };

    public static MKTHandler getInstance() {
        return instance;
    }

    public void init(Application application) {
        MsgEnvironment.application = application;
    }

    public BaseConnection getConnection() {
        return connection;
    }
}
