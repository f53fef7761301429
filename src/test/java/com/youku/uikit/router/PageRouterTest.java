/*
 * Parses a page of one row with two items, one of biz type URI and one of NON, and shows it
 * through a page form whose context has a page router and reporter. A handler registered on the
 * shared click router for the URI's host records the node it is told about. Clicking the first
 * item must reach that handler, start a view intent for its URI and add exactly one click report.
 * Clicking the second item must start nothing.
 */
package com.youku.uikit.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.model.parser.NodeParser;
import com.youku.uikit.report.PageReporter;
import com.ut.mini.UTTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A click on an item of a page is reported, tells the handler of its URI's screen and opens the URI; an item of kind NON opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    /**
     * Both items carry a test_page URI; only bizType differs, URI for i1 and NON for i2.
     */
    private static final String PAGE = "{\"id\":\"tab1\",\"level\":0,\"type\":\"0\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"m1\",\"level\":1,\"type\":\"10\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"row\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"i1\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Film one\",\"bizType\":\"URI\","
            + "\"extra\":{\"uri\":\"yunostv_yingshi://test_page?id=1\"}}},"
            + "{\"id\":\"i2\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Film two\",\"bizType\":\"NON\","
            + "\"extra\":{\"uri\":\"yunostv_yingshi://test_page?id=2\"}}}]}]}]}";

    @Test
    public void clickReportsAndOpensTheItemsUri() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaptorContext context = new RaptorContext.Builder(activity).setRouter(new PageRouter())
                .setReporter(new PageReporter(null)).build();
        FocusRootLayout root = new FocusRootLayout(activity);
        activity.setContentView(root, new ViewGroup.LayoutParams(1920, 1080));
        ENode page = new NodeParser(NodeParserManager.getGlobalInstance()).parse(PAGE, true);
        PageForm form = new PageForm(context, root, "tab1");
        form.setData(page, true);
        form.create();
        form.resume();
        form.show();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        ShadowLooper.idleMainLooper();
        ViewGroup list = form.getContentView();
        // The tracker's event list may already hold events, so only the ones after this count are
        // examined.
        int hits = UTTracker.sentEvents().size();
        // A one-element array lets the anonymous handler record the node, because a captured local
        // must be effectively final.
        final ENode[] told = new ENode[1];
        // The router is reached through getInstance, so the handler is removed right after the
        // click to keep it out of other tests.
        com.youku.uikit.router.click.Router.getInstance().register("test_page",
                new com.youku.uikit.router.click.IntentHandler() {
                    @Override
                    public void handleIntent(Intent intent, ENode node) {
                        told[0] = node;
                    }
                });

        list.getChildAt(0).performClick();
        assertEquals("i1", told[0].id);
        com.youku.uikit.router.click.Router.getInstance().unregister("test_page");
        // getNextStartedActivity also removes the intent it returns, so the later null check sees
        // only what the second click started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("yunostv_yingshi://test_page?id=1", started.getDataString());
        // the click's one report (other tests' background work may report meanwhile)
        int clicks = 0;
        for (java.util.Map<String, String> event : UTTracker.sentEvents().subList(hits, UTTracker.sentEvents().size())) {
            // A click report is one whose _field_arg1 is click_item and whose item_id is i1.
            if ("click_item".equals(event.get("_field_arg1")) && "i1".equals(event.get("item_id"))) clicks++;
        }
        assertEquals(1, clicks);

        list.getChildAt(1).performClick();
        // bizType NON opens nothing, even though the item has a URI.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
