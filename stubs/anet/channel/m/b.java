/* Stand-in for the network SDK's thread pool settings: the core size. */
package anet.channel.m;

public class b {

    private static int coreSize;

    public static void a(int size) {
        coreSize = size;
    }
}
