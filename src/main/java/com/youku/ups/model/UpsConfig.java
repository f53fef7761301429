/*
 * Holds the settings a UPS client is built from: server host and scheme, which transport sends
 * requests and the client objects for it, timeouts and user agent, and the device and app values
 * that feed the ckey. Every setter stores its argument as given, with no check, and returns this,
 * so a whole config can be filled in one chained expression. All fields start as null, false or 0
 * except the two timeouts and clientType.
 */
package com.youku.ups.model;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.request.RequestType;

import mtopsdk.mtop.intf.Mtop;
import okhttp3.OkHttpClient;

/**
 * The settings of a UPS client: host, transport, timeouts and the inputs of the ckey.
 */
public class UpsConfig {

    private Context context;
    private String domain;
    private boolean useHttps;
    /**
     * Picks one of OKHTTP, MTOP or ANDROIDHTTP; it stays null until set, as there is no default
     * transport.
     */
    private RequestType requestType;
    /**
     * Held by reference like every object field here, so the caller's own client instance is the
     * one kept and later changes to it show through.
     */
    private OkHttpClient okHttpClient;
    private Mtop mtop;
    private String mtopTtid;
    /**
     * Both timeouts default to 15000 when no setter runs; the setters accept any int, zero or
     * negative included.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private String userAgent;
    private String utdid;
    private String ccode;
    private String clientSource;
    /**
     * TV is the only non-numeric field with a default; every other reference field starts null.
     */
    private AntiTheftChainClientType clientType = AntiTheftChainClientType.TV;
    private String authCode;
    private int serverEnv;
    /**
     * The setter keeps the caller's array itself, so later edits to its elements show through
     * getStoredKeys.
     */
    private String[] storedKeys;
    private String version;

    public Context getContext() { return context; }
    /**
     * Returning this lets calls chain, e.g. new UpsConfig().setDomain(d).setUseHttps(true).
     */
    public UpsConfig setContext(Context context) { this.context = context; return this; }
    public String getDomain() { return domain; }
    public UpsConfig setDomain(String domain) { this.domain = domain; return this; }
    public boolean isUseHttps() { return useHttps; }
    public UpsConfig setUseHttps(boolean useHttps) { this.useHttps = useHttps; return this; }
    public RequestType getRequestType() { return requestType; }
    public UpsConfig setRequestType(RequestType requestType) { this.requestType = requestType; return this; }
    public OkHttpClient getOkHttpClient() { return okHttpClient; }
    public UpsConfig setOkHttpClient(OkHttpClient okHttpClient) { this.okHttpClient = okHttpClient; return this; }
    public Mtop getMtop() { return mtop; }
    public UpsConfig setMtop(Mtop mtop) { this.mtop = mtop; return this; }
    public String getMtopTtid() { return mtopTtid; }
    public UpsConfig setMtopTtid(String mtopTtid) { this.mtopTtid = mtopTtid; return this; }
    public int getConnectTimeout() { return connectTimeout; }
    public UpsConfig setConnectTimeout(int connectTimeout) { this.connectTimeout = connectTimeout; return this; }
    public int getReadTimeout() { return readTimeout; }
    public UpsConfig setReadTimeout(int readTimeout) { this.readTimeout = readTimeout; return this; }
    public String getUserAgent() { return userAgent; }
    public UpsConfig setUserAgent(String userAgent) { this.userAgent = userAgent; return this; }
    public String getUtdid() { return utdid; }
    public UpsConfig setUtdid(String utdid) { this.utdid = utdid; return this; }
    public String getCcode() { return ccode; }
    public UpsConfig setCcode(String ccode) { this.ccode = ccode; return this; }
    public String getClientSource() { return clientSource; }
    public UpsConfig setClientSource(String clientSource) { this.clientSource = clientSource; return this; }
    public AntiTheftChainClientType getClientType() { return clientType; }
    public UpsConfig setClientType(AntiTheftChainClientType clientType) { this.clientType = clientType; return this; }
    public String getAuthCode() { return authCode; }
    public UpsConfig setAuthCode(String authCode) { this.authCode = authCode; return this; }
    public int getServerEnv() { return serverEnv; }
    public UpsConfig setServerEnv(int serverEnv) { this.serverEnv = serverEnv; return this; }
    public String[] getStoredKeys() { return storedKeys; }
    public UpsConfig setStoredKeys(String[] storedKeys) { this.storedKeys = storedKeys; return this; }
    public String getVersion() { return version; }
    public UpsConfig setVersion(String version) { this.version = version; return this; }
}
