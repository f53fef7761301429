/* Stand-in for the ACCS push SDK's service base (TaoBaseService) that receives a push service's
 * data. With no push server no data arrives. */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {

    public enum ExtHeaderType {
        TYPE_TAG, TYPE_BUSINESS, TYPE_SID, TYPE_USERID
    }

    /** What comes with a message: its headers and the sending package. */
    public static class ExtraInfo {
        public Map<ExtHeaderType, String> extHeader = new HashMap<ExtHeaderType, String>();
        public String fromPackage;
        public String fromHost;
    }

    /** The push connection's state. */
    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public boolean connected;
        public int errorCode;
        public String errordetail;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    public void onConnected(ConnectInfo connectInfo) {
    }

    public void onDisconnected(ConnectInfo connectInfo) {
    }

    public void onAntiBrush(boolean isAntiBrushTrusted, ExtraInfo extraInfo) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
