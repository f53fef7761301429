/*
 * Handles clicks and focus for the player menu's recommend-function grid. Each callback caches the
 * grid's RecommendFunctionAdapter, and a click on an enabled item dispatches on its action. Four
 * actions only move the menu focus to a sub-panel and report, while Next and FilmCycle act on the
 * player and then hide the menu. Focus changes outside touch mode go to the dialog.
 */
package com.youku.tv.detail.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.common.widget.PlayerRecFormFrameLayout;
import com.youku.tv.detail.adapter.RecommendFunctionAdapter;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.media.data.RecommendFunction;
import com.yunos.tv.playvideo.BaseVideoManager;
import com.yunos.tv.playvideo.OnItemFocusListener;
import com.yunos.tv.playvideo.PlayGlobal;

/**
 * recommendAdapter is filled only by the grid callbacks, so performRecommendClick needs one of
 * them to have run first.
 */
public class RecommendMenuListener extends OnChildViewHolderSelectedListener implements BaseGridView.OnItemClickListener, OnItemFocusListener {
    private PlayerMenuDialog menuHost;
    private PlayerRecFormFrameLayout playerRecView;
    private RecommendFunctionAdapter recommendAdapter;
    private BaseVideoManager player;

    public RecommendMenuListener(PlayerMenuDialog host, PlayerRecFormFrameLayout playerRecView) {
        this.menuHost = host;
        this.playerRecView = playerRecView;
    }

    public void setPlayer(BaseVideoManager player) {
        this.player = player;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof RecommendFunctionAdapter) {
            this.recommendAdapter = (RecommendFunctionAdapter) adapter;
        }
        performRecommendClick(position);
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder itemViewHolder, int position, int subposition, boolean focused) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof RecommendFunctionAdapter) {
            this.recommendAdapter = (RecommendFunctionAdapter) adapter;
        }
        if (!isInTouchMode()) {
            onItemFocusChanged(itemViewHolder.itemView, position, focused);
        }
    }

    @Override
    public boolean isInTouchMode() {
        return this.playerRecView != null ? this.playerRecView.isInTouchMode() : false;
    }

    public void performRecommendClick(int position) {
        if (BusinessConfig.DEBUG) {
            Logger2.debug("MenuMoreGroupItemSelectedListener", "reccommend onItemClick position:" + position);
        }
        // Nothing happens unless there is a host and the network check returns true; the hide
        // timer then restarts.
        if (this.menuHost != null && PlayGlobal.checkNetworkAndAlert(this.menuHost.getContext())) {
            this.menuHost.restartHideTimerAfterInput();
            RecommendFunction feature = (RecommendFunction) this.recommendAdapter.getItem(position);
            // Disabled features are ignored without a report.
            if (!feature.disable) {
                if (feature.action == RecommendFunction.ERecommendFunction.SpeedPlay) {
                    this.menuHost.setMenuFocus(MenuFocusType.FOCUS_TYPE_SPEED);
                    this.menuHost.reportClickEvent("recommendFunction_speedPlay", 0, this.player);
                } else if (feature.action == RecommendFunction.ERecommendFunction.HuazhiSwitch) {
                    this.menuHost.setMenuFocus(MenuFocusType.FOCUS_TYPE_HUAZHI);
                    this.menuHost.reportClickEvent("recommendFunction_huamian", 0, this.player);
                } else if (feature.action == RecommendFunction.ERecommendFunction.LanguageSwitch) {
                    this.menuHost.setMenuFocus(MenuFocusType.FOCUS_TYPE_LANGUAGE);
                    this.menuHost.reportClickEvent("recommendFunction_language", 0, this.player);
                } else if (feature.action == RecommendFunction.ERecommendFunction.SeeTa) {
                    this.menuHost.setMenuFocus(MenuFocusType.FOCUS_TYPE_SEETA);
                    this.menuHost.reportClickEvent("recommendFunction_seeta", 0, this.player);
                } else if (feature.action == RecommendFunction.ERecommendFunction.Next) {
                    // Next only acts on a YingshiVideoManager; it first turns off cycle play and
                    // does nothing more on the last episode. The report and hide below still run
                    // for other players.
                    if (this.player instanceof YingshiVideoManager) {
                        YingshiVideoManager manager = (YingshiVideoManager) this.player;
                        manager.setCyclePlay(false);
                        if (!manager.isLastEpisode()) {
                            int currentEpisodeIndex = manager.getProgress();
                            int nextEpisodeIndex = HuazhiPlayUtils.findNextFileIndex(manager.getCurrentProgram(), currentEpisodeIndex);
                            // A next file index above 0 is played directly. Otherwise a variety
                            // program moves to the next general sequence if one exists: with
                            // zongyiIndex 4 and 6 sequences it calls setVolume(5), and with
                            // zongyiIndex 5 nothing changes.
                            if (nextEpisodeIndex > 0) {
                                manager.setPositionWithFlag(nextEpisodeIndex, true);
                            } else if (JujiUtil.isZongyi(manager.getCurrentProgram())) {
                                int zongyiIndex = manager.getCurrentProgram().getZongyiIndex();
                                if (manager.getCurrentProgram().getVideoSequenceRBO_GENERAL() != null && zongyiIndex + 1 < manager.getCurrentProgram().getVideoSequenceRBO_GENERAL().size()) {
                                    manager.setVolume(zongyiIndex + 1);
                                }
                            }
                        }
                    }
                    this.menuHost.reportClickEvent("recommendFunction_next", 0, this.player);
                    this.menuHost.hideMenu();
                } else if (feature.action == RecommendFunction.ERecommendFunction.FilmCycle) {
                    if (this.player != null) {
                        // Flips the player's cycle-play flag; with no player, only the report and
                        // hide run.
                        this.player.setCyclePlay(!this.player.isCyclePlay());
                    }
                    this.menuHost.reportClickEvent("recommendFunction_filmCycle", 0, this.player);
                    this.menuHost.hideMenu();
                }
            }
        }
    }

    @Override
    public void onItemFocusChanged(View view, int position, boolean focused) {
        if (this.menuHost != null) {
            this.menuHost.updateHuazhiItem(view, position, focused);
        }
    }
}
