/* Stand-in for the anti-theft-chain security SDK (a security service that cannot be had here): the inputs of one ckey. */
package com.youku.antitheftchain.interfaces;

import android.content.Context;

public class AntiTheftChainParam {

    private Context context;
    private int serverEnv;
    private AntiTheftChainClientType clientType;
    private String clientIp;
    private String clientTs;
    private String ccode;
    private String vid;
    private String authCode;
    private String utdid;
    private String securityToken;
    private int env;
    private String uniqueKey;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public int getServerEnv() { return serverEnv; }
    public void setServerEnv(int serverEnv) { this.serverEnv = serverEnv; }
    public AntiTheftChainClientType getClientType() { return clientType; }
    public void setClientType(AntiTheftChainClientType clientType) { this.clientType = clientType; }
    public String getClientIp() { return clientIp; }
    public void setClientIp(String clientIp) { this.clientIp = clientIp; }
    public String getClientTs() { return clientTs; }
    public void setClientTs(String clientTs) { this.clientTs = clientTs; }
    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getUtdid() { return utdid; }
    public void setUtdid(String utdid) { this.utdid = utdid; }
    public String getSecurityToken() { return securityToken; }
    public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }
    public void setEnv(int env) { this.env = env; }
    public String getUniqueKey() { return uniqueKey; }
    public void setUniqueKey(String uniqueKey) { this.uniqueKey = uniqueKey; }
}
