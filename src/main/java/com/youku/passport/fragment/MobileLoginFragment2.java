/*
 * Runs a phone-number login by SMS code on a TV screen: a three-column on-screen number pad fills
 * either an 11-digit phone field or a 6-digit code field, and mIsCodeInput decides which one.
 * Pressing the get-code button goes through onClick and sendSMSOnClick, optionally through one or
 * two choice dialogs, and then to sendSMS. A successful send switches to code entry and starts the
 * countdown, and the end of the countdown re-enables the button. The sixth code digit calls
 * doHavanaLogin. Its result either finishes the activity with RESULT_OK, opens the QR fragment, or
 * goes through direct registration and then a token login. mInputNum, mPhoneNum, mMobileInfo, mSid
 * and mIsVoiceCode carry state across these steps.
 */
package com.youku.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.passport.activity.PassportActivity;
import com.youku.passport.callback.RpcRequestCallback;
import com.youku.passport.data.LoginReturnData;
import com.youku.passport.data.MobileInfo;
import com.youku.passport.data.UIHavanaComponent;
import com.youku.passport.listener.OnItemClickListener;
import com.youku.passport.model.Login2RegParam;
import com.youku.passport.model.LoginParam;
import com.youku.passport.model.OceanRegisterResponseData;
import com.youku.passport.model.QrLoginResponse;
import com.youku.passport.param.MobileCodeParam;
import com.youku.passport.rpc.RpcResponse;
import com.youku.passport.statistics.OttMonitor;
import com.youku.passport.statistics.Statistics;
import com.youku.passport.utils.HavanaDataHelper;
import com.youku.passport.utils.MiscUtil;
import com.youku.passport.utils.SysUtil;
import com.youku.passport.view.CenterAlignImageSpan;
import com.youku.passport.view.CountingText;
import com.youku.passport.view.DividerGridItemDecoration;
import com.youku.passport.view.HavanaSMSCodeEntryView;
import com.youku.passport.view.PassportOTTDialog;
import com.youku.passport.viewadapter.NumKeyboardAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Implements four callbacks: a custom child drawing order for the key grid, clicks on the get-code
 * button, key presses and key-add completion from the number-pad adapter, and the countdown's
 * finish event.
 */
public class MobileLoginFragment2 extends BaseFragment implements RecyclerView.ChildDrawingOrderCallback, View.OnClickListener, OnItemClickListener, CountingText.IFinishListener{
    private static final String TAG = MobileLoginFragment2.class.getSimpleName();
    private String mPreviousPgName;
    private String mFrom;
    private RecyclerView mNumView;
    private TextView mPhoneNumView;
    private HavanaSMSCodeEntryView mSMSCodeView;
    private TextView mLoginTips;
    private CountingText mGetSMS;

    private MobileInfo mMobileInfo;
    /**
     * Key labels from a string-array resource, indexed by adapter position; a digit key appends
     * mNumPan.get(position), while positions 9 and 11 are handled as clear and delete instead.
     */
    private List<String> mNumPan;
    /**
     * Digits typed into whichever field is active; fillContentView caps it at 11 characters in
     * phone mode and 6 in code mode.
     */
    private String mInputNum = "";
    /**
     * Typed number, read from the text view only when the get-code button is pressed without an
     * encrypted mobile; both the send and the login use it as loginAccount.
     */
    private String mPhoneNum = null;
    /**
     * Sent as mobileArea and as the region for typed numbers, while phoneCode is fixed to "86"
     * wherever a LoginParam is built here.
     */
    private String mPhoneRegion = "CN";
    /**
     * True while the keypad feeds the 6-digit code field, false while it feeds the phone field.
     */
    private boolean mIsCodeInput;

    /**
     * Channel of the last dispatched code request, set when the request goes out rather than when
     * it succeeds, and passed as enableVoiceSMS at login.
     */
    private boolean mIsVoiceCode;
    // 第几次发送SMS(只适用于短信登录)
    private int mSMSCount;

    private PassportOTTDialog mConfirmDialog;

    private View mTitleView;
    /**
     * Y offset given to the title in phone mode; code mode resets it to 0.
     */
    private float mTitleTranslation;
    /**
     * smsSid taken from the send response's extMap and passed back as smsSid at login.
     */
    private String mSid;
    /**
     * Grid index of the focused key, remembered so the last drawing slot can be given back to it.
     */
    private int mLastFocusChild;
    private PassportOTTDialog mPassportOTTDialog;
    /**
     * Clear key at position 9, which is the first cell of the fourth row in the three-column grid.
     */
    public static final int CLEAR_POSITION = 9;
    /**
     * Delete key at position 11, the last cell of that row; position 10 between them gets focus
     * when DPAD_UP leaves the get-code button.
     */
    public static final int DELETE_POSITION = 11;
    private TextView mPreviousPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mNumPan is loaded by the time onViewCreated builds the
        // adapter from it.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_mobile_havana_layout, container, false);
        // Debug log of whether inflation returned the container itself and whether the view
        // already has a parent.
        Log.d("Passport", "MobileLoginFragment onCreateView isContainer:" + (view == container) + " hasParent:" + ((view != null)&&(view.getParent() != null)));
        return view;
    }

    /**
     * Reads the page arguments; the keypad labels, the title offset and mobile_info are loaded
     * only when arguments exist, so with null arguments mNumPan stays null.
     */
    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            mPreviousPgName = args.getString("previous_page");
            mFrom = args.getString("from");

            Resources resources = getResources();
            mNumPan = Arrays.asList(resources.getStringArray(R.array.numbers));
            mTitleTranslation = resources.getDimension(R.dimen.passport_ott_title_translation);
            // When mobile_info is present, onResume opens straight into code entry and sends use
            // its encrypted number.
            mMobileInfo = args.getParcelable("mobile_info");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Without an activity the method returns before any view is bound.
        if (activity == null) {
            return ;
        }

        mTitleView = view.findViewById(R.id.passport_mobile_login_title);
        mPreviousPage = (TextView) view.findViewById(R.id.tv_previous_page);

        mPhoneNumView = (TextView) view.findViewById(R.id.passport_tv_mobile_num);
        mLoginTips = (TextView) view.findViewById(R.id.passport_mobile_login_tips);

        mNumView = (RecyclerView) view.findViewById(R.id.passport_rv_phone_num);
        mSMSCodeView = (HavanaSMSCodeEntryView) view.findViewById(R.id.passport_sms_code_view);
        mGetSMS = (CountingText) view.findViewById(R.id.passport_get_sms);

        // The adapter reports key presses to onItemClick and reports that its keys are added
        // through onItemAddFinished.
        mNumView.setAdapter(new NumKeyboardAdapter(mNumView, mNumPan, this));
        // Three columns make the 12 keys a 4-by-3 grid; the clear and delete positions depend on
        // this column count.
        mNumView.setLayoutManager(new GridLayoutManager(activity, 3));
        mNumView.addItemDecoration(new DividerGridItemDecoration(activity));
        // Lets onGetChildDrawingOrder draw the focused, enlarged key above its neighbours.
        mNumView.setChildDrawingOrderCallback(this);
        // optimization
        mNumView.setHasFixedSize(true);

        mGetSMS.setOnClickListener(this);
        mGetSMS.setFinishListener(this);
        // The focused button grows to 1.17 times its size and rises by the shadow elevation;
        // losing focus returns it to scale 1 and Z 0.
        mGetSMS.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    float elevation = getResources().getDimension(R.dimen.passport_bg_shadow_elevation);
                    ViewCompat.animate(v).scaleX(1.17f).scaleY(1.17f).translationZ(elevation).start();
                } else {
                    ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(0f).start();
                }
            }
        });

        initPreviousPageView();
    }

    /**
     * Replaces the character at index 3 (span 3 to 4) of the label with the icon drawn centered,
     * so the string resource must be at least four characters long.
     */
    private void initPreviousPageView() {
        String content = getString(R.string.passport_login_switch_previous);
        SpannableString ss = new SpannableString(content);
        Drawable drawable = getResources().getDrawable(R.drawable.passport_icon_switch_previous);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ss.setSpan(new CenterAlignImageSpan(drawable), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPreviousPage.setText(ss);
    }

    @Override
    public void onClick(View v) {
        // Only the get-code button is handled. A typed number is first captured into mPhoneNum and
        // must pass validatePhoneNumber; an encrypted number from mobile_info is sent without
        // validation.
        if (mGetSMS == v) {
            if (mMobileInfo == null || TextUtils.isEmpty(mMobileInfo.encryptedMobile)) {
                mPhoneNum = mPhoneNumView.getText().toString();
                if (MiscUtil.validatePhoneNumber(getActivity(), mPhoneNum, null)) {
                    sendSMSOnClick();
                }
            } else {
                sendSMSOnClick();
            }
        }
    }

    private void sendSMSOnClick() {
        // mSMSCount counts only successful text-message sends, so whether the voice choice is
        // offered depends on those sends and not on voice sends.
        if (MiscUtil.showVoiceSMS(mSMSCount)) {
            Statistics.UIClick(
                    "page_MobileCodeLogin",
                    "OttMobileCodeLoginGetCodeAgain",
                    "a2h8l.11566937.1.5",
                    null);
            showDialog();
        } else {
            Statistics.UIClick(
                    "page_MobileCodeLogin",
                    "OttMobileCodeLoginGetCode",
                    "a2h8l.11566937.1.2",
                    null);
            sendSMS(false);
        }
    }

    /**
     * The guard stops a second dialog from stacking on a visible one, and each call builds a new
     * dialog. The negative button sends a text code, and the positive button leads on to the voice
     * confirmation. The dismiss calls work because the field is assigned before show().
     */
    private void showDialog(){
        if(mPassportOTTDialog == null || !mPassportOTTDialog.isShowing()){
            PassportOTTDialog.DialogParams params = new PassportOTTDialog.DialogParams();
            params.mTitle = getString(R.string.passport_ott_popup_voice_code_title);
            params.mSubTitle = "";
            params.mNegativeText = getString(R.string.passport_ott_popup_voice_code_negative_content);
            params.mPositiveText = getString(R.string.passport_ott_popup_voice_code_positive_content);
            params.mNegativeClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics.UIClick(
                            "page_MobileCodeLogin",
                            "OttMobileCodeLoginGetCodeModePageClickMessageButton",
                            "a2h8l.11566937.1.7",
                            null);
                    sendSMS(false);
                    mPassportOTTDialog.dismiss();
                }
            };
            params.mPositiveClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics.UIClick(
                            "page_MobileCodeLogin",
                        "OttMobileCodeLoginGetCodeModePageClickVoiceButton",
                            "a2h8l.11566937.1.8",
                            null);
                    mPassportOTTDialog.dismiss();
                    showConfirmDialog();
                }
            };

            mPassportOTTDialog = new PassportOTTDialog(getActivity(), params);
            mPassportOTTDialog.show();
        }
    }

    /**
     * Second step of the voice path: the negative button carries the confirm text and sends a
     * voice code, and the positive button carries the cancel text and only dismisses. The same
     * guard prevents duplicates.
     */
    private void showConfirmDialog() {
        if (mConfirmDialog == null || !mConfirmDialog.isShowing()) {
            Statistics.UIClick(
                    "page_MobileCodeLogin",
                    "OttMobileCodeLoginVoiceGetCodeAlertPage",
                    "a2h8l.11566937.1.9",
                    null);

            PassportOTTDialog.DialogParams params = new PassportOTTDialog.DialogParams();
            params.mTitle = getString(R.string.passport_ott_popup_voice_code_positive_content);
            params.mSubTitle = getString(R.string.passport_ott_voice_verify_sub_title);
            params.mNegativeText = getString(R.string.passport_ott_voice_verify_confirm);
            params.mPositiveText = getString(R.string.passport_ott_voice_verify_cancel);
            params.mNegativeClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSMS(true);
                    mConfirmDialog.dismiss();
                }
            };
            params.mPositiveClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                }
            };

            mConfirmDialog = new PassportOTTDialog(getActivity(), params);
            mConfirmDialog.show();
        }
    }

    @Override
    public void onFinishCount() {
        checkVoiceSMS();
    }

    /**
     * Also called on every failed send, so the button the send disabled becomes usable again.
     */
    private  void checkVoiceSMS() {
        mGetSMS.setEnabled(true);
        mGetSMS.setFocusable(true);
        mGetSMS.requestFocus();
    }

    private void sendSMS(boolean isVoice) {
        final Activity activity = getActivity();
        // With no network the prompt is shown and the button is left as it is.
        if (!SysUtil.isNetworkAvailable(activity)) {
            showNetworkPrompt();
            return;
        }
        // The button is disabled before the request so it cannot start a second request while this
        // one is running; the failure paths re-enable it through checkVoiceSMS.
        if (mGetSMS.isEnabled() || !mGetSMS.isCounting()) {
            enableCountingTextView(false);

            MobileCodeParam param = new MobileCodeParam();
            // An encrypted mobile takes priority and carries its own region. Otherwise the typed
            // number goes out with mPhoneRegion.
            if (mMobileInfo != null && !TextUtils.isEmpty(mMobileInfo.encryptedMobile)) {
                param.mobile = mMobileInfo.encryptedMobile;
                param.mobileRegion = mMobileInfo.mobileRegion;
                param.isEncryptMobile = true;
            } else {
                param.mobile = mPhoneNum;
                param.mobileRegion = mPhoneRegion;
            }
            param.bizType = "login";
            param.mobileCodeType = isVoice ? "voiceCode" : "mobileCode";
            param.mobileCodeLength = "short";

            // The LoginParam copies the code request and then sets loginAccount from mPhoneNum,
            // which is only filled on the typed-number path.
            LoginParam loginParam = LoginParam.toLoginParam(param);
            loginParam.loginAccount = mPhoneNum;
            loginParam.mobileArea = mPhoneRegion;
            loginParam.phoneCode = "86";
            loginParam.enableVoiceSMS = isVoice;

            UIHavanaComponent.sendSMSAction(loginParam, new RpcRequestCallback(){

                @Override
                public void onSuccess(RpcResponse rpcResponse) {
                    if (rpcResponse != null && null != rpcResponse.returnValue) {
                        LoginReturnData returnData= (LoginReturnData) rpcResponse.returnValue;
                        if(null != returnData){
                            // The sid is stored whenever returnData exists, before actionType is
                            // checked.
                            String smsSid = returnData.extMap.get("smsSid");
                            mSid = smsSid;
                            // On SUCCESS the view first switches to code entry, which clears the
                            // code digits, and then gets its tip, focus and running countdown,
                            // before the success toast.
                            if (TextUtils.equals(rpcResponse.actionType, "SUCCESS")) {
                                switchCodeInput();
                                updateCodeInput();
                                SysUtil.showQuickToast(activity, getString(R.string.passport_msg_send_sms_succeed));
                                // Only text sends are counted. For example, after the first
                                // successful text send mSMSCount becomes 1, and that value goes to
                                // showVoiceSMS on the next press.
                                if (!param.isVoice()) {
                                    mSMSCount ++;
                                }
                            }
                        }
                    }
                    // A null response or any actionType other than SUCCESS re-enables the button.
                    if (rpcResponse == null || !TextUtils.equals(rpcResponse.actionType, "SUCCESS")) {
                        checkVoiceSMS();
                    }
                }

                @Override
                public void onSystemError(RpcResponse rpcResponse) {
                    onError(rpcResponse);
                }

                @Override
                public void onError(RpcResponse rpcResponse) {
                    checkVoiceSMS();
                    if (rpcResponse == null) {
                        SysUtil.showQuickToast(activity, activity.getString(R.string.passport_sdk_network_error));
                    } else if (301 == rpcResponse.code) {
                        riskToQrLoginFragment(activity, getString(R.string.passport_risk_by_action_content));
                    } else if (307 == rpcResponse.code) {
                        riskToQrLoginFragment(activity, getString(R.string.passport_account_risk));
                    } else {
                        SysUtil.showQuickToast(activity, rpcResponse.message);
                    }
                }

            });
            // Recorded on dispatch, so the following login reports the channel of the latest
            // request.
            mIsVoiceCode = isVoice;
        }
    }

    /**
     * Navigates only when the host is a PassportActivity, passing the title as page_title and
     * qr_login_type 4; with any other host it does nothing.
     */
    private void riskToQrLoginFragment(Activity activity, String tile) {
        if (activity instanceof PassportActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("page_title", tile);
            bundle.putInt("qr_login_type", 4);
            navTo(bundle);
        }
    }

    @UiThread
    private void updateCodeInput() {
        // The tip shows the hidden form of a known mobile, otherwise the typed number. Focus then
        // moves to key 4, the middle of the second row, and the countdown starts.
        if (mMobileInfo != null) {
            showNormalTips(getString(R.string.passport_sms_login_code_msg, mMobileInfo.hiddenMobile));
        } else {
            showNormalTips(getString(R.string.passport_sms_login_code_msg, mPhoneNum));
        }
        setFocus(4);
        mGetSMS.startCounting();
    }

    @UiThread
    private void switchCodeInput() {
        // Entering code mode clears any typed code and hides the phone field and the previous-page
        // link.
        mIsCodeInput = true;
        mTitleView.setTranslationY(0);
        mInputNum = "";
        mSMSCodeView.refreshSMSCodeView(mInputNum);
        mPhoneNumView.setVisibility(View.GONE);
        mPreviousPage.setVisibility(View.GONE);
        mSMSCodeView.setVisibility(View.VISIBLE);
    }

    @UiThread
    private void switchPhoneInput() {
        // Back to phone mode: the countdown is reset and mMobileInfo is cleared, so later sends
        // use the typed number. mInputNum takes mPhoneNum back, so the keypad goes on editing the
        // last number. The previous-page link returns only when the previous page was the QR
        // fragment.
        mIsCodeInput = false;
        mTitleView.setTranslationY(mTitleTranslation);
        mGetSMS.reset();
        // The reset countdown no longer enables the button; a complete number may be sent again.
        if (mPhoneNum != null && mPhoneNum.length() >= 11) {
            enableCountingTextView(true);
        }
        showNormalTips(null);
        mMobileInfo = null;
        mInputNum = mPhoneNum;

        mPhoneNumView.setVisibility(View.VISIBLE);
        if (QrCodeLoginFragment.class.getSimpleName().equals(mPreviousPgName)) {
            mPreviousPage.setVisibility(View.VISIBLE);
        }
        mSMSCodeView.setVisibility(View.GONE);
        setFocus(0);
    }

    /*
    * 在带有用户信息的界面，显示tips
    * */

    private CharSequence getCurrentUserTips() {
        // Needs mMobileInfo to be non-null; onResume calls it only under that check. A non-empty
        // nickname is appended after a space in the highlight colour.
        String tips = getString(R.string.passport_ott_mobile_code_login_tips, mMobileInfo.hiddenMobile);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tips);

        if (!TextUtils.isEmpty(mMobileInfo.nickname)) {
            String userName = getString(R.string.passport_ott_quote, mMobileInfo.nickname);

            SpannableString ss = new SpannableString(userName);
            int color = getResources().getColor(R.color.passport_ott_primary_color_highlight);
            ss.setSpan(new ForegroundColorSpan(color), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(" ").append(ss);
        }

        return ssb;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;

        if (!TextUtils.isEmpty(mInputNum)) {
            hideErrorTips();
            mInputNum = "";
            fillContentView();
        } else if (mMobileInfo != null || !mIsCodeInput) {
            result = false;
        } else {
            switchPhoneInput();
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (mGetSMS.isFocused()) {
                setFocus(10);
                result = true;
            } else if (mPreviousPage.getVisibility() == View.VISIBLE) {
                View nextView = FocusFinder.getInstance().findNextFocus(mNumView, mNumView.getFocusedChild(), View.FOCUS_UP);
                if (nextView == null) {
                    navigateUp();
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case CLEAR_POSITION :
                if (!TextUtils.isEmpty(mInputNum)) {
                    hideErrorTips();
                    mInputNum = "";
                    fillContentView();
                }
                break;
            case DELETE_POSITION:
                if (!TextUtils.isEmpty(mInputNum)) {
                    hideErrorTips();
                    // Drops only the last character; an empty input is ignored.
                    mInputNum = mInputNum.substring(0, mInputNum.length() - 1);
                    fillContentView();
                }
                break;
            default:
                // A digit is appended before the caps are checked, so fillContentView may trim it
                // again. The statistics event fires only on the first digit of each field.
                mInputNum = mInputNum + mNumPan.get(position);
                if(mInputNum.length() == 1){
                    if (mIsCodeInput) {
                        Statistics.UIClick(
                                "page_MobileCodeLogin",
                                "OttMobileCodeLoginInputCode",
                                "a2h8l.11566937.1.3",
                                null);
                    } else {
                        Statistics.UIClick(
                                "page_MobileCodeLogin",
                                "OttMobileCodeLoginInputMobile",
                                "a2h8l.11566937.1.1",
                                null);
                    }
                }
                fillContentView();
                break;
        }
    }

    @Override
    public void onItemAddFinished() {
        if (mIsCodeInput) {
            if (mMobileInfo != null) {
                enableCountingTextView(true);
            } else {
                setFocus(4);
            }
        } else {
            setFocus(0);
        }
    }

    /**
     * Does nothing when the grid has no child at that index yet.
     */
    private void setFocus(int num) {
        View view = mNumView.getChildAt(num);
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * In code mode, a sixth digit refreshes the code view and starts the login. A seventh is
     * trimmed back to six without a refresh, so a second login does not start. In phone mode input
     * is cut to 11 characters, and the button is enabled only at 11; for example 10 digits disable
     * it and the 11th enables and focuses it. An empty phone field clears the text and leaves the
     * button state unchanged.
     */
    private void fillContentView() {
        int len = 0;
        if (!TextUtils.isEmpty(mInputNum)) {
            len = mInputNum.length();
        }

        if (mIsCodeInput) {
            if (len > 6) {
                mInputNum = mInputNum.substring(0, 6);
            } else {
                mSMSCodeView.refreshSMSCodeView(mInputNum);
                if(len >= 6){
                    doHavanaLogin();
                }
            }
        } else {
            if (len > 11) {
                mInputNum = mInputNum.substring(0, 11);
            }
            if (TextUtils.isEmpty(mInputNum)) {
                mPhoneNumView.setText(null);
            } else {
                mPhoneNumView.setText(mInputNum);
                if(len >= 11){
                    enableCountingTextView(true);
                }else{
                    enableCountingTextView(false);
                }
            }
        }
    }

    /**
     * Enabling also makes the button focusable and moves focus to it; disabling removes both.
     */
    private void enableCountingTextView(boolean enable) {
        if (enable) {
            mGetSMS.setEnabled(true);
            mGetSMS.setFocusable(true);
            mGetSMS.requestFocus();
        } else {
            mGetSMS.setEnabled(false);
            mGetSMS.setFocusable(false);
        }
    }

    /**
     * Sends the typed code together with the account, region, sid and voice flag from the send
     * step. The loading view shows until either callback hides it.
     */
    private void doHavanaLogin() {
        final Activity activity = getActivity();
        if (!SysUtil.isNetworkAvailable(activity)) {
            showNetworkPrompt();
            return;
        }

        LoginParam param = new LoginParam();
        param.loginAccount = mPhoneNum;
        param.smsCode = mInputNum;
        param.mobileArea = mPhoneRegion;
        param.phoneCode = "86";
        param.enableVoiceSMS = mIsVoiceCode;
        param.smsSid = mSid;
        showLoading();
        UIHavanaComponent.smsLogin(param, new RpcRequestCallback(){

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                hideLoading();
                // Reports 0 for a successful login and the response code on failure; failures with
                // a null response are not reported.
                OttMonitor.commitLoginResult(0, "mobileLogin");

                Statistics.updateUserAccount("page_MobileCodeLogin","OttMobileCodeLoginSuccess", "a2h8l.11566937.1.4");
                handleSuccess(rpcResponse, activity);
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                onError(rpcResponse);
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                hideLoading();
                if (rpcResponse != null) {
                    OttMonitor.commitLoginResult(rpcResponse.code, "mobileLogin");
                }
                // H5 routes to the QR fragment for risk, REGISTER starts direct registration, and
                // anything else, including a null response, shows a red tip.
                if (rpcResponse != null && TextUtils.equals(rpcResponse.actionType, "H5")) {
                    riskGoQrLogin(activity);
                } else if (rpcResponse != null && TextUtils.equals(rpcResponse.actionType, "REGISTER")) {
                    directRegister(rpcResponse);
                } else {
                    toastError(rpcResponse);
                }
            }
        });
    }

    /**
     * Acts only on code 3000 with a returnValue. It saves the login data through the helper, then
     * on the UI thread returns RESULT_OK with isLogin true and finishes the activity. Other codes
     * do nothing.
     */
    private void handleSuccess(RpcResponse rpcResponse, final Activity activity) {
        if (null != rpcResponse && rpcResponse.code == 3000) {
            if (rpcResponse.returnValue != null) {
                // The response object itself is cast to QrLoginResponse to reach its typed
                // returnValue.
                final QrLoginResponse response = (QrLoginResponse) rpcResponse;
                if (null != response) {
                    HavanaDataHelper.processLoginReturnData(response.returnValue);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (null != activity) {
                                Intent intent = new Intent();
                                intent.putExtra("isLogin", true);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the error in the tips label in the error colour rather than as a toast. It falls back
     * to the network-error string when the response is null or its message is empty.
     */
    private void toastError(final RpcResponse rpcResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                String tips = activity.getResources().getString(R.string.passport_sdk_network_error);
                if (rpcResponse != null && !TextUtils.isEmpty(rpcResponse.message)) {
                    tips = rpcResponse.message;
                }

                showErrorTips(tips);
            }
        });
    }

    /**
     * Posts the navigation to the UI thread so it can be called from the request callbacks; hosts
     * other than PassportActivity are ignored.
     */
    private void riskGoQrLogin(final Activity activity) {
        if (activity instanceof PassportActivity) {
            final Bundle bundle = new Bundle();
            bundle.putString("page_title", getResources().getString(R.string.passport_account_risk));
            bundle.putInt("qr_login_type", 4);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navTo(bundle);
                }
            });
        }
    }

    /**
     * The registration request carries two flags. One is true only when extMap holds "true" under
     * needTaobao. needAlert is true when extMap is missing, or when neither agreement key is
     * "false". For example, showAgreement set to "false" makes needAlert false. The server message
     * is passed as the tips.
     */
    private void directRegister(final RpcResponse rpcResponse) {
        final QrLoginResponse previousResponse = (QrLoginResponse) rpcResponse;

        if (previousResponse != null && previousResponse.returnValue != null) {
            LoginReturnData returnData = previousResponse.returnValue;
            if (returnData != null) {
                boolean needTaobao = returnData.extMap != null && "true".equals(returnData.extMap.get("needTaobao"));
                boolean needAlert = returnData.extMap == null || (!"false".equals(returnData.extMap.get("showTaobaoAgreement")) && !"false".equals(returnData.extMap.get("showAgreement")));

                Login2RegParam param = new Login2RegParam();
                param.h5Url = returnData.h5Url;
                param.needAlert = needAlert;
                param.needTaobao = needTaobao;
                param.token = returnData.token;
                param.tips = rpcResponse.message;
                UIHavanaComponent.directRegister(param, new RpcRequestCallback(){

                    @Override
                    public void onSuccess(RpcResponse rpcResponse) {
                        if (rpcResponse != null && TextUtils.equals("SUCCESS", rpcResponse.actionType)){
                            if (rpcResponse.returnValue != null) {
                                OceanRegisterResponseData registerResponse = (OceanRegisterResponseData) rpcResponse;
                                if (registerResponse != null) {
                                    LoginParam param = new LoginParam();

                                    // A registration success continues with a token login that
                                    // uses the returned continuation token and the fixed scene,
                                    // token type and login type.
                                    param.token = registerResponse.returnValue.continueLoginToken;
                                    param.scene = "1012";
                                    param.tokenType = "SMSReg";
                                    param.loginType = "taobao";
                                    doTokenLogin(param);
                                }
                            }

                        } else if (rpcResponse != null) {
                            // A non-success H5 action routes to the QR fragment; other actions are
                            // dropped without a message.
                            if (TextUtils.equals("H5", rpcResponse.actionType)) {
                                riskGoQrLogin(getActivity());
                            }
                        }
                    }

                    @Override
                    public void onSystemError(RpcResponse rpcResponse) {
                        onError(rpcResponse);
                    }

                    @Override
                    public void onError(RpcResponse rpcResponse) {
                        handleError(rpcResponse);
                    }

                });
            }
        }
    }

    /**
     * Shared error path for registration and token login: H5 goes to the QR fragment, and anything
     * else shows the red tip.
     */
    private void handleError(RpcResponse rpcResponse) {
        if (rpcResponse != null && TextUtils.equals(rpcResponse.actionType, "H5")) {
            riskGoQrLogin(getActivity());
        } else {
            toastError(rpcResponse);
        }
    }

    /**
     * Ends in the same handleSuccess as the SMS login, so a code 3000 reply finishes the activity
     * with RESULT_OK here too.
     */
    private void doTokenLogin(LoginParam param) {
        if (!SysUtil.isNetworkAvailable(getActivity())) {
            showNetworkPrompt();
            return;
        }

        UIHavanaComponent.tokenLogin(param, new RpcRequestCallback(){

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                handleSuccess(rpcResponse, getActivity());
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                onError(rpcResponse);
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                handleError(rpcResponse);
            }

        });
    }

    private void navTo(Bundle bundle) {
        navigateTo(PassportActivity.getQrFragment(), bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> ext = new HashMap<>();
        if (!TextUtils.isEmpty(mPreviousPgName)) {
            ext.put("previous_page", mPreviousPgName);
        }
        Statistics.PageSpm(getActivity(), "page_MobileCodeLogin", "a2h8l.11566937", ext);
        if (mMobileInfo != null) {
            switchCodeInput();
            showNormalTips(getCurrentUserTips());
        } else {
            mPhoneNum = "";
            switchPhoneInput();
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown view is told to tear down once the fragment's views are gone.
        super.onDestroyView();
        mGetSMS.onDestroy();
    }

    private void hideErrorTips() {
        // Acts only in code mode with at least six digits, when a login attempt may have shown an
        // error. The normal tip comes back with mPhoneNum, or blank when there is none.
        if (mIsCodeInput) {
            if (mInputNum != null && mInputNum.length() >= 6) {
                if (!TextUtils.isEmpty(mPhoneNum)) {
                    showNormalTips(getString(R.string.passport_sms_login_code_msg, mPhoneNum));
                } else {
                    showNormalTips("");
                }
            }
        }
    }

    @UiThread
    private void showNormalTips(CharSequence msg) {
        // Normal tips use the white translucent colour and showErrorTips uses the error colour,
        // and both make the label visible.
        mLoginTips.setTextColor(getResources().getColor(R.color.passport_color_white_90_transparent));
        mLoginTips.setText(msg);
        mLoginTips.setVisibility(View.VISIBLE);
    }

    @UiThread
    private void showErrorTips(CharSequence errorMsg) {
        mLoginTips.setTextColor(getResources().getColor(R.color.passport_error_color));
        mLoginTips.setText(errorMsg);
        mLoginTips.setVisibility(View.VISIBLE);
    }

    // Draws the focused key last so it stays on top of its neighbours.
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. Example: with 12 children and focus
        // on index 4, slot 4 returns 11 and stores 4, and slot 11 returns 4, giving
        // 0,1,2,3,11,5,...,10,4. Slots run upward, so mLastFocusChild is set before slot 11 reads
        // it. When the focused key is index 11 it simply returns 11, and with no focused child the
        // order is unchanged.
        View view = mNumView.getFocusedChild();
        int index = mNumView.indexOfChild(view);
        if (index != -1) {
            if (index == i) {
                mLastFocusChild = i;
                return childCount -1;
            } else if (i == childCount -1) {
                return mLastFocusChild;
            }
        }

        return i;
    }
}
