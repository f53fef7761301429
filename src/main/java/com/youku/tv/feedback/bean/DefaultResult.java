package com.youku.tv.feedback.bean;

/**
 * The answer of a plain request: whether it succeeded.
 */
public class DefaultResult {
    public boolean success;
}
