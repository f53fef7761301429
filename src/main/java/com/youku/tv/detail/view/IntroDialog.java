/*
 * Shows the current program's title, performers and synopsis in a full-screen dialog, with the
 * synopsis inside a focusable scroll view. The constructor builds the whole view tree in code and
 * then binds the program it gets from the DetailFunction. When pauseVideo is set and a
 * VideoManager is given, show pauses playback before the dialog appears and dismiss resumes it
 * after it closes, so the two calls pair up.
 */
package com.youku.tv.detail.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.JujiUtil;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The program's whole introduction, over the detail page: its title, its actors and its synopsis,
 * scrollable. The video keeps playing behind it unless pauseVideo is asked.
 */
public class IntroDialog extends Dialog {
    /**
     * May be null; then show and dismiss leave playback alone even when pauseVideo is true.
     */
    private final VideoManager videoManager;
    private final boolean pauseVideo;
    private final TextView titleView;
    private final TextView actorView;
    private final TextView descView;

    public IntroDialog(DetailFunction function, VideoManager videoManager, boolean pauseVideo) {
        super(function.getActivity(), R.style.xuanji_style);
        this.videoManager = videoManager;
        this.pauseVideo = pauseVideo;
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = DetailHelper.dpToPx(60.0f);
        column.setPadding(pad, pad, pad, pad);
        column.setBackgroundColor(0xF0101018);
        titleView = text(32, Color.WHITE);
        actorView = text(20, 0xB3FFFFFF);
        descView = text(22, 0xE6FFFFFF);
        column.addView(titleView);
        column.addView(actorView);
        ScrollView scroll = new ScrollView(getContext());
        // Lets key focus land on the scroll view, so keys can scroll a long synopsis.
        scroll.setFocusable(true);
        scroll.addView(descView);
        column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Runs last because bind writes into the three text views created above.
        bind(function.getCurrentProgram());
    }

    /**
     * Sizes the text in sp so it follows the user's font scale, and adds a 16 dp bottom gap
     * between stacked views.
     */
    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setPadding(0, 0, 0, DetailHelper.dpToPx(16.0f));
        return view;
    }

    private void bind(ProgramRBO program) {
        // With no program, every text view stays empty rather than failing.
        if (program == null) {
            return;
        }
        titleView.setText(program.getShow_showName());
        String actors = JujiUtil.joinWith(program.getShow_performer(), " ");
        actorView.setText(actors);
        // An empty performer list hides the row with GONE, so the synopsis moves up instead of
        // leaving a blank gap.
        actorView.setVisibility(TextUtils.isEmpty(actors) ? android.view.View.GONE : android.view.View.VISIBLE);
        descView.setText(program.getShow_showDesc());
    }

    public CharSequence getDescription() {
        // Returns whatever bind set, or the view's initial empty text when the program was null.
        return descView.getText();
    }

    @Override
    public void show() {
        if (pauseVideo && videoManager != null) {
            videoManager.pausePlayback();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resumes only after the dialog has closed, mirroring the pause that show makes before
        // opening.
        if (pauseVideo && videoManager != null) {
            videoManager.resumePlayback();
        }
    }
}
