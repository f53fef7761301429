package com.youku.tv.live.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.widget.RoundImageView;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A match's reserve button, bound to a match without its live, says it can't be reserved when pressed. */
@RunWith(RobolectricTestRunner.class)
public class ItemLiveMatchBtnTest {

    @Test
    public void aMatchWithoutItsLiveSaysItCannotBeReserved() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the button's views, as the match item's layout holds them
        ItemLiveMatchBtn button = new ItemLiveMatchBtn(activity);
        RoundImageView image = new RoundImageView(activity);
        image.setId(R.id.mainImage);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.live_match_btn_icon);
        TextView text = new TextView(activity);
        text.setId(R.id.live_match_btn_text);
        button.addView(image);
        button.addView(icon);
        button.addView(text);
        button.init(new RaptorContext.Builder(activity).build());

        // a match whose live is not set up yet
        LiveReservations match = new LiveReservations();
        match.matchId = "M3";
        ItemLiveMatchBtn.ButtonData data = new ItemLiveMatchBtn.ButtonData();
        data.buttonType = 1;
        data.liveReservation = match;
        data.reservedText = "Reserved";
        data.unreservedText = "Reserve";
        EItemClassicData classic = new EItemClassicData();
        classic.customData = data;
        ENode node = new ENode();
        node.data = new EData(classic);
        button.bindData(node);
        assertEquals("Reserve", text.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.match_state_before_no_reserve_text), ShadowToast.getTextOfLatestToast());
    }
}
