package com.youku.aliplayer.mergeurl.impl;

/**
 * The merge-url processor of the Android player type; it merges as DefaultMergeUrl does.
 */
public class AndroidMergeUrl extends DefaultMergeUrl {

    public AndroidMergeUrl(MergeUrlParam param) {
        super(param);
    }
}
