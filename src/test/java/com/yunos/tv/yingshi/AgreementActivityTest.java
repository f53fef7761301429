/*
 * Opens AgreementActivity and presses its buttons to check what each one stores and opens, and
 * that back first closes an open document before it closes the activity. AgreementStore holds the
 * agreed flag that the agree and disagree tests read.
 */
package com.yunos.tv.yingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.youku.tv.home.activity.HomeActivity;
import com.yunos.tv.util.AgreementStore;
import com.yunos.tv.yingshi.boutique.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An empty intent, so the activity runs with no extras.
     */
    private AgreementActivity open() {
        return Robolectric.buildActivity(AgreementActivity.class, new Intent()).setup().get();
    }

    @Test
    public void agreeKeepsTheAgreementAndOpensHome() {
        AgreementActivity activity = open();
        // Agreeing stores the flag, finishes the activity and starts one that resolves to
        // HomeActivity by its data URI.
        activity.findViewById(R.id.agreement_yes).performClick();
        assertTrue(AgreementStore.isAgreed(app));
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("yunostv_yingshi://home_v5", home.getDataString());
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
    }

    @Test
    public void disagreeLeavesWithoutTheAgreement() {
        // Stored beforehand so the test can see disagreeing clear it.
        AgreementStore.setAgreed(app, true);
        AgreementActivity activity = open();
        activity.findViewById(R.id.agreement_no).performClick();
        assertFalse(AgreementStore.isAgreed(app));
        assertTrue(activity.isFinishing());
        // Disagreeing starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backClosesAnOpenDocumentFirst() {
        AgreementActivity activity = open();
        // This click opens a document in the web view.
        activity.findViewById(R.id.agreement_content_more2).performClick();
        View webView = activity.findViewById(R.id.agreement_webview);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The first back only hides the document and leaves the activity running; the second one
        // finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, webView.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
