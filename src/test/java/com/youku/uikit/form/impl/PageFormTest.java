/*
 * Robolectric tests that parse a JSON page into an ENode tree, show it in a PageForm inside a
 * 1920x1080 FocusRootLayout, and check the items, key-driven focus, clicks and right-edge events.
 * setUp builds a RaptorContext whose router records each node it is asked to start, and subscribes
 * to EVENT_PAGE_SWITCH_NEXT to record those events. showPage takes the form through setData,
 * create, resume and show, then measures and lays out the root by hand and drains the main looper
 * so the list's children exist. The first test checks the list's contents, focus movement and
 * routing, and the second checks the next-page event at the right edge.
 */
package com.youku.uikit.form.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.event.EventConst;
import com.youku.uikit.item.impl.ItemTitle;
import com.youku.uikit.item.impl.classic.ItemClassic;
import com.youku.uikit.model.parser.NodeParser;
import com.youku.uikit.router.Router;
import com.yunos.tv.ut.TBSInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A page of nodes becomes items in the page's list; focus moves by DPAD; a click goes to the router. */
@RunWith(RobolectricTestRunner.class)
public class PageFormTest {

    /**
     * The tree is page tab1, then module m1 of type 10 with a title, then component c1 of type
     * row, holding i1 and i2 of type 0 and i3 of type 77. Component c2 has the type
     * nosuchcomponent and holds one item, i4. Only i1 carries a URI in its extra data.
     */
    private static final String PAGE = "{\"id\":\"tab1\",\"level\":0,\"type\":\"0\",\"next\":false,\"data\":{},"
            + "\"nodes\":[{\"id\":\"m1\",\"level\":1,\"type\":\"10\",\"data\":{\"title\":\"Hot films\"},"
            + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"row\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"i1\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Film one\",\"bizType\":\"URI\","
            + "\"extra\":{\"uri\":\"yunostv_yingshi://yingshi_detail?id=1\"}}},"
            + "{\"id\":\"i2\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Film two\"}},"
            + "{\"id\":\"i3\",\"level\":3,\"type\":\"77\",\"data\":{\"title\":\"unknown type\"}}]},"
            + "{\"id\":\"c2\",\"level\":2,\"type\":\"nosuchcomponent\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"i4\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"dropped\"}}]}]}]}";

    /**
     * Nodes handed to the router, in order, so a click is observed here instead of starting
     * anything.
     */
    private final List<ENode> routed = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private RaptorContext context;
    private FocusRootLayout root;

    @Before
    public void setUp() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new RaptorContext.Builder(activity).setRouter(new Router() {
            @Override
            public void start(RaptorContext raptorContext, ENode node, TBSInfo tbsInfo) {
                routed.add(node);
            }
        }).build();
        root = new FocusRootLayout(activity);
        activity.setContentView(root, new ViewGroup.LayoutParams(1920, 1080));
        context.getEventKit().subscribe(new EventSubscriber() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }
        }, new String[]{EventConst.EVENT_PAGE_SWITCH_NEXT.getEventType()});
    }

    private PageForm showPage() {
        ENode page = new NodeParser(NodeParserManager.getGlobalInstance()).parse(PAGE, true);
        PageForm form = new PageForm(context, root, "tab1");
        // The test stops here if setData refuses the page.
        assertTrue(form.setData(page, true));
        form.create();
        form.resume();
        form.show();
        // Measured and laid out by hand at exactly 1920x1080, so the children have positions
        // without waiting for a frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        ShadowLooper.idleMainLooper();
        return form;
    }

    @Test
    public void pageNodesBecomeItemsAndFocusMovesAndClickRoutes() {
        PageForm form = showPage();
        ViewGroup list = form.getContentView();
        // title of the module, the component's two items of a registered type, the end of the
        // list; the item of an unknown type and the component of an unknown type are left out
        assertEquals(4, ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount());
        assertTrue(list.getChildAt(0) instanceof ItemTitle);
        // Child 0 is the module title, and children 1 and 2 are i1 and i2. They share a top and i2
        // lies to the right, so the two items form one row.
        ItemClassic first = (ItemClassic) list.getChildAt(1);
        ItemClassic second = (ItemClassic) list.getChildAt(2);
        assertEquals("i1", first.getData().id);
        assertEquals("i2", second.getData().id);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getLeft());

        // requestPageFocus puts focus on the first item, i1.
        form.requestPageFocus();
        assertTrue(first.hasFocus());
        // The keys go straight to the root, and the focus move is checked with no looper idle in
        // between.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(second.hasFocus());

        // The router receives i2's own node object, not a copy, as assertSame checks.
        second.performClick();
        assertEquals(1, routed.size());
        assertSame(second.getData(), routed.get(0));
    }

    @Test
    public void rightEdgeAsksForNextTabOnlyWhereThereIsOne() {
        PageForm form = showPage();
        ViewGroup list = form.getContentView();
        // Child 2 is i2, the last item in the row, so the right press below starts at the edge.
        list.getChildAt(2).requestFocus();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        // With the default edge flags, right at the last item posts no next-page event.
        assertTrue(events.isEmpty());

        // After setEdgeFlags(false, true), the same press posts exactly one event whose param is
        // TRUE, and focus stays on i2.
        form.setEdgeFlags(false, true);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        assertEquals(Boolean.TRUE, events.get(0).param);
        assertTrue(list.getChildAt(2).hasFocus());
        // This form has no previous page, and it still holds the page node given to setData.
        assertFalse(form.hasPreviousPage());
        assertNotNull(form.getPageNode());
    }
}
