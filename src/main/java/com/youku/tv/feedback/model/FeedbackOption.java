package com.youku.tv.feedback.model;

/**
 * One problem the user can pick on the feedback page.
 */
public class FeedbackOption {
    public String title;
}
