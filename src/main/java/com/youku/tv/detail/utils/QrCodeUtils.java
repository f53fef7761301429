/*
 * Builds QR-code bitmaps with ZXing and offers small helpers: the home logo drawable id, a long
 * toast that skips empty text, and TBS tracking info copied from a BaseActivity host.
 */
package com.youku.tv.detail.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.youku.tv.common.activity.BaseActivity;
import com.yunos.tv.ut.TBSInfo;

import java.util.Hashtable;
import com.yunos.tv.yingshi.boutique.R;

public class QrCodeUtils {
    private static ActivityManager activityManager = null;

    public static final String LOGIN_QRCODE = "qrcode";

    public static int getHomeLogoResId() {
        return R.drawable.bcp_logo_home;
    }

    /**
     * Encodes content as UTF-8 with error correction level H and a one-module quiet zone, then
     * paints each matrix cell opaque black or white into an ARGB_8888 bitmap. Sizes come from the
     * returned matrix, not the argument, and pixels are row-major, so cell (x=3, y=2) in a
     * 100-wide matrix lands at index 203. Throws WriterException when ZXing cannot encode the
     * content.
     */
    public static Bitmap createQrCode(String content, int qrCodeWidthHeight) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, qrCodeWidthHeight, qrCodeWidthHeight, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xFF000000;
                } else {
                    pixels[y * width + x] = 0xFFFFFFFF;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static void showToast(Context context, String promptString) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(promptString)) {
            Toast.makeText(context, promptString, Toast.LENGTH_LONG).show();
        }
    }

    public static TBSInfo getTbsInfo(Context context) {
        // A BaseActivity yields a new TBSInfo built from its own, while any other or null context
        // gets an empty TBSInfo.
        if (context != null && context instanceof BaseActivity) {
            return new TBSInfo(((BaseActivity) context).getTBSInfo());
        }
        return new TBSInfo();
    }

}
