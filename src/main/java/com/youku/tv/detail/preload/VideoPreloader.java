/*
 * Decides whether and which episode of a program to preload, and hands its video id to the
 * inherited preloadVideoDataByHuazhi together with login tokens, a try count and a configured
 * retry count. The detail page feeds in state through setters: current program, play type,
 * sequence index, program list, extra video and retry counter. setCurrentProgram also derives
 * playType from the show type. preloadNext and preloadPlay pick an index by play type and, only
 * for programs whose show_from is 7 or 9, go through preloadYoukuData2; it checks network and
 * login, then either fetches tokens asynchronously through LoginManager or uses the inherited
 * ones, and ends in preloadHuazhiData. Purchase, pay and network callbacks forward a ShuttleEvent
 * to the MediaPreloadProxy singleton and invalidate its preloaded data.
 */
package com.youku.tv.detail.preload;

import android.app.Application;
import android.text.TextUtils;

import com.calbetra.shuttle.data.presenter.VidDataImpl;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.app.tools.YoukuTokenCallback;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.EnhanceVideoType;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoExtraInfo;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.playvideo.retry.RetryCounter;

import java.util.List;

/**
 * Preloads video data of the current program.
 */
public class VideoPreloader extends VidDataImpl implements PreloadContract.DetailListener {
	
	/**
	 * Program whose sequences are preloaded; it is also what preloadVideoByUrl passes on, whatever
	 * program the preload started from.
	 */
	protected ProgramRBO  currentProgram;
	public VideoPlayType playType;
	private List<ProgramRBO> programList;
	/**
	 * Optional source of the try count passed on as performance; when null, 0 is used.
	 */
	public RetryCounter  playInfoProvider;
	/**
	 * Index into the current program's full sequence list; -1 selects the extra video when
	 * extraVideoInfo is set up for it.
	 */
	private int sequenceIndex = 0;
	/**
	 * Holds the extra video chosen through setExtraVideo; stop sets it to null, after which
	 * setExtraVideo does nothing and the extra-video path is never taken.
	 */
	protected VideoExtraInfo extraVideoInfo = new VideoExtraInfo();
	
	public VideoPreloader(Application app) {
		super(app);
	}

	/** The page player's video information (the preloaded play goes on from it). */
	private OttVideoInfo videoInfo;

	public void setVideoInfo(OttVideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}
	
	@Override
	public void start() {
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void stop() {
		// Resets every field the preload paths read, so the setters must be called again before
		// the next preload.
		super.stop();
		currentProgram = null;
		playType = null;
		playInfoProvider = null;
		sequenceIndex = 0;
		if (programList != null) {
			// setProgramList keeps the caller's list by reference, so this clear also empties the
			// caller's list.
			programList.clear();
			programList = null;
		}
		extraVideoInfo = null;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// stop runs after super.destroy and calls super.stop as well.
		stop();
	}
	
	@Override
	public void setProgramList(List<ProgramRBO> programList) {
		this.programList = programList;
	}
	
	@Override
	public void preloadNext() {
		if(!isVideoNeedPreload()){
			Logger2.debug("VideoDataImpl", "preloadNext isVideoNeedPreload false.");
			return;
		}
		if (currentProgram == null) {
			Logger2.error("VideoDataImpl", "preloadNext error! currentProgram is "+(currentProgram==null?"null":currentProgram.lastFileId));
			return;
		}
		// The next index wraps to 0 past the end: with sequenceIndex 4 and 5 sequences, 5 >= 5
		// gives 0, and a program with no sequence list also gives 0.
		int nextIndex = getSequenceIndex() + 1;
		int allSize = currentProgram.getVideoSequenceRBO_ALL() != null ? currentProgram.getVideoSequenceRBO_ALL().size() : 0;
		if (nextIndex >= allSize) {
			nextIndex = 0;//单集
		}
		Logger2.debug("VideoDataImpl", nextIndex +" preloadNext loginPlayStatus(index)="+isLoginPlayStatus(nextIndex));
		switch (playType) {
		case zixun:
			if(programList != null) {
				// For this play type the next program in the list is preloaded at index 0, but
				// only if its own show_from is 7 or 9.
				int index = HuazhiPlayUtils.findNextProgramIndex(programList, currentProgram);
				ProgramRBO program = programList.get(index);
				boolean isHuazhiOrHuazhiCatcherProgram = program != null && (
						program.getShow_from() == 7
						|| program.getShow_from() == 9);
				if(isHuazhiOrHuazhiCatcherProgram){
					preloadYoukuData2(0,isHuazhiOrHuazhiCatcherProgram,EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN,program,true);
				}
			}
			break;
		case zongyi:
		case dianshiju:
			boolean isHuazhiOrHuazhiCatcherProgram = currentProgram != null && 
			(currentProgram.getShow_from() == 7
			|| currentProgram.getShow_from() == 9);
			if(isHuazhiOrHuazhiCatcherProgram){
				// Preloads the next episode of the same program, with the login check enabled.
				preloadYoukuData2(nextIndex,isHuazhiOrHuazhiCatcherProgram,EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN,currentProgram,true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void preloadPlay(int index, String vid) {
		if(!isVideoNeedPreload()){
			Logger2.debug("VideoDataImpl", "preloadPlay isNeedPreload false.");
			return;
		}
		if (currentProgram == null) {
			Logger2.error("VideoDataImpl", "preloadNext error! currentProgram is "+(currentProgram==null?"null":currentProgram.lastFileId));
			return;
		}
		switch (playType) {
		case dianying:
		case zongyi:
		case dianshiju:
			boolean isHuazhiOrHuazhiCatcherProgram = currentProgram != null && 
			(currentProgram.getShow_from() == 7
			|| currentProgram.getShow_from() == 9);
			if(isHuazhiOrHuazhiCatcherProgram){
				preloadProgram(index,isHuazhiOrHuazhiCatcherProgram,EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN,currentProgram);
			}
			break;
		case zixun:
			boolean isHuazhi = currentProgram != null && 
			(currentProgram.getShow_from() == 7
			|| currentProgram.getShow_from() == 9);
			if(isHuazhi){
				// For this play type the passed index is ignored and the first sequence is
				// preloaded.
				preloadProgram(0,isHuazhi,EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN,currentProgram);
			}
			break;
		default:
			Logger2.error("VideoDataImpl", "preloadPlay error: mVideoPlayType="+playType);
			break;
		}
	}
	
	
	/** 预加载节目，并检查是否需要登录播放 */
	public void preloadProgram(int index,boolean isToPlay,EnhanceVideoType currentStreamType,ProgramRBO program){
		preloadYoukuData2(index,isToPlay,currentStreamType,program,true);
	}	
	
	@Override
	public void preloadYoukuData2(int index,boolean isToPlay,EnhanceVideoType currentStreamType, ProgramRBO program,boolean needCheckLoginPlay) {
		// These play-stage calls run before any check, so they happen even when the preload is
		// then skipped.
		PlayStageTools.onPlayStageStart();
		PlayStageTools.onUserClick();
		if (!isVideoNeedPreload()){
			Logger2.debug("VideoDataImpl", "preloadYoukuData isNeedPreload false.");
			return;
		}
		if (program == null) {
			Logger2.error("VideoDataImpl", "preloadYoukuData , but currentProgram is null!!");
			return;
		}
		if (!isNetworkAvailable()) {
			return;
		}
		boolean loginYk = false;
		
		// When needCheckLoginPlay is false, loginYk stays false and the inherited tokens are used
		// without querying the login state.
		if(needCheckLoginPlay) {
			loginYk = LoginManager.instance().checkYoukuLogin();		
			// The login requirement is judged on getSequenceIndex, not on the index argument, so
			// it follows the current episode.
			if(isNeedLoginPlay(loginYk)){
				Logger2.warn("VideoDataImpl", "preloadYoukuData() isNeedLginPlay");
				return;//需要登陆，所以不需要预加载
			}
		}		
		if (loginYk) {
			///预加载
			preloadYoukuPtoken(index, isToPlay, currentStreamType, program);
		} else {
			Logger2.debug("VideoDataImpl", "preloadYoukuData playYouku: free or not login");
			preloadHuazhiData(index, getPToken(), getSToken(), currentStreamType, program);
		}
	}
	
	@Override
	public void setPlayType(VideoPlayType type) {
		playType = type;
	}
	
	//获取优酷的ptoken
	private void preloadYoukuPtoken(
			final int index, final boolean isVisible, 
			final EnhanceVideoType currentStreamType, final ProgramRBO program) {
		Logger2.debug("VideoDataImpl", "preloadYoukuPtoken index="+index);
		try {
			LoginManager.instance().getYoukuPStoken(new YoukuTokenCallback() {
				@Override
				public void onSuccessPStoken(final String ptoken, final String stoken) {
					Logger2.debug("VideoDataImpl", "preloadYoukuPtoken onSuccess");
					if (BusinessConfig.debugEnabled)
						Logger2.debug("VideoDataImpl", "preloadYoukuPtoken onSuccess ptoken:"+(TextUtils.isEmpty(ptoken)?"":"***")+",stoken:"+(TextUtils.isEmpty(stoken)?"":"***"));
					
					// Callers in this class always pass true here; when false, the tokens are
					// fetched but nothing is preloaded.
					if (isVisible) {
						// The preload runs as a TaskExecutor task instead of inside the token
						// callback.
						TaskExecutor.execute(new Runnable() {
							@Override
							public void run() {
								preloadHuazhiData(index, ptoken, stoken, currentStreamType, program);
							}
						});
					} 
				}

				@Override
				public void onFail(int error) {
					Logger2.error("VideoDataImpl", "preloadYoukuPtoken playYouku onFail: code=" + error);
				}
			});
		} catch (Exception e) {
			// A failure while requesting tokens is printed and swallowed, so nothing is preloaded
			// and the caller is not told.
			e.printStackTrace();
		}
	}

	//华志的预加载
	private void preloadHuazhiData(
			int index, final String ptoken,final String stoken, 
			final EnhanceVideoType EnhanceType, ProgramRBO program) {
		if (program == null 
				|| (program.getShow_from() != 7
				&& program.getShow_from() != 9) 
				|| program.getVideoSequenceRBO_ALL() == null) {
			Logger2.warn("VideoDataImpl", "preloadVideoDataByHuazhi mProgram==null index="+index+" from="+(program == null?"null":program.getShow_from()));
			return;
		}
		// The given program becomes current only when none is set; in the next-program path of
		// preloadNext the current program stays as it was.
		if (getCurrentProgram() == null) {
			setCurrentProgram(program);
		}
		
		// Extra-video mode wins over the index, which is then ignored.
		if(isToPlayExtraVideo()){
			Logger2.debug("VideoDataImpl", "preloadVideoDataByHuazhi: isToPlayExtraVideo=true");
			preloadHuazhiExtra(extraVideoInfo.getVideoId(), ptoken, stoken, program);
			
		} else {
			// Out-of-range indexes fall back to the first sequence: index 7 with 5 sequences
			// becomes 0, and -2 becomes 0.
			if (index < 0) {
				Logger2.debug("VideoDataImpl", "preloadVideoDataByHuazhi index="+index);
				index = 0;
			}
			
			List<SequenceRBO> videourls = program.getVideoSequenceRBO_ALL();
			if (videourls != null && index >= videourls.size()) {
				Logger2.warn("VideoDataImpl", "preloadVideoDataByHuazhi index  = "+index+"  currentProgram.sequence.size ="+program.getVideoSequenceRBO_ALL().size());
				index = 0;
			}
			// After clamping, this still stops on an empty list or a null entry at the chosen
			// index.
			if (videourls == null || videourls.isEmpty() || index >= videourls.size()
					|| (!isToPlayExtraVideo() && videourls.get(index) == null)) {
				Logger2.warn("VideoDataImpl", "preloadVideoDataByHuazhi currentProgram.getVideoSequenceRBO_ALL().get(index)==null" 
						+" index="+index+" from="+(program == null?"null":program.getShow_from()));
				return;
			}
			Logger2.debug("VideoDataImpl", "preloadVideoDataByHuazhi index="+index);
			SequenceRBO videoSequence = null;
			// Only the origin type reads the full sequence list; other types ask the program for
			// an enhance sequence at the same index.
			if (EnhanceType.equals(EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN)) {
				videoSequence = videourls.get(index);
			} else {
				videoSequence = program.getEnhanceSequenceRBO(EnhanceType, index);
			}
			Logger2.debug("VideoDataImpl", "preloadVideoDataByHuazhi youku current videourl clear");
			// A missing enhance sequence yields an empty id, which is still passed on.
			String fileID = videoSequence == null ? "" : videoSequence.getVideoId();
			preloadVideoByUrl(fileID, ptoken, stoken);
		}
	}
	
	private void preloadHuazhiExtra(String vid, final String ptoken,final String stoken, ProgramRBO p) {
		if (TextUtils.isEmpty(vid)) {
			return;
		    
		}
		
		ProgramRBO program = p;
		
		if (program == null 
				|| (program.getShow_from() != 7
				&& program.getShow_from() != 9) 
				|| program.getVideoSequenceRBO_ALL() == null) {
			Logger2.warn("VideoDataImpl", "preloadYoukuHuazhiExtra mProgram==null from="+(program == null?"null":program.getShow_from()));
			return;
		}
		
		Logger2.debug("VideoDataImpl", "preloadYoukuHuazhiExtra vid=" + vid);
		
		// If the extra video's id matches no sequence, the first sequence is preloaded instead;
		// with no sequences nothing happens.
		SequenceRBO nextUrls = JujiUtil.findSequenceByVideoId(program, vid);
		if (nextUrls == null) {
			Logger2.debug("VideoDataImpl", "preloadYoukuHuazhiExtra: null");
			List<SequenceRBO> videourls = program.getVideoSequenceRBO_ALL();
			if (videourls != null && videourls.size() > 0) {
				nextUrls = videourls.get(0);
			} else {
				return;
			}
		}
		if(nextUrls != null && !TextUtils.isEmpty(nextUrls.getVideoId())){			
			preloadVideoByUrl(nextUrls.getVideoId(), ptoken, stoken);
		}
	} 
	
	private void preloadVideoByUrl(String id, String ptoken,String stoken) {
		// The RetryCounter's try count goes into the performance argument.
		int performance = playInfoProvider == null ? 0 : playInfoProvider.getTryTimes();
		preloadVideoDataByHuazhi(getCurrentProgram(), id, ptoken, stoken, performance, getRetryCount());
	}
	
	public ProgramRBO getCurrentProgram() {
		return currentProgram;
	}
	
	@Override
	public void setCurrentProgram(ProgramRBO currentProgram) {
		this.currentProgram = currentProgram;
		if (currentProgram == null) {
			Logger2.warn("VideoDataImpl", "setCurrentProgram , but currentProgram is null!!");
		} else {
			// Show types other than 1, 3 and 4 leave playType as it was.
			switch (currentProgram.getShow_showType()) {
			case 1://电影
				playType = VideoPlayType.dianying;
				break;
			case 3://电视剧
				playType = VideoPlayType.dianshiju;
				break;
			case 4://综艺
				playType = VideoPlayType.zongyi;
				break;
			}
		}
	}
	
	private boolean isNeedLoginPlay(boolean isYoukuLogin) {
		boolean rst = false;		
		try {
			// True only when the user is not logged in and the current sequence is login-only; any
			// exception gives false.
			if(!isYoukuLogin && isLoginPlayStatus(getSequenceIndex())){
				rst = true;
				Logger2.debug("VideoDataImpl", ":isNeedLoginPlay====");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rst;
	}
	
	/**
	 * Returns false on any exception, such as a null current program; a negative index is read as 0. A single
	 * paid sequence and a sequence with a VIP tag are never treated as login-only. Otherwise the
	 * result follows needLogin.
	 */
	private boolean isLoginPlayStatus(int index){
		boolean rst = false;		
		try {
			if(index < 0){
				Logger2.debug("VideoDataImpl", ":loginPlayStatus index < 0====");
				index = 0;
			}
			if (getCurrentProgram().getVideoSequenceRBO_ALL() != null) {
				if (index >= getCurrentProgram().getVideoSequenceRBO_ALL().size()) {
					// Too large an index is clamped to the last sequence, e.g. 10 with 3 sequences
					// becomes 2; an empty list gives -1, the get throws and the catch returns
					// false.
					index = getCurrentProgram().getVideoSequenceRBO_ALL().size() - 1;
				}
				// Every lookup below reads the adjusted index.
				SequenceRBO seqItem = getCurrentProgram().getVideoSequenceRBO_ALL().get(index);
				if(getCurrentProgram().getVideoSequenceRBO_ALL().size() == 1
						&& getCurrentProgram().charge.isPay){
					Logger2.debug("VideoDataImpl", ":loginPlayStatus===return size 1 pay=");
					return false;
				}
				// The VIP tag lookup uses the sequence number, not the video id.
				String id = String.valueOf(getCurrentProgram().getVideoSequenceRBO_ALL().get(index).sequence);
				boolean contain = JujiUtil.hasVipTag(getCurrentProgram(), id);
				if(contain){				
					Logger2.debug("VideoDataImpl", ":loginPlayStatus has viptag====");
					return false;
				}
				if (seqItem != null && seqItem.needLogin) {
					rst = true;
					Logger2.debug("VideoDataImpl", ":loginPlayStatus====");											
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rst;
	}

	@Override
	public int getSequenceIndex() {
		return sequenceIndex;
	}
	
	@Override
	public void setSequenceIndex(int value) {
		this.sequenceIndex = value;
	}
	
	private boolean isToPlayExtraVideo(){
		// Requires a non-empty extra video id, the to-play flag, an extra sequence and
		// sequenceIndex == -1 all together.
		boolean rst = extraVideoInfo != null 
				&& !TextUtils.isEmpty(extraVideoInfo.getVideoId()) 
				&& extraVideoInfo.isToPlayExtraVideo() 
				&& extraVideoInfo.getSequenceRBO() != null
				&& getSequenceIndex() == -1;
		return rst;
	}
	
	private int getRetryCount() {
		int cnt = 0;
		try {
			// A missing config value gives 0 retries, and a value that does not parse as an
			// integer also yields 0.
			cnt = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_retry_count", "0"));
		} catch (Exception e) {
		}
		return cnt;
	}

	@Override
	public void setExtraVideo(String videoId, boolean toPlay,
			SequenceRBO sequence) {
		// After stop, extraVideoInfo is null and the call is ignored.
		if(extraVideoInfo != null){
			extraVideoInfo.setVideoId(videoId);
			extraVideoInfo.setToPlayExtraVideo(toPlay);
			extraVideoInfo.setSequenceRBO(sequence);
		}
	}
	
	@Override
	public String getPlayVideoId() {
		String currentVideoId = null;		
		if(isToPlayExtraVideo()){
			currentVideoId = String.valueOf(extraVideoInfo.getVideoId());
		} else {
			if (currentProgram != null && currentProgram.getVideoSequenceRBO_ALL() != null
					&& currentProgram.getVideoSequenceRBO_ALL().size() > 0) {
				int index = 0;
				// Only show types 1, 3 and 4 follow sequenceIndex; any other type always uses the
				// first sequence.
				if(currentProgram.getShow_showType() == 3
					|| currentProgram.getShow_showType() == 4
					|| currentProgram.getShow_showType() == 1){
					index = getSequenceIndex();
				}
				// An index outside the list, such as -1 with no extra video, or a null entry falls
				// back to the program's fileId.
				if (index >= 0 && index < currentProgram.getVideoSequenceRBO_ALL().size()) {
					SequenceRBO currentVideoUrl = currentProgram.getVideoSequenceRBO_ALL().get(index);
					if (currentVideoUrl != null) {
						currentVideoId = currentVideoUrl.getVideoId();
					} else {
						currentVideoId = currentProgram != null ? currentProgram.fileId : null;
					}
				} else {
					currentVideoId = currentProgram != null ? currentProgram.fileId : null;
				}
			} else if (currentProgram != null && currentProgram.getVideoSequenceRBO_ALL() != null
					&& !TextUtils.isEmpty(currentProgram.fileId)) {
				// With a sequence list that is empty, the program's fileId is used if non-empty; a
				// null list gives null.
				currentVideoId = currentProgram.fileId;
			}
		}
		return currentVideoId;
	}
	
	@Override
	public void setPlayInfoProvider(RetryCounter provider) {
		playInfoProvider = provider;
	}

    @Override
    public void onBuyResult(boolean isBuySuccess) {
        // The user-buy event is sent and preloaded data is dropped whatever isBuySuccess says.
        onShuttleEvent(ShuttleEvent.USER_BUY);
        
        invalidVideoData();
    }

    @Override
	public void onShuttleEvent(ShuttleEvent event) {
		// Every event is only forwarded to the MediaPreloadProxy singleton; nothing is kept here.
		MediaPreloadProxy.getInstance().onShuttleEvent(event);
	}

    @Override
    public void invalidVideoData() {
        Logger2.debug("VideoDataImpl", "invalidVideoData ");
        MediaPreloadProxy.getInstance().invalidVideoData();
    }

	@Override
	public void onBuyComplete() {
        onShuttleEvent(ShuttleEvent.USER_BUY);
        invalidVideoData();
	}

	@Override
	public void onNetworkDisconnected() {
        // Preloaded data is also discarded when the network drops, not only after a purchase.
        onShuttleEvent(ShuttleEvent.NET_WORK_DIS);
        invalidVideoData();
	}

	@Override
	public void onPayConfirmed() {
        onShuttleEvent(ShuttleEvent.USER_BUY);
        invalidVideoData();
	}
	
}
