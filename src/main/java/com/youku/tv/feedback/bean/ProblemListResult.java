package com.youku.tv.feedback.bean;

import com.youku.tv.feedback.model.FeedbackOption;

import java.util.List;

/**
 * The feedback page's problem list, whether the user is in the VIP group and the user's IP.
 */
public class ProblemListResult {
    public List<FeedbackOption> problems;
    public boolean inVipGroup;
    public String ip;
}
