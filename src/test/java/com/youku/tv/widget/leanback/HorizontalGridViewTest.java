/*
 * Robolectric tests of HorizontalGridView, 600x100, bound to an adapter of ten focusable 200x100
 * views, with a button below it and a side view to its right, all under a FocusEngine. A selection
 * listener records every position the grid reports as selected. The first test moves right three
 * times, checks the selection and centring, leaves down to the button and returns up to the
 * selected item. The second selects the last position and checks that its end stays at the grid's
 * edge, that right leaves the grid only once setFocusOutAllowed permits it, and that a new
 * selection takes focus back.
 */
package com.youku.tv.widget.leanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.tv.view.focusengine.FocusEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A one-row grid, 600 wide, of ten 200-wide items, a button below it and one beside it, under
 * a FocusEngine.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalGridViewTest {

    private Activity activity;
    private HorizontalGridView grid;
    private View button;
    private View side;
    /**
     * Positions in the order the listener is called. The tests read only the last one.
     */
    private final List<Integer> selected = new ArrayList<Integer>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusEngine engine = new FocusEngine(activity);
        grid = new HorizontalGridView(activity);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Items carry no data, so onBindViewHolder does nothing. Each view gets fixed
                // 200x100 RecyclerView params.
                View item = new View(parent.getContext());
                item.setFocusable(true);
                item.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        grid.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                selected.add(position);
            }
        });
        engine.addView(grid, new FrameLayout.LayoutParams(600, 100));
        button = new View(activity);
        button.setFocusable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 100);
        lp.topMargin = 300;
        // The button spans x 0..200 and y 300..400, under the grid's first 200 px.
        engine.addView(button, lp);
        side = new View(activity);
        side.setFocusable(true);
        lp = new FrameLayout.LayoutParams(200, 100);
        // side spans x 700..900, level with the grid and just past its 600 px width.
        lp.leftMargin = 700;
        engine.addView(side, lp);
        activity.setContentView(engine, new ViewGroup.LayoutParams(1280, 720));
        idle();
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * findViewByPosition returns null for a position that is not laid out, so only items on or
     * near the screen can be read.
     */
    private View item(int position) {
        return grid.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void dpadSelectsAndCentresTheFocusedItemAndFocusComesBackToIt() {
        item(0).requestFocus();
        idle();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);

        // Three right presses from item 0 select position 3, as both the grid and the listener
        // report.
        assertEquals(3, grid.getSelectedPosition());
        assertEquals(3, (int) selected.get(selected.size() - 1));
        // item 3 is centred: its centre at the grid's centre, 300
        assertSame(item(3), grid.findFocus());
        // Item 3 now spans 200..400 in the grid's coordinates, its unscrolled 600..800 shifted by
        // 400.
        assertEquals(300, (item(3).getLeft() + item(3).getRight()) / 2);

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(button, button.getRootView().findFocus());
        // item 0 is the nearest above the button, but focus comes back to the selected item
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertSame(item(3), grid.findFocus());
    }

    @Test
    public void focusStaysInsideAtTheEndsUnlessAllowedOut() {
        grid.setSelectedPosition(9);
        idle();
        assertEquals(9, grid.getSelectedPosition());
        item(9).requestFocus();
        idle();
        // the last item ends at the grid's end: the end is not scrolled past the edge
        assertEquals(600, item(9).getRight());
        // At the last item, right keeps focus on item 9 while leaving is not allowed.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(item(9), grid.findFocus());
        // With the second argument true, the next right press leaves the grid and reaches side at
        // x 700.
        grid.setFocusOutAllowed(false, true);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(side, side.getRootView().findFocus());

        // back in the grid, a new selection takes focus and scrolls back to the start
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // The left press from side returns focus to the grid first. setSelectedPosition(0) then
        // moves focus to item 0 and scrolls until its left edge is at 0.
        grid.setSelectedPosition(0);
        idle();
        assertSame(item(0), grid.findFocus());
        assertEquals(0, item(0).getLeft());
    }
}
