package com.youku.ups.data;

/**
 * The stream info: set with vipInfo when the video is for members only.
 */
public class DrmInfo {

    public String vipInfo;
}
