/* Stand-in for the ACCS push SDK's data listener of a push service: each callback does nothing
 * unless overridden. */
package com.taobao.accs.base;

public abstract class AccsAbstractDataListener {

    public void onData(String serviceId, String userId, String dataId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
    }

    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }

    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }

    public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }

    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, TaoBaseService.ExtraInfo extraInfo) {
    }

    public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
    }

    public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
    }

    public void onAntiBrush(boolean isAntiBrushTrusted, TaoBaseService.ExtraInfo extraInfo) {
    }
}
