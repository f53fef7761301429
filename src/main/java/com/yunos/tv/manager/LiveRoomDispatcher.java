/*
 * Static relay between live-room code and whoever registers to handle player commands, activity
 * lifecycle and room events. Each listener kind has one static slot: registering a non-null
 * listener replaces the previous one, and unregistering clears the slot only when given that same
 * instance. Every command or dispatch method checks its slot and does nothing when it is empty,
 * while the query methods then fall back to null or false.
 */
package com.yunos.tv.manager;

public class LiveRoomDispatcher {

    /**
     * 播放器相关接口
     */
    public interface PlayerListener {
        void play();

        Object  getPlayerInfo();

        boolean isFeatureSupported(int feature);

        void release();

        void reset();

        void setMuted(boolean muted);

        void pause2();
    }

    /**
     * 注册PlayerListener
     * @param listener 监听
     */
    public static void registerPlayerListener(PlayerListener listener){
        // Null is ignored, so it cannot clear the slot; unregisterPlayerListener does that.
        if (listener != null){
            playerListener = listener;
        }
    }

    /**
     * 取消注册PlayerListener
     * @param listener 监听
     */
    public static void unregisterPlayerListener(PlayerListener listener){
        // Identity comparison means a stale listener unregistering late cannot remove a newer one
        // that replaced it.
        if (playerListener == listener){
            playerListener = null;
        }
    }


    public interface LifecycleListener {
        void onCreate();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
    }
    /**
     * 注册LifecycleListener
     * @param listener 监听
     */
    public static void registerLifecycleListener(LifecycleListener listener){
        // Same rule as the player slot: a non-null listener replaces whatever was registered.
        if (listener != null){
            lifecycleListener = listener;
        }
    }

    /**
     * 取消注册LifecycleListener
     * @param listener 监听
     */
    public static void unregisterLifecycleListener(LifecycleListener listener){
        // Cleared only for the instance currently registered, as with the player slot.
        if (lifecycleListener == listener){
            lifecycleListener = null;
        }
    }



    public interface RoomListener {
        void onLiveRoomChanged(Object data);
        void onFullScreenChanged(boolean fullScreen);
        boolean showWeexInavDialog(Object data);
        void onLiveAuthResult(Object data);
    }
    /**
     * 注册RoomListener
     * @param listener 监听
     */
    public static void registerRoomListener(RoomListener listener){
        // Only one room listener is kept; registering another replaces it.
        if (listener != null){
            roomListener = listener;
        }
    }

    /**
     * 取消注册RoomListener
     * @param listener 监听
     */
    public static void unregisterRoomListener(RoomListener listener){
        // Cleared only when the registered instance is passed.
        if (roomListener == listener){
            roomListener = null;
        }
    }

    public static Object getPlayerInfo(){
        // Returns null when no player listener is registered.
        Object result = null;
        if (playerListener != null) {
            result = playerListener.getPlayerInfo();
        }
        return result;
    }

    public static boolean isFeatureSupported(int feature){
        // Defaults to false without a player listener, so every feature then counts as
        // unsupported.
        boolean result = false;
        if (playerListener != null) {
            result = playerListener.isFeatureSupported(feature);
        }
        return result;
    }

    public static void play() {
        if (playerListener != null) {
            playerListener.play();
        }
    }

    public static void release() {
        if (playerListener != null) {
            playerListener.release();
        }
    }

    public static void setMuted(boolean muted) {
        if (playerListener != null) {
            playerListener.setMuted(muted);
        }
    }

    /**
     * Forwards to the listener's pause2, not to a method named pause.
     */
    public static void pause() {
        if (playerListener != null) {
            playerListener.pause2();
        }
    }
    public static void reset() {
        if (playerListener != null) {
            playerListener.reset();
        }
    }

    public static void dispatchCreate() {
        if (lifecycleListener != null) {
            lifecycleListener.onCreate();
        }
    }
    public static void dispatchResume() {
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
    }
    public static void dispatchPause() {
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
    }
    public static void dispatchStop() {
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
    }
    public static void dispatchDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
    }

    public static boolean showWeexDialog(Object data) {
        // False when no room listener is registered; otherwise the listener's own result.
        boolean result = false;
        if (roomListener != null) {
            result = roomListener.showWeexInavDialog(data);
        }
        return result;
    }

    public static void dispatchFullScreenChanged(boolean fullScreen) {
        if (roomListener != null) {
            roomListener.onFullScreenChanged(fullScreen);
        }
    }

    public static void dispatchLiveRoomChanged(Object data) {
        if (roomListener != null) {
            roomListener.onLiveRoomChanged(data);
        }
    }

    public static void dispatchLiveAuthResult(Object data) {
        if (roomListener != null) {
            roomListener.onLiveAuthResult(data);
        }
    }

    /**
     * Each slot holds at most one listener at a time; a new registration overwrites it.
     */
    private static PlayerListener playerListener;
    private static LifecycleListener lifecycleListener;
    private static RoomListener roomListener;
}
