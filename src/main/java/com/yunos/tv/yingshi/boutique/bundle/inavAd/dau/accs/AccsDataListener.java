/*
 * Routes callbacks from the ACCS connection layer to in-app consumers by service name. Received
 * payloads go either to EventBus events or to the MKTHandler connection, while bind, unbind and
 * send-result callbacks are forwarded only for the signalling service name. The class keeps no
 * state, so each callback is handled on its own.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.accs;

import android.util.Log;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.messagekit.base.model.BaseConnection;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.powermsg.MKTHandler;

import java.io.UnsupportedEncodingException;

public class AccsDataListener extends AccsAbstractDataListener {

	public AccsDataListener() {
	}

	/**
	 * 按服务名分发收到的accs消息
	 */
	@Override
	public void onData(String serviceName, String userId, String dataId,
			byte[] data, TaoBaseService.ExtraInfo extInfo) {
		if (BusinessConfig.DEBUG) {
			Log.d("AccsDataListener", "on data " + serviceName + " userid: "
					+ userId + " dataId: " + dataId);
		}
		// A null service name drops the message entirely, and a service name matching no branch is
		// only logged.
		if (serviceName != null) {
			String result = null;
			try {
				// This UTF-8 decode feeds only the debug log below; the dispatch branches build
				// their own strings from the raw bytes with the platform default charset.
				result = data != null ? new String(data, "utf-8") : null;
			} catch (UnsupportedEncodingException e) {
			}
			if (BusinessConfig.DEBUG) {
				Log.d("AccsDataListener", "on data MKTHandler" + serviceName + " userid: "
						+ userId + " dataId: " + dataId+",result="+result);
			}
			if ("accs-youku-scheduler".equals(serviceName)) {
				// A null body for this service produces no event at all.
				if (data != null) {
					EventBus.getInstance().dispatch("player_accs_reciever", new String(data));
				}
			} else if("pmmonitor-youku".equals(serviceName) || "powermsg-youku".equals(serviceName)) {
                String btag = null;
                if(extInfo!=null && extInfo.extHeader!=null)
                {
                    // The tag header is optional; without extInfo or its header map, btag stays
                    // null and is handed on as null.
                    btag = extInfo.extHeader.get(TaoBaseService.ExtHeaderType.TYPE_TAG);
                }
                // The raw bytes go through unchanged, together with the data id and the tag.
                MKTHandler.getInstance().getConnection().onReceive(new BaseConnection.Received<>(dataId, 1, btag, data));
            } else if ("ottmsg".equals(serviceName)) {
                // Unlike the other branches, this one forwards the raw byte array without a null
                // check, so listeners can receive a null payload.
                EventBus.getInstance().dispatch("com.calbetra.p2p.AccsSignalConnector.onAccsData",data);
            }else if("VIPDynamicPushService".equals(serviceName)) {
				if (data != null) {
					EventBus.getInstance().dispatch("onVipAccsMessage", new String(data));
				}
			}
		}
	}

	/**
	 * accs服务绑定的回调
	 */
	@Override
	public void onBind(String serviceName, int errorCode,
			TaoBaseService.ExtraInfo extInfo) {
		Log.d("AccsDataListener", "onBind ==" + serviceName + ",code==" + errorCode);
		// Only the signalling service gets bind and unbind events, each carrying the error code as
		// its payload.
		if ("ottmsg".equals(serviceName)) {
			EventBus.getInstance().dispatch("com.calbetra.p2p.AccsSignalConnector.onAccsBind",errorCode);
		}
	}

	/**
	 * accs服务解绑的回调
	 */
	@Override
	public void onUnbind(String serviceName, int errorCode,
			TaoBaseService.ExtraInfo extInfo) {
		Log.d("AccsDataListener", "onUnbind== " + serviceName + ",code="
				+ errorCode);
		if ("ottmsg".equals(serviceName)) {
			EventBus.getInstance().dispatch("com.calbetra.p2p.AccsSignalConnector.onAccsUnbind",errorCode);
		}
	}

	/**
	 * 消息发送结果的回调
	 */
	@Override
	public void onSendData(String serviceName, String dataId, int errorCode,
			TaoBaseService.ExtraInfo extInfo) {

		if(BusinessConfig.DEBUG) {
			Log.d("AccsDataListener", "onSendData serviceId=="+serviceName+",dataid="+dataId+",errcode="+errorCode);
		}
		// The two message-push services report to MKTHandler's connection with null extra info,
		// and the signalling service reports through EventBus; any other service is only logged.
		if("pmmonitor-youku".equals(serviceName) || "powermsg-youku".equals(serviceName)) {
            MKTHandler.getInstance().getConnection().onSendData(dataId, serviceName, errorCode, null);
        } else if ("ottmsg".equals(serviceName)) {
            EventBus.getInstance().dispatch("com.calbetra.p2p.AccsSignalConnector.onAccsSendData",errorCode);
        }
	}

	/**
	 * Response消息返回的回调，只打印日志
	 */
	@Override
	public void onResponse(String serviceName, String dataId, int errorCode,
			byte[] responseBody, TaoBaseService.ExtraInfo extInfo) {
		// The response body and error code are neither read nor forwarded.
		Log.d("AccsDataListener", "onResponse ");
	}

}
