/*
 * Forwards command and lifecycle events from an activity to the one command listener and the one
 * activity observer registered for it, kept in static maps keyed by the activity instance. Callers
 * register against an activity, then pass key codes, start/stop/state/release commands and
 * resume/pause/stop/destroy/playing-state events through static methods that look up the entry and
 * do nothing when there is none. When the enabled flag is false, every method returns at once,
 * giving null or false where a value is expected. An entry, and the activity it is keyed by, stays
 * referenced until the matching unregister call.
 */
package com.yunos.tv.manager;

import android.app.Activity;
import android.util.Log;

import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.HashMap;

public class WeexDialogProxy {

    /**
     * Commands sent through the proxy. The result of handleCommand is returned unchanged by
     * handleCommandKey, and the value from getCommandValue is returned unchanged by
     * queryCommandValue.
     */
    public static interface WeexCommandListener{
        public void start();

        public boolean handleCommand(int type);

        public void stop();

        public void release();

        /**
         * 开启或者关闭
         * @param start true 开启 false 关闭
         */
        public void applyCommandState(boolean start);

        public Object getCommandValue();
    }

    /**
     * One listener per activity. Registering again for the same activity replaces the earlier
     * listener.
     */
    private static HashMap<Activity,WeexCommandListener> commandListeners = new HashMap<Activity, WeexCommandListener>();

    /**
     * One observer per activity, with the same replace-on-register rule as commandListeners.
     */
    private static HashMap<Activity,WeexActivityObserver> activityObservers = new HashMap<Activity, WeexActivityObserver>();

    /**
     * Read once when the class loads from BoutiqueConfig.disableWeexDialog; no method in this
     * class changes it.
     */
    private static boolean enabled = !BoutiqueConfig.disableWeexDialog;

    /**
     * Dialog 生命周期监听
     */
    public static interface WeexActivityObserver{
        public void onResume();

        public void onPause();

        public void onStop();

        public void onDestroy();

        public void onPlayingStateChanged(boolean start);
    }


    /**
     * A null activity or listener is only logged, and nothing is stored or removed; clearing an
     * entry needs unregisterCommandListener.
     */
    public static void registerCommandListener(Activity activity, WeexDialogProxy.WeexCommandListener listener) {
        if(!enabled){
            return;
        }
        if(listener == null || activity == null){
            Log.w("WeexDialogProxy","registerWeexCommandListener listener or activity null!");
        } else {
            Log.i("WeexDialogProxy","registerWeexCommandListener activity:"+activity + " listener:"+listener);
            WeexDialogProxy.commandListeners.put(activity,listener);
        }
    }

    /**
     * Removing an activity that has no entry changes nothing.
     */
    public static void unregisterCommandListener(Activity activity){
        if(!enabled){
            return;
        }
        if(activity == null){
            Log.w("WeexDialogProxy","unRegisterWeexCommandListener activity null!");
        } else {
            Log.i("WeexDialogProxy","unRegisterWeexCommandListener activity:"+activity);
            commandListeners.remove(activity);
        }
    }

    public static void registerActivityObserver(Activity activity, WeexDialogProxy.WeexActivityObserver observer) {
        if(!enabled){
            return;
        }
        if(observer == null || activity == null){
            Log.w("WeexDialogProxy","registerActivityObserver observer or activity null!");
        } else {
            Log.i("WeexDialogProxy","registerActivityObserver activity:"+activity + " observer:"+observer);
            WeexDialogProxy.activityObservers.put(activity,observer);
        }
    }

    public static void unregisterActivityObserver(Activity activity){
        if(!enabled){
            return;
        }
        if(activity == null){
            Log.w("WeexDialogProxy","unRegisterActivityObserver activity null!");
        } else {
            Log.i("WeexDialogProxy","unRegisterActivityObserver activity:"+activity);
            activityObservers.remove(activity);
        }
    }

    /**
     * Returns null when the proxy is disabled, when no listener is registered, or when the
     * listener itself returns null; the caller cannot tell these cases apart.
     */
    public static Object queryCommandValue(Activity activity) {
        if(!enabled){
            return null;
        }
        WeexDialogProxy.WeexCommandListener weexCommandListener = WeexDialogProxy.commandListeners.get(activity);
        if(weexCommandListener != null){
            return weexCommandListener.getCommandValue();
        }
        return null;
    }

    /**
     * Returns false when the proxy is disabled or no listener is registered, otherwise whatever
     * handleCommand returns.
     */
    public static boolean handleCommandKey(Activity activity,int keyCode){
        if(!enabled){
            return false;
        }
        WeexDialogProxy.WeexCommandListener weexCommandListener = WeexDialogProxy.commandListeners.get(activity);
        if(weexCommandListener != null){
            return weexCommandListener.handleCommand(keyCode);
        }
        return false;
    }

    public static void startCommand(Activity activity) {
        if(!enabled){
            return;
        }
        WeexDialogProxy.WeexCommandListener weexCommandListener = WeexDialogProxy.commandListeners.get(activity);
        if(weexCommandListener != null){
            weexCommandListener.start();
        }
    }

    public static void stopCommand(Activity activity){
        if(!enabled){
            return;
        }
        WeexDialogProxy.WeexCommandListener weexCommandListener = WeexDialogProxy.commandListeners.get(activity);
        if(weexCommandListener != null){
            weexCommandListener.stop();
        }
    }

    /**
     * Passes the flag to applyCommandState, where true starts and false stops.
     */
    public static void setCommandState(Activity activity,boolean start){
        if(!enabled){
            return;
        }
        WeexDialogProxy.WeexCommandListener weexCommandListener = WeexDialogProxy.commandListeners.get(activity);
        if(weexCommandListener != null){
            weexCommandListener.applyCommandState(start);
        }
    }

    public static void releaseCommand(Activity activity){
        if(!enabled){
            return;
        }
        WeexDialogProxy.WeexCommandListener weexCommandListener = WeexDialogProxy.commandListeners.get(activity);
        if(weexCommandListener != null){
            weexCommandListener.release();
        }
    }

    /**
     * The null check comes before the lookup. Because registration never stores a null key, a null
     * lookup would find nothing anyway.
     */
    public static void notifyResume(Activity activity) {
        if(!enabled){
            return;
        }
        if(activity == null){
            return;
        }
        WeexDialogProxy.WeexActivityObserver activityObserver = activityObservers.get(activity);
        if(activityObserver != null){
            activityObserver.onResume();
        }
    }


    public static void notifyPause(Activity activity) {
        if(!enabled){
            return;
        }
        if(activity == null){
            return;
        }
        WeexDialogProxy.WeexActivityObserver activityObserver = activityObservers.get(activity);
        if(activityObserver != null){
            activityObserver.onPause();
        }
    }

    public static void notifyStop(Activity activity) {
        if(!enabled){
            return;
        }
        if(activity == null){
            return;
        }
        WeexDialogProxy.WeexActivityObserver activityObserver = activityObservers.get(activity);
        if(activityObserver != null){
            activityObserver.onStop();
        }
    }


    public static void notifyDestroy(Activity activity) {
        if(!enabled){
            return;
        }
        if(activity == null){
            return;
        }
        WeexDialogProxy.WeexActivityObserver activityObserver = activityObservers.get(activity);
        if(activityObserver != null){
            activityObserver.onDestroy();
        }
    }


    /**
     * Follows the same lookup rules as the other notify methods, passing the playing flag on to
     * the observer.
     */
    public static void notifyPlayingStateChanged(Activity activity,boolean start) {
        if(!enabled){
            return;
        }
        if(activity == null){
            return;
        }
        WeexDialogProxy.WeexActivityObserver activityObserver = activityObservers.get(activity);
        if(activityObserver != null){
            activityObserver.onPlayingStateChanged(start);
        }
    }



}
