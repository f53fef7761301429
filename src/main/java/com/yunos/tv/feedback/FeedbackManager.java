/*
 * Sends a user feedback report and the device diagnostics that go with it. pushFeedback admits one
 * submission at a time and runs it on a TaskExecutor task. On that task, pushMtopFeedback posts
 * the main report and yields a feedback id, the callback receives that id, uploadTlog queues a log
 * upload tagged with it, and pushMtopYoukuFeedback sends a second report with the same id when
 * isCanFeedYouku allows. The two requests share lastIp, which the first sets from the caller's
 * extra JSON and the second reuses. getMtopHost picks the host for the second request from a
 * system property and the channel id.
 */
package com.yunos.tv.feedback;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ta.utdid2.device.UTDevice;
import com.taobao.tao.log.TLog;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.bean.AppKeyType;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.tools.TLogUploader;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.MemoryUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.common.utils.TimeFormatUtils;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.calbetra.firebrick.safemode.LogcatReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class FeedbackManager {

	/**
	 * Set true while a submission is in flight. It is read and written only under loadingLock, so
	 * overlapping calls to pushFeedback cannot both start.
	 */
	private boolean isLoading = false;
	private FeedbackCallback callback;
	private final Object loadingLock = new Object();
	/**
	 * Holds the "ip" value from the last extra string that parsed as JSON and survives across
	 * submissions. A later call whose extra is empty or not valid JSON therefore reuses the
	 * earlier value in appInfo.
	 */
	private String lastIp = "";
	/**
	 * version, dynVersion and utdid are read once in the constructor and reused by uploadTlog and
	 * buildExtraInfo for every submission.
	 */
	private String version;
	private String dynVersion;
	private String utdid;

	/**
	 * Values of the debug.yingshi.server_type system property that getMtopHost recognises; any
	 * other value falls through to the online branch.
	 */
	public static final int SERVER_ONLINE = 0;
	public static final int SERVER_PRE = 1;
	public static final int SERVER_DAILY = 2;

	/**
	 * Looked up by isCanFeedYouku, first in device properties and then in ConfigManager.
	 */
	private String canFeedYoukuKey = "can_feed_youku";

	public interface FeedbackCallback {
		void onFeedbackId(String feedId);
	}

	public FeedbackManager(FeedbackCallback callback) {
		this.callback = callback;
		utdid = UTDevice.getUtdid(BusinessConfig.getAppContext());
		// Version name of the app's own package, kept apart from the AccountManager version name
		// stored in version.
		String dynVersion = BusinessConfig.getPackageVersionName(BusinessConfig
				.getAppContext().getPackageName());
		version = AccountManager.getInstance().versionName;
		this.dynVersion = dynVersion;
	}

	public void pushFeedback(final String content, final String extra) {

		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.d("FeedbackManager", "pushFeedBack");
		}

		// Checks and sets the flag in one locked step. A call that finds a submission running
		// returns at once, without queuing anything and without invoking the callback.
		synchronized (loadingLock) {
			if (isLoading) {
				if (Logger2.isLoggable(Log.DEBUG)) {
					Logger2.d("FeedbackManager",
							"pushFeedBack -- mIsLoading return");
				}
				return;
			}
			isLoading = true;
		}
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Stays empty when pushMtopFeedback throws, so the callback and the log upload
				// still run, just with an empty id.
				String feedId = "";
				try {
					feedId = pushMtopFeedback(content, extra);
					if (Logger2.isLoggable(Log.DEBUG)) {
						Logger2.d("FeedbackManager", "pushFeedBack feeid="
								+ feedId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The callback runs on the executor thread, not on the thread that called
				// pushFeedback.
				if (callback != null) {
					callback.onFeedbackId(feedId);
				}

				// Runs after the id is known so the uploaded log carries it; uploadTlog catches
				// its own exceptions, so this step cannot stop the rest.
				uploadTlog(content, feedId);

				// The second report is optional; its failure is only printed and its returned
				// result is not used here.
				try {
					if (isCanFeedYouku()) {
						pushMtopYoukuFeedback(content, feedId, extra);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cleared last, after both requests, so a new submission can start only once this
				// one has finished.
				synchronized (loadingLock) {
					isLoading = false;
				}

			}
		});
	}

	/**
	 * The second argument is the caller's extra string. When it is valid JSON it supplies lastIp
	 * and becomes the base object that buildExtraInfo fills. Returns the id from the response's
	 * data object, or an empty string when that object or its id is absent.
	 */
	private String pushMtopFeedback(String content, String ipData)
			throws Exception {
		Log.d("FeedbackManager", "pushMTOPFeedback=" + content);
		JSONObject json = new JSONObject();
		String feedId = "";
		String ytid = "null";
		String appApn = "null";
		// Network type 1 maps to "wifi" and every other type to "2g/3g"; if the lookup throws, the
		// literal "null" is sent.
		try {
			appApn = NetworkMonitor.getNetworkType(BusinessConfig.getAppContext()) == 1 ? "wifi"
					: "2g/3g";
		} catch (Exception ex) {

		}

		if (AccountManager.getInstance().isCustomApp()) {
			json.put("apptype", AccountManager.getInstance().appTypePrefix + "_android");
		} else {
			json.put("apptype", "magicbox_android");
		}

		// When not logged in, the literal "null" is sent. When logged in, "id:name" is sent, and
		// the id also goes into the extra JSON as ytid.
		if (LoginManager.instance().isLogin()) {
			ytid = LoginManager.instance().getYoukuID();
			json.put("outterUserNick", ytid + ":"
					+ LoginManager.instance().getYoukuName());
		} else {
			json.put("outterUserNick", "null");
		}

		// A parse failure leaves ipJson null, so buildExtraInfo starts from an empty object and
		// lastIp keeps its earlier value.
		JSONObject ipJson = null;
		try {
			if (!TextUtils.isEmpty(ipData)) {
				ipJson = new JSONObject(ipData);
				lastIp = ipJson.optString("ip");
			}
		} catch (Exception e) {
			Log.e("FeedbackManager", "feed error");
		}

		// appInfo is a colon-separated record with fixed empty slots:
		// version:deviceId:model::network:width*height:ip:content::uuid:0: — a 1920 by 1080 screen
		// fills the sixth slot with 1920*1080.
		KeyBuilder keyBuilder = KeyBuilder.obtain();
		keyBuilder.append(BusinessConfig.getAppVersionName() + ":")
				.append(DeviceInfo.getDeviceId() + ":").append(DeviceInfo.getDeviceModel() + ":").append(":")
				.append(appApn + ":")
				.append(String.valueOf(ResUtil.getDisplayMetrics().widthPixels) + "*"
						+ String.valueOf(ResUtil.getDisplayMetrics().heightPixels) + ":")
				.append(lastIp + ":").append(content + ":").append(":")
				.append(DeviceInfo.getUuid() + ":").append("0:");

		json.put("appInfo", keyBuilder.toString());
		// A formatted timestamp is appended after an underscore, so the same text sent at two
		// times yields two different contents.
		json.put("content", content + "_"
				+ TimeFormatUtils.formatTime(System.currentTimeMillis()));

		// feedId is passed as null so no feedid field is added. verCheck true lets the property
		// and system_info fields in unless device properties switch them off.
		JSONObject extra = buildExtraInfo(ipJson, ytid, null, true);

		json.put("extra", extra.toString());
		String data = null;

		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.d("FeedbackManager", "getMTOPFeedback json="
					+ json.toString());
		}

		// Any non-empty feedback_get device property switches the request to
		// requestJSONObjectString; otherwise it goes through syncMTopRequestPost, with the same
		// API name, version and payload.
		if (!TextUtils.isEmpty(DeviceInfo.getProperty("feedback_get", ""))) {
			data = BusinessMTopDao.requestJSONObjectString(
					"com.taobao.client.user.feedback2", AppConfig.mtopVersion,
					DeviceInfo.getUuid(), json, false);

		} else {
			data = BusinessMTopDao.syncMTopRequestPost(
					"com.taobao.client.user.feedback2", AppConfig.mtopVersion,
					DeviceInfo.getUuid(), json, false,false);
		}

		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.i("FeedbackManager", "pushComplain: " + data);
		}

		// Success is judged only by the substring "SUCCESS" anywhere in the raw body. An empty
		// body and a body without that substring throw different error codes, and pushFeedback
		// catches both.
		if (TextUtils.isEmpty(data)) {
			throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
		}
		if (!data.contains("SUCCESS")) {
			throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, data);
		} else {
			// A missing data object makes inner null. The resulting exception is caught here, so
			// the method returns an empty id instead of throwing.
			try {

				JSONObject genreJO = new JSONObject(data);
				JSONObject inner = genreJO.optJSONObject("data");
				feedId = inner.optString("id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return feedId;
	}

	/**
	 * Sends the second report to the host from getMtopHost, with feedId, content and a millisecond
	 * timestamp nested in the content field and the caller's extra string forwarded unchanged.
	 * Returns the data object's result string and throws MTopException when no data object is
	 * found.
	 */
	private String pushMtopYoukuFeedback(String content, String feedId,
			String extra) throws Exception {
		Log.d("FeedbackManager", "pushMTOPYoukuFeedback=" + content);
		JSONObject json = new JSONObject();
		String ytid = "null";
		String appApn = "null";
		String mUtdid = UTDevice.getUtdid(BusinessConfig.getAppContext());
		try {
			appApn = NetworkMonitor.getNetworkType(BusinessConfig.getAppContext()) == 1 ? "wifi"
					: "2g/3g";
		} catch (Exception ex) {

		}

		if (LoginManager.instance().isLogin()) {
			ytid = LoginManager.instance().getYoukuID();
			json.put("outterUserNick", ytid + ":"
					+ LoginManager.instance().getYoukuName());
		} else {
			json.put("outterUserNick", "null");
		}

		JSONObject inner = new JSONObject();
		inner.put("feedid", feedId);
		inner.put("content", content);
		inner.put("time", String.valueOf(System.currentTimeMillis()));

		// The layout differs from the first appInfo: the slot after width*height is empty and
		// lastIp comes one slot later, giving width*height::ip::uuid:0:. The feedback text travels
		// in the inner content JSON instead.
		KeyBuilder keyBuilder = KeyBuilder.obtain();
		keyBuilder.append(BusinessConfig.getAppVersionName() + ":")
				.append(DeviceInfo.getDeviceId() + ":").append(DeviceInfo.getDeviceModel() + ":").append(":")
				.append(appApn + ":")
				.append(String.valueOf(ResUtil.getDisplayMetrics().widthPixels) + "*"
						+ String.valueOf(ResUtil.getDisplayMetrics().heightPixels) + ":")
				.append(":").append(lastIp + ":").append(":").append(DeviceInfo.getUuid() + ":")
				.append("0:");

		json.put("appInfo", keyBuilder.toString());
		if (AccountManager.getInstance().isCustomApp()) {
			json.put("apptype", AccountManager.getInstance().appTypePrefix + "_youku");
		} else {
			json.put("apptype", "magicbox_youku");
		}

		json.put("content", inner.toString());
		json.put("utdid", mUtdid);
		json.put("fromPage", "ott_feedback");
		json.put("extra", extra);

		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.d("FeedbackManager", "getMTOPFeedback json="
					+ json.toString());
		}

		MtopResponse rsp = BusinessMTopDao.getMtopResponse(
				"mtop.alibaba.abird.user.feedback", AppConfig.mtopVersion,
				DeviceInfo.getUuid(), json, null, getMtopHost(), false, false, false,
				true);
		JSONObject data = null;

		// data stays null when there is no response, no byte data, unparseable JSON, no ret key or
		// no SUCCESS text; every one of these ends in the MTopException below.
		if (rsp != null) {
			try {
				byte[] bdata = rsp.getBytedata();
				String jsonResult = null;
				if (bdata != null) {
					jsonResult = new String(bdata, "UTF-8");
				}
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObject = new JSONObject(jsonResult);
					if (jsonObject != null && jsonObject.has("ret")
							&& jsonObject.toString().contains("SUCCESS")) {
						data = jsonObject.optJSONObject("data");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (BusinessConfig.debugEnabled) {
			if (data != null && Logger2.isLoggable(Log.INFO)) {
				Logger2.i("FeedbackManager", "pushComplain: " + data.toString());
			}
		}

		if (data == null) {
			throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
		}
		String result = "";
		try {
			result = data.optString("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the tagged parameters and hands them to uploadAbnormalExitLog, which runs on its own
	 * executor task. This method returns before the upload happens and swallows any exception.
	 */
	private void uploadTlog(final String content, final String feedId) {
		try {
			Log.d("FeedbackManager", "TlogUpload=" + content);
			// The stored player error code, or an empty string, goes into reasonInfo after the
			// content, joined to feedId by an underscore inside parentheses.
			String error_extra = BusinessConfig
					.getAppContext()
					.getSharedPreferences("ott_player_error_code",
							Context.MODE_PRIVATE)
					.getString("player_error_code", "");

			Map<String, String> params = new HashMap<String, String>();
			params.put("feedback_id", feedId);
			params.put("utid", utdid);
			params.put("device", DeviceInfo.getDeviceModel());
			params.put("version", version);
			params.put("dynversion", dynVersion);
			params.put("reasonInfo",
					content + "（" + feedId + "_" + error_extra + ")");

			// 按渠道选择 TLog 上传名称
			String name = "cibn_feedback_23299685";
			// The build checks run in this order and the first match wins. Only when none matches
			// does the box type choose among three names. The licensee branch gives the same name
			// as the initial value.
			if (AccountManager.getInstance().isPartnerTvBuild()) {
				name = "Taitan_TV_feedback";
			} else if (AccountManager.getInstance().isLicenseeBuild()) {
				name = "cibn_feedback_23299685";
			} else if (AccountManager.getInstance().isCableOperatorBuild()) {
				name = "Wasukumiao_TV_feedback";
			} else {
				if (BusinessConfig.getBoxType() == AppKeyType.DVB) {
					name = "yunosTV_feedback_23058384";
				} else if (BusinessConfig.getBoxType() == AppKeyType.OTT) {
					name = "lianmeng_feedback_23061772";
				} else {
					name = "youkuTV_feedback_23164371";
				}
			}

			uploadAbnormalExitLog(BusinessConfig.getAppContext(), "FEEDBACK",
					name, params);

			// Logged as soon as the upload is queued, so it says nothing about whether the upload
			// succeeded.
			if (Logger2.isLoggable(Log.DEBUG)) {
				Logger2.d("FeedbackManager",
						"PushComplainTask>>> " + "issuccess" + ":" + ",name=="
								+ name + " error_extra : " + error_extra);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the stored abnormal-exit logcat line by line into TLog between start and end markers,
	 * then uploads. The upload call comes only after the copy and the stream close, and it still
	 * runs when no log exists or reading fails.
	 */
	private static void uploadAbnormalExitLog(final Context context,
			final String type, final String name,
			final Map<String, String> params) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				InputStream is = LogcatReader.openAbnormalExitLog(context);
				TLog.loge("Firebrick",
						"--- --- --- --- Abnormal Exit Logcat --- --- --- ---");
				try {
					if (is != null) {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						String line = "";
						while ((line = br.readLine()) != null) {
							TLog.loge("Firebrick", line);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				TLog.loge("Firebrick",
						"--- --- --- --- Logcat End --- --- --- ---");
				TLogUploader.upload(context, type, name, params);
			}
		});
	}

	/**
	 * Adds device, memory, player and error details to the given object, creating one when it is
	 * null, and returns that same object. If a put throws partway, the fields added so far are
	 * kept.
	 */
	private JSONObject buildExtraInfo(JSONObject extra, String ytid,
			String feedId, boolean verCheck) {
		if (extra == null) {
			extra = new JSONObject();
		}

		try {
			// Defaults used when the memory or CPU lookup throws: zero memory, zero cores and
			// device level 2.
			long mAvailMemInput = 0, mTotalMem = 0;
			int cpuCoreNum = 0;
			int devicelevel = 2;

			PlayerType playerType = OTTPlayerProxy.getInstance()
					.getAliPlayerType();

			try {
				mTotalMem = MemoryUtils.getMemoryInfo(
						BusinessConfig.getAppContext()).totalMem;
				mAvailMemInput = MemoryUtils.getMemoryInfo(
						BusinessConfig.getAppContext()).availMem;
				cpuCoreNum = Runtime.getRuntime().availableProcessors();
				devicelevel = MiscUtils.getDeviceLevel();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			String errorCode = "";

			try {
				errorCode = BusinessConfig
						.getAppContext()
						.getSharedPreferences("ott_player_error_code",
								Context.MODE_PRIVATE)
						.getString("player_error_code", "");
			} catch (Exception e) {
				Log.e("FeedbackManager", "Error Code");
			}

			// Writes the literal "null" when no player error code is stored, so the feed_error key
			// is always present.
			if (!TextUtils.isEmpty(errorCode)) {
				extra.put("feed_error", errorCode);
			} else {
				extra.put("feed_error", "null");
			}
			if (!TextUtils.isEmpty(feedId)) {
				extra.put("feedid", feedId);
			}

			extra.put("utdid", utdid);
			extra.put("ytid", ytid);
			extra.put("pid", BusinessConfig.getYkPid());
			extra.put("mac",
					BusinessConfig.getMacAddress(BusinessConfig.wifiInterfaceName));
			extra.put("ethmac",
					BusinessConfig.getMacAddress(BusinessConfig.ethInterfaceName));
			extra.put("cpuCoreNum", cpuCoreNum);
			extra.put("devicelevel", devicelevel);
			extra.put("memoryinfoavail", mAvailMemInput);
			extra.put("memoryinfoToal", mTotalMem);
			// Divides by 1024 twice with integer division; for example, 2147483648 becomes 2048.
			extra.put("mem_size", NetworkUtil.getTotalMemory() / 1024L / 1024L);
			extra.put("os_sdk_int", Build.VERSION.SDK_INT);
			extra.put("player_type", playerType);
			extra.put("player_proxy", CloudConfigProxy.getInstance()
					.isPlayerTsProxyEnable());

			// These two fields are added only when verCheck is true and the matching device
			// property (feed_property or feed_systeminfo) is empty; setting that property turns
			// the field off.
			if (TextUtils.isEmpty(DeviceInfo.getProperty("feed_property", ""))) {
				if (verCheck) {
					extra.put("property",
							TagPropertyManager.getTagProperty(true));
				}
			}
			if (TextUtils.isEmpty(DeviceInfo.getProperty("feed_systeminfo", ""))) {
				if (verCheck) {
					extra.put("system_info",
							BusinessConfig.buildParams(true).toString());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return extra;
	}

	/**
	 * Server type 1 or 2 selects the pre or daily host. Type 0, or any other value, selects an
	 * online host by channel id. For example, type 0 with channel "7" gives the second partner
	 * host, and channel "3" gives the default host.
	 */
	public static String getMtopHost() {

		int serverMode = SystemPropertyUtil.getInt(
				"debug.yingshi.server_type", SERVER_ONLINE);

		String channelId = DeviceInfo.getChannelId();

		String mtopHost = "";
		switch (serverMode) {
		case SERVER_PRE:
			mtopHost = "pre-acs.gateway.example";
			break;
		case SERVER_DAILY:
			mtopHost = "daily-acs.gateway.example";
			break;
		case SERVER_ONLINE:
		default:
			if ("1".equals(channelId)) {
				mtopHost = "acs.partner-one.example";
			} else if ("7".equals(channelId)) {
				mtopHost = "acs.partner-two.example";
			} else {
				mtopHost = "acs.gateway.example";
			}
			break;
		}

		return mtopHost;
	}

	/**
	 * True when the can_feed_youku key is non-empty in device properties or, failing that, in
	 * ConfigManager; the value itself is not inspected.
	 */
	private boolean isCanFeedYouku() {
		boolean isCanFeedYouku = false;
		if (!TextUtils.isEmpty(DeviceInfo.getProperty(canFeedYoukuKey, ""))
				|| !TextUtils.isEmpty(ConfigManager.getInstance().getString(canFeedYoukuKey, ""))) {
			isCanFeedYouku = true;
		} else {
			isCanFeedYouku = false;
		}
		return isCanFeedYouku;
	}
}
