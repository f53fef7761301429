package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.tcl.datareport.DataReport;
import com.yunos.tv.common.utils.ThreadPool;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.component.item.ItemExtraDetail;
import com.youku.tv.detail.callback.DetailHeadCallback;
import com.youku.tv.detail.manager.AccountStateManager;
import com.youku.tv.detail.manager.AroundManager;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.XuanjiManager;
import com.youku.tv.detail.state.DetailStateListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.VideoTipManager;
import com.youku.tv.detail.video.VipBuyHintView;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.detail.widget.DetailHeadBanner;
import com.youku.tv.detail.widget.sequence.EpisodeItemView;
import com.youku.tv.detail.widget.sequence.ImageTextItemView;
import com.youku.tv.detail.widget.sequence.XuanjiNormalItemView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.list.ItemScrollList;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.manager.InavAdManagerProxy;
import com.yunos.tv.media.view.MediaController;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.entity.CommonApi;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import java.util.HashMap;

// Detail page form: player and purchase callbacks, exposure scheduling, first-frame and
// upgrade checks, and memory trimming of its views.
public class DetailForm2 extends DetailForm implements UiHandler.MessageCallback, PlaybackListener {

	private FrameLayout backPanel;
	private ImageView backgroundImage, coverImage;
	
	private View buyLayout;
	private TextView infoText;
	// status flags
	private boolean autoEnter = false;

	// advert
	private WorkAsyncTask2<ProgramAdvertInfo> advertCache;

	private BuyInfoManager buyInfoManager;
	
	private View coverView;

	/**
	 * 播放提示文字更新
	 */
	private class TipListener implements VideoTipManager.OnTipChangedListener {
		@Override
		public void onTipChanged(String tip) {
			// A null text view is ignored. The first tip makes it visible.
			if (tipTextView != null) {
				if (tipTextView.getVisibility() != View.VISIBLE) {
					tipTextView.setVisibility(View.VISIBLE);
				}
				tipTextView.setText(tip);
			}
		}
	}

	private class VideoEventListener implements VideoManager.OnVideoEventListener {}

	public DetailStateListener detailStatistics = new DetailStateListener();
 
	protected PageMonitor monitor = null;
    
    /**
     * 数据重新加载事件
     */
    private class DataReloadListener implements AccountStateManager.VipStatusListener {
        @Override
        public void onVipStatusChanged() {
        	if (taskHandler != null) {
        		taskHandler.notifyDataReload();
        	}
        	
        	if (UIKitConfig.isDebugMode()) {
        		Logger2.info("DetailForm", "onDataReload");
        	}
        	
	        // While paused, the change is only remembered. A later call while not paused reloads
	        // once and clears the flag. A change with no earlier deferral only notifies the task
	        // handler.
	        if (isPausedByActivity) {
	        	isAccountChanged = true;
	        }else if (isAccountChanged) {
	            presenter.reload(0);
	            isAccountChanged = false;
	        }
        }
    }

    protected BroadcastReceiver asrReceiver = null;
    
    private int asrSeekPos = -1;
    private int asrLastPos = -1;
    
    /**
     * Runs on the thread pool. Positions are mapped from adapter rows to component indexes before
     * the loop.
     */
    public void exposeItems(final boolean all) {
    	ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (recyclerView != null && detailAdapter != null) {
						int sPos = detailAdapter.getComponentPosition(recyclerView.getFirstVisiblePosition());
						int ePos = detailAdapter.getComponentPosition(recyclerView.getLastVisiblePosition());
						if (UIKitConfig.isDebugMode()) {
							Logger2.debug("DetailForm", "exposureItems, first: " + sPos + ", last: " + ePos + ", all: " + all);
						}
						for (int i = sPos; i <= ePos; i++) {
							// 防止重复exposure
							if (!all && (i >= asrSeekPos && i <= asrLastPos)) {
								continue;
							}
							ENode node = detailAdapter.getComponentNode(i);
							if (node != null && node.isComponentNode()) {
								// Nodes of this kind do not go to the exposure helper. Only type
								// "162" is acted on, through the extra detail item's around
								// exposure.
								if (DetailHelper.isComponentNode(node)) {
									if (UIKitConfig.isDebugMode()) {
										Logger2.debug("DetailForm", "exposureItems, push: " + node.type + ",mIsVideoFloat=" +stateHelper.isVideoFloat());
									}
									if(detailAdapter.getExtraDetailItem() != null&&detailAdapter.getExtraDetailItem() instanceof ItemExtraDetail){
										final ItemExtraDetail extraDetail = (ItemExtraDetail) detailAdapter.getExtraDetailItem();
										if("162".equals(node.type)){
											extraDetail.aroundExp();
										}
									}
								} else {
									exposureManager.getExposureHelper().exposeNode(node, getTbsInfo());
								}
							}					
						}
						// The range is saved only after the whole loop finishes. An exception
						// stops the loop, is swallowed, and leaves the previous range in place.
						asrSeekPos = sPos;
						asrLastPos = ePos;			
					}
				} catch (Exception e) {
					if (UIKitConfig.isDebugMode()) {
						Logger2.debug("DetailForm", "exposureItems failed", e);
					}
				}
			}
		});
    }
	 
	protected void checkExposureVisible() {
		if (recyclerView != null) {
			// Exposure is queued only while part of the list is on screen, which is when
			// getGlobalVisibleRect returns true.
			scheduleExposure(0, recyclerView.getGlobalVisibleRect(new Rect()));
		}
	}
	
    private void scheduleExposure(int delayMillis, boolean isVisible) {
        // Drops any pending exposure message first, so at most one is queued. When the list is not
        // visible, the call only cancels.
        mainHandler.removeMessages(MessageID.MSG_ID_EXPOSURE_ITEMS.id);
        if (isVisible) {
            // delayMillis is passed in arg1. The posting delay is the message ID's own delay
            // value.
            sendDelayedMessage(MessageID.MSG_ID_EXPOSURE_ITEMS.id, delayMillis, 0, null,
                    MessageID.MSG_ID_EXPOSURE_ITEMS.delay);
        }
    }
    
    protected boolean sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
    	Logger2.debug("DetailForm", "sendMessage, what: " + what + ", delayMillis: " + delayMillis);
    	// Takes a pooled Message instead of allocating a new one.
    	Message message = Message.obtain();
    	message.what = what;
    	message.arg1 = arg1;
    	message.arg2 = arg2;
    	message.obj = obj;
        return mainHandler.sendMessageDelayed(message, delayMillis);
    }
    
    /**
     * 向tcl日志服务发送mac地址信息和节目名
     */
    private void reportTclDetail() {
    	// Runs only when reporting is enabled. Both reports are sent on the task executor. The
    	// name is empty when programRbo is null.
    	if (AccountManager.getInstance().isReportEnabled()) {
	    	Logger2.info("DetailForm", "tcl_yingshi_detail");
	    	TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String macNo = BusinessConfig.getMacAddress(BusinessConfig.wifiInterfaceName);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "3J597CBV48");
						map.put("MAC", macNo);
						DataReport.custReport(map);
						
						String name = "";
						if (programRbo != null) {
							name = programRbo.getShow_showName();
						}
						Logger2.info("DetailForm", "tcl_yingshi_detail_name=" + name);
						map = new HashMap<String, String>();
						map.put("TYPE", "3J59D9KKN4");
						map.put("cName", name);
						DataReport.custReport(map);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
    	}
    }
 
    @Override
	public TVBoxVideoView getVideoView() {
		return tvBoxVideoView;
	}
 
    protected void updatePageFlags() {
        // With no adapter, both flags are false.
        if (detailAdapter != null && detailAdapter.hasHeadComponent()) {
        	detailStatistics.setHasHeadComponent(true);
        } else {
        	detailStatistics.setHasHeadComponent(false);
        }
         
        if (detailAdapter != null && detailAdapter.hasExtraComponent()) {
        	detailStatistics.setHasExtraComponent(true);
        } else {
        	detailStatistics.setHasExtraComponent(false);
        }
    }

	@Override
	public void requestScreenOn() {
		handleScreenOn();
	}

	@Override
	public void setFavorite(boolean isFavorite) {
	    setHeaderVisible(isFavorite);
	}
 
    /**
     * 检查是否首帧，并设置状态
     */
    private boolean checkFirstFrame(){
    	//如果没有首帧，检查播放状态
    	boolean firstframe = false;
    	// Checked only until a first-frame cost is recorded. An invalid commonApi result counts as
    	// no first frame, or as state -1.
    	if (fastPlayCostMillis <= 0 && tvBoxVideoView != null) {
			Object firstframeObj = tvBoxVideoView.commonApi(1, null);
			firstframe = CommonApi.isResultValid(firstframeObj) ? (Boolean) firstframeObj : false;
			if(firstframe){
				reportFastPlayTime(SystemClock.uptimeMillis());
			}else{
				int playerState = 0;
				Object playState = tvBoxVideoView.commonApi(2, null);
				playerState = CommonApi.isResultValid(playState) ? (Integer) playState : -1;
				// In states 3 and 4 the prepare time is recorded. The flag tells whether the
				// player is something other than DNA_PLAYER.
				if(playerState == 3 || playerState == 4){
					MediaPlayer.Type mediaPlayerType = tvBoxVideoView.getMediaPlayerType();
					recordPrepareTime(mediaPlayerType != MediaPlayer.Type.DNA_PLAYER);
					Logger2.debug("DetailForm", " === checkFirstFrame ===");
				}
				if (!(fastPlayCostMillis > 0) && (playerState == 2) ||
						(playerState == 3) || (playerState == 4)) {
					postTask(new Runnable() {
						
						@Override
						public void run() {
							setOverlayVisible(false, true);
						}
					});
				}
			}
			
			// The cost may have just been set by reportFastPlayTime above. It then goes to the
			// monitor as a preload or normal first-frame cost, together with the preload proxy's
			// fast-play state.
			if (fastPlayCostMillis > 0) {
				postTask(new Runnable() {
					
					@Override
					public void run() {
						setOverlayVisible(false, false);
						String state = MediaPreloadProxy.getInstance().getFastPlayState();
						if (monitor != null) {
							if (isPreloaded) {
								monitor.setPreloadFirstFrameCost(fastPlayCostMillis);
							}else {
								monitor.setFirstFrameCost(fastPlayCostMillis);
							}
							
							monitor.setFastPlayState(state);
						}
					}
				});
			}
			
		}
		// True once any first-frame cost exists, including one recorded by an earlier call.
		return fastPlayCostMillis > 0 ? true : false;
    }
    
    @Override
	protected void refreshNetworkState() {
		// Only a task that is still pending is cancelled. A finished one is kept for reuse.
		if(advertCache != null && !advertCache.isCancelled() && advertCache.getStatus() != AsyncTask.Status.FINISHED){
			advertCache.cancel(true);
			advertCache = null;
		}
	}
	    
    private void startUpgradeService() {
		try {
			Logger2.debug("DetailForm", "startUpgradeService:");

			// Any non-empty "detail_upgrade" value, from config or from compliance, disables the
			// upgrade check. Failures are swallowed.
			if (!isDModePackage()) {
				Logger2.warn("DetailForm", "startUpgradeService noisDModePackage() return:");
				return;
			}
			String uKey = ConfigManager.getInstance().getValue("detail_upgrade", "");
			if (!TextUtils.isEmpty(uKey)) {
				Logger2.warn("DetailForm", "startUpgradeService orange return:");
				return;
			}
			uKey = DeviceInfo.getComplianceValue("detail_upgrade", "");
			if (!TextUtils.isEmpty(uKey)) {
				Logger2.warn("DetailForm", "startUpgradeService Compliance return:");
				return;
			}
			Intent upgradeIntent;
			upgradeIntent = new Intent(
					"com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
			upgradeIntent.putExtra("checkUpgrade", true);
			upgradeIntent.putExtra("fromActivity", "YingshiDetail");
			// The class name is set explicitly inside this app's own package.
			upgradeIntent.setClassName(getPackageName(), "com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
			startServiceSafe(upgradeIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 释放播放内核
     */
    private void releasePlayer() {
    	if (videoManager != null) {
        	final MediaController controller = videoManager.getMediaController();
    		if (controller instanceof YingshiMediaController) {
	            // 全屏播放时先把CenterView放回它的parent
	            if (videoManager.isFullScreen()) {
	                controller.addCenterViewToItParent();
	            }
	            ((YingshiMediaController) controller).setOnPlayMenuListenter(null);
	            ((YingshiMediaController) controller).setCenterView(null);
    		}
    	}
    	
         if (mediaCenterView != null) {
             mediaCenterView.setOnPlayingListener(null);
             mediaCenterView.setVideoManager(null);
             mediaCenterView.setPausePlugin(null);
             mediaCenterView.setPausePluginMirror(null);
             mediaCenterView.clearPlayer();
             mediaCenterView.setIPauseShowCallback(null);
             mediaCenterView.setOnVisibilityChange(null);
             mediaCenterView.setOnClickListener(null);
         }
         if (taskHandler != null) {
             taskHandler.setAdParamsListener(null);
         }
         
 		if (rootView != null) {
        	setScrollEnabled(false);
        	rootView.setOnFocusChangeListener(null);
        }
     	
    	if (videoParent != null) {
        	videoParent.setOnFocusChangeListener(null);
	     	videoParent.setOnTouchListener(null);
	        videoParent.setOnClickListener(null);
        }
	     
        contentNode = null;
             
        // Listeners above are cleared before the video view leaves the layout, so no callback
        // reaches a detached view.
        if (tvBoxVideoView != null && videoGroup != null) {
            videoGroup.removeView(tvBoxVideoView);
        }
    	if (backgroundImage != null) {
    		backgroundImage.setImageDrawable(null);
    	}
    	if (rootView != null) {
    		rootView.clearFocus();
    	}
        if (videoCallback != null) {
        	videoCallback.release();
        }
    }
    
   
    /**
     * 释放播放器
     */
    @Override
	public void releaseVideo () {
        // Only resets the background and reloads the UI later. It does not call releasePlayer.
        resetFullPlayBg("showError");
        loadDataToUIDelay();
    }

	/**
	 * 检测播放内核是否准备就绪
	 */
	@Override
	public boolean isPlayerPrepared() {
		return autoEnter;
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// 全屏播放时分发触摸事件
    	if (videoManager != null && videoManager.isFullScreen()) {
    		// Assumes the video view exists whenever the manager reports full screen. Outside full
    		// screen, touches are never consumed here.
    		boolean r = tvBoxVideoView.dispatchTouchEvent(event);
	    	if (r) {
		    	Logger2.debug("DetailForm", "dispatchTouchEvent");
		    	return r;
	    	}
    	}
    	return false;
    }
    
    @Override
	public VipBuyHintView getVideoController() {
		return videoCallback;
	}

    private void resetFullPlayBg(final String arg) {
        Logger2.debug("DetailForm", "resetFullPlayBg:" + arg);
        // Acts only while the back panel is shown and this page is on top. Otherwise the call does
        // nothing.
        if (backPanel != null && isTopVisible()
                && backPanel.getVisibility() == View.VISIBLE) {
            // Only the "onplaying" caller also resets full play on the manager. releaseVideo
            // passes "showError".
            if ("onplaying".equals(arg)) {
                if (videoManager != null && videoManager instanceof YingshiVideoManager) {
                	Logger2.debug("DetailForm", "resetFullPlayBg fullplay:" + arg);
                    ((YingshiVideoManager) videoManager).resetFullPlay();
                }
            }
            // The backgrounds of the panel and its first child are cleared before the panel is
            // hidden.
            backPanel.setBackgroundResource(0);
            View firstView = backPanel.getChildAt(0);
            if (firstView != null) {
            	firstView.setBackgroundResource(0);
            }
            DetailHelper.setVisibilityChanged(backPanel, View.GONE);
        }
    }
    
	@Override
	public BuyInfoManager getDataManager() {
        return buyInfoManager;
    }
	
	private class DataChangedListener implements VideoManager.OnStateChangedListener {
	    @Override
	    public void onDataChanged(int index) {
	    	Logger2.debug("DetailForm", "OnDataChangedListener   index="+index+
	    			" selectpos="+(videoManager!=null?"" + videoManager.getSelectePos():"null"));
	    	// Login state is updated for every index. Title, selected episode and advert change
	    	// only when the index differs from the current selection.
	    	updateLoginForIndex(index);
	    	if (videoManager != null && index != videoManager.getSelectePos()) {
	            Logger2.debug("DetailForm", "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()="+videoManager.getSelectePos());
	    	    updateTitleAt(index);
	            if (detailAdapter != null) {
	            	detailAdapter.setSelectedEpisode(index);
	            }
	    		loadProgramAdvert(programRbo);
	    	}
	    }
	}
	
	private class BuyCallback implements DetailBuyManager.ChargeCallback {
	
		@Override
		public void onStateChanged(boolean isBuy) {
			Logger2.debug("DetailForm", "setBuyCallBack success:" + isBuy);
			// Nothing else runs when the video must stay stopped.
			if (isNeedStopVideoOnNotPlay()) {
				return;
			}
			 if (taskHandler != null) {
				 taskHandler.notifyBuyState(isBuy);
			 }
			
			presenter.onBuyStateChanged(isBuy);
			
			// In trial mode, the position is reset so that the replay starts from zero.
			if (isTrialMode) {
				//时间清零
				programRbo.lastplayPosition = 0;
			}
			
			hideLoadingView();
			videoManager.refreshChargeState();
			Logger2.debug("DetailForm", "setBuyCallBack isJumpToChargeVipActivity : " + videoManager.isJumpToChargeVipActivity());
			// Replays only if purchase did not open the VIP charge page. stopPlayType is set
			// before replay, and loading is shown for 500 ms.
			if (!videoManager.isJumpToChargeVipActivity()) { // 没有跳转到其他页面，拉起视频播放
		        UTConst.stopPlayType = 1;
		        videoManager.replay();
		        setLoadingState(true, 500);
			}
		}
		
		@Override
		public void onConfirm() {
			if (taskHandler != null) {
				taskHandler.notifyChargeConfirm();
			}
			presenter.onChargeConfirm();
		}
	}
	public void setRatio(int ratio) {
    	if (BusinessConfig.debugEnabled) {
        	Logger2.info("DetailForm", " set ratio: " + ratio);
		}
    	// Accepts 0 origin, 1 full, 2 16:9 and 3 4:3. Other values are ignored.
    	if (ratio < 0 || ratio > 3) {
    		if (BusinessConfig.debugEnabled) {
    			Logger2.debug("DetailForm", "invalid index=" + ratio);
    		}
    		return;
    	}
    	
    	if (tvBoxVideoView != null) {
    		if (ratio == 0) {
    			tvBoxVideoView.setDimensionOrigin();
    		}else if (ratio == 1) {
    			tvBoxVideoView.setDimensionFull();
    		}else if (ratio == 2) {
    			tvBoxVideoView.setDimension_16_9();
    		}else if (ratio == 3) {
    			tvBoxVideoView.setDimension_4_3();
    		}
    	}
    }
	
	private class SeekCompleteListener implements VideoManager.OnSeekListener {
	
		@Override
		public void onSeekComplete() {
			Logger2.debug("DetailForm", "onSeekComplete");
			resetTrailerTimer();
			resetPreLoadTimer();
			// Shows the controller once after a seek, then clears the flag.
			if (sResetFlagB) {
				videoManager.getMediaController().show();
				sResetFlagB = false;
			}
		}
		
	}
    private class OverTimeListener implements  FullPlayerApi.LoadingTimeoutListener {
        @Override
        public void onLoadingTimeout() {
            if (BusinessConfig.debugEnabled) {
                Logger2.info("DetailForm", "over time dialog will show");
            }
            if (programRbo != null) {
                int oPid = HuazhiPlayUtils.getCurrentHuazhi(programRbo);
                int iPid = HuazhiPlayUtils.getInitialHuazhi(programRbo);
                // The dialog appears only when the current huazhi is not 5 and differs from the
                // initial one.
                if (oPid != 5 && oPid != iPid) {
                	showNetworkDialog();
                }
            }
        }
        @Override
        public void onLoadingRetry() {

        }
    }

    private void syncInavAdDelayed() {
        // Runs 2000 ms later. Page info is sent first, then the manager is set, then "resume".
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InavAdManagerProxy.notifyPage(getActivity(), inavAdPageInfo);
                InavAdManagerProxy.setVideoManager(videoManager);
                InavAdManagerProxy.notifyPage(getActivity(), "resume");
            }
        }, 2000L);
    }
    
	private void trimMemory() {
        // Does nothing unless trimming is enabled. Errors are logged, not thrown.
        if (BoutiqueConfig.enableTrimMemory) {
			try {
		    	trimViewMemory(recyclerView, true);
		    	if (videoGroupHolder != null && videoGroupHolder.headView instanceof DetailHeadBanner) {
			    	((DetailHeadBanner) videoGroupHolder.headView).b();
		    	}
			} catch (Exception e) {
				Logger2.error("DetailForm", "doTrimMemory err!", e);
			}
        }
	}
	
	private void recoverMemory() {
		if (BoutiqueConfig.enableTrimMemory) {
			try {
		    	trimViewMemory(recyclerView, false);
		    	if (videoGroupHolder != null && videoGroupHolder.headView instanceof DetailHeadBanner) {
			    	((DetailHeadBanner) videoGroupHolder.headView).c();
		    	}
			} catch (Exception e) {
				Logger2.error("DetailForm", "doTrimMemory Recover err!", e);
			}
        }
	}
	
	/**
	 * Recursive walk. A null group is a no-op. The order of the instanceof checks matters, because
	 * a child matching an earlier type never reaches a later branch.
	 */
	private  static void trimViewMemory(ViewGroup viewGroup, boolean isTrim) {
		if (viewGroup == null) {
			return;
		}
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; ++i) {
        	View child = viewGroup.getChildAt(i);
        	if (child instanceof DetailHeadCallback) {
        		DetailHeadCallback headCallback = (DetailHeadCallback) child;
        		XuanjiManager xuanjiManager = headCallback.getXuanjiManager();
        		if (xuanjiManager != null) {
        			BaseGridView baseGridView = xuanjiManager.getJujiGridView();
        			if (baseGridView != null) {
        				trimViewMemory(baseGridView, isTrim);
        			}
        		}
        		// The episode grid is trimmed before the cover is hidden. Recovery shows the cover
        		// again.
        		if (isTrim) {
        			headCallback.showVideoCoverImageView(false, true);
        		}else {
        			headCallback.showVideoCoverImageView(true, true);
        		}
        	}
        	//周边
        	else if (child instanceof ItemExtraDetail) {
        		final AroundManager extraManager = ((ItemExtraDetail) child).getExtraManager();
        		if (extraManager != null) {
        			BaseGridView baseGridView = extraManager.getAroundListView();
        			if (baseGridView != null) {
        				trimViewMemory(baseGridView, isTrim);
        			}
        		}
        	}
        	else if (child instanceof ItemScrollList) {
        		// Only the first child of a scroll list is walked.
        		child = ((ItemScrollList) child).getChildAt(0);
        		if (child instanceof ViewGroup) {
	    			trimViewMemory((ViewGroup) child, isTrim);
	    		}
        	}
        	else if (child instanceof Item) {
        		if (isTrim) {
        			((Item) child).doTrimMemory();
        		}else{
        			((Item) child).doRecoverTrimMemory();
        		}
        	}
        	else if (child instanceof ImageTextItemView || child instanceof XuanjiNormalItemView) {//选集
        		final Object tag = child.getTag();
        		// Episode images are cleared or reloaded through the holder kept in the tag. A
        		// child without that holder is only logged.
        		if (tag instanceof XuanjiViewHolder) {
            		XuanjiViewHolder xuanjiViewHolder = (XuanjiViewHolder) tag;
            		if (isTrim) {
            			xuanjiViewHolder.clearImage();
            		}else{
            			xuanjiViewHolder.reloadImage();
            		}
        		}else{
        			Logger2.info("DetailForm", "doTrimMemory fail xuanji:" + isTrim + " " + child + " tag:" + tag);
        		}
        	}
        	else if (!(child instanceof EpisodeItemView)) {
        		Logger2.info("DetailForm", "doTrimMemory fail:" + isTrim + " " + child);
        	}
        }
   }
}
