/*
 * Static helpers that each send one analytics event through UtManager. The events cover ACCS
 * identifiers and binding, Agoo registration and the Agoo task start. Each builds a fresh UTArgs
 * with an event id, adds string fields and sends it. Any Throwable is caught and logged as a
 * warning, so reporting cannot break the caller.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd;

import android.util.Log;

import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;

import java.util.Map;

public class AccsUtReporter {
	private static String TAG = "UTInvaSendMessageManger";

	public static void reportAccsUtdidEvent(String appUtdid, String accsUtdid) {
		try {
			UTArgs args = new UTArgs();
			args.setEventId("accs_utdid_info");
			args.put("app_utdid", appUtdid);
			args.put("accs_utdid", accsUtdid);
			UtManager.getInstance().sendEvent(args);
		} catch (Throwable e) {
			Log.w("AccsUtdidInfo", "reportAccsUtdidEvent", e);
		}
	}

	public static void reportAccsBindAppSuccess() {
		try {
			UTArgs args = new UTArgs();
			args.setEventId("accs_bind_app_success");
			UtManager.getInstance().sendEvent(args);
		} catch (Throwable e) {
			Log.w("AccsBindAppSuccess", "reportAccsBindAppSuccess", e);
		}
	}

	public static void reportAgooRegisterFail(String errorCode, String errorMsg) {
		try {
			UTArgs args = new UTArgs();
			args.setEventId("agoo_register_fail");
			args.put("s", errorCode);
			args.put("s1", errorMsg);
			UtManager.getInstance().sendEvent(args);
		} catch (Throwable e) {
			Log.w("AgooRegisterFail", "reportAgooRegisterFail", e);
		}
	}

	/**
	 * The event id comes from the caller, and every map entry is copied in. A null map sends the
	 * event with only its id.
	 */
	public static void reportAgooEvent(String name,Map<String,String> map) {
		try {
			UTArgs args = new UTArgs();
			args.setEventId(name);
			if(map != null){
				args.putAll(map);
			}
			UtManager.getInstance().sendEvent(args);
		} catch (Throwable e) {
			Log.w("AgooRegisterSuccess", "reportAgooRegisterSuccess", e);
		}
	}
	public static void reportAgooRegisterSuccess(String agooToken) {
		try {
			UTArgs args = new UTArgs();
			args.setEventId("agoo_register_success");
			args.put("s", agooToken);
			UtManager.getInstance().sendEvent(args);
		} catch (Throwable e) {
			Log.w("AgooRegisterSuccess", "reportAgooRegisterSuccess", e);
		}
	}

	public static void reportAccsBindAppFail(String errorCode){
		try {
			UTArgs args = new UTArgs();
			args.setEventId("accs_bind_app_fail");
			args.put("errorCode", errorCode);
			UtManager.getInstance().sendEvent(args);
		} catch (Throwable e) {
			Log.w("AccsBindAppFail", "reportAccsBindAppFail", e);
		}
	}

	/**
	 * Both numbers are sent as decimal strings. InteractiveAdManager calls this with 100 plus its
	 * caller code on entry, then with 200 or 201 once it has decided whether to start ACCS.
	 */
	public static void reportAgooTaskInit(int reasonType, long startTime){
		try {
			UTArgs args = new UTArgs();
			args.setEventId("agoo_task_init");
			args.put("reson_type", reasonType+"");
			args.put("task_time", startTime+"");
			UtManager.getInstance().sendEvent(args);
		} catch (Throwable e) {
			Log.w("AgooRegisterSuccess", "reportAgooRegisterSuccess", e);
		}
	}


}
