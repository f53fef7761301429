/* Stand-in for the network SDK's global network settings. */
package anetwork.channel.a;

public class b {

    private static int mode;

    public static void a(int value) {
        mode = value;
    }
}
