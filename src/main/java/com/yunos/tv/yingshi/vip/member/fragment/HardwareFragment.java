/*
 * Shows a hardware-bound membership right as a poster plus up to three claim buttons, whose
 * visibility depends on the login state and on the model's receiving-account type. The model comes
 * as a Serializable under KEY_DATA in the arguments during onViewCreated. It is stored in the
 * model field and bound through runOnUiThread: binding loads the poster, then updates the buttons.
 * While the view exists, the fragment listens to LoginManager so that any account change rebinds
 * the stored model. showFallbackState replaces the claim UI with a single profile button and a
 * five-second countdown that finishes the activity.
 */
package com.yunos.tv.yingshi.vip.member.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.passport.PassportManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.vip.Helper.ScmHelper;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.fragment.VipFragment;
import com.yunos.tv.yingshi.vip.cashier.entity.HardwareRightInfo;
import com.yunos.tv.yingshi.vip.util.ActivityUtil;
import com.yunos.tv.ut.UtManager;

import java.io.Serializable;
import com.yunos.tv.yingshi.boutique.R;

public class HardwareFragment extends VipFragment implements LoginManager.OnAccountStateChangedListener {

    ImageView posterImage;
    Button leftButton;
    Button middleButton;
    Button rightButton;
    TextView promptText;
    View buttonLayout;

    /**
     * Created by the first showFallbackState call and reused by later calls.
     */
    CountDownTimer countdownTimer = null;


    /**
     * Argument key under which callers must put a Model; onViewCreated casts whatever Serializable
     * is stored there.
     */
    public static final String KEY_DATA = "data";

    @Override
    public void onAccountStateChanged() {
        // Rebinds the stored model so the poster and button set follow the new login state;
        // bindModel returns at once while the model is still null.
        bindModel(model);
    }

    /**
     * Adapts a HardwareRightInfo to Model. A null info gives an empty poster URI and a null type,
     * and a null type sends updateButtons to its login-only branch.
     */
    public static class HardwareModel implements Model {

        private HardwareRightInfo info;

        public HardwareModel(HardwareRightInfo info) {
            this.info = info;
        }

        @Override
        public String getPosterImgUri() {
            return info != null ? info.imageUrl : "";
        }

        @Override
        public String getType() {
            // A missing attributes map or a missing receivingAccountType key both give null.
            return info != null && info.attributes != null ? info.attributes.get("receivingAccountType") : null;
        }

    }


    /**
     * Extends Serializable so an instance can travel in the fragment's argument Bundle.
     */
    public interface Model extends Serializable {

        String getPosterImgUri();

        String getType();
    }

    HardwareFragment.Model model;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_layout_hardware_tied, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        posterImage = (ImageView) view.findViewById(R.id.vip_hardware_poster_img);
        leftButton = (Button) view.findViewById(R.id.vip_btn_left);
        middleButton = (Button) view.findViewById(R.id.vip_btn_middle);
        rightButton = (Button) view.findViewById(R.id.vip_btn_right);
        promptText = (TextView) view.findViewById(R.id.vip_hardware_prompt);
        buttonLayout = view.findViewById(R.id.vip_button_layout);
        // Each listener acts only when its button gains focus, so the prompt keeps the last
        // focused button's text after focus leaves.
        leftButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    promptText.setText("领取到本机账号下");
                }
            }
        });
        middleButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    promptText.setText("领取到当前登录的优酷账号下");
                }
            }
        });

        rightButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    promptText.setText("已有优酷账号，请登录领取");
                }
            }
        });
        Bundle arguments = getArguments();
        Serializable data;
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        data = arguments.getSerializable(KEY_DATA);

        // Here we are already on the UI thread, so runOnUiThread inside setModel binds at once.
        setModel((Model) data);
        LoginManager.instance().registerLoginChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button visibility is recomputed on every resume, because the login state may have
        // changed while the fragment was paused.
        updateButtons(model);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed together with the view because its callback touches the view
        // fields.
        LoginManager.instance().unregisterLoginChangedListener(this);
    }

    public void setModel(final HardwareFragment.Model newModel) {
        model = newModel;
        // Without an attached activity only the field is updated; the next onResume still applies
        // it through updateButtons.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindModel(newModel);
                }
            });

        }
    }

    private void bindModel(HardwareFragment.Model model) {
        // Nothing can be bound without an activity for ImageLoader or without a model.
        if (getActivity() == null || model == null) {
            return;
        }

        ImageLoader.with(getActivity()).load(model.getPosterImgUri()).into(posterImage).start();
        updateButtons(model);
    }

    private void updateButtons(HardwareFragment.Model model) {
        // leftButton is null until onViewCreated, so calls that arrive before the view exists do
        // nothing here.
        if (leftButton != null) {
            // Not logged in: show only the buttons allowed by the receiving account type
            if (!PassportManager.getInstance().isLogin() && model != null && !TextUtils.isEmpty(model.getType())) {
                // All three buttons are hidden first, then each substring found in the type brings
                // its button back. A type containing both "user" and "visitor" shows left and
                // right; a type containing neither leaves all three hidden.
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                middleButton.setVisibility(View.GONE);
                //用户已有优酷账号且未登录
                if (model.getType().contains("user")) {
                    rightButton.setVisibility(View.VISIBLE);
                }
                //该用户未注册且未登录
                if (model.getType().contains("visitor")) {
                    leftButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached when logged in or when the type is empty. Logged-in users see only the
                // middle button, and logged-out users see left and right.
                boolean isLogin = PassportManager.getInstance().isLogin();
                leftButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
                rightButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
                middleButton.setVisibility(isLogin ? View.VISIBLE : View.GONE);
            }
            // Asks the button container for focus so that focus lands among the buttons still
            // visible after the changes.
            buttonLayout.requestFocus();
        }
    }

    public void showFallbackState() {
        // The whole fallback switch is skipped when ActivityUtil reports the activity as invalid.
        if (!ActivityUtil.isActivityInvalid(getActivity())) {
            middleButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("查看会员身份");
            // The right button's prompt listener is dropped because the prompt is hidden in this
            // state.
            rightButton.setOnFocusChangeListener(null);
            promptText.setText("");
            promptText.setVisibility(View.GONE);
            posterImage.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoader.with(getActivity()).load("https://img.alicdn.com/tfs/TB1Id2Mhbj1gK0jSZFuXXcrHpXa-940-426.png").into(posterImage).start();
            // On a repeat call the running timer is cancelled, and the same instance is restarted
            // below, so the countdown begins again from five seconds.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            } else {
                countdownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so adding 1 rounds up. For example, 4999 ms
                        // left gives 4 + 1 = 5, and the label counts from 5s down to 1s.
                        int second = (int) (millisUntilFinished / 1000L) + 1;
                        if (rightButton != null) {
                            rightButton.setText("查看会员身份" + second + "s");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the label shows 0s and the activity is finished if
                        // it is still valid.
                        if (rightButton != null) {
                            rightButton.setText("查看会员身份0s");
                            if (!ActivityUtil.isActivityInvalid(getActivity())) {
                                getActivity().finish();
                            }
                        }
                    }
                };
            }
            countdownTimer.start();
            if (rightButton != null) {
                rightButton.requestFocus();
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipJumpHelper.startVipProfile(getActivity(), getTBSInfo());
                    // Cancelling the countdown keeps its onFinish from firing after this click has
                    // already handled leaving.
                    countdownTimer.cancel();
                    ScmHelper.Builder builder = new ScmHelper.Builder("click_membership_button", getPageName(), "", getTBSInfo()).appendAll().setSpmCnt("a2o4r.13347706.getvip.login");
                    UtManager.getInstance().sendTbsEventFull(builder.pageName, builder.pageId, builder.params, getTBSInfo());
                    if (!ActivityUtil.isActivityInvalid(getActivity())) {
                        getActivity().finish();
                    }
                }
            });
            // An exposure event is sent on each call that shows the fallback state, alongside the
            // click event sent above.
            ScmHelper.Builder builder = new ScmHelper.Builder("exp_membership_button", getPageName(), "", getTBSInfo()).appendAll().setSpmCnt("a2o4r.13347706.getvip.login");
            UtManager.getInstance().sendTbsEventFull(builder.pageName, builder.pageId, builder.params, getTBSInfo());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a pending onFinish from finishing the activity after the
        // fragment is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
