/*
 * Builds the dialog broadcast action strings from the app key, in the form
 * com.<appKey>.action.tvweex.remote.SHOW_DIALOG. The key is read once when the class loads, so
 * later changes to it do not alter the actions.
 */
package com.yunos.tv.weex.dialog2;

import com.yunos.tv.account.AccountManager;

public class DialogActionConfig {
    private static final String appPackageName = AccountManager.getInstance().getAppKey();

    public static class Action {
        public static final String ACTION_SHOW = "com." + appPackageName + ".action.tvweex.remote.SHOW_DIALOG";
        public static final String ACTION_SHOW_LIVE_DIALOGE = "com." + appPackageName + ".action.tvweex.remote.SHOW_LIVE_DIALOG";
    }
}
