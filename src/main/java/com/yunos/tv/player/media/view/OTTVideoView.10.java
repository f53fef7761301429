package com.yunos.tv.player.media.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.zalmefen.ad.device.AdStringUtils;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.ups.parser.WaterMarkDisplaySeg;
import com.youku.ups.parser.WaterMarkInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.config.AdEnvConfig;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.UtPublicInfo;
import java.lang.ref.WeakReference;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
														 IAdErrorListener, INotifyListener, IAdActionListener, IAdStateChangeListener,
														 IPreloadListener, IVideoListener, OnDefinitionChangedListener, OnVideoInfoListener,
														 MediaPlayerApi.AdRemainTimeListener, MediaPlayerApi.AudioInfoListener, MediaPlayerApi.FirstFrameListener,
														 AdPlayer.TsRequestCallback,
														 MediaPlayerCore.BufferingUpdateListener, MediaPlayerCore.CompletionListener, MediaPlayerCore.PositionChangedListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener,
														 MediaPlayerCore.InfoListener, MediaPlayerCore.PreparedListener, MediaPlayerCore.SeekCompleteListener, MediaPlayerCore.OnVideoSizeChangedListener, FullPlayerApi {

	private static final String TAG = "OTTVideoView";
    protected AdPlayer mVideo;
	protected boolean mbPrepared = false;
	protected WeakViewHandler mHandler;
	private boolean mMediaTypeLive = false;
	
	public int mVideoViewType = 4;
	protected boolean mIsVr = false;

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	protected Handler mUiHandler = new Handler(Looper.getMainLooper());
	private boolean proxyIsEnable = false;

	public boolean isPrepared() {
		return mbPrepared;
	}

	public boolean isMediaTypeLive(){
		return mMediaTypeLive;
	}

	public void setMediaTypeLive(boolean isLive){
		mMediaTypeLive = isLive;
    }

	/**
	 * Holds the view weakly so queued messages do not keep a detached view alive. After the view
	 * is collected, messages are dropped with only a warning log.
	 */
	protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;
        public WeakViewHandler(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void dispatchMessage(final Message msg) {
            if (null != viewRef && null != viewRef.get()) {
                viewRef.get().dispatchMessage(msg);
            } else if (SLog.isEnable()) {
            	SLog.w(TAG, "dispatchMessage get mVideoView null");
            }
        }
    }
	
	// 只用于保存设置的播放信息
	protected PlaybackInfo mPlaybackInfo;
	// 请求播放用的信息
	protected VideoInfoDetail mOttVideoInfo;

	protected AdPlayerListener mAdPlayerListener = null;
	protected boolean mIsFullScreen;

    private int mVideoFrom;
    private OnPlayerUTListener mOnPlayerUTListener;

    @Override
    public String getCurrentPlayUrl() {
        return mVideo.getCurrentPlayUrl();
    }

    @Override
    public void setOnPlayerUTListener(OnPlayerUTListener l) {
        // Passing null also clears the global OttUtManager listener, but only if that is still the
        // same instance this view held (identity check). A listener registered by someone else
        // stays.
        if (null == l && OttUtManager.getInstance().getPlayerUtListener() == mOnPlayerUTListener) {
            OttUtManager.getInstance().setPlayerUtListener(null);
        }
        mOnPlayerUTListener = l;
    }
	
	/**
	 * video was floated, such as float player
	 */
	private boolean mIsVideoFloat;

    @Override
    public void setVideoFloat(boolean isVideoFloat) {
        if (SLog.isEnable()) {
        	String tmpTAG = TAG;
        	String tmpLog = "setVideoFloat " + isVideoFloat;
        	SLog.d(tmpTAG, tmpLog);
        }
        // The window state is reported only on a real change. It is reported before the field
        // updates, with the new float value and the current full-screen flag.
        if (isVideoFloat != mIsVideoFloat) {
            OttUtManager.getInstance().updateWindowState(mIsFullScreen, isVideoFloat);
        }
		mIsVideoFloat = isVideoFloat;
        // Floating hides the register and license numbers. Leaving float restores them from
        // mOttVideoInfo, or shows nothing if it is null.
        if (isVideoFloat()) {
            if (SLog.isEnable()) {
                String tmpTAG = TAG;
                String tmpLog;
                tmpLog = "setVideoFloat hideRegisterNum";
                SLog.i(tmpTAG, tmpLog);
            }
            hideRegisterNum();
            hideTvLicenseNum();
        } else if (mOttVideoInfo != null) {
            showRegisterNum(mOttVideoInfo.registerNum);
            showLicenseNum(mOttVideoInfo.licenseNum);
        }
        // The watermark is re-evaluated on every call, in both branches.
        showWaterMark();
    }

    @Override
    public boolean isVideoFloat(){
        return mIsVideoFloat;
    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (SLog.isEnable()) {
        	String tmpTAG = TAG;
        	String tmpLog;
        	tmpLog = "dispatchKeyEvent " + event.getKeyCode();
        	SLog.d(tmpTAG, tmpLog);
        }
    	boolean handled = false;
    	// When an ad listener is set it sees every key first. The normal FrameLayout dispatch runs
    	// only if the listener returns false, so having a listener alone consumes nothing.
    	boolean isAdPlayerSwallow = mAdPlayerListener != null;
    	if (isAdPlayerSwallow) {
    		handled = mAdPlayerListener.dispatchKeyEvent(event);
            if (SLog.isEnable()) {
            	String tmpTAG = TAG;
            	String tmpLog;
            	tmpLog = "dispatchKeyEvent mAdPlayerListener handled=" + handled;
            	SLog.d(tmpTAG, tmpLog);
            }
    	}
    	return handled ? true : super.dispatchKeyEvent(event);
    }

	/**
	 * Returns the JSONObject stored under "ad_video_params" unchanged if there is one; otherwise
	 * builds a fresh one. Any exception, such as a null playbackInfo or bundle, gives null, so
	 * callers must handle a null result.
	 */
	public static JSONObject generateAdParams(int adType, PlaybackInfo playbackInfo) {
		JSONObject adVideoParams;
		try {
			Object params = playbackInfo.getBundle().get("ad_video_params");
			Bundle videoParams = null;
			if (params instanceof JSONObject) {
				adVideoParams = (JSONObject) params;
			} else {
				if (params instanceof Bundle) {
					videoParams = (Bundle) params;
				}
				YkAdTopParams.ParamsBuilder itemPb = new YkAdTopParams.ParamsBuilder();
				// Only adType 7, 8 and 10 set "siteTypes" (and "p" below); any other type leaves
				// both keys out.
				if (adType == 7) {
					itemPb.put("siteTypes", "PROGRAM_PRE");
				} else if (adType == 8) {
					itemPb.put("siteTypes", "PROGRAM_MID");
				} else if (adType == 10) {
					itemPb.put("siteTypes", "PROGRAM_PAUSE");
				}

				//系统信息添加
				JSONObject systemInfo = OttSystemConfig.getSystemInfoObject(DeviceIdentity.getAppContext());
				// 视频信息
				if (systemInfo != null && videoParams != null) {
					systemInfo.put("from", videoParams.getInt("from"));
					systemInfo.put("channel_type", videoParams.getInt("showCategory"));
					systemInfo.put("view_type", videoParams.getString("genre"));
					systemInfo.put("program_id", videoParams.getString("program_id"));
					systemInfo.put("tags", videoParams.getString("tags"));
					systemInfo.put("belong", videoParams.getInt("belong"));
					systemInfo.put("charge_type", videoParams.getInt("charge_type"));
				}

				itemPb.put("systemInfo", systemInfo);

				YkAdTopParams.ParamsBuilder topParams = new YkAdTopParams.ParamsBuilder();

				topParams.put("de", itemPb.getJson());
				// Video from 0 maps to site "1"; every other value maps to "11".
				if(playbackInfo.getVideoFrom() == 0) {
					topParams.put("site", "1");
				} else {
					topParams.put("site", "11");
				}
				topParams.put("pid", OTTPlayer.getInstance().getPid())
						.put("ccode", OTTPlayer.getInstance().getCcode());
				if (adType == 7) {
					topParams.put("p", 7);
				} else if (adType == 8) {
					topParams.put("p", 8);
				} else if (adType == 10) {
					topParams.put("p", 10);
				}
				topParams.put("pver", AliPlayerFactory.getVersion()).put("sid", OttUtManager.generateSessionId())
						.put("wintype", "mdevice").put("fu", 0).put("os", OTTPlayer.getInstance().getOsName())
						.put("guid", DeviceIdentity.getGuid()).put("net", DeviceIdentity.getNetworkType());
				topParams.put("bd", DeviceIdentity.getBrand()).put("bt", "tv").put("mac", DeviceIdentity.getMacAddress())
						.put("mdl", DeviceIdentity.getModel()).put("dvw", DeviceIdentity.getScreenWidth()).put("dvh", DeviceIdentity.getScreenHeight())
						.put("dprm", DeviceIdentity.getScreenDensity()).put("osv", AdStringUtils.encode(Build.VERSION.RELEASE))
						.put("im", "").put("aid", DeviceIdentity.getAndroidId()).put("isvert", 0).put("utdid", DeviceIdentity.getUtdid())
						.put("box", OttSystemConfig.checkPlatformType()).put("uuid", OttSystemConfig.getUUID()).put("lid", "");
				// Without a Bundle, "vr" = 0 is the only video field sent.
				if(videoParams != null) {
					topParams.put("vit", videoParams.getString("vitType"));
					topParams.put("ct", videoParams.getInt("showCategory"));
					topParams.put("cs", videoParams.getString("genre"));
					topParams.put("paid", videoParams.getBoolean("isCharge") ? 1 : 0);
					topParams.put("s", videoParams.getString("showId"));
					topParams.put("v", playbackInfo.getFiledId());
					topParams.put("vip", videoParams.getBoolean("isVip") ? 1 : 0);
					topParams.put("k", videoParams.getString("tags"));
					topParams.put("ti", videoParams.getString("showName"));
					topParams.put("vr", videoParams.getBoolean("isVR") ? 1 : 0);
				} else {
					topParams.put("vr", 0);
				}
				topParams.put("aw", "a").put("dq", YoukuDefinition.getYoukuDefinition(playbackInfo.getDefinition())).put("rst", "m3u8")
						.put("td", 0).put("uk", DeviceIdentity.getUserKey(playbackInfo.getYkid()));
				topParams.put("vs", "1.0").put("avs", OTTPlayer.getInstance().getAppInfo().versionName)
						.put("pn", OTTPlayer.getInstance().getAppInfo().packageName);
				adVideoParams = topParams.getJson();
			}
		} catch (Exception e) {
			e.printStackTrace();
			adVideoParams = null;
		}
		return adVideoParams;
	}
	
	protected boolean mVideoStarted = false;

    private TextView mTvPlayStatus = null;

    private StringBuilder mPrivatePlayerInfo = null;
    
    /**
     * Same weak pattern: once the view is gone, each run does nothing.
     */
    public static class StatusRefreshTask implements Runnable {

        private WeakReference<OTTVideoView> viewRef;

        public StatusRefreshTask(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void run() {
        	if (OTTPlayer.getInstance().isDebug()) {
        		SLog.d(TAG, "tsInfo refresh info mWeakOTTView : " + viewRef);
        	}
            if (viewRef != null) {
                OTTVideoView view = viewRef.get();
                if (OTTPlayer.getInstance().isDebug()) {
                	SLog.d(TAG, "tsInfo refresh info view : " + view);
                }
                if (view != null) {
                    view.showPlayerStatusHandler();
                }
            }
        }
    }
    
    /**
     * Builds the debug overlay text, one "key=value" per line.
     */
    private String getMediaInfoAndPlayInfo() {
        String strMediaInfo = "sdk_version=2.1.0.82.70";
        strMediaInfo += "\nisThirdParty=" + OTTPlayer.getInstance().thirdParty;
        if(OTTPlayer.getInstance().getServerType() == 0) {
        	strMediaInfo += "\nserver_type="+"线上";
        } else if (OTTPlayer.getInstance().getServerType() == 1){
        	strMediaInfo += "\nserver_type="+"预发";
        } else if (OTTPlayer.getInstance().getServerType() == 2){
        	strMediaInfo += "\nserver_type="+"测试";
        }
        strMediaInfo += "\nad_env="+AdEnvConfig.stAdEnv;
        strMediaInfo += "\nlicense="+OTTPlayer.getInstance().getLicense();
        strMediaInfo += "\nccode="+OTTPlayer.getInstance().getCcode();
        strMediaInfo += "\npid="+OTTPlayer.getInstance().getPid();
        strMediaInfo += "\nbuild_mode="+SystemProUtils.getDeviceModel();
        strMediaInfo += "\napi_level="+android.os.Build.VERSION.SDK_INT;
        strMediaInfo += "\nchip="+SystemProUtils.getDeviceChip();
        strMediaInfo += "\np2p_open="+OTTPlayer.getInstance().isP2POpen();
        strMediaInfo += "\nvideo_from="+mVideoFrom;
        strMediaInfo += "\nisVr="+mIsVr;
        strMediaInfo += "\npcdn_fake_switch="+CloudPlayerConfig.getInstance().isPcdnFake();
        strMediaInfo += "\npcdn_live_switch="+CloudPlayerConfig.getInstance().isPcdnLive();
        strMediaInfo += "\npcdn_vod_switch="+CloudPlayerConfig.getInstance().isPcdnVod();

        if (mPlaybackInfo != null) {
        	String videoId = mPlaybackInfo.getFiledId();
    		// An empty file id falls back to the "videoId" string.
    		if (TextUtils.isEmpty(videoId)) {
    			videoId = mPlaybackInfo.getString("videoId", null);
    		}
        	// video_id is printed only for type 1.
        	if (mPlaybackInfo.getVideoType() == 1) {
        		strMediaInfo += "\nvideo_type="+"vod";
        		strMediaInfo += "\nvideo_id="+videoId;
        	} else if (mPlaybackInfo.getVideoType() == 2) {
        		strMediaInfo += "\nvideo_type="+"live";
        	} else if (mPlaybackInfo.getVideoType() == 3) {
        		strMediaInfo += "\nvideo_type="+"url";
        	}
        }
        strMediaInfo += "\nvideoview_type="+mVideoViewType;
		
    	MediaPlayer.Type playerType = mVideo.getMediaPlayerType();

		strMediaInfo += "\nplayer_type="+(playerType == null ? "null" : playerType.name());
		String proxyEnable = "null";
		if (mPlaybackInfo != null) {
			if (playerType == MediaPlayer.Type.SYSTEM_PLAYER) {
				// The proxy check is keyed by video type and the context's hash code.
				proxyEnable = String.valueOf(CloudPlayerConfig.getInstance().isSystemPlayerTsProxy(mPlaybackInfo.getVideoType(),getContext().hashCode()));
			} else {
				proxyEnable = String.valueOf(CloudPlayerConfig.getInstance().isDnaPlayerTsProxy(mPlaybackInfo.getVideoType(),getContext().hashCode()));
			}
		}
		strMediaInfo += "\nplayer_codec_type="+OttUtManager.getInstance().videoCodec;
		
		// Side effect: proxyIsEnable is refreshed on every build. With no playback info,
		// proxyEnable stays "null", so the flag becomes false.
		proxyIsEnable = "true".equals(proxyEnable);
		
		strMediaInfo += "\nproxy_enable=" + proxyEnable;
		
		strMediaInfo += "\nproxy_version="+ProxyConst.TS_PROXY_VER_VALUE;
		
		if (UtPublicInfo.getInstance().dataSource == 1) {
			strMediaInfo += "\nproxy_share=cdn";
		} else if (UtPublicInfo.getInstance().dataSource == 2) {
			
			strMediaInfo += "\nproxy_share=pp2p";
			strMediaInfo += "true".equals(TsProxyManager.S_P2P_VOD_UPLOAD_REMOTE_LOCAL) ? "(local)" : "(remote)";
			
		} else if (UtPublicInfo.getInstance().dataSource == 3) {
			strMediaInfo += "\nproxy_share=pcdn";
		} else {
			strMediaInfo += "\nproxy_share=no";
		}

        strMediaInfo += "\nproxy_upload_device="+TsProxyManager.S_P2P_VOD_UPLOAD_DEVICE_COUNT;
        
        // The history speed is divided by 8*1024 to show KB/s, with integer truncation. Example:
        // 819200 gives 100.
        strMediaInfo += "\nproxy_speed="+(TsProxyManager.getInstance().getHistorySpeed()/(8*1024))+"(KB/s)";
        // Empty proxy strings display as "0".
        strMediaInfo += "\nproxy_ts_ip="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_INDEX_IP) ? "0" : TsProxyManager.S_P2P_VOD_INDEX_IP) ;
        strMediaInfo += "\nproxy_ts_index="+("send:"+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_SEND_STREAM_INDEX) ? "0" : TsProxyManager.S_P2P_VOD_SEND_STREAM_INDEX)+"|") 
        		+ ("down:"+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_INDEX) ? "0" : TsProxyManager.S_P2P_VOD_INDEX)) ;
        strMediaInfo += "\nproxy_buffer="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_BUFFER) ? "0" : TsProxyManager.S_P2P_VOD_BUFFER) ;
        strMediaInfo += "\nproxy_total_peer="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_TOTAL_PEER) ? "0" : TsProxyManager.S_P2P_VOD_TOTAL_PEER) ;
        strMediaInfo += "\nproxy_p2p_valid_node="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_VALID_NODE) ? "0" : TsProxyManager.S_P2P_VOD_VALID_NODE);

        if (mOttVideoInfo != null && mPlaybackInfo != null) {
        	DefinitionDetail tmpDef = mOttVideoInfo.getDefinition(mPlaybackInfo.getLanguage(), getCurrentDefinition());
    		if (tmpDef != null && tmpDef instanceof DefinitionDetail) {
    			DefinitionDetail defDetail = (DefinitionDetail)tmpDef;
    			// Codes 4, 2 and 8 get names; any other code shows "none".
    			strMediaInfo += "\ndrmType="+(defDetail.getDrmType() == 4 ? "chinaDrm" : (defDetail.getDrmType() == 2 ? "copyRightDrm" : (defDetail.getDrmType() == 8 ? "widevine" : "none")));
    		}
        }
        
        if (mPrivatePlayerInfo != null) {
        	strMediaInfo += mPrivatePlayerInfo.toString();
        }
        
		return strMediaInfo;
	}

	/**
	 * Debug mode only. This always posts to the main looper, even when already on it.
	 */
	private void showPlayerStatusHandler() {
		try {
			if (!OTTPlayer.getInstance().isDebug()) {
				return;
			}
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					showPlayerStatus();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPlayerStatus() {
		SLog.d(TAG, "showPlayerStatus isDebug="+OTTPlayer.getInstance().isDebug());
		if (!OTTPlayer.getInstance().isDebug()) {
			return;
		}
		// Runs directly on the main thread, otherwise posts there, because the overlay view must
		// only be touched on the UI thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			showPlayerStatusOnUI();
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					showPlayerStatusOnUI();
				}
			});
		}
	}

	/**
	 * The TextView is created once, not focusable so it never takes key focus, and added at the
	 * top-left with 20 px margins. Later calls only replace its text.
	 */
	private void showPlayerStatusOnUI() {
		final String strMediaInfo = getMediaInfoAndPlayInfo();
		if (mTvPlayStatus == null) {
			mTvPlayStatus = new TextView(getContext());
			mTvPlayStatus.setTextColor(Color.RED);
			mTvPlayStatus.setFocusable(false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.leftMargin = 20;
			lp.topMargin = 20;

			mTvPlayStatus.setText(strMediaInfo);
			this.addView(mTvPlayStatus, lp);
		} else {
			mTvPlayStatus.setText(strMediaInfo);
		}
	}
    
	private WaterMarkImageView mImgWaterMark;

	/**
	 * Checks run in a fixed order: not third party, video info present, video started, no ad
	 * playing. The first failure decides, and it is logged only in debug mode.
	 */
	private boolean checkShowWaterEnable() {
		
		boolean checkResult = false;
		if (OTTPlayer.getInstance().thirdParty) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark mIsThirdParty");
			}
		} else if (mOttVideoInfo == null) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark mOttVideoInfo is null.");
			}
		} else if (!mVideoStarted) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark mVideoStarted : " + mVideoStarted);
			}
		} else if (isAdPlaying()) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark isAdPlaying");
			}
		} else {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark checkShowWaterEnable true");
			}
			checkResult = true;
		}
		return checkResult;
	}
	
	private void showWaterMark() {
		
		// Every precondition must hold; see checkShowWaterEnable.
		if (checkShowWaterEnable()) {
			WaterMarkInfo waterMarkInfo = checkWaterMarkInfo();
			
			if (waterMarkInfo == null) {
				SLog.e(TAG, "showWaterMark waterMarkInfo is null");
				return;
			}
			if (waterMarkInfo.displayDTOS == null || waterMarkInfo.displayDTOS.size() <= 0) {
				SLog.e(TAG, "showWaterMark waterMarkInfo.displayDTOS is null");
				return;
			}
			
			// Only the first display segment is used; later segments are ignored.
			WaterMarkDisplaySeg displayDTOSSeg = waterMarkInfo.displayDTOS.get(0);
			if (displayDTOSSeg == null) {
				SLog.e(TAG, "showWaterMark displayDTOSSeg is null");
				return;
			}
			
			SLog.i(TAG, "showWaterMark displayDTOSSeg.start : " + displayDTOSSeg.start + " , duration : " + displayDTOSSeg.duration);
			
			// 0/0 means show at once with no timed window. start == 0 with a nonzero duration, or
			// a negative start, shows nothing here.
			if (displayDTOSSeg.start == 0 && displayDTOSSeg.duration == 0) {
				showWatermarkUI();
			} else if (displayDTOSSeg.start > 0) {
				// start is compared with System.currentTimeMillis(), so it is read as wall-clock
				// milliseconds, not an offset into the video. Example: start = now + 5000
				// schedules the show 5000 ms later. A start already in the past gives startTime <=
				// 0 and schedules nothing.
				long startTime = displayDTOSSeg.start - System.currentTimeMillis();
				// Clearing any pending 10010 first keeps one scheduled show at most, so repeated
				// calls such as each setVideoFloat do not stack messages.
				if (startTime > 0) {
					// message 10010 shows the watermark
					mHandler.removeMessages(10010);
					mHandler.sendEmptyMessageDelayed(10010, 
							startTime);
				}
			}
		}

	}

	private void hideWatermarkTime() {
		// message 10011 hides the watermark
		mHandler.removeMessages(10011);
		if (mImgWaterMark != null) {
			mImgWaterMark.setVisibility(View.GONE);
		}
	}
	
}
