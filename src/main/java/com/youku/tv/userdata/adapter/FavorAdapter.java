package com.youku.tv.userdata.adapter;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.entity.Program;

import java.util.List;
import java.util.Map;

/**
 * The programs of the history (list type 1) and favourites (type 2) tabs. A history cell tells
 * the episode or the share watched.
 */
public class FavorAdapter extends UserDataAdapter<Program> {
    public FavorAdapter(RaptorContext raptorContext) {
        super(raptorContext);
    }

    /** The page's parameters are the form's; the list is what the grid shows. */
    public void setData(List<Program> programs, Map<String, String> pageParams) {
        setData(programs);
    }

    public void setListType(int type) {
        setType(type);
    }

    public void setSelectedIndex(int position) {
        setSelectPosition(position);
    }

    public void setSelectPos(int position) {
        setSelectPosition(position);
    }

    @Override
    protected String titleOf(Program program) {
        return program.name;
    }

    @Override
    protected String subtitleOf(Program program) {
        if (type != 1) {
            return program.viewPoint;
        }
        if (program.lastplayFileName != null && program.lastplayFileName.length() > 0) {
            return program.lastplayFileName;
        }
        return program.duration > 0 ? (int) (program.lastplayPosition * 100L / program.duration) + "%" : "";
    }
}
