/*
 * Home activity variant that reports under its own page name, and under its own reporting
 * component when the build is a Titan package. It sets the inherited exitOnBack flag after base
 * creation.
 */
package com.youku.tv.home.activity;

import android.os.Bundle;

import com.ut.mini.b_2;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.report.UikitComponent;

public class FakeYingshiHomeActivity extends HomeActivity implements b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate returns, so this value wins over anything the base
        // creation left in the flag.
        exitOnBack = true;

    }


    @Override
    public String getPageName() {
        return "FakeYingshiHomeActivity";
    }

    @Override
    public UikitComponent getReportConfig() {
        // Built only for Titan packages; otherwise returns whatever reportConfig already holds,
        // possibly null.
        if(reportConfig == null && UIKitConfig.isTitanPackage()) {
            reportConfig = new UikitComponent("FakeYingshiHomeActivity","deskhome_operation","Click_desk","exposure_deskhome","Define_desk_exposure");
        }
        return reportConfig;
    }
}
