/* Stand-in for the network SDK's global switches (anet.channel). */
package anet.channel;

public class b_2 {

    private static boolean flag;

    public static void a(boolean enable) {
        flag = enable;
    }
}
