package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.calbetra.shuttle.data.ShuttleUtils;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.juji.JujiCallbacks;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.LongTimePlayManager;
import com.youku.tv.detail.preload.VideoPreloader;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.Try4KController;
import com.youku.tv.detail.video.VipBuyHintView;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.debug.DebugConfig;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.player.media.LoadingTimeout;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.yingshi.boutique.R;

public class DetailForm extends BaseDetailForm implements UiHandler.Callback, PlaybackListener {

	public long deserializeTime = -1;

	private ImageView coverImage;
	
	private BuyInfoManager buyInfoManager;

	private DetailBuyManager dataManager;

	private TrialTimeListener playTimer = new TrialTimeListener();

	private class EmptyPlayerListener implements VideoManager.VideoCallback {
	}

	private class SubtitleTextListener implements Try4KController.TryTipListener {
		@Override
		public void onTipText(String text) {
			if (null != bottomPanelView) {
				// The panel is made visible before the text is set, so tip text shows even if the
				// panel was hidden.
				if (bottomPanelView.getVisibility() != View.VISIBLE) {
					bottomPanelView.setVisibility(View.VISIBLE);
				}
				bottomPanelView.setText(text);
			}
		}
	}

	private class NoOpPlayerConfigListener implements VideoManager.PlayerConfigListener {
	}

	private class PlaybackEventListener implements VideoManager.OnPlayRequestListener {
	}

	private class VideoCompleteListener implements VideoManager.OnVideoCompleteListener {
		@Override
		public void onVideoComplete() {
			Logger2.debug("DetailForm", "mYingshiVideoManager onVideoComplete");
		}
	}

	private class OverTimeListener implements LoadingTimeout.LoadingTimeoutListener {
		@Override
		public void onLoadingTimeout() {
			if(BusinessConfig.DEBUG) {
				Logger2.info("DetailForm", "over time dialog will show");
			}
			if(programRBO != null) {
				int playCheckType = HuazhiPlayUtils.getPlayCheckType(programRBO);
				int trialCheckType = HuazhiPlayUtils.getTrialCheckType(programRBO);

				// The network dialog is skipped for check type 5, and when the play check type
				// equals the trial check type.
				if (playCheckType != 5 && playCheckType != trialCheckType) {
					showNetworkDialog();
				}
			}
		}

		@Override
		public void onLoadingRetry() {
		}
	}

	private class TrailerPlayListener implements VideoManager.OnTrailerChangeListener {
		@Override
		public void onPlayTrailer() {
			Logger2.debug("DetailForm", "OnPlayTrailerListenter");
			videoManager.setSubtitleVisible(false);
			videoManager.setRepeat(false);

			resetTrailerTimer();
			
			videoManager.setVideoAdVisible(false);

			resetPreLoadTimer();
			if (tvBoxVideoView != null && videoManager != null) {
				tvBoxVideoView.onTrailerChange(videoManager.isTrailer());
			}
		}
	}
	
	private class SeekCompleteListener implements VideoManager.OnSeekListener {
		@Override
		public void onSeekComplete() {
			Logger2.debug("DetailForm", "onSeekComplete");

			resetTrailerTimer();

			resetPreLoadTimer();
			
			// The flag is static and consumed here, so the controller is shown once after the
			// first seek that finds it set.
			if (BaseDetailForm.sResetFlagB) {
				videoManager.getMediaController().show();
				BaseDetailForm.sResetFlagB = false;
			}
		}
	}

	private class DataChangedListener implements VideoManager.OnStateChangedListener {
		@Override
		public void onDataChanged(int index) {
			Logger2.debug("DetailForm", "OnDataChangedListener   index="+index+" selectpos="+ (videoManager != null ? "" + videoManager.getProgress() : "null"));
			// 如果index没有变化，只进行登录
			updateLoginForIndex(index);
			if (null != videoManager &&  index != videoManager.getProgress()) {
				Logger2.debug("DetailForm", "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()="+videoManager.getProgress());

				updateTitleAt(index);
				
				if(null != detailAdapter) {
					detailAdapter.setSelectedIndex(index);
				}
				//每次加载数据即点击方式请求广告
				loadProgramAdvert(programRBO);
			}
		}
	}
	
	/**
	 * 分量点击事件
	 *
	 */
	private class JujiClickListener implements JujiCallbacks.IndexCallback {
		@Override
		public void onIndex(int index) {
			Logger2.debug("DetailForm", "onJujiClick index="+index);
			onLeftButtonSelect(index);
			updateTitleAt(index);
			if(null != detailAdapter) {
				detailAdapter.setSelectedIndex(index);
			}
			updateLoginForIndex(index);
			//每次加载数据即点击方式请求广告
			loadProgramAdvert(programRBO);
		}		
	}

	private class VideoLayoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Logger2.debug("DetailForm", "onClick VideoLayout v="+v);
			setLockFocus(true);
		}
	}

	private class DataReloadListener implements DetailBuyManager.VipStatusListener {

		@Override
		public void onVipStatusChanged() {
			// The preloader is reset on every status change, even when the refresh is deferred.
			if (null != preloader) {
				preloader.reset();
			}
			
			if(UIKitConfig.isDebugMode()) {
				Logger2.info("DetailForm", "onDataReload");
			}
			
			// A status change that arrives while paused only sets the flag. The refresh runs on
			// the next callback that comes in while not paused and finds the flag set. With no
			// pending change, nothing is refreshed.
			if (isPausedByActivity) { // onPause中的回调
				isAccountChanged = true;
			} else if (isAccountChanged) {
				presenter.refresh(0);
				isAccountChanged = false;
			}
		}
		
	}

	/**
	 * 已知数据更新播放控制
	 */
	private static Pair<Integer, Boolean> updatePlayFileIndex(Program program, ProgramRBO rbo, String lastplayFileName, String lastFileId,
			int subStage, VideoPlayType playType, int playStage, int curFileIndex) {

		// Resolves which file to play from the program's last-play record, the requested file name
		// or id, and the stage numbers. It returns the 1-based fileIndex and whether the id was
		// only matched through the extra sequence. It also writes lastplayFileName and lastFileId
		// back into rbo, and into program when there is one.
		Logger2.debug("DetailForm", " ====updatePlayFileIndex====start ");

		if (BusinessCommonConfig.debugMode){
			Logger2.debug("DetailForm", "updatePlayFileIndex subItem : " + lastplayFileName + ", fileIndex : "
					+ curFileIndex + ", videoId : " + lastFileId + ", subStage : " + subStage);
		}

		/* 和当前选中的id有关 */
		int fileIndex = curFileIndex;
		/* 综艺内部有问题的异常数据videoId可能和内部列表任意一条匹配 */
		boolean findinGeneral = false;
		boolean indexfromidnotisZongyi = false;
		if (!TextUtils.isEmpty(lastFileId)) {
			int indexfromid = JujiUtil.indexOfVideoId(rbo, lastFileId);
			if (indexfromid > -1) {
				// fileIndex is 1-based, with 0 or -1 meaning no match. A video id found at list
				// position 2 gives fileIndex 3, and every later lookup reads get(fileIndex - 1),
				// which is get(2) again.
				fileIndex = indexfromid + 1;
				indexfromidnotisZongyi = false;
			} else {
				fileIndex = -1;
				indexfromidnotisZongyi = false;
				// The id is in neither list, but the first extra sequence has a positive sequence
				// number. findinGeneral then makes the program branch keep the given lastFileId
				// instead of reading one from the ALL list.
				if (rbo != null && rbo.getVideoSequenceRBO_EXTRA() != null) {
					SequenceRBO sequenceRBO = rbo.getVideoSequenceRBO_EXTRA().get(0);
					if (sequenceRBO != null && sequenceRBO.sequence > 0) {
						findinGeneral = true;
						indexfromidnotisZongyi = true;
					}
				}
			}
		}

		if (program == null) {
			Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram==null");
			
			if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL() != null) {
				rbo.lastplayFileName = HuazhiPlayUtils.getFileName(rbo, fileIndex - 1);
				rbo.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
				if (BusinessCommonConfig.debugMode) {
					Logger2.debug("DetailForm",
							"updatePlayFileIndex lastplayFileName : " + rbo.lastplayFileName
									+ " ,lastFileId : " + rbo.lastFileId);
				}
			} else if (!TextUtils.isEmpty(lastplayFileName)) {
				if (playStage > 0 && subStage > 0) {
					// If the stage lookup reports -1, adding 1 gives 0, and the fileIndex > 0
					// checks below treat that as no match.
					fileIndex = HuazhiPlayUtils.indexOfFileByStage(rbo, lastplayFileName, playStage, subStage) + 1;
				} else {
					boolean isZongyi = JujiUtil.isZongyi(rbo);
					if (!isZongyi) {
						try {
							int index = HuazhiPlayUtils.indexOfFile(rbo, lastplayFileName, null);
							fileIndex = index + 1;
							if (BusinessCommonConfig.debugMode) {
							Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram fileIndex== " + fileIndex);
							}
						} catch (Exception e) {
							fileIndex = -1;
						}
					} else {
						int indexZongyi = DetailHelper.indexOfSequence(rbo, lastplayFileName);
						if (indexZongyi > -1) {
							// In the zongyi case, setZongyiData loads the matched sequence and
							// fileIndex is pinned to 1, so it points at the first entry of that
							// loaded list.
							fileIndex = 1;
							rbo.setZongyiData(indexZongyi, null);
						}
						if (BusinessCommonConfig.debugMode) {
							Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram isZongyi fileIndex== " + fileIndex);
						}
					}
				}
				if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL() != null) {
					rbo.lastplayFileName = lastplayFileName;
					rbo.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
				}
				if (BusinessCommonConfig.debugMode) {
					Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram==null subItem fileIndex : " + fileIndex);
				}
			} else {
				if (rbo != null && !TextUtils.isEmpty(rbo.firstPlay)) {
					int indexFirst = -1;
					try {
						boolean isZongyi = JujiUtil.isZongyi(rbo);
						if (isZongyi) {
							indexFirst = JujiUtil.indexOfGeneralVideoId(rbo, rbo.firstPlay);
							if (indexFirst > -1&& rbo.getVideoSequenceRBO_GENERAL()!=null) {
								rbo.setZongyiData(indexFirst,null);
								rbo.lastplayFileName = JujiUtil.getGeneralFileName(rbo,indexFirst);
								rbo.lastFileId = rbo.getVideoSequenceRBO_GENERAL().get(indexFirst).getVideoId();
								fileIndex = 1;
							}
						} else {
							indexFirst = JujiUtil.indexOfVideoId(rbo, rbo.firstPlay);
							if (indexFirst > -1) {								
								rbo.lastplayFileName = HuazhiPlayUtils.getFileName(rbo, indexFirst);
								rbo.lastFileId = rbo.getVideoSequenceRBO_ALL().get(indexFirst).getVideoId();
								fileIndex = indexFirst + 1;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						fileIndex = -1;
					}
					if (BusinessCommonConfig.debugMode) {
						Logger2.debug("DetailForm", "updatePlayFileIndex programRBO.firstPlay fileIndex : " + fileIndex + ", seqIndex : "
								+ indexFirst);
					}
				}
			}
		} else {
			Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null");
			
			if (fileIndex > 0) {
				if (BusinessCommonConfig.debugMode) {
					Logger2.debug("DetailForm", "updatePlayFileIndex fileIndex>0 : " + fileIndex);
				}
				String fileName = JujiUtil.getFileNameByIndex(rbo, fileIndex);
				// 增加 lastPlayFileName 数据清除逻辑;
				
				if (!TextUtils.isEmpty(fileName) && !fileName.equals(program.lastplayFileName)) {
					program.lastplayFileName = fileName;

					if (!String.valueOf(lastFileId).equals(program.lastFileId)) {
						program.lastplayPosition = 0;
					}
				}

				// The size check keeps get(fileIndex - 1) in range. For example, a size of 3
				// allows a fileIndex of at most 3.
				if (!findinGeneral && rbo.getVideoSequenceRBO_ALL() != null && rbo.getVideoSequenceRBO_ALL().size()>=fileIndex) {
					program.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
				} else if (findinGeneral) {
					program.lastFileId = lastFileId;
				}

			} else if (!TextUtils.isEmpty(lastplayFileName)) {
				Logger2.debug("DetailForm", "updatePlayFileIndex subItem : " + lastplayFileName);
				if (playStage > 0 && subStage > 0) {
					fileIndex = HuazhiPlayUtils.indexOfFileByStage(rbo, lastplayFileName, playStage, subStage) + 1;
					if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL()!=null) {
						if (!lastplayFileName.equals(program.lastplayFileName)) {
							program.lastplayPosition = 0;
						}
						program.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
					}
				} else {
					boolean isZongyi = JujiUtil.isZongyi(rbo);
					if (isZongyi) {
						int sidZongyi = DetailHelper.indexOfSequence(rbo, lastplayFileName);

						if (sidZongyi > -1 && rbo.getVideoSequenceRBO_GENERAL()!=null) {

							if (!lastplayFileName.equals(program.lastplayFileName)) {
								program.lastplayPosition = 0;
							}

							rbo.setZongyiData(sidZongyi,null);
							fileIndex = 1;
							program.lastplayFileName = lastplayFileName;
							// After setZongyiData, entry 0 of the general list is the chosen item,
							// which matches fileIndex 1.
							program.lastFileId = rbo.getVideoSequenceRBO_GENERAL().get(0).getVideoId();
						}
						Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null isZongyi : " + fileIndex);

					} else {
						try {
							int index = HuazhiPlayUtils.indexOfFile(rbo, lastplayFileName, null);
							fileIndex = index + 1;
							if (!lastplayFileName.equals(program.lastplayFileName)) {
								program.lastplayPosition = 0;
							}
							program.lastplayFileName = lastplayFileName;
						} catch (Exception e) {
							fileIndex = -1;
						}

						if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL()!=null) {
							program.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
						}
						Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null ! isZongyi : " + fileIndex);
					}
				}
				Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null subItem fileIndex : " + fileIndex);
			} else {
				boolean isZongyi = JujiUtil.isZongyi(rbo);
				if (isZongyi) {
					Logger2.debug("DetailForm", "updatePlayFileIndex isZongyi ");
					int sidZongyi = HuazhiPlayUtils.indexOfZongyi(rbo, program.lastplayFileName, program.lastFileId);
					if (sidZongyi > -1) {
						rbo.setZongyiData(sidZongyi,null);
					}
				} else {
					fileIndex = HuazhiPlayUtils.indexOfFile(rbo, program.lastplayFileName, program.lastFileId) + 1;
				}
				Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null else fileIndex : " + fileIndex);
			}
			// With a program present, rbo always ends up mirroring the program's last file name
			// and id, whichever branch ran.
			rbo.lastplayFileName = program.lastplayFileName;
			rbo.lastFileId = program.lastFileId;

			if (BusinessCommonConfig.debugMode) {
				Logger2.debug("DetailForm", "updatePlayFileIndex lastplayFileName : " + rbo.lastplayFileName);
				Logger2.debug("DetailForm", "updatePlayFileIndex lastFileId : " + rbo.lastFileId);
				Logger2.debug("DetailForm", "updatePlayFileIndex fileIndex : " + fileIndex);
			}
		}
		Logger2.debug("DetailForm", " ====updatePlayFileIndex====end ");
		return Pair.create(fileIndex, indexfromidnotisZongyi);
	}

	/**
	 * 初始化预加载设置
	 */
	private void initPreloadSettings() {
		// The settings are read only while no preloader exists, so a later change to the
		// properties does not reach an existing preloader.
		if (preloader == null) {
			boolean isNeedPreload = true;
			boolean isNeedAdPreload = true;
			boolean isShuttlePreloadVideo = true;
			boolean isShuttlePreloadAd = true;
			boolean isNeedPreloadVideo = true;
			boolean isNeedPreloadPlay = true;
			boolean isM3u8NeedUpdate = true;
			boolean isM3u8AndTsToCache = true;
			int timeout = 10;
			// All the parsing shares one try. A malformed value stops it at that key, and the
			// remaining flags keep their initial true, including the two whose property default is
			// "0", while timeout stays 10.
			try {
				int needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_video_data_preload", "1"));
				isNeedPreloadVideo = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_ad_data_preload", "1"));
				isNeedPreloadPlay = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("shuttle_preload_video_data", "1"));
				isShuttlePreloadVideo = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("shuttle_preload_ad_data", "1"));
				isShuttlePreloadAd = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_need_video_preload_data", "1"));
				isNeedPreload = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_need_ad_preload_data", "1"));
				isNeedAdPreload = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_video_to_cache", "0"));
				isM3u8AndTsToCache = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_video_ups_update", "0"));
				isM3u8NeedUpdate = needAppPreload > 0;
				
				String timeoutStr = ShuttleUtils.getProperties("yingshi_detail_ups_time_out", "10");
				timeout = Integer.parseInt(timeoutStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Logger2.debug("DetailForm", "isNeedPreload : " + isNeedPreloadVideo 
					+ " isNeedAdPreload: " + isNeedPreloadPlay 
					+ " isM3u8NeedUpdate : " + isM3u8NeedUpdate + " isM3u8AndTsToCache : "+ isM3u8AndTsToCache);
			preloader = new VideoPreloader(getActivity().getApplication());
			preloader.setVideoNeedPreload(isNeedPreloadVideo);//预加载mp4等视频文件
			preloader.setAdNeedPreload(isNeedPreloadPlay);
			preloader.setNeedUpdate(isM3u8NeedUpdate);//是否需要在播放时更新本地缓存中的ups数据
			preloader.setM3u8AndTsToCache(isM3u8AndTsToCache);//是否需要缓存.m3u8和.ts文件
			
			boolean needPreload;
			boolean needAdPreload;
			
			// The proxy preloads if any of the three related switches is on.
			needPreload = isNeedPreload || isShuttlePreloadVideo || isNeedPreloadVideo;
			needAdPreload = isNeedAdPreload || isShuttlePreloadAd || isNeedPreloadPlay;
			
			MediaPreloadProxy.getInstance().setNeedPreload(needPreload, needAdPreload, timeout);
			
		}
	}

	/**
	 * 初始化主播放视频及videomanager
	 */
	private void initVideoViewAndManager() {
		Logger2.debug("DetailForm", "initVideoViewAndManager!");
		long nStartTime = System.currentTimeMillis();
		
		// Returning here skips the pendingResume handling at the end, so a pending resume stays
		// pending.
		if (null == programRBO) {
			return;
		}
		
		if (null == tvBoxVideoView && null != detailAdapter) {
			setVideoContainer((ViewGroup) videoGroupHolder.getVideoGroup());
		} else {
			Logger2.warn("DetailForm", "createVideoView not need or error!");
		}
		
		initHeadVideoControl();

		// The hint view has to exist before initVideoManagerListener, which passes it to the
		// manager.
		if (null != videoGroup && null == vipBuyHint) {
			Logger2.warn("DetailForm", "initVideoViewAndManager VideoHintManager!");
			vipBuyHint = new VipBuyHintView(videoGroup.findViewById(R.id.video_buy_hint));
		}
		
		if (null != vipBuyHint) {
			vipBuyHint.bindProgram(programRBO);
		}
		
		// The manager is created only once per form, and only after a video view and an adapter
		// are present.
		if (null != tvBoxVideoView && null == videoManager && null != detailAdapter) {
			mediaCenterView =  videoGroupHolder.getMediaCenterView();
			if(mediaCenterView!=null)
			{
				mediaCenterView.setOnPlayingListener(new PlayingListener());
			}
			videoManager = YingshiVideoManager.create(this,
					tvBoxVideoView, videoGroupHolder.getMediaCenterView(),isFullScreen);
			if (!TextUtils.isEmpty(format)) {
				videoManager.setFormat(format);
			}
			if (null != videoManager) {
				videoManager.setAutoNext(false);
				videoManager.setSeekPosition(4);
				postDelayedResume();
				
				DebugConfig.setTestMode(videoManager.getTestMode());
			}
			
			if (null != btnLayManager) {
				btnLayManager.setPlayer(videoManager);
			}
			if (null != buyInfoManager) {
				buyInfoManager.setPlayer(videoManager);
			}
			
			// Listeners are attached after the buttons, buy info and data manager have received
			// the player.
			initVideoManagerListener();//初始化监听接口
			
			if (null != dataManager) {
				dataManager.setPlayer(videoManager);
			}
			
			detailAdapter.setPlayer(videoManager);
			
			// The preloader becomes the video data source only if it already exists at this point.
			if (null != preloader) {
				Logger2.debug("DetailForm", "setVideoDataImpl");
				videoManager.setVideoDataImpl(preloader);
				preloader.setVideoInfo(videoManager.getVideoInfo());
			}
			
			videoManager.setPlayType(playType);
			videoManager.setProgram(programRBO);
			
			if (null != program) {
				videoManager.setLanguage(program.languageCode, false, false);
			}
			
			mediaCenterView.setToPlayVideoName(videoManager.getPlayUrl());
			tvBoxVideoView.setToPlayVideoName(videoManager.getPlayUrl());
			
			videoManager.setVideoId(this.getVideoId2());
			videoManager.setFastPlayTag(fastPlayTag);

			screenSaverHelper = new LongTimePlayManager(this, videoManager, tvBoxVideoView);

			// programRBO is non-null past the entry check, so this always replaces any format set
			// above.
			if (null != programRBO) {
				videoManager.setFormat(programRBO.getShow_from());
			}
			if (null != dataManager) {
				videoManager.setBuyManager(dataManager);
			}
			
			BaseMediaController mcontroller = videoManager.getMediaController();
			if (mcontroller instanceof YingshiMediaController) {
				((YingshiMediaController) mcontroller)
						.setOnPlayMenuListenter(mediaControllerListener);
			}
			
			if (isScrolling) {
				videoManager.onScrolling();
			}
			
			if (isNeedStopVideoOnNotPlay()) {
				setHeaderVisible(true);
				setControllerVisible(true);
			}
		} else {
			Logger2.warn("DetailForm", "videoManagerForDetail not need or error!");
		}
		
		// A resume requested before the manager existed is replayed here, whether or not a manager
		// was created on this call.
		if(pendingResume) {
			pendingResume = false;
			resumePlayVideo();
		}
		long nEndTime = System.currentTimeMillis();
		Logger2.debug("DetailForm", "initVideoViewAndManagerTime : " + (nEndTime - nStartTime));
	}

	private void initVideoManagerListener() {
		if (videoManager == null) {
			Logger2.warn("DetailForm", "initVideoManagerListener == null");
		} else {
			videoManager.setTbsInfo(getTbsInfo());
			videoManager.setTbsFromScm(getTbsInfo().tbsFromScm);
			videoManager.setVipBuyHint(vipBuyHint);
			videoManager.setPlaybackListener(this);
			videoManager.setOnVideoStateChangedListener(videoListener);
			videoManager.setIndexCallback(new JujiClickListener());
			videoManager.setOnStateChangedListener(new DataChangedListener());
			videoManager.setOnSeekListener(new SeekCompleteListener());
			videoManager.setOnTrailerChangeListener(new TrailerPlayListener());
			videoManager.setLoadingTimeoutListener(new OverTimeListener());
			videoManager.setFullScreenChangedListener(new FullScreenListener());
			videoManager.setOnVideoCompleteListener(new VideoCompleteListener());
			videoManager.setOnPlayRequestListener(new PlaybackEventListener());
			videoManager.setPlayerConfigListener(new NoOpPlayerConfigListener());
			// The same TrialTimeListener instance is reused every time listeners are attached.
			videoManager.setTrialTimeListener(playTimer);
			videoManager.setVideoCallback(new EmptyPlayerListener());
			videoManager.setJujiCallback(new JujiStateListener());
			videoManager.setTryTipListener(new SubtitleTextListener());
		}
	}
}
