/* Stand-in for the SPDY network library's protocol versions. */
package org.android.spdy;

public enum SpdyVersion {
    SPDY2, SPDY3
}
