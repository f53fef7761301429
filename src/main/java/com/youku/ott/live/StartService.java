/*
 * Service that turns start intents into calls on the LiveProxyImpl singleton, picking the action
 * from the intent's MIME type: init, enter_room or quit_room.
 */
package com.youku.ott.live;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;

@Deprecated
public class StartService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.debug("LiveBundleService","LiveSdkBundle onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Decides the restart mode returned at the end. Only a null intent, a null type or an
        // unknown type clear it.
        boolean isUseful = true;
        if(intent == null){
            isUseful = false;
            Logger2.debug("LiveBundleService","onStartCommand  intent null just return.");
        }
        else{
            final String type = intent.getType();
            Logger2.debug("LiveBundleService","onStartCommand type="+type);
            if(type == null){
                isUseful = false;
                Logger2.debug("LiveBundleService","onStartCommand  type null just return.");
            }
            else if(type.equals("init")){
                final String appKey = intent.getStringExtra("appkey");
                final String liveId = intent.getStringExtra("liveId");
                final String license = intent.getStringExtra("license");
                // All three extras must be non-empty, or init is skipped silently. The command
                // still counts as useful.
                if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(license)){
                    LiveProxyImpl.getInstance().init(appKey,liveId,license);
                }
            }
            else if(type.equals("enter_room")){
                final String liveId = intent.getStringExtra("liveId");
                if(!TextUtils.isEmpty(liveId)){
                    // Joins with no room key and no params, so the proxy builds a fresh param map.
                    LiveProxyImpl.getInstance().joinRoom(liveId,null,null);
                }
            }
            else if(type.equals("quit_room")){
                LiveProxyImpl.getInstance().quitRoom();
            }
            else{
                isUseful = false;
                Logger2.debug("LiveBundleService","useless start command");
            }
        }
        // START_STICKY lets the system recreate the service after it is killed. Useless commands
        // return START_NOT_STICKY.
        return isUseful ? START_STICKY:START_NOT_STICKY;
    }
}
