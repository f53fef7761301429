package com.youku.uikit.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.youku.raptor.framework.resource.ResourceKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawables and view helpers of the items: the rounded backgrounds of an item's normal, focused
 * and VIP-focused states, the bold text of a focused title, and view look-ups by id.
 */
public class DrawableUtil {
    /** Unfocused item background: light grey, translucent. */
    public static final int COLOR_BG_NORMAL = 0x33FFFFFF;
    /** Focused item background: blue. */
    public static final int COLOR_BG_FOCUS = 0xFF1E6FFF;
    /** Focused background of a VIP: gold. */
    public static final int COLOR_BG_VIP_FOCUS = 0xFFE0B46C;
    /** Backgrounds of the light theme (themeStyle or background type 1). */
    public static final int COLOR_BG_NORMAL_LIGHT = 0x1A000000;

    private static GradientDrawable rounded(int color, float tl, float tr, float br, float bl) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }

    /** The item's default background; an invisible style gives a transparent one. */
    public static Drawable createRoundRectDrawable(ResourceKit kit, float radius, boolean visible) {
        if (!visible) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return rounded(COLOR_BG_NORMAL, radius, radius, radius, radius);
    }

    public static Drawable getFocusedBgDrawable(ResourceKit kit, float radius, int flag) {
        return rounded(COLOR_BG_FOCUS, radius, radius, radius, radius);
    }

    public static Drawable getFocusedBgDrawable(ResourceKit kit, float radius, boolean light) {
        return getFocusedBgDrawable(kit, radius, light ? 1 : 0);
    }

    public static Drawable getUnfocusedBgDrawable(ResourceKit kit, float radius, int flag) {
        return rounded(flag == 1 ? COLOR_BG_NORMAL_LIGHT : COLOR_BG_NORMAL, radius, radius, radius, radius);
    }

    public static Drawable getUnfocusedBgDrawable(ResourceKit kit, float radius, boolean light) {
        return getUnfocusedBgDrawable(kit, radius, light ? 1 : 0);
    }

    public static Drawable getVipFocusedBgDrawable(ResourceKit kit, float radius, int flag) {
        return rounded(COLOR_BG_VIP_FOCUS, radius, radius, radius, radius);
    }

    /** A plain rounded background with each corner's radius; transparent when asked. */
    public static Drawable getRoundedDrawable(ResourceKit kit, float tl, float tr, float br, float bl, boolean transparent) {
        return getRoundedDrawable(kit, tl, tr, br, bl, transparent, 0);
    }

    /** The same in the given colour (0: the default background colour). */
    public static Drawable getRoundedDrawable(ResourceKit kit, float tl, float tr, float br, float bl, boolean transparent, int color) {
        return rounded(transparent ? Color.TRANSPARENT : (color != 0 ? color : COLOR_BG_NORMAL), tl, tr, br, bl);
    }

    /** The unfocused background with each corner's radius (style 1 is the light theme). */
    public static Drawable getNormalRoundRectDrawable(ResourceKit kit, float tl, float tr, float br, float bl, boolean enabled, int style) {
        if (!enabled) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return rounded(style == 1 ? COLOR_BG_NORMAL_LIGHT : COLOR_BG_NORMAL, tl, tr, br, bl);
    }

    /** A background with each corner's radius: focused, else normal (light or dark). */
    public static Drawable createCornerDrawable(Context context, float tl, float tr, float br, float bl, boolean focused, boolean light) {
        return rounded(focused ? COLOR_BG_FOCUS : (light ? COLOR_BG_NORMAL_LIGHT : COLOR_BG_NORMAL), tl, tr, br, bl);
    }

    /** The focused background with each corner's radius. */
    public static Drawable getFocusRoundRectDrawable(ResourceKit kit, float tl, float tr, float br, float bl, boolean enabled, int style) {
        if (!enabled) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return rounded(COLOR_BG_FOCUS, tl, tr, br, bl);
    }

    public static Drawable getCircleDrawable(ResourceKit kit, int radius, int style) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(style == 1 ? COLOR_BG_NORMAL_LIGHT : COLOR_BG_NORMAL);
        drawable.setSize(radius * 2, radius * 2);
        return drawable;
    }

    /** A gradient between two colours ("#AARRGGBB") with each corner's radius (px). */
    public static Drawable getGradientDrawable(String startColor, String endColor, GradientDrawable.Orientation orientation,
            float tl, float tr, float br, float bl) {
        GradientDrawable drawable = new GradientDrawable(orientation,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }

    /** A focused title is bold, an unfocused one plain. */
    public static void updateTextStyle(TextView textView, boolean focused) {
        if (textView == null) {
            return;
        }
        TextPaintHolder.apply(textView, focused);
    }

    private static class TextPaintHolder {
        static void apply(TextView textView, boolean bold) {
            Paint paint = textView.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(bold);
            }
            Typeface typeface = textView.getTypeface();
            textView.setTypeface(Typeface.create(typeface, bold ? Typeface.BOLD : Typeface.NORMAL));
            textView.invalidate();
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Whether the view is the one with the id or lies inside it. */
    public static boolean isChildOf(View view, int id) {
        View current = view;
        while (current != null) {
            if (current.getId() == id) {
                return true;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    /** Every view with the id under the root (the root included). */
    public static List<View> findViewsById(View root, int id) {
        List<View> result = new ArrayList<>();
        collect(root, id, result);
        return result;
    }

    private static void collect(View view, int id, List<View> result) {
        if (view == null) {
            return;
        }
        if (view.getId() == id) {
            result.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, result);
            }
        }
    }
}
