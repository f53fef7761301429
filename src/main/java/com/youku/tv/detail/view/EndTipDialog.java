package com.youku.tv.detail.view;

import android.content.Context;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The tip at the end of an episode whose ending is skipped: the next episode comes next (or, when
 * the next one is a trailer, the ending is skipped).
 */
public class EndTipDialog extends TipDialog {

    public EndTipDialog(Context context, boolean isNextHasTrailer) {
        super(context, false);
        textView.setText(context.getString(isNextHasTrailer ? R.string.txt_trailer_tail : R.string.txt_trailer_next));
    }

    @Override
    protected CharSequence getTipText(Context context) {
        return context.getString(R.string.txt_trailer_next);
    }
}
