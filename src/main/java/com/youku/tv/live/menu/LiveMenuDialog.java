/*
 * show rebuilds every row from the holder each time it opens, so the title and room list reflect
 * the holder at that moment rather than when the dialog was built. A row's click tells the
 * listener that row's index and then dismisses; onMenuShown is called after the dialog is shown.
 * selectRoomSwitch takes effect at the next show, and once set it stays for later opens.
 */
package com.youku.tv.live.menu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.live.entity.ELiveGroupItem;
import com.youku.tv.live.player.LiveVideoWindowHolder;

import java.util.List;

/**
 * The live player's menu: the window's room list under its title; OK on a room switches to it.
 * It opens on its first row, or on the room playing (room switch focus).
 */
public class LiveMenuDialog extends Dialog {

    public interface Listener {
        void onRoomSelected(int which);

        void onMenuShown();
    }

    private final LiveVideoWindowHolder holder;
    /**
     * Not final because selectRoomSwitch changes it after construction.
     */
    private LiveMenuFocusType focusType;
    private Listener listener;
    private final LinearLayout content;

    public LiveMenuDialog(Activity activity, LiveVideoWindowHolder holder, LiveMenuFocusType focusType) {
        super(activity);
        this.holder = holder;
        this.focusType = focusType;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xE0202020);
        setContentView(content);
    }

    public void setMenuListener(Listener listener) {
        this.listener = listener;
    }

    public void selectRoomSwitch() {
        focusType = LiveMenuFocusType.FOCUS_TYPE_ROOM_SWITCH;
    }

    @Override
    public void show() {
        // Clearing first keeps repeated opens from stacking a second copy of the rows.
        content.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(holder.getMenuTitle());
        title.setTextColor(Color.LTGRAY);
        content.addView(title);
        List<ELiveGroupItem> rooms = holder.getRoomList();
        View focus = null;
        int current = holder.getCurrentRoomIndex();
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            // Copied into a final local so each click listener reports its own row rather than the
            // loop's last value.
            final int which = i;
            TextView room = new TextView(getContext());
            room.setText(rooms.get(i).title);
            room.setTextColor(Color.WHITE);
            room.setFocusable(true);
            room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRoomSelected(which);
                    }
                    dismiss();
                }
            });
            content.addView(room);
            // The first row is taken by default; in room switch mode the row at the current index
            // replaces it, e.g. current 2 of 4 rooms focuses the third row. An out of range
            // current index leaves the first row, and an empty list leaves no focus at all.
            if (focus == null || (focusType == LiveMenuFocusType.FOCUS_TYPE_ROOM_SWITCH && i == current)) {
                focus = room;
            }
        }
        // Focus is requested only after super.show, once the rows belong to the shown dialog.
        super.show();
        if (focus != null) {
            focus.requestFocus();
        }
        if (listener != null) {
            listener.onMenuShown();
        }
    }

    /** Closes the menu without telling its dismiss listener. */
    public void release() {
        // Clearing the dismiss listener first keeps this dismiss from reaching it.
        setOnDismissListener(null);
        dismiss();
    }
}
