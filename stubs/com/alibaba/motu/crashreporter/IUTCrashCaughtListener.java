/* Stand-in for the crash reporter's listener: hears a crash before it is reported and may add
 * properties. */
package com.alibaba.motu.crashreporter;

import java.util.Map;

public interface IUTCrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
