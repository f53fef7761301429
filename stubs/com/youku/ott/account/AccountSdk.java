/* Stand-in for the OTT account SDK (com.youku.ott.account.AccountSdk): it takes the app's
 * settings and, at init, starts the passport (com.youku.passport.PassportManager) with them,
 * which keeps the account and talks to the passport server (answered by the server stand-in).
 * Nobody is signed in until a login completes. */
package com.youku.ott.account;

import android.content.Context;

import com.youku.ott.account.auth.AuthManager;
import com.youku.ott.account.havana.mtop.MtopAdapter;
import com.youku.passport.Env;
import com.youku.passport.PassportConfig;
import com.youku.passport.PassportManager;

public final class AccountSdk {
    // The setters that init doesn't need keep nothing: the passport answers the same either way.

    private static final AccountSdk INSTANCE = new AccountSdk();

    private Env env = Env.ONLINE;
    private boolean syncLogin;

    private AccountSdk() {
    }

    public static AccountSdk getInstance() {
        return INSTANCE;
    }

    public AccountSdk setMtopType(int type) {
        return this;
    }

    public AccountSdk setTaobaoType(int type) {
        return this;
    }

    public AccountSdk setCommodityType(int type) {
        return this;
    }

    public AccountSdk setEnv(Env env) {
        this.env = env;
        return this;
    }

    public AccountSdk setDebug(boolean debug) {
        return this;
    }

    public AccountSdk setSupportQrLogin(boolean support) {
        return this;
    }

    public AccountSdk setUseMtop(boolean use) {
        return this;
    }

    public AccountSdk setAutoLogin(boolean auto) {
        return this;
    }

    /** Whether the account is shared with the device's other apps. */
    public AccountSdk setSyncLogin(boolean sync) {
        syncLogin = sync;
        return this;
    }

    public AccountSdk setDeviceId(String deviceId) {
        return this;
    }

    public AccountSdk setPid(String pid) {
        return this;
    }

    public AccountSdk setUuidMode(boolean uuidMode) {
        return this;
    }

    public AccountSdk setMtopAdapter(MtopAdapter adapter) {
        return this;
    }

    /** Starts the passport: the account shared (sync login) or kept by this app, in the env set,
     * with the provider's auth code as the licence. */
    public void init(Context context, AuthManager.Provider provider) {
        PassportConfig config = new PassportConfig();
        config.env = env;
        config.mode = syncLogin ? 0 : 1;
        config.license = provider == null ? null : provider.authCode();
        AccountLog.Proxy.i("AccountSdk", "init env=" + env + " mode=" + config.mode);
        PassportManager.getInstance().init(context, config);
    }
}
