/*
 * Inflates its layout into itself as a vertical LinearLayout and wires both buttons to report the
 * current mode to the ChoiceListener. setChoiceMode swaps the title and both button texts for the
 * given mode and moves the focus to the first button. The constructor calls it, so the view starts
 * in judge mode with the first button focused. A click made while no listener is set is dropped.
 */
package com.youku.tv.playerChecker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The player check's question dialog: a title and two buttons. In judge mode it asks whether the
 * video played well (first button yes, second no); in break mode whether to quit the check
 * (first button quit, second go on). The listener hears which button was clicked in which mode.
 */
public class PlayerCheckerChoiceView extends LinearLayout {

    public enum PlayerCheckChoiceModeEnum {
        JudgeViewChoiceMode, BreakViewChoiceMode
    }

    public interface ChoiceListener {
        void onFirstClick(PlayerCheckChoiceModeEnum mode);

        void onSecondClick(PlayerCheckChoiceModeEnum mode);
    }

    /**
     * The click handlers read this at click time, not when they are wired, so after a mode change
     * clicks report the new mode.
     */
    private PlayerCheckChoiceModeEnum mMode = PlayerCheckChoiceModeEnum.JudgeViewChoiceMode;
    private ChoiceListener mListener;
    private TextView mTitle;
    private TextView mFirstBtn;
    private TextView mSecondBtn;

    public PlayerCheckerChoiceView(Context context) {
        this(context, null);
    }

    public PlayerCheckerChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true the inflated views go under this view, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.player_checker_choice_view, this, true);
        mTitle = (TextView) findViewById(R.id.player_checker_choice_title);
        mFirstBtn = (TextView) findViewById(R.id.player_checker_group_first_btn);
        mSecondBtn = (TextView) findViewById(R.id.player_checker_group_second_btn);
        mFirstBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFirstClick(mMode);
                }
            }
        });
        mSecondBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSecondClick(mMode);
                }
            }
        });
        // This must come after the views are found, because setChoiceMode writes their texts.
        setChoiceMode(mMode);
    }

    public void setChoiceViewListener(ChoiceListener listener) {
        mListener = listener;
    }

    public void setChoiceMode(PlayerCheckChoiceModeEnum mode) {
        mMode = mode;
        boolean judge = mode == PlayerCheckChoiceModeEnum.JudgeViewChoiceMode;
        mTitle.setText(judge ? R.string.player_checker_judge_title : R.string.player_checker_break_title);
        mFirstBtn.setText(judge ? R.string.player_checker_judge_first : R.string.player_checker_break_first);
        mSecondBtn.setText(judge ? R.string.player_checker_judge_second : R.string.player_checker_break_second);
        // Every mode change puts the focus back on the first button, so OK on the remote first
        // answers yes in judge mode and quit in break mode.
        mFirstBtn.requestFocus();
    }
}
