/*
 * Narrows the around adapter to the program's valid episodes, stored in the shared sequences
 * field. Each cell is a square whose width and height are both 160dp, converted to pixels by
 * DetailHelper.
 */
package com.youku.tv.detail.adapter;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.detail.callback.OnXuanjiItemListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.entity.ProgramRBO;

/**
 * The episode list of a kids' program: its playable episodes as pictures, unpaged.
 */
public class XuanjiChildAdapter extends AroundBaseAdapter {

    public XuanjiChildAdapter(RaptorContext context, OnXuanjiItemListener listener) {
        super(context, listener);
    }

    @Override
    public void setProgram(ProgramRBO program) {
        // The base class takes the program first, then sequences is replaced with the valid list.
        // For a null program that step is skipped, so this method leaves sequences as it was.
        super.setProgram(program);
        if (program != null) {
            sequences = program.getVideoSequenceRBO_VALID();
        }
    }

    @Override
    protected int getItemWidth() {
        return DetailHelper.dpToPx(160.0f);
    }

    @Override
    protected int getItemHeight() {
        return DetailHelper.dpToPx(160.0f);
    }
}
