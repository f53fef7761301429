/*
 * Checks that TlogInitJob.isBlackListDevice reads a comma-separated device list from ConfigManager
 * and matches an entry only against the whole Build.MODEL.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.tlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.yunos.tv.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlogInitJobTest {

    /** Only an entry of the close list that is the whole model switches TLog off. */
    @Test
    public void theCloseListMatchesWholeModelsOnly() {
        // An entry made of Build.MODEL followed by 2 begins with the model but names another
        // device, so it must not match.
        ConfigManager.getInstance().putConfig("yingshi_tlog_close_list_device", Build.MODEL + "2,OTHER");
        assertFalse(TlogInitJob.isBlackListDevice());
        // The model's entry has a leading space after the comma, so it only matches if that space
        // is ignored when the entries are compared.
        ConfigManager.getInstance().putConfig("yingshi_tlog_close_list_device", "OTHER, " + Build.MODEL);
        assertTrue(TlogInitJob.isBlackListDevice());
        // Clearing the key keeps later tests in the same process from inheriting this list.
        ConfigManager.getInstance().putConfig("yingshi_tlog_close_list_device", null);
    }
}
