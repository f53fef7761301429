/*
 * Lays out a horizontal strip of status indicators (clock, network, bluetooth, battery,
 * remote-controller power, USB, missed video call, app download, low memory, system update, ASR
 * client connection), up to three logo images and a timed tip text. The host inflates it, then
 * calls init with a bitmask of FLAG_ values. That mask chooses which broadcasts, the media-mount
 * receiver and a delayed background check are wired up, and deinit undoes them. Each source writes
 * one mb boolean field and, when the value changed, calls updateStatusBar, the single place that
 * turns those fields and mbShowMultiTip into view visibility. While the tip is shown, all
 * indicators and logos are hidden until a 5-second runnable clears it. Attach and detach subscribe
 * to an event bus for the secondary logo and connect the child indicators' visibility callbacks to
 * the divider.
 */
package com.youku.tv.home.statusbar;

import com.yunos.tv.common.log.Logger2;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;
import com.youku.tv.common.receiver.MediaMountReceiver;
import com.youku.tv.multiMode.MultiModeManager2;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.common.utils.ThreadPool;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Child views are looked up by id in onFinishInflate, so the inflated layout must contain every id
 * used in initViews; updateStatusBar dereferences most of them without null checks.
 */
public class StatusBar extends LinearLayout {

    private static final String TAG = "StatusBar";

    /**
     * Base URI of the content provider queried by queryMissedVideoCall, which appends the path
     * segment missedcall before querying.
     */
    private static final String URI_VIDEOCHAT_PROVIDER = "content://com.yunos.tv.videochat.VideoChatProvider";

    /** 外部通过该广播来告知是否有视频未接电话, boolean类型的show字段用来表示当前是否有响应, true: 显示, false: 隐藏, */
    private static final String ACTION_VIDEO_CALL = "system_message_action_video_call";

    /**
     * 外部通过该广播控制是否有应用下载任务, boolean类型的show字段用来表示当前是否有响应, true: 显示, false:
     * 隐藏,
     */
    private static final String ACTION_DOWNLOAD = "system_message_action_download";

    // 远程控制器接收到接收广播的名字
    private static final String ACTION_REMOTER_POWER = "com.yunos.tv.bluetooth.Battery_Changed";

    /**
     * Broadcast for the ASR client's remote connection state; the same string is also the
     * SharedPreferences file name read in readAsrClientStatus, and its boolean extra is
     * remote_connect_status rather than show.
     */
    private static final String ACTION_ASR_CLIENT = "com.yunos.tv.asr.CLIENT_CONNECT";

    /**
     * Event type handled by mSubscriber; the event's param is treated as the secondary logo URL.
     */
    private static final String EVENT_UPDATE_SECONDARY_LOGO = "status_bar_update_secondary_logo";

    /**
     * 接受系统的低剩余内存广播
     */
    private static final String ACTION_LOW_MEMORY = "system_low_memory_action";

    private static final String ACTION_SYSTEM_UPDATE = "system_message_action_system_update";

    /** NetWorkLogo, BluetoothLogo, DigitalClock, BatteryStatus 显示状态变化时的回调. */
    interface LogoVisibleListener {
        /**
         * Implementations in this class only react when visible is true.
         */
        void onLogoVisibleChanged(boolean visible);
    }

    /** 天气栏 标志位 */
    public static final int FLAG_WEATHER_BAR = 0x0001;

    /** 正在下载应用 标志位 */
    public static final int FLAG_APP_DOWNLOADING = 0x0002;

    /** USB 标志位 */
    public static final int FLAG_USB = 0x0004;

    /** 未接视频邀请 标志位 */
    public static final int FLAG_VIDEO_CALL = 0x0008;

    /** 遥控器电池 标志位 */
    public static final int FLAG_REMOTER_POWER = 0x0010;

    /** 系统内存少 标志位 */
    public static final int FLAG_LOW_MEMORY = 0x0020;

    /**
     * Flags are distinct powers of two so they can be combined with |; init reads them to decide
     * which receivers and checks to register.
     */
    public static final int FLAG_SYSTEM_UPDATE = 0x0040;

    public static final int FLAG_ASR_CLIENT = 0x0080;

    /**
     * Changing this after init with addFlag or removeFlag registers or unregisters nothing, but
     * deinit and the delayed check call hasFlag again, so those follow the current value.
     */
    private int mFlags = 0;

    private BatteryStatus mBatteryStatus;

    private NetWorkLogo mNetworkLogo;

    private BluetoothLogo mBluetoothLogo;

    private RemoterPower mRemoterPower;

    private ImageView mUsb;

    private ImageView mVideoCall;

    private ImageView mAppDownloading;

    private ImageView mLogo;

    private ImageView mLogoExtra;

    private ImageView mLogoSecondary;

    private ImageView mAsrClient;

    private ImageView mSystemUpdate;

    private DigitalClock mDClock;

    private TextView mMultiTip;

    private ImageView mLowMemory;

    private View mTimeLogoDevider;

    /**
     * Created in init only when FLAG_USB is set; while null, checkUsbPlugin returns false and
     * leaves mbUsbPlugin alone.
     */
    private MediaMountReceiver mMediaMountReceiver = null;

    /**
     * Kept after init only when at least one action was added and the receiver registered; deinit
     * treats a non-null value as the sign that unregisterReceiver is needed.
     */
    private IntentFilter mFilter = null;

    /**
     * Each mb indicator field holds the last known state of one icon; handlers, checkUsbPlugin,
     * checkMissedVideoCall and the delayed check in init write them, and only updateStatusBar
     * turns them into visibility.
     */
    private boolean mbUsbPlugin = false;

    private boolean mbMissedVideoCall = false;

    private boolean mbAppDownloading = false;

    private boolean mbIsLowBattery = false;

    private boolean mbIsLowMemory = false;

    private boolean mbSystemUpdate = false;

    private boolean mbAsrClient = false;

    /**
     * True while the tip text should replace the whole bar; set by showMultiTip and cleared by
     * adHideRunnable.
     */
    private boolean mbShowMultiTip = false;

    /**
     * Dispatches each registered action to its handler; every handler stores the new value and
     * returns whether it differed, so views are refreshed only on a real change, and null or
     * unknown actions do nothing.
     */
    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger2.d(TAG, "onReceive, BroadCastReceiver, action: "+action);
            if (action == null) {
                return;
            }
            boolean handled = false;
            if (action.equals(ACTION_VIDEO_CALL)) {
                handled = handleVideoCall(intent);
            } else if (action.equals(ACTION_DOWNLOAD)) {
                handled = handleAppDownload(intent);
            } else if (action.equals(ACTION_REMOTER_POWER)) {
                handled = handleRemoterPower(intent);
            } else if (action.equals(ACTION_LOW_MEMORY)) {
                handled = handleLowMemory(intent);
            } else if (action.equals(ACTION_SYSTEM_UPDATE)) {
                handled = handleSystemUpdate(intent);
            } else if (action.equals(ACTION_ASR_CLIENT)) {
                handled = handleAsrClient(intent);
            }
            if (handled) {
                updateStatusBar();
            }
        }
    };

    /**
     * Ends tip mode: clearing the flag and tagging the tip view makes the getTag() == null check
     * in showMultiTip fail from now on, so this view shows the tip only once; then the normal bar
     * is restored.
     */
    private Runnable adHideRunnable = new Runnable() {

        @Override
        public void run() {
            mbShowMultiTip = false;
            mMultiTip.setTag("hasShow");
            updateStatusBar();
        }
    };

    /**
     * Only EVENT_UPDATE_SECONDARY_LOGO is subscribed in onAttachedToWindow; the type check still
     * filters anything else that arrives.
     */
    private final EventSubscriber mSubscriber = new EventSubscriber() {
        @Override
        public void onEvent(com.youku.raptor.foundation.eventBus.event.Event event) {
            if (event != null) {
                if (EVENT_UPDATE_SECONDARY_LOGO.equals(event.eventType)) {
                    updateSecondaryLogo(event.param);
                }
            }
        }
    };

    /**
     * Shared by the battery, network, bluetooth and clock children; it only ever turns the divider
     * on, and hiding it again happens only in updateStatusBar's tip branch.
     */
    private LogoVisibleListener mStatusLogoVisibleChange = new LogoVisibleListener() {
        @Override
        public void onLogoVisibleChanged(boolean visible) {
            if (visible
                    && mTimeLogoDevider != null
                    && mTimeLogoDevider.getVisibility() != VISIBLE) {
                mTimeLogoDevider.setVisibility(VISIBLE);
            }
        }
    };

    public StatusBar(Context ctx) {
        super(ctx);
    }

    public StatusBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public StatusBar(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    /**
     * Must run after inflation, since showMultiTip and the USB branch can call updateStatusBar,
     * which uses the child views. Example: init(FLAG_USB | FLAG_LOW_MEMORY) registers the
     * media-mount receiver and a receiver for one action, and schedules no delayed check.
     */
    public void init(int flags) {
        final Context ctx = getContext();
        mFlags = flags;
        mFilter = new IntentFilter();
        if (hasFlag(FLAG_VIDEO_CALL)) {
            mFilter.addAction(ACTION_VIDEO_CALL);
        }
        if (hasFlag(FLAG_APP_DOWNLOADING)) {
            mFilter.addAction(ACTION_DOWNLOAD);
        }
        if (hasFlag(FLAG_REMOTER_POWER)) {
            mFilter.addAction(ACTION_REMOTER_POWER);
        }
        if (hasFlag(FLAG_SYSTEM_UPDATE)) {
            mFilter.addAction(ACTION_SYSTEM_UPDATE);
        }
        if (hasFlag(FLAG_ASR_CLIENT)) {
            mFilter.addAction(ACTION_ASR_CLIENT);
        }
        // Sets mbShowMultiTip first, so any updateStatusBar call made by the USB branch below
        // already respects tip mode.
        showMultiTip();
        if (hasFlag(FLAG_USB)) {
            if (mMediaMountReceiver == null) {
                mMediaMountReceiver = new MediaMountReceiver();
            }
            mMediaMountReceiver.register(ctx);
            // The listener re-reads the mounted paths on every mount event and refreshes only when
            // the plugged state flips; a second device mounted while one is present changes
            // nothing.
            mMediaMountReceiver.setOnMountListener(new MediaMountReceiver.OnMountListener() {
                @Override
                public void onMountChanged(boolean mount, String path) {
                    if (checkUsbPlugin()) {
                        updateStatusBar();
                    }
                }
            });
            // Picks up a device that was already mounted before the receiver was registered.
            if (checkUsbPlugin()) {
                updateStatusBar();
            }
        }
        if (hasFlag(FLAG_LOW_MEMORY)) {
            mFilter.addAction(ACTION_LOW_MEMORY);
        }
        // With no actions the filter is dropped instead of registering an empty receiver, which
        // also tells deinit there is nothing to unregister.
        if (mFilter.countActions() > 0) {
            ctx.registerReceiver(mBroadCastReceiver, mFilter);
        } else {
            mFilter = null;
        }
        if (hasFlag(FLAG_VIDEO_CALL) || hasFlag(FLAG_SYSTEM_UPDATE)
                || hasFlag(FLAG_ASR_CLIENT)) {
            // Fires 6000 ms later on the UI thread, moves the provider query, the system update
            // check and the other package's preferences read to the thread pool, and posts the
            // results back so the mb fields and views are touched only on the UI thread.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final boolean enableVideoCall = hasFlag(FLAG_VIDEO_CALL);
                            final boolean bMissedVideoCall = enableVideoCall ? queryMissedVideoCall() : false;
                            final boolean enableUpdate = hasFlag(FLAG_SYSTEM_UPDATE);
                            final boolean bSystemUpdate = enableUpdate ? ExceptionUtils.hasSystemUpdate(getContext()) : false;
                            final boolean enableAsrClient = hasFlag(FLAG_ASR_CLIENT);
                            final boolean bAsrClient = enableAsrClient ? readAsrClientStatus() : false;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Refreshes only if at least one of the three values differs;
                                    // a disabled flag yields false, matching a field that its
                                    // unregistered broadcast never sets.
                                    if (bMissedVideoCall != mbMissedVideoCall
                                            || bSystemUpdate != mbSystemUpdate
                                            || bAsrClient != mbAsrClient) {
                                        mbMissedVideoCall = bMissedVideoCall;
                                        mbSystemUpdate = bSystemUpdate;
                                        mbAsrClient = bAsrClient;
                                        updateStatusBar();
                                    }
                                }
                            });
                        }
                    });
                }
            }, 6000); // 延时检测未接视频
        }
    }

    /**
     * Undoes init's registrations; any exception while unregistering is logged and swallowed so
     * teardown does not throw, and the USB receiver is dropped so a later init creates a new one.
     */
    public void deinit() {
        try {
            if (mFilter != null) {
                getContext().unregisterReceiver(mBroadCastReceiver);
            }
            if (hasFlag(FLAG_USB) && mMediaMountReceiver != null) {
                mMediaMountReceiver.unregister();
                mMediaMountReceiver = null;
            }
        } catch (Exception e) {
            Logger2.e(TAG, "deinit");
        }
    }

    public int getFlag() {
        return mFlags;
    }

    public void addFlag(int flag) {
        mFlags |= flag;
    }

    public void removeFlag(int flag) {
        mFlags &= ~flag;
    }

    /**
     * True only if every bit of flag is set: with mFlags 0x0003, hasFlag(0x0002) is true but
     * hasFlag(0x0006) is false.
     */
    public boolean hasFlag(int flag) {
        return (mFlags & flag) == flag;
    }

    public DigitalClock getDigitalClock() {
        return mDClock;
    }

    /**
     * 获取当前系统日期并更新到ui
     */
    public void updateClock() {
    	Logger2.d(TAG, "updateClock");
        // Skipped when the account check says not to show status and simple mode is on;
        // updateNetworkIcon and the normal branch of updateStatusBar use the same gate.
        if (mDClock != null) {
            if (AccountManager.getInstance().shouldShowStatus() || !BoutiqueConfig.isSimpleMode) {
                mDClock.udpate();
            }
        }
    }

    public void updateNetworkIcon() {
        Logger2.d(TAG, "updateNetworkIcon");
        if (mNetworkLogo != null) {
            if (AccountManager.getInstance().shouldShowStatus() || !BoutiqueConfig.isSimpleMode) {
                mNetworkLogo.updateNetStatus();
            }
        }
    }

    public void setDomainLogo(int resId) {
        if (mLogo != null) {
            mLogo.setImageResource(resId);
        }
    }

    /**
     * Unlike the resource overload, this one also forces the logo width to WRAP_CONTENT so the
     * view sizes to the bitmap.
     */
    public void setDomainLogo(Bitmap b) {
        if (mLogo != null) {
            mLogo.setImageBitmap(b);
            ViewGroup.LayoutParams lay = mLogo.getLayoutParams();
            lay.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLogo.setLayoutParams(lay);
        }
    }

    /**
     * Shows the extra logo at once, without going through updateStatusBar or checking tip mode.
     */
    public void setExtraLogo(int resId) {
        if (mLogoExtra != null) {
            mLogoExtra.setImageResource(resId);
            mLogoExtra.setVisibility(View.VISIBLE);
        }
    }

    public void setExtraLogo(Bitmap b) {
        if (mLogoExtra != null) {
            mLogoExtra.setImageBitmap(b);
            mLogoExtra.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run on the UI thread after initViews. Each indicator is visible only when its state is
     * true and the tip is off; e.g. mbUsbPlugin true with mbShowMultiTip true leaves the USB icon
     * GONE.
     */
    public void updateStatusBar() {
        mUsb.setVisibility((!mbShowMultiTip&&mbUsbPlugin) ? VISIBLE : GONE);
        mVideoCall.setVisibility((!mbShowMultiTip&&mbMissedVideoCall) ? VISIBLE : GONE);
        mAppDownloading.setVisibility((!mbShowMultiTip&&mbAppDownloading) ? VISIBLE : GONE);
        mRemoterPower.setVisibility((!mbShowMultiTip&&mbIsLowBattery) ? VISIBLE : GONE);
        mLowMemory.setVisibility((!mbShowMultiTip&&mbIsLowMemory) ? VISIBLE : GONE);
        mSystemUpdate.setVisibility((!mbShowMultiTip&&mbSystemUpdate) ? VISIBLE : GONE);
        mAsrClient.setVisibility((!mbShowMultiTip&&mbAsrClient) ? VISIBLE : GONE);
        // Tip mode hides every logo, the clock and the divider as well, leaving only the tip text.
        if(mbShowMultiTip){
            mNetworkLogo.setVisibility(GONE);
            mLogoExtra.setVisibility(GONE);
            mBluetoothLogo.setVisibility(GONE);
            mDClock.setVisibility(GONE);
            mLogo.setVisibility(GONE);
            mLogoSecondary.setVisibility(GONE);
            mTimeLogoDevider.setVisibility(GONE);
            if (!BoutiqueConfig.isSimpleMode){
                mMultiTip.setVisibility(VISIBLE);
                // Removing first keeps one pending hide, so a repeated call restarts the 5000 ms
                // window instead of stacking runnables.
                removeCallbacks(adHideRunnable);
                postDelayed(adHideRunnable, 5000);//5秒后隐藏
            }
        }else{
            // When this gate fails, the clock and divider are not touched here and keep whatever
            // visibility they had.
            if (AccountManager.getInstance().shouldShowStatus() || !BoutiqueConfig.isSimpleMode){
                mNetworkLogo.updateNetStatus();
                mDClock.setVisibility(VISIBLE);
                mTimeLogoDevider.setVisibility(VISIBLE);
            }
            mBluetoothLogo.updateStatus();
            // Logos come back only if an image was set, so an empty logo stays hidden after tip
            // mode ends.
            if(mLogo.getDrawable() != null){
                mLogo.setVisibility(VISIBLE);
            }
            if(mLogoExtra.getDrawable() != null){
                mLogoExtra.setVisibility(VISIBLE);
            }
            if(mLogoSecondary.getDrawable() != null){
                mLogoSecondary.setVisibility(VISIBLE);
            }
            // needDividerShow reads the visibilities set just above, so this check must stay after
            // them.
            if (mTimeLogoDevider.getVisibility() != VISIBLE && needDividerShow()) {
                mTimeLogoDevider.setVisibility(VISIBLE);
            }
            mMultiTip.setVisibility(GONE);
        }
    }

    /**
     * True if any indicator or the clock next to the divider is visible; a null view counts as
     * hidden.
     */
    private boolean needDividerShow() {
        return (mRemoterPower != null && mRemoterPower.getVisibility() == VISIBLE)
                || (mBatteryStatus != null && mBatteryStatus.getVisibility() == VISIBLE)
                || (mAsrClient != null && mAsrClient.getVisibility() == VISIBLE)
                || (mSystemUpdate != null && mSystemUpdate.getVisibility() == VISIBLE)
                || (mVideoCall != null && mVideoCall.getVisibility() == VISIBLE)
                || (mLowMemory != null && mLowMemory.getVisibility() == VISIBLE)
                || (mUsb != null && mUsb.getVisibility() == VISIBLE)
                || (mAppDownloading != null && mAppDownloading.getVisibility() == VISIBLE)
                || (mNetworkLogo != null && mNetworkLogo.getVisibility() == VISIBLE)
                || (mBluetoothLogo != null && mBluetoothLogo.getVisibility() == VISIBLE)
                || (mDClock != null && mDClock.getVisibility() == VISIBLE);
    }

    public void showMultiTip(){
        // Without window focus or in simple mode nothing changes, not even mbShowMultiTip. If the
        // tip is not due, the view is missing or visible, or the tag set by adHideRunnable is
        // present, the flag is reset to false.
        if(this.hasWindowFocus() && !BoutiqueConfig.isSimpleMode){
            mbShowMultiTip = MultiModeManager2.shouldShowTip();
            if(mbShowMultiTip && mMultiTip != null && mMultiTip.getVisibility() != View.VISIBLE && mMultiTip.getTag() == null){
                updateStatusBar();
            }else{
                mbShowMultiTip = false;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Each cast assumes the view with that id has the given type, otherwise a ClassCastException
     * is thrown here; the default domain logo is set last, once mLogo has been found.
     */
    private void initViews() {
        mDClock = (DigitalClock) findViewById(R.id.digital_clock);
        mLowMemory = (ImageView) findViewById(R.id.low_memory_image);
        mUsb = (ImageView) findViewById(R.id.usb_image);
        mVideoCall = (ImageView) findViewById(R.id.videocall_image);
        mAppDownloading = (ImageView) findViewById(R.id.app_downloading_image);
        mRemoterPower = (RemoterPower) findViewById(R.id.remoter_power);
        mBatteryStatus = (BatteryStatus) findViewById(R.id.battery_status);
        mBluetoothLogo = (BluetoothLogo) findViewById(R.id.bluetooth_image);
        mNetworkLogo = (NetWorkLogo) findViewById(R.id.network_image);
        mLogo = (ImageView) findViewById(R.id.logo);
        mLogoExtra = (ImageView) findViewById(R.id.logo_extra);
        mLogoSecondary = (ImageView) findViewById(R.id.logo_secondary);
        mSystemUpdate = (ImageView) findViewById(R.id.system_update);
        mAsrClient = (ImageView) findViewById(R.id.asr_client);
        mMultiTip =(TextView)findViewById(R.id.multi_mode_home_tip_top);
        mTimeLogoDevider = findViewById(R.id.time_logo_devider);
        setDomainLogo(R.drawable.bcp_logo_home);
    }

    public boolean checkMissedVideoCall() {
        boolean yes = queryMissedVideoCall();
        // Writes the field as a side effect, on whatever thread calls this.
        mbMissedVideoCall = yes;
        return yes;
    }

    /**
     * Reads the number column of the first row and treats a count above zero as a missed call; a
     * null cursor, an empty result or any exception yields false, and a returned cursor is closed
     * in finally.
     */
    private boolean queryMissedVideoCall() {
        Cursor cursor = null;
        boolean yes = false;
        try {
            Logger2.d(TAG, "checkMissedVideoCall");
            cursor = getContext().getContentResolver().query(Uri.withAppendedPath(Uri.parse(URI_VIDEOCHAT_PROVIDER), "missedcall"), null,
                    null, null, null);
            if (cursor != null) {
                Logger2.d(TAG, "checkMissedVideoCall, cursor count: " + cursor.getCount());
                if (cursor.moveToNext()) {
                    int num = cursor.getInt(cursor.getColumnIndex("number"));
                    Logger2.d(TAG, "checkMissedVideoCall, missedcall num: " + num);
                    yes = (num > 0);
                }
            } else {
                Logger2.e(TAG, "checkMissedVideoCall, cursor is null");
            }
        } catch (Exception e) {
            Logger2.d(TAG, "checkMissedVideoCall", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return yes;
    }

    public boolean checkUsbPlugin() {
        // Returns whether the plugged state changed, not whether a device is plugged; e.g. two
        // mounted paths while mbUsbPlugin is already true returns false.
        boolean changed = false;
        if (mMediaMountReceiver != null) {
            ArrayList<String> usbList = mMediaMountReceiver.getMountedPaths();
            boolean usbPlugged = (usbList != null && usbList.size() > 0);
            if (mbUsbPlugin != usbPlugged) {
                changed = true;
            }
            mbUsbPlugin = usbPlugged;
            Logger2.d(TAG, "checkUsbPlugin: "+mbUsbPlugin);
        }

        return changed;
    }

    /**
     * Like the handlers below, stores the extra's value and returns true only when it differs from
     * the stored one.
     */
    private boolean handleVideoCall(Intent intent) {
        boolean show = intent.getBooleanExtra("show", false);
        boolean changed = mbMissedVideoCall != show;
        mbMissedVideoCall = show;
        Logger2.d(TAG, "handleVideoCall: " + mbMissedVideoCall);
        return changed;
    }

    private boolean handleAppDownload(Intent intent) {
        // Unlike the other handlers, a missing show extra defaults to true here, so a download
        // broadcast without extras shows the icon.
        boolean show = intent.getBooleanExtra("show", true);
        boolean changed = mbAppDownloading != show;
        mbAppDownloading = show;
        Logger2.d(TAG, "handleAppDownload: " + mbAppDownloading);
        return changed;
    }

    private boolean handleRemoterPower(Intent intent) {
        // This broadcast carries its state in isLowBattery, not in show.
        boolean show = intent.getBooleanExtra("isLowBattery", false);
        boolean changed = mbIsLowBattery != show;
        mbIsLowBattery = show;
        Logger2.d(TAG, "handleRemoterPower: " + mbIsLowBattery);
        return changed;
    }

    private boolean handleLowMemory(Intent intent) {
        boolean show = intent.getBooleanExtra("show", false);
        boolean changed = mbIsLowMemory != show;
        mbIsLowMemory = show;
        Logger2.d(TAG, "handleLowMemory: " + mbIsLowMemory);
        return changed;
    }

    private boolean handleSystemUpdate(Intent intent) {
        boolean show = intent.getBooleanExtra("show", false);
        boolean changed = mbSystemUpdate != show;
        mbSystemUpdate = show;
        Logger2.d(TAG, "handleSystemUpdate: " + mbSystemUpdate);
        return changed;
    }

    private boolean handleAsrClient(Intent intent) {
        boolean show = intent.getBooleanExtra("remote_connect_status", false);
        boolean changed = mbAsrClient != show;
        mbAsrClient = show;
        Logger2.d(TAG, "handleAsrClient: " + mbAsrClient);
        return changed;
    }

    /**
     * Reads another package's shared preferences through a package context; in init it runs on the
     * thread pool, and any failure, such as that package not being installed, returns false.
     */
    public boolean readAsrClientStatus() {
        boolean show = false;
        try {
            Context context = getContext().createPackageContext("com.yunos.tv.alitvasr", Context.CONTEXT_IGNORE_SECURITY);
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences(
                        ACTION_ASR_CLIENT, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
                show = sp.getBoolean("remote_connect_status", false);
                Logger2.d(TAG, "readAsrClientStatus: " + show + ", contains: "
                        + sp.contains("remote_connect_status"));
            }
        } catch (Exception e) {
            Logger2.e(TAG, "readAsrClientStatus");
        }

        return show;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            showMultiTip();// 显示多应用消息框
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.youku.raptor.framework.event.EventBusManager.getInstance().subscribe(mSubscriber,
                        new String[] { EVENT_UPDATE_SECONDARY_LOGO }, 1, true, 0);
        if (mBatteryStatus != null) {
            mBatteryStatus.setLogoVisibleChange(mStatusLogoVisibleChange);
        }
        if (mNetworkLogo != null) {
            mNetworkLogo.setLogoVisibleChange(mStatusLogoVisibleChange);
        }
        if (mBluetoothLogo != null) {
            mBluetoothLogo.setLogoVisibleChange(mStatusLogoVisibleChange);
        }
        if (mDClock != null) {
            mDClock.setLogoVisibleChange(mStatusLogoVisibleChange);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        com.youku.raptor.framework.event.EventBusManager.getInstance().unsubscribe(mSubscriber);
        if (mBatteryStatus != null) {
            mBatteryStatus.setLogoVisibleChange(null);
        }
        if (mNetworkLogo != null) {
            mNetworkLogo.setLogoVisibleChange(null);
        }
        if (mBluetoothLogo != null) {
            mBluetoothLogo.setLogoVisibleChange(null);
        }
        if (mDClock != null) {
            mDClock.setLogoVisibleChange(null);
        }
    }

    /**
     * Null or empty hides the secondary logo; a value starting with http, which also matches
     * https, is loaded asynchronously; a failed load or any other non-empty value leaves the view
     * as it was.
     */
    private void updateSecondaryLogo(Object value) {
        if (mLogoSecondary != null) {
            String url = value == null ? "" : value.toString();
            Logger2.d(TAG, "updateSecondaryLogo: url="+url);
            if (TextUtils.isEmpty(url)) {
                mLogoSecondary.setVisibility(View.GONE);
            } else {
                if (url.startsWith("http")) {
                    ImageLoader.create(getContext()).load(url).callback(new ImageLoadListener() {
                        @Override
                        public void onLoadFail(Exception e, Drawable holder) {
                            // do nothing
                        }

                        @Override
                        public void onImageReady(Drawable dr) {
                            mLogoSecondary.setImageDrawable(dr);
                            mLogoSecondary.setVisibility(View.VISIBLE);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Paired with resumeListener; both touch only the network logo's and the clock's listeners.
     */
    public void pauseListener() {
        if (mNetworkLogo != null) {
            mNetworkLogo.unRegisterNetworkListener();
        }
        if (mDClock != null) {
            mDClock.unRegisterListener();
        }
    }

    public void resumeListener() {
        if (mNetworkLogo != null) {
            mNetworkLogo.registerNetworkListener();
        }
        if (mDClock != null) {
            mDClock.registerListener();
        }
    }
}
