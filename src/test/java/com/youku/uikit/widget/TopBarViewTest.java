/*
 * Puts a top bar in a focus root and binds three button nodes to it. It then checks which buttons
 * appear, that DPAD_RIGHT moves focus between them, and that clicking one starts an activity with
 * its URI. The context is built with a page router and reporter before the bar is made from it.
 */
package com.youku.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.report.PageReporter;
import com.youku.uikit.router.PageRouter;
import com.yunos.tv.config.BusinessConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The top bar shows a button per node of its side; focus moves along them; a click opens the button's URI. */
@RunWith(RobolectricTestRunner.class)
public class TopBarViewTest {

    /**
     * Builds a button node; direction picks the side of the bar the button belongs to.
     */
    private static EButtonNode button(String id, String name, String uri, int direction) {
        EButtonNode node = new EButtonNode();
        node.id = id;
        node.name = name;
        node.uri = uri;
        node.direction = direction;
        return node;
    }

    @Test
    public void buttonsShowFocusMovesAndClickOpensTheUri() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaptorContext context = new RaptorContext.Builder(activity).setRouter(new PageRouter())
                .setReporter(new PageReporter(null)).build();
        FocusRootLayout root = new FocusRootLayout(activity);
        TopBarView bar = new TopBarView(context);
        // The bar is 80 pixels high and as wide as its buttons need.
        root.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80));
        activity.setContentView(root);

        List<EButtonNode> nodes = new ArrayList<>();
        nodes.add(button("1", "Search", "yunostv_yingshi://search", 1));
        nodes.add(button("2", "History", "yunostv_yingshi://his", 1));
        nodes.add(button("3", "Elsewhere", "yunostv_yingshi://other", 2));
        // Two nodes have direction 1 and one has direction 2; the checks below expect the two
        // direction-1 buttons as the shown ones.
        bar.bindData(nodes);
        // Binding may post work, so the main looper is idled before the bar is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        List<View> shown = new ArrayList<>();
        // Only visible, focusable children count as shown buttons, since the bar may hold other
        // children.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getVisibility() == View.VISIBLE && bar.getChildAt(i).isFocusable()) {
                shown.add(bar.getChildAt(i));
            }
        }
        assertEquals(2, shown.size());
        shown.get(0).requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // DPAD_RIGHT from the first shown button moves focus to the second.
        assertTrue(shown.get(1).hasFocus());
        shown.get(1).performClick();
        // The second shown button is the History node, so its URI is the started intent's data.
        assertEquals("yunostv_yingshi://his", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
