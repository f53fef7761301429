/*
 * Abstract base for a video-ad overlay that draws countdown, skip, VIP and detail hints over the
 * player and turns remote-control keys into ad actions. setAdvInfo loads the ad list, sums its
 * durations and finds the skip point, and loadFirstAdItem picks the head item. After that, each
 * updateCountDown call recomputes the remaining time and redraws the layout that matches the
 * player's full, float or small screen. Through checkAdProgress it also drops finished items and
 * drives exposure reports and the trade popup. The canClick flags set while drawing decide which
 * keys handleAdKeyEvent consumes, and it consumes keys only while playState is 7 or 8.
 */
package com.zalmefen.ad.overlay;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.monitor.EventMonitorInfo;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.api.AdPlugin;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.constant.AdUiConfig;
import com.zalmefen.ad.device.UrlUtils;
import com.zalmefen.ad.device.ViewUtils;
import com.zalmefen.ad.device.report.AdReporter;
import com.zalmefen.ad.device.vip.VipTipsFormatter;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.VipTips;
import com.zalmefen.ad.trade.TradeAdEntity;
import com.zalmefen.ad.trade.TradeAdManager;
import com.zalmefen.ad.trade.TradeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public abstract class AdOverlayPlugin extends AdPlugin {
    /**
     * Created on the first trade-ad item in showPopup, then reset and nulled by releasePopup; null
     * means no popup exists, and every caller checks for that.
     */
    private TradeAdManager popupController;
    private Context context;
    AdConfig player;
    ViewGroup parentView;
    AdListener adListener;
    int pluginType;

    /**
     * Builds the overlay view right away, so parentView must be non-null; the context is kept for
     * direct navigation in clickOkSeeDetail.
     */
    public AdOverlayPlugin(Context context, AdConfig player, ViewGroup parentView, AdListener callback, int pluginType) {
        super(player, parentView, callback);
        this.context = context;
        this.player = player;
        this.parentView = parentView;
        adListener = callback;
        this.pluginType = pluginType;
        // Runs after parentView is assigned because createAdContainer reads this.parentView; its
        // null guard makes any later call a no-op.
        createAdContainer();
    }

    AdvInfo advInfo;
    private AdvItem currentItem;
    VideoInfo adModel;
    VipTips vipTips;
    /**
     * Set when the viewer closes the trade popup, so showPopup stops reopening it; loadFirstAdItem
     * clears it for each new head item.
     */
    private boolean popupSuppressed;
    /**
     * Key handling works only while this equals 7 or 8; resetAll returns it to -1.
     */
    int playState = -1;
    // 0: no skip monitor, 1: skip monitor info, 2: event monitor of type 1
    private int skipMode = 0;
    /**
     * Sum of the durations of the items still in the list; checkAdProgress subtracts each finished
     * item, so totalDuration minus position is the time left across all remaining ads.
     */
    private int totalDuration = 0;
    private int lastPosition = 0;
    /**
     * List-relative time at which skipping unlocks: the durations of the items before the
     * monitored one plus that monitor's send time.
     */
    private int skipTime = 0;
    /**
     * Last computed totalDuration minus position; it is also passed to the listener on popup
     * clicks and to reportEvent.
     */
    private int remainTime = 0;
    /**
     * These three flags are set only by the drawing methods and decide whether CENTER/ENTER, RIGHT
     * and DOWN are consumed.
     */
    private boolean canClickCenter;
    private boolean canClickRight;
    private boolean canClickDown;
    private ArrayList<ExposureInfo> monitorList;
    /**
     * Hiding the popup brings back the small-screen countdown when not in full screen, and showing
     * it hides that layout. A click forwards the entity's navigation URL with the current
     * remaining time and is ignored when the URL is empty. Closing the popup suppresses it for the
     * rest of the current item.
     */
    private TradeListener popupListener = new TradeListener() {
        @Override
        public void onPopupHide() {
            if (!player.isFullScreen()) {
                showSmallScreenLayout(String.valueOf(remainTime));
            }
        }
        @Override
        public void onPopupShow() {
            hideSmallLayout();
        }
        @Override
        public void onPopupClick(TradeAdEntity entity, String action, int navType, long duration) {
            if (TextUtils.isEmpty(entity.navigationUrl)) {
                return;
            }
            adListener.onAdClick(getAdType(), entity.navigationUrl, navType, remainTime);
        }
        @Override
        public void onPopupClose(TradeAdEntity entity, long duration) {
            popupSuppressed = true;
        }
    };
    /**
     * Root of the inflated overlay; every cached child view below is looked up inside it.
     */
    RelativeLayout adContainer;
    private LinearLayout remainLayout;
    private ImageView okSeeDetailImg;
    private TextView okSeeDetailTxt;
    private ImageView downSkipImg;
    private TextView downSkipCdTxt;
    private TextView downSkipTxt;
    private ImageView rightVipImg;
    private TextView rightVipTxt;
    private TextView countDownTxt;
    private LinearLayout remainSmallLayout;
    private ImageView buyVipImgSmall;
    private TextView skipTxtSmall;
    private TextView countDownTxtSmall;
    private LinearLayout remainFloatLayout;
    private TextView countDownTxtFloat;
    private TextView videoAdHint;
    private TextView videoAdFrom;

    /**
     * Resets duration and skip state, then tags each item with the ad type and its index and adds
     * up the durations. Example: items lasting 15 and 30, where the second has a skip monitor
     * sending at 5, give totalDuration 45 and skipTime 15 + 5 = 20.
     */
    public void setAdvInfo(AdvInfo advInfo) {
        com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "setAdvInfo: advInfo = " + advInfo);
        this.totalDuration = 0;
        this.skipTime = 0;
        this.skipMode = 0;
        this.advInfo = advInfo;
        if (this.advInfo != null && this.advInfo.getAdvItemList() != null) {
            for(int i = 0; i < this.advInfo.getAdvItemList().size(); ++i) {
                ((AdvItem)this.advInfo.getAdvItemList().get(i)).setType(this.getAdType());
                ((AdvItem)this.advInfo.getAdvItemList().get(i)).setIndex(i);
                this.totalDuration += ((AdvItem)this.advInfo.getAdvItemList().get(i)).getDuration();
                // Both searches scan the whole list, and a skip-monitor entry anywhere in it wins
                // over a type-1 event monitor.
                if (this.hasSkipMonitor()) {
                    this.skipMode = 1;
                } else if (this.hasTypedMonitor()) {
                    this.skipMode = 2;
                }
            }

            // On a JSONException, vipTips keeps whatever value it held before.
            try {
                this.vipTips = (VipTips)JSONObject.parseObject(this.advInfo.getVipTips(), VipTips.class);
            } catch (JSONException e) {
                com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "parseAd failed.", e);
            }
        }

        // Ad type 7 is reported under one key, and every other type under another.
        if (this.getAdType() == 7) {
            com.youku.xadsdk.base.report.AdReportUtils.report("xad_ups", advInfo, this.adModel, this.getAdType());
        } else {
            com.youku.xadsdk.base.report.AdReportUtils.report("xad_node", advInfo, this.adModel, this.getAdType());
        }

    }

    @Override
    protected void createAdContainer() {
        // Inflates the layout, adds it to parentView at -1 by -1 (MATCH_PARENT in both directions)
        // and caches every child view that the drawing methods use.
        if (this.adContainer == null) {
            com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "createAdContainer:");
            this.adContainer = (RelativeLayout)LayoutInflater.from(this.parentView.getContext()).inflate(R.layout.xadsdk_layout_plugin_video, (ViewGroup)null, false);
            this.parentView.addView(this.adContainer, -1, -1);
            this.remainLayout = (LinearLayout)this.adContainer.findViewById(R.id.layout_ad_remain);
            this.okSeeDetailImg = (ImageView)this.adContainer.findViewById(R.id.ad_ok_see_detaile_img);
            this.okSeeDetailTxt = (TextView)this.adContainer.findViewById(R.id.ad_ok_see_detaile_txt);
            this.downSkipImg = (ImageView)this.adContainer.findViewById(R.id.ad_key_down_skip_img);
            this.downSkipCdTxt = (TextView)this.adContainer.findViewById(R.id.ad_key_down_skip_cd_txt);
            this.downSkipTxt = (TextView)this.adContainer.findViewById(R.id.ad_key_down_skip_txt);
            this.rightVipImg = (ImageView)this.adContainer.findViewById(R.id.ad_key_right_vip_img);
            this.rightVipTxt = (TextView)this.adContainer.findViewById(R.id.ad_key_right_vip_txt);
            this.countDownTxt = (TextView)this.adContainer.findViewById(R.id.ad_count_down_txt);
            this.remainSmallLayout = (LinearLayout)this.adContainer.findViewById(R.id.layout_ad_remain_small);
            this.buyVipImgSmall = (ImageView)this.adContainer.findViewById(R.id.ad_guide_buy_vip_img_small);
            this.skipTxtSmall = (TextView)this.adContainer.findViewById(R.id.ad_skip_txt_small);
            this.countDownTxtSmall = (TextView)this.adContainer.findViewById(R.id.ad_count_down_txt_small);
            this.remainFloatLayout = (LinearLayout)this.adContainer.findViewById(R.id.layout_ad_remain_float);
            this.countDownTxtFloat = (TextView)this.adContainer.findViewById(R.id.ad_count_down_txt_float);
            this.videoAdHint = (TextView)this.adContainer.findViewById(R.id.xad_video_ad_hint);
            this.videoAdFrom = (TextView)this.adContainer.findViewById(R.id.xad_video_ad_from);
        }

    }

    /**
     * A negative position hides all views. A position equal to the last one is ignored, so views
     * are redrawn once per change; because lastPosition starts at 0, a first call with 0 does
     * nothing. Example: totalDuration 45 and position 10 give remainTime 35.
     */
    void updateCountDown(int position) {
        if (position > -1) {
            if (this.lastPosition != position) {
                this.lastPosition = position;
                this.remainTime = this.totalDuration - position;
                String text = this.formatRemainText(position);
                if (this.player.isFullScreen()) {
                    this.showFullScreenCountDown(text);
                } else if (this.player.isFloatScreen()) {
                    this.showFloatScreenCountDown(position);
                } else {
                    this.showSmallScreenLayout(text);
                }

                // Runs after drawing, so an item removed here changes totals only from the next
                // tick on.
                this.checkAdProgress(this.remainTime);
            }
        } else {
            this.hideAllAdViews();
        }

    }

    /**
     * Shows only the full-screen group, the detail hint when the current item has a usable URL,
     * and the VIP hint. With a skip monitor, the value passed is skipTime - remainTime. Example:
     * skipTime 20 and remainTime 35 give -15, which showSkipView treats as already skippable.
     */
    private void showFullScreenCountDown(String text) {
        ViewUtils.setViewVisibility(this.remainLayout, View.VISIBLE);
        ViewUtils.setViewVisibility(this.countDownTxt, View.VISIBLE);
        ViewUtils.setViewVisibility(this.remainSmallLayout, View.INVISIBLE);
        ViewUtils.setViewVisibility(this.remainFloatLayout, View.INVISIBLE);
        if (this.hasNavigationUrl()) {
            this.setOkSeeDetailVisible(true);
        } else {
            this.setOkSeeDetailVisible(false);
        }

        this.setRightVipVisible(true);
        this.setTextAndWidth(this.countDownTxt, text);
        if (this.skipMode != 0) {
            this.showSkipView(this.skipTime - this.remainTime);
        } else {
            this.showSkipButton(false);
        }

    }

    /**
     * In mode 0, the small hint tells the viewer to go full screen to skip when a skip monitor
     * exists, and otherwise shows the formatted VIP tip with its icon. In other modes only the
     * countdown text changes.
     */
    private void showSmallScreenLayout(String text) {
        ViewUtils.setViewVisibility(this.remainLayout, View.INVISIBLE);
        ViewUtils.setViewVisibility(this.remainFloatLayout, View.INVISIBLE);
        ViewUtils.setViewVisibility(this.remainSmallLayout, View.VISIBLE);
        ViewUtils.setViewVisibility(this.countDownTxtSmall, View.VISIBLE);
        if (AdUiConfig.mode == 0) {
            ViewUtils.setViewVisibility(this.skipTxtSmall, View.VISIBLE);
            String tipsText;
            int color;
            if (this.skipMode != 0) {
                this.buyVipImgSmall.setVisibility(View.GONE);
                color = this.skipTxtSmall.getResources().getColor(R.color.color_skip_ad_text);
                tipsText = this.skipTxtSmall.getResources().getString(R.string.video_ad_full_screen_to_skip_ad);
                this.skipTxtSmall.setTextColor(color);
                this.setTextAndWidth(this.skipTxtSmall, tipsText);
            } else {
                this.buyVipImgSmall.setVisibility(View.VISIBLE);
                color = this.skipTxtSmall.getResources().getColor(R.color.color_buy_vip_text_small);
                tipsText = VipTipsFormatter.format(this.skipTxtSmall, this.vipTips);
                this.skipTxtSmall.setTextColor(color);
                this.setTextAndWidth(this.skipTxtSmall, tipsText);
            }
        }

        this.setTextAndWidth(this.countDownTxtSmall, text);
    }

    /**
     * Shows the raw position number, unformatted, rather than the remaining time.
     */
    private void showFloatScreenCountDown(int position) {
        ViewUtils.setViewVisibility(this.remainLayout, View.INVISIBLE);
        ViewUtils.setViewVisibility(this.remainSmallLayout, View.INVISIBLE);
        ViewUtils.setViewVisibility(this.remainFloatLayout, View.VISIBLE);
        ViewUtils.setViewVisibility(this.countDownTxtFloat, View.VISIBLE);
        this.setTextAndWidth(this.countDownTxtFloat, String.valueOf(position));
    }

    /**
     * Only releases the popup; the views and the ad state stay as they are.
     */
    public void stop() {
        this.releasePopup();
    }

    @Override
    public void destroy() {
        this.releasePopup();
    }

    /**
     * When the value passed equals the current item's duration, the item counts as finished. The
     * popup is released, the item's duration is taken off totalDuration and skipTime, the list
     * head is removed and the next head is loaded. advItem is nulled so the start and position
     * exposures below are skipped on that tick.
     */
    private void checkAdProgress(int playTime) {
        AdvItem advItem = this.getCurrentItem();
        if (advItem != null) {
            if (playTime == advItem.getDuration()) {
                this.releasePopup();
                // Completion exposure fires only when the start monitor list exists and is empty.
                if (advItem.getStartMonitorList() != null && advItem.getStartMonitorList().isEmpty()) {
                    com.youku.xadsdk.base.expose.ExposeWrapper.getInstance().exposeComplete(advItem, this.adModel, true);
                } else {
                    com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "exposureAndRemoveAdValue: adPlayTime = " + playTime);
                }

                this.totalDuration -= advItem.getDuration();
                this.skipTime -= advItem.getDuration();
                // Always removes index 0, so the finished item must be the list head. If the list
                // becomes empty, loadFirstAdItem leaves currentItem pointing at the removed item.
                this.advInfo.getAdvItemList().remove(0);
                advItem = null;
                this.loadFirstAdItem();
            }

            this.showPopup(advItem);
            // A non-empty start list triggers start exposure and an empty one triggers position
            // exposure; either runs on every changed tick for the current item.
            if (advItem != null && advItem.getStartMonitorList() != null) {
                if (!advItem.getStartMonitorList().isEmpty()) {
                    com.youku.xadsdk.base.expose.ExposeWrapper.getInstance().exposeStart(advItem, this.adModel, true);
                }

                if (advItem.getStartMonitorList().isEmpty()) {
                    com.youku.xadsdk.base.expose.ExposeWrapper.getInstance().exposeAtPosition(advItem, playTime, this.adModel, true);
                }
            }

        }
    }

    /**
     * Walks the items while adding up the durations before each one, and stops at the first item
     * with skip-monitor info, storing the list-relative skip time and that monitor's list. When no
     * item has one, it returns false and leaves skipTime and monitorList untouched.
     */
    private boolean hasSkipMonitor() {
        boolean hasSkipMonitor = false;
        int totalDuration = 0;
        if (this.advInfo != null && this.advInfo.getAdvItemList() != null) {
            Iterator iterator = this.advInfo.getAdvItemList().iterator();

            while(iterator.hasNext()) {
                AdvItem item = (AdvItem)iterator.next();
                if (item.getEventMonitor() != null) {
                    EventMonitorInfo info = item.getEventMonitor().getSkipMonitorInfo();
                    if (info != null) {
                        this.skipTime = totalDuration + info.getSendTime();
                        this.monitorList = info.getMonitorList();
                        hasSkipMonitor = true;
                        break;
                    }
                }

                totalDuration += item.getDuration();
            }
        }

        return hasSkipMonitor;
    }

    /**
     * Same walk as hasSkipMonitor, but it looks through each item's event monitor list for the
     * first entry of type 1.
     */
    private boolean hasTypedMonitor() {
        boolean hasTypedMonitor = false;
        int totalDuration = 0;
        if (this.advInfo != null && this.advInfo.getAdvItemList() != null) {
            Iterator iterator = this.advInfo.getAdvItemList().iterator();

            while(iterator.hasNext()) {
                AdvItem item = (AdvItem)iterator.next();
                if (item.getEventMonitor() != null && item.getEventMonitor().getEventMonitorInfoList() != null) {
                    Iterator infoIterator = item.getEventMonitor().getEventMonitorInfoList().iterator();

                    while(infoIterator.hasNext()) {
                        EventMonitorInfo info = (EventMonitorInfo)infoIterator.next();
                        if (1 == info.getType()) {
                            this.skipTime = totalDuration + info.getSendTime();
                            this.monitorList = info.getMonitorList();
                            hasTypedMonitor = true;
                            break;
                        }
                    }
                    // The inner break leaves only the info loop, so this flag check is what stops
                    // the outer walk at the first match.
                    if (hasTypedMonitor) {
                        break;
                    }
                }

                totalDuration += item.getDuration();
            }
        }

        return hasTypedMonitor;
    }

    /**
     * Zero or less means skipping is already open, so the button is shown; a positive value shows
     * the wait still left.
     */
    private void showSkipView(int leftCanSkip) {
        com.alimm.xadsdk.base.e.c.a("BasePluginVideo", "showSkipView: leftCanSkipAdTime =" + leftCanSkip);
        if (leftCanSkip <= 0) {
            this.showSkipButton(true);
        } else {
            this.showSkipCountdown(true, leftCanSkip);
        }

    }

    /**
     * Does nothing when isShow is false or mode is not 0, so the call from resetAdViews changes no
     * views. The countdown digits and the fixed text go to two separate views, and canClickDown is
     * not touched.
     */
    private void showSkipCountdown(boolean isShow, int leftCanSkip) {
        if (isShow && AdUiConfig.mode == 0) {
            String txtCountDown = this.formatRemainText(leftCanSkip);
            String skipTxt = txtCountDown + this.adContainer.getResources().getString(R.string.video_ad_click_after_close_ad);
            SpannableString sString = new SpannableString(skipTxt);
            int defaultColor = this.adContainer.getResources().getColor(R.color.color_skip_ad_count_text);
            sString.setSpan(new ForegroundColorSpan(defaultColor), 0, txtCountDown.length(), 17);
            ViewUtils.setViewVisibility(this.downSkipImg, View.VISIBLE);
            ViewUtils.setViewVisibility(this.downSkipCdTxt, View.VISIBLE);
            ViewUtils.setViewVisibility(this.downSkipTxt, View.VISIBLE);
            this.setTextAndWidth(this.downSkipCdTxt, txtCountDown);
            this.setTextAndWidth(this.downSkipTxt, this.adContainer.getResources().getString(R.string.video_ad_click_after_close_ad));
        }

    }

    /**
     * The only place that enables the DOWN key; a false argument, or any mode other than 0,
     * disables it and hides all three skip views.
     */
    private void showSkipButton(boolean show) {
        if (show && AdUiConfig.mode == 0) {
            this.canClickDown = true;
            ViewUtils.setViewVisibility(this.downSkipImg, View.VISIBLE);
            ViewUtils.setViewVisibility(this.downSkipTxt, View.VISIBLE);
            ViewUtils.setViewVisibility(this.downSkipCdTxt, View.GONE);
            this.setTextAndWidth(this.downSkipTxt, this.adContainer.getResources().getString(R.string.video_ad_click_close_ad));
        } else {
            this.canClickDown = false;
            ViewUtils.setViewVisibility(this.downSkipImg, View.GONE);
            ViewUtils.setViewVisibility(this.downSkipTxt, View.GONE);
            ViewUtils.setViewVisibility(this.downSkipCdTxt, View.GONE);
        }

    }

    /**
     * Clears every key flag and hides all layouts and the hint and source labels; unlike
     * resetAdViews, it does not touch the popup.
     */
    void hideAllAdViews() {
        this.canClickDown = false;
        this.canClickRight = false;
        this.canClickCenter = false;
        this.setOkSeeDetailVisible(false);
        this.showSkipButton(false);
        this.setRightVipVisible(false);
        ViewUtils.setViewVisibility(this.remainLayout, View.GONE);
        ViewUtils.setViewVisibility(this.remainSmallLayout, View.GONE);
        ViewUtils.setViewVisibility(this.remainFloatLayout, View.GONE);
        if (this.videoAdHint != null) {
            this.videoAdHint.setVisibility(View.GONE);
        }

        if (this.videoAdFrom != null) {
            this.videoAdFrom.setVisibility(View.GONE);
        }

    }

    /**
     * Leaves the small and float layouts as they are and hides the popup banner instead of
     * releasing the popup.
     */
    void resetAdViews() {
        this.setRightVipVisible(false);
        this.showSkipButton(false);
        this.setOkSeeDetailVisible(false);
        this.showSkipCountdown(false, 0);
        ViewUtils.setViewVisibility(this.remainLayout, View.GONE);
        if (this.popupController != null) {
            this.popupController.setBannerVisible(false);
        }

    }

    /**
     * Called when the popup shows: the small countdown is removed and the banner made visible.
     */
    void hideSmallLayout() {
        ViewUtils.setViewVisibility(this.remainSmallLayout, View.GONE);
        if (this.popupController != null) {
            this.popupController.setBannerVisible(true);
        }

    }

    /**
     * The detail hint is visible, and CENTER enabled, only for show in mode 0.
     */
    private void setOkSeeDetailVisible(boolean show) {
        if (show && AdUiConfig.mode == 0) {
            this.canClickCenter = true;
            ViewUtils.setViewVisibility(this.okSeeDetailImg, View.VISIBLE);
            ViewUtils.setViewVisibility(this.okSeeDetailTxt, View.VISIBLE);
        } else {
            this.canClickCenter = false;
            ViewUtils.setViewVisibility(this.okSeeDetailImg, View.GONE);
            ViewUtils.setViewVisibility(this.okSeeDetailTxt, View.GONE);
        }

        // When the current item is a trade ad, the center key stays live
        // even with the hint hidden or mode not 0.
        if (com.youku.xadsdk.base.util.AdUtils.isTradeAd(this.currentItem)) {
            this.canClickCenter = true;
        }

    }

    /**
     * Mode 0 is required; the VIP text is reformatted from vipTips each time the hint is shown.
     */
    private void setRightVipVisible(boolean show) {
        if (show && AdUiConfig.mode == 0) {
            this.canClickRight = true;
            ViewUtils.setViewVisibility(this.rightVipImg, View.VISIBLE);
            ViewUtils.setViewVisibility(this.rightVipTxt, View.VISIBLE);
            this.setTextAndWidth(this.rightVipTxt, VipTipsFormatter.format(this.rightVipTxt, this.vipTips));
        } else {
            this.canClickRight = false;
            ViewUtils.setViewVisibility(this.rightVipImg, View.GONE);
            ViewUtils.setViewVisibility(this.rightVipTxt, View.GONE);
        }

    }

    /**
     * A negative value gives "0". Above 120 the value is split into minutes and seconds, otherwise
     * shown as seconds, each padded to two digits. Example: 135 gives 02 and 15, 45 gives 45, and
     * 7 gives 07.
     */
    private String formatRemainText(int remainTime) {
        return remainTime < 0 ? "0" : (remainTime > 120 ? String.format(this.parentView.getResources().getString(R.string.video_ad_remain_txt_with_minute), this.padTwoDigits(remainTime / 60), this.padTwoDigits(remainTime % 60)) : String.format(this.parentView.getResources().getString(R.string.video_ad_remain_txt_with_seconds), this.padTwoDigits(remainTime)));
    }

    /**
     * A negative number gives "0", 0 to 9 get a leading zero, and larger numbers pass unchanged,
     * so 125 stays three digits.
     */
    private String padTwoDigits(int num) {
        return num < 0 ? "0" : (num < 10 ? "0" + num : "" + num);
    }

    /**
     * Views that are null or not shown are skipped, so text meant for a hidden view is not stored.
     * The width is set to the measured text plus 2 and re-laid out only when it changes. The
     * layout params must be LinearLayout's, or the cast throws.
     */
    private void setTextAndWidth(TextView textView, String text) {
        if (textView != null && textView.isShown()) {
            int width = (int)this.measureTextWidth(textView, text);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)textView.getLayoutParams();
            if (lp.width != width + 2) {
                lp.width = width + 2;
                textView.setLayoutParams(lp);
            }

            textView.setText(text);
        }

    }

    /**
     * Truncates the view's text size to a whole number and writes it back into the view's own
     * paint before measuring.
     */
    private float measureTextWidth(TextView textView, String text) {
        int textSize = (int)textView.getTextSize();
        TextPaint mPaint = textView.getPaint();
        mPaint.setTextSize((float)textSize);
        return mPaint.measureText(text);
    }

    /**
     * True only for a non-empty URL that has nav type 8 and passes UrlUtils.isUrlAvailable, or
     * that has nav type 20; every other type returns false.
     */
    private boolean hasNavigationUrl() {
        AdvItem advItem = this.getCurrentItem();
        if (advItem != null) {
            int navigationType = advItem.getNavType();
            String navigationUrl = advItem.getNavUrl();
            if (!TextUtils.isEmpty(navigationUrl)) {
                if (8 == navigationType) {
                    if (UrlUtils.isUrlAvailable(navigationUrl, AdContextHolder.getContext())) {
                        return true;
                    }
                } else if (20 == navigationType && !TextUtils.isEmpty(navigationUrl)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An empty or null list leaves currentItem, the labels and popupSuppressed unchanged.
     */
    void loadFirstAdItem() {
        if (this.advInfo != null && this.advInfo.getAdvItemList() != null && this.advInfo.getAdvItemList().size() > 0) {
            this.currentItem = (AdvItem)this.advInfo.getAdvItemList().get(0);
            com.youku.xadsdk.base.util.AdViewUtils.updateMarketLabel(this.videoAdHint, this.currentItem);
            com.youku.xadsdk.base.util.AdViewUtils.bindDspName(this.videoAdFrom, this.currentItem);
            this.popupSuppressed = false;
        }

    }

    AdvItem getCurrentItem() {
        return this.currentItem;
    }

    /**
     * Picks the skip exposure label from skipMode, with none for mode 0, using the player's
     * current position, then always reports event "5".
     */
    void reportSkip() {
        AdvItem advItem = this.getCurrentItem();
        int progress = this.player.getCurrentPosition();
        if (this.skipMode == 1) {
            com.youku.xadsdk.base.expose.ExposeWrapper.getInstance().exposeSkip(advItem, "SKIP_IMP", progress, this.adModel, false);
        }

        if (this.skipMode == 2) {
            com.youku.xadsdk.base.expose.ExposeWrapper.getInstance().exposeSkip(advItem, "EVENT_SKIP_IMP", progress, this.adModel, false);
        }

        this.reportEvent("5", null);
    }

    /**
     * Clears the ad data, flags and totals, hides the views, tells the listener the ad closed and
     * releases the popup. currentItem, remainTime and lastPosition keep their values.
     */
    void resetAll() {
        this.playState = -1;
        this.advInfo = null;
        this.canClickRight = false;
        this.canClickCenter = false;
        this.canClickDown = false;
        this.skipMode = 0;
        this.hideAllAdViews();
        this.totalDuration = 0;
        this.skipTime = 0;
        if (this.adListener != null) {
            this.adListener.onAdClose(this.getAdType(), 0);
        }

        this.releasePopup();
    }

    /**
     * Nothing is consumed outside states 7 and 8 or on key-up. DOWN, RIGHT, and CENTER or ENTER go
     * to their click handlers, which check playState again together with the matching canClick
     * flag.
     */
    boolean handleAdKeyEvent(KeyEvent event) {
        boolean isConsumed = false;
        int action = event.getAction();
        if (this.playState == 7 || this.playState == 8) {
            if (action == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "dispatchKeyEvent: event = " + event);
                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "dispatchKeyEvent: canClickDown =" + this.canClickDown);
                        isConsumed = this.clickDownToSkip();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "dispatchKeyEvent: canClickRight =" + this.canClickRight);
                        isConsumed = this.clickRightVip();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "dispatchKeyEvent: canClickCenter =" + this.canClickCenter);
                        isConsumed = this.clickOkSeeDetail();
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "dispatchKeyEvent: canClickCenter =" + this.canClickCenter);
                        isConsumed = this.clickOkSeeDetail();
                }
            }

            return isConsumed;
        } else {
            return false;
        }
    }

    /**
     * Returns false without a current item. Trade ads open the popup detail, and nav type 20
     * navigates with the stored context. Any other type goes to the listener with position 0 and
     * records a click exposure.
     */
    private boolean clickOkSeeDetail() {
        if ((this.playState == 7 || this.playState == 8) && this.canClickCenter) {
            AdvItem advItem = this.getCurrentItem();
            if (advItem == null) {
                return false;
            } else if (com.youku.xadsdk.base.util.AdUtils.isTradeAd(advItem)) {
                // Consumed even when no popup exists yet, in which case nothing is shown.
                this.showPopupDetail();
                return true;
            } else if (advItem.getNavType() == 20) {
                com.youku.xadsdk.base.nav.a.a(this.context, advItem.getNavUrl());
                return true;
            } else {
                com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "clickOkSeeDetail: advItem.getNavUrl()==" + advItem.getNavUrl());
                this.adListener.onAdClick(this.getAdType(), advItem.getNavUrl(), advItem.getNavType(), 0);
                com.youku.xadsdk.base.expose.ExposeWrapper.getInstance().exposeClick(advItem, this.adModel, false);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Reports the skip before telling the listener, with position 0.
     */
    private boolean clickDownToSkip() {
        if (this.playState != 7 && this.playState != 8) {
            return false;
        } else {
            com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "clickDownToSkip: mCanClickDown = " + this.canClickDown);
            if (this.canClickDown) {
                this.reportSkip();
                this.adListener.onAdSkip(this.getAdType(), 0);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends the formatted VIP tip to the listener and reports it with an empty event name.
     */
    private boolean clickRightVip() {
        if (this.playState != 7 && this.playState != 8) {
            return false;
        } else {
            com.alimm.xadsdk.base.e.c.b("BasePluginVideo", "clickDownToSkip: mCanClickRight = " + this.canClickRight);
            if (this.canClickRight) {
                this.adListener.onVipTips(VipTipsFormatter.format(this.vipTips));
                AdReporter.report("", this.adModel, this.vipTips);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Uses an empty video id when adModel is null, together with the last computed remaining time.
     */
    public void reportEvent(String event, Map<String, String> paramsMap) {
        com.youku.xadsdk.base.report.AdReportUtils.reportEvent(this.advInfo, this.adModel != null ? this.adModel.vid : "", this.getAdType(), event, paramsMap, this.remainTime);
    }

    private void showPopup(AdvItem advItem) {
        // Builds the popup controller on first need, inside adContainer, and on every tick passes
        // the current full-screen state to show.
        if (com.youku.xadsdk.base.util.AdUtils.isTradeAd(advItem) && !this.popupSuppressed) {
            if (this.popupController == null) {
                this.popupController = new TradeAdManager(this.parentView.getContext(), this.adContainer, this.popupListener);
            }

            this.popupController.show(advItem, this.player.isFullScreen());
        }

    }

    private void showPopupDetail() {
        if (this.popupController != null) {
            this.popupController.onTradeClick();
        }

    }

    /**
     * Safe to call repeatedly; later calls find popupController null and do nothing.
     */
    private void releasePopup() {
        if (this.popupController != null) {
            this.popupController.reset();
            this.popupController = null;
        }

    }
}
