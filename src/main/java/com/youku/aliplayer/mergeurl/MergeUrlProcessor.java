package com.youku.aliplayer.mergeurl;

/**
 * Merges a list of media urls (the ads before a video) into one playable url. The result goes to
 * the MergeUrlParam given at creation.
 */
public interface MergeUrlProcessor {

    /**
     * Receives the merge result.
     */
    interface MergeUrlParam {
    }
}
