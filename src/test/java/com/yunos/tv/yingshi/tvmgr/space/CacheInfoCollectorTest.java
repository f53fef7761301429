/*
 * Installs two packages into the shadow package manager and runs CacheInfoCollector's scan twice.
 * It then checks that the second result lists only the package outside com.yunos.tv, and lists it
 * just once.
 */
package com.yunos.tv.yingshi.tvmgr.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.tvmgr.model.CacheInfo2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheInfoCollectorTest {

    /** The scan lists each other installed package once, this app and com.yunos.tv ones left out, also when run again. */
    @Test
    public void theCacheScanListsEachOtherInstalledPackageOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the test application with BusinessConfig ahead of the scan.
        BusinessConfig.setApplication(app);
        // com.yunos.tv.settings falls under the left-out prefix, so of these two only
        // com.example.player should be listed.
        for (String name : new String[] {"com.example.player", "com.yunos.tv.settings"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Each PackageInfo gets an ApplicationInfo with the same package name, as installed
            // package records carry one.
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        CacheInfoCollector collector = new CacheInfoCollector(null);
        // The first scan's result is dropped; the second shows that scanning again does not add
        // duplicate entries to the list.
        collector.GetAllApkCacheInfo();
        List<CacheInfo2> infos = collector.GetAllApkCacheInfo();
        assertEquals(1, infos.size());
        assertEquals("com.example.player", infos.get(0).getPackageName());
    }
}
