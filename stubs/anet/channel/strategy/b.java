/* Stand-in for the network SDK's IP strategies of a host. There is no strategy server, so a
 * host has no IP strategies. */
package anet.channel.strategy;

import java.util.ArrayList;

public class b {

    /** One IP strategy: a() the IP. */
    public static class a {

        private final String ip;

        public a(String ip) {
            this.ip = ip;
        }

        public String a() {
            return ip;
        }
    }

    public static ArrayList<a> a(String host) {
        return new ArrayList<a>();
    }
}
