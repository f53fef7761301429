package com.yunos.tv.entity;

import java.util.List;

/**
 * A show as its detail page has it: beside ShowBaseRBO's names, where it comes from (from, the
 * content provider cpName and its copyright text), its type and category, the episode counts,
 * genres, heat, subscription and the recommendation reason; and what its detail page shows of it.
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
    public String recTopicId;
    /** The synopsis, the release date, the note of the show's next update and its total plays. */
    public String showDesc;
    public java.util.Date releaseDate;
    public String updateNotice;
    public long showTotalVv;
    /** The score (e.g. "8.6"), the cast and makers, the areas and audio languages. */
    public String score;
    public List<String> performer;
    public List<String> host;
    public List<String> guest;
    public List<String> area;
    public String audiolang;
    /** The people of the show as the detail page lists them (actors, directors...). */
    public List<EActor> persons;
    /** A kids' show's age range, in months. */
    public int ageMonthMin;
    public int ageMonthMax;
    /** How often the show was played, and its mark (e.g. "VIP"). */
    public long playSet;
    public String mark;

    public String getTips() {
        return tips;
    }

    public boolean getIsDynTotal() {
        return isDynTotal;
    }
}
