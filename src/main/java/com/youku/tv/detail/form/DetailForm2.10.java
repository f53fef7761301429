package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.youku.raptor.framework.core.callback.FormCallback;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.tv.carouse.util.ViewVisibilityUtil;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.DetailConfig;
import com.youku.tv.detail.data.DetailCallbacks;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.VipStatusManager;
import com.youku.tv.detail.report.DetailBehaviorReporter;
import com.youku.tv.detail.utils.ChargeUtil;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.TrialTipHelper;
import com.youku.tv.detail.video.YingshiMediaCenterView;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.OpenBuyTips;
import com.yunos.tv.manager.PlayStateManager;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.media.LoadingMonitor;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Detail form that wires playback, trial, buy, focus and full-screen events into the detail page
 * UI.
 */
public class DetailForm2 extends DetailForm implements FormCallback, PlaybackListener{
	
	private ImageView backgroundImage;
	private BuyInfoManager buyInfoManager;
	int selectedIndex = -1;
	int retryCount2 = 0;
	int pendingCount = 0;
	
	private boolean isPlayTextPending = false;
	/** 全屏回来标志 **/
	private boolean isAfterFullBack = false;

	private LinearLayout bottomLayout;

	private View buyLayout;

	boolean focusEnabled = true;
	private boolean headFocusPending = false;

	protected boolean advertLoading = false;
	
	private class OrderStatusListener implements DetailCallbacks.OrderStatusCallback {
		@Override
		public void onOrderStatus(String status, boolean showTip) {
			if (!showTip) {
				if (bottomLayout != null) {
					bottomLayout.setVisibility(View.GONE);
				}
				hideTrialText();
			} else {
				// A service that isn't opened gets its own tip, and a status of "1" or "2" then
				// shows a second tip. Any other non-empty status, "0" included, shows no status
				// tip.
				if (ChargeUtil.isServiceNotOpened(mProgram.charge) && showTip) {
					showOrderStatusTip(R.string.orderstatus_noserver_play);
					setOrderStatus("no_open_server");
				}
				if (!TextUtils.isEmpty(status)) {
					if (status.equals("1")) {
						showOrderStatusTip(R.string.orderstatus_noserver);
						setOrderStatus("1");
					} else if (status.equals("2")) {
						showOrderStatusTip(R.string.orderstatus_srever_trial);
						setOrderStatus("2");
					}
				} else {
					Logger2.warn("DetailForm", "===orderstatus_null===");
					showOrderStatusTip(R.string.orderstatus_null);
					setOrderStatus("no_value");
				}
				try {
					if ("0".equals(status)) {
						AppMonitor.Counter.commit("PayMonitor", "PayedNotPlay", "code_" + status + "_" + showTip, 1.0);
					} else {
						String youkuId = "";
						if (LoginManager.instance().isLoginUT()) {
							youkuId = LoginManager.instance().getYoukuID();
						}
						// Every status except "0" goes into the counter key with the user id, and
						// the id is filled only when logged in. The show id is appended only when
						// present. For example, status "3", showTip true, id U and show S give
						// "code_3_true_U_S". Monitoring exceptions are swallowed so the tip above
						// is always shown.
						AppMonitor.Counter.commit("PayMonitor", "PayedNotPlay",
								"code_" + status + "_" + showTip + "_" + (mProgram != null
								&& !TextUtils.isEmpty(mProgram.getShow_showId()) ? youkuId + "_" + mProgram.getShow_showId()
								: youkuId), 1.0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private class NoOpPlayListenerO implements VideoManager.PlayerConfigListener {
	}
	
	private class EmptyPlayerListener implements VideoManager.VideoCallback {
	}
	
	private class EmptyPlayerEventListener implements VideoManager.PlayerEventListener {
	}
	
	private class TrialTimeListener implements VideoManager.OnTrialTimeListener {

		@Override
		public void onTrialTimeLeft(long trialLeftTime) {
			Logger2.debug("DetailForm", "updateTrialLeftTime:left trial time=" + trialLeftTime / 60000L);
			// The checks run in order and stop at the first match: no manager, ad playing, not a
			// preview, gold VIP. Only preview playback reaches the tip.
			if (mYingshiVideoManager == null) {
				Logger2.debug("DetailForm", "updateTrialLeftTime mYingshiVideoManager null return=");
			} else if (mYingshiVideoManager.isAdPlaying()) {
				Logger2.debug("DetailForm", "updateTrialLeftTime: isAdPlaying return=");
			} else if (!mYingshiVideoManager.isPreviewPlaying()) {
				Logger2.debug("DetailForm", "updateTrialLeftTime: isPreviewPlaying return=");
			} else if (mIsShowGoldVip) {
				Logger2.debug("DetailForm", "updateTrialLeftTime:isShowGlodVip trial time return=");
			} else {
				OpenBuyTips tips;
				if (buyInfoManager != null && buyInfoManager.isEnabled()) {
					// While the buy manager is enabled but has no data yet, the trial tip is left
					// untouched until a later callback rather than drawn without buy tips.
					if (!buyInfoManager.isDataReady()) {
						Log.e("DetailForm", "updateTrialLeftTime BuyInfoManager not get data!");
						return;
					}
					tips = buyInfoManager.getOpenBuyTips();
				} else {
					tips = null;
				}
				
				if (mProgram != null && mProgram.charge != null && mProgram.charge.chargeType == 2
						&& mProgram.charge.isVip) {
				}
				
				if (mTipTrialTime != null) {
					// The tip follows the player's visibility, so a hidden player never shows it.
					if (!mPlayerVisibility.isHidden()) {
						ViewVisibilityUtil.setVisibility(mTipTrialTime, View.VISIBLE);
					} else {
						ViewVisibilityUtil.setVisibility(mTipTrialTime, View.GONE);
					}
					
					// A VIP program from source 11 for a user without Mango VIP gets the Mango
					// text instead of the trial minutes.
					if (mProgram != null && mProgram.charge != null
						&& mProgram.charge.isVip && !mProgram.charge.isMangoVip && mProgram.getShow_from() == 11) {
						mTipTrialTime.setText(getString(R.string.yingshi_buy_tip_free_mango_vip));
					} else {
						// The minutes are rounded from milliseconds: 360000 gives 6 and 330000
						// gives 5.5, rounded to 6. The debug log above uses integer division
						// instead, so 119999 ms logs as 1.
						String sHint = String.format(getString(R.string.detail_buy_tip_free),
								Math.round(VideoManager.sTrialDuration / 60000.0));
						
						// When the buy manager gives no tips, the program's own openBuyTips are
						// used instead.
						if (tips == null && mProgram.charge != null) {
							tips = mProgram.charge.openBuyTips;
						}
						
						// The short description is wrapped in a font tag, so this text goes
						// through Html.fromHtml. The plain hint is set as is.
						if (tips != null && !TextUtils.isEmpty(tips.shortPlayerBarDesc)) {
							String lastInfo = sHint + "  &nbsp;" + "<font color='#F9C385'> " + tips.shortPlayerBarDesc + " </font>";
							Logger2.debug("DetailForm", "updateTrialLeftTime lastInfo : " + lastInfo);
							mTipTrialTime.setText(Html.fromHtml(lastInfo));
						} else {
							mTipTrialTime.setText(sHint);
						}
					}
					
					DetailBehaviorReporter.reportExposure("exposure_vod_fullscreen_button", null, getTbsInfo(), mProgram, "a2o4r.8524800.smallplayer.vipbuy", true);
				} else {
					Logger2.error("DetailForm", "updateTrialLeftTime mTipTrialTime is null");
				}
			}
		}

	}
	
	private class TrialTipTextListener implements TrialTipHelper.TipTextListener {
		@Override
		public void onTipText(String text) {
			if (mTipTrialTime != null) {
				// Visibility is set only when it differs, to avoid redundant layout passes.
				if (mTipTrialTime.getVisibility() != View.VISIBLE) {
					mTipTrialTime.setVisibility(View.VISIBLE);
				}
				mTipTrialTime.setText(text);
			}
		}
	}
	
	private class VideoLayoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Logger2.debug("DetailForm", "onClick VideoLayout v=" + v);
			enterFullScreen(true);
		}
	}
	
	private class VideoFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(BusinessCommonConfig.debugMode)
				Logger2.debug("DetailForm", "onFocusChange videoLayout v=" + v+" ,hasFocus="+hasFocus+" mIsPlayTextAnimateFinished="+headFocusPending);
			if (v.getId() == R.id.video_group_stub) {

				if (focusEnabled) {
				}

				// On focus loss with the default-view config, the video is hidden, playback pauses
				// after 500 ms and the controller is hidden.
				if (!hasFocus) {
                    boolean showDefaultViewOnPause = YingshiConfig.showDefaultViewOnPause;
                    if (showDefaultViewOnPause && mYingshiVideoManager != null) {
                        mYingshiVideoManager.setVideoVisible(false);
                        changePlayState(false, 500);
                        mYingshiVideoManager.setMediaControllerHidden(true);
                    }

				} else {
					if (v.getId() == R.id.video_group_stub) {
						Logger2.debug("DetailForm", "onFocusChange id is video_group_stub");
					} else {
						// mini player & not 4K
						if (mYingshiVideoManager != null && mYingshiVideoManager.isMiniPlayer() && !mYingshiVideoManager.is4KVideo() && !mYingshiVideoManager.isLoading()) {
							Logger2.debug("DetailForm", "onFocusChange: is4K to play");
							changePlayState(true, 500);
							showVideoCover(false);
						}
					}

				}

            }
		}
	}
	
	private class DataChangedListener implements VideoManager.OnStateChangedListener {
		@Override
		public void onDataChanged(int index) {
			Logger2.debug("DetailForm", "OnDataChangedListener   index="+index+" selectpos="+ (mYingshiVideoManager==null?"null":""+mYingshiVideoManager.getSelectedPos()));

            updateCurrentIndex(index);

			// The index is always recorded, but the episode list, juji form and detail are synced
			// only when it differs from the manager's selected position.
			if (mYingshiVideoManager != null && index != mYingshiVideoManager.getSelectedPos()) {
				Logger2.debug("DetailForm", "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()="+mYingshiVideoManager.getSelectedPos());

                updateJujiSelection(index);

                if (mJujiForm != null) {
                    mJujiForm.setSelection(index);
                }
				refreshDetail(mProgram);
			}
		}
	}
	
	private class JujiClickListener implements DetailCallbacks.IndexCallback {
		@Override
		public void onIndex(int index) {
			Logger2.debug("DetailForm", "onJujiClick index="+index);
            // The episode plays first, then the list, juji form, current index and detail follow
            // it.
            playJuji(index);

            updateJujiSelection(index);

            if (mJujiForm != null) {
                mJujiForm.setSelection(index);
            }

            updateCurrentIndex(index);

            refreshDetail(mProgram);
		}
	}
	
	private class SeekCompleteListener implements VideoManager.OnSeekListener {
		@Override
		public void onSeekComplete() {
			Logger2.debug("DetailForm", "onSeekComplete");
			updateSkipTip();
			updateTrailerInfo();
			// The flag is one-shot: the controller is shown once and the flag cleared.
			if(DetailForm.sResetFlagB) {
				mYingshiVideoManager.getMediaController().show();
	        	DetailForm.sResetFlagB = false;
	        }
		}
	}
	
	private class TrailerPlayListener implements VideoManager.OnTrailerChangeListener {
		@Override
		public void onPlayTrailer() {
			Logger2.debug("DetailForm", "OnPlayTrailerListenter");
			// Skip flags and the trial tip are reset so they apply again to the trailer.
			mYingshiVideoManager.setHeadSkipped(false);
    		mYingshiVideoManager.setTailSkipped(false);
    		updateSkipTip();
    		mYingshiVideoManager.setTrialTipShown(false);
    		updateTrailerInfo();

            // update video playing mode
            if (mTrailerChangeListener != null && mYingshiVideoManager != null) {
                mTrailerChangeListener.onTrailerChange(mYingshiVideoManager.isTrailerPlaying());
            }
		}
	}
	
	private class VideoCompleteListener implements VideoManager.OnVideoCompleteListener {
		@Override
		public void onVideoComplete() {
			Logger2.debug("DetailForm", "mYingshiVideoManager onVideoComplete");
		}
	}
	
	private class DataReloadListener implements VipStatusManager.VipStatusListener {

		@Override
		public void onVipStatusChanged() {
            if (mVipForm != null) {
                mVipForm.onDataReload();
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.info("DetailForm", "onDataReload");
            }

            // While stopped, the reload is only flagged. After start, the function form refreshes
            // only when a flag is already pending. So a change arriving while started with no flag
            // reaches just the VIP form.
            if (mIsStopped) {
                // after stopped, delay
                mNeedReload = true;
            }else if (mNeedReload) {
                // activity started, effect directly
                mFunctionForm.refresh(0);
                mNeedReload = false;
            }
		}
	}
	
	private class BuyCallback implements DetailBuyManager.ChargeCallback {

		@Override
		public void onStateChanged(boolean success) {
			Logger2.debug("DetailForm", "setBuyCallBack success:" + success);
            // Results that arrive while the form is paused are dropped entirely.
            if (!isFormPaused()) {
                if (mVipForm != null) {
                    mVipForm.onBuyResult(success);
                }

                mFunctionForm.onBuyResult(success);

                // Clearing the position makes the restart below begin at zero.
                if (mPlayFromStart) {
                    mProgram.lastplayPosition = 0;
                }

                // hide pay tips after payed
                hideTrialText();
                mYingshiVideoManager.resetTrialState();
                Logger2.debug("DetailForm", "setBuyCallBack isJumpToChargeVipActivity : "+mYingshiVideoManager.isJumpToChargeVipActivity());
                // Unless the flow jumped to the VIP charge screen, the current stream is stopped
                // and playback restarts after 500 ms, so the purchase takes effect.
                if(!mYingshiVideoManager.isJumpToChargeVipActivity()) {
                    UTConst.stopPlayType = 1;
                    mYingshiVideoManager.stopPlayback();
                    changePlayState(true, 500);
                }
            }
		}

		@Override
		public void onConfirm() {
            if (mVipForm != null) {
                mVipForm.onPayConfirm();
            }

            mFunctionForm.onPayConfirm();
		}
	}
	
	private class FullScreenListener implements FullScreenChangedListener {

        /** 保存进入全屏前的FocusedView **/
        View focusedViewBeforeFullScreen = null;

        @Override
		public void onAfterUnFullScreen() {

            Logger2.debug("DetailForm", "mYingshiVideoManager onAfterUnFullScreen==");

            recoverMemory();

			AppLaunchUtils.setTestMode(false);
			isAfterFullBack  = true;
            if (mMiniPlayerText != null && mYingshiVideoManager != null) {
                if (!mYingshiVideoManager.isPlaying()) {
                    mMiniPlayerText.showDefaultText();
                }else if (mYingshiVideoManager.isPlaying()) {
					refreshPlayingStatus(false);
					updateTitleState(false, true);
					mMiniPlayerText.showPlayingText(
							mPlayerVisibility.isHidden()
					);
                }

                // This second pass decides the final mini player text, and ad text takes priority
                // over playing text.
                if (mYingshiVideoManager.hasAdInfo()) {
                    // has ad return update ad text
                    mMiniPlayerText.showAdText( mPlayerVisibility.isHidden(), mYingshiVideoManager.getAdInfo());
                }else if (mYingshiVideoManager.isPlaying()) {
					refreshPlayingStatus(false);
					updateTitleState(false, true);
					mMiniPlayerText.showPlayingText(
							mPlayerVisibility.isHidden()
					);
                }else{
                    mMiniPlayerText.showDefaultText();
                }

            }

            if (mMediaCenterView != null && mMediaCenterView.getPausePlugin() != null
                    && mMediaCenterView.getPausePlugin() instanceof PauseActionPlugin) {
                PauseActionPlugin tmpPlugin = (PauseActionPlugin) mMediaCenterView.getPausePlugin();
                if (tmpPlugin != null) {
                    tmpPlugin.resetState();
                }
            }

            // restore focus
            if (mRootView != null && mRootView instanceof FocusRootLayout) {

                Logger2.debug("DetailForm", "onAfterUnFullScreen beforeView= " + focusedViewBeforeFullScreen);
                if (focusedViewBeforeFullScreen != null) {
                    FocusManager focusManager = ((FocusRootLayout) mRootView).getFocusRender();
                    if (focusManager != null) {
                        // The focus renderer is reset before interception is lifted, and
                        // interception is lifted before the saved view asks for focus.
                        focusManager.resetFocus(focusedViewBeforeFullScreen);
                    }
                    ((FocusRootLayout) mRootView).interceptFocusRequest(false);
                    focusedViewBeforeFullScreen.requestFocus();
                } else {
                    // With no saved view, focus falls back to the video box in the head form.
                    if (mHeadForm != null) {
                        mHeadForm.requestFocusAtVideoBox();
                    }
                }

            }

            // refresh playing status
            if (isFormPaused()) {
                // While paused, the playing status is refreshed here unless the manager already
                // has a refresh pending.
                if( mYingshiVideoManager == null || !mYingshiVideoManager.isRefreshPending(false)) {
                    refreshPlayingStatus(true);
                }
            }

            PlayStateManager.setFullScreen(false);

        }

		@Override
		public void onBeforeFullScreen() {

            // Focus requests are blocked while the player goes full screen, and the focused view
            // is saved so it can be restored on return.
            if (mRootView != null) {
                if (mRootView instanceof FocusRootLayout) {
                    ((FocusRootLayout) mRootView).interceptFocusRequest(true);
                }
                focusedViewBeforeFullScreen = mRootView.findFocus();
                Logger2.debug("DetailForm", "onBeforeFullScreen, FocusedViewBeforeFullscreen: " + focusedViewBeforeFullScreen);
            }

            // Memory is trimmed before full screen and recovered in onAfterUnFullScreen.
            trimMemory();

		}

        @Override
        public void onBeforeUnFullScreen() {

        }

		@Override
		public void onAfterFullScreen() {
			// Test mode is on only while full screen and turned off in onAfterUnFullScreen.
			AppLaunchUtils.setTestMode(true);

			isAfterFullBack = false;

            onFullScreenEntered();

			Logger2.debug("DetailForm", "mYingshiVideoManager onAfterFullScreen");

            PlayStateManager.setFullScreen(true);

            // bind system service
            if (!isSystemServiceBound()) {
                bindSystemService(true);
            }

            if (shouldPlayOnFullScreen() && mYingshiVideoManager != null) {
                changePlayState(true, 500);
            }
		}
	}
	
	private class OverTimeListener implements LoadingMonitor.LoadingTimeoutListener {
		
		@Override
		public void onLoadingTimeout() {
			if(BusinessConfig.DEBUG){
				Logger2.info("DetailForm", "over time dialog will show");
			}
			
            if (mProgram != null) {
                    int huazhiMode = HuazhiPlayUtils.getHuazhiFirst(mProgram);
                    int yichangMode = HuazhiPlayUtils.getHuazhiSecond(mProgram);
                    // The mode dialog is offered only when the first mode isn't 5 and the two
                    // modes differ.
                    if (huazhiMode != 5 && huazhiMode != yichangMode) {
                        //switch player
                        showPlayerModeDialog();
                    }
            }
		}

		@Override
		public void onLoadingRetry() {
		}
		
	}
    
    private class PlayingListener implements YingshiMediaCenterView.PlayingListener {
		
		@Override
		public void onPlayStarted() {
            if (mYingshiVideoManager == null) {
                Logger2.warn("DetailForm", "onPlaying: mYingshiVideoManager==null retrun");
            }else {
                Logger2.debug("DetailForm", "setOnPlayingListener onPlaying ..."
                        +"mYingshiVideoManager.isCanOperate()="
                        +" adPlaying="+mYingshiVideoManager.isAdPlaying());
				reportPlayState("onplaying");
                // Playback that starts while the form is paused is stopped at once, and its fast
                // preload is dropped.
                if (isFormPaused()) {
                    /** delete fast play **/
                    MediaPreloadProxy.getInstance().clearFastMediaPreload(mFastPreloadId);
                    UTConst.stopPlayType = 0;
                    mYingshiVideoManager.stopPlayback();

					showVideoCover(true);
					refreshPlayingStatus(true);
                    setHeadVisible(false);
                }

                if (mMiniPlayerText != null) {
                    mMiniPlayerText.showDefaultText();
                }
                updatePlayButton(false, true);
                showVideoCover(false);
                refreshPlayingStatus(false);

                hideLoading();

                mHasStarted = true;
                // The start-up seek runs only once, and only for a positive start position.
                if (!mSeekHandled && mStartUpForSeek > 0L) {
                    seekToStartPosition();
                }
                if (!mYingshiVideoManager.isAdPlaying()) {
                    boolean isCurrentFrameFourkSpeedOpen = mYingshiVideoManager.isSpeedEnabled();
                    // A stored speed other than 1.0 is set again on the newly started playback.
                    if (isCurrentFrameFourkSpeedOpen && mYingshiVideoManager.getPlaySpeed() != 1.0F) {
                        mYingshiVideoManager.setPlaySpeed(mYingshiVideoManager.getPlaySpeed());
                    }

                // The trial tip message is queued only once per trial, until mTrialTipShown is
                // set.
                if (mIsTrial && !mTrialTipShown) {
                    mHandler.sendEmptyMessage(20481);
				}

                if (!mYingshiVideoManager.isFullScreen()) {
					if (mMediaCenterView != null) {
						mMediaCenterView.hideAll();
					}

                    if (!mYingshiVideoManager.isFromHistory()) {
                        startPlayTextAnimation();
                    }

					Logger2.debug("DetailForm", "onPlaying: pausebefore getFocus= " + mRootView.getFocusedChild()
							+" ispausebefore="+mYingshiVideoManager.isPauseBefore());

					// In the mini player, a hidden player stops playback behind the cover. A pause
					// requested earlier takes effect after 300 ms.
					if ( mYingshiVideoManager.isMiniPlayer()) {
							if (mPlayerVisibility.isHidden()) {
								showVideoCover(true);
								UTConst.stopPlayType = 0;
	                            mYingshiVideoManager.stopPlayback();
							} else if (mYingshiVideoManager.isPauseBefore()) {
								Logger2.debug("DetailForm", "onPlaying: pausebefore: will be pasue");
								if (mHandler != null) {
									changePlayState(false, 300);
								}
							}
					}

				} else {
				     mScrollEnabled = false;
			    	mYingshiVideoManager.onFullScreenPlayStarted();
			    	headFocusPending = true;
			    	BaseMediaController mc = mYingshiVideoManager.getMediaController();
			    	if(mc instanceof YingshiMediaController){
			    		YingshiMediaController ic = (YingshiMediaController)mc;
			    		// A Dolby tip takes precedence, and speed tips appear only when speed is
			    		// enabled and the config flag is set.
			    		boolean needDolbyTip = ic.checkDolbyTip();
			    		
			    		if(!needDolbyTip && isCurrentFrameFourkSpeedOpen && DetailConfig.sNeedShowSpeedTips){
			    			ic.CheckSpeedTips();
			    		}
			    	}
			    	onFullScreenPlaying();
			    }
                  updateSkipTip();
                  // Trailer info and the play mode are updated only on the first start after a
                  // stop. onPlayStopped clears mPlayingStarted again.
                  if(!mPlayingStarted){
                      updateTrailerInfo();
                      // update video playing mode
                      if (mTrailerChangeListener != null && mYingshiVideoManager != null) {
                          mTrailerChangeListener.onTrailerChange(mYingshiVideoManager.isTrailerPlaying());
                      }
                  }

                  setVideoFocusable( !isVideoHidden());

                } else {

                    // During an ad the video is never focusable.
                    mAdPlayed = true;

                    setVideoFocusable(false);
				}

                if (mMediaCenterView.isFull()) {
					mMediaCenterView.setIsFull(false);
				} else if (mYingshiVideoManager.isFullScreen()) {
					// Below API 17 the title is set later through message 289, 300 ms after start.
					if (Build.VERSION.SDK_INT < 17) {
                        Logger2.debug("DetailForm", "onPlaying: 4.0 delay");
                        // setTitle
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(289, 300L);
                        }
                    } else {
                        // setTitle
						Logger2.debug("DetailForm", "onPlaying: setMediacontrollerTitle");
						mYingshiVideoManager.setMediaControllerTitle(true);
					}
				}

                mPlayingStarted = true;

				if (mYingshiVideoManager.isFullScreen()) {
					mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mYingshiVideoManager.setFullScreenFlag(true);
				}

				// A requested pause-on-play and a pending pause both pause at once, and the
				// pending one is cleared so it applies once.
				if (mYingshiVideoManager.needPauseOnPlay()) {
					mYingshiVideoManager.setPausedOnPlay(true);
					changePlayState(false, 0);
				} else {
					mYingshiVideoManager.setPausedOnPlay(false);
				}

                if (mYingshiVideoManager.hasPendingPause()) {
                    mYingshiVideoManager.setPendingPause(false);
                    changePlayState(false, 0);
                }

                // Outside full screen, playback pauses while the play text is shown, and
                // isPlayTextPending marks that pause.
                if (needPlayText() && !mYingshiVideoManager.isFullScreen()) {
					isPlayTextPending = true;
                    changePlayState(false, 0);
                }

				PlayStateManager.setPlaying(true);

				WeexDialogProxy.notifyPlayingStateChanged(getHostActivity(), true);

			}

		}

		@Override
		public void onPlayStopped() {
            Logger2.debug("DetailForm", "setOnPlayingListener video onNotPlaying"
                    + getPlayType());
            // Play type 5 leaves the mini player text unchanged.
            if (mMiniPlayerText != null && getPlayType() != 5) {
                if (mYingshiVideoManager != null && mYingshiVideoManager.hasAdInfo()) {
                    // has ad return update ad text
                    mMiniPlayerText.showAdText( mPlayerVisibility.isHidden(), mYingshiVideoManager.getAdInfo());
                }else if (mYingshiVideoManager != null && mYingshiVideoManager.isPlaying()) {
					mMiniPlayerText.showPlayingText(
							mPlayerVisibility.isHidden()
					);
                }else {
                    mMiniPlayerText.showDefaultText();
                }
            }

			// The trial text survives a stop only for trial programs that aren't showing an ad.
			if ((mProgram != null && !mProgram.isTrial)
                    || (mYingshiVideoManager != null && mYingshiVideoManager.isAdPlaying()) ) {
                Logger2.debug("DetailForm", "setOnPlayingListener video onNotPlaying hideTrialText");
                hideTrialText();
            }

            if (mTrailerTip != null) {
                mTrailerTip.setVisibility(View.GONE);
            }

            // The trailer tip messages are pending only after playback started, so they are
            // removed only then.
            if (mPlayingStarted) {
                Logger2.debug("DetailForm", "skiptail removeMessages MSG_TRAILER_TIP");
                mHandler.removeMessages(259);
                mHandler.removeMessages(260);
            }

			mPlayingStarted = false;

			PlayStateManager.setPlaying(false);
			WeexDialogProxy.notifyPlayingStateChanged(getHostActivity(), false);
		}

		@Override
		public void onPlayPaused() {
			updatePlayButton(false, true);

            if (mYingshiVideoManager != null) {
                mYingshiVideoManager.onPaused();
            }
		}
	}

}
