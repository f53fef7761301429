/*
 * Holds process-wide static state for the playback screens: image URL suffixes, default image
 * keys, public switches, and a small cache of default bitmaps. reloadConfig refreshes two switches
 * from ConfigManager. checkNetworkAndAlert gates network work behind an alert dialog.
 * getCachedDrawable backs the actor placeholder with soft references, so one bitmap is reused
 * until the garbage collector drops it.
 */
package com.yunos.tv.playvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.ResUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class PlayGlobal {

    public static final String TAG = "PlayGlobal";
    public static final String NEW_IMAGE_URL_SERVER = "img-server.example";
    public static final String IMAGE_SIZE_262x393 = "@262w_393h_1e_1c";
    public static final String IMAGE_SIZE_270x360 = "@270w_360h";
    public static final String IMAGE_SIZE_560x315 = "@560w_315h_1e_1c";
    public static final String DERAULT_YINGSHI_CARD = "default_yingshi_270_360"; // 默认图片

    public static String defaultSectionSize = "8";
    public static String defaultImageUrl = null;
    public static boolean enabled = true;
    public static boolean imageLoadEnabled = true;
    public static boolean imageAnimEnabled = true;
    public static boolean imagePreloadEnabled = false;
    /** The play broadcasts to other apps (VideoBroadcastSender) may go out. */
    public static boolean broadcastAllowed = true;
    /** The play screens' extra features (cleared on OTT devices that are not low-end). */
    public static boolean featureEnabled = true;

    /** Reads the playback switches from the configuration again. */
    public static void reloadConfig() {
        // Each current value is passed as the default, so a key absent from the configuration
        // leaves the switch as it was instead of resetting it.
        broadcastAllowed = ConfigManager.getInstance().getBoolean("yingshi_broadcast_allowed", broadcastAllowed);
        PlaybackSettings.stopOnPause = ConfigManager.getInstance().getBoolean("yingshi_stop_on_pause",
                PlaybackSettings.stopOnPause);
    }

    public static final int FRAME_IMAGE_FADE = 8; // 图片进入淡化效果
    /**
     * Soft references let the collector reclaim a default bitmap under memory pressure; an entry
     * whose bitmap was reclaimed stays in the map and is refilled on the next lookup.
     */
    private static HashMap<String, SoftReference<Bitmap>> drawableCache = new HashMap<String, SoftReference<Bitmap>>(); // 默认图片缓存

    /**
     * Returns true when NetworkMonitor reports a network; otherwise shows the alert dialog for
     * this context and returns false, so callers can stop before making a request.
     */
    public static boolean checkNetworkAndAlert(Context context) {
        boolean result = true;
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            AlertDialogHelper.show(context);
            result = false;
        }
        return result;
    }

    /**
     * 通过资源id获取缓存的默认图片
     */
    private static Drawable getCachedDrawable(String key, int resId) {
        Bitmap bitmap = null;
        if (drawableCache.get(key) != null) {
            bitmap = drawableCache.get(key).get();
        }
        // A missing key and a reclaimed bitmap both reload the resource here. The first caller
        // gets the resource's own drawable, while later hits get a new BitmapDrawable around the
        // shared bitmap, so each caller has its own drawable state.
        if (bitmap == null) {
            // The resource must be a BitmapDrawable; any other drawable type fails this cast with
            // a ClassCastException.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ResUtil.getDrawable(resId);
            drawableCache.put(key, new SoftReference<Bitmap>(bitmapDrawable.getBitmap()));
            return bitmapDrawable;
        } else {
            return new BitmapDrawable(ResUtil.getResources(), bitmap);
        }
    }

    public static Drawable getActorDefaultDrawable() {
        return getCachedDrawable("yingshi_actor_default", R.drawable.actor_default_photo);
    }

    private static Drawable defaultItemBg;
    private static int defaultItemBgRes;

    public static Map<String, Long> lastUpdateTimes = new HashMap<String, Long>();

    /**
     * Loads the generic item background and keeps it, with its resource id, in the two private
     * fields.
     */
    public static void initDefaultDrawables() {
        defaultItemBg = ResUtil.getDrawable(R.drawable.item_default_bg);
        defaultItemBgRes = R.drawable.item_default_bg;
    }
}
