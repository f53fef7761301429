/* Stand-in for the process daemon library's configuration: the persistent process and its
 * assistant (process, service and receiver names). */
package com.marswin89.marsdaemon;

public class DaemonConfigurations {

    public static class DaemonConfiguration {

        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public final DaemonConfiguration persistentConfig;
    public final DaemonConfiguration daemonAssistantConfig;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
    }
}
