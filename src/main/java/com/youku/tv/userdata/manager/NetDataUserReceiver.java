/*
 * Handles user-data broadcasts by moving the work onto ThreadTaskManager: onReceive only reads the
 * action and the boolean "once" extra, then posts a task. The task maps each of the three known
 * actions to one NetUserDataManager call, and any other action does nothing.
 */
package com.youku.tv.userdata.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.manager.ThreadTaskManager;

public class NetDataUserReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Captured as final locals so the posted Runnable can read them after onReceive has
        // returned.
        final String action = intent.getAction();
        final boolean once = intent.getBooleanExtra("once", false);
        Log.d("NetDataUserReceiver", "action=" + action + ",once=" + once);
        // A failure to post is only printed, and onReceive still returns normally.
        try {
            ThreadTaskManager.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    Log.d("NetDataUserReceiver", "action run=" + action + ",once=" + once);
                    if (HistoryCacheDataManager.USER_DATA_UPDATE_ACTION.equals(action)) {
                        // This action has an effect only with once=true; without that extra it is
                        // ignored.
                        if (once) {
                            NetUserDataManager.getInstance().resetUpdateNetUserData(false);
                        }
                    } else if (HistoryCacheDataManager.DATABASE_UPDATE_ACTION.equals(action)) {
                        NetUserDataManager.getInstance().notifyUserDataChanged(true);
                    } else if (HistoryCacheDataManager.FAMILY_DATA_UPDATE_ACTION.equals(action)) {
                        NetUserDataManager.getInstance().clearNetLastplay();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
