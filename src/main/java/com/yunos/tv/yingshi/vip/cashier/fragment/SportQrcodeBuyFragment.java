/*
 * Sport purchase page that shows a QR code for one ChargePayInfo at a time, taken from the
 * PPCashierProductInfo in the "content" argument. onCreate reads the argument and onViewCreated
 * finds the views. onActivityCreated runs after super has created the presenter, shows the first
 * pay option and installs a key listener, so that releasing D-pad down cycles through payInfoList
 * when it holds more than one entry. showPayInfo records the choice, loads the background and
 * requests the QR code. For type 2 options it also sets the prompt and title and sends a view
 * event.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.model.PPCashierProductInfo;
import com.yunos.tv.yingshi.vip.util.ClickUtil;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.util.PriceFormatter;

import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

public class SportQrcodeBuyFragment extends QrcodeFragment {
    public static final String TAG = SportQrcodeBuyFragment.class.getSimpleName();
    ImageView bgImage;
    TextView sportPrompt;
    TextView rightBottomTitle;
    ImageView sportPromptIcon;
    ViewSwitcher contentSwitcher;
    PPCashierProductInfo productInfo;
    /**
     * Set by every showPayInfo call, even for null or unsupported options; nextPayInfo advances
     * from it.
     */
    private ChargePayInfo selectedPayInfo;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bgImage = (ImageView) view.findViewById(R.id.vip_qrcode_buy_bg_image);
        sportPrompt = (TextView) view.findViewById(R.id.qrcode_buy_sport_prompt);
        rightBottomTitle = (TextView) view.findViewById(R.id.vip_qrcode_buy_right_bottom_title);
        sportPromptIcon = (ImageView) view.findViewById(R.id.qrcode_buy_sport_prompt_icon);
        contentSwitcher = (ViewSwitcher) view.findViewById(R.id.sport_buy_content_switcher);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_qrcode_buy_sport, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The switcher always starts on its first child.
        contentSwitcher.setDisplayedChild(0);
        // With several options the first one is shown and the down-key prompt is visible, because
        // down cycles through them. With a single payInfo the prompt is hidden. With neither,
        // nothing is shown.
        if (productInfo.payInfoList != null && !productInfo.payInfoList.isEmpty() && productInfo.payInfoList.size() > 1) {
            showPayInfo(productInfo.payInfoList.get(0));
            sportPrompt.setVisibility(View.VISIBLE);
            sportPromptIcon.setVisibility(View.VISIBLE);
        } else if (productInfo.payInfo != null) {
            showPayInfo(productInfo.payInfo);
            sportPrompt.setVisibility(View.INVISIBLE);
            sportPromptIcon.setVisibility(View.INVISIBLE);
        }
        if (getView() != null) {
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key releases are handled, so one press moves one step; the press itself
                    // is passed on.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Presses less than 500 ms apart are refused by ClickUtil and fall through
                        // as unhandled.
                        if (ClickUtil.isClickAllowed(500L) && productInfo.payInfoList != null && productInfo.payInfoList.size() > 1) {
                            showPayInfo(nextPayInfo(productInfo.payInfoList));
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onActivityCreated, so productInfo is set by the time the options
        // are shown.
        productInfo = (PPCashierProductInfo) getArguments().get("content");
    }

    /**
     * Steps to the next option and wraps around. With [A, B, C] and C selected, index 2 plus 1 is
     * not below 3, so A is returned. A selection not in the list also gives A, and a null
     * selection is returned unchanged.
     */
    private ChargePayInfo nextPayInfo(ArrayList<ChargePayInfo> payInfoList) {
        if (payInfoList != null && payInfoList.size() > 0 && selectedPayInfo != null) {
            int index = payInfoList.indexOf(selectedPayInfo);
            if (index >= 0 && index + 1 < payInfoList.size()) {
                selectedPayInfo = payInfoList.get(index + 1);
            } else {
                selectedPayInfo = payInfoList.get(0);
            }
        }
        return selectedPayInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showPayInfo(ChargePayInfo payInfo) {
        selectedPayInfo = payInfo;
        if (payInfo == null) {
            return;
        }
        // Options with a buyType other than 1 or 2 are recorded but change nothing on screen.
        if (payInfo.buyType != 1 && payInfo.buyType != 2) {
            return;
        }
        loadImage(payInfo.bgUrl, bgImage);
        if (qrcodePresenter != null) {
            // The QR URL is built from the option's buy link, the page name and the option itself.
            qrcodePresenter.showLink(productInfo.createQrcodeUrl(payInfo.buyLink, getPageName(), payInfo), null);
        }

        // Only type 2 options change the texts and send a tracking event.
        if (payInfo.type != 2) {
            return;
        }

        if (payInfo.buyType == 1) {
            sportPrompt.setText("按向下直接购买本场比赛");
            rightBottomTitle.setText("扫码购买精彩体育赛事");
            tbsClick("openvip", "view", null);
        } else if (payInfo.buyType == 2) {
            sportPrompt.setText("按向下开通体育高级会员");
            // The title is rewritten with the match price only when vodPrice is positive, using
            // text sizes of 25dp and 43dp; otherwise it keeps its earlier text.
            if (payInfo.vodPrice > 0) {
                PriceFormatter.setPriceSpan(rightBottomTitle, "扫码", "" + payInfo.vodPrice, "元 购买本场赛事",
                    ResUtil.dp2px(BusinessConfig.getAppContext(), 25.0F),
                    ResUtil.dp2px(BusinessConfig.getAppContext(), 43.0F));
            }
            tbsClick("buymatch", "view", null);

        }
    }

    /**
     * Returns quietly when there is no activity, the fragment is not added, the URL is empty or
     * the view is null. The loaded drawable is set only on an ImageView, and failures are only
     * logged.
     */
    protected void loadImage(String url, final View view) {
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            LogUtil.log(TAG, "loadImage activity is finishing");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            LogUtil.log(TAG, "loadImage url can't be empty");
            return;
        }
        if (view == null) {
            LogUtil.log(TAG, "loadImage view can't be null");
            return;
        }

        ImageLoader.with(getActivity())
            .load(url)
            .listener(new ImageLoadListener() {
                @Override
                public void onImageReady(Drawable drawable) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(drawable);
                    }
                }

                @Override
                public void onLoadFail(Exception e, Drawable drawable) {
                    LogUtil.log(TAG, "onLoadImageFailed " + e.getMessage());
                }
            })
            .start();
    }
}
