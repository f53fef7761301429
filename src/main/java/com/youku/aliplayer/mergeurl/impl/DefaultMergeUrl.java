package com.youku.aliplayer.mergeurl.impl;

import com.youku.aliplayer.mergeurl.MergeUrlProcessor;

/**
 * The merge-url processor of the core and soft player types.
 */
public class DefaultMergeUrl implements MergeUrlProcessor {

    protected final MergeUrlParam param;

    public DefaultMergeUrl(MergeUrlParam param) {
        this.param = param;
    }
}
