/*
 * Declares the two view contracts the QR presenters use: QrCodeView receives a rendered QR bitmap
 * or a loading state, and LinkView takes one link to render or a batch to shorten.
 */
package com.yunos.tv.yingshi.vip.qrlogin;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.yunos.tv.yingshi.vip.mvp.BaseView;
import com.yunos.tv.yingshi.vip.mvp.PaymentLifecycle;

import java.util.List;

public class QrCodeContract {

    public interface QrCodeView extends PaymentLifecycle {

        void showQrCode(Bitmap bitmap);

        void showQrCodeLoading();

    }

    public interface LinkView extends BaseView {

        void showLink(String link, ContentValues contentValues);

        void showLinks(List<String> links);

    }


}
