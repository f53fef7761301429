package com.yunos.tv.weexsdk.component.squares;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.taobao.weex.WXSDKInstance;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXSquaresTest {

    /** The grid position whose cell shows the highlight colour, or -1. */
    private static int highlighted(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, position);
            if (((ColorDrawable) holder.itemView.getBackground()).getColor() == Color.RED) {
                return position;
            }
        }
        return -1;
    }

    /**
     * A short run of many steps moves the highlight by more than one cell a frame; it still ends
     * steps cells clockwise from the corner, after its five whole rounds.
     */
    @Test
    public void aShortRunEndsOnTheCellOfItsLastStep() {
        WXSquares squares = new WXSquares(new WXSDKInstance(RuntimeEnvironment.getApplication()), null, null);
        squares.createView();
        squares.setProperty("layoutParams", "{\"column\":3,\"row\":3,\"bgColor\":\"#0000ff\",\"maskColor\":\"#ff0000\"}");
        // 3x3: 8 ring cells, 5 rounds and 3 steps more, in 100 ms
        squares.startPlay("{\"steps\":3,\"duration\":100,\"interpolator\":\"linear\"}", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // clockwise from (0,0): (0,1), (0,2), then down to (1,2)
        assertEquals(5, highlighted(squares.getHostView()));
    }
}
