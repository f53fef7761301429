/* Stand-in for the network SDK's remote config hook that the app supplies: a() register, b()
 * unregister. */
package anetwork.channel.a;

public interface a {

    void a();

    void b();
}
