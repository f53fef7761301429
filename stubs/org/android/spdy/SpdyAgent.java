/* Stand-in for the SPDY network library's agent. No SPDY session is ever opened. */
package org.android.spdy;

import android.content.Context;

public class SpdyAgent {

    public static boolean enableDebug;
    private static SpdyAgent instance;

    public static synchronized SpdyAgent getInstance(Context context, SpdyVersion version, SpdySessionKind kind) {
        if (instance == null) {
            instance = new SpdyAgent();
        }
        return instance;
    }
}
