package com.youku.tv.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.ShowFullRBO;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Yingshi, opened by its URI as the history shortcut opens it, shows the play history in the store. */
@RunWith(RobolectricTestRunner.class)
public class MyYingshiActivityTest {

    @Before
    public void playOne() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        ProgramRBO played = new ProgramRBO();
        played.programId = "p1";
        played.show = new ShowFullRBO();
        played.show.showName = "山海";
        SqlLastplayDao.addLastPlayProgram(played, false, false);
    }

    @Test
    public void playHistoryShowsInTheHistoryTab() {
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://my_yingshi")));
        assertTrue(activity instanceof MyYingshiActivity);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myyingshi_item_timelist);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        assertTrue(StartApp.shows(grid, "山海"));
    }

    /**
     * MENU on the item enters delete mode; ENTER on it deletes it, and the empty history shows its empty
     * state. (Focus is put on the item by hand: DPAD focus search needs a real screen's layout.)
     */
    @Test
    public void deleteRemovesTheItem() {
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://my_yingshi")));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myyingshi_item_timelist);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        grid.getChildAt(0).requestFocus();
        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        grid.getChildAt(0).requestFocus();
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_lay).getVisibility());
    }
}
