package com.yunos.tv.player.proxy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.yunos.tv.common.prefs.ValueStore;
import com.yunos.tv.player.callback.IBizCallback;
import com.yunos.tv.player.callback.ICommonBizCallback;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.callback.ITokenCallback;
import com.yunos.tv.player.callback.UserSettingCallback;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.listener.InitListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;

import java.util.HashMap;

/**
 * Player SDK entry point. Application, configuration, callbacks, listeners and handlers are all
 * handed in through this interface.
 */
public interface IOTTPlayer {
    /**
     * Module type constant. addCommonBizCallback and removeCommonBizCallback take an int module
     * type.
     */
    public static final int BIZ_MODULE_LIVE = 0;
    /**
     * 初始化
     * @param app
     * @param config
     * @param isMainProcess
     * @param listener
     */
    public void init(Application app, OTTPlayerConfig config, boolean isMainProcess, InitListener listener);
    /**
     * 设置业务回调
     * @param callback  业务回调
     */
    public void setBizCallback(IBizCallback callback);
    /**
     * Refreshes the ability state that getters such as needUseH265 and getSupportDrmType report.
     */
    public void updateAbility();
    /**
     * 播放器是否支持h265解码
     *
     * @return
     */
    public boolean needUseH265();
    /**
     * close h265
     *
     */
    public void closeH265(boolean isLiveOnly);
    /**
     * 初始化Context
     */
    public void initContext(Context context);
    /**
     * 获取上一次观看播放速度
     * @return int 上一次播放速度
     */
    public int getHistorySpeed();
    /**
     * 是否接入第三方播放器
     *
     * @return
     */
    public boolean isThirdParty();
    /**
     * 设置开发调试标叫
     */
    public void openDebug();
    /**
     * 添加公共UT属性
     */
    public void addPublicUTProp(HashMap<String, String> publicUTProp);
    /**
     * 设置mtop 实例对象
     * @param mtopInstance mtop 实例对象
     */
    public void setMTopInstance(Object mtopInstance, String appkey, String authCode);
    /**
     * 获取业务线能力兼容
     * @param context
     * @return
     */
    public  ValueStore getAbilityAdapter(Context context);

    /**
     * 设置用户配置切换回调
     * @param callback  用户配置切换回调处理类
     */
    public  void setUserSettingCallback(UserSettingCallback callback);
    /**
     * getCurPlayerType reads the type last set through setPlayerType.
     */
    public PlayerType getCurPlayerType();
    public  void setPlayerType(PlayerType type);
    public  PlayerType getAliPlayerType();
    /**
     * Returns a plain int, not an enum, for the supported DRM type.
     */
    public int getSupportDrmType();
    /**
     * 设置utHandler
     * @param utHandler
     */
    public void setUtHandler(Handler utHandler);
    /**
     * Stores the ttid string as given.
     */
    public void setYkTtid(String ykTtid);
    /**
     * 获取播放器配置信息
     */
    public OTTPlayerConfig getPlayerConfig();
    /**
     * 设置合规配置
     * @param callback
     */
    public void setComplianceCallback(ITVComplianceCallback callback);
    /**
     * 设置业务token处理类
     * @param callback  token异常回调
     */
    public void setTokenCallback(ITokenCallback callback);
    /**
     * 添加player数据上报监听事件
     *
     * @param listener
     */
    public void addPlayerUTListener(OnPlayerUTListener listener);
    /**
     * 删除添加的player UT listener
     *
     * @param listener
     */
    public void removePlayerUTListener(OnPlayerUTListener listener);
    /**
     * 设置ts预取
     * @param isEnable  ts是否启用预取
     */
    public  void setEnableTsProxy(boolean isEnable);
    /**
     * 添加公用的业务逻辑回调类
     * @param type  Integer
     * @param callback ICommonBizCallback
     */
    void addCommonBizCallback(int type, ICommonBizCallback callback);
    /**
     * 删除公用的业务逻辑回调类
     * @param moduleType  Integer
     * @param callback ICommonBizCallback
     */
    void removeCommonBizCallback(int moduleType, ICommonBizCallback callback);
}
