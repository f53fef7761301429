/*
 * Checks that the account service's sign-in and account-deletion broadcasts become app-local
 * events. A receiver registered through LocalBroadcastHelper collects the extra that each local
 * broadcast carries. Two broadcasts are then sent to this package, and the main looper is drained
 * before the collected extras are compared in order.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.agoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.yunos.tv.manager.LocalBroadcastHelper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSignInOutReceiverTest {

    @Test
    public void signInAndOutBroadcastsReachTheAppAsLocalEvents() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("local_action_user_login"));
            }
        }, new IntentFilter(UserSignInOutReceiver.LOCAL_BROADCAST_ACTION_USER_LOGIN));

        // setPackage limits delivery to components of this app's package, so only a receiver the
        // app itself registers for these actions can answer.
        app.sendBroadcast(new Intent("com.yunos.account.action.LOGIN_BROADCAST").setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent("com.yunos.account.action.DELETE_ACCOUNT").setPackage(app.getPackageName()));
        // Robolectric delivers broadcasts on the main looper, so without idling it the list would
        // still be empty at the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two events must arrive, so a missing or duplicated event fails here. The order
        // also counts: the login action comes first, and the account deletion maps to the logout
        // action.
        assertEquals(2, heard.size());
        assertEquals(UserSignInOutReceiver.LOCAL_ACTION_USER_LOGIN, heard.get(0));
        assertEquals(UserSignInOutReceiver.LOCAL_ACTION_USER_LOGOUT, heard.get(1));
    }
}
