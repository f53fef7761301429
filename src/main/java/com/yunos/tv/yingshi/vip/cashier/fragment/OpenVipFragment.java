/*
 * Shows the VIP purchase screen as a vertical list of product cards, with an optional upgrade
 * button and a button that opens the service agreement. onCreate reads the CashierProductInfo
 * argument, onViewCreated builds the list and buttons, and onActivityCreated copies the first
 * order's blocks into the shared blocks list and rebinds every row. ProductViewHolder.bindBlock
 * fills each card with prices, a countdown and a description, and wraps the card's focus listener.
 * Focusing a card records its position, widens the list's clip bounds and passes the block to the
 * host CashierDeskFragment. A skin callback reapplies the button backgrounds and rebinds all rows.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import com.yunos.tv.common.utils.PriceUtil;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youku.uikit.widget.MarqueeTextView;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.vip.adapter.BaseViewHolder;
import com.yunos.tv.yingshi.vip.cashier.VipWebViewAcitivity;
import com.yunos.tv.yingshi.vip.cashier.skin.SkinNetResource;
import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierDeskInfo;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.VipBPlanCashierDeskActivity;
import com.yunos.tv.yingshi.vip.cashier.widget.HMarqueeTextView;
import com.yunos.tv.yingshi.vip.util.ActivityUtil;
import com.yunos.tv.yingshi.vip.util.PriceFormatter;
import com.yunos.tv.yingshi.vip.util.image.TargetCallback;
import com.yunos.tv.yingshi.vip.fragment.VipFragment;
import com.yunos.tv.yingshi.vip.widget.CountDownTxt;
import com.yunos.tv.yingshi.vip.widget.FocusLinearLayoutManager;
import com.yunos.tv.yingshi.vip.widget.PriceWidget;
import com.yunos.tv.yingshi.vip.widget.arrow.FocusArrowDrawable;

import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 开通会员的商品列表碎片
 */
public class OpenVipFragment extends VipFragment {
    public static long timestamp = 0L;

    private RecyclerView goodList; //权益列表
    private Button upgradeButton; //升级按钮
    private Button agreementButton; //看电子协议按钮
    private SkinNetResource skinResource; //皮肤资源
    private String agreementUrl = "http://agreement.example/markets/terms?bcp=17"; //电子协议网址

    //带箭头的高亮框
    com.yunos.tv.yingshi.vip.widget.arrow.ArrowFocusHelper itemHelper = new com.yunos.tv.yingshi.vip.widget.arrow.ArrowFocusHelper();


    CashierProductInfo productInfo; //商品信息
    CashierDeskInfo deskInfo; //收银台信息

    private ArrayList<BlocksBean> blocks = new ArrayList<>(); //权益列表对应的数据源
    private Handler handler = new Handler(); //任务线程处理器
    Runnable pendingTask = null; //带马上执行的任务
    View goButtonGapView; //gap view for center goButton and upgrade Button
    /**
     * Adapter position of the card that last gained focus, or -1 for none; bindBlock reads it to
     * give focus back to that card after a rebind.
     */
    int focusedPosition = -1;

    public final int spanCount;
    public final int layoutOrientation;


    public OpenVipFragment() {
        spanCount = 4;
        layoutOrientation = RecyclerView.VERTICAL;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a CashierProductInfo under the key "content"; a missing argument
        // Bundle or a value of another type throws here.
        productInfo = (CashierProductInfo) getArguments().get("content");
        assert productInfo != null;
        skinResource = productInfo.skinNetResource;
        deskInfo = productInfo.cashierDeskInfo;
        assert deskInfo != null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing first keeps a second call from adding the same blocks twice; only the first
        // order's blocks are shown, so at least one order is required.
        blocks.clear();
        blocks.addAll(productInfo.cashierDeskInfo.getOrders().get(0).getBlocks());
        agreementUrl = productInfo.cashierDeskInfo.getServiceAgreementUrl();
        // onActivityCreated runs after onViewCreated, so the adapter already exists and this
        // rebinds every row with the fresh blocks.
        refreshItems(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (goodList != null) {
            // Each time the fragment resumes, focus goes back to the list.
            goodList.requestFocus();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (skinResource != null) {
            // Detaching the callback here means a later skin load cannot restyle buttons that
            // belong to a destroyed view.
            skinResource.unregister(skinChangeListener);
        }
    }


    /**
     * 皮肤更新回调
     */
    private TargetCallback skinChangeListener = new TargetCallback() {
        // A successful skin load resets both button backgrounds and rebinds every visible card.
        @Override
        public void onSuccess(Object data) {
            applyAgreementStyle();
            applyUpgradeStyle();
            refreshItems(true);
        }

        @Override
        public void onFailure(Object data) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_fragment_cashier_open_vip_lay, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goodList = (RecyclerView) view.findViewById(R.id.vip_open_vip_good_list);
        // A vertical layout that is not reversed, so position 0 is at the top.
        FocusLinearLayoutManager linearLayoutManager = new FocusLinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        goodList.setLayoutManager(linearLayoutManager);
        // Raises the list in its parent's drawing order, so content it draws past its own bounds
        // lies over sibling views.
        goodList.bringToFront();
        goodList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 4dp gap below every card except the last one, which is found from the
                // current size of blocks.
                int lastIndex = blocks.size() - 1;
                int position = parent.getChildAdapterPosition(view);
                if (position != lastIndex) {
                    outRect.bottom = ResUtil.dpToPx(4.0F);
                }
            }
        });
        goodList.setHasFixedSize(false);
        // The gap view is shown and hidden together with the upgrade button further down.
        goButtonGapView = view.findViewById(R.id.vip_cashier_desk_go_button_gap_view);
        goodList.setAdapter(new ProductAdapter());

        //升级到xx按钮配置
        upgradeButton = (Button) view.findViewById(R.id.vip_cashier_desk_go_upgrade_button);
        upgradeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                upgradeButton.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the host desk fragment by the simple class name used as its tag; if
                // none is found, the click only sends the tracking event.
                Fragment f = getFragmentManager().findFragmentByTag(CashierDeskFragment.class.getSimpleName());
                if (f instanceof CashierDeskFragment) {
                    ((CashierDeskFragment) f).showUpgradeFragment();
                }
                utSend("click", "button.upgrade");
            }
        });

        //看电子协议按钮设置
        agreementButton = (Button) view.findViewById(R.id.vip_cashier_desk_buy_go_agreement_button);
        agreementButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                agreementButton.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        });
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is re-read from the desk info on each click; if the desk info is null,
                // the value kept in the field is used.
                if (productInfo.cashierDeskInfo != null) {
                    agreementUrl = productInfo.cashierDeskInfo.getServiceAgreementUrl();
                }
                Intent intent = new Intent(getActivity(), VipWebViewAcitivity.class);
                intent.putExtra("WEB_URL", agreementUrl);
                ActivityStarter.startActivityByIntent(getActivity(), intent, getTBSInfo(), false);
            }
        });

        applyAgreementStyle();
        applyUpgradeStyle();

        if (productInfo.cashierDeskInfo != null) {
            // The upgrade button appears only when an upgrade offer has at least one order, the
            // desk has at least one order, and both productkeys and activityCode are empty.
            if (deskInfo.getUpgrade() != null && deskInfo.getUpgrade().getOrders() != null && deskInfo.getUpgrade().getOrders().size() > 0 && deskInfo.getOrders().size() > 0
                    && TextUtils.isEmpty(productInfo.productkeys) && TextUtils.isEmpty(productInfo.activityCode)) {//productkeys和activityCode都为空时显示升级按钮
                upgradeButton.setVisibility(View.VISIBLE);
                goButtonGapView.setVisibility(View.VISIBLE);
                if (goodList != null) {
                    // bindBlock copies this next-focus-down id onto the last card, so pressing
                    // down from the bottom card reaches whichever button is visible.
                    goodList.setNextFocusDownId(R.id.vip_cashier_desk_go_upgrade_button);
                }
            } else {
                upgradeButton.setVisibility(View.GONE);
                goButtonGapView.setVisibility(View.GONE);
                if (goodList != null) {
                    goodList.setNextFocusDownId(R.id.vip_cashier_desk_buy_go_agreement_button);
                }
            }
        }
    }

    /**
     * 应用查看电子协议按钮样式
     */
    private void applyAgreementStyle() {
        agreementButton.setBackgroundResource(R.drawable.vip_componet_bg_selector);
    }

    /**
     * 应用升级按钮样式
     */
    private void applyUpgradeStyle() {
        upgradeButton.setBackgroundResource(R.drawable.vip_componet_bg_selector);
    }

    /**
     * 刷新权益列表项
     * @param isSkinChanged 皮肤是否改变
     */
    private void refreshItems(boolean isSkinChanged) {
        // Marks every row as changed so the adapter rebinds it; nothing happens before the list
        // and its adapter exist.
        if (goodList != null && goodList.getAdapter() != null) {
            goodList.getAdapter().notifyItemRangeChanged(0, goodList.getAdapter().getItemCount());
        }
    }

    /**
     * 更新升级Fragment, 如果有的
     * @param block 权益块
     */
    private void updateUpgradeFragment(BlocksBean block) {
        // Hands the focused block to the desk fragment found by tag; any exception is printed and
        // swallowed, so a focus change never throws from here.
        try {
            Fragment f = getFragmentManager().findFragmentByTag(CashierDeskFragment.class.getSimpleName());
            if (f instanceof CashierDeskFragment) {
                ((CashierDeskFragment) f).scheduleBlockUpdate(block);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses a single view type, and each adapter position maps directly to the same index in
     * blocks.
     */
    public class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ProductViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ProductViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.vip_bplan_cashier_desk_item_new, parent, false));
        }

        public void bindItem(ProductViewHolder holder, int position) {
            BlocksBean product = blocks.get(position);
            // The first and last flags decide how far bindBlock lets a focused card draw past the
            // top or bottom of the list.
            holder.bindBlock(product, position == 0, position == blocks.size() - 1, position);
        }

        @Override
        public int getItemCount() {
            return blocks.size();
        }

    }

    /**
     * 产品卡
     */
    class ProductViewHolder extends BaseViewHolder {

        PriceWidget priceView;
        TextView oldPriceView;
        TextView pricePromptView;
        TextView rightTipView;
        TextView titleView;
        MarqueeTextView descView;
        private TextView countDownPrefixView;
        CountDownTxt countDownView;
        View innerTextArea;
        // the item view's own focus listener, taken before a bind wraps it
        View.OnFocusChangeListener outerFocusListener;

        ProductViewHolder(View itemView) {
            super(itemView);
            priceView = (PriceWidget) itemView.findViewById(R.id.vip_cashier_item_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.vip_cashier_old_price);
            pricePromptView = (TextView) itemView.findViewById(R.id.vip_cashier_price_prompt);
            rightTipView = (TextView) itemView.findViewById(R.id.vip_cashier_right_tip);
            titleView = (TextView) itemView.findViewById(R.id.vip_cashier_title);
            descView = (MarqueeTextView) itemView.findViewById(R.id.vip_cashier_des);
            // The description stays hidden until the card first gets or loses focus, when the
            // focus listener makes it visible.
            descView.setVisibility(View.GONE);
            countDownPrefixView = (TextView) itemView.findViewById(R.id.vip_cashier_count_down_pre);
            countDownView = (CountDownTxt) itemView.findViewById(R.id.vip_cashier_count_down);
            innerTextArea = itemView.findViewById(R.id.inner_text_area);
            outerFocusListener = itemView.getOnFocusChangeListener();
            pricePromptView.setTypeface(Typeface.DEFAULT_BOLD);
            rightTipView.setTypeface(Typeface.DEFAULT_BOLD);

            try {
                View rightLayout = itemView.findViewById(R.id.vip_cashier_item_right);
                StateListDrawable selector = new StateListDrawable();
                ShapeDrawable rr = new ShapeDrawable();
                // The eight radii are x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the right-hand corners are rounded, with radius 6.
                rr.setShape(new RoundRectShape(new float[]{0, 0, 6, 6, 6, 6, 0, 0}, null, null));
                rr.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(int width, int height) {
                        // Rebuilt at each resize as a horizontal gradient across the full width
                        // between the two colours, clamped at the edges.
                        LinearGradient lg = new LinearGradient(0, 0, 0 + width, 0,
                                Color.parseColor("#DFA156"), Color.parseColor("#FFE4AE"), Shader.TileMode.CLAMP);
                        return lg;
                    }
                });

                // An empty padding Rect keeps the shape from adding padding to the right-hand
                // layout.
                rr.setPadding(new Rect());
                // A StateListDrawable uses the first state set that matches, so the focused entry
                // must come before the empty set, which matches every state.
                selector.addState(new int[]{android.R.attr.state_focused}, new FocusArrowDrawable(rr));
                selector.addState(new int[]{}, getResources().getDrawable(R.drawable.vip_cashier_item_right_bg_normal));
                rightLayout.setBackgroundDrawable(selector);
            }catch (Exception e){
                // 背景设置失败时保留默认背景
            }
        }

        /**
         * 绑定权益块
         * @param blockInfo 权益块商品
         * @param isFirst 是否是第一个商品
         * @param isLast 是否是最后一个商品
         * @param itemPosition item的序号位置
         */
        public void bindBlock(final BlocksBean blockInfo, final boolean isFirst, final boolean isLast, final int itemPosition) {
            // When the block or its product is null, nothing is bound and the recycled card keeps
            // what its previous binding left.
            if (blockInfo == null || blockInfo.getProduct() == null) {
                return;
            }

            View itemView = this.itemView;
            String product_bubble = blockInfo.getProduct().getProductBubble();
            String product_bottom_bubble = blockInfo.getProduct().getProductBottomBubble();

            if (!TextUtils.isEmpty(product_bubble)) {
                pricePromptView.setText(product_bubble);
                pricePromptView.setVisibility(View.VISIBLE);
            } else {
                pricePromptView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(product_bottom_bubble)) {
                rightTipView.setText(product_bottom_bubble);
                rightTipView.setVisibility(View.VISIBLE);
            } else {
                rightTipView.setVisibility(View.GONE);
            }


            List<BlocksBean.PromotionsBean> promotions = blockInfo.getPromotions();
            long endTimeStamp = 0;
            // Only the first gain of the first promotion gives the countdown end time; zero or no
            // promotion hides the prefix.
            if (promotions != null && promotions.size() > 0) {
                List<BlocksBean.PromotionsBean.GainsListBean> gains = promotions.get(0).getGainsList();
                if (gains != null && gains.size() > 0) {
                    endTimeStamp = gains.get(0).getEndTimeStamp();
                }
            }
            if (endTimeStamp > 0) {//限时优惠显示倒计时
                // The end time is divided by 1000 before it is passed, and the boolean returned
                // decides whether the prefix is visible or only INVISIBLE, so it keeps its space.
                boolean hasVisibleWidgets = countDownView.setEndTime(endTimeStamp / 1000, new CountDownTxt.OnCountDownListener() {
                    @Override
                    public void onFinish() {
                        // When the countdown ends, the cashier desk is refreshed only if the host
                        // is the B-plan activity and is not destroyed.
                        Activity activity = getActivity();
                        if (activity instanceof VipBPlanCashierDeskActivity) {
                            if (!ActivityUtil.isDestroyed(activity)) {
                                ((VipBPlanCashierDeskActivity) activity).refreshCashierDesk();
                            }
                        }

                    }
                });
                countDownPrefixView.setVisibility(hasVisibleWidgets ? View.VISIBLE : View.INVISIBLE);
            } else {
                countDownPrefixView.setVisibility(View.INVISIBLE);
            }

            // The item view's own listener is kept and called from the new one, so it still gets
            // every focus change.
            final View.OnFocusChangeListener previousFocusListener = outerFocusListener;
            // Only the last card takes the list's next-focus-down id, which onViewCreated set to
            // the upgrade or agreement button.
            if (blocks != null && itemPosition == blocks.size() - 1 && goodList != null) {
                itemView.setNextFocusDownId(goodList.getNextFocusDownId());
            }

            // A new listener is installed on every bind, so it captures this bind's block,
            // position and first/last flags.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Recording the position lets a later rebind, such as after a skin change,
                        // give focus back to this card.
                        focusedPosition = itemPosition;
                    }
                    long timeStart = System.currentTimeMillis();
                    if (goodList != null && hasFocus) {
                        int width = goodList.getMeasuredWidth();
                        int height = goodList.getMeasuredHeight();
                        Rect r = new Rect(0, 0, width, height);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // Lets the focused card draw 200px past the left and right edges, 20px
                            // above for the first card and 600px below for the last. For example,
                            // a 1000x800 list focused on its last card gets bounds (-200, 0, 1200,
                            // 1400). setClipBounds exists only from API 18, so older devices skip
                            // it.
                            goodList.setClipBounds(new Rect(r.left - 200, r.top - (isFirst ? 20 : 0), r.right + 200, r.bottom + (isLast ? 600 : 0)));
                        }
                    }

                    // The original listener runs after the clip bounds are widened and before the
                    // desk fragment is updated.
                    if (previousFocusListener != null) {
                        previousFocusListener.onFocusChange(v, hasFocus);
                    }
                    if (hasFocus) {
                        // Each gain of focus sends this card's block to the desk fragment.
                        updateUpgradeFragment(blockInfo);
                    }

                    if (hasFocus) {
                        descView.startMarquee();
                        // The title scrolls only when it is an HMarqueeTextView that reports it
                        // needs to; losing focus stops it either way.
                        if ((titleView instanceof HMarqueeTextView) && ((HMarqueeTextView) titleView).isNeedMarquee()) {
                            ((HMarqueeTextView) titleView).startMarquee();
                        }
                    } else {
                        descView.stopMarquee();
                        if (titleView instanceof HMarqueeTextView) {
                            ((HMarqueeTextView) titleView).stopMarquee();
                        }
                    }
                    try {
                        descView.setVisibility(View.VISIBLE);
                        countDownPrefixView.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        oldPriceView.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        titleView.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        descView.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        countDownView.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                        // The inner text area is shown only while the card has focus, and the
                        // texts above are bold only while focused.
                        innerTextArea.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                    }catch (Exception e){
                        // 忽略样式设置异常
                    }

                    // Logs how many milliseconds this focus handling took, under the "timecost"
                    // tag.
                    Log.i("timecost", "openvip focusselected" + (System.currentTimeMillis() - timeStart));
                }
            });

            // Restores focus when the card that held it is rebound at the same position.
            if (focusedPosition == itemPosition) {
                itemView.requestFocus();
            }

            // An empty title leaves the text from any previous binding in place.
            if (!TextUtils.isEmpty(blockInfo.getProduct().getTitle())) {
                titleView.setText(blockInfo.getProduct().getTitle());
            }
            String promPrice = null;

            // The first promotion's unit price, when not empty, replaces the product price as the
            // price to pay.
            if (blockInfo.getPromotions() != null && blockInfo.getPromotions().size() > 0 && !TextUtils.isEmpty(blockInfo.getPromotions().get(0).getPromUnitPrice())) {
                promPrice = blockInfo.getPromotions().get(0).getPromUnitPrice();
            }

            String price = null;
            String marketPrice = null;
            // The product price becomes the market price. For example, product "3000" with
            // promotion "1990" gives price 1990 and market price 3000; with no product price, the
            // promotion price is used and the market price stays null.
            if (blockInfo.getProduct() != null && !TextUtils.isEmpty(blockInfo.getProduct().getPrice())) {
                price = blockInfo.getProduct().getPrice();
                marketPrice = price;
                if (!TextUtils.isEmpty(promPrice)) {
                    price = promPrice;
                }
            } else {
                price = promPrice;
            }

            // Both prices are parsed as whole numbers. The struck-through old price shows only
            // when the market price is strictly higher, e.g. "3000" against "1990". A parse error
            // hides it. If either price is empty, it is hidden as well.
            if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(marketPrice)) {
                try {
                    long finalPrice = Long.parseLong(price);
                    long marketPriceL = Long.parseLong(marketPrice);
                    if (marketPriceL - finalPrice > 0) {
                        oldPriceView.setText("原价" + PriceUtil.formatPrice(marketPriceL) + "元");
                        oldPriceView.setVisibility(View.VISIBLE);
                        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        oldPriceView.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception e) {
                    oldPriceView.setVisibility(View.INVISIBLE);
                }
            } else {
                oldPriceView.setVisibility(View.INVISIBLE);
            }


            // The formatted price is also saved on the block as displayRealPayPrice, so code that
            // later receives this block can read the same shown price.
            price = PriceUtil.formatPrice(price);
            blockInfo.displayRealPayPrice = price;
            priceView.setPrice(price);

            // A description is built only when the daily-price text or the product description is
            // not empty, and starts from the daily-price text, with null read as "".
            if (!TextUtils.isEmpty(blockInfo.getAvgDailyPriceDesc()) || !TextUtils.isEmpty(blockInfo.getProduct().getDesc())) {
                String descText = blockInfo.getAvgDailyPriceDesc();
                if (descText == null) {
                    descText = "";
                }
                StringBuilder descBuilder = new StringBuilder(descText);
                // With promotions, only the first one's gains are used: descriptions of
                // price-related gains are joined without separators, then other gains, and each
                // group is added after a single space. For example, daily text "A" with price
                // gains "P1","P2" and other gain "O" gives "A P1P2 O".
                if (blockInfo.getPromotions() != null && blockInfo.getPromotions().size() > 0) {
                    BlocksBean.PromotionsBean promotion = blockInfo.getPromotions().get(0);
                    if (promotion != null && promotion.getGainsList() != null && promotion.getGainsList().size() > 0) {
                        List<BlocksBean.PromotionsBean.GainsListBean> gains = promotion.getGainsList();
                        StringBuilder priceGainDesc = new StringBuilder();
                        StringBuilder otherGainDesc = new StringBuilder();

                        for (int i = 0; i < gains.size(); i++) {
                            BlocksBean.PromotionsBean.GainsListBean gain = gains.get(i);
                            if (gain.isPriceRelated()) {
                                if (priceGainDesc.length() > 0) {
                                    priceGainDesc.append(gain.getDesc());
                                } else {
                                    priceGainDesc.append(gain.getDesc());
                                }
                            } else {
                                if (otherGainDesc.length() > 0) {
                                    otherGainDesc.append(gain.getDesc());
                                } else {
                                    otherGainDesc.append(gain.getDesc());
                                }
                            }
                        }

                        if (priceGainDesc.length() > 0) {
                            descBuilder.append(" ");
                            descBuilder.append(priceGainDesc);
                        }

                        if (otherGainDesc.length() > 0) {
                            descBuilder.append(" ");
                            descBuilder.append(otherGainDesc);
                        }

                        // The product description is added only when the first promotion has gains
                        // but none of them produced text. If that promotion has no gains, neither
                        // gain text nor the product description is added.
                        if (priceGainDesc.length() == 0 && otherGainDesc.length() == 0 && !TextUtils.isEmpty(blockInfo.getProduct().getDesc())) {
                            descBuilder.append(" ");
                            descBuilder.append(blockInfo.getProduct().getDesc());
                        }

                    }
                } else if (!TextUtils.isEmpty(blockInfo.getProduct().getDesc())) {
                    // Without promotions the product description follows a space, so an empty
                    // daily-price text leaves a leading space.
                    descBuilder.append(" ");
                    descBuilder.append(blockInfo.getProduct().getDesc());
                }

                descView.setText(descBuilder.toString());
            }
        }

    }
}
