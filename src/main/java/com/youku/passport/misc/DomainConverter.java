/*
 * Rewrites host names and URLs through a compliance lookup, controlled by a single static switch.
 * getComplianceUrl parses the URL, passes its host to getComplianceDomain and splices any
 * non-empty replacement back in. getPassportMtopDomain sends the configured environment's domain,
 * or the online one, through the same lookup. When the switch is off, the input is empty or the
 * lookup fails, the input comes back unchanged.
 */
package com.youku.passport.misc;

import android.text.TextUtils;

import com.youku.passport.Env;
import com.youku.passport.utils.Logger;
import com.yunos.alitvcompliance.b;
import com.yunos.alitvcompliance.types.RetCode;
import com.yunos.alitvcompliance.types.a;

import java.net.MalformedURLException;
import java.net.URL;

public final class DomainConverter {
    /**
     * The switch starts true; while it is false, both converters return their argument as given.
     */
    private static boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static String getComplianceUrl(String rawUrl) {
        Logger.d("getComplianceUrl", "rawUrl", rawUrl, "sEnabled", sEnabled);
        if (sEnabled && !TextUtils.isEmpty(rawUrl)) {
            String targetUrl = rawUrl;
            try {
                URL url = new URL(rawUrl);
                String host = url.getHost();
                String targetHost = getComplianceDomain(host);
                if (!TextUtils.isEmpty(targetHost)) {
                    // replaceFirst rewrites only the first match, which sits right after the
                    // scheme, so a path or query that repeats the host text is left as it is.
                    targetUrl = rawUrl.replaceFirst(host, targetHost);
                }
            } catch (MalformedURLException e) {
                // A URL that cannot be parsed is only logged, and rawUrl is returned unchanged.
                e.printStackTrace();
            }
            Logger.d("DomainConvertManager", "targetUrl is " + targetUrl);
            return targetUrl;
        }
        return rawUrl;
    }

    public static String getComplianceDomain(String rawDomain) {
        Logger.d("getComplianceDomain", "rawDomain", rawDomain, "sEnabled", sEnabled);
        if (sEnabled && !TextUtils.isEmpty(rawDomain)) {
            a retData = null;
            try {
                // Any Throwable from the lookup is caught, not only exceptions; it is logged and
                // leaves retData null, so rawDomain is returned.
                retData = b.a(rawDomain);
            } catch (Throwable error) {
                Logger.e("getComplianceDomain error", error);
            }
            if (retData != null) {
                RetCode retCode = retData.a();
                Logger.d("getComplianceDomain", "retData.getCode()", retCode);
                // Success and Default both return b() without checking it for emptiness.
                // getComplianceUrl skips an empty result, but direct callers receive it. Any other
                // code falls through to rawDomain.
                if (RetCode.Success == retCode || RetCode.Default == retCode) {
                    String targetDomain = retData.b();
                    Logger.d("getComplianceDomain", "targetDomain", targetDomain);
                    return targetDomain;
                }
            }
        }
        return rawDomain;
    }

    public static String getPassportMtopDomain() {
        // A null Settings.env falls back to the domain of Env.ONLINE, and either domain still goes
        // through the compliance lookup.
        return Settings.env != null ?
                getComplianceDomain(Settings.env.getDomain()) :
                getComplianceDomain(Env.ONLINE.getDomain());
    }
}
