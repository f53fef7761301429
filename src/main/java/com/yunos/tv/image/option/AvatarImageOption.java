/*
 * Supplies a processor that crops the decoded bitmap to its central square and rounds that square
 * into a circle.
 */
package com.yunos.tv.image.option;

import android.graphics.Bitmap;

import com.taobao.phenix.a.b;

/**
 * Shows a user's avatar as a circle: the image's centre square with fully rounded corners.
 */
public class AvatarImageOption extends ImageOption {

    @Override
    public b getProcessor() {
        return new b() {
            @Override
            public String a() {
                return "avatar";
            }

            @Override
            public Bitmap a(String url, Bitmap source) {
                if (source == null) {
                    return null;
                }
                // For a 300x200 bitmap the side is 200 and the crop starts at x 50, y 0; a radius
                // of 100 then makes the corners meet as a full circle.
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side);
                return RoundCornerOption.round(square, side / 2f, 0);
            }
        };
    }
}
