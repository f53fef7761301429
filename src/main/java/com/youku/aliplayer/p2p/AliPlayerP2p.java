/*
 * Declares the contract for a peer-assisted delivery layer behind the player: a start2/stop2
 * session per video type, URL rewriting while the session is open, type-keyed parameter get and
 * set, an on/off switch and a flow-data query.
 */
package com.youku.aliplayer.p2p;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;

public interface AliPlayerP2p {
    /**
     * Each type carries a short string code, and the implementation passes that code to the engine
     * instead of the enum name.
     */
    enum VideoType {
        VOD("vod"),
        LIVE("live"),
        DOWNLOAD("down");

        private String value;

        VideoType(String value ){
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    void start2(final Context context, AliPlayerP2pParam param) throws AliPlayerException;

    void stop2();

    String getP2pUrl(String url, String[] realUrl, String seedid);

    String getVersion() throws AliPlayerException;

    String getParams(AliPlayerP2p.VideoType videoType, String key, String defaultValue);

    int setParams(AliPlayerP2p.VideoType videoType, String seedid);

    void setEnabled(boolean enabled);

    String getPcdnFlowData2(String url);
}
