/* Stand-in for the TLog remote-command plug-in (no commands arrive without a push server). */
package com.taobao.android.tlog.message;

public class TLogMessage {
}
