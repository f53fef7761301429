/* Stand-in for the mtop SDK's mtopsdk.mtop.global.SDKUtils: the corrected server time. */
package mtopsdk.mtop.global;

public class SDKUtils {

    /** Corrected time in seconds. */
    public static long getCorrectionTime() {
        return c.a();
    }

    public static long getCorrectionTimeMillis() {
        return c.b();
    }
}
