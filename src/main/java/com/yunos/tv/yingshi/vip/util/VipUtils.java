/*
 * Helpers for the VIP screens that share no state: UTF-8 URL encoding, long toasts, reading TBS
 * info from the current activity, and drawing a QR code into a bitmap.
 */
package com.yunos.tv.yingshi.vip.util;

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
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

public class VipUtils {

    /**
     * Returns null for null input and when the encoding is unsupported. Otherwise form encoding
     * applies, so "a b" becomes "a+b".
     */
    public static String urlEncode(String str) {
        String encode = null;
        if (str != null) {
            try {
                encode = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return encode;
    }

    public static void showToastIfNotEmpty(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Any context that is not a VipBaseActivity, null included, gets an empty TBSInfo. A
     * VipBaseActivity gets a new TBSInfo built from its own.
     */
    public static TBSInfo getTbsInfo(Context context) {
        if (context == null || !(context instanceof VipBaseActivity)) {
            return new TBSInfo();
        }

        VipBaseActivity accountBaseActivity = (VipBaseActivity) context;
        return new TBSInfo(accountBaseActivity.getTBSInfo());
    }

    /**
     * width is used for both sides, with margin 1 and the highest error correction. Set modules
     * become opaque black and the rest opaque white, stored row by row at i*matrixWidth+j; with a
     * 200-wide matrix, cell j=3, i=2 lands at index 403. The bitmap takes the matrix's own size.
     */
    public static Bitmap createQrCode(String url, int width) throws WriterException {
        //二维码图像生成
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符转码格式
        hints.put(EncodeHintType.MARGIN, 1); //设置空白边距的宽度
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置二维码容错性
        //生成二位矩阵
        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, width, width, hints);
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        //创建像素数组
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int i = 0; i < matrixHeight; i++) {
            for (int j = 0; j < matrixWidth; j++) {
                if (matrix.get(j, i)) {
                    pixels[i * matrixWidth + j] = 0xff000000;
                    continue;
                }
                pixels[i * matrixWidth + j] = 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }
}
