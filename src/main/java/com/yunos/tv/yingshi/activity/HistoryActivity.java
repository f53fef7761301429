/*
 * Forwards to the my_yingshi screen through a VIEW intent on the app-key scheme in a new task,
 * carries over the caller's TBS_FROM extra when there is one, then finishes.
 */
package com.yunos.tv.yingshi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.MiscUtils;

/**
 * 历史入口，转到我的影视
 */
public class HistoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String ut_from = null;
        if (intent != null) {
            ut_from = intent.getStringExtra(TBSInfo.TBS_FROM);
        }

        Intent dataIntent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(MiscUtils.getAppKey() + "://my_yingshi");
        dataIntent.setData(data);
        dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty or missing source is not forwarded, so the target then gets no TBS_FROM extra
        // at all.
        if (!TextUtils.isEmpty(ut_from)) {
            dataIntent.putExtra(TBSInfo.TBS_FROM, ut_from);
        }

        // A failed start, such as no activity matching the URI, is only printed, and the activity
        // still finishes.
        try {
            startActivity(dataIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }
}
