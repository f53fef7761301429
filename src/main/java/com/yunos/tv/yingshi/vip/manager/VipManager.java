package com.yunos.tv.yingshi.vip.manager;

import com.youku.tv.common.entity.VipUserInfo;
import com.yunos.tv.app.tools.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's VIP services: there are renewals and orders to ask about only while someone is
 * signed in.
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();
    private final List<VipInfoListener> vipInfoListeners = new ArrayList<VipInfoListener>();

    /** Told of the signed-in user's VIP information when it is known. */
    public interface VipInfoListener {
        void onVipUserInfo(VipUserInfo info);
    }

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return LoginManager.instance().isLogin();
    }

    /** A listener is kept once, however often it is added. */
    public void addVipInfoListener(VipInfoListener listener) {
        if (listener != null && !vipInfoListeners.contains(listener)) {
            vipInfoListeners.add(listener);
        }
    }

    /** Forgets a listener that was added, so that a closed page is not kept. */
    public void removeVipInfoListener(VipInfoListener listener) {
        vipInfoListeners.remove(listener);
    }
}
