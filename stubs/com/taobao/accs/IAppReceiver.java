/* Stand-in for the ACCS push SDK's app receiver that the app binds with: binding results, data
 * and the services it serves. */
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {

    void onData(String userId, String dataId, byte[] data);

    void onBindApp(int code);

    void onUnbindApp(int code);

    void onBindUser(String userId, int code);

    void onUnbindUser(int code);

    void onSendData(String dataId, int code);

    String getService(String serviceId);

    Map<String, String> getAllServices();
}
