/*
 * Checks that a PropertyEffect over a PropertyDrawable can be cloned even when the wrapped
 * drawable has no constant state, and that newDrawable returns a drawable for a wrapped
 * ColorDrawable.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import static org.junit.Assert.assertNotNull;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyDrawableTest {

    @Test
    public void effectWithHostThatHasNoConstantStateClones() {
        // Does not override getConstantState, which a plain Drawable answers with null.
        Drawable host = new Drawable() {
            @Override public void draw(Canvas canvas) { }
            @Override public void setAlpha(int alpha) { }
            @Override public void setColorFilter(ColorFilter colorFilter) { }
            @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        };
        PropertyEffect effect = new PropertyEffect("background", new PropertyDrawable(host, 255), Drawable.class);
        // Cloning must cope with the null constant state and still return an effect.
        assertNotNull(effect.clone());
    }

    @Test
    public void newDrawableMakesACopy() {
        assertNotNull(new PropertyDrawable(new ColorDrawable(0xff00ff00), 255).newDrawable());
    }
}
