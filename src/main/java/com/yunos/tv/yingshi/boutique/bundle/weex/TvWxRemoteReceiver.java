/*
 * Receives broadcasts for the weex detail flow. Each non-null Intent is passed to the
 * InteractMessageDispatcher singleton together with the application. The receiver then registers a
 * static UI listener on the EventBus under "wx_dialog_start_show". When that event later fires
 * with an Intent payload, the listener hands it to the same dispatcher with a null application. A
 * null broadcast Intent is only logged.
 */
package com.yunos.tv.yingshi.boutique.bundle.weex;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.weex.interact.InteractMessageDispatcher;

public class TvWxRemoteReceiver extends BroadcastReceiver {

    public static final String LOCAL_CLASS_NAME_FOR_DETAIL_ACTIVITY = "com.yunos.tv.yingshi.boutique.bundle.detail.activity.YingshiDetailActivity";

    /**
     * Static, so every broadcast registers the same listener object. Payloads that are not Intents
     * are ignored.
     */
    private static EventListener wxDialogStartCallback = new EventListener() {
        @Override
        public void onReceive(Object args) {
            if (args instanceof Intent) {
                Log.d("TvWeexRemoteReceiver", "weex_for_detail, "
                        + "call from nativefunc");
                InteractMessageDispatcher.getInstance()
                        .preprocessIntent(null, (Intent) args);
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.d("TvWeexRemoteReceiver", "weex_for_detail, "
                    + "intent ======= null");
        } else {
            Log.d("TvWeexRemoteReceiver",
                    "weex_for_detail, " + "broadcast received, "
                            + "action = " + intent.getAction());
            // a device hands a manifest receiver a context that wraps the app's ContextImpl: its application context is the app
            Context c = context.getApplicationContext();
            // Falls back to null when the application context is not an Application, which is the
            // same value the event listener passes.
            Application application = c instanceof Application ?(Application) c : null;
            InteractMessageDispatcher.getInstance()
                    .preprocessIntent(application, intent);
            // one listener a key: registering again replaces it, and a detail page unregisters it at its destroy
            EventBus.getInstance().registerUi("wx_dialog_start_show",
                    wxDialogStartCallback);
        }
    }
}
