/* Stand-in for the anti-theft-chain security SDK (a security service that cannot be had here): the client types a ckey is made for. */
package com.youku.antitheftchain.interfaces;

public enum AntiTheftChainClientType {
    Internal,
    External,
    TV
}
