/*
 * Shows a QR code in an ImageView for Weex. When the "source" property arrives as a String, a
 * background task encodes it with ZXing at the host view's layout width and height. The task then
 * sets the bitmap on the view from the main thread. A newer source cancels the pending task before
 * a new one starts, so the field only ever tracks the latest task. The property is then passed to
 * the superclass in every case.
 */
package com.yunos.tv.weex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Hashtable;

public class WXQrCode extends WXComponent<ImageView> {
    /**
     * Latest generation task. Each new source replaces it, so an earlier task can be cancelled. A
     * cancelled AsyncTask skips onPostExecute, so a stale code never overwrites a newer one.
     */
    QrcodeTask mQrcodeTask;

    public WXQrCode(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXQrCode(final WXSDKInstance instance, final WXDomObject dom, final WXVContainer parent, final int ignoredLevel) {
        super(instance, dom, parent, ignoredLevel);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull final Context context) {
        return new ImageView(context);
    }

    @Override
    protected boolean setProperty(final String key, final Object param) {
        switch (key) {
            case "source":
                if (param != null && param instanceof String) {
                    // With no host view yet, this source is dropped and nothing is scheduled.
                    final ImageView imageView = this.getHostView();
                    if (imageView != null) {
                        if (this.mQrcodeTask != null) {
                            this.mQrcodeTask.cancel(true);
                        }
                        this.mQrcodeTask = new QrcodeTask(imageView, (String) param);
                        this.mQrcodeTask.execute();
                    }
                }
                break;
        }
        // Every key, "source" included, still goes to the superclass, and its result is what this
        // method returns.
        return super.setProperty(key, param);
    }

    /**
     * 生成二维码图片，给定图片的宽高
     *
     * @throws com.google.zxing.WriterException
     */
    public static Bitmap create2DCode(final String content, final int widthPix, final int heightPix) throws WriterException {
        // UTF-8 lets non-ASCII content encode, and the margin leaves a one-module quiet zone
        // around the code.
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置空白边距的宽度
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        // The bitmap takes its size from the matrix, not from the requested arguments.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Unset entries stay 0, which is fully transparent in ARGB_8888. Light modules therefore
        // show the view's background rather than white. For example, the dark module at x=3, y=2
        // in a 100-wide matrix goes to index 203.
        int[] pixels = new int[width * height];
        //下面这里按照二维码的算法，逐个生成二维码的图片，
        //两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static class QrcodeTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView mImageView;
        private final String mSourceCode;

        public QrcodeTask(final ImageView imageView, final String sourceCode) {
            this.mImageView = imageView;
            this.mSourceCode = sourceCode;
        }

        @Override
        protected Bitmap doInBackground(final Void... params) {
            Bitmap bitmap = null;
            try {
                // The pixel size comes from the host view's layout params as they stand when the
                // task runs.
                bitmap = WXQrCode.create2DCode(this.mSourceCode,
                                               this.mImageView.getLayoutParams().width, this.mImageView.getLayoutParams().height);
            } catch (WriterException e) {
                // On an encoding failure the result stays null, and onPostExecute then clears the
                // view's image.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, so the view is only touched there.
            this.mImageView.setImageBitmap(bitmap);
        }
    }

}
