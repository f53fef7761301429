/*
 * Turns voice-command messages on the video detail page into player actions. handleAsrMessage
 * switches on msg.what to resume, pause, prepare, stop, seek, select an episode, or change aspect
 * ratio or definition, with any argument carried in msg.obj. Aspect ratio and definition words are
 * matched by their position in fixed word lists, and that position is the index passed to the
 * player and to stored settings. Seek time and a paused flag are plain fields that callers set and
 * read.
 */
package com.youku.tv.detail.asr;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.youku.raptor.framework.handler.UiHandler;
import com.youku.tv.detail.manager.DetailBtnLayManager;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.yunos.tv.alitvasr.common.ASRBaseCommandManager;
import com.yunos.tv.alitvasrsdk.AppContextType;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.playvideo.VideoManager;

public class VideoDetailAsrManager extends ASRBaseCommandManager {

    public static String selectFilmClipsCommand = "/select_film_clips";
    public static String speedupCommand = "/speedup";

    private VideoManager videoPlayer;
    private PlayerHolder playerHolder;
    private DetailBtnLayManager btnLayManager;
    private UiHandler uiHandler;


    private static String exitCommand = "/Exit";
    private static String backCommand = "/Back";
    private boolean aiAsrMode = false;
    private int seekTime = -1;
    private boolean asrPaused = false;
    boolean farMic = false;

    /**
     * Position in this list is the ratio index, normal 0 and full 1, compared with
     * QualityUtils.getRatio and passed to setRatio.
     */
    private java.util.ArrayList<String> mAspectRatioCommands = new java.util.ArrayList<String>(java.util.Arrays.asList(new String[]{"normal", "full"}));

    private java.util.ArrayList<String> mAspectRatiosCN = new java.util.ArrayList<String>(java.util.Arrays.asList(new String[]{"原始比例", "全屏"}));

    /**
     * Position is the definition index used both for the player and for the videoUrls lookup; 720
     * and 720p are separate entries with indices 1 and 2.
     */
    private java.util.ArrayList<String> mDefinitionCommands = new java.util.ArrayList<String>(java.util.Arrays.asList(new String[]{"标清", "720", "720p", "1080p", "4k"}));

    private java.util.ArrayList<String> mDefinitionCN = new java.util.ArrayList<String>(java.util.Arrays.asList(new String[]{"标清", "高清", "720p", "1080p", "4k"}));

    public VideoDetailAsrManager(VideoManager player, DetailBtnLayManager btnLayManager, UiHandler handler) {
        // The base manager is built with the application context, not an activity.
        super(BusinessConfig.getApplication());
        videoPlayer = player;
        playerHolder = new PlayerHolder(player);
        this.btnLayManager = btnLayManager;
        uiHandler = handler;
    }

    public void setAiAsr(boolean isAiASR) {
        if (BusinessConfig.DEBUG) {
            Log.d("ASRVideoDetailManager", "setIsAiASR==" + isAiASR);
        }
        aiAsrMode = isAiASR;
    }

    public boolean isAiAsr() {
        return aiAsrMode;
    }

    public void handleAsrMessage(Message msg) {
        // Nothing happens without a message or a player; each case casts msg.obj to its expected
        // type, so a wrong type throws ClassCastException.
        if (msg != null && videoPlayer != null) {
            switch (msg.what) {
                case 512:
                    videoPlayer.resumeVideo();
                    break;
                case 513:
                    videoPlayer.onPauseHdmi();
                    break;
                case 515:
                    if (btnLayManager != null) {
                        btnLayManager.processSimKeyClick(4);
                    }
                    break;
                case 517:
                    if (videoPlayer instanceof YingshiVideoManager) {
                        ((YingshiVideoManager) videoPlayer).prepareMedia();
                        // After preparing, message 512 is queued on the UI handler with a 500 ms
                        // delay.
                        uiHandler.sendEmptyMessageDelayed(512, 500);
                    }
                    break;
                case 518:
                    if (videoPlayer instanceof YingshiVideoManager) {
                        YingshiVideoManager player = (YingshiVideoManager)videoPlayer;
                        player.stopPlaybackSafely();
                        player.getMediaController().hide(false, true);
                        player.setFullScreen(false);
                    }
                    break;
                case 520:
                    long seekto = ((Long) msg.obj).longValue();
                    // A paused player is resumed before seeking so playback continues from the new
                    // position.
                    if (videoPlayer.isVideoPaused()) {
                        videoPlayer.resumeVideo();
                    }
                    videoPlayer.seekTo(seekto);
                    break;
                case 519:
                    // The spoken number is 1-based; subtracting one gives the list index, e.g. obj
                    // 3 selects index 2, while obj 0 gives -1, which selectChapter does not act
                    // on.
                    int index = ((Integer) msg.obj).intValue() - 1;
                    selectChapter(index);
                    break;
                case 528:
                    selectAspectRatio((String) msg.obj);
                    break;
                case 521:
                    selectDefinition((String) msg.obj);
                    break;
                case 530:
                    if (videoPlayer instanceof YingshiVideoManager) {
                        YingshiVideoManager yingshiVideoManager = (YingshiVideoManager) videoPlayer;

                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void selectChapter(int index) {
        Logger2.debug("ASRVideoDetailManager", "selectChapter, index=" + index);
        if (index <= -1) {
            if (videoPlayer.isFullScreen()) {
            }
        } else {
            // Variety shows compare against the program's zongyi index, others against the
            // player's selected index; in both cases nothing changes when the requested index is
            // already current.
            if (JujiUtil.isZongyi(videoPlayer.getProgram())) {
                int selectePos = videoPlayer.getProgram().getZongyiIndex();
                Logger2.debug("ASRVideoDetailManager", "selectChapter selectePos =" + selectePos);
                if (selectePos != index && videoPlayer instanceof YingshiVideoManager) {
                    YingshiVideoManager yingshiVideoManager = (YingshiVideoManager) videoPlayer;
                    yingshiVideoManager.setVolume(index);
                    yingshiVideoManager.updateSelection(0);
                }
            } else {
                if (videoPlayer instanceof YingshiVideoManager) {
                    int selectePos = videoPlayer.getSelectedIndex();
                    Logger2.debug("ASRVideoDetailManager", "selectChapter selectePos =" + selectePos);
                    if (selectePos != index && videoPlayer instanceof YingshiVideoManager) {
                        YingshiVideoManager yingshiVideoManager = (YingshiVideoManager) videoPlayer;
                        yingshiVideoManager.setSpeedLevel(index);
                        // Marks the switch as voice-triggered and auto-playing before any position
                        // change.
                        yingshiVideoManager.setFromAsr(true);
                        yingshiVideoManager.setAutoPlay(true);
                        // With the cover shown a forced login starts instead of a position switch;
                        // the selection is updated either way.
                        if (yingshiVideoManager.isCoverShown()) {
                            LoginManager.instance().forceLogin(videoPlayer.getActivity(), "yingshi_detail_asr");
                        } else {
                            yingshiVideoManager.setPositionWithFlag(index, true);
                        }
                        yingshiVideoManager.updateSelection(index);
                    }
                }
            }
        }
    }

    private void selectAspectRatio(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Applies only when the word is in the list and differs from the stored ratio, e.g.
            // "full" gives 1 and is applied only if getRatio is not 1; the player changes first,
            // then the choice is persisted.
            int userIndex = QualityUtils.getRatio();
            int index = mAspectRatioCommands.indexOf(text);
            Logger2.debug("ASRVideoDetailManager", "selectAspectRatio index:" + index + " userIndex=" + userIndex);
            if (index >= 0 && userIndex != index) {
                videoPlayer.setRatio(index);
                QualityUtils.setRatio(index);
            }
        }
    }

    private void selectDefinition(String text) {
        if (!TextUtils.isEmpty(text) && videoPlayer != null) {
            // The default 1 is never compared: a null program leaves urls null and the method
            // returns early.
            int userIndex = 1;
            String[] urls = null;
            if (videoPlayer.getProgram() != null) {
                userIndex = HuazhiPlayUtils.chooseIndex(videoPlayer.getProgram());
                urls = videoPlayer.getProgram().videoUrls;
            }
            if (urls == null) {
                Logger2.error("ASRVideoDetailManager", "videoUrls null index:");
                return;
            }

            int index = mDefinitionCommands.indexOf(text);
            Logger2.debug("ASRVideoDetailManager", "selectDefinition index:" + index + " userIndex=" + userIndex);
            // e.g. "1080p" gives index 3, which is applied only if the current index is not 3 and
            // urls[3] is non-empty.
            if (userIndex != index && index >= 0 && index < mDefinitionCommands.size() && isDefinitionAvailable(text, urls)) {
                HuazhiPlayUtils.setPlayHuazhi(videoPlayer, index);
                // The animation checks use the index reported by getLastIndex after the switch,
                // not the requested one.
                int codeRate = HuazhiPlayUtils.getLastIndex();
                if (videoPlayer != null && videoPlayer.getProgram() != null && codeRate != 4 && HuazhiPlayUtils.needsBuy(codeRate, videoPlayer.getProgram()) && videoPlayer.getVideoView() != null && videoPlayer.getMediaController().getMediaCenterView() instanceof MediaCenterView) {
                    // A missing property defaults to "true"; any other value, compared
                    // case-insensitively, turns the animation off.
                    boolean is_show = "true".equalsIgnoreCase(DeviceInfo.getProperty("is_show_huazhi_animation", "true"));
                    Log.i("ASRVideoDetailManager", "is_show_huazhi_animation:" + is_show);
                    if (is_show) {
                        ((MediaCenterView) videoPlayer.getMediaController().getMediaCenterView()).showSwitchAnimation(codeRate);
                    }
                }
            }
        }
    }

    /**
     * Requires at least six URL slots and a non-empty URL at the word's index; an unknown word
     * fails the indexOf check before the array is read.
     */
    private boolean isDefinitionAvailable(String text, String[] urls) {
        //视频清晰度数据是否可用，也要和文案动态匹配列表相同
        return (videoPlayer != null && urls != null && urls.length >= 6 && mDefinitionCommands.indexOf(text) != -1 && !TextUtils.isEmpty(urls[mDefinitionCommands.indexOf(text)]));
    }

    public Bundle updateAppScene(AppContextType.SceneType sceneType) {
        if (BusinessConfig.DEBUG) {
            Log.d("ASRVideoDetailManager", "updateAppScene sceneType = " + sceneType + " isFarMic = ");
        }
        // Returns a new empty Bundle for every scene type; the scene appears only in the debug
        // log.
        return new Bundle();
    }

    public boolean isAsrAvailable() {
        // Availability is decided by the account manager, not by this class's own flags.
        return AccountManager.getInstance().isAsrSupported();
    }

    public void setSeekTime(boolean act, int seekType, int seekTime){
        // Only seekTime is stored; act and seekType are accepted but not kept.
        this.seekTime = seekTime;
    }

    public int getSeekTime(){
        Logger2.debug("ASRVideoDetailManager", "seekTime==" + seekTime);
        // Stays -1 until setSeekTime is called.
        return seekTime;
    }

    public boolean isAsrPaused(){
        Logger2.debug("ASRVideoDetailManager", "getAsrPause==" + asrPaused);
        return asrPaused;
    }

    public void setAsrPaused(boolean isPaused){
        Logger2.debug("ASRVideoDetailManager", "setAsrPause==" + isPaused);
        // Only stored and returned by isAsrPaused; no method here changes playback based on it.
        asrPaused = isPaused;
    }
}
