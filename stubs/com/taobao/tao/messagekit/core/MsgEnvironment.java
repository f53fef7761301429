/* Stand-in for the message kit SDK's environment: the application once the kit is set up. */
package com.taobao.tao.messagekit.core;

import android.app.Application;

public class MsgEnvironment {

    public static Application application;
}
