/* Stand-in for the mtop SDK's server-time helper: the gateway's corrected time. With no real
 * gateway the device clock is that time. */
package mtopsdk.mtop.global;

public class c {

    /** Corrected time in seconds. */
    public static long a() {
        return b() / 1000;
    }

    /** Corrected time in milliseconds. */
    public static long b() {
        return System.currentTimeMillis();
    }
}
