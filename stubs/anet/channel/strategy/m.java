/* Stand-in for the network SDK's strategy template: the protocol to use per host. */
package anet.channel.strategy;

import java.util.HashMap;
import java.util.Map;

public class m {

    private static final m INSTANCE = new m();

    private final Map<String, ConnProtocol> protocols = new HashMap<String, ConnProtocol>();

    public static m a() {
        return INSTANCE;
    }

    public synchronized void a(String host, ConnProtocol protocol) {
        protocols.put(host, protocol);
    }
}
