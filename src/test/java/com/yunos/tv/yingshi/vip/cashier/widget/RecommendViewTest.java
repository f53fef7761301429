/*
 * Builds a RecommendView with a child view carrying the item_bg_mask id, and checks that
 * setCardMask switches that child's visibility.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card's mask follows focus: shown on gain, hidden on loss. */
@RunWith(RobolectricTestRunner.class)
public class RecommendViewTest {
    /**
     * Puts a RecommendView, holding a mask child at the given visibility, into a fresh activity
     * and returns the mask; the mask's parent is the card the tests call.
     */
    private View cardMask(int visibility) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendView card = new RecommendView(activity, null);
        View mask = new View(activity);
        mask.setId(R.id.item_bg_mask);
        mask.setVisibility(visibility);
        card.addView(mask);
        activity.setContentView(card);
        return mask;
    }

    @Test
    public void losingFocusHidesTheShownMask() {
        View mask = cardMask(View.VISIBLE);
        ((RecommendView) mask.getParent()).setCardMask(false);
        // Hiding uses INVISIBLE rather than GONE, so the mask keeps its space.
        assertEquals(View.INVISIBLE, mask.getVisibility());
    }

    @Test
    public void gainingFocusShowsTheHiddenMask() {
        View mask = cardMask(View.GONE);
        ((RecommendView) mask.getParent()).setCardMask(true);
        // Showing works from GONE too, not only from INVISIBLE.
        assertEquals(View.VISIBLE, mask.getVisibility());
    }
}
