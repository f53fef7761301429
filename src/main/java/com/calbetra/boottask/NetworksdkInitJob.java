/*
 * Initializes the network SDK. It sets the ttid and builds a connection config from an app key and
 * auth code chosen by AccountManager's custom-config flag, then registers that config. On the task
 * executor it sets an http2 0-RTT strategy for a host from ComplianceDataStore and opens a
 * connection to it. It then waits for the remote getter, sets networkInitialized and registers a
 * no-network listener that shows an alert dialog. If the environment config is missing, it returns
 * early and does nothing.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import anet.channel.c_2;
import anet.channel.e_2;
import anet.channel.entity.ENV;
import anet.channel.j_2;
import anet.channel.l_2;
import anet.channel.strategy.ConnProtocol;
import anet.channel.strategy.m;

import anetwork.channel.aidl.adapter.RemoteGetterHelper;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.alitvcompliance.ComplianceDataStore;
import com.yunos.lego.LegoApp;
import com.yunos.tv.app.config.MtlEnvConfig;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.network.NoNetworkException;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.core.AppInitFlags;
import com.yunos.tv.channel.AuthCodeEncoder;

public class NetworksdkInitJob extends BooterPublic.BootTask {

    private final Application mApp;

    public NetworksdkInitJob() {
        mApp = LegoApp.getApplication();
    }

    @Override
    public void run() {
        MtlEnvConfig appConfig = MtlEnvConfig.getInstance();
        if (appConfig == null) {
            Log.e("NetworkSdkInitJob", "NetworksdkInitJob error, mtlEnvConfig == null");
            return;
        }

        e_2.a(appConfig.getTtid());
        String appKey = null;
        String authCode = null;
        // A custom config takes both the auth code and the app key from AccountManager. The
        // default path uses a fixed key and encodes the resolved channel id, computed the same way
        // as in MtopInitJob.
        if (AccountManager.getInstance().isCustomConfig()) {
            authCode = AccountManager.getInstance().getAuthCode();
            appKey = AccountManager.getInstance().getAppKey();
        } else {
            appKey = "YOUR_MTOP_APP_KEY";
            String sign = ChannelIdResolver.resolve(this.mApp);
            authCode = AuthCodeEncoder.encode(sign);
        }
        Log.i("NetworkSdkInitJob", "appKey=" + appKey);
        // The config is fixed to ENV.ONLINE with the tag "networktag", whatever debug server type
        // MtopInitJob selected.
        final c_2 connConfig = new c_2.a()
                .b(appKey)
                .a(ENV.ONLINE)
                .a("networktag")
                .c(authCode)
                .a();
        anet.channel.m.b.a(8);
        j_2.a(mApp.getApplicationContext(), connConfig);
        // The Runnable captures connConfig, so the session it looks up is the one for the config
        // registered just above.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                String target = ComplianceDataStore.forKey("acs.m.taobao.com").getValue();
                m.a().a(target, ConnProtocol.valueOf("http2", "0rtt", "acs", false));
                l_2 connInfo = l_2.a(target, true, false, null, null, null);
                j_2.a(connConfig).a(connInfo);
            }
        });

        //init RemoteGetter
        RemoteGetterHelper.initRemoteGetterAndWait(LegoApp.getApplication(), false);

        // The flag is set only after initRemoteGetterAndWait returns, so it stays unset if any
        // earlier step throws.
        AppInitFlags.networkInitialized = true;

        NetworkMonitor.getInstance().register(BusinessConfig.getAppContext(), new NoNetworkException.Listener(){
            @Override
            public boolean onNoNetwork(Context context) {
                AlertDialogHelper.show(context);
                return true;
            }
        });
    }
}
