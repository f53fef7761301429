/*
 * Pairs a view and a presenter for each of three remote requests: playback info, ads and
 * interaction scripts. A presenter loads data for the given parameters and reports to the view
 * passed in through its success or failure callback. The invalid methods drop cached data so the
 * next load fetches again.
 */
package com.yunos.tv.player.media.presenter;

import com.alibaba.fastjson.JSONObject;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.data.VideoDataParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.interaction.ScriptsRequest;
import com.yunos.tv.player.top.AdInfoWrapper;

import java.io.IOException;

/**
 * ups广告,做为公用lib，放到一起.
 */
public interface IVideoAdContract {
	/**
	 * UPS视频返回值.
	 */
	interface UpsView extends IBaseMediaView<UpsPresenter> {
		void onUpsFail(Throwable t);

		/**
		 * Declared to throw IOException, so whoever delivers the result must catch or propagate
		 * it.
		 */
		void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> info) throws IOException;

		boolean isPreload();
		boolean isNeedUpdate();
	}

	/**
	 * 请求视频的接口.
	 */
	interface UpsPresenter extends IBasePresenter {

		void loadUpsVideoData(VideoDataParams<UpsParams> params, UpsView upsView);

		void loadUpsVideoData(VideoDataParams<UpsParams> params, UpsView upsView, boolean preLoad);

		void invalidVideoData();

		void reportAtcLog(AtcLogType atcLogType, UpsAtcBean atcBean);

		void onEvent(ShuttleEvent event);
	}

	//广告区域
	interface AdView extends IBaseMediaView<AdvertPresenter> {

		void onFail(Throwable t);

		void onSuccess(IAdData.AdResult<AdInfoWrapper> adResult) throws IOException;

		boolean isPreload();
	}

	interface AdvertPresenter extends IBasePresenter {
		void getAdInfo(IVideoDataParams<JSONObject> params, AdView adView);

		/**
		 * 清除广告数据.
		 */
		void invalidAdData();
	}

	//互动区域
	interface InteractionView extends IBaseMediaView<InteractionPresenter> {
		void onInteractionOk(IVideoData.VideoResult<MTopInteractionInfo> adResult);

		void onInteractionFail(Throwable t);

		/**
		 * InteractionImpl checks this only when a result for the same key is already cached; true
		 * makes that load skip subscribing, so this view gets no callback.
		 */
		boolean isPreload();
	}

	interface InteractionPresenter extends IBasePresenter {

		/**
		 * 请求互动数据.
		 */
		void loadInteractionData(IVideoDataParams<ScriptsRequest> interactionParams, InteractionView interactionView);
		/**
		 * 清除互动数据接口的缓存.
		 */
		void invalidInteractionData();
	}
}
