/*
 * Writes a one-item tab page as the gateway's answer file, opens that tab by its URI, signs in
 * through the token-refreshed broadcast and then saves a family account for the signed-in id,
 * checking that the saved member's nickname shows on the page. The steps run in that order: the
 * data folder before the page opens, the sign-in settled before the account is saved for the same
 * ytid.
 */
package com.youku.tv.home.familyMember;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.youku.tv.common.account.FamilyAccountFetcher;
import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A family member picked for the signed-in account shows on the page's family member item. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberRelatedManagerTest {

    /**
     * Holds the answer files; the rule deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The folder is gone after the test, so later tests must not read from it.
        System.clearProperty("server.data.dir");
    }

    @Test
    public void pickedMemberShowsOnTheItem() throws Exception {
        // The file is named after the API the page is asked from; its tree goes page (level 0),
        // group (level 1, type 10), row (level 2) and one item (level 3, type 66) whose extra
        // carries a title and a URI.
        File page = new File(folder.getRoot(), "mtop/mtop.yingshi.home.tab.page.json");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("{\"id\": \"mine\", \"level\": 0, \"type\": \"0\", \"data\": {}, \"nodes\": [{\"id\": \"m1\","
                + " \"level\": 1, \"type\": \"10\", \"data\": {}, \"nodes\": [{\"id\": \"c1\", \"level\": 2, \"type\": \"row\","
                + " \"data\": {}, \"nodes\": [{\"id\": \"f1\", \"level\": 3, \"type\": \"66\", \"data\": {\"title\": \"Family\","
                + " \"extra\": {\"title\": \"Switch\", \"uri\": \"yunostv_yingshi://my_yingshi\"}}}]}]}]}").getBytes(StandardCharsets.UTF_8));
        // Set after the file is written and before the tab opens, so the page is read from this
        // folder.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://goto_tab?tabId=mine")));

        Intent login = new Intent(LoginManager.ACTION_TOKEN_REFRESHED);
        // The ytid "y7" is the same id the family account is saved under below.
        login.putExtra("passport_ytid", "y7");
        login.putExtra("passport_stoken", "token");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(login);
        // Lets the sign-in broadcast be handled before the account is saved.
        StartApp.settle();
        // Once the save reports its result, the callback sends the family-account-change broadcast
        // on which the page's item picks up the member.
        FamilyAccountFetcher.getInstance().saveFamilyAccount("y7", new JSONObject("{\"id\": \"a7\", \"ytid\": \"y7\", \"nickName\": \"Ann\"}"),
                new FamilyAccountFetcher.ResultCallback() {
                    @Override
                    public void getResult(String result) {
                        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication())
                                .sendBroadcast(new Intent(FamilyMemberManager.ACTION_FAMILY_ACCOUNT_CHANGE));
                    }
                });
        StartApp.settle();
        // "Ann" is the saved account's nickName, so it showing means the picked member reached the
        // item.
        assertTrue(StartApp.shows(activity.getWindow().getDecorView(), "Ann"));
    }
}
