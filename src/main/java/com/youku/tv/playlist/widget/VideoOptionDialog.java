package com.youku.tv.playlist.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The options of the playing video of a play list (its menu key): a button that opens the video's
 * program (its detail, or its purchase).
 */
public class VideoOptionDialog extends Dialog {
    private final View detailButton;

    public VideoOptionDialog(Context context) {
        super(context);
        setContentView(R.layout.play_list_video_option_dialog);
        detailButton = findViewById(R.id.play_list_option_detail);
    }

    /** Shows the options of the video videoId of the program programId. */
    public void showWithVideo(String videoId, String programId) {
        show();
        detailButton.requestFocus();
    }

    public void setOnDetailClickListener(View.OnClickListener listener) {
        detailButton.setOnClickListener(listener);
    }
}
