/*
 * Opens a page through the app's start helper, presses MENU, and checks that the latest dialog is
 * a showing GlobalMenuDialog whose history entry, when clicked, leads to MyYingshiActivity.
 */
package com.youku.tv.menu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.youku.tv.iot.activity.IoTInfoActivity;
import com.youku.tv.userdata.MyYingshiActivity;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MENU on a page opens the global menu; its history entry (yunostv_yingshi://his) hands on to My Yingshi. */
@RunWith(RobolectricTestRunner.class)
public class GlobalMenuDialogTest {

    @Test
    public void theMenusHistoryOpensMyYingshi() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity page = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), IoTInfoActivity.class));
        StartApp.press(page, KeyEvent.KEYCODE_MENU);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof GlobalMenuDialog && menu.isShowing());
        // After the click, open is given the Intent that settle returns, and the page it launches
        // must be MyYingshiActivity.
        menu.findViewById(R.id.global_menu_history).performClick();
        assertTrue(StartApp.open(StartApp.settle()) instanceof MyYingshiActivity);
    }
}
