/* Stand-in for the OTT account SDK's auth manager (com.youku.ott.account.auth.AuthManager): the
 * app hands it the client id and the licence auth code through a Provider. */
package com.youku.ott.account.auth;

public final class AuthManager {

    private AuthManager() {
    }

    public abstract static class Provider {

        protected abstract String getClientId();

        protected abstract String getAuthCode();

        /** The auth code, for the SDK. */
        public final String authCode() {
            return getAuthCode();
        }
    }
}
