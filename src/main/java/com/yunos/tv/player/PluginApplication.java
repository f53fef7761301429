/*
 * Serves as the plugin's Application. attachBaseContext keeps the Context it is given, and
 * onCreate binds the OTTPlayer singleton to the stored application and that Context. onCreate then
 * registers concrete player, video view, preload, cloud config, VPM log and player data
 * implementations with their proxy singletons. mRealApp is set only by setHostApplication, so that
 * call has to come before onCreate or bindContext receives null for it.
 */
package com.yunos.tv.player;

import android.app.Application;
import android.content.Context;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.player.proxy.PlayerDataProxy;
import com.yunos.tv.player.proxy.VideoViewFactory;
import com.yunos.tv.player.proxy.VpmLogProxy;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

public class PluginApplication extends Application {
	private static final String TAG = "PluginApplication";

	//传给OTTPlayer的应用
	private Application mRealApp;
	//这个Application 就是插件Application
	private Application mPluginApp;

	private Context mPluginContext;



	/**
	 * 宿主应用回调,这里记录的是插件Application自身
	 * @param hApp
	 */
	public void setHostApplication(Application hApp) {
		SLog.i(TAG, "setHostApplication called");
		mRealApp = this;
	}

	//生命周期
	@Override
	protected void attachBaseContext(Context base) {
		SLog.i(TAG, "attachBaseContext called");
		//这里的base 就是插件自己的context
		super.attachBaseContext(base);

		// Kept for onCreate, which passes it to OTTPlayer.bindContext as the second argument.
		mPluginContext = base;
	}

	//生命周期
	@Override
	public void onCreate() {
		super.onCreate();

		SLog.i(TAG, "onCreate in");

		mPluginApp = this;



		OTTPlayer.getInstance().bindContext(mRealApp, mPluginContext);
		// The proxy is handed the same OTTPlayer singleton that bindContext has just been called
		// on.
		OTTPlayerProxy.getInstance().setOTTPlayerImpl(OTTPlayer.getInstance());

		// 注册VideoView
		VideoViewFactory.registerVideoViewFactory(new VideoViewFactory.IVideoViewFactory() {
			@Override
			public FullPlayerApi createVideoView(Context context) {
				// Each call builds a new OTTVideoView on whatever Context the caller passes in.
				return new OTTVideoView(context);
			}
		});

		//预加载接口
		MediaPreloadProxy.getInstance().setMediaPreloadImpl(MediaPreloadManager.getInstance());

		//问云配置接口
		CloudConfigProxy.getInstance().setCloudConfigImpl(CloudPlayerConfig.getInstance());
		VpmLogProxy.getInstance().setVpmLogProxy(VpmLogManager.getInstance());

		PlayerDataProxy.getInstance().setPlayerDataProxy(PlayerProxyClient.getPlayerProxyClient());
		// Called last, once every implementation above has been handed to its proxy.
		OTTPlayerProxy.getInstance().checkInit();

		SLog.i(TAG, "onCreate out");
	}
}
