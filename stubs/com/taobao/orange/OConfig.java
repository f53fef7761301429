/* Stand-in for the orange remote-config SDK's start-up configuration and its builder (a). The
 * hosts are kept but never called: values come from the server data folder. */
package com.taobao.orange;

public class OConfig {

    public String appKey;
    public String appVersion;
    public int env;
    public int serverType;
    public int updateMode;
    public String[] probeHosts;
    public String dcHost;
    public String ackHost;
    public String authCode;

    public static class a {

        private final OConfig config = new OConfig();

        public a a(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public a b(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public a a(int env) {
            config.env = env;
            return this;
        }

        public a b(int serverType) {
            config.serverType = serverType;
            return this;
        }

        public a c(int updateMode) {
            config.updateMode = updateMode;
            return this;
        }

        public a a(String[] probeHosts) {
            config.probeHosts = probeHosts;
            return this;
        }

        public a d(String dcHost) {
            config.dcHost = dcHost;
            return this;
        }

        public a e(String ackHost) {
            config.ackHost = ackHost;
            return this;
        }

        public a c(String authCode) {
            config.authCode = authCode;
            return this;
        }

        public OConfig a() {
            return config;
        }
    }
}
