/*
 * Encodes the link into a square bit matrix, paints each module black or white into an ARGB pixel
 * array and sets that bitmap on the view; any failure is logged and the view is left unchanged.
 */
package com.yunos.tv.playvideo.rate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a link as a QR code of the given size (pixels) in an image view.
 */
public class QrCodeLoader {

    private static final String TAG = "QrCodeLoader";

    public static void load(String url, ImageView imageView, int size) {
        if (imageView == null || size <= 0) {
            return;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A one-module quiet zone keeps the code near the edges of the size-by-size image.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order: pixel (x, y) goes to y * size + x, so with size 200 pixel
                    // (3, 2) is at index 403.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (Exception e) {
            Log.w(TAG, "load " + url, e);
        }
    }
}
