/* Stand-in for the cloud UUID SDK's listener: the outcome of a UUID generation (0 = done). */
package com.yunos.tvtaobao.uuid;

public interface IUUIDListener {
    void onCompleted(int error, float gentime);
}
