/*
 * Takes an actor item and a reserve button from the item cache by their type numbers, binds each
 * to a node parsed from JSON, and checks the text they display. Both configs receive the
 * application before the activity and context are built.
 */
package com.youku.uikit.item.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.UIKitFacade;
import com.youku.uikit.item.impl.reserve.ItemReserveBtn;
import com.youku.uikit.model.parser.NodeParser;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The actor item shows the actor's job and name; the reserve button of a program not reserved offers the reservation. */
@RunWith(RobolectricTestRunner.class)
public class ItemActorReserveTest {

    /**
     * Builds level-3 node JSON with the given type, a fixed title and the given extra fields
     * spliced in raw, so extra must be JSON members without braces; for example
     * "\"job\":\"Director\"" gives an extra object with one job member.
     */
    private static ENode item(String type, String extra) {
        return new NodeParser(NodeParserManager.getGlobalInstance()).parse("{\"id\":\"i\",\"level\":3,\"type\":\""
                + type + "\",\"data\":{\"title\":\"t\",\"extra\":{" + extra + "}}}", true);
    }

    /**
     * Joins the text of the group's direct TextView children in child order; nested views and
     * other children are skipped, so the expected text must sit in direct children.
     */
    private static String texts(android.view.ViewGroup group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                out.append(((TextView) group.getChildAt(i)).getText());
            }
        }
        return out.toString();
    }

    @Test
    public void actorAndReserveButtonShowTheirData() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaptorContext context = new RaptorContext.Builder(activity).build();

        // Type 17 from the cache is cast to the actor item; if the cache returned another type,
        // this line would throw ClassCastException.
        ItemActor actor = (ItemActor) UIKitFacade.getItemUsingCache(context, 17, null, false);
        actor.bindData(item("17", "\"name\":\"Ann\",\"job\":\"Director\""));
        // The job and the name are joined by a colon and a space, whether they come from one text
        // view or several.
        assertEquals("Director: Ann", texts(actor));

        ItemReserveBtn reserve = (ItemReserveBtn) UIKitFacade.getItemUsingCache(context, 18, null, false);
        reserve.bindData(item("18", "\"programId\":\"p1\",\"name\":\"Film\""));
        // A program not yet reserved shows the first reserve text in its reserve_text view.
        assertEquals(activity.getString(R.string.reserve_btn_text1),
                ((TextView) reserve.findViewById(R.id.reserve_text)).getText().toString());
        assertTrue(reserve.isFocusable());
    }
}
