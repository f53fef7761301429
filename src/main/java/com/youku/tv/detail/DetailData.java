package com.youku.tv.detail;

import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;

/**
 * A loaded program as the detail page shows it: where it came from (srcType: "server" the detail
 * service, "cdn" its CDN copy), the program, the user's play record of it (program, from the
 * history store, null when never played), the head node of the page and the bitrate the page asks
 * the player for (0 for the player's own choice).
 */
public class DetailData {
    public static final String SRC_SERVER = "server";
    public static final String SRC_CDN = "cdn";

    public String srcType;
    public ProgramRBO programRbo;
    public Program program;
    public ENode headerNode;
    public int bitrate;

    @Override
    public String toString() {
        return "DetailData{srcType=" + srcType + ", programId=" + (programRbo == null ? null : programRbo.getProgramId())
                + ", history=" + (program != null) + "}";
    }
}
