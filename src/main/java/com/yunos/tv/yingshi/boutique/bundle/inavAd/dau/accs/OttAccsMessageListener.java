/*
 * Turns each ACCS payload into an EventBus dispatch whose event name and body come from a JSON
 * envelope. When the payload is not that envelope, it falls back to a default event that carries
 * the whole text. After every non-null payload it posts message 17 to a main-looper Handler, which
 * only logs it. The bind, unbind, send-result and response callbacks route nothing.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.accs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OttAccsMessageListener extends AccsAbstractDataListener {
    private String TAG = "OttAccsMessageListener";

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread delivers
     * onData.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 17){
                if(Logger2.isLoggable(Log.DEBUG)){
                    Logger2.debug(TAG, "AccsMessage, handle msg to stop self");
                }
            }
        }
    };

    /**
     * 消息格式为json，msgTo为分发的事件名，msg为事件内容
     */
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        // A null payload yields no log, no dispatch and no Handler message.
        if(bytes != null){
            StringBuilder sb = new StringBuilder();
            sb.append(" serviceId: ").append(serviceId)
                    .append(" dataId: ").append(dataId)
                    .append(" data: ").append(new String(bytes));
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.debug(TAG, sb.toString());
            }


            String msgData = null;
            try {
                msgData = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            // A zero-length payload decodes to an empty string and skips the dispatch, but still
            // posts the Handler message below.
            if(!TextUtils.isEmpty(msgData)){
                String msgTo = "handleAccsMessageReceive";
                // Both keys must be present. For example, {"msgTo":"x","msg":"y"} dispatches "y"
                // under event "x". A payload that lacks either key, or is not JSON, keeps the
                // defaults and dispatches the whole text under handleAccsMessageReceive.
                try {
                    JSONObject jsObj = new JSONObject(msgData);
                    String to = jsObj.getString("msgTo");
                    String content = jsObj.getString("msg");
                    // These assignments run only after both getString calls succeed, so a partial
                    // envelope never pairs a new event name with the raw text.
                    msgTo = to;
                    msgData = content;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventBus.getInstance().dispatch(msgTo, msgData);

            }
            // Message 17 is posted once per non-null payload, whether or not anything was
            // dispatched.
            mHandler.sendEmptyMessage(17);
        }
    }

    @Override
    public void onBind(String s, int i, TaoBaseService.ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String s, int i, TaoBaseService.ExtraInfo extraInfo) {
        if(Logger2.isLoggable(Log.DEBUG)){
            Logger2.debug(TAG, "AccsMessage, onUnbind called");
        }
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo info) {
        // The summary includes the sender package taken from info and is logged only when INFO
        // logging is enabled.
        StringBuilder sb = new StringBuilder();
        sb.append(" onSendData serviceId: ").append(serviceId)
                .append(" dataId: ").append(dataId)
                .append(" errorCode: ").append(errorCode)
                .append(" from: ").append(info.fromPackage);
        if (Logger2.isLoggable(Log.INFO)) {
            Logger2.info(TAG, sb.toString());
        }
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {

    }
}
