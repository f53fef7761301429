/*
 * Reacts to system account login and account-delete broadcasts. On login it calls a_2 with the app
 * id and the current login ID; on account delete it calls a_2 with the app id alone. It then
 * re-broadcasts a local intent whose extra tells in-app listeners whether a login or a logout
 * happened. Any other action still sends the local broadcast, just without that extra.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.agoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.AccsException;
import com.taobao.accs.a_2;
import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;

public class UserSignInOutReceiver extends BroadcastReceiver {
    /**
     * Action of the local re-broadcast; the state travels in the extra named
     * local_action_user_login, with one of the two values below.
     */
    public static final String LOCAL_BROADCAST_ACTION_USER_LOGIN = "local_broadcast_action_user_login";
    public static final String LOCAL_ACTION_USER_LOGIN = "local_action_user_login_in";
    public static final String LOCAL_ACTION_USER_LOGOUT = "local_action_user_login_out";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            Intent agooLocalIntent = new Intent(LOCAL_BROADCAST_ACTION_USER_LOGIN);
            Log.d("UserSignInOutReceiver", "AgooMessage, onReceive, action = " + intent.getAction());
            try{
                String sdkAppKey = AppConfig.getInstance().getAppId();
                if("com.yunos.account.action.LOGIN_BROADCAST".equals(intent.getAction())){
                    agooLocalIntent.putExtra("local_action_user_login", LOCAL_ACTION_USER_LOGIN);
                    String userName = LoginManager.instance().getYoukuID();
                    // With an empty login ID, a_2 is skipped, but the local login broadcast still
                    // goes out.
                    if(!TextUtils.isEmpty(userName)){
                        try{
                            Log.d("UserSignInOutReceiver", "AgooMessage, onReceive, userName = " + userName);
                            a_2.a(sdkAppKey).b(userName);
                        }catch (AccsException e){
                            e.printStackTrace();
                        }
                    }
                }else if("com.yunos.account.action.DELETE_ACCOUNT".equals(intent.getAction())){
                    try{
                        a_2.a(sdkAppKey).b();
                    }catch (AccsException e) {
                        e.printStackTrace();
                    }
                    // The logout extra is added after the a_2 call, so it is set even when that
                    // call throws AccsException.
                    agooLocalIntent.putExtra("local_action_user_login", LOCAL_ACTION_USER_LOGOUT);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sent through the application context from BusinessConfig, not the receiver's own
            // context.
            LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(agooLocalIntent);
        }
    }
}
