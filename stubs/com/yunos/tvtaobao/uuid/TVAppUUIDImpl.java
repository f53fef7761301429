/* Stand-in for the cloud UUID SDK's implementation types: where the device's UUID comes from. */
package com.yunos.tvtaobao.uuid;

public class TVAppUUIDImpl {

    public enum UUID_FORM_WHERE {
        NONE,
        APP,
        SYSTEM,
    }
}
