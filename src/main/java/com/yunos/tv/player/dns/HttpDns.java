/*
 * Resolves host names to addresses, both for OkHttp through lookup and for callers that want one
 * address string through resolveIp. Sources are tried in a fixed order: address literals and debug
 * overrides return at once, then an HTTP DNS client, then a network strategy lookup, and last the
 * system resolver. DnsConfig decides per call which sources run, and whether each one answers from
 * a static per-domain cache that a background task refreshes. The constructor sets up the HTTP DNS
 * clients either at once or after a delay; until then, in the isHttpDnsAliyun mode,
 * getIpFromHttpDns returns null and resolution moves on to the next source. Lookups that reach the
 * remote sources increment static counters, both global and per domain, and dumpAndResetStats
 * drains them into a report map.
 */
package com.yunos.tv.player.dns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.c_2;
import com.spdu.httpdns.a_2;
import com.spdu.httpdns.e;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.common.utils.HttpDnsFactory;
import com.yunos.tv.config.ConfigManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import okhttp3.Dns;

import org.json.JSONObject;

public class HttpDns implements Dns {
    protected final String logTag = "HDNS2";
    protected c_2 httpDnsClient = null;
    /**
     * Read once in the constructor from the debug.ottsdk.dns_host property. When true, lookup and
     * resolveIp consult hostOverrides and HostAddressUtils before any real resolution.
     */
    protected boolean debugHostEnabled = false;
    /**
     * Set from isDebug. Together with Logger2.isDebug() it gates the debug logging of cache hits,
     * misses and refreshes.
     */
    protected boolean verboseLog = false;
    /**
     * Static and shared by every instance, and consulted only while debugHostEnabled is true. An
     * entry here takes precedence over HostAddressUtils, and its value is handed to
     * InetAddress.getByName as the address.
     */
    public static Map<String, String> hostOverrides = new HashMap<>();
    /**
     * Process-wide totals since the last dumpAndResetStats. Each pair holds attempts (Count) and
     * successes (Suc) for one resolution stage, numbered as in recordStatWithFlag.
     */
    private static AtomicLong changeCount = new AtomicLong(0);
    private static AtomicLong changeSuc = new AtomicLong(0);
    private static AtomicLong hdnsOldCount = new AtomicLong(0);
    private static AtomicLong hdnsOldSuc = new AtomicLong(0);
    private static AtomicLong hdnsNewCount = new AtomicLong(0);
    private static AtomicLong hdnsNewSuc = new AtomicLong(0);
    /**
     * Counts only the times the new client itself returned a non-empty array. hdnsNewSuc also
     * counts answers served from ipArrayCache.
     */
    private static AtomicLong hdnsNewSdkSuc = new AtomicLong(0);
    private static AtomicLong amdcCount = new AtomicLong(0);
    private static AtomicLong amdcSuc = new AtomicLong(0);
    /**
     * Per-domain copies of the same counters, keyed by host name. Entries are created on first use
     * and are zeroed by dumpAndResetStats, not removed, so the map holds every distinct domain
     * ever recorded.
     */
    private static ConcurrentHashMap<String, DomainStats> domainStats = new ConcurrentHashMap<>();

    /**
     * Mirrors the global counters for a single domain. AtomicLong lets concurrent lookups
     * increment without locking.
     */
    private static class DomainStats {
        private AtomicLong changeCount = new AtomicLong(0);
        private AtomicLong changeSuc = new AtomicLong(0);
        private AtomicLong hdnsOldCount = new AtomicLong(0);
        private AtomicLong hdnsOldSuc = new AtomicLong(0);
        private AtomicLong hdnsNewCount = new AtomicLong(0);
        private AtomicLong hdnsNewSuc = new AtomicLong(0);
        private AtomicLong hdnsNewSdkSuc = new AtomicLong(0);
        private AtomicLong amdcCount = new AtomicLong(0);
        private AtomicLong amdcSuc = new AtomicLong(0);

        private DomainStats() {
        }
    }

    /**
     * Shorthand with isOkSdk true, so a method-1 success lands in hdnsNewSuc and not in
     * hdnsNewSdkSuc. isCount true records an attempt; false records a success.
     */
    private static void recordStat(String domain, boolean isCount, int method) {
        recordStatWithFlag(domain, isCount, method, true);
    }

    // method: 0 = whole lookup, 1 = new HTTPDNS client, 2 = old HTTPDNS client, 3 = AMDC strategy
    private static void recordStatWithFlag(String domain, boolean isCount, int method, boolean isOkSdk) {
        if (method == 0) {
            if (isCount) {
                changeCount.incrementAndGet();
            } else {
                changeSuc.incrementAndGet();
            }
        } else if (method == 1) {
            // A success with isOkSdk false goes to hdnsNewSdkSuc. An attempt goes to hdnsNewCount
            // whatever the flag says, so recordStatWithFlag(d, true, 1, false) still counts as an
            // attempt.
            if (!isCount && !isOkSdk) {
                hdnsNewSdkSuc.incrementAndGet();
            } else if (isCount) {
                hdnsNewCount.incrementAndGet();
            } else {
                hdnsNewSuc.incrementAndGet();
            }
        } else if (method == 2) {
            if (isCount) {
                hdnsOldCount.incrementAndGet();
            } else {
                hdnsOldSuc.incrementAndGet();
            }
        } else if (method == 3) {
            if (isCount) {
                amdcCount.incrementAndGet();
            } else {
                amdcSuc.incrementAndGet();
            }
        }
        // A null or empty domain updates only the global counters. A method value outside 0 to 3
        // updates no counter but still creates a DomainStats entry for a non-empty domain.
        if (!TextUtils.isEmpty(domain)) {
            DomainStats stats = domainStats.get(domain);
            if (stats == null) {
                DomainStats created = new DomainStats();
                // putIfAbsent settles a race between two threads creating the same entry. The
                // losing thread drops its own object and increments the one already stored, so no
                // increment is lost.
                stats = domainStats.putIfAbsent(domain, created);
                if (stats == null) {
                    stats = created;
                }
            }
            if (method == 0) {
                if (isCount) {
                    stats.changeCount.incrementAndGet();
                } else {
                    stats.changeSuc.incrementAndGet();
                }
            } else if (method == 1) {
                if (!isCount && !isOkSdk) {
                    stats.hdnsNewSdkSuc.incrementAndGet();
                } else if (isCount) {
                    stats.hdnsNewCount.incrementAndGet();
                } else {
                    stats.hdnsNewSuc.incrementAndGet();
                }
            } else if (method == 2) {
                if (isCount) {
                    stats.hdnsOldCount.incrementAndGet();
                } else {
                    stats.hdnsOldSuc.incrementAndGet();
                }
            } else if (method == 3) {
                if (isCount) {
                    stats.amdcCount.incrementAndGet();
                } else {
                    stats.amdcSuc.incrementAndGet();
                }
            }
        }
    }

    /**
     * Each counter is read with getAndSet(0), so every increment is reported in exactly one dump.
     * The counters are taken one at a time, not as a single atomic snapshot, so an attempt and its
     * success may land in different dumps. Global values get an other_ prefix, and other_domains
     * holds a JSON object mapping each domain to its nine counters. Any Throwable yields null
     * instead of a partial map.
     */
    public static HashMap<String, String> dumpAndResetStats() {
        try {
            long changeCountValue = changeCount.getAndSet(0);
            long changeSucValue = changeSuc.getAndSet(0);
            long hdnsNewCountValue = hdnsNewCount.getAndSet(0);
            long hdnsNewSucValue = hdnsNewSuc.getAndSet(0);
            long hdnsNewSdkSucValue2 = hdnsNewSdkSuc.getAndSet(0);
            long hdnsOldCountValue = hdnsOldCount.getAndSet(0);
            long hdnsOldSucValue = hdnsOldSuc.getAndSet(0);
            long amdcCountValue = amdcCount.getAndSet(0);
            long amdcSucValue = amdcSuc.getAndSet(0);
            HashMap<String, String> map = new HashMap<>();
            map.put("other_changeCount", String.valueOf(changeCountValue));
            map.put("other_changeSuc", String.valueOf(changeSucValue));
            map.put("other_hdnsNewCount", String.valueOf(hdnsNewCountValue));
            map.put("other_hdnsNewSuc", String.valueOf(hdnsNewSucValue));
            map.put("other_hdnsNewSdkSuc", String.valueOf(hdnsNewSdkSucValue2));
            map.put("other_hdnsOldCount", String.valueOf(hdnsOldCountValue));
            map.put("other_hdnsOldSuc", String.valueOf(hdnsOldSucValue));
            map.put("other_amdcCount", String.valueOf(amdcCountValue));
            map.put("other_amdcSuc", String.valueOf(amdcSucValue));
            JSONObject domainJson = new JSONObject();
            for (Map.Entry<String, DomainStats> entry : domainStats.entrySet()) {
                String domain = entry.getKey();
                DomainStats stats = entry.getValue();
                if (stats != null) {
                    long changeCountValue2 = stats.changeCount.getAndSet(0);
                    long changeSucValue2 = stats.changeSuc.getAndSet(0);
                    long hdnsNewCountValue2 = stats.hdnsNewCount.getAndSet(0);
                    long hdnsNewSucValue2 = stats.hdnsNewSuc.getAndSet(0);
                    long hdnsNewSdkSucValue3 = stats.hdnsNewSdkSuc.getAndSet(0);
                    long hdnsOldCountValue2 = stats.hdnsOldCount.getAndSet(0);
                    long hdnsOldSucValue2 = stats.hdnsOldSuc.getAndSet(0);
                    long amdcCountValue2 = stats.amdcCount.getAndSet(0);
                    long amdcSucValue2 = stats.amdcSuc.getAndSet(0);
                    JSONObject statsJson = new JSONObject();
                    statsJson.put("changeCount", changeCountValue2);
                    statsJson.put("changeSuc", changeSucValue2);
                    statsJson.put("hdnsNewCount", hdnsNewCountValue2);
                    statsJson.put("hdnsNewSuc", hdnsNewSucValue2);
                    statsJson.put("hdnsNewSdkSuc", hdnsNewSdkSucValue3);
                    statsJson.put("hdnsOldCount", hdnsOldCountValue2);
                    statsJson.put("hdnsOldSuc", hdnsOldSucValue2);
                    statsJson.put("amdcCount", amdcCountValue2);
                    statsJson.put("amdcSuc", amdcSucValue2);
                    domainJson.put(domain, statsJson);
                }
            }
            // Domains whose counters are all zero are still written, because entries are reset and
            // never removed.
            map.put("other_domains", domainJson.toString());
            return map;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Builds a new array on each call. initClients passes this list to both HTTP DNS clients, so
     * an override changes the domains both of them receive.
     */
    protected String[] getPresetDomains() {
        return new String[]{"h01.assets-one.example", "h02.assets-two.example", "h03.assets-one.example", "h04.partner-a.example", "h05.video-main.example", "h06.partner-b.example", "h07.partner-a.example", "h08.partner-b.example", "h09.partner-a.example", "h10.partner-b.example", "h11.video-main.example", "h12.partner-a.example", "h13.partner-b.example", "h14.partner-a.example", "h15.partner-b.example", "h16.partner-b.example", "h17.partner-b.example", "h18.partner-a.example", "h19.partner-a.example", "h20.partner-a.example", "h21.partner-b.example", "h22.partner-b.example", "h23.assets-one.example", "h24.assets-one.example", "h25.partner-b.example", "h26.video-main.example", "h27.partner-a.example", "h28.partner-b.example"};
    }

    /**
     * A positive timeout defers initClients by that many milliseconds on TaskExecutor, and
     * httpDnsClient stays null until the task runs. Zero or a negative value initializes on the
     * calling thread before the constructor returns. The two flags below are set immediately in
     * either case.
     */
    public HttpDns(final Context context, final boolean isDebug, int timeout) {
        if (timeout <= 0) {
            initClients(context, isDebug);
        } else {
            TaskExecutor.schedule(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    HttpDns.this.initClients(context, isDebug);
                    return null;
                }
            }, timeout, TimeUnit.MILLISECONDS);
        }
        this.debugHostEnabled = DebugUtils.getBooleanProperty("debug.ottsdk.dns_host", false);
        this.verboseLog = isDebug;
    }

    /**
     * Passes a timeout of 0, so the clients are initialized synchronously.
     */
    public HttpDns(Context context, boolean isDebug) {
        this(context, isDebug, 0);
    }

    /**
     * Gives each of the two clients the debug flag and its own fresh copy of the preset domains.
     * httpDnsClient is assigned only when HttpDnsFactory returns a client; a null there leaves
     * getIpFromHttpDns returning null in the isHttpDnsAliyun mode. The second client comes from
     * a_2.a() and receives the application context, not the context that was passed in.
     */
    private void initClients(Context context, boolean isDebug) {
        c_2 aliClient = HttpDnsFactory.getHttpDnsService(context);
        if (aliClient != null) {
            aliClient.a(isDebug);
            this.httpDnsClient = aliClient;
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(getPresetDomains()));
            this.httpDnsClient.a(list);
            this.httpDnsClient.c(true);
            this.httpDnsClient.b(true);
        }
        a_2 dnsClient = a_2.a();
        if (dnsClient != null) {
            dnsClient.a(isDebug);
            ArrayList<String> presetDomains = new ArrayList<>();
            presetDomains.addAll(Arrays.asList(getPresetDomains()));
            dnsClient.a(presetDomains);
            dnsClient.a(context.getApplicationContext());
            a_2.b();
        }
    }

    /**
     * Sources run in order, and each returns at its first hit: the system DNS when local priority
     * is on, then an address literal, then a debug override, then HTTP DNS, then the network
     * strategy, and last the system resolver through getIpFromLocalDns. An empty host name returns
     * null instead of throwing. Only lookups that get past the first three shortcuts count as a
     * method-0 attempt.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<String> ips;
        String host;
        List<InetAddress> result;
        if (Logger2.isDebug()) {
            Logger2.debug("HDNS2", "lookup() called with: hostname = [" + hostname + "]");
        }
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        // The config key defaults to true, so DnsConfig alone decides local priority unless the
        // key is set to false. In this branch an UnknownHostException from Dns.SYSTEM reaches the
        // caller unchanged; only a SecurityException is turned into an UnknownHostException.
        if (DnsConfig.getInstance().isLocalDnsPriority() && ConfigManager.getInstance().getBoolean("okhttp_local_dns_domain", true)) {
            try {
                List<InetAddress> systemIps = Dns.SYSTEM.lookup(hostname);
                Logger2.error("HDNS2", "HTTP DNS local Dns priority: local DNS: " + hostname + " -> " + systemIps);
                return systemIps;
            } catch (SecurityException e) {
                Logger2.debug("HDNS2", "SYSTEM DNS failed: fallback to local DNS: " + hostname, e);
                throw new UnknownHostException(hostname);
            }
        }
        boolean ipNeedDns = DnsConfig.getInstance().isIpNeedDns();
        if (isIpLiteral(hostname) && !ipNeedDns) {
            if (Logger2.isDebug()) {
                Logger2.info("HDNS2", "IP DNS Success:  " + hostname + " -> " + hostname);
            }
            ArrayList<InetAddress> inetList = new ArrayList<>();
            inetList.add(InetAddress.getByName(hostname));
            return inetList;
        }
        // host is assigned inside the condition. An entry in hostOverrides wins, otherwise
        // HostAddressUtils is asked, and the branch is taken only when the result is non-empty. A
        // debug build with no mapping for the host therefore falls through to normal resolution.
        if (this.debugHostEnabled && !TextUtils.isEmpty(hostname) && (!TextUtils.isEmpty((host = hostOverrides.containsKey(hostname) ? hostOverrides.get(hostname) : HostAddressUtils.getHostAddress(hostname))))) {
            Log.i("HDNS2", hostname + " host=" + host);
            ArrayList<InetAddress> list = new ArrayList<>();
            list.add(InetAddress.getByName(host));
            return list;
        }
        recordStat(hostname, true, 0);
        boolean isNeedHttpDns = DnsConfig.getInstance().isNeedHttpDns();
        boolean isNeedNetworkDns = DnsConfig.getInstance().isNeedNetworkDns();
        if (isNeedHttpDns) {
            ips = getIpFromHttpDns(hostname);
            if (Logger2.isDebug()) {
                Logger2.info("HDNS2", "HTTP DNS Success:  " + hostname + " -> " + ips);
            }
        } else {
            ips = null;
        }
        // The network strategy runs only when HTTP DNS was disabled or returned nothing, and only
        // if it is itself enabled. With both disabled, ips stays null and the system resolver
        // below decides.
        if ((ips == null || ips.size() == 0) && isNeedNetworkDns) {
            ips = getIpFromNetwork(hostname);
            if (Logger2.isDebug()) {
                Logger2.info("HDNS2", "NETWORK DNS Success:  " + hostname + " -> " + ips);
            }
        }
        if (ips != null && ips.size() > 0) {
            ArrayList<InetAddress> inetList = new ArrayList<>();
            for (String ip : ips) {
                // Each entry is expected to be an address literal. A string that getByName cannot
                // parse as a literal makes it resolve the name or throw UnknownHostException out
                // of lookup.
                inetList.add(InetAddress.getByName(ip));
            }
            // After a success, the same boolean setter that initClients called with isDebug is
            // called again with whether the HDNS2 tag is loggable at level 2, which is
            // Log.VERBOSE. In the isHttpDnsAliyun mode the call goes to httpDnsClient, otherwise
            // to e.a.
            if (DnsConfig.getInstance().isHttpDnsAliyun()) {
                if (this.httpDnsClient != null) {
                    if (Log.isLoggable("HDNS2", 2)) {
                        this.httpDnsClient.a(true);
                    } else {
                        this.httpDnsClient.a(false);
                    }
                }
            } else if (Log.isLoggable("HDNS2", 2)) {
                e.a(true);
            } else {
                e.a(false);
            }
            // Counted once per lookup, whichever remote stage supplied the addresses.
            recordStat(hostname, false, 0);
            result = inetList;
        } else {
            // getIpFromLocalDns returns null instead of throwing. A failure here therefore yields
            // an empty list rather than an exception, and a success is counted only when addresses
            // were found.
            try {
                ArrayList<InetAddress> inetArray = new ArrayList<>();
                List<String> localIpArray = getIpFromLocalDns(hostname);
                if (localIpArray != null && localIpArray.size() > 0) {
                    recordStat(hostname, false, 0);
                    for (String localIp : localIpArray) {
                        inetArray.add(InetAddress.getByName(localIp));
                    }
                }
                Logger2.error("HDNS2", "HTTP DNS failed: fallback to local DNS: " + hostname + " -> " + inetArray);
                result = inetArray;
            } catch (SecurityException e2) {
                Logger2.debug("HDNS2", "SYSTEM DNS failed: fallback to local DNS: " + hostname, e2);
                throw new UnknownHostException(hostname);
            }
        }
        return result;
    }

    private boolean isIpLiteral(String addressString) {
        if (TextUtils.isEmpty(addressString)) {
            return false;
        }
        String ipv4Pattern = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}";
        String ipv6Pattern1 = "(([\\da-fA-F]{1,4}):){8}";
        String ipv6Pattern2 = "(([\\da-fA-F]{1,4}):){1,7}";
        if (Pattern.matches(ipv4Pattern, addressString + ".")) {
            return true;
        }
        // The bare "::" is checked on its own because splitting it on "::" leaves no components
        // for the compressed-form test below.
        if ("::".equals(addressString)) {
            return true;
        }
        // Full form: "2001:db8:0:0:0:0:0:1" plus ":" matches exactly eight hex-and-colon groups of
        // one to four digits each.
        if (Pattern.matches(ipv6Pattern1, addressString + ":")) {
            return true;
        }
        // Compressed form: "fe80::1" splits into "fe80" and "1", which are rejoined as "fe80:1:"
        // and must match one to seven groups. For "::1" the left part is empty, so only "1:" is
        // tested. An address with "::" twice splits into three or more parts and is rejected.
        String[] components = addressString.split("::");
        return components.length == 2 && Pattern.matches(ipv6Pattern2, new StringBuilder().append((components[0] == null || components[0].length() <= 0) ? "" : components[0] + ":").append(components[1]).toString() + ":");
    }

    /**
     * Runs the same chain as lookup but returns only the first address as a string. It has no
     * local-DNS-priority shortcut and returns null instead of throwing when nothing resolves. A
     * literal or a debug override is returned exactly as given, without parsing.
     */
    public String resolveIp(String hostname) {
        if (Logger2.isDebug()) {
            Logger2.debug("HDNS2", "getIpByDns() called with: hostname = [" + hostname + "]");
        }
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        boolean ipNeedDns = DnsConfig.getInstance().isIpNeedDns();
        if (isIpLiteral(hostname) && !ipNeedDns) {
            if (Logger2.isDebug()) {
                Logger2.info("HDNS2", "IP DNS Success:  " + hostname + " -> " + hostname);
            }
            return hostname;
        }
        if (this.debugHostEnabled && !TextUtils.isEmpty(hostname)) {
            String host = hostOverrides.containsKey(hostname) ? hostOverrides.get(hostname) : HostAddressUtils.getHostAddress(hostname);
            if (!TextUtils.isEmpty(host)) {
                Log.i("HDNS2", hostname + " host=" + host);
                return host;
            }
        }
        recordStat(hostname, true, 0);
        boolean isNeedHttpDns = DnsConfig.getInstance().isNeedHttpDns();
        boolean isNeedNetworkDns = DnsConfig.getInstance().isNeedNetworkDns();
        List<String> ips = null;
        if (isNeedHttpDns) {
            ips = getIpFromHttpDns(hostname);
            if (Logger2.isDebug()) {
                Logger2.info("HDNS2", "HTTP DNS Success:  " + hostname + " -> " + ips);
            }
        }
        if ((ips == null || ips.size() == 0) && isNeedNetworkDns) {
            ips = getIpFromNetwork(hostname);
            if (Logger2.isDebug()) {
                Logger2.info("HDNS2", "NETWORK DNS Success:  " + hostname + " -> " + ips);
            }
        }
        // Any Throwable from the system resolver is swallowed and null is returned. A success is
        // counted only when the first local address is non-empty.
        if (ips == null || ips.size() <= 0) {
            try {
                List<String> localIps = getIpFromLocalDns(hostname);
                Logger2.error("HDNS2", "HTTP DNS failed: fallback to local DNS: " + hostname + " -> " + localIps);
                if (localIps != null) {
                    if (localIps.size() > 0) {
                        if (!TextUtils.isEmpty(localIps.get(0))) {
                            recordStat(hostname, false, 0);
                        }
                        return localIps.get(0);
                    }
                }
            } catch (Throwable e) {
                Logger2.debug("HDNS2", "SYSTEM DNS failed: fallback to local DNS: " + hostname, e);
                e.printStackTrace();
            }
            return null;
        }
        // Applies the same log-level sync as lookup, and only when HTTP DNS or the network stage
        // produced the answer.
        if (DnsConfig.getInstance().isHttpDnsAliyun()) {
            if (this.httpDnsClient != null) {
                if (Log.isLoggable("HDNS2", 2)) {
                    this.httpDnsClient.a(true);
                } else {
                    this.httpDnsClient.a(false);
                }
            }
        } else if (Log.isLoggable("HDNS2", 2)) {
            e.a(true);
        } else {
            e.a(false);
        }
        // Success is judged on the first entry alone, since that is the only one returned.
        if (!TextUtils.isEmpty(ips.get(0))) {
            recordStat(hostname, false, 0);
        }
        return ips.get(0);
    }

    /**
     * Static caches shared by every instance. ipCache holds one address per domain for the mode
     * where isHttpDnsAliyun is false. ipArrayCache holds the last non-empty array from
     * httpDnsClient, and this class only ever writes to it with put.
     */
    static ConcurrentHashMap<String, String> ipCache = new ConcurrentHashMap<>();
    static ConcurrentHashMap<String, String[]> ipArrayCache = new ConcurrentHashMap<>();

    /**
     * Returns null, never an empty list, for a missing client, an empty domain, no answer, or any
     * Exception. In the isHttpDnsAliyun mode the client check runs first, so a client that is not
     * yet set up is reported even for an empty domain.
     */
    public List<String> getIpFromHttpDns(final String domain) {
        try {
            if (DnsConfig.getInstance().isHttpDnsAliyun() && this.httpDnsClient == null) {
                Logger2.error("HDNS2", "getIpFromDomainNameByHttpdns no client");
                return null;
            } else if (TextUtils.isEmpty(domain)) {
                Logger2.error("HDNS2", "getIpFromDomainNameByHttpdns Domain is null.");
                return null;
            } else if (!DnsConfig.getInstance().isHttpDnsAliyun()) {
                String ip = null;
                // Without async mode, every call queries a_2.a() on the calling thread. It counts
                // one method-2 attempt, plus a success when an address comes back.
                if (!DnsConfig.getInstance().isNeedHttpDnsAsync()) {
                    ip = a_2.a().a(domain);
                    recordStat(domain, true, 2);
                    if (!TextUtils.isEmpty(ip)) {
                        recordStat(domain, false, 2);
                    }
                } else {
                    // Async mode answers from ipCache when it can. A miss queries synchronously,
                    // caches a non-empty answer and removes the entry otherwise. A refresh that
                    // comes back empty also removes the entry, so the next call queries
                    // synchronously instead of serving the old address.
                    ip = ipCache.get(domain);
                    if (this.verboseLog && Logger2.isDebug()) {
                        Logger2.debug("HDNS2", "getIpFromDomainNameByHttpdns 1 cache Domain:" + domain + " ,IP : " + ip);
                    }
                    if (TextUtils.isEmpty(ip)) {
                        String ip2 = a_2.a().a(domain);
                        recordStat(domain, true, 2);
                        if (!TextUtils.isEmpty(ip2)) {
                            recordStat(domain, false, 2);
                            ipCache.put(domain, ip2);
                        } else {
                            ipCache.remove(domain);
                        }
                        ip = ip2;
                        if (this.verboseLog && Logger2.isDebug()) {
                            Logger2.debug("HDNS2", "getIpFromDomainNameByHttpdns 2 cache Domain:" + domain + " ,IP : " + ip2);
                        }
                    } else {
                        // serve the cached address and refresh it in the background
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                String refreshedIp = a_2.a().a(domain);
                                // Background refreshes are counted like foreground queries, so
                                // hdnsOldCount can exceed the number of calls that reached this
                                // method.
                                HttpDns.recordStat(domain, true, 2);
                                if (!TextUtils.isEmpty(refreshedIp)) {
                                    HttpDns.recordStat(domain, false, 2);
                                    HttpDns.ipCache.put(domain, refreshedIp);
                                } else {
                                    HttpDns.ipCache.remove(domain);
                                }
                                if (HttpDns.this.debugHostEnabled && Logger2.isDebug()) {
                                    Logger2.debug("HDNS2", "refresh Http Dns Domain:" + domain + " ,IP : " + refreshedIp);
                                }
                            }
                        });
                    }
                }
                if (this.verboseLog && Logger2.isDebug()) {
                    Logger2.debug("HDNS2", "getIpFromDomainNameByHttpdns Domain:" + domain + " ,IP : " + ip);
                }
                // The answer is a single address, wrapped in a one-element list.
                if (TextUtils.isEmpty(ip)) {
                    return null;
                }
                ArrayList<String> list = new ArrayList<>();
                list.add(ip);
                return list;
            } else {
                String[] ips = this.httpDnsClient.b(domain);
                // a fresh answer from the client is cached; otherwise fall back to the last cached one
                if (ips != null && ips.length != 0) {
                    ipArrayCache.put(domain, ips);
                    recordStatWithFlag(domain, false, 1, false);
                } else {
                    ips = ipArrayCache.get(domain);
                }
                recordStat(domain, true, 1);
                if (this.verboseLog && Logger2.isDebug()) {
                    Logger2.debug("HDNS2", "getIpFromDomainNameByHttpdns Domain:" + domain + " ,IP : " + Arrays.toString(ips));
                }
                if (ips != null && ips.length > 0) {
                    recordStat(domain, false, 1);
                    // Arrays.asList gives a fixed-size view of the array. For a fresh answer, that
                    // is the same array stored in ipArrayCache.
                    return Arrays.asList(ips);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("HDNS2", "getIpFromDomainNameByHttpdns Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Per-domain results of queryStrategyIps, used only when DnsConfig enables async network
     * lookups.
     */
    static ConcurrentHashMap<String, List<String>> networkIpCache = new ConcurrentHashMap<>();

    /**
     * Returns null only for an empty domain or an Exception. A domain with no strategy entries
     * gets an empty list, because queryStrategyIps creates the list before querying. Attempts and
     * successes are counted as method 3, background refreshes included.
     */
    public List<String> getIpFromNetwork(final String domain) {
        try {
            if (TextUtils.isEmpty(domain)) {
                Logger2.error("HDNS2", "getIpFromDomainNameByHttpdns Domain is null.");
                return null;
            }
            List<String> ips = null;
            if (!DnsConfig.getInstance().isNeedAmdcAsync()) {
                ips = queryStrategyIps(domain);
                recordStat(domain, true, 3);
                if (ips != null && ips.size() > 0) {
                    recordStat(domain, false, 3);
                }
            } else {
                // A cache hit requires a non-empty list and is returned as it is. A miss queries
                // synchronously, caching a non-empty result and removing the entry otherwise, so
                // an empty answer is never served from the cache.
                ips = networkIpCache.get(domain);
                if (this.verboseLog && Logger2.isDebug()) {
                    Logger2.debug("HDNS2", "getIpFromDomainNameByNetWork 1 cache Domain:" + domain + " ,IP : " + ips);
                }
                if (ips != null && ips.size() != 0) {
                    // serve the cached addresses and refresh them in the background
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<String> refreshedIps = HttpDns.this.queryStrategyIps(domain);
                            HttpDns.recordStat(domain, true, 3);
                            if (refreshedIps != null && refreshedIps.size() > 0) {
                                HttpDns.recordStat(domain, false, 3);
                                HttpDns.networkIpCache.put(domain, refreshedIps);
                            } else {
                                HttpDns.networkIpCache.remove(domain);
                            }
                            if (HttpDns.this.verboseLog && Logger2.isDebug()) {
                                Logger2.debug("HDNS2", "refresh network cache Domain:" + domain + " ,IP : " + refreshedIps);
                            }
                        }
                    });
                } else {
                    ips = queryStrategyIps(domain);
                    recordStat(domain, true, 3);
                    if (ips != null && ips.size() > 0) {
                        recordStat(domain, false, 3);
                        networkIpCache.put(domain, ips);
                    } else {
                        networkIpCache.remove(domain);
                    }
                    if (this.verboseLog && Logger2.isDebug()) {
                        Logger2.debug("HDNS2", "getIpFromDomainNameByNetWork 2 cache Domain:" + domain + " ,IP : " + ips);
                    }
                }
                if (this.verboseLog && Logger2.isDebug()) {
                    Logger2.debug("HDNS2", "getIpFromDomainNameByNetWork 2 cache Domain:" + domain + " ,IP : " + ips);
                }
            }
            if (this.verboseLog && Logger2.isDebug()) {
                Logger2.debug("HDNS2", "getIpFromDomainNameByNetWork Domain:" + domain + " ,IP : " + ips);
            }
            return ips;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("HDNS2", "getIpFromDomainNameByNetWork Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Collects the a() string of each element returned by anet.channel.strategy.b.a(domain). It
     * skips null elements and empty strings and drops repeats, keeping first-seen order: entries
     * yielding "x", "x", "y" give ["x", "y"]. An empty domain gives null, and a null result from
     * the call gives an empty list.
     */
    private List<String> queryStrategyIps(String domain) {
        List<String> changedIps = null;
        if (!TextUtils.isEmpty(domain)) {
            changedIps = new ArrayList<>();
            ArrayList<anet.channel.strategy.b.a> aList = anet.channel.strategy.b.a(domain);
            int size = aList != null ? aList.size() : 0;
            for (int index = 0; index < size; index++) {
                anet.channel.strategy.b.a temp = aList.get(index);
                String ip = temp != null ? temp.a() : null;
                if (!TextUtils.isEmpty(ip) && !changedIps.contains(ip)) {
                    changedIps.add(ip);
                }
            }
        }
        return changedIps;
    }

    /**
     * Per-domain results from the system resolver, used only when DnsConfig enables async local
     * DNS. Unlike the other stages, nothing here is counted in the stats.
     */
    static ConcurrentHashMap<String, List<String>> localDnsCache = new ConcurrentHashMap<>();

    /**
     * Catches every Exception, including the UnknownHostException that queryLocalSystemDns lets
     * through, and returns null instead. Callers such as lookup therefore never see a throw from
     * this method.
     */
    public List<String> getIpFromLocalDns(final String domain) {
        try {
            if (TextUtils.isEmpty(domain)) {
                Logger2.error("HDNS2", "getIpFromDomainNameByLocalDns Domain is null.");
                return null;
            }
            List<String> ips = null;
            if (!DnsConfig.getInstance().isNeedLocalDnsAsync()) {
                ips = queryLocalSystemDns(domain);
            } else {
                ips = localDnsCache.get(domain);
                if (this.verboseLog && Logger2.isDebug()) {
                    Logger2.debug("HDNS2", "getIpFromDomainNameByLocalDns 1 cache Domain:" + domain + " ,IP : " + ips);
                }
                // Follows the same scheme as the other caches: a miss or an empty entry queries on
                // the calling thread, while a hit is served at once and refreshed in the
                // background.
                if (ips == null || ips.size() == 0) {
                    ips = queryLocalSystemDns(domain);
                    if (ips != null && ips.size() > 0) {
                        localDnsCache.put(domain, ips);
                    } else {
                        localDnsCache.remove(domain);
                    }
                    if (this.verboseLog && Logger2.isDebug()) {
                        Logger2.debug("HDNS2", "getIpFromDomainNameByLocalDns 2 cache Domain:" + domain + " ,IP : " + ips);
                    }
                } else {
                    // serve the cached addresses and refresh them in the background
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The task catches Throwable itself because it runs on TaskExecutor,
                            // and nothing waits on its result to receive a failure.
                            try {
                                List<String> refreshedIps = HttpDns.this.queryLocalSystemDns(domain);
                                if (refreshedIps != null && refreshedIps.size() > 0) {
                                    HttpDns.localDnsCache.put(domain, refreshedIps);
                                } else {
                                    HttpDns.localDnsCache.remove(domain);
                                }
                                if (HttpDns.this.verboseLog && Logger2.isDebug()) {
                                    Logger2.debug("HDNS2", "refresh local cache Domain:" + domain + " ,IP : " + refreshedIps);
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    });
                }
                if (this.verboseLog && Logger2.isDebug()) {
                    Logger2.debug("HDNS2", "getIpFromDomainNameByLocalDns 2 cache Domain:" + domain + " ,IP : " + ips);
                }
            }
            if (this.verboseLog && Logger2.isDebug()) {
                Logger2.debug("HDNS2", "getIpFromDomainNameByLocalDns Domain:" + domain + " ,IP : " + ips);
            }
            return ips;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("HDNS2", "getIpFromDomainNameByLocalDns Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Converts Dns.SYSTEM results to address strings with getHostAddress, dropping null entries,
     * empty strings and repeats while keeping first-seen order. An UnknownHostException from the
     * system lookup propagates to the caller.
     */
    private List<String> queryLocalSystemDns(String domain) throws UnknownHostException {
        List<String> changedIps = null;
        if (!TextUtils.isEmpty(domain)) {
            changedIps = new ArrayList<>();
            List<InetAddress> aList = Dns.SYSTEM.lookup(domain);
            int size = aList != null ? aList.size() : 0;
            for (int index = 0; index < size; index++) {
                InetAddress temp = aList.get(index);
                String ip = temp != null ? temp.getHostAddress() : null;
                if (!TextUtils.isEmpty(ip) && !changedIps.contains(ip)) {
                    changedIps.add(ip);
                }
            }
        }
        return changedIps;
    }
}
