package com.yunos.tv.yingshi.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.ut.TBSInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The VIP pages' base: the page's name and spm for the analytics, its TBSInfo (from the intent
 * that opened it), a handler whose messages come to handleMessage, a loading mark over the page,
 * and the background tasks it started, cancelled with the page.
 */
public class VipBaseActivity extends Activity implements com.ut.mini.b_2 {

    protected TBSInfo tbsInfo;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VipBaseActivity.this.handleMessage(msg);
        }
    };

    private final List<WorkAsyncTask2<?>> tasks = new ArrayList<WorkAsyncTask2<?>>();
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbsInfo = TBSInfo.handleTbsInfo(getIntent(), null, getPageName(), getPageSpm());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tbsInfo = TBSInfo.handleTbsInfo(intent, null, getPageName(), getPageSpm());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    public void handleMessage(Message msg) {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getUtPageName() {
        return getPageName();
    }

    public String getSpm() {
        return "0.0.0.0";
    }

    public String getPageSpm() {
        return getSpm();
    }

    public TBSInfo getTBSInfo() {
        return tbsInfo;
    }

    /** The page's analytics properties: the from-fields of its TBSInfo. */
    public ConcurrentHashMap<String, String> getPageProperties() {
        ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<String, String>();
        TBSInfo.getUTFromMap(properties, tbsInfo, true);
        return properties;
    }

    /** The page that opened this one. */
    public String getReferPage() {
        return tbsInfo != null && !TextUtils.isEmpty(tbsInfo.tbsFromInternal) ? tbsInfo.tbsFromInternal : null;
    }

    @Override
    public String a() {
        return getReferPage();
    }

    @Override
    public String b() {
        return getPageName();
    }

    @Override
    public Map<String, String> c() {
        return getPageProperties();
    }

    public void showLoading() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            decor.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Shows in the group that the page has nothing to show. */
    public void showEmpty(ViewGroup group) {
        TextView empty = new TextView(this);
        empty.setText("暂无内容");
        group.addView(empty);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Runs the task in the background; it is cancelled when the page is released. */
    public void executeTask(WorkAsyncTask2<?> task) {
        tasks.add(task);
        task.execute();
    }

    public void releaseResources() {
        for (WorkAsyncTask2<?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
