/*
 * An ACCS service that forwards each callback unchanged to one static AccsAbstractDataListener set
 * through setDataListener. When no listener is set, each callback is dropped with only a debug
 * log. AccsSignalConnector sets the listener just before it registers this service in processes
 * other than the main one, so early callbacks can arrive before that.
 */
package com.calbetra.p2p;

import android.util.Log;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

public class BackgroundAccsReceiverService extends TaoBaseService {

    /**
     * Static, so all instances of the service share it. Each setDataListener call replaces the
     * previous listener rather than adding to it, and null means callbacks are dropped.
     */
    private static AccsAbstractDataListener LISTENER = null;

    public static void setDataListener(AccsAbstractDataListener listener) {
        LISTENER = listener;
        if (DebugLog.isDebugEnabled()) {
            Log.d("BgAccsReceiverService", "listener registered");
        }
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] msg, ExtraInfo extraInfo) {
        if (LISTENER != null) {
            LISTENER.onData(serviceId, userId, dataId, msg, extraInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for onData, serviceId=" + serviceId);
            }
        }
    }

    @Override
    public void onBind(String serviceId, int ret, ExtraInfo extraInfo) {
        if (LISTENER != null) {
            LISTENER.onBind(serviceId, ret, extraInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for onBind, serviceId=" + serviceId);
            }
        }
    }

    @Override
    public void onUnbind(String serviceId, int ret, ExtraInfo extraInfo) {
        if (LISTENER != null) {
            LISTENER.onUnbind(serviceId, ret, extraInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for oUnbind, serviceId=" + serviceId);
            }
        }
    }

    @Override
    public void onSendData(String serviceId, String ret, int errorCode, ExtraInfo extraInfo) {
        if (LISTENER != null) {
            LISTENER.onSendData(serviceId, ret, errorCode, extraInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for onSendData, serviceId=" + serviceId);
            }
        }
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        if (LISTENER != null) {
            LISTENER.onConnected(connectInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for onConnected");
            }
        }
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        if (LISTENER != null) {
            LISTENER.onDisconnected(connectInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for onDisconnected");
            }
        }
    }

    @Override
    public void onResponse(String serviceId, String ret, int errorCode, byte[] msg, ExtraInfo extraInfo) {
        if (LISTENER != null) {
            LISTENER.onResponse(serviceId, ret, errorCode, msg, extraInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for onResponse, serviceId=" + serviceId);
            }
        }
    }

    @Override
    public void onAntiBrush(boolean isAntiBrushTrusted, ExtraInfo extraInfo) {
        if (LISTENER != null) {
            LISTENER.onAntiBrush(isAntiBrushTrusted, extraInfo);
        } else {
            if (DebugLog.isDebugEnabled()) {
                Log.d("BgAccsReceiverService", "no listener for onAntiBrush");
            }
        }
    }
}
