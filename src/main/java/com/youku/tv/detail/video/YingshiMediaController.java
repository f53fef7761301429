/*
 * Runs the on-screen controller for full-screen TV playback. It extends BaseMediaController and
 * routes remote-control keys to the player menu dialog, episode pickers, purchase pages and timed
 * tip dialogs, and it forwards seek progress to a SeeTa state helper. Behaviour branches on which
 * VideoManager is attached: YingshiVideoManager, PlayerVideoManager or PlayListVideoManager.
 * mPlayerMenuDialog is created lazily and shared by the menu, recommend and tip paths, while tip
 * dialogs are timed through ControllerHandler messages. The SeeTa and recommend-function helpers
 * exist only when BoutiqueConfig.isBoutique is false, so every use of them checks for null first.
 */
package com.youku.tv.detail.video;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.DetailConfig;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.entity.HuazhiInfo;
import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.manager.PlayerVideoManager;
import com.youku.tv.detail.manager.RecommendFunctionProvider;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.menu.MenuFocusType;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.youku.tv.detail.recommend.RecommendListDialog;
import com.youku.tv.detail.seeta.SeeTaCallback;
import com.youku.tv.detail.seeta.SeeTaPlayStateManager;
import com.youku.tv.detail.utils.HuazhiInfoUtil;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.view.EndTipDialog;
import com.youku.tv.detail.view.TipDialog;
import com.youku.tv.detail.view.XuanjiDialog;
import com.youku.tv.home.ad.BoutiqueSwitch;
import com.youku.tv.playerFullscreen.PlayerActivity;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.tv.playlist.manager.PlayListUTManager;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.TBODetailType;
import com.yunos.tv.entity.VideoTypeEnum;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.media.view.SeekRecommendFunctionLayout;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class YingshiMediaController extends BaseMediaController implements SeeTaCallback {
    /**
     * Handled in handleMessage by doing nothing beyond the notifyUiStateChanged call that follows
     * every message.
     */
    private static final int MSG_CUBIC_VIDEO_CENTER = 8192;
    public static final String TAG = "YingshiMediaController";
    private PlayerMenuDialog mPlayerMenuDialog;
    /**
     * Guards the double-checked lazy creation of mPlayerMenuDialog in initMenudialog.
     */
    private Object mMenuLock = new Object();
    /**
     * Holds whichever tip dialog is current, either the TipDialog from showToast or the
     * EndTipDialog from showEndDialog. hideToast dismisses it and sets it to null, so at most one
     * tip dialog is tracked at a time.
     */
    private Dialog mToast;
    /**
     * Posted with a delay to close the current tip; handleMessage routes it to hideToast.
     */
    public static final int MSG_TOAST_DISMISS = 1000;
    /**
     * Posted with a delay to show the prepared mToast; handleMessage routes it to _showTost, which
     * does nothing if mToast has been cleared in the meantime.
     */
    public static final int MSG_TOAST_SHOW = 1111;
    private LinearLayout mSeekBarContainerView;

    private BaseActivity mActivity;

    /**
     * Uptime of the last first-press MENU key down. onMenuShown subtracts it from the current
     * uptime to measure how long the menu took to appear.
     */
    private long mDowTime = 0;
    /**
     * Built only for the zixun play type in showXuanjiForm; while it is showing, a MENU key down
     * opens no other menu.
     */
    private XuanjiDialog mXuanjiDialog;
    private EndTipDialog mToastTrailer;

    private DetailFunction mDetailFunction;
    private SeekRecommendFunctionLayout mSeekRecommendFunctionLayout;
    
    /**
     * Set by showRecommendDialog and cleared by hideRecommendDialog, so a non-null value normally
     * means a dialog from the latest request.
     */
    RecommendListDialog mRecommendListDialog;
    
    private RecommendFunctionProvider mRecommendFunctionManager;

    private SeeTaPlayStateManager mSeeTaManager;

    private ProgramRBO mCurrentProgram;
    
    private boolean needHideFirstPlay = false;//是否屏蔽第一次播放的提示

    /**
     * Called by every constructor. In boutique builds both helpers stay null, and every method
     * that uses them checks for null first.
     */
    public void initRecommendFunction(){
        if (!BoutiqueConfig.isBoutique) {
            mSeeTaManager = new SeeTaPlayStateManager(this);
            mRecommendFunctionManager = new RecommendFunctionProvider(this);
        }
    }

    public void setDetailFunction(DetailFunction function) {
        mDetailFunction = function;
    }
    
    public boolean isRecommendShowing(){
        return mRecommendListDialog != null && mRecommendListDialog.isShowing();
    }
    
    @Override
    public void showSeekbar() {
        super.showSeekbar();

        if (mSeekRecommendFunctionLayout == null) {
            mSeekRecommendFunctionLayout = (SeekRecommendFunctionLayout) mRoot.findViewById(R.id.recommend_functions);
        }
        
        if (mSeekRecommendFunctionLayout != null){
            if (mRecommendFunctionManager != null){
                mSeekRecommendFunctionLayout.setRecommendFunctions(mRecommendFunctionManager.getRecommendFunctions());
            }
        }

    }
    
    /**
     * @param hide true 不显示提示；false 可以显示提示
     */
    public void setHideFirstPlay(boolean hide){
        this.needHideFirstPlay = hide;
    }

    @Override
    public void hideSeekbar() {
        super.hideSeekbar();
        if (mSeekRecommendFunctionLayout != null){
            mSeekRecommendFunctionLayout.setRecommendFunctions(null);
        }
    }

    /**
     * The recommend provider is re-initialised only when the manager is a YingshiVideoManager and
     * the provider exists. Otherwise just the field changes and the provider keeps its earlier
     * state.
     */
    void setCurrentProgram(ProgramRBO program) {
        mCurrentProgram = program;
        if (mVideoManager instanceof YingshiVideoManager && mRecommendFunctionManager != null) {
            mRecommendFunctionManager.init((YingshiVideoManager)mVideoManager, mCurrentProgram);
        }
    }


    /**
     * Hides every overlay and throws away any earlier dialog, so each call builds a fresh
     * RecommendListDialog from the detail function's current node. Nothing is shown when
     * mDetailFunction is null, when the manager is not a YingshiVideoManager, or when the node is
     * null.
     */
    public void showRecommendDialog(){
        Logger2.debug(TAG, "showRecommendDialog");
        
        hideAll();
        
        if (mRecommendListDialog != null){
            mRecommendListDialog.dismiss();
            mRecommendListDialog = null;
        }
        
        if (mDetailFunction != null && mVideoManager instanceof YingshiVideoManager){
            if (mDetailFunction.getNode() != null){
                mRecommendListDialog = new RecommendListDialog(mDetailFunction.getRaptorContext(), mDetailFunction, mVideoManager, mDetailFunction.getNode());
                mRecommendListDialog.show();
            }else{
                Logger2.warn(TAG, "show RecommendListDialog data empty, ignore");
            }
        }
    }
    
    /**
     * Returns true only when a dialog was actually showing and was dismissed; the BACK-up path
     * relies on that to decide whether the key was consumed. After dismissal it calls showSubtitle
     * on whichever manager type provides it.
     */
    public boolean hideRecommendDialog(){
        boolean isHanddle;
        if ((mRecommendListDialog != null) && mRecommendListDialog.isShowing()) {
            isHanddle = true;
            mRecommendListDialog.dismiss();
            mRecommendListDialog = null;
            if (mVideoManager instanceof YingshiVideoManager) {
				((YingshiVideoManager) mVideoManager).showSubtitle();
			} else if (mVideoManager instanceof PlayListVideoManager) {
				((PlayListVideoManager) mVideoManager).showSubtitle();
			}
        }else{
            isHanddle = false;
        }
        return isHanddle;
    }

    /**
     * Each of the three constructors sets mActivity, the window layout params and the recommend
     * helpers. Only the DetailFunction variant also sets mDetailFunction up front.
     */
    public YingshiMediaController(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        initFloatingWindowLayoutParams();
        initRecommendFunction();
    }

    public YingshiMediaController(BaseActivity context) {
        super(context);
        mActivity = context;
        initFloatingWindowLayoutParams();
        initRecommendFunction();
    }

    public YingshiMediaController(DetailFunction function) {
        super(function.getActivity());
        // The cast requires the detail function's activity to be a BaseActivity; any other
        // activity throws ClassCastException here.
        mActivity = (BaseActivity) function.getActivity();
        initFloatingWindowLayoutParams();
        mDetailFunction = function;
        initRecommendFunction();
    }

    /**
     * Opens the player menu with the given focus only in full screen with no ad and no go-live
     * playback. A chain of guards then logs and stops if the activity or video view is missing, or
     * if a YingshiVideoManager has no program or HuazhiInfoUtil rejects its videoUrls. On success
     * the controller bar is hidden first, and the menu is shown on the video view's root ViewGroup
     * using the manager's menuHideFlag.
     */
    public void showPlayerRecommend(MenuFocusType focusType) {
        Logger2.debug(TAG, "showPlayerRecommend isPlayingAd=" + isPlayingAd());
        if (mVideoManager.isFullScreen() && !isPlayingAd() && !isPlayingGoLive()) {
            if (mVideoManager == null) {
                Logger2.debug(TAG, "showPlayerRecommend: mvideoManager is null.");
            } else if (mActivity == null) {
                Logger2.debug(TAG, "showPlayerRecommend: mActivity is null.");
            } else if (mVideoManager instanceof YingshiVideoManager
                    && (mVideoManager.getProgram() == null
                    || !HuazhiInfoUtil.shouldShowHuazhi(mVideoManager.getProgram().videoUrls))) {
                Logger2.debug(TAG, "showPlayerRecommend: huazhi is empty, menu is not allowed to show.");
            } else {
                TVBoxVideoView video = mVideoManager.getVideoView();
                if (video == null) {
                    Logger2.debug(TAG, "showPlayerRecommend: videoView is null.");
                } else {
                    View view = video.getRootView();
                    if (!(view instanceof ViewGroup)) {
                        Logger2.debug(TAG, "showPlayerRecommend: rootView is null.");
                    } else {
                        // Hides the controller before the menu appears so the two overlays are
                        // never visible together.
                        hide(false, true);
                        initMenudialog(focusType);
                        mPlayerMenuDialog.showWithHideFlag(focusType, mVideoManager.menuHideFlag, (ViewGroup) view);
                    }
                }
            }
        }
    }

    @Override
    public void setVideoManager(VideoManager mVideoManager) {
        super.setVideoManager(mVideoManager);
    }

    public boolean playerMenuIsShowing() {
        if (null != mPlayerMenuDialog)
            return mPlayerMenuDialog.isShowing();
        return false;
    }

    /**
     * Uses double-checked locking, so concurrent callers build at most one dialog. focusType
     * matters only when the dialog is constructed; later shows pass their own focus to
     * showWithHideFlag. Exceptions are logged and swallowed, which leaves mPlayerMenuDialog as it
     * was, possibly null.
     */
    public void initMenudialog(MenuFocusType focusType) {
        try {
            if (mPlayerMenuDialog == null) {
                synchronized (mMenuLock) {
                    long begin = 0;
                    if(BusinessConfig.debugEnabled) {
                        begin = System.currentTimeMillis();
                        Logger2.info(TAG, "initMenudialog start mPlayerMenuDialog:" + mPlayerMenuDialog);
                    }
                    if (mPlayerMenuDialog == null) {
                    	mPlayerMenuDialog = new PlayerMenuDialog(mActivity,mVideoManager,focusType);
                        // The recommend provider is attached only when one exists, that is,
                        // outside boutique builds.
                        if (mRecommendFunctionManager != null)
                            mPlayerMenuDialog.setRecommendProvider(mRecommendFunctionManager);
                        // Keeps other UI consistent with the menu. Showing it hides the playlist
                        // loading view and the open-VIP tip and reports the open latency. Hiding
                        // it brings them back when the conditions allow.
                        mPlayerMenuDialog.setMenuStateListener(new PlayerMenuDialog.MenuStateListener() {
							@Override
							public void onMenuShown() {
								if (mActivity instanceof PlayListActivity){
	                        		((PlayListActivity) mActivity).setLoadingVisible(false);
	                        	}
								if (mVideoManager != null) mVideoManager.setOpenVipTipVisible(false); // 显示菜单的时候隐藏开通VIP提示

						    	// Example: MENU pressed at uptime 10000 ms and the menu shown at
						    	// 10350 ms gives a showTime of 350.
						    	long delayed =  SystemClock.uptimeMillis() - mDowTime;
						    	Logger2.info(TAG," show consume time: " + delayed);

	                            // The latency is recorded as a measure under page "Menu_Page" and
	                            // point "Menu" through the app-monitor library.
	                            MeasureValueSet value = MeasureValueSet.create();
	                            value.setValue("showTime", delayed);
	                            com.alibaba.mtl.appmonitor.a.c.a("Menu_Page", "Menu", null, value);
							}

							@Override
							public void onMenuHidden() {
								// canShowOpenVipTip is checked after the menu has closed, so the
								// VIP tip returns only if the controller bar is also hidden.
								if (canShowOpenVipTip() && mVideoManager != null) {
							    	mVideoManager.setOpenVipTipVisible(true); // 隐藏菜单的时候显示开通VIP提示
							    }

								// The playlist loading view comes back only while the controller
								// bar is not showing.
								if(!isShowing() && mActivity instanceof PlayListActivity){
        		                	((PlayListActivity)mActivity).setLoadingVisible(true);
        		                }
							}
                        	
                        });

                        // Lets the menu report SeeTa artist selections back through
                        // onSeeTaItemSelected.
                        mPlayerMenuDialog.setSeeTaCallback(this);
                    }
                    
                    if(BusinessConfig.debugEnabled) {
                        Logger2.info(TAG, "initMenudialog end:" + (System.currentTimeMillis() - begin));
                    }
                }
            }

        } catch (Exception e) {
            Logger2.error(TAG, "=====initMenudialog error===");
            e.printStackTrace();
        }

    }

    /**
     * Treats an unfinished ad phase as ad playing even when no ad is running at this moment, so
     * menus stay blocked until the ad completes. With no manager the answer is false.
     */
    @Override
    protected boolean isPlayingAd() {
        return mVideoManager != null && (mVideoManager.isAdPlaying() || !mVideoManager.isAdComplete());
    }
    
    /**
     * Always false here; because the method is protected, a subclass can override it to block the
     * menu and episode picker.
     */
    protected boolean isPlayingGoLive(){
        return false;
    }

    /**
     * Returns true when a showing menu was closed, and false otherwise. The back-key handler uses
     * the result to consume the key.
     */
    public boolean hidePlayerRecommend() {
        boolean playing;
        if (mPlayerMenuDialog != null && mPlayerMenuDialog.isShowing()) {
            mPlayerMenuDialog.hideMenu();
            Logger2.debug(TAG, "hidePlayerRecommend..");
            mVideoManager.notifyUiStateChanged();
            playing = true;
        } else {
            playing = false;
        }

        return playing;
    }

    public PlayerMenuDialog getPlayerMenuDialog() {
        return mPlayerMenuDialog;
    }

    /**
     * Chooses the menu focus from the play type and episode data. For dianshiju, zongyi and
     * dianying with more than one sequence, the focus is XUANJI or AROUND; with one sequence or
     * fewer it is DEFAULT. For zixun with more than one program, a separate XuanjiDialog is shown
     * instead of the menu.
     */
    void showXuanjiForm(boolean isShowAround) {
    	if (isPlayingGoLive()){
    		return;
    	}
        
        if (mActivity == null) {
            Logger2.debug(TAG, "showXuanjiForm: mActivity is null.");
            return;
        }
        if (this.mVideoManager instanceof YingshiVideoManager) {
            YingshiVideoManager videoManager = (YingshiVideoManager) this.mVideoManager;

            //召唤推荐
            if (isShowAround) {
                // When the DOWN key asks for it and the seek bar's recommend row is visible, the
                // menu first opens on the recommend function; the episodic branch below may then
                // show it again with another focus.
                if (isShowing() && mSeekRecommendFunctionLayout != null && mSeekRecommendFunctionLayout.getVisibility() == View.VISIBLE){
                    showPlayerRecommend(MenuFocusType.FOCUS_TYPE_RECOMMEND_FUNCTION);
                }
            }

            if (videoManager.getPlayType() == VideoPlayType.dianshiju || videoManager.getPlayType() == VideoPlayType.zongyi || videoManager.getPlayType() == VideoPlayType.dianying) {
                if (videoManager.getCurrentProgram().getVideoSequenceRBO_ALL() != null && videoManager.getCurrentProgram().getVideoSequenceRBO_ALL().size() > 1) {
            		// Example: if zongyi episodes number 10, index 3 focuses XUANJI, while index
            		// 12 falls through to the shouldFocusAround check.
            		if (this.mVideoManager.getProgram() != null 
            				&& JujiUtil.hasZongyiJuji(this.mVideoManager.getProgram())
            				&& this.mVideoManager.getCurrentSequenceIndex() < this.mVideoManager.getProgram().getZongyiJujiSize()) {
            			showPlayerRecommend(MenuFocusType.FOCUS_TYPE_XUANJI);
                	}else if (!JujiUtil.shouldFocusAround(this.mVideoManager.getProgram(), this.mVideoManager.getCurrentSequenceIndex()) && videoManager.getPlayType() != VideoPlayType.dianying) {
            			showPlayerRecommend(MenuFocusType.FOCUS_TYPE_XUANJI);
                	} else {
                		showPlayerRecommend(MenuFocusType.FOCUS_TYPE_AROUND);
                	}
                    
                    // The picker-shown event is reported after any multi-sequence choice,
                    // whichever focus was picked.
                    tbsXuanjiShow();
                } else {
                    showPlayerRecommend(MenuFocusType.FOCUS_TYPE_DEFAULT);
                }
            } else if (videoManager.getPlayType() == VideoPlayType.zixun) {
                if (videoManager.getPrograms() != null && videoManager.getPrograms().size() > 1) {
                    // A new XuanjiDialog is built on every call, with the full program list and
                    // the current program as the selected entry.
                    mXuanjiDialog = new XuanjiDialog(mActivity, this.mVideoManager.getPlayType());
                    mXuanjiDialog.setVideoManager(videoManager);
                    mXuanjiDialog.setData(videoManager.getPrograms(), videoManager.getCurrentProgram());
                    mXuanjiDialog.show();
                    tbsXuanjiShow();
                }
            }
        }
        Logger2.debug(TAG, "showXuanjiForm..");
        // Runs even when nothing was shown, for example when the manager is not a
        // YingshiVideoManager.
        mVideoManager.notifyUiStateChanged();
    }

    /**
     * Sets the layout the base class inflates and the window params for the overlay. The overlay
     * is a full-screen, top-gravity, translucent application panel. FLAG_NOT_TOUCH_MODAL lets
     * touches outside it reach windows behind, and FLAG_SPLIT_TOUCH lets touches be split across
     * windows. Window animations are switched off.
     */
    private void initFloatingWindowLayoutParams() {

        mMediaControllerResId = R.layout.media_controller;
        mAddViewParam = new WindowManager.LayoutParams();

        mAddViewParam.gravity = Gravity.TOP;

        mAddViewParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        mAddViewParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        mAddViewParam.format = PixelFormat.TRANSLUCENT;
        mAddViewParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mAddViewParam.flags |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mAddViewParam.token = null;
        mAddViewParam.windowAnimations = 0;
    }

    private WindowManager.LayoutParams mAddViewParam;
    /**
     * Called on every first-press MENU key down, before the play-type menu logic runs.
     */
    private YingshiMediaController.PlayMenuListener onPlayMenuListenter;

    @Override
    protected void initRootView() {
        super.initRootView();

        mRoot.findViewById(R.id.layout_top).setBackgroundResource(R.drawable.dvb_bg_topshadow);
        mRoot.findViewById(R.id.layout_control_wrap).setBackgroundResource(R.drawable.dvb_bg_downshadow);

        mRoot.findViewById(R.id.seeta_name_on_seek_bar).setBackgroundResource(R.drawable.background_seeta_name_tips);
        mRoot.findViewById(R.id.layout_top_mirror).setBackgroundResource(R.drawable.dvb_bg_topshadow);
        mRoot.findViewById(R.id.layout_control_wrap_mirror).setBackgroundResource(R.drawable.dvb_bg_downshadow);
    }

    @Override
    public boolean dispatchKeyEvent(int deviceId, final KeyEvent event) {

        if (mPlayerMenuDialog != null && mPlayerMenuDialog.isShowing()) {
            return false;
        }

        int keyCode = event.getKeyCode();
        boolean consume = false;
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
        if (mVideoManager != null) {
            VideoPlayType playType = mVideoManager.getPlayType();
            Logger2.debug(TAG, "dispatchKeyEvent keycode:" + keyCode + ", event.getAction():" + (isDown ? "down" : "up") + ", playType:" + playType+" repeatCount="+event.getRepeatCount());
            if(event.getRepeatCount() == 0) {
            	
	            if (keyCode == 452) {
	                if (mPlayerMenuDialog != null && mPlayerMenuDialog.isShowing()) {
	                    mPlayerMenuDialog.dismiss();
	                }
	            } else if(keyCode == KeyEvent.KEYCODE_MENU) {
	                consume = true;
	            	
	                if (isDown) {
	                    mDowTime = SystemClock.uptimeMillis();
	                    if (onPlayMenuListenter != null) {
	                        onPlayMenuListenter.onPlayMenu();
	                    }
	                    switch (playType) {
	                        case dianshiju:
	                        case zongyi:
	                        case dianying:
	                        case zixun:
	                        case small_video:
	
	                            if (mXuanjiDialog != null && mXuanjiDialog.isShowing()) {
	                                Logger2.warn(TAG, "dispatchKeyEvent KEYCODE_MENU down playType:" + playType + ", mXuanjiDialog.isShowing!!");
	                                break;
	                            }
	                            // No menu during an ad. A PlayListVideoManager goes through
	                            // showPlayerMenuDialog and reports a menu click, while the other
	                            // managers use showPlayerRecommend with default focus.
	                            if (!mVideoManager.isAdPlaying()) {
	                                if (mVideoManager instanceof YingshiVideoManager){
	                                    showPlayerRecommend(MenuFocusType.FOCUS_TYPE_DEFAULT);
	                                }else{
	                                    if (mVideoManager instanceof PlayerVideoManager){
	                                        Logger2.warn(TAG, "dispatchKeyEvent KEYCODE_MENU down PlayerVideoManager:" + playType + ", mXuanjiDialog.isShowing!!");
	                                        showPlayerRecommend(MenuFocusType.FOCUS_TYPE_DEFAULT);
	                                    }else if (mVideoManager instanceof PlayListVideoManager){
	                                        Logger2.warn(TAG, "dispatchKeyEvent KEYCODE_MENU down PlayListVideoManager:" + playType + ", mXuanjiDialog.isShowing!!");
	                                    	PlayListVideoManager mvm = (PlayListVideoManager)mVideoManager;
	                                    	showPlayerMenuDialog(MenuFocusType.FOCUS_TYPE_DEFAULT);
	                                    	
	                                    	PlayListUTManager.getInstance().reportMenuClick(mvm.getCatalogInfo(), mvm.getPlayListInfo(), mvm.getCurrentIndex(), mActivity == null ? null : mActivity.getTBSInfo());
	                                    }
	                                }
	                            }
	                            break;
	                        // zixunhome has no menu handling; it is only logged.
	                        case zixunhome:
	                            Logger2.error(TAG, "no ZixunVideoManager!");
	                            break;
	                        default:
	                            break;
	                    }
	                    // Reports the key press as "menu"; tbsFullScreenKey sends the event only
	                    // for a YingshiVideoManager.
	                    tbsFullScreenKey(keyCode);
	                }
	                return consume;
	            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
	                if (mCenterView != null && mCenterView.isShowing()) {
	                    if (mCenterView.isShowError()) {
	                        return mCenterView.dispatchKeyEvent(event);
	                    } else if (mCenterView.getPausePlugin() != null) {
	                        consume = mCenterView.getPausePlugin().hasAction();
	                    }
	                }
	
	                // Example: while paused, an UP down press sets consume to true, so no menu
	                // opens and the event continues to super.dispatchKeyEvent.
	                consume = isDown && keyCode == KeyEvent.KEYCODE_DPAD_UP && mVideoManager != null && mVideoManager.isVideoPaused() ? true : consume;
	                if (isDown && !consume) {
	                    switch (playType) {
	                        case dianshiju:
	                        case zongyi:
	                        case dianying:
	                        case zixun:
	                        case small_video:
	
	                            if (mPlayerMenuDialog != null && mPlayerMenuDialog.isShowing()) {
	                                Logger2.warn(TAG, "dispatchKeyEvent keyCode:" + keyCode + ", down playType:" + playType + ", playerRecommendForm.isShowing!!");
	                            } else {
	                                // Cubic video mode hands UP/DOWN to the base class instead of
	                                // opening menus.
	                                if (isCubicVideoMode()) {
	                                    Logger2.debug(TAG, "dispatchKeyEvent: isCubicVideoMode == true");
	                                    return super.dispatchKeyEvent(deviceId,event);
	                                }
	    							if (!mVideoManager.isAdPlaying()) {
	                                    // With more than one recommended video the menu opens on
	                                    // XUANJI, otherwise on DEFAULT. The key is consumed even
	                                    // if reading the list throws.
	                                    if(mVideoManager instanceof PlayerVideoManager){
	                                        Logger2.warn(TAG, "dispatchKeyEvent down:" + playType);
	                                        try{
	                                            if (((PlayerVideoManager)mVideoManager).getRecommendVideos().size() > 1) {
	                                                Logger2.warn(TAG, "dispatchKeyEvent down xuanji:" + playType);
	                                                showPlayerRecommend(MenuFocusType.FOCUS_TYPE_XUANJI);
	                                            } else {
	                                                showPlayerRecommend(MenuFocusType.FOCUS_TYPE_DEFAULT);
	                                            }
	                                        }catch(Exception e){
	                                            e.printStackTrace();
	                                        }
	                                        return true;
	                                    }else if (mVideoManager instanceof PlayListVideoManager){
	                                        Logger2.warn(TAG, "dispatchKeyEvent KEYCODE_MENU down PlayListVideoManager:" + playType + ", mXuanjiDialog.isShowing!!");
	                                    	PlayListVideoManager mvm = (PlayListVideoManager)mVideoManager;
	                                    	showPlayerMenuDialog(MenuFocusType.FOCUS_TYPE_AROUND);
	                                    	try {
		                                    	if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
		                                    		PlayListUTManager.getInstance().reportDownClick(mvm.getCatalogInfo(), mvm.getPlayListInfo(), mvm.getCurrentIndex(), mActivity == null ? null : mActivity.getTBSInfo());
		                                    	} else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
		                                    		PlayListUTManager.getInstance().reportUpClick(mvm.getCatalogInfo(), mvm.getPlayListInfo(), mvm.getCurrentIndex(), mActivity == null ? null : mActivity.getTBSInfo());
		                                    	}
	                                    	}catch(Exception e){
			                                    e.printStackTrace();   
			                                }
	                                    	return true;
	                                    } else {
	                                        // Other managers use showXuanjiForm, where DOWN passes
	                                        // true so the recommend row may be focused first.
	                                        showXuanjiForm(keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
	                                        tbsFullScreenKey(keyCode);
	                                        return true;
	                                    }
	                                }
	                            }
	
	                            break;
	                        default:
	                            break;
	                    }
	                    // Reached when the menu was already showing, when the play type is not one
	                    // of the episodic ones, or when an ad is playing; the key is reported and
	                    // then consumed-false without reaching super.
	                    tbsFullScreenKey(keyCode);
	                    return false;
	                }
	        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
	
	
	            // An error screen in the centre view gets LEFT/RIGHT/seek keys first; a locked key
	            // state swallows them. Otherwise they reach the base class for seeking.
	            if (mCenterView != null && mCenterView.isShowing()) {
	                if (mCenterView.isShowError()) {
	                    return mCenterView.dispatchKeyEvent(event);
	                }
	            }
	
	            if (mVideoManager.isKeyLocked()) {
	                return true;
	            }
	            
	        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE) {
	            if (BusinessConfig.debugEnabled) {
	                Logger2.debug(TAG, event.getAction() + "==dispatch=KEYCODE_DPAD_CENTER==" + mVideoManager);
	            }
	            try {
	                // For zixun in a PlayerActivity, OK released while paused resumes the video
	                // directly. Any exception in this check is ignored and handling continues
	                // below.
	                if (mActivity != null
	                        && this.mVideoManager.isVideoPaused()
	                        && playType == VideoPlayType.zixun
	                        && (mActivity instanceof PlayerActivity)
	                        && event.getAction() == KeyEvent.ACTION_UP
	                        && this.mVideoManager.getVideoView() != null
	                        )
	                {
	                    Logger2.debug(TAG, "PlayerVideoManager=resumePlay=");
	                    this.mVideoManager.getVideoView().start();
	                    return true;
	                }
	            } catch (Exception e) {
	            }
	            if (mVideoManager.isKeyLocked()) {
	                return true;
	            }
	
	            // While the controls are visible, a visible snapshot list gets the OK key first
	            // and keeps it if it handles it.
	            if (isShowing() && mLayControl != null && mLayControl.getVisibility() == View.VISIBLE ) { //截图时屏蔽
					final View v = findViewById(R.id.snapshot_listview);
					if (v != null && v.getVisibility() == View.VISIBLE) {
						boolean res = v.dispatchKeyEvent(event);
						if (res) return res;
					}
	            }
	            
	            // For playlists, an OK up press with no down press recorded since the last BACK up
	            // is swallowed; isClickDown is set on OK down and cleared on BACK up.
	            if (mVideoManager instanceof PlayListVideoManager) {
		            // 忽略没有对应按下事件的抬起事件
		            if(isDown) {
		            	isClickDown = true;
		            }
		            if(isUp && !isClickDown) {
		            	Logger2.error(TAG, "==dispatch=KEYCODE_DPAD_CENTER return==");
		            	return true;
		            }
	            }
	            
	            // During trial playback with OK-buy enabled, OK down opens the QR-code purchase
	            // page for the program's package and the key is consumed.
	            if (isShowOkBuy && event.getAction() == KeyEvent.ACTION_DOWN && mVideoManager instanceof YingshiVideoManager) {
	            	ProgramRBO v = mVideoManager.getProgram();

	            	boolean isTrial = ((YingshiVideoManager)mVideoManager).isTrialPlaying();
	            	if (isTrial) {
	                    if (v != null) {
	                        DetailBuyManager.startQRCodeActivity(mActivity, mActivity.getTBSInfo(),
	                        		v.charge.packageId,"5", v.charge == null ? false : v.charge.goldenUpgradeDiamondEnable, v
	                               );
	                        return true;
	                    }
					}
	            }
	            
	            // With OK-buy enabled and a charge on the program, OK down starts a purchase.
	            // tvPayInfoResp present means the controller hides and BuyInfoManager is tried
	            // first, falling back to the buy-centre URI; otherwise a package-type charge opens
	            // the QR-code page.
	            if (isShowOkBuy && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	ProgramRBO v = mVideoManager.getProgram();

	                if (v != null && v.charge != null) {
	                    Logger2.info(TAG, " need charge ");

	                    if (v.charge.tvPayInfoResp != null) {
	                    	
	                        try {
	                            // Uses the base class's handler and message 4, not this class's
	                            // ControllerHandler, before hiding the controller.
	                            super.mHandler.removeMessages(4);
	                            super.hide();
	                            BuyInfoManager pmm = mVideoManager instanceof YingshiVideoManager ? ((YingshiVideoManager) mVideoManager).getPlayerMenuManager() : null;
	                            if (pmm != null && pmm.performTrialPlayingClick()) {
	                            	Logger2.info(TAG, " start by buyInfoManager");
	                            } else {
	                            	Logger2.info(TAG, " start orrr need charge ");
	                            	// Builds an app-scheme URI with authority vip_buy_center that
	                            	// carries show ids, package id, name, channel, charge text,
	                            	// category and video id, with try_end fixed to "0".
	                            	Uri.Builder builder = new Uri.Builder()
		                            .scheme(MiscUtils.getAppKey())
		                            .authority("vip_buy_center")
		                            .appendQueryParameter("show_id", v.getShow_showId())
		                            .appendQueryParameter("show_long_id", v.getshow_showLongId())
		                            .appendQueryParameter("package_id", v.charge.packageId)
		                            .appendQueryParameter("name", v.getShow_showName())
		                            .appendQueryParameter("channel", String.valueOf(v.getShow_from()))
		                            .appendQueryParameter("charge", v.charge.ChargeToString())
		                            .appendQueryParameter("try_end", "0")
		                            .appendQueryParameter("showCategory", ""+v.getShow_showCategory())
		                            .appendQueryParameter("video_id", v.fileId)
		                            ;
	                            	
	                            	Logger2.info(TAG, " start stttt ");
		
			                        ActivityStarter.startActivityByUri(BusinessConfig.getAppContext(), builder.build().toString(), mActivity.getTBSInfo(), true);
	                            }
	                             
	                        } catch (Exception e) {
	                            Logger2.logException(TAG, "start center page yunostv_yingshi://vip_buy_center error!", e);
	                        }
	                        // The purchase click is reported and the key consumed even when
	                        // starting the page threw.
	                        if (mVideoManager instanceof YingshiVideoManager) {
	                        	((YingshiVideoManager)mVideoManager).reportControlClick("ok", "tasteview_buy", "a2o4r.8524800.player.vipbuy", null);
	                        }
	                        return true;
	                    } else if (isOkBuyPackage()) {
	                    	
	                    	DetailBuyManager.startQRCodeActivity(mActivity, mActivity.getTBSInfo(),
	                        		v.charge.packageId,"5", v.charge == null ? false : v.charge.goldenUpgradeDiamondEnable, v
	                               );
	                    	tbsClick("ok");
	                    	return true;
	                    }
	                }
	            }
	            // Playlists open the cashier page for the current show and video. If building or
	            // starting it throws, handling continues to the generic OK logic below.
	            if (isShowOkBuy && event.getAction() == KeyEvent.ACTION_DOWN && mVideoManager instanceof PlayListVideoManager) {
	            	
	                try {
	                	PlayListVideoManager mPlayListVideoManager = (PlayListVideoManager) mVideoManager;
	                	ActivityStarter.startActivityByUri(mActivity, MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy?autoclose=true&show_id=" + mPlayListVideoManager.getPlayListInfo().showId + "&video_id=" + mPlayListVideoManager.getPlayListInfo().videoId, mActivity.getTBSInfo(), true);
	                	
	                	tbsClick("ok");
	                	
	                	return true;
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	            }
	
	            // A plain OK down press reports a click only while playing and when the manager
	            // asks for it. The manager then gets a chance to take the key through
	            // needHandleOk/handleOk.
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                if (!mVideoManager.isVideoPaused()) {
	                    if (mVideoManager.needReportClick()) {
	                        tbsClick("ok");
	
	                    }
	                }
	                if (mVideoManager.needHandleOk()) {
	                    mVideoManager.handleOk();
	                    return true;
	                }
	            }
	        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
	            if (isUp && mVideoManager instanceof PlayListVideoManager) {
	            	isClickDown = false;
	            }
	            if (mVideoManager.needHandleBack()) {
					mVideoManager.handleBack();
					return true;
				}
				// On BACK up, an open menu closes first and then the recommend dialog, each
				// consuming the key. On BACK down in cubic mode the base class handles the key.
				if (isUp) {
					if (hidePlayerRecommend()) {
						return true;
					}

					if (hideRecommendDialog()){
						return true;
					}
				} else if(isCubicVideoMode()) {
					return super.dispatchKeyEvent(deviceId,event);
				}

				// Only YingshiVideoManager gets this BACK-down logic: a back click is reported
				// while paused, and a focused pause action resumes playback and shows the
				// controller instead of leaving.
				if (isDown && mVideoManager instanceof YingshiVideoManager) {
	                if (mVideoManager.isVideoPaused()) {
	                    if (mVideoManager.needReportClick()) {
	                        tbsClick("back");
	                    }
	                }
					
	                if (((YingshiVideoManager) mVideoManager).isFullScreen() 
	                		&& mCenterView != null 
	                		&& mCenterView.getPausePlugin() != null
	                		&& mCenterView.getPausePlugin() instanceof PauseActionPlugin) {
	                    PauseActionPlugin p = (PauseActionPlugin) mCenterView.getPausePlugin();
	
	                    Logger2.info(TAG, "=====KEYCODE_BACK pause istrial======= showBuy="+p.isActionFocused() + ",isPause=" + mVideoManager.isVideoPaused());
	                    if (p.isActionFocused() && mVideoManager.isVideoPaused()) {
	                    	doPauseResume();
	                    	show();
	                    	return true;
	                    }
	                }
					// When the detail top area is visible with an ad showing, the key only falls
					// through to the base class. Otherwise a full-screen ad is handled by the
					// helper below, which consumes the key.
					if (mDetailFunction != null && mDetailFunction.isTopVisible() && mDetailFunction.isAdShowing()) {
					    Logger2.debug(TAG, "dispatchKeyEvent: isFull=back");
					} else if(youkuAdPlaying()) {
						Logger2.debug(TAG, "dispatchKeyEvent: youkuAdPlaying=true");
						return true;
					}
	            }
			}
        }
        }

        return super.dispatchKeyEvent(deviceId,event);
    }
    
    /**
     * Returns true only for a YingshiVideoManager that is playing an ad in full screen, after
     * hiding the controller through buyUnfullsreen.
     */
    private boolean youkuAdPlaying() {
		Logger2.debug(TAG, "youkuAdPlaying() called");
		boolean ret = false;
    	if(mVideoManager instanceof YingshiVideoManager) {
    		if(mVideoManager.isAdPlaying() && mVideoManager.isFullScreen()) {
    			buyUnfullsreen((YingshiVideoManager) mVideoManager);
    			ret = true;
    		}
    	}
    	
    	return ret;
    }

	/**
	 * Sets the inherited isKeyBack flag before hiding, then restores subtitles for a
	 * YingshiVideoManager; any exception is swallowed.
	 */
	private void buyUnfullsreen(VideoManager vmanager) {
    	try {
    		Logger2.info(TAG, "=====KEYCODE_BACK pause buyUnfullsreen=======");
    		isKeyBack = true;
    		hide();
    		
    		if(vmanager instanceof YingshiVideoManager) {
    			((YingshiVideoManager) vmanager).showSubtitle();
    		}
    	} catch (Exception e) {
    	}
	}

	/**
	 * Cubic mode or a hidden controller only clears any tip. Otherwise the old tip is cleared, and
	 * for non-xubo calls a TipDialog is scheduled if the device level is at least 2 and the
	 * current sequence index is valid and not a trailer. Example: index 2 in a list of 5
	 * non-trailer sequences shows the tip after 500 ms and closes it at 5000 ms. A xubo call only
	 * clears and notifies.
	 */
	void showToast(boolean isXuboToast) {
        Logger2.debug(TAG, "showToast...isXuboToast="+isXuboToast);
        
        if (isCubicVideoMode() || mVideoManager.controllerHidden ) {
            Logger2.debug(TAG, "showToast: iscubicvideomode true");
            hideToast();
            return;
        }

        hideToast();

        if (!isXuboToast) {
            if (MiscUtils.getDeviceLevel() < 2){
                Logger2.debug(TAG, "short mode ignore toast dialog");
                return;
            }
            int index = mVideoManager.getCurrentSequenceIndex();
            List<SequenceRBO> list = mVideoManager.getProgram().getVideoSequenceRBO_ALL();
            if (list != null && index >= 0 && index < list.size()) {
                SequenceRBO sequence = list.get(index);
                if (sequence != null && sequence.getVideoType() != VideoTypeEnum.TRAILER.ValueOf()) { // 预告片暂不提示
                    mToast = new TipDialog(getContext(), false);

                    // Pending show and dismiss messages are removed first, so timers left from an
                    // earlier tip cannot open or close this one early.
                    mHandler.removeMessages(MSG_TOAST_SHOW);
                    mHandler.removeMessages(MSG_TOAST_DISMISS);
                    mHandler.sendEmptyMessageDelayed(MSG_TOAST_SHOW, 500);
                    mHandler.sendEmptyMessageDelayed(MSG_TOAST_DISMISS, 5000);
                }
            }
        }

        Logger2.debug(TAG, "show toast to TvTaobaoSendBroadcastUtil");
        mVideoManager.notifyUiStateChanged();
    }

    /**
     * Shows the end dialog and, 3000 ms later, always calls playNext, even when showEndDialog
     * skipped its dialog.
     */
    void showTrailDialog(boolean isNextHasTrailer) {
        showEndDialog(isNextHasTrailer);
        Logger2.debug(TAG, "skiptail showTrailDialog isNext=" + isNextHasTrailer);
        mVideoManager.notifyUiStateChanged();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(TAG, "skiptail playNext");
                mVideoManager.playNext();
            }
        }, 3000);
    }

    /**
     * Does nothing while the boutique switch is on. Otherwise it replaces the current tip with an
     * EndTipDialog, shows it at once and schedules its dismissal after 3000 ms.
     */
    public void showEndDialog(boolean isNextHasTrailer) {
    	
    	if(!BoutiqueSwitch.isBoutiqueEnabled()) {
            hideToast();
            mToast = new EndTipDialog(getContext(), isNextHasTrailer);
            
            mToast.show();
            mHandler.sendEmptyMessageDelayed(MSG_TOAST_DISMISS, 3000);
    	}
    }

    /**
     * Removes only pending dismiss messages. A pending show message stays queued, but _showTost
     * finds mToast null and does nothing.
     */
    public void hideToast() {
        if (mToast != null) {
            mToast.dismiss();
            mToast = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TOAST_DISMISS);
        }
    }
    
    /**
     * Entry point for ControllerHandler. Every message, including the cubic-centre one, ends with
     * a UI-state notification when a manager is attached.
     */
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case MSG_TOAST_DISMISS:
                hideToast();
                break;
            case MSG_TOAST_SHOW:
                _showTost();
                break;
            case MSG_CUBIC_VIDEO_CENTER:
                break;
        }
        Logger2.debug(TAG, "TvTaobaoSendBroadcastUtil hide toast..");
        if (mVideoManager != null) {
            mVideoManager.notifyUiStateChanged();
        }
    }

    /**
     * Shows the prepared tip only if it still exists and is not already visible.
     */
    private void _showTost() {
        if (mToast != null) {
            if (!mToast.isShowing()) {
                mToast.show();
            }
        }
    }

    /**
     * Notifies the manager, then closes the tip, the recommend dialog and the menu.
     * showRecommendDialog and dispose both rely on this to clear every overlay.
     */
    public void hideAll() {
        Logger2.debug(TAG, "hide all");
        if (mVideoManager != null ) {
            mVideoManager.notifyUiStateChanged();
        }
        hideToast();
        hideRecommendDialog();
        if (mPlayerMenuDialog != null){
            mPlayerMenuDialog.hideMenu();
        }
    }
    
    public void hideMenu(){
        if (mPlayerMenuDialog != null){
            mPlayerMenuDialog.hideMenu();
           
        }
    }

    @Override
    public boolean canShowOpenVipTip() {
              return !isShowing() && !(mPlayerMenuDialog != null && mPlayerMenuDialog.isShowing());
    }

    private ShowHideListener mShowHideListener = null;

    @Override
    public synchronized void show(final int timeout) {
        super.show(timeout);
        if (mShowHideListener != null) {
            mShowHideListener.onShow();
        }
        if (mVideoManager != null) mVideoManager.setOpenVipTipVisible(false); //隐藏提示
    }

    @Override
    public void hide(boolean immediately) {
        super.hide(immediately);
        if (mShowHideListener != null) {
            mShowHideListener.onHide();
        }
        if (mVideoManager != null && canShowOpenVipTip()) mVideoManager.setOpenVipTipVisible(true); //显示提示
    }

    @Override
    public void hide() {
        super.hide();
        Logger2.debug(TAG, " progress and top hide");
        if (mVideoManager != null ) {
            mVideoManager.notifyUiStateChanged();
        }
    }

    @Override
    public void show() {
        if (mVideoManager != null && mVideoManager.getVideoView() != null && mVideoManager.getVideoView().isInMVideoMode()) {
	    	return ;
        }
        if (mVideoManager != null && !mVideoManager.controllerHidden) {
        	super.show();
        }
        Logger2.debug(TAG, "progress and top show");
        if (mVideoManager != null ) {
            mVideoManager.notifyUiStateChanged();
        }
    }

    /**
     * Returns true if the controller bar, the XuanjiDialog, the tip dialog or the menu is showing;
     * the recommend list dialog is not part of this check.
     */
    public boolean isShowView() {

        boolean y;
        if ((this.isShowing()) ||
                (mXuanjiDialog != null && mXuanjiDialog.isShowing()) ||
                (mToast != null && mToast.isShowing())
                || (mPlayerMenuDialog != null && mPlayerMenuDialog.isShowing())) {
            Logger2.debug(TAG, "isShowView ==true");
            y = true;
        } else {
            y = false;
        }
        return y;


    }

    @Override
    public void dispose() {
        super.dispose();
        hideAll();
    }

    @Override
    protected void showMenuPlayListTip(boolean needHide) {
        super.showMenuPlayListTip(needHide);
    }

    /**
     * 播放菜单按键监听
     */
    public interface PlayMenuListener {
        public void onPlayMenu();
    }
    
    /**
     * onShow fires after show(int) and onHide after hide(boolean).
     */
    public interface ShowHideListener {
        public void onShow();
        public void onHide();
    }

    public void setOnPlayMenuListenter(PlayMenuListener l) {
        this.onPlayMenuListenter = l;
    }

    /**
     * Reports the episode picker being shown; reporting failures are swallowed.
     */
    private void tbsXuanjiShow() {

        try {
            Map<String, String> prop = new HashMap<String, String>();

            prop.put("ControlName", "xuanji_show");
            UtManager.getInstance().sendTbsEvent("fullscreen_xuanji_show", null, prop);
        } catch (Exception e) {

        }

    }

    /**
     * Builds click-event properties that depend on the manager type; a YingshiVideoManager fills
     * missing ids with "null" as the default. Every exception is swallowed, so reporting never
     * interrupts key handling.
     */
    private void tbsClick(String btnName) {
        try {
        	if(mVideoManager != null && mVideoManager instanceof YingshiVideoManager) {
        		Map<String, String> properties = new HashMap<String, String>();
        		YingshiVideoManager ym = (YingshiVideoManager) mVideoManager;
        		MapUtils.putWithDefault(properties, "show_id", ym.getCurrentProgram().getShow_showId(), "null");
        		MapUtils.putWithDefault(properties, "video_id", ym.getCurrentProgram().fileId, "null");
        		properties.put("video_name", ym.getCurrentProgram().getShow_showName());
        		if (ym.getTbsInfo() != null) {
        			properties.put("from", ym.getTbsInfo().tbsFrom);
        		} else {
        			properties.put("from", "null");
        		}

        		properties.put("ButtonName", btnName);
        		properties.put("ControlName", "click_vod_fullscreen_button");
        		UtManager.getInstance().sendTbsEventWithInfo("click_vod_fullscreen_button", properties, mActivity.getTBSInfo());
        	} else if(mVideoManager != null && mVideoManager instanceof PlayListVideoManager) {
        		Map<String, String> properties = new HashMap<String, String>();
        		PlayListVideoManager pm = (PlayListVideoManager) mVideoManager;
                properties.put("video_id",pm.getPlayListInfo().id);
                properties.put("video_name",pm.getPlayListInfo().showName);
                properties.put("Button_Name",btnName);
        		UtManager.getInstance().sendTbsEventFull("click_playlist_detail_button", mActivity == null ? "" : mActivity.getPageName2(), properties, mActivity.getTBSInfo());
        	}
        } catch (Exception e) {

        }
    }
    
    /**
     * Maps UP, DOWN and MENU to "up", "down" and "menu", and any other key to "null". The event is
     * sent only for a YingshiVideoManager, and exceptions are swallowed.
     */
    private void tbsFullScreenKey(int keyCode) {
        try {
        	if(mVideoManager != null && mVideoManager instanceof YingshiVideoManager) {
        		Map<String, String> properties = new HashMap<String, String>();
        		YingshiVideoManager ym = (YingshiVideoManager) mVideoManager;
        		MapUtils.putWithDefault(properties, "video_id", ym.getCurrentProgram().fileId, "null");
        		MapUtils.putWithDefault(properties, "show_id", ym.getCurrentProgram().getShow_showId(), "null");
        		properties.put("video_name", ym.getCurrentProgram().getShow_showName());
        		properties.put("video_type", String.valueOf(ym.getCurrentProgram().getShow_showType()));
        		String keyStr;
        		switch (keyCode) {
        			case KeyEvent.KEYCODE_DPAD_UP:
        				keyStr = "up";
        				break;
        			case KeyEvent.KEYCODE_DPAD_DOWN:
        				keyStr = "down";
        				break;
        			case KeyEvent.KEYCODE_MENU:
        				keyStr = "menu";
        				break;
        			default:
        				keyStr = "null";
        				break;
        		}

        		properties.put("key", keyStr);
        		UtManager.getInstance().sendTbsEventWithInfo("fullscreen_select", properties, mActivity.getTBSInfo());
        	}
        } catch (Exception e) {

        }
    }

    /**
     * True only for a YingshiVideoManager whose current program has a charge while OK-buy is
     * enabled. The charge type must then be 5 or 3, or the buy dialog manager must report detail
     * type youkuPackage.
     */
    public boolean isOkBuyPackage() {
        ProgramRBO v = mVideoManager .getCurrentProgram();

        if (!(mVideoManager instanceof YingshiVideoManager)) {
            return false;
        }
        if (v != null && v.charge != null && isShowOkBuy) {
        	if (v.charge.chargeType == 5 || v.charge.chargeType == 3) {
        		return true;
        	}
            //合集
            YingshiVideoManager videoManager = (YingshiVideoManager) mVideoManager;
            if (videoManager.getBuyDialogManager() != null && videoManager.getBuyDialogManager().getDetailType() == TBODetailType.youkuPackage) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean canShowMenuTip() {
		return super.canShowMenuTip();
	}

    /**
     * Holds the controller weakly, so queued messages do not keep it alive. Messages that arrive
     * after it has been collected are dropped.
     */
    protected static class ControllerHandler extends Handler {
        private WeakReference<YingshiMediaController> controllerRef;

        public ControllerHandler(YingshiMediaController control) {
            controllerRef = new WeakReference<YingshiMediaController>(control);
        }

        @Override
        public void handleMessage(Message msg) {
            YingshiMediaController controller = controllerRef.get();
            if (controller != null) {
                controller.handleMessage(msg);
            }
        }
    }

    /**
     * Hides the base class's mHandler, so unqualified mHandler in this class means this handler;
     * the OK-buy path reaches the base one through super.mHandler.
     */
    YingshiMediaController.ControllerHandler mHandler = new YingshiMediaController.ControllerHandler(this);
    /**
     * Set on OK down and cleared on BACK up, only for playlists; it lets dispatchKeyEvent drop an
     * OK up press that has no matching down press.
     */
    boolean isClickDown = false;

    /**
     * Set by showOnFirstPlay and cleared once CheckSpeedTips has made its decision.
     */
    boolean needCheckSpeedTips = false;
    /**
     * Returns false in MVideo mode. While the flag is set, it clears the flag if speed tips are
     * off in config, or once the manager is ready for tips. If the controller is not disposed and
     * speed is supported, it then opens the menu on the speed focus and returns true. When the
     * manager is not yet ready, the flag stays set for a later call.
     */
    public boolean CheckSpeedTips() {
        if (mVideoManager != null && mVideoManager.getVideoView() != null && mVideoManager.getVideoView().isInMVideoMode()) {
            return false;
        }
    	if (needCheckSpeedTips) {
    		if (!DetailConfig.sNeedShowSpeedTips) {
    			needCheckSpeedTips = false;
    			return false;
    		} 
    		
    		if (mVideoManager.isReadyForTips()) {
    			needCheckSpeedTips = false;
    			if (!isDisposed && mVideoManager.isSupportPlaySpeed()) {
	    			showPlayerRecommend(MenuFocusType.FOCUS_TYPE_SPEED);
	    			return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * Opens the menu on the Dolby focus when config asks for it, the controller is not disposed
     * and the definition list qualifies.
     */
    public boolean checkDolbyTip() {
    	if (DetailConfig.sNeedShowDolbyTips && !isDisposed && dolbyDefinitionSupported()) {
    		showPlayerRecommend(MenuFocusType.FOCUS_TYPE_DOLBY);
    		return true;
    	}
    	return false;
    }
    

    /**
     * Same pattern as the Dolby check, using the 4K config flag and the HUAZHI focus.
     */
    public boolean check4KTryTip() {
        if (DetailConfig.sNeedShowTry4KTips && !isDisposed && definition4KSupported()) {
            showPlayerRecommend(MenuFocusType.FOCUS_TYPE_HUAZHI);
            return true;
        }
        return false;
    }

    /**
     * Scans the definition list for an entry whose index is 6; a null list gives false.
     */
    private boolean dolbyDefinitionSupported() {
    	List<HuazhiInfo> infos = HuazhiInfoUtil.getHuazhiInfoList(mVideoManager);
    	if (infos != null) {
    		for (int i = 0; i < infos.size(); i++) {
    			if (infos.get(i).index == 6) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Scans the definition list for an entry whose index is 4; a null list gives false.
     */
    private boolean definition4KSupported() {
        List<HuazhiInfo> infos = HuazhiInfoUtil.getHuazhiInfoList(mVideoManager);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).index == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showOnFirstPlay() {
    	if (!needHideFirstPlay){
    		if (!checkDolbyTip() && DetailConfig.sNeedShowSpeedTips && mActivity instanceof DetailFunction) {
                needCheckSpeedTips = true;
                if (MiscUtils.getDeviceLevel() < 2){
                    Logger2.debug(TAG, "showOnFirstPlay ignore");
                    return;
                }
    		    if (CheckSpeedTips()) return;
            }
            super.showOnFirstPlay();

        
            if (mSeeTaManager != null){
                mSeeTaManager.playSeeTaOnFirstPlay();
            }
    	}
        
        
    }

    /**
     * Hides, dismisses and detaches the listener before dropping the reference, so the next
     * initMenudialog builds a fresh dialog.
     */
    public void releaseMenuDialog(){
        if (mPlayerMenuDialog != null){
            mPlayerMenuDialog.hideMenu();
            mPlayerMenuDialog.dismiss();
            mPlayerMenuDialog.setMenuStateListener(null);
            mPlayerMenuDialog = null;
        }
    }

    @Override
    protected void setProgressOnSeeking(int newProgress) {
        super.setProgressOnSeeking(newProgress);
        
        if(mSeeTaManager != null){
            mSeeTaManager.onTrackingProgress(newProgress);
        }
    }

    @Override
    protected void doSeekFinished(int actualProgress) {
        super.doSeekFinished(actualProgress);
        
        if(mSeeTaManager != null){
            mSeeTaManager.onSeekFinished(actualProgress);
        }
    }

    @Override
    protected int setProgress() {
        int seekProgress = super.setProgress();
        
        if(mVideoManager.getCurrentSequence() != null && mSeeTaManager != null){
            if(!mSeekDragging){
                mSeeTaManager.setSeekProgress(seekProgress);            
            }
        }
        
        return seekProgress;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        
        if(mRoot != null){
            mSeekBarContainerView = (LinearLayout) mRoot.findViewById(R.id.media_center_id_seek_bar_container);
            if(mSeeTaManager != null){
                TextView seetaNamehotspot = (TextView) mRoot.findViewById(R.id.seeta_name_on_seek_bar);
                mSeeTaManager.bindViews(mSeekBarContainerView, mSeekbar, seetaNamehotspot);
            }
        }
    }
    
    @Override
    protected void showMenuMoreSettingTip(boolean needHide) {
        super.showMenuMoreSettingTip(needHide);

        Logger2.debug(TAG,"seeta, showMenuMoreSeetingTip");
        
        if(mSeeTaManager != null){
            mSeeTaManager.showSeeTaModeOnTopMenu(tvDanmuMenuTip, imgDanmuMenuTip);
        }
    }

    @Override
    public void onSeeTaItemSelected(SeeTaArtistData item) {
        if(mSeeTaManager != null){
            mSeeTaManager.playSeeTaMode(item, getVideoPosition());
        }
    }

    public boolean isSeeTaMode(){
        return mSeeTaManager != null && mSeeTaManager.isSeeTaMode();
    }

    public SeeTaArtistData getSelectedSeeTaArtistData() {
        return mSeeTaManager != null ? mSeeTaManager.getArtistData() : null;
    }
    
    public FullPlayerApi getMediaPlayer(){
        return mPlayer;
    }

    /**
     * For a SeeTa video, artist data is loaded asynchronously for the current video id. A returned
     * position above 0 plays that artist, while 0 or below stops SeeTa mode. The menu then
     * receives the list, and the welcome menu may open. For other videos SeeTa is destroyed and
     * the menu's SeeTa data is cleared.
     */
    public void notifyVideoPrepared(){
        if (mSeeTaManager != null){
            if (isSeeTaVideo()){
                mSeeTaManager.loadArtistData(mVideoManager.getCurrentVideoId(), new EventListener() {
                    
                    @Override
                    public void onReceive(Object result) {
                        Logger2.debug(TAG,"seeta, get seeta data on video started! result = " + result);
                        int newArtistPosition = mSeeTaManager.fetchSeeTaModeOnNewVideo(result);
                        if(newArtistPosition > 0){
                            mSeeTaManager.playSeeTaMode(mSeeTaManager.getArtistAt(newArtistPosition), getVideoPosition());
                        }else{
                            mSeeTaManager.stopSeeTaMode();
                        }
                        if (mPlayerMenuDialog != null){
                            // The result is passed to the menu as a raw List together with the
                            // chosen position.
                            mPlayerMenuDialog.updateSeeTaData((List) result, newArtistPosition);
                        }
                        
                        // The SeeTa welcome menu opens only outside boutique builds, with data
                        // present, before the welcome has been shown, outside MVideo mode, and
                        // while the menu reports normal speed.
                        if (!BoutiqueConfig.isBoutique && result != null
                                && !DetailConfig.isSeetaWelcomeShown() && !mVideoManager.getVideoView().isInMVideoMode()
                                && mPlayerMenuDialog != null && mPlayerMenuDialog.isSpeedNormal()) {
                              showPlayerRecommend(MenuFocusType.FOCUS_TYPE_SEETA);
                        }
                        
                    }
                });
            }else{
                mSeeTaManager.destroySeeTaMode();
                if (mPlayerMenuDialog != null){
                    mPlayerMenuDialog.updateSeeTaData((List) null, 0);
                }
            }
        }
    }

    /**
     * A sequence counts as SeeTa only when its seeTa field equals 1; a missing manager or sequence
     * gives false.
     */
    public boolean isSeeTaVideo() {
        if (mVideoManager != null) {
            SequenceRBO sequenceRBO = mVideoManager.getCurrentSequence();

            if (sequenceRBO != null){
                return sequenceRBO.seeTa == 1;
            }
        }
        return false;
    }
    
    public List<SeeTaArtistData> getSeeTaArtistDatas(){
        return mSeeTaManager != null ? mSeeTaManager.getArtistList() : null;
    }

    /**
     * Returns 0 when no player is attached.
     */
    public int getVideoPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns 0 when SeeTa is unavailable.
     */
    public long getTotalSectionTime(){
        return mSeeTaManager != null ? mSeeTaManager.getTotalPlayTime() : 0;
    }

    /**
     * Acts only for a PlayListVideoManager with no ad playing, definition URLs accepted by
     * HuazhiInfoUtil, and a video view whose root is a ViewGroup. A dialog built for a different
     * channel is replaced; otherwise the existing dialog refreshes its around list. The playlist's
     * controller is hidden before the menu appears.
     */
    public void showPlayerMenuDialog(MenuFocusType type) {
        Logger2.debug(TAG, "showPlayerMenuDialog: type.");
        if (mVideoManager instanceof PlayListVideoManager) {
        	PlayListVideoManager mvm = (PlayListVideoManager) mVideoManager;
        	if (isPlayingAd()) {
        		Logger2.debug(TAG, "showPlayerMenuDialog: is playing Ad.");
        	} else if (mvm == null) {
        		Logger2.debug(TAG, "showPlayerMenuDialog: mvideoManager is null.");
        	} else if (!HuazhiInfoUtil.shouldShowHuazhi(mvm.getDefinitionUrls())) {
	            Logger2.debug(TAG, "showPlayerRecommend: huazhi is empty, menu is not allowed to show.");
	        } else {
	            TVBoxVideoView video = this.mVideoManager.getVideoView();
	            if (video == null) {
	                Logger2.debug(TAG, "showPlayerRecommend: PlayList videoView is null.");
	            } else {
	                View view = video.getRootView();
	                if (!(view instanceof ViewGroup)) {
	                    Logger2.debug(TAG, "showPlayerRecommend: PlayList rootView is null.");
	                } else {
	                	try {
	                		// Example: if the dialog was built for channel index 2 and channel 5
	                		// is now playing, the dialog is dropped and the program data cleared,
	                		// so a new one is built for channel 5.
	                		if (mvm.getPlayListForm().isChannelPlaying() && mPlayerMenuDialog != null && mPlayerMenuDialog.channelBodanIndex != mvm.getPlayListForm().getChannelPlayingIndex()) {
	                			Logger2.debug(TAG, "showPlayerRecommend: setDialog null.");
	                			mvm.clearProgramRbo();
	                            mPlayerMenuDialog = null;
	                		}
	            		} catch (Exception e) {
	                        e.printStackTrace();
	                    }
	            		
	            		if(mPlayerMenuDialog == null) {
		                	mPlayerMenuDialog = new PlayerMenuDialog(mActivity, mvm, type);

	                    	if (mvm != null && mvm.getPlayListForm() != null && mvm.getPlayListForm().isChannelPlaying()) {
	                    		mPlayerMenuDialog.channelBodanIndex = mvm.getPlayListForm().getChannelPlayingIndex();
	                			Logger2.debug(TAG, "showPlayerRecommend: channelBodanIndex===="+mPlayerMenuDialog.channelBodanIndex);
	                    	}
	                    } else { //列表播放时更新
	                    	mPlayerMenuDialog.initAroundList(mvm.getProgramInfo());
	                    }
	            		
	            		if(mvm.getMediaController() != null) {
	            			mvm.getMediaController().hide(false, true);
	            		}
		    			mPlayerMenuDialog.showForPlayList(type, (ViewGroup) view);
	                }
	            }
	        }
        }
    }

    public void setShowHideListener(ShowHideListener listener) {
        mShowHideListener = listener;
    }
    
	@Override
	protected void showMenu() {
		showPlayerRecommend(MenuFocusType.FOCUS_TYPE_DEFAULT);
	}
}
