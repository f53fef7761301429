package com.youku.live.ailproom.adapter.biz;

import com.youku.live.sdk.service.ILiveBizService;
import com.yunos.tv.app.tools.LoginManager;

/** The app's signed-in account for the SDK. */
public class LiveBizServiceAdapter implements ILiveBizService {
    @Override
    public String getUserId() {
        return LoginManager.instance().getLoginID();
    }
}
