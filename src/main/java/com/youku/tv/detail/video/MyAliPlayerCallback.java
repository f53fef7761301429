/*
 * A binder callback stub for IAliPlayerCallback. It holds its YingshiVideoManager only through a
 * weak reference and only logs the program result when debug is enabled.
 */
package com.youku.tv.detail.video;

import android.os.RemoteException;
import android.util.Log;

import com.yunos.alitvcustauth.services.IAliPlayerCallback;
import com.yunos.tv.config.BusinessConfig;

import java.lang.ref.WeakReference;

public class MyAliPlayerCallback extends IAliPlayerCallback.Stub {
	WeakReference<YingshiVideoManager> mWrMgr;

	MyAliPlayerCallback(YingshiVideoManager mgr) {
		mWrMgr = new WeakReference<YingshiVideoManager>(mgr);
	}

	@Override
	public void onResultProgram(String params) throws RemoteException {		
		if(BusinessConfig.debugEnabled)
			Log.d("MyAliPlayerCallback", "hunan userResult =" + params);
	}
}
