/*
 * A single instance, made when the class loads, reads the current user from LoginManager and
 * registers for login changes. On each change it works out whether the user is signed in and
 * whether the user id differs from the last one seen, stores the new id, then calls every
 * registered listener with both flags.
 */
package com.youku.android.mws.provider.account;

import com.yunos.tv.app.tools.LoginManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account as the providers see it: whether the user is signed in (LoginManager), and the
 * listeners told when that changes.
 */
public class AccountProxy {
    private static final AccountProxy INSTANCE = new AccountProxy();
    /**
     * A copy-on-write list, so listeners can be added or removed while a notification iterates
     * over a snapshot.
     */
    private final CopyOnWriteArrayList<AccountStateObserver.Listener> listeners = new CopyOnWriteArrayList<AccountStateObserver.Listener>();
    private String lastUser;

    private AccountProxy() {
        // lastUser is null when signed out, which is the case the change check compares against.
        lastUser = isLoggedIn() ? LoginManager.instance().getYoukuID() : null;
        LoginManager.instance().registerLoginChangedListener(new LoginManager.OnAccountStateChangedListener() {
            @Override
            public void onAccountStateChanged() {
                notifyListeners();
            }
        });
    }

    public static AccountProxy getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return LoginManager.instance().isLogin();
    }

    public void registerListener(AccountStateObserver.Listener listener) {
        if (listener != null) {
            // addIfAbsent keeps one entry per listener, so a repeated register does not double the
            // calls.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(AccountStateObserver.Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        boolean loggedIn = isLoggedIn();
        String user = loggedIn ? LoginManager.instance().getYoukuID() : null;
        // The user counts as changed when they sign out from a known user (null against "a") or
        // the id differs ("a" to "b"). It does not count as changed from null to null or from "a"
        // to "a".
        boolean changed = user == null ? lastUser != null : !user.equals(lastUser);
        // Stored before the listeners run, so the next change is compared with this user.
        lastUser = user;
        for (AccountStateObserver.Listener l : listeners) {
            l.onAccountStateChanged(loggedIn, changed);
        }
    }
}
