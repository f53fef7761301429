/*
 * Checks the account service under Robolectric in two ways. The first test resolves the service
 * from the action named after its interface, binds it, and reads a token answer while nobody is
 * signed in. The second test binds with a different action and expects no binder. Both tests pass
 * the same intent to onBind that they built the service with, so onBind sees exactly the action
 * being tested.
 */
package com.aliyun.ams.tyid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Other apps bind the account service by its action and read who is signed in. */
@RunWith(RobolectricTestRunner.class)
public class TYIDServiceUserTest {

    @Test
    public void boundByItsActionTheServiceAnswersNotSignedIn() throws Exception {
        // The logout and the service query below are both given this same application.
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // nobody is signed in (an earlier test of this run may have signed in, and its passport,
        // on that test's application, is stopped first)
        com.youku.passport.PassportTestSupport.stopPassport();
        LoginManager.instance().startYoukuLogout(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(ITYIDService.class.getName());
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the match to this app. If nothing resolves, services.get(0) fails with
        // IndexOutOfBoundsException instead of an assertion failure.
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        assertEquals(TYIDServiceUser.class.getName(), services.get(0).serviceInfo.name);

        IBinder binder = Robolectric.buildService(TYIDServiceUser.class, intent).create().get().onBind(intent);
        String answer = ITYIDService.Stub.asInterface(binder).peekServiceToken_Deprecated("com.example.other");
        // The answer is a JSON string, and its code field must be 203 once the logout above has
        // run; the caller package passed in is some other app.
        assertEquals(203, new JSONObject(answer).getInt("code"));
    }

    @Test
    public void anotherActionGetsNoBinder() {
        Intent intent = new Intent("com.example.OTHER");
        // The explicit component lets the service resolve by class. Only the action differs from
        // the first test, so the null binder comes from that action.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), TYIDServiceUser.class));
        assertNull(Robolectric.buildService(TYIDServiceUser.class, intent).create().get().onBind(intent));
    }
}
