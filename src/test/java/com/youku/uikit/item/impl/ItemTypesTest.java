/*
 * Parses one page of six single-item components into nodes and hands it to a page form. It runs
 * the form's create, resume and show steps, lays the page out, then reads each item view back by
 * its child index and checks the text it displays. Small helpers build the page JSON; others read
 * a text view by id, a named element of an item's first-child cloud view, or the title in an
 * item's bound classic data. A second test lays out a credit item on its own and checks that text
 * set after layout still gets a height.
 */
package com.youku.uikit.item.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.cloudview.view.CloudView;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.head.ItemHeadVIPRecommend;
import com.youku.uikit.item.impl.list.ItemRankList;
import com.youku.uikit.item.impl.list.ItemScrollList;
import com.youku.uikit.item.impl.userInfo.ItemCredit;
import com.youku.uikit.item.impl.userInfo.ItemUserInfo;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.parser.NodeParser;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The kit's item types not tested elsewhere, each from its node on a page: the app, the VIP
 * recommendation, the user's information and credit, the rank list and the scroll list.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTypesTest {

    /**
     * A level-3 item node of 600 by 300 pixels; data is spliced in raw, so it must be JSON members
     * without braces.
     */
    private static String item(String id, String type, String data) {
        return "{\"id\":\"" + id + "\",\"level\":3,\"type\":\"" + type + "\",\"layout\":{\"width\":600,\"height\":300},"
                + "\"data\":{" + data + "}}";
    }

    /**
     * A level-2 component of type single that wraps the given item JSON as its nodes.
     */
    private static String component(String id, String items) {
        return "{\"id\":\"" + id + "\",\"level\":2,\"type\":\"single\",\"data\":{},\"nodes\":[" + items + "]}";
    }

    /**
     * Two type-0 films whose ids are the prefix plus 1 and 2; with prefix Hot their titles are
     * "Hot one" and "Hot two".
     */
    private static String films(String prefix) {
        return item(prefix + "1", "0", "\"title\":\"" + prefix + " one\"") + ","
                + item(prefix + "2", "0", "\"title\":\"" + prefix + " two\"");
    }

    /**
     * Page tab1 holds one type-10 module with components c1 to c6, each holding one item, in this
     * order: app (9), recommendation (14), user information (48), credit (49), rank list (20) and
     * scroll list (21). The rank list's children t1 and t2 are tabs with two films each. The actor
     * value is a JSON string that itself holds a JSON array of names, hence the triple escaping.
     */
    private static final String PAGE = "{\"id\":\"tab1\",\"level\":0,\"type\":\"0\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"m1\",\"level\":1,\"type\":\"10\",\"data\":{},\"nodes\":["
            + component("c1", item("app", "9", "\"title\":\"Music\",\"markType\":\"NEW\","
                    + "\"extra\":{\"package\":\"com.example.music\"}"))
            + "," + component("c2", item("rec", "14", "\"title\":\"Drama\",\"score\":85,"
                    + "\"extra\":{\"actor\":\"[\\\"Ann\\\",\\\"Bo\\\"]\",\"showTotalVv\":\"9k plays\"}"))
            + "," + component("c3", item("user", "48", "\"title\":\"Me\",\"itemExtend\":{\"vip\":true,"
                    + "\"gmtEnd\":1767268800000}"))
            + "," + component("c4", item("credit", "49", "\"title\":\"Credits 20\""))
            + "," + component("c5", "{\"id\":\"rank\",\"level\":3,\"type\":\"20\",\"data\":{},\"nodes\":["
                    + "{\"id\":\"t1\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Hot\"},\"nodes\":[" + films("Hot") + "]},"
                    + "{\"id\":\"t2\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"New\"},\"nodes\":[" + films("New") + "]}]}")
            + "," + component("c6", "{\"id\":\"scroll\",\"level\":3,\"type\":\"21\",\"data\":{},\"nodes\":["
                    + films("Clip") + "]}")
            + "]}]}";

    @Test
    public void eachTypeShowsItsNodesData() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaptorContext context = new RaptorContext.Builder(activity).build();
        FocusRootLayout root = new FocusRootLayout(activity);
        // A height of 4000 pixels leaves room for all six 300-pixel items, which are read below by
        // child index.
        activity.setContentView(root, new ViewGroup.LayoutParams(1920, 4000));
        PageForm form = new PageForm(context, root, "tab1");
        assertTrue(form.setData(new NodeParser(NodeParserManager.getGlobalInstance()).parse(PAGE, true), true));
        form.create();
        form.resume();
        form.show();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 4000);
        // Idling runs the work posted during show and layout, so the item views are bound before
        // they are read.
        ShadowLooper.idleMainLooper();
        ViewGroup list = form.getContentView();

        // the app: its title and its mark (an app that isn't installed keeps the default icon)
        ItemApp app = (ItemApp) list.getChildAt(0);
        assertEquals("Music", text(app, R.id.app_title));
        // The markType value becomes the top-right tip text.
        assertEquals("NEW", text(app, R.id.right_top_tips));
        assertEquals(View.VISIBLE, app.findViewById(R.id.right_top_tips).getVisibility());

        // the VIP recommendation: title, score in tenths, plays before the subtitle, the actors
        ItemHeadVIPRecommend rec = (ItemHeadVIPRecommend) list.getChildAt(1);
        assertEquals("Drama", text(rec, R.id.title));
        assertEquals("8.5", text(rec, R.id.score_or_tip));
        // The plays text comes from extra.showTotalVv and lands in the subtitle view.
        assertEquals("9k plays", text(rec, R.id.subTitle));
        // The two names from the array string are joined by a space after the fixed prefix.
        assertEquals("主演: Ann Bo", text(rec, R.id.actor));

        // the user's information: a VIP's end date; the credit item: its title
        ItemUserInfo user = (ItemUserInfo) list.getChildAt(2);
        // The date_end element of the user item's cloud view holds the text built from
        // itemExtend.gmtEnd.
        assertEquals("2026年01月01日 到期", cloudText(user, "date_end"));
        ItemCredit credit = (ItemCredit) list.getChildAt(3);
        assertEquals("Credits 20", cloudText(credit, "title"));

        // the rank list: a tab per child, the first tab's programs in its content list
        ItemRankList rank = (ItemRankList) list.getChildAt(4);
        RecyclerView tabs = (RecyclerView) rank.findViewById(R.id.tab_list);
        RecyclerView content = (RecyclerView) rank.findViewById(R.id.content_list);
        // There is one tab per child node, so t1 and t2 give a count of 2.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("Hot", text(tabs.getChildAt(0), R.id.tab_name));
        // The content list shows the first tab's films, so its second child is bound to "Hot two",
        // not to a film of t2.
        assertEquals("Hot two", title((ItemBase) content.getChildAt(1)));

        // the scroll list: the node's children as items
        ItemScrollList scroll = (ItemScrollList) list.getChildAt(5);
        RecyclerView clips = (RecyclerView) scroll.findViewById(R.id.scroll_list);
        // Each of the two clip nodes becomes a child view of the scroll list's recycler.
        assertEquals(2, clips.getChildCount());
        assertEquals("Clip one", title((ItemBase) clips.getChildAt(0)));
    }

    @Test
    public void aLaidOutCreditItemLaysOutATextAddedLater() {
        // This test skips UIKitConfig.init and builds the credit item directly rather than from a
        // page.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemCredit credit = new ItemCredit(new RaptorContext.Builder(activity).build());
        activity.setContentView(credit, new ViewGroup.LayoutParams(600, 300));
        // The first idle lays out the credit item before any text is set.
        ShadowLooper.idleMainLooper();
        CloudView cloud = (CloudView) credit.getChildAt(0);
        cloud.setText("title", "Credits 20");
        ShadowLooper.idleMainLooper();
        // A positive height shows that the text view set after layout was measured and laid out
        // again.
        assertTrue(cloud.getTextView("title").getHeight() > 0);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Reads the element's text from the cloud view, which must be the item's first child.
     */
    private static String cloudText(ViewGroup item, String element) {
        return ((CloudView) item.getChildAt(0)).getTextView(element).getText().toString();
    }

    private static String title(ItemBase item) {
        // The item's bound node must carry classic data in data.s_data, or the cast throws.
        return ((EItemClassicData) item.getData().data.s_data).title;
    }
}
