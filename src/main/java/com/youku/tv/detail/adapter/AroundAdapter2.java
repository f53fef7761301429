/*
 * Fills a variety program's around list with the videos of the group at getZongyiIndex() among
 * getZongyiArounds(). When that gives no videos, it falls back to the program's own around
 * sequence.
 */
package com.youku.tv.detail.adapter;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.detail.callback.OnXuanjiItemListener;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The around list of a variety show: the side videos of its picked episode, as pictures.
 */
public class AroundAdapter2 extends AroundBaseAdapter {

    public AroundAdapter2(RaptorContext context, OnXuanjiItemListener listener) {
        super(context, listener);
    }

    @Override
    public void setProgram(ProgramRBO program) {
        this.program = program;
        List<SequenceRBO> list = new ArrayList<SequenceRBO>();
        if (program != null && program.getZongyiArounds() != null) {
            VideoGroup group = program.getZongyiArounds().get(program.getZongyiIndex());
            if (group != null && group.video != null && group.video.data != null) {
                list.addAll(group.video.data);
            }
        }
        // The fallback also runs when the group exists but holds no videos. In that case the list
        // shows the program's around sequence instead of staying empty.
        if (list.isEmpty() && program != null && program.getVideoSequenceRBO_AROUND() != null) {
            list.addAll(program.getVideoSequenceRBO_AROUND());
        }
        // sequences is a new list on every call and never null, even for a null program, so
        // getTotalCount and getSequence see an empty list.
        this.sequences = list;
    }
}
