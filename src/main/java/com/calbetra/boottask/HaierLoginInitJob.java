/*
 * Logs the user in with a partner member ID at boot, after a delay. run schedules bindService on
 * ThreadPool. bindService returns early unless the login device config is non-empty and no user is
 * logged in; otherwise it binds to the partner service by explicit action and package. When the
 * service connects, the callback reads the member ID and skips login if the login history already
 * holds that ID under the same tlsite. Otherwise it calls quickLogin now, or on the first
 * reconnect when offline, and then unbinds. quickLogin runs PassportManager.partnerLogin on
 * TaskExecutor and only logs the result code.
 */
package com.calbetra.boottask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.haier.tv.hm.IGetHaierMemberIdAidlInterface;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.ThreadPool;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.param.PartnerParam;
import com.youku.passport.result.Result;
import com.yunos.lego.LegoApp;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 合作方会员登录服务启动
 */
public class HaierLoginInitJob extends BooterPublic.BootTask {
	protected String TAG = "HaierLoginInitJob";

	private Context mContext;
	/**
	 * bindService clears this flag, so a later run on the same instance schedules with no delay.
	 */
	private boolean isFirst = true;
	private String CONFIG_HAIER_DELAY_TIME = "haier_delay_init";

	public HaierLoginInitJob() {
		mContext = LegoApp.getApplication();
	}

	private ServiceConnection mServiceConn = null;
	private IGetHaierMemberIdAidlInterface mUserService = null;
	private String tlsite = "haier";
	/**
	 * Ensures only one network listener is added per instance, even if the service connects
	 * several times while offline.
	 */
	private boolean isRegist = false;

	@Override
	public void run() {
		long delayTime = 0;
		if (isFirst) {
			delayTime = getDelayTime();
		}
		ThreadPool.getInstance().schedule(new Callable<Object>() {

			@Override
			public Object call() throws Exception {
				bindService();
				return null;
			}
		}, delayTime, TimeUnit.MILLISECONDS);

	}

	private void bindService() {
		Log.d(TAG, "service bindService.");
		// Cleared before the early returns, so even a skipped bind removes the delay for later
		// runs.
		isFirst = false;
		String haier_login_new = DeviceInfo.getConfig("haier_login_new", "");
		if (TextUtils.isEmpty(haier_login_new)) {
			Log.e(TAG, "service bindService.return");
			return;
		}
		if(LoginManager.instance().isLogin()){
			Log.e(TAG, "is login return=");
			return;
		}
		try {
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mUserService = null;
					Log.w(TAG, "service onServiceDisconnected.");
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					mUserService = IGetHaierMemberIdAidlInterface.Stub
							.asInterface(service);
					// A binder that cannot be turned into the interface drops the connection at
					// once.
					if (mUserService == null) {
						Log.w(TAG, " connect auth service fail.");
						mContext.unbindService(this);
						return;
					}
					try {
						final String tuid = mUserService.getMemberId();
						if (isHasHaierAccountHis(tuid)) {
							Log.e(TAG, "is isHasHaierAccountHis return=");
						} else {
							if(NetworkMonitor.getInstance().isNetworkAvailable()){
								Log.d(TAG, "quickLogin has net=");
								quickLogin(tuid);
							}else{
								Log.d(TAG, "quickLogin no has net="+isRegist);
								// The listener is never removed and keeps the first tuid. It calls
								// quickLogin on each offline-to-online change, and quickLogin
								// returns early once a user is logged in.
								if(!isRegist){
									isRegist=true;
									NetworkMonitor.getInstance().addListener(new NetworkMonitor.NetworkChangeListener() {
										@Override
										public void onNetworkChanged(boolean isConnected, boolean oldConnected) {
											if(isConnected && !oldConnected){
												quickLogin(tuid);
											}
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also reached when reading the ID throws, because the catch above handles the
					// exception first.
					mContext.unbindService(this);

				}
			};
			// The explicit package is set because newer Android versions reject implicit service
			// intents. If the target app is absent, onServiceConnected never runs.
			Intent service = new Intent(
					"com.haier.tv.hm.service.AuthService.REMOTE_SERVICE");
			service.setPackage("com.haier.tv.hm");
			mContext.bindService(service, mServiceConn,
					Context.BIND_AUTO_CREATE);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	private void quickLogin(final String tuid) {
		Log.d(TAG, "quickLogin =");
		try {
			// Checked again because a login may have happened between scheduling and this call.
			if(LoginManager.instance().isLogin() || TextUtils.isEmpty(tuid)){
				Log.e(TAG, "quickLogin return=");
				return;
			}
			if(BusinessConfig.debugEnabled) Log.d(TAG, "quickLogin tuid=" + tuid);
			
			// The passport call runs on TaskExecutor, off the main thread where onServiceConnected
			// is delivered.
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "quickLogin call enter");
					try {
						PassportManager passportManager = PassportManager.getInstance();
						Log.d(TAG, "quickLogin in process...");
						PartnerParam param = new PartnerParam();
						param.tlsite = tlsite;
						param.tuid = tuid;
						param.withDeviceInfo = true;
						passportManager.partnerLogin(param, new ICallback<Result>() {
							@Override
							public void onSuccess(@NonNull Result result) {
								int state = result.getResultCode();
								if (Logger2.isLoggable(Log.DEBUG)) {
									Logger2.debug(TAG, "=statesucc==" + state);
								}
							}

							@Override
							public void onFailure(@NonNull Result result) {
								int state = result.getResultCode();
								if (Logger2.isLoggable(Log.DEBUG)) {
									Logger2.debug(TAG, "=state==" + state);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG,
								"Account SDK init not completed or error occurred "
										+ "retryCount=");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires both tlsite and tuid to match. An exception inside the loop is logged and yields
	 * false.
	 */
	private boolean isHasHaierAccountHis(String tuid) {
		boolean isHasHaierHis = false;
		List<UserInfo> list = getAccountHisList();
		try {
			if (list != null) {
				for (UserInfo user : list) {
					if (user == null) {
						continue;
					}
					if (!TextUtils.isEmpty(user.tlsite)
							&& tlsite.equals(user.tlsite)
							&& tuid.equals(user.tuid)) {
						isHasHaierHis = true;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "isHasHaierAccountHis error=");
		}

		return isHasHaierHis;
	}

	/**
	 * An empty history is turned into null, and any exception also leaves null, so callers only
	 * need to check for null.
	 */
	private List<UserInfo> getAccountHisList() {
		List<UserInfo> list = null;
		try {
			PassportManager passportManager = PassportManager.getInstance();
			list = passportManager.getLoginHistory();
			if (list != null && list.size() <= 0) {
				list = null;
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * The default is 10 s. Device config wins over ConfigManager, and the value is read in
	 * seconds. Only values of 3 or more apply: "5" gives 5000 ms, while "2" keeps 10000 ms. A
	 * non-numeric value throws in Long.valueOf, and the default stays.
	 */
	public long getDelayTime() {
		long delaytime = 10 * 1000;
		try {
			String ct = DeviceInfo.getConfig(CONFIG_HAIER_DELAY_TIME, "");
			if(TextUtils.isEmpty(ct)){
				ct=ConfigManager.getInstance().getConfig(CONFIG_HAIER_DELAY_TIME, "");
			}

			if (!TextUtils.isEmpty(ct)) {
				long delayTime = Long.valueOf(ct);
				if (BusinessConfig.debugEnabled) {
					Log.d(TAG, "getDelayTime()==" + delayTime);
				}
				if (delayTime >= 3) {
					delaytime = delayTime * 1000;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delaytime;

	}
}
