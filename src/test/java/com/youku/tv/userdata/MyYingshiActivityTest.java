package com.youku.tv.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.ShowFullRBO;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My Yingshi, opened by its URI as the history shortcut opens it, shows the play history in the store. */
@RunWith(RobolectricTestRunner.class)
public class MyYingshiActivityTest {

    @Before
    public void playOneSignedOut() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        LoginManager.instance().startYoukuLogout(RuntimeEnvironment.getApplication());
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

    /** Opens the page laid out on a screen, the history item focused, and presses MENU: delete mode. */
    private Activity openInDeleteMode() {
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://my_yingshi")));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myyingshi_item_timelist);
        grid.getChildAt(0).requestFocus();
        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        return activity;
    }

    /**
     * ENTER on the item in delete mode deletes it, and the empty history shows its empty state.
     * (Focus is put on the item by hand: DPAD focus search needs a real screen's layout.)
     */
    @Test
    public void deleteRemovesTheItem() {
        Activity activity = openInDeleteMode();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myyingshi_item_timelist);
        grid.getChildAt(0).requestFocus();
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_lay).getVisibility());
        assertEquals(null, SqlLastplayDao.getLastplayProgram("p1"));
    }

    /** In delete mode UP reaches the delete-all button, which shows; ENTER on it asks first; its OK clears the whole history. */
    @Test
    public void deleteAllAsksThenClearsTheHistory() {
        Activity activity = openInDeleteMode();
        View deleteAll = activity.findViewById(R.id.myyingshi_delete);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(deleteAll.isShown() && deleteAll.isFocused());
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button1).performClick();
        StartApp.settle();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.myyingshi_item_timelist);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(SqlLastplayDao.getLastplayList(-1).isEmpty());
    }

    /** Opened again on the favorites row while it shows history, the page moves to the favorites tab. */
    @Test
    public void aNewIntentSelectsItsRow() {
        ActivityController<MyYingshiActivity> controller = Robolectric.buildActivity(MyYingshiActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://my_yingshi"))).setup();
        StartApp.settle();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://my_yingshi?firstSelectRow=1")));
        View root = controller.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        StartApp.settle();
        assertTrue(controller.get().findViewById(R.id.myyingshi_timelist_fav) != null);
    }
}
