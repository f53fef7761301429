/*
 * Groups what one UPS request needs: the ckey with the inputs it was made from, and the caller's
 * UpsParams. The constructor sets only the first seven fields; params, storedParams and the rest
 * stay null until set, yet BaseUpsRequest's query dereferences params.
 */
package com.youku.ups.request.model;

import com.youku.ups.model.UpsParams;

import java.util.Map;

/**
 * The inputs of one UPS request: the ckey and its inputs, and the caller's params.
 */
public class RequestParams2 {

    public String ckey;
    public String clientIp;
    public String clientTs;
    public String utid;
    public String vid;
    public String ccode;
    public String clientSource;
    public String encryptRClient;
    public String keyIndex;
    public String tmallPid;
    public String storedValue;
    public Map<String, String> storedParams;
    public UpsParams params;

    public RequestParams2(String ckey, String clientIp, String clientTs, String utid, String vid, String ccode, String clientSource) {
        this.ckey = ckey;
        this.clientIp = clientIp;
        this.clientTs = clientTs;
        this.utid = utid;
        this.vid = vid;
        this.ccode = ccode;
        this.clientSource = clientSource;
    }
}
