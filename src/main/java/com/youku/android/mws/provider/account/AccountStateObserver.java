package com.youku.android.mws.provider.account;

/**
 * Who hears the account's sign-in state change.
 */
public class AccountStateObserver {

    /** Hears that the user signed in or out (and whether the user changed). */
    public interface Listener {
        void onAccountStateChanged(boolean loggedIn, boolean userChanged);
    }
}
