package com.yunos.tv.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageMonitorTest {

    private static List<String> pageCommits() {
        List<String> out = new ArrayList<String>();
        for (String c : AppMonitor.committed()) {
            if (c.contains("youku_ott/page_monitor")) {
                out.add(c);
            }
        }
        return out;
    }

    /** A page's measures are committed once, with its name and launch time, however it ends. */
    @Test
    public void commitsPageMeasuresOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = pageCommits().size();
        PageMonitor monitor = new PageMonitor();
        monitor.attach(activity, new FrameLayout(activity));
        monitor.setLaunchTime(Long.valueOf(320));
        monitor.pause();
        monitor.resume();
        monitor.stop();
        monitor.release();

        List<String> commits = pageCommits();
        assertEquals(before + 1, commits.size());
        String commit = commits.get(commits.size() - 1);
        assertTrue(commit, commit.contains("Activity") && commit.contains("launchTime") && commit.contains("320"));
    }
}
