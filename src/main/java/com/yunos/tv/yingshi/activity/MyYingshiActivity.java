/*
 * Opens the my_yingshi screen through a VIEW intent on the app-key scheme in a new task, then
 * finishes straight away.
 */
package com.yunos.tv.yingshi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yunos.tv.util.MiscUtils;

/**
 * 跳转到我的影视模块
 */
public class MyYingshiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure while building or starting the intent is only printed, and finish still runs.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MiscUtils.getAppKey() + "://my_yingshi"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }
}
