/* Stand-in for the agoo push SDK's registration (TaobaoRegister). There is no push server: the
 * device registers locally and gets a device token made from its utdid. */
package com.taobao.agoo;

import android.content.Context;

import com.ut.device.UTDevice;

public class i {

    private static String messageService;

    /** The service that receives agoo messages. */
    public static void a(String serviceClassName) {
        messageService = serviceClassName;
    }

    public static void a(Context context, String tag, String appKey, String appSecret, String ttid, h callback) {
        if (callback != null) {
            callback.a("agoo-" + UTDevice.getUtdid(context));
        }
    }
}
