package com.yunos.tv.yingshi.vip.manager;

import com.yunos.tv.app.tools.LoginManager;

/**
 * The user's VIP services: there are renewals and orders to ask about only while someone is
 * signed in.
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return LoginManager.instance().isLogin();
    }
}
