/* Stand-in for the SPDY network library's session kinds. */
package org.android.spdy;

public enum SpdySessionKind {
    NONE_SESSION, WIFI_SESSION, THREE_G_SESSION
}
