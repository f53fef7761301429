/*
 * Renders one cashier product card with a buy button and a service-agreement button. Subclasses
 * supply the buy-button text and turn the CashierProductInfo from the "content" argument into a
 * BlocksBean. onCreate reads that argument, onViewCreated wires both buttons and binds the card
 * through ProductItemHolder, and onActivityCreated then replaces the agreement URL with the one
 * from the desk info. The holder fills in the price, bubbles, countdown and description. On every
 * focus change it reports the bean to the CashierDeskFragment found by tag and switches typefaces
 * and icons, while the buy button asks that same fragment to show its default fragment.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import com.yunos.tv.common.utils.PriceUtil;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.uikit.widget.MarqueeTextView;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.vip.adapter.BaseViewHolder;
import com.yunos.tv.yingshi.vip.cashier.VipWebViewAcitivity;
import com.yunos.tv.yingshi.vip.cashier.skin.SkinNetResource;
import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.VipBPlanCashierDeskActivity;
import com.yunos.tv.yingshi.vip.cashier.widget.HMarqueeTextView;
import com.yunos.tv.yingshi.vip.fragment.VipFragment;
import com.yunos.tv.yingshi.vip.util.ActivityUtil;
import com.yunos.tv.yingshi.vip.util.PriceFormatter;
import com.yunos.tv.yingshi.vip.widget.CountDownTxt;
import com.yunos.tv.yingshi.vip.widget.PriceWidget;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public abstract class AbstractCashierFragment extends VipFragment {
    /**
     * The card view found in onViewCreated; onResume gives it focus each time the fragment
     * resumes, and it is null until the view exists.
     */
    View singleItemView;
    CashierProductInfo cashierProductInfo;
    private Button agreementButton;
    private Button buyButton;
    private SkinNetResource skinResource;
    /**
     * Default link used until onActivityCreated overwrites it; the click listener reads this field
     * at click time, so it always opens the latest value.
     */
    private String agreementUrl = "http://fet.cdn.example/markets/tv/agreement?bcp=17";
    /**
     * Copied from the product info in onCreate; chooses which pair of icon URLs getItemImageUrl
     * returns.
     */
    boolean isFufeibao = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A CashierProductInfo must be passed under the "content" argument key; its flag and skin
        // resource are cached on the next lines.
        cashierProductInfo = (CashierProductInfo) getArguments().get("content");
        isFufeibao = cashierProductInfo.mIsFufeibao;
        assert cashierProductInfo != null;
        this.skinResource = cashierProductInfo.skinNetResource;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has installed the agreement click listener, which still picks
        // up this value because it reads the field when clicked. An empty result makes that click
        // open nothing.
        agreementUrl = cashierProductInfo.cashierDeskInfo.getServiceAgreementUrl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Every subclass shares this single-item layout unless it overrides onCreateView.
        return inflater.inflate(R.layout.vip_bplan_cashier_single_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (singleItemView != null) {
            singleItemView.requestFocus();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agreementButton = (Button) view.findViewById(R.id.vip_cashier_desk_upgrade_go_agreement_button);
        agreementButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused buttons are drawn bold and unfocused ones use the default weight; the
                // same swap is used for the buy button and for the card's texts.
                Typeface newTypeface = hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                agreementButton.setTypeface(newTypeface);
            }
        });

        buyButton = (Button) view.findViewById(R.id.vip_cashier_desk_go_buy_button);
        // Text comes from the subclass; when it is empty the button is hidden further down.
        buyButton.setText(getBuyButtonText());

        buyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Typeface newTypeface = hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                buyButton.setTypeface(newTypeface);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The desk fragment is looked up with its simple class name as the tag. If no such
                // fragment is registered under that tag, the click only sends the tracking event.
                Fragment fragment = getFragmentManager().findFragmentByTag(CashierDeskFragment.class.getSimpleName());
                if (fragment instanceof CashierDeskFragment) {
                    ((CashierDeskFragment) fragment).showDefaultFragment();
                }
                utSend("click", "button.buyvip");
            }
        });

        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the button to the top of its parent's drawing order before the agreement
                // page opens.
                v.bringToFront();
                // With an empty URL the click does nothing beyond bringToFront.
                if (!TextUtils.isEmpty(agreementUrl)) {
                    Intent intent = new Intent(getActivity(), VipWebViewAcitivity.class);
                    intent.putExtra("WEB_URL", agreementUrl);
                    ActivityStarter.startActivityByIntent(getActivity(), intent, getTBSInfo(), false);
                }
            }
        });

        singleItemView = view.findViewById(R.id.vip_single_itemview);
        // Without buy text the button is removed, and down navigation from the card is pointed
        // straight at the agreement button so focus never targets the GONE view.
        if (TextUtils.isEmpty(getBuyButtonText())) {
            buyButton.setVisibility(View.GONE);
            singleItemView.setNextFocusDownId(R.id.vip_cashier_desk_upgrade_go_agreement_button);
        }

        // The subclass builds the bean from the product info, and bind does nothing if it returns
        // null or a bean without a product.
        bindItemView(createBlocksBean(cashierProductInfo), singleItemView);
    }

    /**
     * Return empty or null to hide the buy button.
     */
    protected abstract CharSequence getBuyButtonText();

    public void bindItemView(BlocksBean bean, View v) {
        // A new holder is created on each call; it looks up and keeps the card's child views.
        ProductItemHolder holder = new ProductItemHolder(v);
        holder.bind(bean);
    }

    /**
     * Maps the cashier product info onto the bean that ProductItemHolder.bind reads.
     */
    public abstract BlocksBean createBlocksBean(CashierProductInfo productInfo);

    /**
     * Caches the card's child views and fills them from a BlocksBean; the focus listener installed
     * by bind keeps it alive.
     */
    class ProductItemHolder extends BaseViewHolder {
        PriceWidget priceWidget;
        TextView oldPrice;
        TextView pricePrompt;
        TextView rightTip;
        TextView titleText;
        MarqueeTextView descText;
        TextView countDownPrefix;
        CountDownTxt countDown;
        ImageView icon;

        ProductItemHolder(View v) {
            super(v);
            priceWidget = (PriceWidget) v.findViewById(R.id.vip_cashier_item_price);
            oldPrice = (TextView) v.findViewById(R.id.vip_cashier_old_price);
            pricePrompt = (TextView) v.findViewById(R.id.vip_cashier_price_prompt);
            rightTip = (TextView) v.findViewById(R.id.vip_cashier_right_tip);
            titleText = (TextView) v.findViewById(R.id.vip_cashier_title);
            descText = (MarqueeTextView) v.findViewById(R.id.vip_cashier_des);
            // The description stays hidden until the first focus change makes it visible.
            descText.setVisibility(View.GONE);
            countDownPrefix = (TextView) v.findViewById(R.id.vip_cashier_count_down_pre);
            countDown = (CountDownTxt) v.findViewById(R.id.vip_cashier_count_down);
            icon = (ImageView) v.findViewById(R.id.vip_cashier_icon);
            // The two bubble labels are always bold, unlike the other texts, whose weight follows
            // focus.
            pricePrompt.setTypeface(Typeface.DEFAULT_BOLD);
            rightTip.setTypeface(Typeface.DEFAULT_BOLD);
        }

        public void bind(final BlocksBean blocksBean) {
            // With no bean or no product, the card keeps whatever its layout shows.
            if (blocksBean == null || blocksBean.getProduct() == null) {
                return;
            }
            String productBubble = blocksBean.getProduct().getProductBubble();
            String prodctBottomBubble = blocksBean.getProduct().getProductBottomBubble();
            // The first icon load uses the focused variant before the card has gained focus.
            final String imageUrl = getItemImageUrl(true);

            if (getActivity() != null) {
                ImageLoader.with(getActivity())
                    .load(imageUrl)
                    .placeholder(R.drawable.transparent_drawable)
                    .into(icon)
                    .start();
            }

            // A missing bubble is made INVISIBLE rather than GONE, so it still keeps its space in
            // the layout.
            if (!TextUtils.isEmpty(productBubble)) {
                pricePrompt.setText(productBubble);
            } else {
                pricePrompt.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(prodctBottomBubble)) {
                rightTip.setText(prodctBottomBubble);
            } else {
                rightTip.setVisibility(View.INVISIBLE);
            }

            List<BlocksBean.PromotionsBean> promotionsBeans = blocksBean.getPromotions();
            long timeStamp = 0;
            List<BlocksBean.PromotionsBean.GainsListBean> gainsListBeans;
            // Only the first gain of the first promotion drives the countdown.
            if (promotionsBeans != null && promotionsBeans.size() > 0) {
                gainsListBeans = promotionsBeans.get(0).getGainsList();
                if (gainsListBeans != null && gainsListBeans.size() > 0) {
                    timeStamp = gainsListBeans.get(0).getEndTimeStamp();
                }
            }

            // The end timestamp is in milliseconds and is passed as seconds, so 1234567890123
            // becomes 1234567890 with the remainder dropped. The prefix and timer are shown only
            // when setEndTime returns true.
            if (timeStamp > 0) {
                // count down in seconds
                boolean isTimeOff = countDown.setEndTime(timeStamp / 1000, new CountDownTxt.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        // When the countdown ends, the desk data is reloaded, but only if the host
                        // is a VipBPlanCashierDeskActivity that is not finishing.
                        Activity activity = getActivity();
                        if (activity instanceof VipBPlanCashierDeskActivity && !ActivityUtil.isFinishing(activity)) {
                            ((VipBPlanCashierDeskActivity) activity).refreshData();
                        }
                    }
                });
                countDownPrefix.setVisibility(isTimeOff ? View.VISIBLE : View.GONE);
                countDown.setVisibility(isTimeOff ? View.VISIBLE : View.GONE);
            } else {
                countDownPrefix.setVisibility(View.GONE);
                countDown.setVisibility(View.GONE);
            }

            // Any listener already set on the card is kept and called first, so binding wraps the
            // earlier behaviour instead of replacing it.
            final View.OnFocusChangeListener oldListener = itemView.getOnFocusChangeListener();
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    final long focusChangeStartTime = System.currentTimeMillis();
                    if (oldListener != null) {
                        oldListener.onFocusChange(v, hasFocus);
                    }
                    // Runs on both gaining and losing focus, so the desk fragment is told about
                    // this bean each time.
                    updateBlocks(blocksBean);

                    if (hasFocus) {
                        descText.startMarquee();
                        if (titleText instanceof HMarqueeTextView && !TextUtils.isEmpty(titleText.getText())) {
                            // 获取titleText的宽度
                            boolean isTwoLines = titleText.getMeasuredWidth() > ResUtil.dpToPx(340f);
                            if (titleText.getPaint() != null) {
                                isTwoLines = titleText.getPaint().measureText(titleText.getText().toString()) > ResUtil.dpToPx(340f);
                            }
                            // 是否需要滚动
                            if (((HMarqueeTextView) titleText).isNeedMarquee() && isTwoLines)
                                ((HMarqueeTextView) titleText).startMarquee();
                        }
                    } else {
                        descText.stopMarquee();
                        if (titleText instanceof HMarqueeTextView) {
                            ((HMarqueeTextView) titleText).stopMarquee();
                        }
                    }
                    String newImageUrl;
                    // Failures while loading the icon or switching typefaces are swallowed, so the
                    // timing log below still runs.
                    try {
                        newImageUrl = getItemImageUrl(hasFocus);
                        if (getActivity() != null) {
                            ImageLoader.with(getActivity())
                                .load(newImageUrl)
                                .placeholder(R.drawable.transparent_drawable)
                                .into(icon)
                                .start();
                        }
                        descText.setVisibility(View.VISIBLE);
                        Typeface newTypeface = hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                        countDownPrefix.setTypeface(newTypeface);
                        oldPrice.setTypeface(newTypeface);
                        titleText.setTypeface(newTypeface);
                        descText.setTypeface(newTypeface);
                        countDown.setTypeface(newTypeface);
                    } catch (Exception e) {
                    }

                    // Logs how many milliseconds this focus handler took.
                    Log.i("timecost", "openvip focusselected" + (System.currentTimeMillis() - focusChangeStartTime));
                }
            });

            // An empty title leaves the layout's text in place.
            if (!TextUtils.isEmpty(blocksBean.getProduct().getTitle())) {
                titleText.setText(blocksBean.getProduct().getTitle());
            }

            String productPrice = null;
            // The first promotion's unit price is preferred, and the product price is the
            // fallback. For example, a promotion of "1500" against a price of "2000" shows 1500
            // with a struck-through old price of 2000. With no promotion both values are "2000",
            // the difference is 0 and the old price is hidden.
            if (blocksBean.getPromotions() != null && blocksBean.getPromotions().size() > 0 && !TextUtils.isEmpty(blocksBean.getPromotions().get(0).getPromUnitPrice())) {
                productPrice = blocksBean.getPromotions().get(0).getPromUnitPrice();
            }
            String oldPriceStr = null;
            if (blocksBean.getProduct() != null && !TextUtils.isEmpty(blocksBean.getProduct().getPrice())) {
                oldPriceStr = blocksBean.getProduct().getPrice();
                if (TextUtils.isEmpty(productPrice)) {
                    productPrice = oldPriceStr;
                }
            }

            // Both prices must parse as whole numbers; anything else hides the old price through
            // the catch. If the product price is empty, the old-price view is left as it was.
            if (!TextUtils.isEmpty(productPrice) && !TextUtils.isEmpty(oldPriceStr)) {
                try {
                    long newPrice = Long.parseLong(productPrice);
                    long originalPrice = Long.parseLong(oldPriceStr);
                    if (originalPrice - newPrice > 0) {
                        oldPrice.setText("原价" + PriceUtil.formatPrice(originalPrice) + "元");
                        oldPrice.setVisibility(View.VISIBLE);
                        oldPrice.getPaint()
                            .setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间划一道线
                    } else {
                        oldPrice.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    oldPrice.setVisibility(View.INVISIBLE);
                }
            }
            // The formatted price is both shown and stored on the bean as displayRealPayPrice.
            String realPayPrice = PriceUtil.formatPrice(productPrice);
            blocksBean.displayRealPayPrice = realPayPrice;
            priceWidget.setPrice(realPayPrice);

            // When neither a daily-price text nor a product description exists, the description
            // text is never set.
            if (TextUtils.isEmpty(blocksBean.getAvgDailyPriceDesc()) && (TextUtils.isEmpty(blocksBean.getProduct().getDesc()))) {
                return;
            }
            String preStr = blocksBean.getAvgDailyPriceDesc();
            if (null == preStr) {
                preStr = "";
            }
            StringBuilder sb = new StringBuilder(preStr);

            // With promotions, the text is the daily-price text, then the price-related gain
            // descriptions joined, then the other gain descriptions. For example, "0.5元/天" with
            // gains A (price), B (other) and C (price) gives "0.5元/天 AC B". If the first promotion
            // has no gains, nothing is appended.
            if (blocksBean.getPromotions() != null && blocksBean.getPromotions().size() > 0) {
                BlocksBean.PromotionsBean pb = blocksBean.getPromotions().get(0);
                if (pb != null && pb.getGainsList() != null && pb.getGainsList().size() > 0) {
                    gainsListBeans = pb.getGainsList();
                    StringBuilder priceSb = new StringBuilder();
                    StringBuilder otherSb = new StringBuilder();
                    for (int i = 0; i < gainsListBeans.size(); i++) {
                        BlocksBean.PromotionsBean.GainsListBean gainsListBean = gainsListBeans.get(i);
                        if (gainsListBean.isPriceRelated()) {
                            if (priceSb.length() > 0) {
                                priceSb.append(gainsListBean.getDesc());
                            } else {
                                priceSb.append(gainsListBean.getDesc());
                            }
                        } else {
                            if (otherSb.length() > 0) {
                                otherSb.append(gainsListBean.getDesc());
                            } else {
                                otherSb.append(gainsListBean.getDesc());
                            }
                        }
                    }

                    if (priceSb.length() > 0) {
                        sb.append(" ");
                        sb.append(priceSb);
                    }
                    if (otherSb.length() > 0) {
                        sb.append(" ");
                        sb.append(otherSb);
                    }

                    // If every gain has an empty description, the product description is used
                    // instead.
                    if (priceSb.length() == 0 && otherSb.length() == 0) {
                        sb.append(" ");
                        sb.append(blocksBean.getProduct().getDesc());
                    }
                }
            } else if (!TextUtils.isEmpty(blocksBean.getProduct().getDesc())) {
                sb.append(" ");
                sb.append(blocksBean.getProduct().getDesc());
            }

            descText.setText(sb.toString());
        }


    }

    /**
     * Returns one of four fixed icon URLs, chosen by the fufeibao flag and by focus.
     */
    public String getItemImageUrl(boolean isFocused) {
        if (isFufeibao) {
            return isFocused ? "https://gw.cdn.example/tfs/TB1IgPSpxn1gK0jSZKPXXXvUXXa-350-350.png" : "https://img.cdn.example/tfs/TB1Aa3On8r0gK0jSZFnXXbRRXXa-350-350.png";
        }
        return isFocused ? "https://img.cdn.example/tfs/TB1wJeGo2b2gK0jSZK9XXaEgFXa-350-350.png" : "https://img.cdn.example/tfs/TB1DDeMo8r0gK0jSZFnXXbRRXXa-350-350.png";

    }

    /**
     * Hands the focused bean to the desk fragment found by tag; any exception is printed and
     * swallowed so the focus handler carries on.
     */
    private void updateBlocks(BlocksBean blocksBean) {
        try {
            Fragment fragment = getFragmentManager().findFragmentByTag(CashierDeskFragment.class.getSimpleName());
            if (fragment instanceof CashierDeskFragment) {
                ((CashierDeskFragment) fragment).scheduleBlockUpdate(blocksBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
