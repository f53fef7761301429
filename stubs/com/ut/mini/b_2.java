/* Stand-in for the UT analytics SDK's page interface that activities and views implement to
 * name their page: a() the referrer spm, b() the page name, c() the page properties. */
package com.ut.mini;

import java.util.Map;

public interface b_2 {

    String a();

    String b();

    Map<String, String> c();
}
