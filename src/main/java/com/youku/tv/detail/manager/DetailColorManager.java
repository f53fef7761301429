/*
 * Sets the detail window's background to a top-to-bottom two-color gradient. On a device whose
 * model string contains the checked marker and whose account is logged in, one fixed gradient is
 * used. Otherwise each program id gets a random palette index kept in a static map, so reopening
 * the same program in the same process shows the same colors. Missing arguments fall back to a
 * fixed gradient when a window exists.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Window;

import com.yunos.tv.account.AccountManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DetailColorManager {
    /**
     * Maps a program id to an index into GRADIENT_COLORS_A; entries stay for the life of the
     * process and this class never removes them.
     */
    private static Map<String, Integer> programColorHistory = new HashMap<String, Integer>();
    private static int[][] GRADIENT_COLORS_A = new int[][]{
            new int[]{0xff2f2f34, 0xff17171a},
            new int[]{0xff1a2c3e, 0xff16192a},
            new int[]{0xff211a25, 0xff30293f},
            new int[]{0xff15231e, 0xff213621},
            new int[]{0xff231913, 0xff3c2f1d}
    };
    /**
     * Only the first pair is used, as the fallback when programId or window is null.
     */
    private static int[][] GRADIENT_COLORS_B = new int[][]{
            new int[]{0xff2f2f34, 0xff1f1f23},
            new int[]{0xff1a2c3e, 0xff171f30},
            new int[]{0xff211a25, 0xff261f2e},
            new int[]{0xff15231e, 0xff19291f},
            new int[]{0xff231913, 0xff2b2017}
    };
    private static int[][] MAGIC_GRADIENT_COLORS = new int[][]{
            new int[]{0xff151a3d, 0xff5884b5}
    };

    public static final void setDetailBackgroundColor(String programId, Window window) {
        if (programId == null || window == null) {
            Logger2.i("DetailColorManager", "setDetailBackgroundColor err! programId:" + programId + " window:" + window);
            if (window != null){
                // A null programId with a non-null window still gets a fixed background.
                if (Build.MODEL.contains("MagicProject") && AccountManager.getInstance().isLoggedIn()) {
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, MAGIC_GRADIENT_COLORS[0]);
                    window.setBackgroundDrawable(gradientDrawable);
                } else {
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS_B[0]);
                    window.setBackgroundDrawable(gradientDrawable);
                }
            }
            return;
        }
        Integer his = programColorHistory.get(programId);
        int[] colors = null;
        if (Build.MODEL.contains("MagicProject") && AccountManager.getInstance().isLoggedIn()) {
            colors = MAGIC_GRADIENT_COLORS[0];
        } else {
            Logger2.i("DetailColorManager", "his:" + his + " programId:" + programId);
            // A stored index outside 0..4 is treated like no history.
            if (his != null && his >= 0 && his < GRADIENT_COLORS_A.length) {
                colors = GRADIENT_COLORS_A[his];
            }
            if (colors == null) {
                // Draws an index from 0 to 4 and stores it before use. For example, the first
                // visit of an id draws 3 and stores it, and the next visit reads 3 back and reuses
                // the same pair.
                Integer n = new Random().nextInt(GRADIENT_COLORS_A.length);
                programColorHistory.put(programId, n);
                colors = GRADIENT_COLORS_A[n];
                Logger2.i("DetailColorManager", "random:" + n + " programId:" + programId);
            } else {
                Logger2.i("DetailColorManager", "his:" + his + " programId:" + programId);
            }
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        window.setBackgroundDrawable(gradientDrawable);
    }
}
