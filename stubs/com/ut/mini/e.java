/* Stand-in for the UT analytics SDK's hit builders: c the base (fields of a hit as a map), b a
 * custom event, a a control (click) event. */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class e {

    public static class c {

        protected final Map<String, String> fields = new HashMap<String, String>();

        /** Sets one field; a null key or value is left out. */
        public c a(String key, String value) {
            if (key != null && value != null) {
                fields.put(key, value);
            }
            return this;
        }

        /** Sets the given fields. */
        public c a(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    a(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /** The hit to send. */
        public Map<String, String> a() {
            return new HashMap<String, String>(fields);
        }
    }

    /** A custom event (event id 19999) named by its label. */
    public static class b extends c {

        public b(String eventLabel) {
            a("_field_event_id", "19999");
            a("_field_arg1", eventLabel);
        }

        /** The page the event happened on. */
        public b a(String page) {
            a("_field_page", page);
            return this;
        }

        /** The event's duration. */
        public b a(long duration) {
            a("_field_arg3", String.valueOf(duration));
            return this;
        }
    }

    /** A control event (event id 2101) of a page. */
    public static class a extends c {

        public a(String page, String controlName) {
            a("_field_event_id", "2101");
            a("_field_page", page);
            a("_field_arg1", controlName);
        }
    }
}
