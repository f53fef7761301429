/*
 * Parses a page with a VIP head and a 4K head, each in its own component, shows it through a page
 * form, and checks what each head binds from its child nodes. The VIP head's first child is the
 * user node, which supplies the nick shown in the user area; its remaining children fill the
 * recommendation slots in order. The 4K head's first child is a node titled desc, and its second
 * child, k1, fills the first recommendation slot.
 */
package com.youku.uikit.item.impl.head;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.parser.NodeParser;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The VIP head and the 4K head of a page bind their child nodes: the user's name, the recommendations. */
@RunWith(RobolectricTestRunner.class)
public class ItemHeadTest {

    /**
     * A level-3, type-0 recommendation node of 543 by 222 pixels, titled with its own id so a
     * bound slot can be matched to it.
     */
    private static String rec(String id) {
        return "{\"id\":\"" + id + "\",\"level\":3,\"type\":\"0\",\"layout\":{\"width\":543,\"height\":222},"
                + "\"data\":{\"title\":\"" + id + "\"}}";
    }

    /**
     * Page tab1 contains module m1, which holds components c1 and c2. Component c1 holds the vip
     * head (type 13) with children user (type 51), r1 and r2. Component c2 holds head4k (type 12)
     * with children desc and k1. Both heads are 1920 by 900.
     */
    private static final String PAGE = "{\"id\":\"tab1\",\"level\":0,\"type\":\"0\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"m1\",\"level\":1,\"type\":\"10\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"single\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"vip\",\"level\":3,\"type\":\"13\",\"layout\":{\"width\":1920,\"height\":900},\"data\":{},"
            + "\"nodes\":[{\"id\":\"user\",\"level\":3,\"type\":\"51\",\"data\":{\"title\":\"user\","
            + "\"itemExtend\":{\"vip\":true,\"youkuNick\":\"Alice\"}}}," + rec("r1") + "," + rec("r2") + "]}]},"
            + "{\"id\":\"c2\",\"level\":2,\"type\":\"single\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"head4k\",\"level\":3,\"type\":\"12\",\"layout\":{\"width\":1920,\"height\":900},\"data\":{},"
            + "\"nodes\":[{\"id\":\"desc\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"desc\"}},"
            + rec("k1") + "]}]}]}]}";

    @Test
    public void headsBindTheirChildNodes() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaptorContext context = new RaptorContext.Builder(activity).build();
        FocusRootLayout root = new FocusRootLayout(activity);
        activity.setContentView(root, new ViewGroup.LayoutParams(1920, 1080));
        // The parsed page is kept so the 4K check can compare one of its nodes by identity.
        ENode page = new NodeParser(NodeParserManager.getGlobalInstance()).parse(PAGE, true);
        PageForm form = new PageForm(context, root, "tab1");
        assertTrue(form.setData(page, true));
        form.create();
        form.resume();
        form.show();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        // Idling lets posted binding work finish before the views are read.
        ShadowLooper.idleMainLooper();

        ItemHeadVIP vip = (ItemHeadVIP) form.getContentView().getChildAt(0);
        assertEquals("Alice", ((TextView) vip.findViewById(R.id.vip_username)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_head_user_info_layout).getVisibility());
        // The user node takes no slot: r1 fills slot one and r2 fills slot two.
        assertEquals("r2", ((ItemBase) vip.findViewById(R.id.vip_head_recommend_item2)).getData().id);
        // With only two recommendations, the third slot is invisible, so it keeps its space
        // instead of being gone.
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.vip_head_recommend_item3).getVisibility());

        ItemHead4K head4k = (ItemHead4K) form.getContentView().getChildAt(1);
        // page.nodes[0] is m1, its nodes[1] is c2, whose nodes[0] is head4k, whose nodes[1] is k1;
        // assertSame requires the slot to hold that very parsed node, not an equal copy.
        assertSame(page.nodes.get(0).nodes.get(1).nodes.get(0).nodes.get(1),
                ((ItemBase) head4k.findViewById(R.id.fhd_head_recommend_item1)).getData());
    }
}
