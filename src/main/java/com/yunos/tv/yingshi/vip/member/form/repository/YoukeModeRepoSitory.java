package com.yunos.tv.yingshi.vip.member.form.repository;

import com.yunos.tv.app.tools.LoginManager;

/**
 * Whether the page is in guest (youke) mode: nobody signed in. Told with RESULT_YOUKE and a
 * Boolean.
 */
public class YoukeModeRepoSitory extends BaseRepository<Boolean> {
    public static final int RESULT_YOUKE = 3;

    @Override
    protected Object load() {
        return !LoginManager.instance().isLogin();
    }

    /** Checks the mode again and tells the listeners. */
    public void checkTboMemberInfo(Object unused) {
        notifyResult(RESULT_YOUKE, load());
    }

    @Override
    public void forceRefresh() {
        checkTboMemberInfo(null);
    }
}
