/*
 * Checks focus handling under FocusRootLayout with key events sent through an activity. The first
 * test puts a three-item VerticalGridView under the root, each item carrying its own
 * StaticSelector and a 1.2 scale through FocusManager, then moves down one item and presses enter;
 * it checks focus, scale, the selector drawn, the selection events and the click. The second test
 * sets an interceptor on a container so that a right move out of it is blocked while a flag is
 * set, and goes through once the flag is cleared.
 */
package com.youku.raptor.framework.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.focus.selector.StaticSelector;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.raptor.leanback.VerticalGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** DPAD focus through a raptor grid under a focus root: scale, selector, selection and click; an interceptor keeping focus in its view. */
@RunWith(RobolectricTestRunner.class)
public class FocusRootLayoutTest {

    @Test
    public void focusMovesScalesAndClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusRootLayout root = new FocusRootLayout(activity);
        // Kept so the test can check by identity that the root's render draws this item's own
        // selector.
        final Drawable ownSelector = new ColorDrawable(0xFFFF0000);
        final VerticalGridView grid = new VerticalGridView(activity);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setFocusable(true);
                // Fixed 200x100 items in a 400x600 grid, so all three are laid out and child
                // indices match adapter positions.
                view.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
                // Params are attached per view; the 1.2 scale on both axes is what the focused
                // item is expected to show.
                FocusParams params = new StaticSelector(ownSelector);
                params.getScaleParam().setScale(1.2f, 1.2f);
                FocusManager.setFocusParams(view, params);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        final List<String> events = new ArrayList<>();
        grid.setOnItemClickListener(new BaseGridView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                events.add("click " + position);
            }
        });
        grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position,
                    int subposition, boolean selected) {
                events.add("selected " + position + " " + selected);
            }
        });
        // The grid sits under the root, which is expected to track the grid's focused view and its
        // selector.
        root.addView(grid, new ViewGroup.LayoutParams(400, 600));
        activity.setContentView(root);
        // Runs layout so the grid's children exist before focus is requested.
        ShadowLooper.idleMainLooper();
        // Focusing item 0 first yields the selection event for position 0 that comes before the
        // move.
        grid.getChildAt(0).requestFocus();
        // Both the down and the up event are sent through the activity, as a remote's key press
        // would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // Lets focus and scale work posted to the main looper complete.
        ShadowLooper.idleMainLooper();
        View second = grid.getChildAt(1);
        assertTrue(second.hasFocus());
        assertSame(second, root.getFocusedView());
        assertEquals(1.2f, second.getScaleX(), 0.001f);
        // The item that lost focus is back at scale 1.
        assertEquals(1f, grid.getChildAt(0).getScaleX(), 0.001f);
        assertSame(ownSelector, root.getFocusRender().drawableFor(second));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Each focused position gets a selection event before the click, and the click reports
        // position 1.
        assertEquals("[selected 0 true, selected 1 true, click 1]", events.toString());
        assertEquals(1, grid.getSelectedPosition());
    }

    @Test
    public void anInterceptorKeepsFocusInItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusRootLayout root = new FocusRootLayout(activity);
        android.widget.LinearLayout row = new android.widget.LinearLayout(activity);
        android.widget.FrameLayout box = new android.widget.FrameLayout(activity);
        View a = new View(activity);
        View b = new View(activity);
        a.setFocusable(true);
        b.setFocusable(true);
        box.addView(a, new ViewGroup.LayoutParams(200, 100));
        // The row holds box, with a inside it, to the left of b, so right from a would otherwise
        // reach b.
        row.addView(box, new ViewGroup.LayoutParams(200, 100));
        row.addView(b, new ViewGroup.LayoutParams(200, 100));
        root.addView(row);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        final boolean[] keep = {true};
        com.youku.raptor.framework.focus.interceptor.FocusInterceptHelper.setInterceptor(box,
                new com.youku.raptor.framework.focus.interceptor.FocusInterceptHelper.Interceptor() {
                    @Override
                    public boolean intercept(int direction, int viewId, View currentView) {
                        // Blocks FOCUS_RIGHT only, and only while keep[0] is true; other
                        // directions pass.
                        return keep[0] && direction == View.FOCUS_RIGHT;
                    }
                });
        a.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Focus stays on a because the interceptor on its container blocked the move.
        assertTrue(a.hasFocus());
        keep[0] = false;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // With the flag cleared, the same key moves focus to b.
        assertTrue(b.hasFocus());
    }
}
