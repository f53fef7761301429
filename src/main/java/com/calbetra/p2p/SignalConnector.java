package com.calbetra.p2p;

/**
 * The signalling transport between peers (lookup, publish and the ICE offers and answers).
 */
public abstract class SignalConnector implements SignalConnectorApi {

    /**
     * A listener of the signalling transport.
     */
    public interface SignalListener extends SignalCallback {
    }
}
