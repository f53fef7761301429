/* Stand-in for the OTT account SDK's log interface (com.youku.ott.account.AccountLog) and the
 * proxy through which the SDK logs. */
package com.youku.ott.account;

import android.util.Log;

public interface AccountLog {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    /** Where the SDK's log goes: the logger set, else android.util.Log. */
    final class Proxy {
        private static AccountLog logger;

        private Proxy() {
        }

        public static void setLogger(AccountLog accountLog) {
            logger = accountLog;
        }

        static void i(String tag, String msg) {
            if (logger != null) {
                logger.i(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }
}
