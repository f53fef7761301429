/*
 * Builds a tab form from three tab nodes inside a full-screen focus root. It subscribes to the
 * tab-changed event on the context's event kit and drives selection with DPAD keys. The subscriber
 * stores each event's param as a tab id, so the list's last entry is the latest reported tab.
 * Order matters: subscribe before the form exists so its first report is caught, lay out before
 * focusing, and idle the main looper after each step so posted work runs. A change after the first
 * is delivered only once the looper has idled through the tab change delay.
 */
package com.youku.uikit.form.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.events.tab.TabChangedEvent;
import com.youku.uikit.model.entity.ETabNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Tabs from tab nodes; moving along them by DPAD reports each newly selected tab once. */
@RunWith(RobolectricTestRunner.class)
public class TabListFormTest {

    /**
     * Fills only a tab node's id and title; the form is selected and checked by that id.
     */
    private static ETabNode tab(String id, String title) {
        ETabNode node = new ETabNode();
        node.id = id;
        node.title = title;
        return node;
    }

    @Test
    public void movingAlongTheTabsPostsTheSelectedTab() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaptorContext context = new RaptorContext.Builder(activity).build();
        FocusRootLayout root = new FocusRootLayout(activity);
        activity.setContentView(root, new ViewGroup.LayoutParams(1920, 1080));
        final List<String> changed = new ArrayList<>();
        context.getEventKit().subscribe(new EventSubscriber() {
            @Override
            public void onEvent(Event event) {
                // The event's param carries the tab id, hence the cast; any other param type would
                // fail here.
                changed.add((String) event.param);
            }
        }, new String[]{TabChangedEvent.getEventType()});

        TabListForm form = new TabListForm(context, root, null);
        root.addView(form.getContentView(), new ViewGroup.LayoutParams(1920, 80));
        List<ETabNode> tabs = new ArrayList<>();
        tabs.add(tab("t1", "Home"));
        tabs.add(tab("t2", "Films"));
        tabs.add(tab("t3", "Kids"));
        assertTrue(form.setData(tabs, false));
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        ShadowLooper.idleMainLooper();

        // Focus is requested only after layout and idling, so the tab views exist to take it.
        form.requestTabFocus();
        ShadowLooper.idleMainLooper();
        assertTrue(form.isTabListFocused());
        // A full down-and-up pair of DPAD_RIGHT moves the selection one tab, from t1 to t2.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertEquals("t2", form.getSelectedTabId());
        // a change after the first is reported once the tab change delay has passed
        assertEquals("t1", changed.get(changed.size() - 1));
        // Advancing the looper by exactly the delay releases the pending t2 report, so t2 becomes
        // the last entry.
        ShadowLooper.idleMainLooper(UIKitConfig.TAB_CHANGE_DELAY, TimeUnit.MILLISECONDS);
        assertEquals("t2", changed.get(changed.size() - 1));

        // The count is taken so that a report from selecting the tab that is already selected
        // would show up as a size change.
        int before = changed.size();
        form.selectTab("t2");
        ShadowLooper.idleMainLooper(UIKitConfig.TAB_CHANGE_DELAY, TimeUnit.MILLISECONDS);
        // Reselecting t2 posts nothing, even after a full delay, so the count stays at before.
        assertEquals(before, changed.size());
    }
}
