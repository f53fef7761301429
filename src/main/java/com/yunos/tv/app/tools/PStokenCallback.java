package com.yunos.tv.app.tools;

/**
 * Answers LoginManager.getYoukuPStoken with the signed-in user's tokens.
 */
public interface PStokenCallback {
    void onSuccessPStoken(String pToken, String sToken);
}
