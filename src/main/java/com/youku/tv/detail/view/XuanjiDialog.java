/*
 * Lists programs as focusable text lines in a vertical scroll, which setData builds. A click hands
 * the line's index and the dialog's play type to the video manager given by setVideoManager, then
 * closes the dialog. Each call to setData rebuilds the list from scratch.
 */
package com.youku.tv.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youku.tv.detail.video.YingshiVideoManager;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.ProgramRBO;

import java.util.List;

/**
 * The full-screen player's choice of the program to play from its list (xuanji): one line per
 * program, the playing one focused; a picked program plays from its history and the dialog closes.
 */
public class XuanjiDialog extends Dialog {
    /**
     * This is fixed at construction and applied to the manager before every pick.
     */
    private final VideoPlayType playType;
    private final LinearLayout list;
    /**
     * This is optional; without a manager, a click only closes the dialog.
     */
    private YingshiVideoManager videoManager;

    public XuanjiDialog(Context context, VideoPlayType playType) {
        super(context);
        this.playType = playType;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        // The scroll holds the single vertical layout, so a long list scrolls as focus moves down.
        scroll.addView(list);
        setContentView(scroll);
    }

    public void setVideoManager(YingshiVideoManager videoManager) {
        this.videoManager = videoManager;
    }

    public void setData(final List<ProgramRBO> programs, ProgramRBO current) {
        // Old lines are cleared first, so a null list leaves the dialog empty.
        list.removeAllViews();
        if (programs == null) {
            return;
        }
        for (int i = 0; i < programs.size(); i++) {
            // The click passes this position in programs, not the program object.
            final int index = i;
            final ProgramRBO program = programs.get(i);
            TextView item = new TextView(getContext());
            item.setText(program.getShow_showName());
            item.setFocusable(true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(index);
                }
            });
            list.addView(item);
            // The match is by identity, not equals: current must be the very object held in
            // programs, or no line gets focus.
            if (program == current) {
                item.requestFocus();
            }
        }
    }

    private void play(int index) {
        if (videoManager != null) {
            // The play type is set before playProgramAt so the pick plays under this dialog's
            // type.
            videoManager.setPlayType(playType);
            videoManager.playProgramAt(index);
        }
        // The dialog closes even when no manager is set.
        dismiss();
    }
}
