/* Stand-in for the network SDK's TLS settings: the socket factory its connections would use. */
package anet.channel.n;

import javax.net.ssl.SSLSocketFactory;

public class g {

    private static SSLSocketFactory factory;

    public static void a(SSLSocketFactory sslSocketFactory) {
        factory = sslSocketFactory;
    }
}
