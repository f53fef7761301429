package com.youku.tv.common.data.familyMember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.youku.tv.common.account.FamilyAccountFetcher;
import com.youku.tv.common.callback.IFamilyMemberChangeListener;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The member a page saves for the signed-in account becomes the current one; the listeners hear it once. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberManagerTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedMemberOfTheSignedInAccountBecomesCurrent() throws Exception {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        LoginManager.instance().init(RuntimeEnvironment.getApplication());
        FamilyMemberManager manager = FamilyMemberManager.getInstance();
        final List<String> told = new ArrayList<>();
        manager.registerFamilyMemberChangeListener(new IFamilyMemberChangeListener() {
            @Override
            public void onFamilyMemberChanged(EAccountInfo accountInfo) {
                told.add(accountInfo == null ? null : accountInfo.id);
            }
        });
        settle();
        assertNull(manager.getCurrentAccountInfo());

        Intent login = new Intent(LoginManager.ACTION_TOKEN_REFRESHED);
        login.putExtra("passport_ytid", "y1");
        login.putExtra("passport_stoken", "token");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(login);
        settle();

        // saved as a page saves it, then the change broadcast
        FamilyAccountFetcher.getInstance().saveFamilyAccount("y1", new JSONObject("{\"id\":\"m1\",\"nickName\":\"Mum\"}"),
                new FamilyAccountFetcher.ResultCallback() {
                    @Override
                    public void getResult(String result) {
                        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication())
                                .sendBroadcast(new Intent(FamilyMemberManager.ACTION_FAMILY_ACCOUNT_CHANGE));
                    }
                });
        settle();
        assertEquals("Mum", manager.getCurrentAccountInfo().nickName);
        assertEquals("[m1]", told.toString());
    }
}
