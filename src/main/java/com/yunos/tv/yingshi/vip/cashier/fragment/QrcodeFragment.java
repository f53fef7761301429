/*
 * Shows a QR code image and serves as the view for a LoginQrCodePresenter it creates in
 * onActivityCreated. onResume starts the presenter, onStop pauses it and onDestroy destroys it.
 * The show methods ignore calls made before the image view exists.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.yunos.tv.yingshi.vip.mvp.BasePresenter;
import com.yunos.tv.yingshi.vip.qrlogin.LoginQrCodePresenter;
import com.yunos.tv.yingshi.vip.qrlogin.QrCodeContract;
import com.yunos.tv.yingshi.boutique.R;

public class QrcodeFragment extends ProductArgFragment implements QrCodeContract.QrCodeView {
    ImageView qrcodeImage;
    /**
     * setPresenter can replace this with any presenter, which is cast to LinkView.
     */
    QrCodeContract.LinkView qrcodePresenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qrcodeImage = (ImageView) view.findViewById(R.id.vip_qrcode_buy_right_buy_qrcode);
    }

    @Override
    public void showQrCode(Bitmap qrcodeBitmap) {
        // qrcodeImage is null until onViewCreated runs.
        if (qrcodeImage != null) {
            qrcodeImage.setImageBitmap(qrcodeBitmap);
        }
    }

    @Override
    public void showQrCodeLoading() {
        if (qrcodeImage != null) {
            qrcodeImage.setImageResource(R.drawable.qrcode_loading);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after onViewCreated, with the application context instead of the activity.
        qrcodePresenter = new LoginQrCodePresenter(this, this.getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (qrcodePresenter != null) {
            qrcodePresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a LoginQrCodePresenter is paused; another presenter set through setPresenter keeps
        // running until onDestroy.
        if (qrcodePresenter instanceof LoginQrCodePresenter) {
            ((LoginQrCodePresenter) qrcodePresenter).pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrcodePresenter != null) {
            qrcodePresenter.destroy();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        qrcodePresenter = (QrCodeContract.LinkView) presenter;
    }
}
