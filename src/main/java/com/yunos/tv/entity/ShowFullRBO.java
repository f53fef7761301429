package com.yunos.tv.entity;

import java.util.List;

/**
 * A show as its detail page has it: beside ShowBaseRBO's names, where it comes from (from, the
 * content provider cpName and its copyright text), its type and category, the episode counts,
 * genres, heat, subscription and the recommendation reason.
 */
public class ShowFullRBO extends ShowBaseRBO {
    public int from;
    public String cpName;
    public String copyrightText;
    public int showType;
    public int showCategory;
    public int subShowCategory;
    public int episodeTotal;
    public long lastSequence;
    public boolean isDynTotal;
    public List<String> genre;
    public String viewTag;
    public String tips;
    public int heat;
    public int heatType;
    public int subscribe;
    public boolean isVR;
    public String recReason;
    public String recReasonSam;
    public int recTopicId;

    public String getTips() {
        return tips;
    }

    public boolean getIsDynTotal() {
        return isDynTotal;
    }
}
