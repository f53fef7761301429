/*
 * Turns a resourceKey of one or two comma-separated color strings into a rounded-rectangle
 * ShapeDrawable. One color gives a solid fill and two give a left-to-right gradient across the
 * shape's width. A null parse result, or any other number of colors, keeps source as the drawable.
 */
package com.yunos.tv.yingshi.vip.util.image;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.yunos.tv.common.log.Logger2;

public class ColorTarget extends ImageTarget {
    @Override
    public boolean load() {
        try {
            int[] colorRes = parseColors(resourceKey);
            if (colorRes == null) {
                drawable = source;
                return true;
            }
            drawable = new ShapeDrawable();
            // Eight values give the x and y radius for each of the four corners, all 6.
            RoundRectShape shape = new RoundRectShape(new float[]{6,6,6,6,
                    6,6,6,6}, null, null);
            ((ShapeDrawable)drawable).setShape(shape);
            if (colorRes.length == 1) {
                ((ShapeDrawable)drawable).getPaint().setColor(colorRes[0]);
            } else if (colorRes.length == 2) {
                ((ShapeDrawable)drawable).setShaderFactory(new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(int width, int height) {
                        LinearGradient linearGradient = new LinearGradient(0, 0, width, 0,
                                colorRes[0], colorRes[1], Shader.TileMode.CLAMP);
                        return linearGradient;
                    }
                });
                ((ShapeDrawable)drawable).setPadding(new Rect());
            } else {
                Logger2.e("Color","Corlor parse failed");
                drawable = source;
            }
            // Returns true for the fallback cases too; only an exception reports false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e("Color","Corlor parse failed");
        }
        return false;
    }

    public ColorTarget(Drawable drawable, String resourceKey) {
        super(drawable, resourceKey);
    }

    @Override
    public boolean getLoaded() {
        return loaded;
    }

    public int[] parseColors(String res) {
        int[] colorRes = null;
        try {
            String[] colors = res.split(",");
            // A key with no comma still yields one entry; the array stays null only if res is null
            // or splits into nothing.
            if (colors.length != 0) {
                colorRes = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    colorRes[i] = Color.parseColor(colors[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.w("ColorParse","failed: " + res);
        }
        return colorRes;
    }
}
