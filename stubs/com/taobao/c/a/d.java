/* Stand-in for the TLog adapter SDK's log sink interface that the app implements: a to e log at
 * verbose, debug, info, warn, error; a/b with a throwable at warn/error; f a trace line; a(module)
 * the module's log level. */
package com.taobao.c.a;

public interface d {

    void a(String module, String... msgs);

    void b(String module, String... msgs);

    void c(String module, String... msgs);

    void d(String module, String... msgs);

    void e(String module, String... msgs);

    void a(String module, String message);

    void b(String module, String message);

    void c(String module, String message);

    void d(String module, String message);

    void e(String module, String message);

    void a(String module, String message, Throwable throwable);

    void b(String module, String message, Throwable throwable);

    void f(String module, String content);

    String a(String moduleName);
}
