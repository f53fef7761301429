/* Stand-in for the UT analytics SDK's start-up configuration that the app supplies: a() log
 * name, b() ttid, c() request signing, d() log switch, e() and g() options, f() crash listener. */
package com.ut.mini;

public interface a_2 {

    String a();

    String b();

    com.ut.mini.a.a.a c();

    boolean d();

    boolean e();

    com.ut.mini.crashhandler.a f();

    boolean g();
}
