/* Stand-in for the UT analytics SDK's original-fields hit builder: page, event id and the
 * three event arguments given as they are, plus extra fields. */
package com.ut.mini.b;

import com.ut.mini.e;

import java.util.Map;

public class b extends e.c {

    public b(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        a("_field_page", page);
        a("_field_event_id", String.valueOf(eventId));
        a("_field_arg1", arg1);
        a("_field_arg2", arg2);
        a("_field_arg3", arg3);
        a(args);
    }
}
