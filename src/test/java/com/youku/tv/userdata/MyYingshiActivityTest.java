package com.youku.tv.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.ShowFullRBO;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Yingshi, opened by its URI as the history shortcut opens it, shows the play history in the store. */
@RunWith(RobolectricTestRunner.class)
public class MyYingshiActivityTest {

    @Test
    public void playHistoryShowsInTheHistoryTab() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        ProgramRBO played = new ProgramRBO();
        played.programId = "p1";
        played.show = new ShowFullRBO();
        played.show.showName = "山海";
        SqlLastplayDao.addLastPlayProgram(played, false, false);

        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://my_yingshi")));
        assertTrue(activity instanceof MyYingshiActivity);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myyingshi_item_timelist);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        assertTrue(StartApp.shows(grid, "山海"));
    }
}
