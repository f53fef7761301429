/*
 * Boot task that, only when the account's remoteSoEnabled flag is set, points UpdateDataSource at
 * the application and starts remote native library setup.
 */
package com.calbetra.boottask;

import android.app.Application;

import com.taobao.update.datasource.UpdateDataSource;
import com.yingshi.dynamic_update.UpdateApplication;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;

public class RemoteSoInitJob extends BooterPublic.BootTask{
    protected String TAG = "RemoteSoInitJob";
    private Application mApp;

    public RemoteSoInitJob(){
        mApp = LegoApp.getApplication();
    }

    @Override
    public void run() {
        android.util.Log.d(TAG,"RemoteSoInitJob run");
        if(AccountManager.getInstance().remoteSoEnabled){
            // The static context is assigned before initRemoteSo runs, so it is already set when
            // that call begins.
            UpdateDataSource.sContext=mApp;
            UpdateApplication.initRemoteSo(mApp);
        }
    }

}
