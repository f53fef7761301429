/*
 * Runs a timed trial of definition 4 playback for non-VIP users on top of a YingshiVideoManager.
 * startTry saves the current definition and playback position, stores the trial length in
 * tryDuration and switches definition. The player then reports progress through onPlayPosition,
 * which opens the VIP guide dialog once the position passes tryDuration while definition 4 is
 * still playing. checkTryEnd, the guide dialog's close button and the VIP purchase callback either
 * restore the saved definition and position or reload the video, and they notify the
 * TryOverListener when the trial ends. A VideoOpenVipTipManager overlay and TryTipListener text
 * show purchase prompts during the trial, and releaseVipListener detaches the VIP callback and
 * frees the overlay on the ending and dialog paths.
 */
package com.youku.tv.detail.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.player.try4k.Try4KTipDialog;
import com.yunos.tv.player.try4k.Try4KVipDialog;
import com.yunos.tv.playvideo.listener.OpenVipListener;
import com.yunos.tv.playvideo.manager.VideoOpenVipTipManager;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ResUtil;

import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/***
 * 4K试看控制: 试看计时, 试看结束弹层及VIP提示
 */
public class Try4KController {

    /**
     * Called when the trial is finished: after checkTryEnd passes the limit, after the guide
     * dialog's close button restores the saved definition, or after requestVip's callback reloads
     * the video.
     */
    public static interface TryOverListener {
        void onOver();
    }

    private static final String tag = "Try4KController_try4K";
    private Try4KTipDialog tryOverDialog = null;
    private Try4KVipDialog guideDialog = null;
    /**
     * Trial length in milliseconds, compared with the playback positions. Each startTry call
     * replaces it, and the default works out to 10 * 60 * 1000 = 600000.
     */
    private long tryDuration = 10 * 60 * 1000;  // default 10 min try
    private Context context = null;
    private YingshiVideoManager playerController = null;
    /**
     * Both stay -1 until startTry saves the values to go back to. getOldPosition clamps -1 to 0.
     */
    private int oldDefinition = -1;
    private int oldPosition = -1;
    /**
     * Last position reported by onPlayPosition while needTry holds. It is sent with the try4KOver
     * event and exposed through getTryPosition.
     */
    private int tryPosition = 0;
    /**
     * Only requestVip's callback sets this to false, and nothing sets it back. After that the
     * guide dialog, canTry and the VIP tip all stay off for this controller.
     */
    private boolean tryAvailable = true;
    /**
     * Bound to the main looper so showVipTipRunnable runs on the UI thread. stopTry clears every
     * pending callback on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public Try4KController(YingshiVideoManager playerController, Context context) {
        this.playerController = playerController;
        this.context = context;
    }

    /**
     * Takes the position in the same milliseconds as tryDuration. Example: with tryDuration
     * 600000, a position of 600001 at definition 4, in a playable non-VIP session with
     * tryAvailable still true, opens the guide dialog. A position of 600000 does not, because the
     * test is strictly greater.
     */
    public void onPlayPosition(int position) {
        if (needTry()) {
            tryPosition = position;
        }

        boolean over = position > tryDuration && playerController != null
                && playerController.getVideoView().getCurrentDefinition() == 4
                && tryAvailable && !LoginManager.instance().isOttVip()
                && playerController.isPlayable();

        if (BusinessConfig.debugEnabled) {
            Logger2.d(tag, " try long: " + tryDuration + " vip: " + LoginManager.instance().isOttVip() + " definition: " + playerController.getVideoView().getCurrentDefinition());
        }

        // Every later position past the limit reaches this line again, but showGuideDialog does
        // nothing while the dialog is already visible.
        if (over) {
            Logger2.i(tag, " show guid");
            showGuideDialog();
        }
    }

    /**
     * Same conditions as the over test in onPlayPosition without the position check, plus a null
     * check on the video view.
     */
    public boolean canTry() {
        return playerController != null && playerController.getVideoView() != null
                && playerController.getVideoView().getCurrentDefinition() == 4
                && tryAvailable && !LoginManager.instance().isOttVip()
                && playerController.isPlayable();
    }

    /***
     * 试看. 播放4K
     *
     * @param resumePlay 试看时长(毫秒)
     */
    public void startTry(long resumePlay) {

        // Definition and position must be captured before changeDefinition(4). checkTryEnd and
        // guideCloseListener restore these values.
        oldDefinition = playerController.getVideoView().getCurrentDefinition();
        oldPosition = playerController.playbackHelper();

        Logger2.i(tag, "current definition: " + oldDefinition + " current position: " + oldPosition);

        // The argument becomes the limit that onPlayPosition, isOverTry and checkTryEnd compare
        // against.
        this.tryDuration = resumePlay;
        playerController.changeDefinition(4);
        // Logs a try4K event with the trial length and -1 as the play position.
        trackTry("try4K", tryDuration, -1L);
    }

    /**
     * Each call dismisses any previous dialog, builds a new Try4KTipDialog and resets the player
     * state. The try button calls startTry with the tryPosition argument, which becomes the new
     * trial length. However the dialog is dismissed, the VIP listener is released and the video
     * view resumes if the player has started.
     */
    public void showTryOverDialog(final long tryPosition) {

        if (tryOverDialog == null) {
            tryOverDialog = new Try4KTipDialog(context);
        } else {
            tryOverDialog.dismiss();
            tryOverDialog = new Try4KTipDialog(context);
        }

        tryOverDialog.show();
        tryOverDialog.setDialogBackground(R.drawable.carousel_bg);

        if (playerController != null) {
            playerController.resetState();
        }

        tryOverDialog.setTryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startTry(tryPosition);

                // With an Activity context, the dismiss is skipped once the Activity is finishing.
                // With any other context, an exception from dismiss is caught and printed.
                if (context instanceof Activity) {
                    if (!(((Activity) context).isFinishing())) {
                        tryOverDialog.dismiss();
                    }
                } else {
                    try {
                        tryOverDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Cleared so that the next showTryOverDialog builds a new dialog without
                // dismissing this one.
                tryOverDialog = null;
            }
        });

        tryOverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                releaseVipListener();
                if (playerController != null && playerController.isStarted()) {
                    playerController.getVideoView().start();
                }
            }
        });
    }

    /**
     * Keeps one Try4KVipDialog until a button handler clears it. Listeners are attached and the
     * player is reset only when the dialog is not already showing.
     */
    public void showGuideDialog() {

        if (guideDialog == null) {
            guideDialog = new Try4KVipDialog(context);
        }

        if (!guideDialog.isShowing()) {
            guideDialog.show();
            guideDialog.setOpenVipListener(guideBuyListener);
            guideDialog.setResumePlayListener(guideCloseListener);

            if (playerController != null) {
                playerController.resetState();
            }
        }
    }

    /***
     * 试看播放结束后检查播放位置. 超过试看时长则恢复原清晰度和位置, 否则继续播放
     *
     * 返回false表示需要重新播放
     */
    public boolean checkTryEnd() {

        int cp = -1;
        if (playerController != null) {
            cp = playerController.playbackHelper();
        }

        releaseVipListener();

        Logger2.i(tag, " try over cur: " + cp);

        // Past the limit, the code goes back to the saved position and then the saved definition.
        // Example: with tryDuration 600000, cp 600500 restores them, while cp 300000 keeps the
        // trial running and shows the VIP tip.
        if (cp > tryDuration) {
            playerController.setNewMalvPosition(oldPosition);
            playerController.changeDefinition(oldDefinition);
            if (overListener != null) overListener.onOver();
        } else {
            // When the player has not started or has no video view, returning false leaves the
            // caller to start playback again.
            if (!playerController.isStarted() || playerController.getVideoView() == null) {
                Logger2.i(tag, " play again for try4k");
                return false;
            } else {
                playerController.getVideoView().start();
                // 这里显示出vip tip
                showVipTip(playerController.isFullScreen());
            }
        }
        return true;
    }

    /***
     * 判断是否需要试看
     */
    public boolean needTry() {
        // The program test reduces to free4k or try4k > 0, together with not isVip and definition
        // 4. Example: free4k false and try4k 0 gives false.
        boolean ret = false;
        if (playerController != null && playerController.getCurrentProgram() != null
                && !playerController.getCurrentProgram().isVip()
                && ((!playerController.getCurrentProgram().free4k && playerController.getCurrentProgram().try4k > 0)
                    || playerController.getCurrentProgram().free4k)
                && playerController.getVideoView() != null
                && playerController.getVideoView().getCurrentDefinition() == 4) {
            ret = true;
        }
        Logger2.i(tag, " need try: " + ret);
        return ret;
    }

    /**
     * Strictly greater, so a position equal to tryDuration is still inside the trial.
     */
    public boolean isOverTry(long position) {
        return (position > tryDuration);
    }

    /**
     * Clamped so the unset value -1 is returned as 0.
     */
    public int getOldPosition() {
        return Math.max(0, oldPosition);
    }

    public int getTryPosition() {
        return Math.max(0, tryPosition);
    }

    /**
     * Reports try4KOver with the trial length and the last trial position, cancels any pending VIP
     * tip show, then releases the VIP listener and the overlay.
     */
    public void stopTry() {
        trackTry("try4KOver", tryDuration, tryPosition);
        handler.removeCallbacksAndMessages(null);
        releaseVipListener();
    }

    /**
     * Each step is null-checked, so a second call only clears the player's listener again. The
     * overlay is released and dropped, so showVipTip builds a new one next time.
     */
    private void releaseVipListener() {
        if(playerController != null) {
            playerController.setOpenVipListener(null);
            if (BusinessCommonConfig.debugMode) {
                Logger2.i(tag, "releaseOpenVip VideoManager.setOpenVipListener null");
            }
        }
        if(vipTipManager != null) {
            vipTipManager.release();
            vipTipManager = null;
        }
    }

    /**
     * Close button on the guide dialog. The VIP callback is detached first, then the saved
     * position is set before switching back to the saved definition. The dialog reference is
     * cleared so showGuideDialog creates a fresh dialog.
     */
    private View.OnClickListener guideCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            releaseVipListener();

            playerController.setNewMalvPosition(oldPosition);
            playerController.changeDefinition(oldDefinition);
            guideDialog.dismiss();
            guideDialog = null;
            if (overListener != null) overListener.onOver();
        }
    };

    /**
     * Buy button on the guide dialog. It registers a fresh VIP callback through requestVip, then
     * opens the QR purchase screen with autoclose set. When charge is missing, the package id
     * passed is null and goldenUpgradeDiamondEnable is false. An exception from opening the screen
     * is only logged, and the dialog is dismissed either way.
     */
    private View.OnClickListener guideBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            releaseVipListener();
            requestVip();

            try {
                Map<String, String> map = new HashMap<>(5);
                map.put("autoclose", "true");
                DetailBuyManager.startQRCodeActivity(playerController.getVideoActivity(), playerController.getVideoTbsInfo(),
                        playerController.getCurrentProgram().charge != null ? playerController.getCurrentProgram().charge.packageId : null, "5",
                        playerController.getCurrentProgram().charge != null ? playerController.getCurrentProgram().charge.goldenUpgradeDiamondEnable : false,
                        playerController.getCurrentProgram(), map);
            } catch (Exception e) {
                Logger2.e(tag, "setPlayHuazhi e:" + e.toString());
            }
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
                guideDialog = null;
            }
        }
    };

    /*
     * try over listener
     */
    private TryOverListener overListener = null;
    /**
     * Receives the small-window trial text built in showVipTip.
     */
    private TryTipListener tipListener = null;

    /**
     * Created lazily in showVipTip and released and nulled by releaseVipListener.
     */
    private VideoOpenVipTipManager vipTipManager;
    /**
     * Posted with a delay by showVipTip. It checks canShowVipTip again when it runs, because the
     * media controller state can change during the delay, and on showing it also turns on the
     * media controller's OK-to-buy flag.
     */
    Runnable showVipTipRunnable = new Runnable() {
        @Override
        public void run() {
            if(vipTipManager != null && canShowVipTip()) {
                vipTipManager.show();
                if (playerController != null && playerController.getMediaController() != null) {
                    playerController.getMediaController().setShowOkBuy(true);
                }
            }
        }
    };

    /**
     * Does nothing when the program is free4k for a non-VIP user, when the trial was ended by a
     * VIP result, or when the media controller is showing. In full screen it schedules the
     * overlay; otherwise it cancels and hides it. When the player is not full screen, by argument
     * or by state, and is playable, it also sends the trial text to tipListener.
     */
    public void showVipTip(boolean isFullScreen) {
        Logger2.i(tag, " show vvip: " + isFullScreen);

        boolean isFree4K = playerController != null && playerController.getCurrentProgram() != null
                && playerController.getCurrentProgram().free4k
                && !LoginManager.instance().isOttVip();

        Logger2.i(tag, " free 4k: " + isFree4K);

        if (!isFree4K && tryAvailable && canShowVipTip()) {
            boolean showSuccess = isFullScreen && playerController != null && playerController.isPlayable() && playerController.isFullScreen();

            if (showSuccess) {
                // 500 ms when the overlay already exists, raised to 1000 ms when it is built in
                // this call.
                long delay = 500;
                TextView vipTipText = null;
                if (vipTipManager == null) {
                    vipTipManager = new VideoOpenVipTipManager(context);
                    vipTipManager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger2.i(tag, " on click");
                        }
                    });
                    vipTipManager.setDefaultAnimationDuration(500);
                    vipTipManager.setShowAnimatorParams(null, -1, -1);
                    vipTipManager.setHideAnimatorParams(null, -1, -1);

                    View buyBtn = vipTipManager.findViewById(R.id.ok_to_open_vip_img);
                    vipTipText = (TextView) vipTipManager.findViewById(R.id.ok_to_open_vip_txt);
                    // The buy image is hidden and the text forced to white only on a newly built
                    // overlay.
                    if (buyBtn != null) buyBtn.setVisibility(View.GONE);
                    if (vipTipText != null) vipTipText.setTextColor(0xFFFFFFFF);

                    delay = 1000;
                } else {
                    vipTipText = (TextView) vipTipManager.findViewById(R.id.ok_to_open_vip_txt);
                }



                // An overlay that is already attached is left as it is. The method returns here,
                // so the small-window text below is skipped too.
                if (vipTipManager.getIsViewAdded()) {
                    return;
                }

                String open = "";
                String btnTip = "";
                // Logged-in users get upgrade or buy wording depending on
                // goldenUpgradeDiamondEnable, and with no charge info both strings stay empty.
                // Logged-out users get fixed text.
                if (LoginManager.instance().isLogin()) {
                    if (playerController != null && playerController.getCurrentProgram() != null && playerController.getCurrentProgram().charge != null) {
                        if (playerController.getCurrentProgram().charge.goldenUpgradeDiamondEnable) {
                            open = ResUtil.getString(R.string.try_4k_upgrade_vip_txt);
                            btnTip = ResUtil.getString(R.string.try_4k_upgrade_vip_btn_txt);
                        } else {
                            open = ResUtil.getString(R.string.try_4k_buy_vip_txt);
                            btnTip = ResUtil.getString(R.string.try_4k_buy_vip_btn_txt);
                        }
                    }
                    vipTipManager.setOpenInfo(open, btnTip);
                } else {
                    vipTipManager.setOpenInfo("正在免费试看极清4K 开通VIP不限时畅享", "开通VIP");
                }
                // Attaches the VIP callback, so a later VIP result ends the trial through
                // requestVip's handler.
                requestVip();

                if (vipTipText != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)vipTipText.getLayoutParams();
                    params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.yingshi_dp_16);
                    params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.yingshi_dp_8);
                    vipTipText.setLayoutParams(params);
                }

                // Removing the callback before posting keeps at most one show pending.
                handler.removeCallbacks(showVipTipRunnable);
                handler.postDelayed(showVipTipRunnable, delay);
            } else if(vipTipManager != null) {
                handler.removeCallbacks(showVipTipRunnable);
                vipTipManager.hide();
                if (playerController != null && playerController.getMediaController() != null) {
                    playerController.getMediaController().setShowOkBuy(false);
                }
            }

            boolean smallWindow = playerController != null && (!isFullScreen || !playerController.isFullScreen()) && playerController.isPlayable();
            Logger2.i(tag, " need show try tip: " + smallWindow + " listener: " + tipListener);
            if (smallWindow && tipListener != null) {
                // Minutes by integer division: 600000 ms gives 10 and 90000 ms gives 1. Anything
                // under 60000 gives 0, which is shown as 10. A logged-in user with no charge info
                // leaves tipText null, and the listener receives that null.
                long min = tryDuration/1000/60;
                String tipText = null;
                if (LoginManager.instance().isLogin()) {
                    if (playerController != null && playerController.getCurrentProgram() != null
                            && playerController.getCurrentProgram().charge != null) {
                        if (playerController.getCurrentProgram().charge.goldenUpgradeDiamondEnable) {
                            tipText = String.format(context.getResources().getString(R.string.try_4k_small_window_upgrade_tip), String.valueOf(min > 0 ? min : 10));
                        } else {
                            tipText = String.format(context.getResources().getString(R.string.try_4k_small_window_buy_tip), String.valueOf(min > 0 ? min : 10));
                        }
                    }
                } else {
                    tipText = String.format(context.getResources().getString(R.string.try_4k_small_window_tip), String.valueOf(min > 0 ? min : 10));
                }
                tipListener.onTipText(tipText);
            }
        } else {
            Logger2.i(tag, " current is free 4k");
        }
    }

    /**
     * False with no player or no media controller, and while the media controller is showing.
     */
    private boolean canShowVipTip() {
        return playerController != null && playerController.getMediaController() != null && !playerController.getMediaController().isShowing();
    }

    public void setTipListener(TryTipListener listener) {
        this.tipListener = listener;
    }

    public void setOverListener(TryOverListener listener) {
        this.overListener = listener;
    }

    /**
     * Replaces the player's VIP callback. On any result the trial is marked unavailable, and a
     * success also saves index 4 through HuazhiPlayUtils. The video is then cleared and, unless
     * the player reports isUnfullscreenNotPlay, reloaded. Finally the callback removes itself and
     * the TryOverListener is told.
     */
    private void requestVip() {
        playerController.setOpenVipListener(new OpenVipListener<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                Logger2.d(tag, "onVipResult result=" + success + ",isFullScreen=" + (playerController == null ? false : playerController.isFullScreen()) + ",isConfigUnFullScreenNotPlay=" + YingshiConfig.isSmallWindowPlayable(playerController.getCurrentProgram()));
                tryAvailable = false;
                if (success) {
                    HuazhiPlayUtils.saveLastIndex(4);
                }
                if (playerController != null) {
                    playerController.clearVideo();
                    playerController.hideSubtitle();
                    if(!playerController.isUnfullscreenNotPlay()) {
                        playerController.notifyVideoChanged();
                    }
                    playerController.setOpenVipListener(null);
                    if (overListener != null) overListener.onOver();
                }
            }
        });
    }

    /**
     * Sends a UT event with the given id on page try4K_Page, using the second argument as tryLong
     * and the third as tryPosition. Failures are only logged.
     */
    private void trackTry(String type, long tryPosition, long playPosition) {
        try {
            Map<String, String> tMap = new HashMap<>();
            tMap.put("tryLong", String.valueOf(tryPosition));
            tMap.put("tryPosition", String.valueOf(playPosition));
            UTArgs utArgs = new UTArgs(tMap);
            utArgs.setEventId(type);
            utArgs.setPageName("try4K_Page");
            UtManager.getInstance().sendEvent(utArgs);
        } catch (Exception e) {
            Logger2.e(tag, "PlayerTrack:commitTry4KEvent  error");
        }
    }

}
