/*
 * Lazily created singleton that initializes the Orange SDK once per process. init is guarded by
 * hasInited. It picks the SDK environment from the app env code, picks one of two host sets and a
 * common code from the account configuration, initializes the SDK, and then creates an
 * OrangeConfigImpl and registers its listener. onEnterForeground calls h.a().b() each time, while
 * onEnterBackground only logs.
 */
package com.yunos.tv.orange;

import android.util.Log;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.h;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.channel.AuthCodeEncoder;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.common.log.Logger2;

public class OrangeManager {
	private static final String logTag = OrangeManager.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile OrangeManager instance = null;
    private OrangeConfigImpl orangeConfig;
	
	/**
	 * Set before initOrange runs, so if initOrange throws, later init calls still return without
	 * retrying.
	 */
	private boolean hasInited = false;
	
	private OrangeManager() {
		
	}
	
    public static OrangeManager getInstance() {
        if (instance == null) {
            synchronized (OrangeManager.class) {
                if (instance == null) {
                    instance = new OrangeManager();
                }
            }
        }
        return instance;
    }
	
	public void init(String appKey, String version, String wuaUmid, int env) {
		if (false == hasInited) {
			hasInited = true;
		} else {
			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.debug(logTag, "onStartCommand  init ,has inited.");
			}
			return;

		}

		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug(logTag, "onStartCommand  init first init.");
		}
		
		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug(logTag, "onStartCommand  init appkey :" + appKey + " appversion:" + version + " env:" + env);
		}
		// Passes version as the appName argument and wuaUmid as the ttid argument of initOrange.
		initOrange(appKey, version, env, wuaUmid);
	}
	
	public void onEnterBackground() {
		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug(logTag, "onStartCommand  enterBackground");
		}
	}
	
	public void onEnterForeground() {
		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug(logTag, "onStartCommand  enterForeground");
		}
		h.a().b();
	}
	
	private void initOrange(String appKey, String appName, int env, String ttid) {
		int orangeEnv = OConstant.ENV.ONLINE.getEnvMode();
		// Matches AppConfig's codes: 2 (online) selects ONLINE, and any other value, such as 0
		// daily or 1 prepare, selects TEST.
		if (2 == env) {
			orangeEnv = OConstant.ENV.ONLINE.getEnvMode();
		} else {
			orangeEnv = OConstant.ENV.TEST.getEnvMode();
		}
		
        OConfig config;
        String commonCode = "";
 
        // A custom account configuration supplies its own common code; otherwise the code is
        // derived by encoding the resolved channel id.
        if (AccountManager.getInstance().hasCustomConfig()) {
            commonCode = AccountManager.getInstance().getCommonCode();
        } else {
            commonCode = AuthCodeEncoder.encode(ChannelIdResolver.resolve(BusinessConfig.getApplication()));
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(logTag, "commonCode :" + commonCode);
        }
        // Both branches build the same config except for the gateway, config and ack hosts, which
        // are chosen by usePartnerHosts.
        if (!AccountManager.getInstance().usePartnerHosts()) {
            config = new OConfig.a()
                    .a(appKey)
                    .b(appName)
                    .a(orangeEnv)
                    .b(OConstant.SERVER.YOUKU.ordinal())
                    .c(OConstant.UPDMODE.O_ALL.ordinal())
                    .a(new String[]{"gw.tvpartner-two.example", "m.tvpartner-two.example", "gw.mobile-platform.example"})
                    .d("cfg.tvpartner-two.example")
                    .e("cfg-ack.tvpartner-two.example")
                    .c(commonCode).a();
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(logTag, "yingshi init 3:");
            }

        }else{
            config=new OConfig.a()
                    .a(appKey)
                    .b(appName)
                    .a(orangeEnv)
                    .b(OConstant.SERVER.YOUKU.ordinal())
                    .c(OConstant.UPDMODE.O_ALL.ordinal())
                    .a(new String[]{"api1.tvpartner-one.example", "gw1.tvpartner-one.example"})
                    .d("cfg.tvpartner-one.example")
                    .e("cfg-ack.tvpartner-one.example")
                    .c(commonCode).a();
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(logTag, "partner init 2:");
            }
        }
		// The SDK must be initialized before orangeConfig.a() registers listeners on the same
		// h.a() instance.
		h.a().a(BusinessConfig.getApplication(), config);
        orangeConfig = new OrangeConfigImpl(BusinessConfig.getApplication());
        orangeConfig.a();
	}
}
