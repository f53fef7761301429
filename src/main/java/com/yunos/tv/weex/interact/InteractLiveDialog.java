/*
 * Hosts a live-room interactive page in a dialog and reports its render outcomes through
 * WXUserTracker. Three flags record whether the page rendered, hit a network failure or raised an
 * exception. The render callbacks set these flags and commit tracking events, and destroyInstance
 * uses them to report a teardown that came before any outcome, then clears them. Events are
 * committed only once a DialogUserTrackerState has been set. Stopping the dialog resumes live-room
 * playback, and a failed instance creation mutes it.
 */
package com.yunos.tv.weex.interact;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.taobao.weex.WXRenderErrorCode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXResponse;
import com.yunos.tv.manager.LiveRoomDispatcher;
import com.yunos.tv.weex.ut.WXUserTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractLiveDialog extends InteractBaseDialog {

    private static final String TAG = "InteractLiveDialog";

    /**
     * destroyInstance reads these outcome flags. onException also picks its tracker id from
     * alreadyRenderSuccess, which onNetworkFail clears.
     */
    private boolean alreadyRenderSuccess = false;
    private boolean alreadyRenderNetworkFail = false;
    private boolean alreadyRenderException = false;

    /**
     * While this is null, no callback commits an event and destroyInstance leaves the flags as
     * they are.
     */
    private WXUserTracker.DialogUserTrackerState mUserTrackerState;

    public WXUserTracker.DialogUserTrackerState getUserTrackerState() {
        return mUserTrackerState;
    }

    public void setUserTrackerState(WXUserTracker.DialogUserTrackerState userTrackerState) {
        mUserTrackerState = userTrackerState;
    }

    public InteractLiveDialog(@NonNull Context context) {
        this(context, 0);
    }

    public InteractLiveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setBundleUrl(String bundleUrl) {
        super.setBundleUrl(bundleUrl);
        this.mBundleUrl = bundleUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(null != window) {
            // A colour drawable of 0 is fully transparent, so only the rendered page shows inside
            // the window.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d(TAG, "exitScaleDownMode from onStop");
        // Playback resumes whenever the dialog stops, whatever the page's outcome was.
        LiveRoomDispatcher.play();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        super.onViewCreated(instance, view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        alreadyRenderSuccess = true;

        if (instance != null) {
            try {
                Log.i("InteractLiveDialog", "InteractModuleRegister try:" + this.hashCode());
                // The module registered under this render's instance id is told the render
                // finished. An object of another class under that name fails the cast and is only
                // logged.
                InteractLiveModule module = (InteractLiveModule) InteractModuleRegister
                        .getRegisterModule(instance.getInstanceId(), "InteractLiveModule");
                Log.i("InteractLiveDialog", "InteractModuleRegister get:" + module);
                if (module != null)
                    module.onRenderComplete();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("InteractLiveDialog", "InteractModuleRegister ex:" + e.toString());
            }
        }else {
            Log.i("InteractLiveDialog", "wxsdkInstance = null");
        }

        if (mUserTrackerState != null) {
            // The success time is stamped and sent with the init and receive times, so init 1000,
            // receive 1200 and success 1500 go out as "1000", "1200" and "1500".
            mUserTrackerState.renderSuccTime = System.currentTimeMillis();
            HashMap<String, String> properties = WXUserTracker.buildVPMProperties(
                    "render_success",
                    mUserTrackerState.bundleUrl,
                    mUserTrackerState.from,
                    String.valueOf(mUserTrackerState.initStartTime),
                    String.valueOf(mUserTrackerState.receiverTime),
                    String.valueOf(mUserTrackerState.renderSuccTime));
            WXUserTracker.commitWeexUT("event_render", getPageName(), properties);
        }
    }

    @Override
    protected void onNetworkFail(WXResponse response) {
        super.onNetworkFail(response);
        // A network failure clears alreadyRenderSuccess, so a later onException files under
        // event_render.
        alreadyRenderSuccess = false;
        alreadyRenderNetworkFail = true;

        if (mUserTrackerState != null) {
            // The failure time goes into renderSuccTime too, and because it is then non-zero,
            // onException keeps it.
            mUserTrackerState.renderSuccTime = System.currentTimeMillis();
            HashMap<String, String> properties = WXUserTracker.buildVPMProperties(
                    "render_network_fail",
                    mUserTrackerState.bundleUrl,
                    mUserTrackerState.from,
                    String.valueOf(mUserTrackerState.initStartTime),
                    String.valueOf(mUserTrackerState.receiverTime),
                    String.valueOf(mUserTrackerState.renderSuccTime));
            WXUserTracker.commitWeexUT("event_render", getPageName(), properties);
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);

        // Muting depends only on the instance-create-failed degrade code and happens even without
        // tracker state.
        if (WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)) {
            LiveRoomDispatcher.setMuted(true);
        }

        alreadyRenderException = true;

        if (mUserTrackerState != null) {
            String trackerId;
            // An exception after a successful render is filed as event_showdlg, and one before it
            // as event_render.
            if (alreadyRenderSuccess) {
                trackerId = "event_showdlg";
            } else {
                trackerId = "event_render";
            }

            // Zero means no earlier outcome stamped a time, so a success or network-fail time that
            // was already set is kept.
            if (mUserTrackerState.renderSuccTime == 0) {
                mUserTrackerState.renderSuccTime = System.currentTimeMillis();
            }

            // The code and message are packed as JSON and sent in the slot where the other events
            // carry the bundle URL.
            JSONObject data = new JSONObject();
            try {
                data.put("code",errCode);
                data.put("msg",msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> properties = WXUserTracker.buildVPMProperties(
                    "render_exception",
                    data.toString(),
                    mUserTrackerState.from,
                    String.valueOf(mUserTrackerState.initStartTime),
                    String.valueOf(mUserTrackerState.receiverTime),
                    String.valueOf(mUserTrackerState.renderSuccTime)
            );
            WXUserTracker.commitWeexUT(trackerId, getPageName(), properties);

            // Instance-create failures commit a second event, render_instance_error, under the
            // same tracker id with the same data.
            if(WXRenderErrorCode.DegradPassivityCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getDegradErrorCode().equals(errCode)){
                HashMap<String, String> instanceErrorProperties = WXUserTracker.buildVPMProperties(
                        "render_instance_error",
                        data.toString(),
                        mUserTrackerState.from,
                        String.valueOf(mUserTrackerState.initStartTime),
                        String.valueOf(mUserTrackerState.receiverTime),
                        String.valueOf(mUserTrackerState.renderSuccTime)
                );
                WXUserTracker.commitWeexUT(trackerId, getPageName(), instanceErrorProperties);
            }
        }
    }

    @Override
    public void destroyInstance() {
        super.destroyInstance();

        if (mUserTrackerState != null) {
            // With no outcome recorded, the page was torn down before rendering, and
            // destroy_before_render goes out with an empty detail string.
            if (!alreadyRenderSuccess && !alreadyRenderNetworkFail && !alreadyRenderException) {
                HashMap<String, String> properties = WXUserTracker.buildVPMProperties(
                        "destroy_before_render",
                        "",
                        mUserTrackerState.from,
                        String.valueOf(mUserTrackerState.initStartTime),
                        String.valueOf(mUserTrackerState.receiverTime),
                        String.valueOf(mUserTrackerState.renderSuccTime));
                WXUserTracker.commitWeexUT("event_render", getPageName(), properties);
            }

            // After this reset, a later destroyInstance reports destroy_before_render again unless
            // a new outcome sets a flag first.
            alreadyRenderSuccess = false;
            alreadyRenderNetworkFail = false;
            alreadyRenderException = false;
        }
    }


}
