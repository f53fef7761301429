/* Stand-in for the ACCS push SDK's client configuration (tag, app key, hosts, switches) and its
 * builder. The hosts are kept but never called. */
package com.taobao.accs;

public class AccsClientConfig {

    private String tag = "default";
    private String appKey;
    private String autoCode;
    private String inappHost;
    private String channelHost;
    private int inappPubKey;
    private int channelPubKey;
    private int configEnv;
    private boolean disableChannel;
    private boolean heartbeat;

    public String getTag() {
        return tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {

        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setConfigEnv(int env) {
            config.configEnv = env;
            return this;
        }

        public Builder setAutoCode(String code) {
            config.autoCode = code;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setInappHost(String host) {
            config.inappHost = host;
            return this;
        }

        public Builder setChannelHost(String host) {
            config.channelHost = host;
            return this;
        }

        public Builder setInappPubKey(int key) {
            config.inappPubKey = key;
            return this;
        }

        public Builder setChannelPubKey(int key) {
            config.channelPubKey = key;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setDisableChannel(boolean disable) {
            config.disableChannel = disable;
            return this;
        }

        public Builder setAccsHeartbeatEnable(boolean enable) {
            config.heartbeat = enable;
            return this;
        }

        public AccsClientConfig build() {
            return config;
        }
    }
}
