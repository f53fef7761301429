/*
 * A listener whose upsChanged method takes one UpsCmd command.
 */
package com.yunos.tv.player.accs;


public interface AccsCmdListener {
    void upsChanged(UpsCmd cmd);
}
