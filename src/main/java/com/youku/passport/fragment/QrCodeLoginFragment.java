/*
 * Runs QR code rounds. Each onResume requests a new code, and showQrCode renders it as a bitmap
 * and starts waiting for the scan. Success ends the activity with RESULT_OK. Any failure goes to
 * showFailure, which marks the code expired so that a click on it starts the next round. The
 * arguments choose between login and user-info modification and supply the title, from, callback
 * and user_info values.
 */
package com.youku.passport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.param.CheckUserInfoParam;
import com.youku.passport.param.ModifyUserInfoParam;
import com.youku.passport.param.QrCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.Result;
import com.youku.passport.result.TResult;
import com.youku.passport.task.CheckQrCodeTask;
import com.youku.passport.utils.SysUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The QR code login page: shows a login code from the server and waits until it is scanned and
 * confirmed, then ends the screen with the login. An expired or failed code is renewed with a
 * click on it; another click opens the mobile code login. With action "modify_info" the code
 * changes the signed-in user's info instead.
 */
public class QrCodeLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Side in pixels of both the QR matrix and the bitmap; encode fills 360*360 = 129,600 ints.
     */
    private static final int QR_CODE_SIZE = 360;

    private TextView mTitle;
    private TextView mTips;
    private ImageView mQrCode;
    private View mMobileLogin;
    /**
     * Set once in onViewCreated and used by every later request to choose the user-info calls over
     * the login calls.
     */
    private boolean mModifyInfo;
    /**
     * Set by showFailure and cleared by requestQrCode; a click on the code asks for a new one only
     * while this is true.
     */
    private boolean mExpired;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passport_qr_login_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty Bundle is used, so each lookup returns null and the defaults
        // apply.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mModifyInfo = "modify_info".equals(args.getString("action"));
        mTitle = (TextView) view.findViewById(R.id.passport_qr_login_title);
        mTips = (TextView) view.findViewById(R.id.passport_ott_scan_tips);
        mQrCode = (ImageView) view.findViewById(R.id.passport_login_qr_code);
        mMobileLogin = view.findViewById(R.id.passport_ott_auth_btn);
        String title = args.getString("page_title");
        if (TextUtils.isEmpty(title)) {
            title = getString(mModifyInfo ? R.string.passport_scan_and_modify_prompt
                    : R.string.passport_ott_qr_login_default_title);
        }
        mTitle.setText(title);
        mQrCode.setOnClickListener(this);
        mMobileLogin.setOnClickListener(this);
        mMobileLogin.setVisibility(mModifyInfo ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh code is requested on every resume, including a return from the mobile login
        // page, so any code shown before the pause is replaced.
        requestQrCode();
    }

    @Override
    public void onPause() {
        super.onPause();
        PassportManager.getInstance().setQrCodeVisible(false);
    }

    private void requestQrCode() {
        // Clears the expired state first, so clicks on the old code are ignored until this request
        // fails in turn.
        mExpired = false;
        mTips.setText(R.string.passport_ott_scan_tips);
        ICallback<TResult<QrCodeData>> callback = new ICallback<TResult<QrCodeData>>() {
            @Override
            public void onSuccess(@NonNull TResult<QrCodeData> result) {
                showQrCode(result.data);
            }

            @Override
            public void onFailure(@NonNull TResult<QrCodeData> result) {
                showFailure(result);
            }
        };
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (mModifyInfo) {
            ModifyUserInfoParam param = new ModifyUserInfoParam();
            param.from = args.getString("from");
            param.userInfoType = args.getString("user_info_type");
            param.callback = args.getString("callback");
            PassportManager.getInstance().getCore().genUserInfoQrCode(param, callback);
        } else {
            QrCodeParam param = new QrCodeParam();
            param.ottLicense = PassportManager.getInstance().getLicense();
            UserInfo user = args.getParcelable("user_info");
            param.ytid = user != null ? user.ytid : null;
            PassportManager.getInstance().genQrCode(param, callback);
        }
    }

    private void showQrCode(QrCodeData data) {
        // The answer can arrive after the page is detached; the isAdded check keeps the view and
        // getString calls below from running then.
        if (!isAdded()) {
            return;
        }
        // ZXing rejects empty content with IllegalArgumentException; that case and a
        // WriterException both become a local failure with a fixed message, and no wait is
        // started.
        try {
            mQrCode.setImageBitmap(encode(data.qrCodeUrl));
        } catch (WriterException | IllegalArgumentException e) {
            Result failed = new Result();
            failed.setResultMsg(getString(R.string.passport_ott_scan_gen_qr_failed));
            showFailure(failed);
            return;
        }
        // After the bitmap is shown, a single wait is started on the code's qrCode value, and its
        // callback decides how this round ends.
        if (mModifyInfo) {
            CheckUserInfoParam param = new CheckUserInfoParam();
            param.qrCode = data.qrCode;
            PassportManager.getInstance().getCore().checkUserInfoQrCode(param, new ICallback<Result>() {
                @Override
                public void onSuccess(@NonNull Result result) {
                    finishWith(Activity.RESULT_OK);
                }

                @Override
                public void onFailure(@NonNull Result result) {
                    showFailure(result);
                }
            });
        } else {
            QrLoginParam param = new QrLoginParam();
            param.qrCode = data.qrCode;
            PassportManager.getInstance().qrCodeLogin(param, new ICallback<LoginResult>() {
                @Override
                public void onSuccess(@NonNull LoginResult result) {
                    SysUtil.showQuickToast(getActivity(), getString(R.string.passport_login_success));
                    finishWith(Activity.RESULT_OK);
                }

                @Override
                public void onFailure(@NonNull LoginResult result) {
                    showFailure(result);
                }
            });
        }
    }

    /** The code can't be used any more: say why and offer a new one. */
    private void showFailure(Result result) {
        if (!isAdded()) {
            return;
        }
        // Any failure, whatever its cause, makes the code clickable for renewal.
        mExpired = true;
        int code = result.getResultCode();
        // CheckQrCodeTask.QR_CODE_EXPIRED and 608 show the refresh prompt; otherwise the server's
        // message is shown, and a failure with no message reads as a network error.
        if (code == CheckQrCodeTask.QR_CODE_EXPIRED || code == 608) {
            mTips.setText(R.string.passport_ott_refresh_qr_code);
        } else if (!TextUtils.isEmpty(result.getResultMsg())) {
            mTips.setText(result.getResultMsg());
        } else {
            mTips.setText(R.string.passport_sdk_network_error);
        }
    }

    private void finishWith(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            // isLogin is read at finish time, so in modify mode it reports the session that
            // already existed.
            activity.setResult(resultCode, new Intent().putExtra("isLogin", PassportManager.getInstance().isLogin()));
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mQrCode && mExpired) {
            requestQrCode();
        } else if (v == mMobileLogin) {
            Bundle args = new Bundle();
            // Tells the mobile page it came from here and passes the original from value on;
            // navigateTo keeps this page on the back stack.
            args.putString("previous_page", QrCodeLoginFragment.class.getSimpleName());
            args.putString("from", getArguments() != null ? getArguments().getString("from") : null);
            navigateTo(MobileLoginFragment2.class, args);
        }
    }

    private static Bitmap encode(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        int[] pixels = new int[QR_CODE_SIZE * QR_CODE_SIZE];
        for (int y = 0; y < QR_CODE_SIZE; y++) {
            for (int x = 0; x < QR_CODE_SIZE; x++) {
                // Pixels are row-major: pixel (x, y) is at index y*360+x, so (10, 2) lands at
                // index 730.
                pixels[y * QR_CODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // RGB_565 has no alpha and uses two bytes per pixel, which is enough for black and white.
        return Bitmap.createBitmap(pixels, QR_CODE_SIZE, QR_CODE_SIZE, Bitmap.Config.RGB_565);
    }
}
