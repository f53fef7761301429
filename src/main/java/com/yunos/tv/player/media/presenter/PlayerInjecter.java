/*
 * Hooks into the event handler of the media player wrapped by an AliPlayer, so player events can
 * drive first-frame, buffering and ad-start logging before they reach their usual handler. The
 * static block decides once, from system properties and cloud and debug config, whether injection
 * is allowed, and loads a native library. inject walks private fields by reflection. For a system
 * MediaPlayer it installs a native listener whose callbacks arrive in postEventFromNative; for any
 * other player object it swaps the event handler field for MyEventHandler. In both paths
 * MyEventHandler inspects each message and forwards it to the original handler.
 */
package com.yunos.tv.player.media.presenter;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@Keep
public class PlayerInjecter {

    private static final String TAG = "PlayerInjecter";

    private MediaPlayer mSysPlayer;
    private MyEventHandler mSysHandler;
    private AliPlayer mAliPlayer;

    /**
     * Number of failed attempts for a player whose native context is still 0; retries stop once it
     * reaches 6.
     */
    private int mRetryCount = 0;
    /**
     * Posts delayed inject retries on the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static boolean mAllowInject = false;
    private static boolean mLoadSuccess = false;
    /**
     * Static, so it holds the latest inject result of whichever instance ran last, including
     * delayed retries.
     */
    private static boolean mSuccess = false;

    static {
        try {
            String injecter = SystemProUtils.getSystemProperties("debug.player.injecter");
            boolean sysInjecter = CloudPlayerConfig.getInstance().isStringConfigEnabled("sys.player.injecter", "false");
            boolean aliInjecter = CloudPlayerConfig.getInstance().isStringConfigEnabled("ali.player.injecter", "false");
            // An empty or missing system property falls back to the cloud "player.injecter"
            // switch.
            if (injecter == null || injecter.length() == 0) {
                injecter = CloudPlayerConfig.getInstance().isStringConfigEnabled("player.injecter", "false") ? "true" : "false";
            }

            AliPlayerType type = AbilityManager.getInstance().getAliPlayerType();
            // Allowed when the general switch is "true", or when the switch for the active player
            // type is on: the sys switch for the Android type, the ali switch for all others. A
            // debug config value then overrides the result.
            mAllowInject = "true".equals(injecter) || (sysInjecter && type == AliPlayerType.AliPlayerType_Android)
                    || (aliInjecter && type != AliPlayerType.AliPlayerType_Android);
            mAllowInject = DebugConfig.getBoolean("debug.player.injecter", mAllowInject);

            //android 4.0+
            if (mAllowInject && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                System.loadLibrary("sysplayer");
                // The load counts as successful only when nativeInit returns 0; without that, the
                // MediaPlayer path in inject returns false.
                int ret = nativeInit(Build.VERSION.SDK_INT);
                if (SLog.isEnable()) {
                    SLog.i(TAG, "nativeInit=" + ret);
                }
                if (ret == 0) {
                    mLoadSuccess = true;
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.i(TAG, "injecter config=" + injecter + "; sdk=" + Build.VERSION.SDK_INT);
                }
            }
        } catch (Throwable e) {
            // Any failure here, including a missing library, leaves native hooking off, while
            // mAllowInject keeps whatever value it already had.
            mLoadSuccess = false;
            if (SLog.isEnable()) {
                SLog.w(TAG, "Error load sysplayer", e);
            }
        }
    }


    public PlayerInjecter(AliPlayer player, final int ad) {
        mAliPlayer = player;
        mSysPlayer = null;
        mSysHandler = null;

        // The result may be false here and turn true later if inject schedules a retry.
        mSuccess = inject(ad);

        if (SLog.isEnable()) {
            SLog.i(TAG, "inject result=" + mSuccess);
        }
    }

    public static boolean isSuccess() {
        return mSuccess;
    }

    private boolean inject(final int ad) {

        boolean result = false;
        if (!mAllowInject) {
            return false;
        }

        try {
            Object o;
            Field filed;

            // The field chain starts at the superclass of the player's runtime class, then follows
            // aliPlayerCore, mediaPlayer and mEventHandler. Any missing field throws, is logged
            // below and yields false.
            o = mAliPlayer.getClass().getSuperclass();

            filed = ((Class)o).getDeclaredField("aliPlayerCore");
            filed.setAccessible(true);
            o = filed.get(mAliPlayer);


            filed = o.getClass().getDeclaredField("mediaPlayer");
            filed.setAccessible(true);
            o = filed.get(o);


            filed = o.getClass().getDeclaredField("mEventHandler");
            filed.setAccessible(true);
            Handler oldH = (Handler)filed.get(o);
            if(oldH == null){
                if (SLog.isEnable()) {
                    SLog.i(TAG, "no EventHandler");
                }
                return false;
            }

            if (o instanceof MediaPlayer) {
                long ptr = 0;

                if (mLoadSuccess) {
                    filed = MediaPlayer.class.getDeclaredField("mNativeContext");
                    filed.setAccessible(true);
                    // mNativeContext is read as a long on SDK levels above KITKAT_WATCH and as an
                    // int on older ones.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        ptr = filed.getLong(o);
                    } else {
                        ptr = filed.getInt(o);
                    }
                    // A zero context means the native player is not ready yet, and the attempt is
                    // retried every 500 ms. At most six attempts run in total: the constructor
                    // call plus five retries.
                    if (ptr == 0) {
                        mRetryCount++;
                        SLog.e(TAG, "player is not initialized, retry count=" + mRetryCount);
                        if (mRetryCount < 6) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSuccess = inject(ad);
                                    if (SLog.isEnable()) {
                                        SLog.i(TAG, "inject result=" + mSuccess + "; retry count=" + mRetryCount);
                                    }
                                }
                            }, 500);
                        }
                        return false;
                    }

                    // Here the handler field is left untouched; native events reach MyEventHandler
                    // through postEventFromNative, which finds this instance through the weak
                    // reference.
                    int ret = installNativeListener(new WeakReference<PlayerInjecter>(this), ptr);
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "installNativeListener=" + ret);
                    }
                    if (ret == 0) {
                        mSysPlayer = (MediaPlayer)o;
                        mSysHandler = new MyEventHandler(mAliPlayer, oldH, ad);
                    }
                    result = (ret == 0);
                }
            } else {
                // For a non-MediaPlayer object the field itself is replaced, so the wrapped player
                // now posts its events to MyEventHandler.
                mSysHandler = new MyEventHandler(mAliPlayer, oldH, ad);
                filed.set(o, mSysHandler);
                result = true;
            }
        } catch (Throwable e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "Error hook", e);
            }
        }

        return result;
    }

    public void unInject() {
        if (mSysHandler != null) {
            mSysHandler.setPlayerStop(true);
        }
    }


    /**
     * Wraps the original handler on the same looper, observes each message and then hands it to
     * the original handler, so normal event handling still runs.
     */
    private static class MyEventHandler extends Handler {
        Handler mOld;
        WeakReference<AliPlayer> mPlayer;

        /**
         * Stays false until the first rendering-start message; while it is false, prepared and
         * rendering-start messages trigger first-frame logging.
         */
        volatile boolean isFistRenderStart = false;
        /**
         * Copied from the constructor's ad argument. A negative value skips the prepared and
         * first-frame reports, 0 reports a first frame, and a value above 0 reports an ad start
         * for the Android player type.
         */
        volatile int mAdIntValue = -1;

        public MyEventHandler(AliPlayer player, Handler old, final int ad) {
            super(old.getLooper());
            mOld = old;
            mAdIntValue = ad;
            mPlayer = new WeakReference<AliPlayer>(player);
        }


        void setPlayerStop(boolean stopPlayer) {
        }

        private int getCurrentPosition(){
            AliPlayer player = mPlayer.get();
            if (player != null) {
                return player.getCurrentPosition();
            }

            return 0;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            if (!isFistRenderStart) {
                if (msg.what == OTTPlayer.mediaPreparedCode && mAdIntValue >= 0) {
                    VpmLogManager.getInstance().onVideoPlayBeforeEnd(mAdIntValue > 0);
                }

                if (msg.what == OTTPlayer.videoRenderingStartCode) {
                    VpmLogManager.getInstance().onVideoPlayBeforeEnd(mAdIntValue > 0);

                    if (mAdIntValue >= 0) {
                        AliPlayerType playerType = AbilityManager.getInstance().getAliPlayerType();
                        // For the Android player type the first frame goes to onFirstFrameShow;
                        // other types report a seek finish and the elapsed-realtime first-frame
                        // time.
                        if (mAdIntValue == 0) {
                            if (playerType == AliPlayerType.AliPlayerType_Android) {
                                VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
                            } else {
                                OttUtManager.getInstance().onSeekFinished(getCurrentPosition());
                                long reportTime = SystemClock.elapsedRealtime();
                                VpmLogManager.getInstance().onPrivateFirstFrameShow(reportTime);
                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "sendMessageAtTime() reportTime = [ " + reportTime + " ]");
                                }
                            }
                        } else if (playerType == AliPlayerType.AliPlayerType_Android) {
                            VpmLogManager.getInstance().onAdStart();
                        }
                    }
                    isFistRenderStart = true;
                }
            }

            //处理profile log
            if (msg.what == 200) {
                if (msg.arg1 == OTTPlayer.bufferingStartCode) { //bufferstart
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "on buffering start, extra=" + msg.arg2);
                    }
                    AliPlayer player = mPlayer.get();
                    // For other player types, buffering start is logged only when arg2 is 0. For
                    // the Android type, or when the player has already been collected, it is
                    // always logged.
                    if (player != null && player.getAliPlayerType() != AliPlayerType.AliPlayerType_Android && msg.arg2 == 0) {
                        VpmLogManager.getInstance().onBufferingStart(getCurrentPosition());
                    } else if (player == null || player.getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                        VpmLogManager.getInstance().onBufferingStart(getCurrentPosition());
                    }
                } else if (msg.arg1 == OTTPlayer.bufferingEndCode) { //buffer end
                    if(SLog.isEnable()){
                        SLog.i(TAG, "on buffering end");
                    }
                    VpmLogManager.getInstance().onBufferingEnd(getCurrentPosition());
                }
            }

            // Retargets the message to the original handler and queues it there, so that handler's
            // handleMessage processes it at the requested time.
            msg.setTarget(mOld);

            return mOld.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    @Keep
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        PlayerInjecter injecter = (PlayerInjecter)(((WeakReference)weakThiz).get());
        // Ignores events once the injecter has been collected, or when the MediaPlayer path never
        // succeeded.
        if (injecter == null || injecter.mSysPlayer == null) {
            return;
        }

        //hardcode for android 4.1
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                what == 200 && arg1 == 2) {
            injecter.mSysPlayer.start();
        }

        // Posting through mSysHandler sends the event through MyEventHandler's logging and on to
        // the original handler.
        if (injecter.mSysHandler != null) {
            Message msg = injecter.mSysHandler.obtainMessage(what, arg1, arg2, obj);
            injecter.mSysHandler.sendMessage(msg);
        }
    }

    private native static final int  nativeInit(int sdk);

    private native int installNativeListener(Object weak, long ptr);


}
