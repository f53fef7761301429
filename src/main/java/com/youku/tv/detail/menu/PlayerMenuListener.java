/*
 * Handles clicks and focus for the player menu's feature grid. Each callback caches the grid's
 * PlayerMenuAdapter. A click then dispatches on the clicked item's id to toggle the screen mode,
 * toggle trailers, send a tip-off report in the background, or open another screen by URI, and
 * afterwards hides the menu. Focus changes outside touch mode go to the dialog's updateHuazhiItem.
 * setPlayer supplies the player that the screen-mode, trailer and report features read, and the
 * menu host provides the context, handler posting and event reporting.
 */
package com.youku.tv.detail.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.yunos.tv.util.MapUtils;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.common.widget.PlayerRecFormFrameLayout;
import com.youku.tv.detail.adapter.PlayerMenuAdapter;
import com.youku.tv.detail.dao.PlayListMTopDao;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.detail.manager.DetailPlayVideoManager;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.uikit.utils.ReserveUris;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.playvideo.BaseVideoManager;
import com.yunos.tv.playvideo.OnItemFocusListener;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.util.DeviceInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * recommendAdapter is filled only by the two grid callbacks, so performItemClick needs one of them
 * to have run first.
 */
public class PlayerMenuListener extends OnChildViewHolderSelectedListener implements BaseGridView.OnItemClickListener, OnItemFocusListener {
    private PlayerMenuDialog menuHost;
    private PlayerRecFormFrameLayout playerRecView;
    private PlayerMenuAdapter recommendAdapter;
    private BaseVideoManager player;

    public PlayerMenuListener(PlayerMenuDialog host, PlayerRecFormFrameLayout playerRecView) {
        this.menuHost = host;
        this.playerRecView = playerRecView;
    }

    public void setPlayer(BaseVideoManager player) {
        this.player = player;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof PlayerMenuAdapter) {
            this.recommendAdapter = (PlayerMenuAdapter) adapter;
        }
        performItemClick(position);
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder itemViewHolder, int position, int subposition, boolean focused) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof PlayerMenuAdapter) {
            this.recommendAdapter = (PlayerMenuAdapter) adapter;
        }
        // Focus styling is forwarded only outside touch mode.
        if (!isInTouchMode()) {
            onItemFocusChanged(itemViewHolder.itemView, position, focused);
        }
    }

    @Override
    public boolean isInTouchMode() {
        // With no view, the listener counts as not in touch mode.
        return this.playerRecView != null ? this.playerRecView.isInTouchMode() : false;
    }

    public void performItemClick(int position) {
        boolean enabled = true;
        if (BusinessConfig.DEBUG) {
            Logger2.debug("MenuMoreGroupItemSelectedListener", "reccommend onItemClick position:" + position);
        }
        // Nothing happens unless there is a host and the network check returns true; the hide
        // timer then restarts before dispatching.
        if (this.menuHost != null && PlayGlobal.checkNetworkAndAlert(this.menuHost.getContext())) {
            this.menuHost.restartHideTimerAfterInput();
            PlayerMenuAdapter.MenuItem feature = (PlayerMenuAdapter.MenuItem) this.recommendAdapter.getItem(position);
            // The new mode is the opposite of the item's checked state: checked gives 0 and
            // unchecked gives 1. The mode is applied to the player, stored through QualityUtils,
            // and the stored ratio is reported.
            if (feature.id == 268431364) {
                int screenMode;
                if (feature.checked) {
                    screenMode = 0;
                } else {
                    screenMode = 1;
                }
                if (this.player != null) {
                    this.player.applyScreenMode(screenMode);
                }
                QualityUtils.setRatio(screenMode);
                if (this.menuHost != null) {
                    this.menuHost.reportClickEvent("screenAdjust_huamian", QualityUtils.getRatio(), this.player);
                }
            } else if (feature.id == 268431365) {
                // A checked item turns trailers off and an unchecked one turns them on, and then
                // the player's setting listener is told about the change.
                if (feature.checked) {
                    enabled = false;
                }
                HuazhiPlayUtils.setTrailerEnabled(enabled);
                if (!(this.player == null || this.player.getPlaySettingListener() == null)) {
                    this.player.getPlaySettingListener().onSettingChanged();
                }
                if (this.menuHost != null) {
                    this.menuHost.reportTabChange(HuazhiPlayUtils.isTrailerEnabled(), this.player);
                }
            } else if (feature.id == 268431366) {
                // The tip-off request runs on the background executor. The response is checked
                // only by substring matches, and the two flags pick one of three toasts:
                // submission failed, handled, or submitted but not handled.
                BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
                    @Override
                    public void execute() {
                        try {
                            String name = LoginManager.instance().getYoukuName();
                            String id = LoginManager.instance().getYoukuID();
                            boolean isSubmitSucc = false;
                            boolean isHandleSucc = false;
                            String infoString = PlayerMenuListener.this.buildReportInfo();
                            // A null login name or id is sent as an empty string.
                            String reportString = PlayListMTopDao.reportTipOff(PlayerMenuListener.this.getCurrentVideoId(), name == null ? "" : name, id == null ? "" : id, "", infoString);
                            if (!TextUtils.isEmpty(reportString) && reportString.contains("\"SUCCESS::\u8c03\u7528\u6210\u529f\"")) {
                                isSubmitSucc = true;
                            }
                            if (!TextUtils.isEmpty(reportString) && reportString.contains("\"result\":\"1\"")) {
                                isHandleSucc = true;
                            }
                            // Copied into finals so the posted Runnable can read them.
                            final boolean finalIsSubmitSucc = isSubmitSucc;
                            final boolean finalIsHandleSucc = isHandleSucc;
                            if (PlayerMenuListener.this.menuHost != null) {
                                // The toasts are posted through the host's handler rather than
                                // shown from the background task.
                                PlayerMenuListener.this.menuHost.postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!finalIsSubmitSucc) {
                                            Toast.makeText(PlayerMenuListener.this.menuHost.getContext(), "\u4e3e\u62a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~", 1).show();
                                        } else if (finalIsHandleSucc) {
                                            Toast.makeText(PlayerMenuListener.this.menuHost.getContext(), "\u4e3e\u62a5\u6210\u529f,\u6211\u4eec\u4f1a\u5c3d\u5feb\u5904\u7406~", 1).show();
                                        } else {
                                            Toast.makeText(PlayerMenuListener.this.menuHost.getContext(), "\u60a8\u5df2\u4e3e\u62a5\uff0c\u5904\u7406\u4e2d~", 1).show();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            PlayerMenuListener.this.menuHost.postToHandler(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PlayerMenuListener.this.menuHost.getContext(), "\u4e3e\u62a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~", 1).show();
                                }
                            });
                        }
                    }
                });
                // Runs right away on the calling thread, without waiting for the tip-off result.
                reportNotGood();
            } else if (feature.id == 268431361) {
                startActivityByUri("yunostv_yingshi://yingshi_home?tabId=default&show_welcome=false");
                if (this.menuHost != null) {
                    this.menuHost.reportClickEvent("playerMenu_home", 0, this.player);
                }
            } else if (feature.id == 268431362) {
                startActivityByUri("yunostv_yingshi://search");
                if (this.menuHost != null) {
                    this.menuHost.reportClickEvent("playerMenu_search", 0, this.player);
                }
            } else if (feature.id == 268431363) {
                startActivityByUri(ReserveUris.URI_MY_HISTORY);
                if (this.menuHost != null) {
                    this.menuHost.reportClickEvent("playerMenu_his", 0, this.player);
                }
            } else if (feature.id == 268431367) {
                startActivityByUri("yunostv_yingshi://userfeedback");
                if (this.menuHost != null) {
                    this.menuHost.reportClickEvent("playerMenu_feedback", 0, this.player);
                }
            }
            // The menu is hidden after every click that gets past the network check, including ids
            // that match no branch.
            this.menuHost.hideMenu();
        }
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. Any
     * failure is only logged.
     */
    private void startActivityByUri(String uri) {
        try {
            Context context = this.menuHost.getContext();
            Intent intent = ReserveUris.getIntentFromUri(uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.w("PlayerMenu", "start failed", e);
        }
    }

    /**
     * For a DetailPlayVideoManager with play-list info, the play-list video id wins over the
     * player's own id.
     */
    private String getCurrentVideoId() {
        String videoId = this.player.getVideoId();
        if (!(this.player instanceof DetailPlayVideoManager)) {
            return videoId;
        }
        PlayListVideoInfo videoInfo = ((DetailPlayVideoManager) this.player).getPlayListInfo();
        if (videoInfo != null) {
            return videoInfo.videoId;
        }
        return videoId;
    }

    /**
     * Tries the current program's id first, then the play-list program id, and falls back to an
     * empty string.
     */
    private String getProgramId() {
        if (this.player.getCurrentProgram() != null) {
            return this.player.getCurrentProgram().getProgramId();
        }
        if (this.player instanceof DetailPlayVideoManager) {
            PlayListVideoInfo videoInfo = ((DetailPlayVideoManager) this.player).getPlayListInfo();
            if (videoInfo != null) {
                return videoInfo.programId;
            }
        }
        return "";
    }

    public void reportNotGood() {
        // Skipped entirely when no player has been set.
        if (this.player != null) {
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            MapUtils.safePut(params, "program_id", getProgramId());
            MapUtils.safePut(params, "uuid", DeviceInfo.getUUID());
            if (this.menuHost != null) {
                this.menuHost.sendUtEvent("NotGoodReport", this.player, params);
            }
        }
    }

    /**
     * Builds a colon-separated line from the app name, OS release, device model, network type, the
     * fixed page name, the app version name and a fixed label, with some fields left empty between
     * the double colons.
     */
    private String buildReportInfo() {
        StringBuilder infoBuilder = new StringBuilder(BusinessConfig.getAppName());
        infoBuilder.append(":").append(Build.VERSION.RELEASE).append(":").append(DeviceInfo.getDeviceModel()).append("::").append(getNetworkType()).append("::").append("::").append("yingshi_detail").append("::").append(BusinessConfig.getVersionName(BusinessConfig.getApplicationContext())).append("::").append("ott_\u4e3e\u62a5");
        return infoBuilder.toString();
    }

    private String getNetworkType() {
        int type = NetworkMonitor.getNetworkType(BusinessConfig.getApplicationContext());
        // Type 9 is reported as WIRED, type 1 as WIFI, and any other value as other.
        if (type == 9) {
            return "WIRED";
        }
        return type == 1 ? "WIFI" : "other";
    }

    @Override
    public void onItemFocusChanged(View view, int position, boolean focused) {
        if (this.menuHost != null) {
            this.menuHost.updateHuazhiItem(view, position, focused);
        }
    }
}
