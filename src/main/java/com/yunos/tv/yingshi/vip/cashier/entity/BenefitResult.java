/*
 * Holds the bought-contents answer as read-only beans: each entry pairs a summary of what was
 * bought with the benefit that grants it. The fields are private with getters only, so values come
 * from deserialization or from of. Nothing here fills in defaults, so a missing list, summary or
 * benefit reads as null.
 */
package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's bought contents: each a right (benefit, with its id and expiry time in
 * milliseconds) on a program or a library of programs (summary).
 */
public class BenefitResult implements Serializable {
    private List<ContentsBean> contents;

    public List<ContentsBean> getContents() {
        return contents;
    }

    /** A result of the given contents (the pages loaded so far). */
    public static BenefitResult of(List<ContentsBean> contents) {
        // The list is stored as passed, not copied, so later changes by the caller show through
        // here.
        BenefitResult result = new BenefitResult();
        result.contents = contents;
        return result;
    }

    /**
     * One bought item: summary describes the program or library, and benefit holds the right's id
     * and expiry.
     */
    public static class ContentsBean implements Serializable {
        private SummaryBean summary;
        private BenefitBean benefit;

        public SummaryBean getSummary() {
            return summary;
        }

        public BenefitBean getBenefit() {
            return benefit;
        }
    }

    public static class SummaryBean implements Serializable {
        private String id;
        private long programId;
        private String type;
        private String title;
        private String verticalCover;
        private int subCount;
        private boolean enablePlay;

        public String getId() {
            return id;
        }

        public long getProgramId() {
            return programId;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getVerticalCover() {
            return verticalCover;
        }

        public int getSubCount() {
            return subCount;
        }

        public boolean getEnablePlay() {
            return enablePlay;
        }
    }

    public static class BenefitBean implements Serializable {
        private String benefitId;
        private long expireDate;

        public String getBenefitId() {
            return benefitId;
        }

        public long getExpireDate() {
            return expireDate;
        }
    }
}
