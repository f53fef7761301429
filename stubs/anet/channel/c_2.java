/* Stand-in for the network SDK's connection configuration (app key, environment, tag, auth
 * code) and its builder a. */
package anet.channel;

import anet.channel.entity.ENV;

public class c_2 {

    public String appKey;
    public ENV env = ENV.ONLINE;
    public String tag;
    public String authCode;

    public static class a {

        private final c_2 config = new c_2();

        public a b(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public a a(ENV env) {
            config.env = env;
            return this;
        }

        public a a(String tag) {
            config.tag = tag;
            return this;
        }

        public a c(String authCode) {
            config.authCode = authCode;
            return this;
        }

        public c_2 a() {
            return config;
        }
    }
}
