/* Stand-in for the network SDK's session description: a host to keep a session with. */
package anet.channel;

public class l_2 {

    public final String host;
    public final boolean keepAlive;
    public final boolean accs;

    private l_2(String host, boolean keepAlive, boolean accs) {
        this.host = host;
        this.keepAlive = keepAlive;
        this.accs = accs;
    }

    /** A session for the host; the auth, heartbeat and data callbacks are not used. */
    public static l_2 a(String host, boolean keepAlive, boolean accs, Object auth, Object heartbeat, Object dataCallback) {
        return new l_2(host, keepAlive, accs);
    }
}
