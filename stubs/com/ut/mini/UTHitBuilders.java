/* Stand-in for the UT analytics SDK's hit builders under their public names (the obfuscated
 * ones are in e). */
package com.ut.mini;

import java.util.Map;

public class UTHitBuilders {

    public static class UTCustomHitBuilder extends e.b {

        public UTCustomHitBuilder(String eventLabel) {
            super(eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            a(page);
            return this;
        }

        public UTCustomHitBuilder setProperty(String key, String value) {
            a(key, value);
            return this;
        }

        public Map<String, String> build() {
            return a();
        }
    }
}
