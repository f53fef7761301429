/*
 * Pay page for one video that offers up to two pay options as buttons. The product comes from the
 * "content" argument, then from productModel once the activity exists. The first two pay options
 * fill the buttons, and focusing a button shows that option's QR link, name, period, cover and
 * price. The fragment listens to the VIP profile repository, registering in onActivityCreated and
 * unregistering on view and fragment teardown. It forces a profile refresh on every resume after
 * the first.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.cloudview.effect.RoundCornerEffect;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigDispatcher;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipProfileInfo;
import com.yunos.tv.yingshi.vip.cashier.model.TwoVideoProductInfo;
import com.yunos.tv.yingshi.vip.member.form.VipProfileFragment;
import com.yunos.tv.yingshi.vip.member.form.repository.BaseRepository;
import com.yunos.tv.yingshi.vip.member.form.repository.VipProfileRepository;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 单点按钮的支付页面
 */
public class VipSingleVideoBuyFragment extends QrcodeFragment implements BaseRepository.OnResultChangeListener  {
    TextView nameView;
    TextView periodView;
    ImageView coverView;
    ViewStub promptStub;
    TextView priceView;
    Button firstButton;
    Button secondButton;
    TwoVideoProductInfo productInfo;
    ChargePayInfo firstPayInfo;
    ChargePayInfo secondPayInfo;
    /**
     * Index of the option to focus first: 1 when the second option's buyDesc matches the product's
     * payInfo, otherwise 0.
     */
    int selectedIndex = 0;
    /**
     * The first onResume follows creation, when the data was just loaded, so only later resumes
     * force a profile refresh.
     */
    boolean skipNextResume = true;

    /**
     * Fetched again in onActivityCreated before the listener is registered.
     */
    VipProfileRepository mProfileRepository = (VipProfileRepository)BaseRepository.getInstance(10000);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast from the "content" argument; onActivityCreated replaces it with productModel when
        // that is set.
        productInfo = (TwoVideoProductInfo) getArguments().get("content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrcode_buy_single_new, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            if (mProfileRepository != null) {
                mProfileRepository.forceRefresh();
            }
        }

    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The background comes from a config value with a built-in default URL. On failure the
        // background is left as it was.
        ImageLoader.with(this).load(ConfigDispatcher.getInstance().getValue("yingshi_vip_orange_group", "vip_exchage_phone_bg", "https://img.alicdn.com/tfs/TB14MCKn3HqK1RjSZFgXXa7JXXa-1920-1080.jpg")).listener(new ImageLoadListener() {
            @Override
            public void onImageReady(Drawable drawable) {
                rootView.setBackgroundDrawable(drawable);
            }

            @Override
            public void onLoadFail(Exception e, Drawable errorDrawable) {
            }
        }).start();
        promptStub = (ViewStub) rootView.findViewById(R.id.vip_viewstub);

        nameView = (TextView) rootView.findViewById(R.id.vip_qrcode_buy_left_layout_name);
        periodView = (TextView) rootView.findViewById(R.id.vip_qrcode_buy_left_layout_period);
        coverView = (ImageView) rootView.findViewById(R.id.vip_qrcode_buy_video_cover);
        priceView = (TextView) rootView.findViewById(R.id.vip_video_scan_price);

        // The stub must be inflated with the two-button layout before the buttons are looked up,
        // or they would not be in the view tree.
        promptStub.setLayoutResource(R.layout.vip_video_stub_two);
        promptStub.inflate();
        firstButton = (Button) rootView.findViewById(R.id.vip_video_first);
        secondButton = (Button) rootView.findViewById(R.id.vip_video_second);
        // Focus drives the display: a button gaining focus force-binds its option, which updates
        // the QR link and the details.
        firstButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    bindPayOption(firstPayInfo,firstButton,true);
                }
            }
        });
        secondButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    bindPayOption(secondPayInfo,secondButton,true);
                }
            }
        });
        ((TextView)rootView.findViewById(R.id.vip_video_prompt)).setText(Html.fromHtml(getResources().getString(R.string.vip_singgle_video_prompt)));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (productModel != null) {
            productInfo = (TwoVideoProductInfo) productModel;
            // Only the first two options are used; any further ones are ignored. Each button is
            // tagged with its option and first bound without force, which only sets its text.
            if (productInfo.payInfoList != null && productInfo.payInfoList.size() > 0) {
                for (int i = 0; i < productInfo.payInfoList.size(); i++) {
                    if(i == 0) {
                        ChargePayInfo chargePayInfo = productInfo.payInfoList.get(0);
                        firstPayInfo = chargePayInfo;
                        firstButton.setTag(chargePayInfo);
                        bindPayOption(firstPayInfo,firstButton,false);
                        // selectedIndex already starts at 0, so a match here just keeps the
                        // default.
                        if(firstPayInfo!= null&&productInfo.payInfo!=null&&firstPayInfo.buyDesc.equalsIgnoreCase(productInfo.payInfo.buyDesc)) {
                            selectedIndex = 0;
                        }
                    }else if(i == 1) {
                        ChargePayInfo chargePayInfo = productInfo.payInfoList.get(1);
                        secondPayInfo = chargePayInfo;
                        secondButton.setTag(chargePayInfo);
                        bindPayOption(secondPayInfo,secondButton,false);
                        // Shown only when a second option exists.
                        secondButton.setVisibility(View.VISIBLE);
                        // The buyDesc comparison ignores case. With options "A" and "B" and a
                        // payInfo.buyDesc of "b", index 1 is selected.
                        if(secondPayInfo!= null&&productInfo.payInfo!=null&&secondPayInfo.buyDesc.equalsIgnoreCase(productInfo.payInfo.buyDesc)) {
                            selectedIndex = 1;
                        }
                    }
                }
            }
        }
        // Focus listeners fire only on a focus change, so the chosen option is also force-bound
        // directly in case its button already held focus.
        if(selectedIndex==1) {
            secondButton.requestFocus();
            bindPayOption(secondPayInfo,secondButton,true);
        }else{
            firstButton.requestFocus();
            bindPayOption(firstPayInfo,firstButton,true);
        }


        // Registered as a sticky listener; the matching unregisters are in onDestroyView and
        // onDestroy.
        mProfileRepository = (VipProfileRepository)BaseRepository.getInstance(10000);
        mProfileRepository.registerStickyListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            VipProfileFragment.addVipUserFragment(getChildFragmentManager(), R.id.vip_profile_fragment);
        } else {
            VipProfileFragment.addVipUserFragment(getFragmentManager(), R.id.vip_profile_fragment);
        }

    }

    /**
     * Does nothing for a null option. Without isForce only the button text is set; with it, the QR
     * link, name, period, cover and price also switch to this option.
     */
    private void bindPayOption(ChargePayInfo payInfo, Button button, boolean isForce){
        if (payInfo != null) {

            if(isForce){
                if (qrcodePresenter != null) {
                    qrcodePresenter.showLink(productInfo.createQrcodeUrl(payInfo.buyLink, getPageName(),payInfo), null);
                }
                nameView.setText(productInfo.name);

                // A missing period defaults to "48小时". The default is written into the option
                // itself, so later binds of the same option see it.
                if (TextUtils.isEmpty(payInfo.periodText)) {
                    payInfo.periodText = "48小时";
                }
                if (!TextUtils.isEmpty(payInfo.showThumb) && coverView != null) {
                    // The cover loads through the application context with a corner radius of 6 on
                    // all four corners.
                    ImageLoader.withContext(BusinessConfig.getAppContext()).load(payInfo.showThumb).options(new ImageOption[]{new RoundCornerEffect(6f, 6f, 6f, 6f)}).into(coverView).start();
                }
                periodView.setText(payInfo.periodText);
                priceView.setText(productInfo.getScanPrice(true,payInfo));
            }
            button.setText(payInfo.buyDesc);
        }

    }
    private void updateVipState(boolean isVip) {


    }

    /**
     * Handling is posted to the UI thread with runOnUiThread and skipped when no activity is
     * attached. Only a profile whose member identity is exactly "Diamond" counts as VIP. Any other
     * profile, or non-profile data while logged out, counts as not VIP; non-profile data while
     * logged in changes nothing.
     */
    @Override
    public void OnResultChangeListener(int eventType, final Object data) {

        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data instanceof VipProfileInfo) {
                        VipProfileInfo profileInfo = (VipProfileInfo) data;
                        if (TextUtils.isEmpty(profileInfo.getMemberIdentity()) || !"Diamond".equals(profileInfo.getMemberIdentity())) {
                            updateVipState(false);
                        } else {
                            updateVipState(true);
                        }
                    }else if(!LoginManager.instance().isLogin()){
                        updateVipState(false);
                    }
                }
            });
        }
    }

    /**
     * Unregistering along with the view keeps callbacks from arriving once the views are gone;
     * onDestroy repeats the unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mProfileRepository != null) {
            mProfileRepository.unRegisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProfileRepository != null) {
            mProfileRepository.unRegisterListener(this);
        }

    }
}
