/*
 * Helpers for quality reporting. They map a quality index to its display label, compute the
 * physical screen diagonal in inches once and cache it, and translate the current play type from
 * UtPublicInfo into a format code through a fixed lookup table.
 */
package com.yunos.tv.player.ut.vpm;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.yunos.tv.player.ut.UtPublicInfo;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 清晰度统计用到的工具方法
 */
public class VideoQualityUtils {
    // 视频画质
    // 流畅
    public static final String HUAZHI_LIUCHANG = "流畅";
    // 清晰
    public static final String HUAZHI_QINGXI = "清晰";
    // 高清
    public static final String HUAZHI_GAOQING = "高清";
    // 超清
    public static final String HUAZHI_CHAOQING = "超清";
    // 4K
    public static final String HUAZHI_4K = "4K";
    // 自动
    public static final String HUAZHI_AUTO = "自动";

    public static final String HUAZHI_DOBLY = "杜比";

    public static final String HUAZHI_1080HDR = "1080HDR";

    public static final String HUAZHI_4KHDR = "4KHDR";

    /**
     * Array order defines the index accepted by getQualityName: index 0 is the first label and
     * index 8 the last.
     */
    public static final String[] HUAZHI_ARRAY = { HUAZHI_LIUCHANG, HUAZHI_QINGXI, HUAZHI_GAOQING, HUAZHI_CHAOQING, HUAZHI_4K, HUAZHI_AUTO, HUAZHI_DOBLY, HUAZHI_1080HDR, HUAZHI_4KHDR };

    /**
     * 获取清晰度名称
     *
     * @param index 清晰度下标
     */
    public static String getQualityName(int index) {
        // Any index outside 0..8 yields the string "-1" rather than throwing. For example, 3
        // returns HUAZHI_CHAOQING and 9 returns "-1".
        if (index < 0 || index >= HUAZHI_ARRAY.length) {
            return "-1";
        }
        return HUAZHI_ARRAY[index];
    }

    /**
     * 0 means the size has not been computed yet. A failed computation leaves it at 0, so the next
     * call tries again.
     */
    private static double cachedScreenInches = 0;

    /**
     * 获取屏幕尺寸
     */
    @SuppressWarnings("deprecation")
    public static double getScreenInches(Activity activity) {
        // Once a nonzero size is cached, later calls return it without using activity, even if a
        // different activity is passed.
        if (cachedScreenInches != 0) {
            return cachedScreenInches;
        }
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;

            // On API 17 and newer, the real display size is used. On API 14 to 16, the raw size is
            // read by reflection. Older versions keep the window metrics from getMetrics.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;

            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                widthPixels = (Integer) mGetRawW.invoke(display);
                heightPixels = (Integer) mGetRawH.invoke(display);
            }

            // The diagonal is sqrt((w/xdpi)² + (h/ydpi)²). For example, 1920×1080 at 40 dpi on
            // both axes gives 48 and 27 inches, sqrt(3033) ≈ 55.07, cached as 55.1.
            double screenInches = Math.sqrt(
                    (widthPixels / dm.xdpi) * (widthPixels / dm.xdpi) + (heightPixels / dm.ydpi) * (heightPixels / dm.ydpi));
            cachedScreenInches = roundTo(screenInches, 1);
        } catch (Exception e) {
            // On any exception, including a null activity or a failed reflective call, 0 is
            // returned and nothing is cached.
            e.printStackTrace();
        }
        return cachedScreenInches;
    }

    /**
     * Rounds the value's decimal form half-up to precision decimal places.
     */
    private static double roundTo(double val, int precision) {
        BigDecimal bd = BigDecimal.valueOf(val);
        bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Maps a play type to its format code. Keys are matched exactly, including case.
     */
    private static Map<String, String> formatCodes = new HashMap<String, String>() {
        {
            put("flvhd", "030002");
            put("flvhdv3", "030005");
            put("mp4sd", "03000A");
            put("mp5sd", "050002");
            put("mp5sdv3", "050007");
            put("mp4hd", "030008");
            put("mp4hdv3", "030006");
            put("mp5hd", "050008");
            put("mp5hdv3", "050009");
            put("mp4hd2", "030001");
            put("mp4hd2v2", "03000B");
            put("mp4hd2v3", "030007");
            put("mp5hd2", "050001");
            put("mp5hd2v3", "05000A");
            put("mp4hd3", "030080");
            put("mp4hd3v2", "03000C");
            put("mp4hd3v3", "030009");
            put("mp5hd3", "050080");
            put("mp5hd3v3", "05000B");
            put("3gphd", "030020");
            put("3gphdv3", "030003");
            put("mp5hd4", "050086");
            put("mp5hd4v3", "05000C");
        }
    };

    /**
     * Returns "" when playType is null or empty, and null when playType is set but not in the
     * table.
     */
    public static String getFormatCode() {
        String playType = UtPublicInfo.getInstance().playType;
        if (!TextUtils.isEmpty(playType)) {
            return formatCodes.get(playType);
        }
        return "";
    }

}
