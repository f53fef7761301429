/* Stand-in for the network SDK's server environments. */
package anet.channel.entity;

public enum ENV {
    ONLINE, PREPARE, TEST
}
