package com.yunos.tv.account;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.yunos.tag.provider.TagProviderRegistry;
import com.yunos.tag.provider.TagValueSource;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.util.DeviceInfo;

/**
 * Fills the account tags of a URI ({ytid}, {stoken}, {uuid}) with the signed-in user's values,
 * and turns an account_sdk:// URI into one of this app's scheme.
 */
public class TagMapConverter {
    static final String ACCOUNT_SCHEME = "account_sdk://";

    private static final TagMapConverter INSTANCE = new TagMapConverter();

    public static TagMapConverter getInstance() {
        return INSTANCE;
    }

    private volatile boolean uuidReady;

    /** The account's tags as a tag value source: ytid and stoken of the signed-in user, uuid once known. */
    private final TagValueSource accountTags = new TagValueSource() {
        @Override
        public String getTagValue(String tag, String defValue) {
            LoginManager login = LoginManager.instance();
            if ("ytid".equals(tag)) {
                return login.isLogin() ? login.getYoukuID() : null;
            } else if ("stoken".equals(tag)) {
                return login.isLogin() ? login.getStoken() : null;
            } else if ("uuid".equals(tag)) {
                return uuidReady ? DeviceInfo.getUUID() : null;
            }
            return null;
        }
    };

    /** Registers the account's tags with the tag registry. */
    public void init(Application app) {
        TagProviderRegistry.register(accountTags);
    }

    /** The device's uuid is known: the uuid tag answers from now on. */
    public void notifyUuidReady() {
        uuidReady = true;
    }

    /**
     * Turns a tag map ({"tagMap": {tag: source}}) into the device's values of its tags as JSON
     * ({tag: value}): a system_property tag is that property, an app_package tag is the installed
     * version code of that package, any other is asked of the registered tag value sources; a tag
     * without a value takes the given default, or is left out. Empty or unreadable keys give null.
     */
    public String convert(Context context, String tagKeys, Map<String, String> defaults) {
        if (TextUtils.isEmpty(tagKeys)) {
            return null;
        }
        try {
            JSONObject tagMap = new JSONObject(tagKeys).optJSONObject("tagMap");
            JSONObject values = new JSONObject();
            if (tagMap != null) {
                Iterator<String> tags = tagMap.keys();
                while (tags.hasNext()) {
                    String tag = tags.next();
                    String source = tagMap.optString(tag);
                    String value;
                    if ("system_property".equals(source)) {
                        value = com.yunos.tv.util.SystemPropertyUtil.get(tag);
                    } else if ("app_package".equals(source)) {
                        value = installedVersion(context, tag);
                    } else {
                        value = TagProviderRegistry.getTagValue(tag, defaults == null ? null : defaults.get(tag));
                    }
                    if (value == null && defaults != null) {
                        value = defaults.get(tag);
                    }
                    if (value != null) {
                        values.put(tag, value);
                    }
                }
            }
            return values.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String convert(String uri) {
        if (TextUtils.isEmpty(uri)) return uri;
        String ret = uri;
        if (ret.startsWith(ACCOUNT_SCHEME)) {
            ret = AccountManager.getInstance().getScheme() + "://" + ret.substring(ACCOUNT_SCHEME.length());
        }
        LoginManager login = LoginManager.instance();
        ret = ret.replace("{ytid}", login.getYoukuID())
                .replace("{stoken}", login.getStoken())
                .replace("{uuid}", DeviceInfo.getUUID());
        return ret;
    }

    private static String installedVersion(Context context, String packageName) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (Exception e) {
            return null;
        }
    }
}
