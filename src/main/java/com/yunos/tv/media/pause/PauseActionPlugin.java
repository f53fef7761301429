/*
 * Builds the pause-layer overlay that shows a tip text with up to two purchase buttons (a VIP
 * button and a buy button), or a plain pause icon when neither button is shown. The host first
 * calls onCreateView to hand over the inflater and parent. The layout is inflated lazily, once, by
 * whichever of showPause, updateCharge, showShareLimitedError or hasAction runs first. setCharge
 * or updateCharge store the TBODetailType and Charge, and showText turns them into labels,
 * visibility and focus. Clicks on the icon or buttons are forwarded to each IPauseClickCallback in
 * mCallbacks, and the buttons are tagged with a ClickTag so receivers can tell them apart.
 */
package com.yunos.tv.media.pause;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.PriceUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Charge;
import com.yunos.tv.entity.TBODetailType;
import com.yunos.tv.player.ad.paused.IPauseCallback;
import com.yunos.tv.player.ad.paused.IPauseClickCallback;
import com.yunos.tv.player.ad.paused.PausePlugin;
import com.yunos.tv.player.ad.video.ClickTag;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 暂停层插件.
 */
public class PauseActionPlugin extends PausePlugin {

    // 提示文案
    private TextView               tipText;

    // 会员文案
    private TextView               vipTipText;

    // 播放暂停icon
    private ImageView              pauseIcon;

    // pause布局
    private RelativeLayout         actionParent;

    // 按钮布局
    private LinearLayout           actionLayout;

    // 会员按钮
    private TextView               vipButton;

    // 购买按钮
    private TextView               buyButton;

    /**
     * Pricing data read by showText; while it is null, showText returns before touching any view.
     */
    private Charge                 charge;

    /**
     * Chooses which label layout showText builds; setCharge and updateCharge set it together with
     * charge.
     */
    private TBODetailType          detailType;

    /**
     * Kept from onCreateView so that inflation can wait until the pause layer is first needed.
     */
    private LayoutInflater         inflater;
    private ViewGroup              parentView;
    /**
     * Set before inflating, so the layout is attached to parentView only once however many show
     * calls arrive.
     */
    private boolean                inflated                 = false;

    /**
     * When true, the buttons stay visible even if charge carries tvPayInfoResp; every assignment
     * in this class sets it to false.
     */
    private boolean                forceHideActions;

    /**
     * Only forwards to PausePlugin; no views exist until inflateView runs.
     */
    public PauseActionPlugin(Context context, FrameLayout parent) {
        super(context, parent);
        checkContext();
    }

    private void checkContext() {
        if (mContext == null) {
        }
    }

    /**
     * Only records the inflater and parent; all view fields stay null until a show method or
     * hasAction calls inflateView.
     */
    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.parentView = parent;
    }

    /**
     * Inflates media_pause_action_plugin with attachToRoot true, so the returned group is
     * parentView itself. Only when that parent is a RelativeLayout is actionParent set, made
     * focusable and centered. With any other parent type actionParent stays null, and every later
     * step guarded by it (focus, pause icon toggling, resize) is skipped.
     */
    private void inflateView() {
        if (!inflated) {
            inflated = true;
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.media_pause_action_plugin,
                                                            parentView, true);
            if (group == parentView && group instanceof RelativeLayout) {
                actionParent = (RelativeLayout) group;
                actionParent.setFocusable(true); // 打开pause输入焦点
                actionParent.setGravity(Gravity.CENTER); // 居中显示
            }
            // Runs even when actionParent was not set, so the child views are still looked up
            // inside parentView.
            initViews(group);
        }
    }

    /**
     * Looks up the six child views by id, then wires touch and click handlers. The handlers are
     * attached only when mFocusPositionManager is non-null; without it the icon and buttons get no
     * listeners here.
     */
    private void initViews(ViewGroup group) {
        if (null == group) {
            Logger2.e(TAG, "initView error");
        }

        pauseIcon = (ImageView) group.findViewById(R.id.view_pause_icon);
        vipTipText = (TextView) group.findViewById(R.id.trial_buy_text_vip_);
        actionLayout = (LinearLayout) group.findViewById(R.id.view_pause_layout);
        tipText = (TextView) group.findViewById(R.id.trial_buy_text);
        vipButton = (TextView) group.findViewById(R.id.trial_buy_text_vip_btn1);
        buyButton = (TextView) group.findViewById(R.id.trial_buy_text_btn1);

        if (mFocusPositionManager != null) {
            if (mFocusPositionManager instanceof FocusRootLayout) {
                ((FocusRootLayout) mFocusPositionManager).getFocusRender().setFocusParams((FocusParams) null);
            }

            // Shared touch handler. ACTION_DOWN calls performClick at once, so a tap fires onClick
            // on press rather than on release. DOWN and UP are consumed; every other action
            // returns false and goes to the view's own touch handling.
            View.OnTouchListener touchListener = new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = true;
                    final int act = event.getAction();
                    switch (act) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        ret = false;
                        break;
                    }
                    return ret;
                }
            };

            if (pauseIcon != null) {
                pauseIcon.setOnTouchListener(touchListener);
                pauseIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The icon click carries no tag; receivers get the pauseIcon view itself.
                        notifyIconClicked();
                        if (Logger2.isDebug())
                            Logger2.d(TAG, "view clicked id = R.id.view_pause_icon");
                    }
                });
            }

            if (vipButton != null) {
                vipButton.setOnTouchListener(touchListener);
                vipButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag is set before notifying so callbacks can tell the VIP button
                        // (click_trial_vip) from the buy button (click_trial_text), since both
                        // arrive through the same onClicked(View).
                        v.setTag(ClickTag.click_trial_vip);
                        notifyButtonClicked(v);
                        if (Logger2.isDebug())
                            Logger2.d(TAG, "view clicked id = R.id.view_button1");
                    }
                });
            }

            if (buyButton != null) {
                buyButton.setOnTouchListener(touchListener);
                buyButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setTag(ClickTag.click_trial_text);
                        notifyButtonClicked(v);
                        if (Logger2.isDebug())
                            Logger2.d(TAG, "view clicked id = R.id.view_button2");
                    }
                });
            }

        }
    }

    /**
     * 通知暂停图标的点击事件
     */
    private void notifyIconClicked() {
        // Walks mCallbacks by index and passes pauseIcon to each IPauseClickCallback, skipping
        // other IPauseCallback types. An exception from any callback ends the loop and is
        // swallowed, so callbacks after it are not notified for that click.
        try {
            if (mCallbacks != null) {
                int count = mCallbacks.size();
                for (int i = 0; i < count; i++) {
                    IPauseCallback call = mCallbacks.get(i);
                    if (call instanceof IPauseClickCallback) {
                        ((IPauseClickCallback) call).onClicked(pauseIcon);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通知事件发生
     * 
     * @param view
     */
    private void notifyButtonClicked(View view) {
        // Same dispatch as notifyIconClicked, but it passes the clicked view with its ClickTag and
        // has no try/catch, so an exception from a callback propagates into the click handler.
        if (mCallbacks != null) {
            int count = mCallbacks.size();
            for (int i = 0; i < count; i++) {
                IPauseCallback call = mCallbacks.get(i);
                if (call instanceof IPauseClickCallback) {
                    ((IPauseClickCallback) call).onClicked(view);
                }
            }
        }
    }

    /**
     * Replaces the pause content with the share-limited message and a single VIP button that takes
     * focus; unlike showText it ignores charge. It dereferences the button and text fields
     * directly, so the layout must already be inflated and release not yet called.
     */
    public void showShareLimitedError() {
        inflateView();

        final Context c = BusinessConfig.getAppContext();
        String tipMessage = c.getString(R.string.error_vip_share_limited_short);

        if (actionParent != null) {
            actionParent.setVisibility(View.VISIBLE);
        }

        // GONE removes the buy button from layout, while INVISIBLE on the vip tip keeps its space.
        vipButton.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.GONE);
        vipTipText.setVisibility(View.INVISIBLE);

        vipButton.setText(c.getString(R.string.dialog_tbo_trial_btn_vip));
        tipText.setText(tipMessage);
        tipText.setVisibility(View.VISIBLE);
        pauseIcon.setVisibility(View.GONE);
        vipButton.requestFocus();
    }

    /**
     * Stores the new pricing and redraws at once through showText; setCharge stores the same state
     * without redrawing, leaving that to the next showPause.
     */
    public void updateCharge(TBODetailType type, Charge chanrge) {
        this.detailType = type;
        this.charge = chanrge;
        this.forceHideActions = false;
        showText();
    }

    public void setCharge(TBODetailType type, Charge charge) {
        this.detailType = type;
        this.charge = charge;
        this.forceHideActions = false;
    }

    /**
     * Inflates if needed, then returns early when charge or any of vipButton, buyButton or
     * vipTipText is null. Otherwise it picks the tip text and button labels from detailType,
     * applies the tvPayInfoResp override, and finally sets focus and the pause icon from whichever
     * buttons ended up visible.
     */
    private void showText() {
        inflateView();

        if (charge == null) {
            Logger2.e(TAG, "showText charge ==null ");
            return;
        }

        if (vipButton == null || buyButton == null || vipTipText == null) {
            Logger2.e(TAG, "mVipBtn|| mBuyBtn ==null ");
            return;
        }

        // Undoes an earlier hideActionParent, which sets actionParent to GONE, before any content
        // is drawn.
        ensureVisible();

        if (Logger2.isDebug())
            Logger2.d(TAG, "showText type=" + detailType);
        // True only for a VIP charge with at least one prom entry; the coupon cases and the
        // default case use it to show the vip_price label instead of the plain priced buy label.
        final boolean hasPromText = charge.isVip && charge.prom != null && charge.prom.size() > 0;
        String tipMessage = "";
        // Reset on every draw; only the three coupon cases make it visible again.
        vipTipText.setVisibility(View.INVISIBLE);
        final Context c = BusinessConfig.getAppContext();
        // Each case sets tipMessage and the visibility of both buttons; a button left GONE keeps
        // whatever text an earlier draw gave it.
        switch (detailType) {
        case no_vip_dandian_no_coupon:
            tipMessage = c.getString(R.string.trial_buy);
            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            // With coupon allowed and no discount, the VIP label ends in the make_coupon text;
            // otherwise it ends in charge.disCountText, or in nothing when that is null or empty.
            if (charge.allowCoupon && !charge.allowDiscount) {
                vipButton.setText(ResUtil.getString(R.string.dialog_tbo_trial_btn_vip_self)
                                  + ResUtil.getString(R.string.make_coupon));
            } else {
                vipButton.setText(ResUtil.getString(R.string.dialog_tbo_trial_btn_vip_self)
                                  + (TextUtils.isEmpty(charge.disCountText) ? "" : charge.disCountText));
            }
            // Buy label is the price prefix string, the formatted currentPrice, a space, then the
            // buy word; the later priced cases build it the same way.
            buyButton.setText(ResUtil.getString(R.string.yingshi_buy_type_price_text_after)
                              + PriceUtil.formatPrice(charge.currentPrice)//
                              + " " + c.getString(R.string.dialog_tbo_trial_btn_buy));
            break;
        case no_vip_baoyue:
            // goldenUpgradeDiamondEnable switches both the tip and the VIP label to their upgrade
            // strings; the same pair of checks repeats in dandian_and_baoyue_no_vip_no_coupon.
            if (charge.goldenUpgradeDiamondEnable) {
                tipMessage = c.getString(R.string.trial_no_vip_upgrade);
            } else {
                tipMessage = c.getString(R.string.trial_no_vip);
            }
            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
            if (charge.goldenUpgradeDiamondEnable) {
                vipButton.setText(c.getString(R.string.dialog_tbo_trial_btn_vip_upgrade));
            } else {
                vipButton.setText(c.getString(R.string.dialog_tbo_trial_btn_vip));
            }
            break;
        case vip_dandian_no_coupon:
            tipMessage = c.getString(R.string.trial_buy);
            buyButton.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.GONE);
            buyButton.setText(c.getString(R.string.vip_price) + " " //
                              + c.getString(R.string.yingshi_buy_type_price_text_after)
                              + PriceUtil.formatPrice(charge.currentPrice)
            );
            break;
        case no_vip_dandian_coupon:
        case dandian_and_baoyue_no_vip_coupon:
        case vip_dandian_coupon:
            // All three coupon types share one layout: the vip tip and both buttons shown, with
            // the VIP button labelled make_coupon.
            tipMessage = c.getString(R.string.trial_coupon);
            vipTipText.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            vipButton.setText(c.getString(R.string.make_coupon));
            if (hasPromText) {
                buyButton.setText(c.getString(R.string.vip_price) + " " + //
                                  c.getString(R.string.yingshi_buy_type_price_text_after)
                                  + PriceUtil.formatPrice(charge.currentPrice)
                );
            } else {
                buyButton.setText(c.getString(R.string.yingshi_buy_type_price_text_after)
                                  + PriceUtil.formatPrice(charge.currentPrice) + " " //
                                  + c.getString(R.string.dialog_tbo_trial_btn_buy));
            }
            break;
        case dandian_and_baoyue_no_vip_no_coupon:
            if (charge.goldenUpgradeDiamondEnable) {
                tipMessage = c.getString(R.string.trial_no_vip_upgrade);
            } else {
                tipMessage = c.getString(R.string.trial_no_vip);
            }

            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText(c.getString(R.string.yingshi_buy_type_price_text_after)
                              + PriceUtil.formatPrice(charge.currentPrice) + " " //
                              + c.getString(R.string.dialog_tbo_trial_btn_buy));
            if (charge.goldenUpgradeDiamondEnable) {
                vipButton.setText(c.getString(R.string.dialog_tbo_trial_btn_vip_upgrade));
            } else {
                vipButton.setText(c.getString(R.string.dialog_tbo_trial_btn_vip));
            }
            break;
        // Here charge.isVip picks the single visible button: VIP users get only the priced buy
        // button, others only the VIP button.
        case dandian_golive: // 直播类型
            // 会员试看直播点播
            if (charge.isVip) {
                vipButton.setVisibility(View.GONE);
                tipMessage = c.getString(R.string.trial_buy);
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText(c.getString(R.string.yingshi_buy_type_price_text_after)
                                  + PriceUtil.formatPrice(charge.currentPrice) //
                                  + " " + c.getString(R.string.dialog_tbo_trial_btn_buy));
            } else { // 非会员试看直播点播
                tipMessage = c.getString(R.string.trial_no_vip_buy);
                buyButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.VISIBLE);
                vipButton.setText(c.getString(R.string.dialog_tbo_trial_btn_vip_self));
            }
            break;

        // Both buttons show; the VIP button offers the package and the buy button the priced
        // single purchase.
        case youkuPackage_dandian:
            tipMessage = c.getString(R.string.trial_buy);
            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            vipButton.setText(c.getString(R.string.trial_buy_youku_package));
            buyButton.setText(c.getString(R.string.yingshi_buy_type_price_text_after)//
                              + PriceUtil.formatPrice(charge.currentPrice) + " " //
                              + c.getString(R.string.dialog_tbo_trial_btn_buy));
            break;
        default:
            tipMessage = c.getString(R.string.trial_buy);
            vipButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);

            // A VIP charge with prom entries shows the vip_price label. Otherwise a positive
            // currentPrice gives the priced buy label, and a price of zero or below falls back to
            // the dialog_tbo_order_btn_buy string without a price.
            if (hasPromText) {
                buyButton.setText(c.getString(R.string.vip_price) + " " + c.getString(R
                                                                .string.yingshi_buy_type_price_text_after)
                                  + PriceUtil.formatPrice(charge.currentPrice)
                );
            } else {
                if (charge.currentPrice > 0) {
                    buyButton.setText(c.getString(R.string.yingshi_buy_type_price_text_after)
                                      + PriceUtil.formatPrice(charge.currentPrice)
                                      + " "
                                      + c.getString(R.string.dialog_tbo_trial_btn_buy));
                } else {
                    buyButton.setText(c.getString(R.string.dialog_tbo_order_btn_buy));
                }
            }

            break;
        }

        tipText.setText(tipMessage);

        // Because this runs after the switch, any tvPayInfoResp overrides the visibility every
        // case chose, hiding both buttons and both texts unless forceHideActions is set. In every
        // other case the tip text is made visible, whether or not a button shows.
        if (charge.tvPayInfoResp != null && !forceHideActions) { // 有支付信息时隐藏按钮
            vipButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            tipText.setVisibility(View.INVISIBLE);
            vipTipText.setVisibility(View.INVISIBLE);
        } else if (vipButton.getVisibility() == View.GONE && buyButton.getVisibility() == View.GONE) {
            // 中间文案的显示
            tipText.setVisibility(View.VISIBLE);
        } else {
            // 中间文案的显示
            tipText.setVisibility(View.VISIBLE);
        }

        // Skipped when actionParent is null. If a button is visible, focus goes to the VIP button
        // first, else the buy button, and the pause icon is hidden; with no visible button the
        // layout stops taking focus and the icon shows. Example: vip_dandian_no_coupon with no pay
        // info leaves the VIP button GONE and the buy button VISIBLE, so the buy button gets focus
        // and the icon is hidden.
        if (actionParent != null) {
            if (vipButton.getVisibility() == View.VISIBLE || buyButton.getVisibility() == View.VISIBLE) {

                actionLayout.setFocusable(true); // 打开pause输入焦点
                if (vipButton.getVisibility() == View.VISIBLE) {
                    vipButton.requestFocus();
                } else {
                    buyButton.requestFocus();
                }

                pauseIcon.setVisibility(View.GONE);

            } else {

                actionLayout.setFocusable(false); // 关闭pause输入焦点
                // 默认播放图标默认显示
                pauseIcon.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Draws synchronously, then queues the resize. Without actionParent, no resize is queued.
     */
    @Override
    public void showPause(boolean postUpdate) {
        // showText may return early on a null charge, yet the resize below is still queued.
        showText();

        postUpdateButtons(postUpdate);
    }

    /**
     * Only views that are GONE are switched back; an INVISIBLE parent or layout is left as it is.
     */
    private void ensureVisible() {
        // 打开pause布局输入焦点
        if (actionParent != null && actionParent.getVisibility() == View.GONE) {
            Logger2.e(TAG, "showView mActionParent gone == ");
            actionParent.setVisibility(View.VISIBLE);
        }

        // 打开pause布局输入焦点
        if (actionLayout != null && actionLayout.getVisibility() == View.GONE) {
            Logger2.e(TAG, "showView mLayout gone == ");
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when actionParent or any descendant holds focus, as hasFocus reports; false before
     * inflation or after release.
     */
    public boolean isActionFocused() {
        if (actionParent != null && actionParent.hasFocus()) {
            return true;
        }
        return false;
    }

    /**
     * Always reports false, whatever showText or showPause displayed.
     */
    @Override
    public boolean isPauseShowing() {
        return false;
    }

    /**
     * Hides the whole layer; the next showText brings it back through ensureVisible.
     */
    public void hideActionParent() {
        if (actionParent != null && actionParent.getVisibility() == View.VISIBLE) {
            actionParent.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the pause icon; the buttons and tip text keep their visibility.
     */
    @Override
    public void hidePause() {
        if (pauseIcon != null) {
            pauseIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to actionParent's message queue so the resize runs after the current pass; the
     * postUpdate flag is checked only when the runnable runs.
     */
    private void postUpdateButtons(final boolean postUpdate) {
        if (actionParent == null) {
            return;
        }
        actionParent.post(new Runnable() {

            @Override
            public void run() {
                updateButtons(postUpdate);
            }
        });
    }

    /**
     * Rechecks actionParent because release may null it between posting and running.
     */
    private void updateButtons(boolean postUpdate) {
        if (actionParent != null && postUpdate) {
            resizeButtons(vipButton, buyButton);
        }
    }

    /**
     * Gives both buttons the has_mirror width and height from dimens; the casts expect
     * RelativeLayout.LayoutParams. btnBottom is optional, and a null btnTop (for example after
     * release) skips the resize.
     */
    private void resizeButtons(TextView btnTop, TextView btnBottom) {
        if (null == mContext || null == btnTop)
            return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnTop.getLayoutParams();
        lp.width = mContext.getResources()
            .getDimensionPixelSize(R.dimen.media_pause_action_button_width_has_mirror);
        lp.height = mContext.getResources()
            .getDimensionPixelSize(R.dimen.media_pause_action_button_height_has_mirror);
        btnTop.setLayoutParams(lp);
        if (null != btnBottom) {
            lp = (RelativeLayout.LayoutParams) btnBottom.getLayoutParams();
            lp.width = mContext.getResources()
                .getDimensionPixelSize(R.dimen.media_pause_action_button_width_has_mirror);
            lp.height = mContext.getResources()
                .getDimensionPixelSize(R.dimen.media_pause_action_button_height_has_mirror);
            btnBottom.setLayoutParams(lp);
        }
    }

    /**
     * Clears focus from the parent and the button layout when present, then resets the focus
     * render params as initViews does.
     */
    @Override
    public void clearCurrFocus() {
        if (actionParent != null) {
            actionParent.clearFocus();
        } else if (Logger2.isDebug()) {
            Logger2.d(TAG, "clearCurrFocus mPauseParent is null");
        }

        if (actionLayout != null) {
            actionLayout.clearFocus();
        } else if (Logger2.isDebug()) {
            Logger2.d(TAG, "clearCurrFocus mLayout is null");
        }

        if (mFocusPositionManager != null) {
            if (mFocusPositionManager instanceof FocusRootLayout) {
                ((FocusRootLayout) mFocusPositionManager).getFocusRender().setFocusParams((FocusParams) null);
            }
        }
    }

    /**
     * Drops the view references after the base release; inflated stays true, so inflateView will
     * not rebuild these views afterwards.
     */
    @Override
    public void release() {
        super.release();
        actionParent = null;
        pauseIcon = null;
        vipButton = null;
        buyButton = null;
        actionLayout = null;
    }

    /**
     * Inflates first so the views exist, then reports whether either button is visible; the answer
     * reflects the last showText or showShareLimitedError, or the layout defaults on a fresh
     * inflate.
     */
    @Override
    public boolean hasAction() {
        inflateView();
        if ((vipButton != null && vipButton.getVisibility() == View.VISIBLE)
            || (buyButton != null && buyButton.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }
}
