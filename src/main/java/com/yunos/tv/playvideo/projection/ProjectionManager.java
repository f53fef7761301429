/*
 * Acts as the single bridge between a projected playback session and the sender that started it.
 * The player side reports events through onVideoStateChange and onSeekTo. These calls cache
 * position and duration, then queue messages on a handler bound to its own "Projection" thread.
 * handleMessage turns those messages into ProjectionBroadcast calls, passing this object as the
 * PlayerControl whose cookie and cached values fill the broadcast. Remote control calls (start,
 * pause, seekTo, quit) are forwarded to the VideoManager held only by weak reference.
 * setProjectVideoManager and setCookie must be called first: without a live VideoManager the event
 * methods return early, and without a cookie every broadcast is skipped. Usage events go to
 * UtManager.
 */
package com.yunos.tv.playvideo.projection;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.analytics.UtEvent;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProjectionManager implements PlayerControl, ProjectionListener {
    private static final String TAG = "ProjectionManager";
    /**
     * Message ids only need to differ from each other; each is removed before being re-sent, so at
     * most one of each kind is pending.
     */
    private static final int MSG_ON_POSITION_CHANGED = 0x40005;
    private static final int MSG_ON_PLAYING_CHANGED = 0x40008;
    private static final int MSG_ON_PREPARED = 0x40009;
    private static final int MSG_ON_COMPLETION = 0x40010;
    private static final int MSG_ON_ERROR = 0x40011;
    private static final int MSG_ON_PROJECTION_EXIT = 0x40007;

    /**
     * The reference is weak so the player page can be collected while this singleton lives on;
     * every accessor treats a cleared reference as absent.
     */
    private WeakReference<VideoManager> mVideoManagerRef = new WeakReference<VideoManager>(null);
    private MessageHandler handler;
    private Object mProjectionCookies;
    /**
     * Values returned to ProjectionBroadcast through getCurrentPosition and getDuration. They are
     * refreshed only by onSeekTo and state 3, and they stay 0 until the first refresh.
     */
    private int cachedPosition = 0;
    private int cachedDuration = 0;
    /**
     * Set when a prepared broadcast is sent. The next playing-changed message sends one
     * projectionOnInfo event and resets the flag. Both quit paths reset it as well.
     */
    private boolean needToSendOninfoUT = false;
    private ProjectionParams mProjectionParams;

    private static class InstanceHolder {
        private static final ProjectionManager INSTANCE = new ProjectionManager();
    }
    private ProjectionManager(){
        // The handler is built once, because the holder class creates the single instance lazily
        // on first getInstance.
        handler = new MessageHandler(this, getLooper());
    }

    @Override
    public void onSeekTo(int cmd){
        if (Logger2.isDebug()) {
            Logger2.d(TAG, "onSeekTo: position" + cmd);
        }
        if(mVideoManagerRef == null || mVideoManagerRef.get() == null){
            if(Logger2.isDebug()){
                Logger2.w(TAG, "onSeekTo: mVideoManagerRef is null. return");
            }
            return;
        }
        updateCacheTime(cmd);
        cachedDuration = getRTDuration();
        // Removing any pending update before sending collapses a burst of seeks into one position
        // broadcast.
        removeMessage(MSG_ON_POSITION_CHANGED);
        sendMessage(MSG_ON_POSITION_CHANGED, 0);
    }


    @Override
    public void onVideoStateChange(int cmd){
        if (Logger2.isDebug()) {
            Logger2.d(TAG, "onVideoStateChange: state" + cmd);
        }
        if(mVideoManagerRef == null || mVideoManagerRef.get() == null){
            if(Logger2.isDebug()){
                Logger2.w(TAG, "onVideoStateChange: mVideoManagerRef is null. return");
            }
            return;
        }
        // Every state change drops a pending position update, including the ignored values.
        removeMessage(MSG_ON_POSITION_CHANGED);
        // Only 2, 5, 3, 4, -1, 7 and 8 are acted on; any other cmd just cancels the pending
        // position update.
        if(cmd == 2) {
            removeMessage(MSG_ON_PREPARED);
            sendMessage(MSG_ON_PREPARED, 0);
        }else if(cmd == 5) {
            removeMessage(MSG_ON_COMPLETION);
            sendMessage(MSG_ON_COMPLETION, 0);
        }else if(cmd == 3) {
            // Live position and duration are copied into the cache before the message is queued.
            // The broadcast, built later on the handler thread, reports these values.
            updateCacheTime(getRTCurrentPosition());
            cachedDuration = getRTDuration();
            sendMessage(MSG_ON_POSITION_CHANGED, 0);
        }else if(cmd == 4){
            removeMessage(MSG_ON_PLAYING_CHANGED);
            sendMessage(MSG_ON_PLAYING_CHANGED, 0);
        }else if(cmd == -1){
            removeMessage(MSG_ON_ERROR);
            sendMessage(MSG_ON_ERROR, 0);
        }else if(cmd == 7 || cmd == 8){
            if(Logger2.isDebug()){
                Logger2.d(TAG, "handleMessage MSG_ON_PROJECTION_EXIT");
            }
            // The exit path runs on the caller's thread, not through the handler, so the quit
            // broadcast goes out before the references are dropped.
            needToSendOninfoUT = false;
            // This must run while mProjectionCookies is still set; clearing the cookie first would
            // make notifyQuit return without sending.
            ProjectionBroadcast.notifyQuit(this);
            if(cmd == 7) {
                //back键
                handleLaunchOnExit();
                sendProjectionUt("projectionQuitBack");
            }else {
                sendProjectionUt("projectionQuitNext");
            }
            clearRef();
            mProjectionCookies = null;
        }
    }
    /**
     * 当退出投屏时, 若播放页是任务根, 唤起客户端首页:
     *  1: quit(code), code > 0
     *  2: onVideoStateChange(7)用户点击back退出
     */
    private void handleLaunchOnExit(){
        if(Logger2.isDebug()) {
            Logger2.i(TAG, "handleLaunchOnExit getContext=" + getContext()
                    + ",isAppForeground=" + isAppForeground()
                    + ",isTaskRoot=" + isRootActivity());
        }
        try {
            if (isRootActivity()) {
                if (getContext() != null) {
                    // The scheme comes from AccountManager, so the home link follows whatever
                    // scheme that returns.
                    String uriString = AccountManager.getInstance().getScheme() + "://yingshi_home";
                    if (Logger2.isDebug()) {
                        Logger2.i(TAG, "handleLaunchOnExit uri=" + uriString);
                    }
                    Uri uri = Uri.parse(uriString);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is required because the start uses the application context, not an
                    // activity; CLEAR_TOP clears activities above an existing instance of the
                    // target.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(it);
                }
            }
        } catch (Throwable e) {
            if(Logger2.isDebug()) {
                Logger2.e(TAG, "handleLaunchOnExit ", e);
            }
        }
    }
    private Context getContext(){
        return BusinessConfig.getAppContext();
    }


    /**
     * 判断是否是应用入口.
     * @return true, 是; false, 否
     */
    private boolean isRootActivity(){
        // Returns false when the manager or its activity is gone, which means no home launch
        // happens after clearRef.
        return (getVideoManager() != null && getVideoManager().getActivity() != null) ? getVideoManager().getActivity().isTaskRoot() : false;
    }
    /** 判断APP是否在前台.
     * @return true, 在前台; false, 不在前台.
     */
    public static boolean isAppForeground(){
        try {
            final ActivityManager activityManager = (ActivityManager) BusinessConfig.getAppContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            if (procList == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                // Only the process whose name equals getPackageName3 counts. It must also report
                // IMPORTANCE_FOREGROUND; a null list or any exception gives false.
                if (info.processName.equals(BusinessConfig.getPackageName3())) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            if(Logger2.isDebug()) {
                Logger2.e(TAG, "isAppForeground e=", e);
            }
        }
        return false;
    }
    private void updateCacheTime(int pos){
        cachedPosition = pos;
    }
    private void sendMessage(int msg, int delay){
        if(handler != null) {
            // A delay of 0 or below posts at once; the callers here all pass 0.
            if (delay < 1) {
                handler.sendEmptyMessage(msg);
            } else {
                handler.sendEmptyMessageDelayed(msg, delay);
            }
        }
    }
    private void removeMessage(int msg){
        if(handler != null) {
            handler.removeMessages(msg);
        }
    }
    private void clearRef(){
        if(mVideoManagerRef != null) {
            mVideoManagerRef.clear();
        }
    }
    private boolean isAdComplete(){
        return getVideoManager() != null ? getVideoManager().isAdComplete() : false;
    }
    private boolean isAdPlaying(){
        return getVideoManager() != null ? getVideoManager().isAdPlaying() : false;
    }

    @Override
    public void setProjectVideoManager(WeakReference<VideoManager> videoManager) {
        // The reference is replaced when the new one is null or empty, when none is held, or when
        // it points to a different VideoManager. Passing the same manager again keeps the current
        // WeakReference object.
        if(videoManager == null || videoManager.get() == null
                || mVideoManagerRef == null
                || !videoManager.get().equals(mVideoManagerRef.get())){
            clearRef();
            this.mVideoManagerRef = videoManager;
        }
    }

    public static ProjectionManager getInstance(){
        return InstanceHolder.INSTANCE;
    }
    private Looper getLooper() {
        Looper looper = null;
        try {
            // The thread is started once per process, because the constructor runs once; if
            // creation fails, messages run on the main thread instead.
            HandlerThread mPlayerThread = new HandlerThread("Projection");
            mPlayerThread.start();
            looper = mPlayerThread.getLooper();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                Logger2.w(TAG, "Create Projection handler thread failed. Use main thread.");
            }
            looper = Looper.getMainLooper();
        }
        return looper;
    }

    @Override
    public Uri getUri(){
        if(getVideoManager() != null && getVideoManager().getActivity() != null){
            Intent intent = getVideoManager().getActivity().getIntent();
            if(intent != null && intent.getExtras() != null
                    && intent.getExtras().get("dlna_uri") instanceof Uri){
                return (Uri)intent.getExtras().get("dlna_uri");
            }
        }
        return null;
    }
    @Override
    public Object getCookie(){
        return mProjectionCookies;
    }
    @Override
    public void setCookie(Object cookie){
        mProjectionCookies = cookie;
    }
    @Override
    public void onDanmakuCommand(Intent cmd) {
        if(cmd != null){
            VideoManager videoManager = getVideoManager();
            if(videoManager != null){
                videoManager.handleDanmakuCommand(cmd);
            }
        }
    }
    @Override
    public void quit(int reason){
        if(Logger2.isDebug()){
            Logger2.i(TAG, "quit code=" + reason);
        }
        // A pending position update is dropped so no info broadcast follows the quit.
        removeMessage(MSG_ON_POSITION_CHANGED);
        try {
            needToSendOninfoUT = false;
            VideoManager manager = getVideoManager();
            if(manager != null){
                Activity a = manager.getActivity();
                if(a != null){
                    if(reason > 0) {
                        handleLaunchOnExit();
                        if(reason == 99) {
                            sendProjectionUt("projectionQuitUser");
                        }else{
                            sendProjectionUt("projectionQuitRePoj");
                        }
                    }
                    // finish and the clearing below run only when a live manager and activity
                    // exist; otherwise the cookie and reference stay set.
                    a.finish();
                    clearRef();
                    mProjectionCookies = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void quit(){
        if(Logger2.isDebug()){
            Logger2.i(TAG, "quit =.= should not reach here.");
        }
        // Delegates with 0, so this finishes the page with no home launch and no usage event.
        quit(0);
    }
    @Override
    public boolean isInPlaybackState(){
        return getVideoView() != null ? getVideoView().isInPlaybackState() : false;
    }
    @Override
    public boolean isSavedPausing() {
        return false;
    }
    @Override
    public void release() {
        ;
    }
    @Override
    public void start() {
        if(Logger2.isDebug()) {
            Logger2.i(TAG, "start");
        }
        VideoManager videoManager = getVideoManager();
        if(videoManager == null){
            if(Logger2.isDebug()) {
                Logger2.w(TAG, "videoManager is null, retun.");
            }
            return;
        }
        TVBoxVideoView videoView = getVideoView();
        if (videoView == null) {
            if(Logger2.isDebug()) {
                Logger2.d(TAG, "start failed, videoview==null.return");
            }
            return;
        }

        // A view that is neither in playback state nor preparing is restarted through
        // onVideoResume, not started directly.
        if (!videoView.isInPlaybackState() && videoView.getCurrentState() != MediaPlayerApi.STATE_PREPARING) {
            if(Logger2.isDebug()) {
                Logger2.d(TAG, "start restart.");
            }
            videoManager.onVideoResume();
            return;
        }

        // Example: state PREPARING passes the check above, then matches here, so start is called.
        // A playing view falls to the no-op branch, and any other state is resumed again.
        if (videoView.isPause() || videoView.getCurrentState() == MediaPlayerApi.STATE_PREPARING || videoView.getCurrentState() == MediaPlayerApi.STATE_PREPARED) {
            if(Logger2.isDebug()) {
                Logger2.d(TAG, "start can start.");
            }
            videoView.start();
        } else if (videoView.isPlaying()) {
            if(Logger2.isDebug()) {
                Logger2.d(TAG, "start isPlaying");
            }
        } else {
            if(Logger2.isDebug()) {
                Logger2.d(TAG, "start restart inc.");
            }
            videoManager.onVideoResume();
        }
    }
    @Override
    public void pause() {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "pause");
        }
        VideoManager manager = getVideoManager();
        if(manager != null && manager.getVideoView() != null){
            manager.getVideoView().pause();
        }
    }
    @Override
    public int getDuration() {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "getDuration " + cachedDuration);
        }
        return cachedDuration;
    }
    private int getRTDuration() {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "getDuration");
        }
        VideoManager manager = getVideoManager();
        return manager != null ? manager.getDuration() : 0;
    }
    @Override
    public int getCurrentPosition() {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "getCurrentPosition=" + cachedPosition);
        }
        return cachedPosition;
    }
    private int getRTCurrentPosition() {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "getCurrentPosition");
        }
        VideoManager manager = getVideoManager();
        return manager != null ? manager.getCurrentPosition() : 0;
    }
    @Override
    public void seekTo(int pos) {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "seekTo pos=" + pos);
        }
        VideoManager manager = getVideoManager();
        if(manager != null){
            manager.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "isPlaying");
        }
        VideoManager manager = getVideoManager();
        return manager != null ? manager.isVideoPlaying() : false;
    }
    @Override
    public int getBufferPercentage() {
        if(Logger2.isDebug()){
            Logger2.i(TAG, "getBufferPercentage");
        }
        return 0;
    }
    @Override
    public boolean canPause() {
        return getVideoView() != null ? getVideoView().canPause() : false;
    }
    @Override
    public boolean canSeekBackward() {
        return getVideoView() != null ? getVideoView().canSeekBackward() : false;
    }
    @Override
    public boolean canSeekForward() {
        return getVideoView() != null ? getVideoView().canSeekForward() : false;
    }
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    private VideoManager getVideoManager(){
        return mVideoManagerRef != null ? mVideoManagerRef.get() : null;
    }
    private TVBoxVideoView getVideoView(){
        return (getVideoManager() != null && getVideoManager().getVideoView() != null) ? getVideoManager().getVideoView() : null;
    }
    protected static class MessageHandler extends Handler {
        /**
         * The handler keeps only a weak link to the manager; if it has been collected, queued
         * messages are dropped.
         */
        protected WeakReference<ProjectionManager> manager;
        public MessageHandler(ProjectionManager manager, Looper looper){
            super(looper);
            this.manager = new WeakReference<ProjectionManager>(manager);
        }
        @Override
        public void handleMessage(Message msg){
            ProjectionManager client = manager.get();
            if(client != null){
                client.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        if(msg == null){
            return;
        }
        switch (msg.what) {
            case MSG_ON_POSITION_CHANGED:
                if(Logger2.isDebug()){
                    Logger2.d(TAG, "handleMessage MSG_ON_POSITION_CHANGED");
                }
                ProjectionBroadcast.notifyPositionChanged(this);
                break;
            case MSG_ON_PLAYING_CHANGED:
                if(Logger2.isDebug()){
                    Logger2.d(TAG, "handleMessage MSG_ON_PLAYING_CHANGED");
                }
                // While an ad plays, playing changes are not broadcast, and the pending
                // projectionOnInfo event waits for a later message.
                if(!isAdPlaying()){
                    ProjectionBroadcast.notifyPlayingChanged(this);
                    if(needToSendOninfoUT){
                        needToSendOninfoUT = false;
                        sendProjectionUt("projectionOnInfo");
                    }
                }
                break;
            case MSG_ON_PREPARED:
                if(Logger2.isDebug()){
                    Logger2.d(TAG, "handleMessage MSG_ON_PREPARED +isadPlaying=" + isAdPlaying());
                }
                // A prepare during an ad sends neither the broadcast nor the usage event and
                // leaves the info flag unset.
                if(!isAdPlaying()){
                    needToSendOninfoUT = true;
                    ProjectionBroadcast.notifyPrepared(this);
                    sendProjectionUt("projectionOnPrepared");
                }
                break;
            case MSG_ON_COMPLETION:
                if(Logger2.isDebug()){
                    Logger2.d(TAG, "handleMessage MSG_ON_COMPLETION");
                }
                // Completion is broadcast only when the VideoManager reports its ad as complete;
                // otherwise the message is dropped.
                if(isAdComplete()){
                    ProjectionBroadcast.notifyCompletion(this);
                }
                break;
            case MSG_ON_ERROR:
                if(Logger2.isDebug()){
                    Logger2.d(TAG, "handleMessage MSG_ON_ERROR");
                }
                if(getVideoManager() != null && getVideoManager().getVideoView() != null ) {
                    ErrorInfo error = getVideoManager().getVideoView().getMediaError();
                    // If the view has no stored error, nothing is broadcast for this message.
                    if (error != null) {
                        ProjectionBroadcast.notifyError(this, error.getCode(), error.getExtra());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setVideoProjectionParams(ProjectionParams projectionParams){
        // The params supply the properties for every later usage event until replaced; null means
        // events carry no extra properties.
        mProjectionParams = projectionParams;
    }
    public void sendProjectionUt(String event){
        try{
            // The event name doubles as its id.
            UtEvent ut = new UtEvent(event);
            ut.setEventId(event);
            if(getVideoManager() != null){
                ut.setPageName(getVideoManager().getPageName());
            }else{
                // The fixed page name is used once the VideoManager is gone, as on the exit path
                // after clearRef.
                ut.setPageName("PlayerActivity");
            }
            if(mProjectionParams != null){
                ut.putProperties(mProjectionParams.getUtProperties());
            }
            UtManager.getInstance().sendAnalyticsEvent(ut);
        }catch (Exception e){
            if(Logger2.isDebug()) {
                Logger2.e(TAG, "sendProjectionUt eventId=" + event + ", e=", e);
            }
        }
    }
}
