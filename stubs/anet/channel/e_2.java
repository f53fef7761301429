/* Stand-in for the network SDK's app settings: the ttid. */
package anet.channel;

public class e_2 {

    private static String ttid;

    public static void a(String appTtid) {
        ttid = appTtid;
    }
}
