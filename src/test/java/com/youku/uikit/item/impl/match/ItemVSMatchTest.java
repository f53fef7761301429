/*
 * Takes a match item from the cache by type 16 and binds it twice to nodes built from JSON extra
 * fields: first as a live match with goals, then as a match not yet started. For each binding it
 * checks the team name, the state text, and which score-digit and VS views are shown.
 */
package com.youku.uikit.item.impl.match;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.UIKitFacade;
import com.youku.uikit.model.parser.NodeParser;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A match item shows its teams and state; a score shows only its significant digits; before the match, whether it can be reserved. */
@RunWith(RobolectricTestRunner.class)
public class ItemVSMatchTest {

    /**
     * A level-3 node of type 16 whose extra object is the given members, spliced in raw.
     */
    private static ENode match(String extra) {
        return new NodeParser(NodeParserManager.getGlobalInstance()).parse("{\"id\":\"m\",\"level\":3,\"type\":\"16\","
                + "\"data\":{\"title\":\"match\",\"extra\":{" + extra + "}}}", true);
    }

    @Test
    public void matchShowsTeamsScoreAndState() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaptorContext context = new RaptorContext.Builder(activity).build();
        ItemVSMatch item = (ItemVSMatch) UIKitFacade.getItemUsingCache(context, 16, null, false);

        item.bindData(match("\"liveStatus\":1,\"homeTeamName\":\"Reds\",\"guestTeamName\":\"Blues\","
                + "\"homeTeamGoal\":12,\"guestTeamGoal\":3,\"liveId\":\"L1\""));
        assertEquals("Reds", ((TextView) item.findViewById(R.id.match_first_team_name)).getText().toString());
        // liveStatus 1 is expected to give the ongoing state text.
        assertEquals(activity.getString(R.string.match_state_ongoing_text),
                ((TextView) item.findViewById(R.id.match_state_text)).getText().toString());
        // Home goal 12 has two digits, so the high digit view is gone and the mid view is shown.
        assertEquals(View.GONE, item.findViewById(R.id.match_first_team_score_num_high).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.match_first_team_score_num_mid).getVisibility());
        // Guest goal 3 has one digit, so the mid view is gone and the low view is shown.
        assertEquals(View.GONE, item.findViewById(R.id.match_second_team_score_num_mid).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.match_second_team_score_num_low).getVisibility());

        // The same item is rebound, so its first binding is released before the second.
        item.unbindData();
        item.bindData(match("\"liveStatus\":0,\"homeTeamName\":\"Reds\",\"guestTeamName\":\"Blues\""));
        // liveStatus 0 with no liveId and no goals is expected to give the reserve-error state
        // text and show the VS mark.
        assertEquals(activity.getString(R.string.match_state_before_reserve_error_text),
                ((TextView) item.findViewById(R.id.match_state_text)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.match_vs).getVisibility());
    }
}
