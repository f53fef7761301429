/*
 * Fills a hint panel inside rootView with purchase or login prompts for a program. bindProgram
 * copies the program's openBuyTips texts and image address and reads the guide switch. showBuyHint
 * then picks one of three layouts: a fixed share-limit message, the program's own tab and buy
 * texts with an optional image, or a default buy message on a background drawable. Until
 * bindProgram has supplied both texts, showBuyHint falls back to the default message.
 */
package com.youku.tv.detail.video;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmefen.ad.device.AdStringUtils;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class VipBuyHintView {
    private static final String tag = VipBuyHintView.class.getSimpleName();
    private String tabDesc;
    private String imgUrl;
    private String buyDesc;
    private View rootView;
    private TextView titleText;
    private TextView subText;
    private ImageView imageView;
    /**
     * True once the image for the current imgUrl has been set. bindProgram resets it only when the
     * address changes.
     */
    private boolean imgLoaded;
    private ImageLoadTicket imageLoader;
    private ProgramRBO program;
    /**
     * Taken from BuyInfoManager.hasGuideSwitch on each bindProgram call. When true, showBuyHint
     * uses the default message instead of the program texts.
     */
    private boolean hideBuyTips = false;


    /**
     * Looks up the two text views and the image view once, so rootView is expected to contain
     * hint_text1, hint_text2 and img.
     */
    public VipBuyHintView(View rootView) {
        this.rootView = rootView;

        titleText = (TextView) rootView.findViewById(R.id.hint_text1);
        subText = (TextView) rootView.findViewById(R.id.hint_text2);
        imageView = (ImageView) rootView.findViewById(R.id.img);
    }

    public void bindProgram(ProgramRBO program) {
        this.program = program;
        // When openBuyTips is absent, tabDesc, imgUrl and buyDesc are cleared.
        if(program != null && program.charge != null && program.charge.openBuyTips != null){
            // Example: rebinding with the same image address keeps imgLoaded true and skips a
            // reload, while a new address sets it to false. The else branch clears the address but
            // leaves imgLoaded as it was.
            if (!TextUtils.equals(this.imgUrl, program.charge.openBuyTips.imgUrl)) {
                imgLoaded = false;
            }
            this.tabDesc = program.charge.openBuyTips.tabDesc;
            this.imgUrl = program.charge.openBuyTips.imgUrl;
            this.buyDesc = program.charge.openBuyTips.buyDesc;
            Logger2.d(tag, "tabDesc : " + tabDesc);
            Logger2.d(tag, "imgUrl : " + imgUrl);
            Logger2.d(tag, "buyDesc : " + buyDesc);
        }else{
            this.tabDesc = null;
            this.imgUrl = null;
            this.buyDesc = null;
            Logger2.e(tag, "openBuyTips is null");
        }

        hideBuyTips = BuyInfoManager.hasGuideSwitch(program);
    }

    /**
     * Compact mode uses sp_18 and sp_12 for title and subtitle, otherwise sp_28 and sp_18. A later
     * showBuyHint or showLoginHint sets the title size again, overriding this one.
     */
    public void setCompactMode(boolean compactMode ) {
        if(compactMode) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_18));
            subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_12));
        }else{
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_28));
            subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_18));
        }
    }

    /**
     * showNoBuy selects the smaller title size. isVipLimit takes priority over everything else.
     * The program texts need hideBuyTips false and both tabDesc and buyDesc non-empty, and any
     * other case falls back to the default message.
     */
    public void showBuyHint(boolean showNoBuy, boolean isVipLimit) {

        Logger2.i(tag, "showNoBuy : " + showNoBuy + ", isVipLimit : " + isVipLimit);

        rootView.setVisibility(View.VISIBLE);
        if(showNoBuy){
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_18));
        }else {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_28));
        }

        if (isVipLimit) {
            titleText.setText(ResUtil.getString(R.string.error_vip_share_limited_two_line));
            subText.setVisibility(View.GONE);
            ViewVisibilityUtils.setViewVisibility(imageView, View.GONE);
        } else if (!hideBuyTips && !TextUtils.isEmpty(tabDesc) && !TextUtils.isEmpty(buyDesc)) {
            // Only this branch sets a black background and the default branch sets a drawable. The
            // share-limit branch keeps whatever background was set last.
            rootView.setBackgroundColor(ResUtil.getColor(R.color.black));
            titleText.setText(tabDesc);
            subText.setText(buyDesc);
            subText.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = titleText.getLayoutParams();

            // Without an image the title gets a 16 dp bottom margin; with an image the margin is 0
            // dp.
            if (TextUtils.isEmpty(imgUrl)) {
                ViewVisibilityUtils.setViewVisibility(imageView, View.GONE);
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).bottomMargin = AdStringUtils.dpToPx(titleText.getContext(), 16);
                }
            } else {

                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).bottomMargin = AdStringUtils.dpToPx(titleText.getContext(), 0);
                }

                ViewVisibilityUtils.setViewVisibility(imageView, View.VISIBLE);
                // The image loads once per image address. imgLoaded is set only on success, so a failed
                // load is tried again on the next call.
                if (!imgLoaded) {
                    imageLoader = ImageLoader.with(imageView.getContext()).load(imgUrl).listener(new ImageLoadListener() {
                        @Override
                        public void onImageReady(Drawable drawable) {
                            imageView.setImageDrawable(drawable);
                            imgLoaded = true;
                        }

                        @Override
                        public void onLoadFail(Exception e, Drawable drawable) {
                            // On failure the image view is hidden and imgLoaded stays false.
                            ViewVisibilityUtils.setViewVisibility(imageView, View.GONE);
                        }
                    }).start();
                } else {
                    Logger2.i(tag, "imgLoaded ： " + imgLoaded);
                }
            }
        } else {
            rootView.setBackgroundResource(R.drawable.video_buy_hint_bg);
            titleText.setText(ResUtil.getString(R.string.video_hint_buy));
            subText.setVisibility(View.GONE);
            ViewVisibilityUtils.setViewVisibility(imageView, View.GONE);
        }

        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same title sizing rule as showBuyHint and leaves the background unchanged.
     */
    public void showLoginHint(boolean showNoLogin) {
        rootView.setVisibility(View.VISIBLE);

        if(showNoLogin) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_18));
        }else{
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(R.dimen.yingshi_sp_28));
        }

        titleText.setText(ResUtil.getString(R.string.video_hint_login));
        titleText.setVisibility(View.VISIBLE);
        subText.setVisibility(View.GONE);
        ViewVisibilityUtils.setViewVisibility(imageView, View.GONE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Cancels the last started load, if there is one. The ticket is kept afterwards, so a second
     * call cancels it again.
     */
    public void cancelImageLoad(){
        if(imageLoader != null){
            imageLoader.cancel();
        }
    }
}
