/*
 * Builds the private nested StreamBitmapDecoder of WXImageAdapter by reflection and decodes a
 * 1600x1600 PNG with a requested size of 100x100. The result must be at least the requested width
 * but under twice the requested size on each side.
 */
package com.yunos.tv.weexsdk.adapter;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXImageAdapterTest {

    @Test
    @SuppressWarnings("unchecked")
    public void decoderKeepsToTheRequestedSize() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1600, 1600, BufferedImage.TYPE_INT_RGB), "png", png);
        // Passes the display density the decoder is built with, so the check runs at the device's
        // own density.
        int dpi = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi;
        Constructor<?> constructor = Class.forName(WXImageAdapter.class.getName() + "$StreamBitmapDecoder")
                .getDeclaredConstructor(android.content.Context.class, int.class);
        // The nested decoder class and its constructor are not public, so reflection must open
        // them.
        constructor.setAccessible(true);
        ResourceDecoder<InputStream, Bitmap> decoder = (ResourceDecoder<InputStream, Bitmap>)
                constructor.newInstance(RuntimeEnvironment.getApplication(), dpi);
        // 1600 is sixteen times the requested 100, so a full-size decode fails the bound below.
        Bitmap bitmap = decoder.decode(new ByteArrayInputStream(png.toByteArray()), 100, 100).get();
        assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() >= 100 && bitmap.getWidth() < 200 && bitmap.getHeight() < 200);
    }
}
