/*
 * Caches DNS switches read from ConfigManager and rereads them whenever ConfigManager reports an
 * update. The singleton reads every value in its constructor and registers a listener that calls
 * refreshConfig again, and the getters return the cached fields. The field initializers are
 * overwritten by that first refresh before any getter can run, so the values actually in effect
 * come from the config lookups.
 */
package com.yunos.tv.player.dns;

import com.yunos.tv.config.ConfigListener;
import com.yunos.tv.config.ConfigManager;

public class DnsConfig {
    // 本地dns优先
    boolean localDnsPriority;
    // 是否使用阿里httpDns
    private boolean httpDnsAliyun = true;
    // ip域名转换，走httpDns
    boolean ipNeedDns = false;
    // 是否在域名转换中需要使用HttpDns
    boolean needHttpDns = true;
    // 是否使用httpDns 异步请求
    boolean needHttpDnsAsync = true;
    // 是否需要使用直接获取本地网络网络dns
    boolean needNetworkDns = true;
    // 是否需要异步amdc
    boolean needAmdcAsync = true;
    // 是否需要异步本地网络的dns
    boolean needLocalDnsAsync = true;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DnsConfig instance;

    /**
     * The lock is taken only while no instance exists, and the inner check makes sure the
     * constructor, and with it the listener registration, runs once.
     */
    public static DnsConfig getInstance() {
        if (instance == null) {
            synchronized (DnsConfig.class) {
                if (instance == null)
                    instance = new DnsConfig();
            }
        }
        return instance;
    }

    /**
     * Reads the values before registering the listener, so the cached fields are filled even if no
     * update ever arrives.
     */
    private DnsConfig() {
        refreshConfig();
        ConfigManager.getInstance().addListener(new ConfigListener() {
                @Override
                public void onConfigUpdated() {
                    refreshConfig();
                }
            });
    }

    /**
     * Each call rereads all eight switches. The final argument of each lookup is the default
     * passed to ConfigManager, so needHttpDnsAsync, needAmdcAsync and needLocalDnsAsync default to
     * false here even though their initializers say true.
     */
    public void refreshConfig() {
        httpDnsAliyun = ConfigManager.getInstance().getBooleanConfig("sysplayer.httpdns.aliyun", true);
        ipNeedDns = ConfigManager.getInstance().getBooleanConfig(
                DNS_IP_NEED_DNS, 0, false);
        localDnsPriority = ConfigManager.getInstance().getBooleanConfig(DNS_LOCAL_DNS_PRIORITY, 0, false);

        needHttpDns = ConfigManager.getInstance().getBooleanConfig( DNS_NEED_HTTP_DNS, 1, true);
        needHttpDnsAsync = ConfigManager.getInstance().getBooleanConfig(DNS_NEED_HTTP_DNS_ASYNC, 1, false);
        needAmdcAsync = ConfigManager.getInstance().getBooleanConfig(DNS_NEED_AMDC_ASYNC, 1, false);
        needLocalDnsAsync = ConfigManager.getInstance().getBooleanConfig(DNS_NEED_LOCAL_DNS_ASYNC, 1, false);
        needNetworkDns = ConfigManager.getInstance().getBooleanConfig(DNS_NEED_NETWORK_DNS, 1, true);
    }

    public boolean isHttpDnsAliyun() {
        return httpDnsAliyun;
    }

    public boolean isIpNeedDns() {
        return ipNeedDns;
    }

    public boolean isNeedHttpDns() {
        return needHttpDns;
    }

    public boolean isNeedHttpDnsAsync() {
        return needHttpDnsAsync;
    }

    public boolean isNeedNetworkDns() {
        return needNetworkDns;
    }

    public boolean isLocalDnsPriority() {
        return localDnsPriority;
    }

    public boolean isNeedAmdcAsync() {
        return needAmdcAsync;
    }

    public boolean isNeedLocalDnsAsync() {
        return needLocalDnsAsync;
    }

    /**
     * The keys read by refreshConfig. The Aliyun switch uses the inline key
     * "sysplayer.httpdns.aliyun" instead.
     */
    private static final String DNS_IP_NEED_DNS = "okhttp_ip_need_dns";// 域名转换，走httpDns
    private static final String DNS_NEED_HTTP_DNS = "okhttp_need_http_dns";// 是否需要httpDns
    private static final String DNS_NEED_HTTP_DNS_ASYNC = "okhttp_need_http_dns_async";//是否需要异步httpDns
    private static final String DNS_NEED_AMDC_ASYNC = "okhttp_need_amdc_async";//是否需要异步amdc
    private static final String DNS_NEED_LOCAL_DNS_ASYNC = "okhttp_need_local_dns_async";//是否需要异步localDns
    private static final String DNS_LOCAL_DNS_PRIORITY = "okhttp_local_dns_priority";//本地网络dns是否优先
    private static final String DNS_NEED_NETWORK_DNS = "okhttp_need_network_dns";//是否需要本地网络走dns
}
